package com.cn.melnevel.activity;

import android.app.Activity;

public class HistoryListActivity extends Activity {
	public void SynchroRecord(int which) {
	}
}
