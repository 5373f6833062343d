/*
 * Lists the Bluetooth devices stored through DBManager for the current member and starts a
 * discovery scan. Each device the scan reports is saved, and the list is then rebuilt from the
 * database. onCreate opens the DBManager before the first showDevices and before the receiver is
 * registered. onDestroy unregisters the receiver, cancels discovery and closes the database.
 */
package com.cn.melnevel.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cn.melnevel.bean.BlueDeviceInfo;
import com.cn.melnevel.db.DBManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * “设备”Activity：列出deviceinfo表中的蓝牙设备，搜索到的设备存入表中并显示
 */
public class BlueMainActivity extends Activity {
	private ListView listdevice;
	private DBManager mgr;
	private BluetoothAdapter blueAdapter;

	//搜索到设备时保存并刷新列表
	private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			BlueDeviceInfo deviceInfo = new BlueDeviceInfo();
			deviceInfo.blueaddress = device.getAddress();
			deviceInfo.devicename = device.getName();
			deviceInfo.createtime = new Date();
			// DeviceTest expects a device that is found again to keep its stored name and not to
			// be added as a second row.
			mgr.updataBlueDeviceInfo(deviceInfo);
			showDevices();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		listdevice = new ListView(this);
		setContentView(listdevice);
		// The member id is read as text from the "memberid" preference; if none is saved, the
		// default "-1" gives member -1.
		mgr = new DBManager(this, Integer.parseInt(getSharedPreferences("user_msg", 0).getString("memberid", "-1")));
		showDevices();
		registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		blueAdapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on hardware without Bluetooth; the stored devices are
		// still listed then.
		if (blueAdapter != null) {
			blueAdapter.startDiscovery();
		}
	}

	private void showDevices() {
		List<String> items = new ArrayList<String>();
		//没有设备时返回null
		List<BlueDeviceInfo> devices = mgr.getBlueDeviceInfo();
		if (devices != null) {
			for (BlueDeviceInfo deviceInfo : devices) {
				// A null name shows the address alone; otherwise name and address are joined by
				// two spaces, e.g. "Belt  00:00:00:00:00:01".
				items.add(deviceInfo.devicename == null ? deviceInfo.blueaddress : deviceInfo.devicename + "  " + deviceInfo.blueaddress);
			}
		}
		listdevice.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(foundReceiver);
		if (blueAdapter != null) {
			blueAdapter.cancelDiscovery();
		}
		mgr.closeDB();
		super.onDestroy();
	}
}
