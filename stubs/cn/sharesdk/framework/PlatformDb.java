// Stand-in for ShareSDK: the signed-in user of a platform ("" id when not signed in).
package cn.sharesdk.framework;

public class PlatformDb {
	private final String name;
	private final boolean authorized;

	PlatformDb(String name, boolean authorized) {
		this.name = name;
		this.authorized = authorized;
	}

	public String getUserId() {
		return authorized ? name + "-local-1" : "";
	}

	public String getUserName() {
		return authorized ? name + " local user" : null;
	}

	public String getUserGender() {
		return authorized ? Platform.gender(name) : null;
	}

	public String getUserIcon() {
		return authorized ? "http://localhost/" + getUserId() + ".png" : null;
	}
}
