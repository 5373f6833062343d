/*
 * Tests the ride detail screen and its chart, map and data tabs on a ride written to external
 * storage by writeRide. DetailMainActivity hosts a TabHost. tab takes the intent of a tab by its
 * tag, and start builds that tab's activity on its own. setUp mounts storage, sets the guest id,
 * writes a three-fix ride and opens the detail screen for it. The tests then check curves,
 * overlays and text values worked out from the written numbers.
 */
package com.cn.melnevel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.cn.melnevel.activity.DetailChartActivity;
import com.cn.melnevel.activity.DetailDatasActivity;
import com.cn.melnevel.activity.DetailMainActivity;
import com.cn.melnevel.activity.DetailMapActivity;
import com.cn.melnevel.calculate.FileParse;

@RunWith(RobolectricTestRunner.class)
public class RideDetailTest {
	static final String RIDE = "201506120830150";

	/** Writes a ride's .trk/.env/.sum (as RidingProcessActivity does) with the given number of fixes. */
	static void writeRide(String name, int points) throws Exception {
		// The date and time come from the ride name, for example 20150612 and 083015. Every fix in
		// the ride shares them.
		String d = name.substring(0, 8), t = name.substring(8, 14);
		StringBuilder trk = new StringBuilder(), env = new StringBuilder();
		for (int i = 0; i < points; i++) {
			// The latitude text is 31 followed by %08.5f minutes: fix 0 gives 3130.00000, which is
			// 31.5°, and fix 2 gives 3131.20000, which is 31.52°. Longitude works the same way,
			// with fix 2 at 12101.20000, which is 121.02°. Altitude is 10.5, 13 and 15.5. The log
			// lines give heart rate 120, 130 and 140, cadence 80, 85 and 90, and speed 20.5, 22.5
			// and 24.5.
			trk.append(String.format("#IGSTRK,%s,%s,31%08.5f,N,121%08.5f,E,1,%.1f*11\r\n", d, t, 30 + 0.6 * i, 0.6 * i, 10.5 + 2.5 * i));
			env.append(String.format("#IGSLOG,%s,%s,%d,%d,%.1f,25.0,0,0*11\r\n", d, t, 120 + 10 * i, 80 + 5 * i, 20.5 + 2 * i));
		}
		write("TRK", name + ".trk", trk.toString());
		write("ENV", name + ".env", env.toString());
		// The summary values are fixed and feed the map and data tabs: the ride ends at 09:30:17,
		// 3602 s is 01:00:02, and the climb and descent fields are 150.5 and 140.2.
		write("SUM", name + ".sum", "#IGSSUM,0,12345," + d + "," + t + "," + d + ",093017,3130.00000,12100.00000,3131.20000,12101.20000,"
				+ "35.5,21.3,165,140,95,80,0,0,3602,21345,512.3,66.5,0,150.5,140.2,5000,4800,15.1,30.2,150,130,85,75,0,0,24.5,0.0,88.5*11\r\n");
	}

	private static void write(String folder, String file, String text) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "melnevel/Data/History/" + folder);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, file));
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	static void login(String memberid) {
		// Only the memberid preference is written; no service is involved.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_msg", 0).edit().putString("memberid", memberid).commit();
	}

	/** The intent DetailMainActivity gives the tab with this tag. */
	static Intent tab(DetailMainActivity main, String tag) {
		TabHost.TabSpec spec = shadowOf(main.getTabHost()).getSpecByTag(tag);
		return shadowOf(spec).getContentAsIntent();
	}

	static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private DetailMainActivity main;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login("-1");
		writeRide(RIDE, 3);
		main = start(DetailMainActivity.class, new Intent().putExtra("filename", RIDE));
	}

	private static void assertCurve(XYMultipleSeriesDataset data, String title, double... ys) {
		// There must be one series only; its title comes from the private mTitle field, and each y
		// must be within 0.01.
		assertEquals(1, data.getSeriesCount());
		XYSeries s = data.getSeriesAt(0);
		assertEquals(title, ReflectionHelpers.getField(s, "mTitle"));
		assertEquals(ys.length, s.getItemCount());
		for (int i = 0; i < ys.length; i++) {
			assertEquals(ys[i], s.getY(i), 0.01);
		}
	}

	@Test
	public void chartShowsSpeedAndTheSwitchesShowCadenceHeartRateAltitude() {
		DetailChartActivity chart = start(DetailChartActivity.class, tab(main, "tab1"));
		// the parent opens the map tab next, which reads the track into the shared FileParse
		start(DetailMapActivity.class, tab(main, "tab2"));
		XYMultipleSeriesDataset data = ReflectionHelpers.getField(chart, "mDataset");
		assertCurve(data, "速度(km/h)", 20.5, 22.5, 24.5);
		// Each switch replaces the single curve with its own quantity.
		chart.findViewById(R.id.opencad).performClick();
		assertCurve(data, "踏频(rpm)", 80, 85, 90);
		chart.findViewById(R.id.openhrm).performClick();
		assertCurve(data, "心率(bpm)", 120, 130, 140);
		chart.findViewById(R.id.openalt).performClick();
		assertCurve(data, "海拔(m)", 10.5, 13, 15.5);
		// With altitude on, the speed switch reads unchecked, and clicking it brings the speed
		// curve back.
		assertEquals(false, ((Switch) chart.findViewById(R.id.openspd)).isChecked());
		chart.findViewById(R.id.openspd).performClick();
		assertCurve(data, "速度(km/h)", 20.5, 22.5, 24.5);
	}

	/** The chart view's own dataset, the one it draws. */
	private static XYMultipleSeriesDataset shown(Activity chart) {
		LinearLayout layout = chart.findViewById(R.id.chart);
		// The chart view is taken to be the last child of the chart layout.
		return ReflectionHelpers.getField(layout.getChildAt(layout.getChildCount() - 1), "mDataset");
	}

	@Test
	public void chartRestoredAfterRotationFollowsTheSwitches() {
		ActivityController<DetailChartActivity> before = Robolectric.buildActivity(DetailChartActivity.class, tab(main, "tab1")).setup();
		before.get().findViewById(R.id.opencad).performClick();
		Bundle state = new Bundle();
		// The saved bundle outlives the destroyed chart tab and is handed to the new one.
		before.saveInstanceState(state).pause().stop().destroy();
		// a rotation recreates the detail screen and its tabs, and each tab restores its state
		DetailMainActivity again = start(DetailMainActivity.class, new Intent().putExtra("filename", RIDE));
		// setup(state) passes the bundle to the new chart tab as its saved state.
		DetailChartActivity chart = Robolectric.buildActivity(DetailChartActivity.class, tab(again, "tab1")).setup(state).get();
		assertCurve(shown(chart), "踏频(rpm)", 80, 85, 90);
		chart.findViewById(R.id.openhrm).performClick();
		assertCurve(shown(chart), "心率(bpm)", 120, 130, 140);
	}

	@Test
	public void aLogLineCutShortAndANullSummaryValueStillShowTheRide() throws Exception {
		// split drops the empty fields at the end of the last log line; an imported summary may lack a value
		write("ENV", RIDE + ".env", "#IGSLOG,20150612,083015,120,80,20.5,25.0,0,0*11\r\n#IGSLOG,20150612,083018,130,85,,,,*11\r\n");
		write("SUM", RIDE + ".sum", "#IGSSUM,0,12345,20150612,083015,20150612,093017,3130.00000,12100.00000,3131.20000,12101.20000,"
				+ "35.5,21.3,null,null,95,80,0,0,3602,21345,512.3,66.5,0,150.5,140.2,5000,4800,15.1,30.2,150,130,85,75,0,0,24.5,0.0,88.5*11\r\n");
		DetailChartActivity chart = start(DetailChartActivity.class, tab(main, "tab1"));
		// Two log lines give two points, and both are expected at 20.5.
		assertCurve(ReflectionHelpers.getField(chart, "mDataset"), "速度(km/h)", 20.5, 20.5);
		DetailMapActivity map = start(DetailMapActivity.class, tab(main, "tab2"));
		// The summary's 35.5 maximum speed is still shown even though two summary fields are null.
		assertEquals("35.50", map.txtspeed.getText().toString());
	}

	@Test
	public void mapDrawsTheTrackWithStartAndEndAndShowsTheSummary() {
		Intent intent = tab(main, "tab2");
		DetailMapActivity map = start(DetailMapActivity.class, intent);
		List<OverlayOptions> overlays = ((MapView) map.findViewById(R.id.bmapView)).getMap().overlays;
		// Overlays come in this order: the track line, the start marker and the end marker.
		assertEquals(3, overlays.size());
		PolylineOptions line = (PolylineOptions) overlays.get(0);
		assertEquals(3, line.points.size());
		// 3130.00000 N and 12100.00000 E are 31.5° and 121.0°.
		assertEquals(31.5, line.points.get(0).latitude, 1e-6);
		assertEquals(121.0, line.points.get(0).longitude, 1e-6);
		assertEquals(line.points.get(0), ((MarkerOptions) overlays.get(1)).position);
		// The end marker is at the third fix, 31.52° and 121.02°.
		assertEquals(31.52, ((MarkerOptions) overlays.get(2)).position.latitude, 1e-6);
		assertEquals(121.02, ((MarkerOptions) overlays.get(2)).position.longitude, 1e-6);
		// 3602 s is shown as 1 h 0 min 2 s.
		assertEquals("01:00:02", map.txttime.getText().toString());
		assertEquals("512.3", map.txtSumRange.getText().toString());
		assertEquals("35.50", map.txtspeed.getText().toString());
		assertEquals("21.30", map.txtaspeed.getText().toString());
		assertEquals("21.35 km", map.txtRange.getText().toString());
		// the numeric summary takes climb and descent from .sum fields 23 and 24, as the writers put them
		FileParse parse = (FileParse) intent.getSerializableExtra("FileParse");
		assertEquals(150.5f, parse.Suminfo.TotalLift, 0.01f);
		assertEquals(140.2f, parse.Suminfo.TotalDown, 0.01f);
	}

	@Test
	public void mapOfATrackWithOneFixShowsZeros() throws Exception {
		// With a single fix the map draws nothing and shows zero time and distance.
		writeRide("201506130830150", 1);
		DetailMainActivity other = start(DetailMainActivity.class, new Intent().putExtra("filename", "201506130830150"));
		DetailMapActivity map = start(DetailMapActivity.class, tab(other, "tab2"));
		assertEquals(0, ((MapView) map.findViewById(R.id.bmapView)).getMap().overlays.size());
		assertEquals("00:00:00", map.txttime.getText().toString());
		assertEquals("0.0", map.txtRange.getText().toString());
		// a track whose summary file is missing
		writeRide("201506140830150", 3);
		// The summary file is deleted, and the duration must then read 00:00:00.
		new File(Environment.getExternalStorageDirectory(), "melnevel/Data/History/SUM/201506140830150.sum").delete();
		other = start(DetailMainActivity.class, new Intent().putExtra("filename", "201506140830150"));
		map = start(DetailMapActivity.class, tab(other, "tab2"));
		assertEquals("00:00:00", map.txttime.getText().toString());
	}

	@Test
	public void dataTabShowsTheTwentySummaryValues() {
		DetailDatasActivity datas = start(DetailDatasActivity.class, tab(main, "tab3"));
		// The ids pair by index with the expected strings below.
		int[] ids = { R.id.txtinfo2_02, R.id.txtinfo2_04, R.id.txtinfo2_06, R.id.txtinfo2_08, R.id.txtinfo3_02,
				R.id.txtinfo3_2, R.id.txtinfo3_4, R.id.txtinfo4_02, R.id.txtinfo4_2, R.id.txtinfo5_02, R.id.txtinfo5_2,
				R.id.txtinfo5_4, R.id.txtinfo7_02, R.id.txtinfo7_2, R.id.txtinfo8_02, R.id.txtinfo8_2, R.id.txtinfo9_02,
				R.id.txtinfo9_2, R.id.txtinfo10_02, R.id.txtinfo10_2 };
		// Among them, the summary's 5000 and 4800 m are shown as 5.0 km and 4.8 km, and its last
		// field, 88.5, is shown as 88.50 m.
		String[] expected = { "01:00:02", "01:00:02", "2015/06/12 08:30:15", "2015/06/12 09:30:17", "21.3 km",
				"5.0 km", "4.8 km", "21.30 km/h", "35.50 km/h", "88.50 m", "150.5 m", "140.2 m", "3.01%", "2.92%",
				"140 bpm", "165 bpm", "80 rpm", "95 rpm", "512.3 kcal", "24.5 ℃" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(expected[i], ((TextView) datas.findViewById(ids[i])).getText().toString());
		}
	}
}
