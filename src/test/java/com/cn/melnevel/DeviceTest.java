/*
 * Checks BlueMainActivity against the database of member -1, the member the activity uses when no
 * memberid preference is saved. An empty database gives an empty list, and a stored device is
 * listed while discovery runs. ACTION_FOUND broadcasts store and list new devices without
 * duplicating known ones.
 */
package com.cn.melnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cn.melnevel.activity.BlueMainActivity;
import com.cn.melnevel.bean.BlueDeviceInfo;
import com.cn.melnevel.db.DBManager;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	private static void found(Application app, String address, String name) {
		// Builds a device with the given address and name and broadcasts it as a discovery result.
		// It then idles the main looper, so the activity's receiver has run before the caller
		// asserts.
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsStoredDevicesAndStoresFoundOnes() {
		Application app = RuntimeEnvironment.getApplication();
		// Grants the scan and connect permissions before any activity calls startDiscovery.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		ActivityController<BlueMainActivity> empty = Robolectric.buildActivity(BlueMainActivity.class).setup();
		// The activity sets a bare ListView as its content, so the list is the first child of
		// android.R.id.content.
		assertEquals(0, ((ListView) ((ViewGroup) empty.get().findViewById(android.R.id.content)).getChildAt(0)).getAdapter().getCount());
		// Destroying the first activity unregisters its receiver, so later broadcasts reach only
		// the second one.
		empty.destroy();

		DBManager db = new DBManager(app, -1);
		BlueDeviceInfo stored = new BlueDeviceInfo();
		stored.blueaddress = "00:00:00:00:00:01";
		stored.devicename = "i6心率带";
		stored.createtime = new Date(0);
		db.addBlueDeviceInfo(stored);

		BlueMainActivity device = Robolectric.buildActivity(BlueMainActivity.class).setup().get();
		ListView list = (ListView) ((ViewGroup) device.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("i6心率带  00:00:00:00:00:01", list.getAdapter().getItem(0));
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());

		found(app, "00:00:00:00:00:02", "i6码表");
		assertEquals(2, list.getAdapter().getCount());
		// The newly found device is expected at position 0, ahead of the stored one.
		assertEquals("i6码表  00:00:00:00:00:02", list.getAdapter().getItem(0));
		assertEquals("i6码表", db.getBlueDeviceInfo("00:00:00:00:00:02").devicename);

		// a device found again is updated, not added twice
		found(app, "00:00:00:00:00:01", "other");
		assertEquals(2, db.getBlueDeviceInfo().size());
		assertEquals("i6心率带", db.getBlueDeviceInfo("00:00:00:00:00:01").devicename);
		// list reflects the database because showDevices sets a new adapter on the same ListView
		// after each broadcast.
		assertEquals(2, list.getAdapter().getCount());
	}
}
