/*
 * Settings screen whose only wired row, rladdhost, opens the member profile screen; the activity
 * is its own click listener.
 */
package com.cn.melnevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cn.melnevel.R;

public class SettingSportActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏窗口的标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		setContentView(R.layout.activity_setting_sport);
		findViewById(R.id.rladdhost).setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rladdhost:
			// Started without a request code, so the RESULT_OK set by SettingMemberActivity is not
			// delivered back here.
			Intent intent = new Intent(this, SettingMemberActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
