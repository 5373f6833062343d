/*
 * Shows the app's label followed by its version name in a bare TextView with no title bar. If the
 * package lookup fails, the stack trace is printed and the view still appears, with no text.
 */
package com.cn.melnevel.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

/**
 * “关于我们”Activity：显示软件名称和版本
 */
public class AboutActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView txtabout = new TextView(this);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			txtabout.setText(getApplicationInfo().loadLabel(getPackageManager()) + " " + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		setContentView(txtabout);
	}
}
