/*
 * Shows the activiy_group layout with the title bar removed; the screen has no behaviour of its
 * own.
 */
package com.cn.melnevel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.cn.melnevel.R;

/**
 * “群组”Activity
 */
public class GroupActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activiy_group);
	}
}
