// Stand-in for ShareSDK, the third-party sign-in service: platforms sign in a local identity,
// with no network; a sign-in lasts for the rest of the process run.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
