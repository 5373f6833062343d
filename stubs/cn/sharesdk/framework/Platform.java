// Stand-in for ShareSDK: one sign-in platform. authorize() and showUser() sign in the local
// identity of the platform at once and report to the listener before they return.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import cn.sharesdk.tencent.qzone.QZone;

public class Platform {
	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_USER_INFOR = 8;
	private static final Set<String> authorized = ConcurrentHashMap.newKeySet();

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return new PlatformDb(name, authorized.contains(name));
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		authorized.add(name);
		if (listener != null) {
			listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
		}
	}

	// Reports the profile in the platform's own keys (QQ: nickname, figureurl_qq_1, gender;
	// Weibo: name, profile_image_url, gender).
	public void showUser(String account) {
		authorized.add(name);
		PlatformDb db = getDb();
		HashMap<String, Object> res = new HashMap<String, Object>();
		if (QZone.NAME.equals(name)) {
			res.put("nickname", db.getUserName());
			res.put("figureurl_qq_1", db.getUserIcon());
		} else {
			res.put("name", db.getUserName());
			res.put("profile_image_url", db.getUserIcon());
		}
		res.put("gender", db.getUserGender());
		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}

	// QQ gives the gender as 男/女, Weibo as m/f.
	static String gender(String name) {
		return QZone.NAME.equals(name) ? "男" : "m";
	}
}
