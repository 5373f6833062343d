/*
 * Shows only a plain TextView with a fixed title and no title bar; this activity loads no map
 * content.
 */
package com.cn.melnevel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

/**
 * “离线地图”Activity：离线地图由地图SDK提供
 */
public class OfflineMapsListActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView txtmaps = new TextView(this);
		txtmaps.setText("离线地图");
		setContentView(txtmaps);
	}
}
