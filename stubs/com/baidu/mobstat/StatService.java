// Stand-in for the Baidu mobile statistics service: nothing is collected or sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void setDebugOn(boolean on) {
	}

	public static void setAppKey(String key) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
