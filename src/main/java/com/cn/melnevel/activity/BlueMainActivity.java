package com.cn.melnevel.activity;

import android.app.Activity;

public class BlueMainActivity extends Activity {
}
