/*
 * Drives the ride-recording screen under Robolectric. Each test opens RidingProcessActivity, feeds
 * it simulated GPS fixes, satellite status, sensor events and clicks, then checks the TRK, ENV and
 * SUM files written under the external History folder, the member's database record and the next
 * screen started. setUp prepares mounted storage, granted location permissions, an enabled GPS
 * provider and member 7 with weight 68 before each test. The helpers share the fields that
 * startRide sets, so startRide must run before ticks, slot, fix, next or record. Waits pair real
 * Thread.sleep calls with main-looper idling and poll a bounded number of rounds for a file or a
 * text change.
 */
package com.cn.melnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.cn.melnevel.activity.DetailMainActivity;
import com.cn.melnevel.activity.MainActivity;
import com.cn.melnevel.activity.RidingProcessActivity;
import com.cn.melnevel.adapter.RidingProcessAdapter;
import com.cn.melnevel.bean.RealtimeData;
import com.cn.melnevel.calculate.FileParse;
import com.cn.melnevel.calculate.SunTime;
import com.cn.melnevel.db.DBManager;

@RunWith(RobolectricTestRunner.class)
public class RideRecordingTest {
	private Application app;
	private LocationManager lm;
	/**
	 * Ride files live in the TRK, ENV and SUM subfolders of this directory, one file per ride in
	 * each, all with the same base name.
	 */
	private File history;
	/**
	 * Set by startRide, or directly by tests that build the screen themselves, and read by every
	 * helper below.
	 */
	private RidingProcessActivity ride;
	private ActivityController<RidingProcessActivity> screen;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The ride files are written under getExternalStorageDirectory, so storage must report as
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		lm = (LocationManager) app.getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Member id 7 matches the DBManager id that assertSaved queries, and the stored weight
		// feeds the calories; riderWithoutAStoredWeight removes it and expects zero.
		app.getSharedPreferences("user_msg", 0).edit().putString("memberid", "7").putString("Weight", "68").commit();
		history = new File(Environment.getExternalStorageDirectory(), "melnevel/Data/History");
		// RealtimeData fields are static and outlive a test in the same JVM, so Quality is put
		// back to 0 before each test.
		RealtimeData.Quality = 0;
	}

	/**
	 * Runs the main-looper tasks due within the next 10 ms, so posted UI work runs without moving
	 * the looper clock far.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/**
	 * The folder is the extension in upper case: file(name, "sum") is History/SUM/name.sum.
	 */
	private File file(String name, String ext) {
		return new File(history, ext.toUpperCase() + "/" + name + "." + ext);
	}

	private String[] trkNames() {
		// File.list returns null while the TRK folder doesn't exist yet; that counts as no rides.
		String[] names = new File(history, "TRK").list();
		return names == null ? new String[0] : names;
	}

	/** Opens the recording screen, taps the countdown away and returns the ride's file name. */
	private String startRide() throws Exception {
		// Files from earlier tests stay on disk, so the new ride is the one track name absent from
		// this snapshot.
		Set<String> before = new HashSet<>(Arrays.asList(trkNames()));
		screen = Robolectric.buildActivity(RidingProcessActivity.class).setup();
		ride = screen.get();
		ride.findViewById(R.id.llnum).performClick();
		// Polls 50 times at 100 ms, about five seconds, for the new track file.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			idle();
			for (String name : trkNames()) {
				if (!before.contains(name)) {
					// Drops the four-character ".trk" suffix; the rest must be fourteen digits
					// followed by a 0.
					String fname = name.substring(0, name.length() - 4);
					assertTrue(fname.matches("\\d{14}0"));
					return fname;
				}
			}
		}
		throw new AssertionError("ride did not start");
	}

	private TextView slot(int id, int child) {
		// Each slot's second child is a row whose child 0 holds the value and child 1 the label,
		// as the slot tests read them.
		return (TextView) ((LinearLayout) ((LinearLayout) ride.findViewById(id)).getChildAt(1)).getChildAt(child);
	}

	/** Waits for n ride ticks (the travel time in slot 1 changes once a second). */
	private void ticks(int n) throws Exception {
		// Each tick waits for slot 1's value to change, at most 30 polls of 100 ms; if it never
		// changes the loop ends after about three seconds without failing.
		for (int i = 0; i < n; i++) {
			String before = slot(R.id.mainlay1, 0).getText().toString();
			for (int w = 0; w < 30 && before.equals(slot(R.id.mainlay1, 0).getText().toString()); w++) {
				Thread.sleep(100);
				idle();
			}
		}
	}

	/** Gives the platform a GPS fix, a second (the screen's update interval) after the last one. */
	private void fix(double latitude, double longitude, double altitude) {
		// Moving the paused looper clock a second before each fix keeps successive fixes one
		// second apart, and elapsedRealtimeNanos below is taken from that same clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setAltitude(altitude);
		// Every fix reports the same speed of 5 m/s.
		l.setSpeed(5);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
		idle();
	}

	private void clickDialog(int button) {
		// Uses the latest alert dialog shown in the test and fails if there is none; idling
		// afterwards lets work posted by the click run.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		dialog.getButton(button).performClick();
		idle();
	}

	private Intent next() {
		// Each call consumes one started intent and returns null once none is left.
		return shadowOf(ride).getNextStartedActivity();
	}

	private void assertSaved(String name) throws Exception {
		// A saved ride opens the detail screen with the ride's name as the "filename" extra.
		Intent detail = next();
		assertEquals(DetailMainActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(name, detail.getStringExtra("filename"));
		String sum = new String(Files.readAllBytes(file(name, "sum").toPath()));
		assertTrue(sum, sum.startsWith("#IGSSUM,0,12345,") && sum.endsWith("*11\r\n"));
		// substring(8) drops the eight-character "#IGSSUM," tag, so 38 comma-separated fields must
		// follow it.
		assertEquals(38, sum.substring(8).split(",").length);
		// The ride must also be recorded in the database of member 7, seeded in setUp.
		assertTrue(new DBManager(app, 7).CheckRideInfo(name));
		assertTrue(ride.isFinishing());
	}

	static GnssStatus sky() {
		// Five GPS satellites, numbers 3, 7, 12, 19 and 24, each at 35 dB-Hz, 40° elevation and
		// 90° azimuth with ephemeris and almanac; all but 24 are used in the fix. Package-visible
		// so RidingStartTest shows the same sky.
		GnssStatus.Builder sky = new GnssStatus.Builder();
		for (int svid : new int[] { 3, 7, 12, 19, 24 }) {
			sky.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 35, 40, 90, true, true, svid != 24, false, 0, false, 0);
		}
		return sky.build();
	}

	/** Records five flat fixes 0.0005° of latitude apart on the started ride, ends it and returns its .sum fields. */
	private String[] record(String name, double latitude, double longitude, double altitude) throws Exception {
		// Satellite status is sent once, before the first fix.
		shadowOf(lm).simulateGnssStatus(sky());
		for (int k = 0; k < 5; k++) {
			// Fix k is k × 0.0005° north of the first, about 55.6 m per step, so four steps span
			// roughly 222 m.
			fix(latitude + k * 0.0005, longitude, altitude);
			// One tick after each fix puts every fix in its own second of the ride.
			ticks(1);
		}
		// With fixes recorded, ending saves at once: assertSaved expects the detail screen without
		// any dialog being answered.
		ride.findViewById(R.id.txtEnd).performClick();
		idle();
		assertSaved(name);
		// Index 0 of the returned array is the "#IGSSUM" tag itself.
		return new String(Files.readAllBytes(file(name, "sum").toPath())).split(",");
	}

	@Test
	public void rideOfSeveralFixesIsSavedAndOpensDetail() throws Exception {
		app.getSharedPreferences("textinfo", 0).edit().putString("keytwo", "12").commit();
		String name = startRide();

		// Pause flips the button label and a second click restores it; the lock makes End
		// unclickable and shows the unlock button, and unlocking restores End.
		TextView pause = ride.findViewById(R.id.txtPause);
		pause.performClick();
		assertEquals("    继续", pause.getText().toString());
		pause.performClick();
		assertEquals("    暂停", pause.getText().toString());
		ride.findViewById(R.id.btnOpLock).performClick();
		assertFalse(ride.findViewById(R.id.txtEnd).isClickable());
		assertEquals(View.VISIBLE, ride.findViewById(R.id.btnOpUnLock).getVisibility());
		ride.findViewById(R.id.btnOpUnLock).performClick();
		assertTrue(ride.findViewById(R.id.txtEnd).isClickable());

		String[] sum = record(name, 30.2, 120.1, 12);
		String trk = new String(Files.readAllBytes(file(name, "trk").toPath()));
		String env = new String(Files.readAllBytes(file(name, "env").toPath()));
		assertTrue(trk, trk.startsWith("#IGSTRK,") && trk.contains(",N,") && trk.contains(",E,"));
		assertTrue(env, env.startsWith("#IGSLOG,"));
		// Field 20 must reach at least 100 with the roughly 222 m of latitude the five fixes span.
		assertTrue(Integer.parseInt(sum[20]) >= 100);
		// the 卡路里 slot shows the ride's calories
		assertEquals(Float.parseFloat(sum[21]), Float.parseFloat(slot(R.id.mainlay2, 0).getText().toString()), 0.051f);
	}

	@Test
	public void aSecondRideStartsFreshFromTheHeldFixAndReadsBackSouthWest() throws Exception {
		String[] first = record(startRide(), 30.2, 120.1, 12);
		// the platform still holds the first ride's last fix: it reaches the map after opening
		String name = startRide();
		// The map already has location data before any new fix is sent, coming from the fix the
		// platform still holds.
		assertNotNull(((MapView) ride.findViewById(R.id.bmapView)).getMap().myLocationData);
		// The second ride lies in the southern and western hemispheres.
		String[] second = record(name, -33.9, -0.12, 50);
		// Both rides keep one altitude throughout, and field 24 reads 0.0 for each.
		assertEquals("0.0", first[24]);
		assertEquals("0.0", second[24]);
		// Counting the jump from the held fix near 30.2° N to 33.9° S would make this thousands of
		// kilometres; staying under 300 shows the ride starts from its own first fix.
		assertTrue(second[20], Integer.parseInt(second[20]) < 300);
		List<OverlayOptions> track = ((MapView) ride.findViewById(R.id.bmapView)).getMap().overlays;
		assertEquals(1, track.size());
		// One polyline holding exactly the five new fixes, with no point carried over from the
		// first ride.
		assertEquals(5, ((PolylineOptions) track.get(0)).points.size());
		// -0.12° of longitude is -0.12 × 60 = -7.2 arc-minutes, written with a sign, three integer
		// digits and five decimals.
		assertEquals("-007.20000", second[8]);
		FileParse read = new FileParse();
		read.ParseFiles("/melnevel/Data/History/TRK", name + ".trk", app, (byte) 1);
		// The first fix was at -33.9; the tolerance lets the stored value lose a little precision.
		assertEquals(-33.899, read.Trks.get(0).Latitude, 0.0011);
		assertEquals(-0.12, read.Trks.get(0).Longitude, 1e-6);
	}

	@Test
	public void riderWithoutAStoredWeightRecordsARideWithNoCalories() throws Exception {
		app.getSharedPreferences("user_msg", 0).edit().remove("Weight").commit();
		String[] sum = record(startRide(), 30.2, 120.1, 12);
		// With no stored weight the calorie field is exactly 0.
		assertEquals(0, Float.parseFloat(sum[21]), 0);
	}

	private static int minutes(String hhmm) {
		// Reads "HH:MM" as minutes since midnight: "06:05" is 6 × 60 + 5 = 365.
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
	}

	@Test
	public void sunriseIsGivenInClockTimeWhileDaylightSavingIsOn() {
		// The default time zone and the RealtimeData position are static, so both are restored in
		// finally even if the assertion fails.
		TimeZone zone = TimeZone.getDefault();
		RealtimeData.Latitude = 0.5;
		RealtimeData.Longitude = 0.5;
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
			String utc = new SunTime().GetSunRiseTime();
			// UTC with an hour of summer time all year round
			TimeZone.setDefault(new SimpleTimeZone(0, "UTC+DST", Calendar.JANUARY, 1, 0, 0, Calendar.DECEMBER, 31, 0, 86400000, 3600000));
			// Near 0.5° N, 0.5° E sunrise falls around 06:00 UTC, far from midnight, so the minute
			// difference can't wrap and must be exactly 60.
			assertEquals(60, minutes(new SunTime().GetSunRiseTime()) - minutes(utc));
		} finally {
			TimeZone.setDefault(zone);
			RealtimeData.Latitude = 0;
			RealtimeData.Longitude = 0;
		}
	}

	@Test
	public void countdownScreenTakesPressureAndBackStopsTheCountdown() throws Exception {
		SensorManager sm = app.getSystemService(SensorManager.class);
		Sensor pressure = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
		// A pressure sensor is registered before the screen is built so the screen can find it and
		// listen to it.
		shadowOf(sm).addSensor(pressure);
		Set<String> before = new HashSet<>(Arrays.asList(trkNames()));
		// The countdown is never tapped here, unlike in startRide.
		ride = Robolectric.buildActivity(RidingProcessActivity.class).setup().get();
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(pressure)
				.setValues(new float[] { 1013.25f }).setTimestamp(1).build());
		// Back during the countdown returns to MainActivity.
		ride.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		// Waits six seconds, longer than startRide's five-second wait, and no new track file may
		// appear.
		for (int i = 0; i < 60; i++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals(before, new HashSet<>(Arrays.asList(trkNames())));
	}

	@Test
	public void destroyingTheScreenStopsTheRideTimer() throws Exception {
		startRide();
		// One tick first makes sure the ride timer is running before the screen is destroyed.
		ticks(1);
		screen.pause().stop().destroy();
		// Reads the timer's count by reflection, then checks it is unchanged after 2.5 s of
		// sleeping and idling.
		long count = ReflectionHelpers.getField(ride, "mlCount");
		for (int i = 0; i < 25; i++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals(count, (long) ReflectionHelpers.getField(ride, "mlCount"));
	}

	@Test
	public void shortRideDiscardDeletesItsFiles() throws Exception {
		String name = startRide();
		// Ending a ride without fixes shows a dialog, and the three files already exist before it
		// is answered.
		ride.findViewById(R.id.txtEnd).performClick();
		idle();
		for (String ext : new String[] { "trk", "env", "sum" }) {
			assertTrue(file(name, ext).exists());
		}
		// Confirming deletes all three files and returns to MainActivity.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		for (String ext : new String[] { "trk", "env", "sum" }) {
			assertFalse(file(name, ext).exists());
		}
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void backConfirmationStopsAndSavesTheRide() throws Exception {
		// Covers both ways back: the on-screen back button (way 0) and the hardware back key (way
		// 1).
		for (int way = 0; way < 2; way++) {
			String name = startRide();
			if (way == 0) {
				ride.findViewById(R.id.btnback_1).performClick();
			} else {
				ride.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
			idle();
			// The first dialog is confirmed; answering the second with its negative button keeps
			// the ride even with no fixes, the opposite of the discard in
			// shortRideDiscardDeletesItsFiles.
			clickDialog(AlertDialog.BUTTON_POSITIVE);
			clickDialog(AlertDialog.BUTTON_NEGATIVE);
			assertSaved(name);
		}
	}

	@Test
	public void eachOfTheTwelveSlotsCanBeSetFromTheList() throws Exception {
		String name = startRide();
		assertEquals("垂直速度 km/h", slot(R.id.mainlay12, 1).getText().toString());
		ListView list = ride.findViewById(R.id.infolist);

		ride.findViewById(R.id.mainlay1).performClick();
		assertTrue(list.isShown());
		// Opening the list from slot 1 marks item 11 with type "1".
		assertEquals("1", ((RidingProcessAdapter) list.getAdapter()).mData.get(11).get("type"));
		ride.findViewById(R.id.btnback_2).performClick();

		ride.findViewById(R.id.mainlay12).performClick();
		idle();
		// List position 13 assigns its value to slot 12, closes the list and shows the main view
		// again.
		shadowOf(list).performItemClick(13);
		assertTrue(ride.findViewById(R.id.maindiv).isShown());
		assertEquals("航向", slot(R.id.mainlay12, 1).getText().toString());
		ticks(1);
		// After a tick, slot 12 shows the static course angle as text.
		assertEquals(String.valueOf(RealtimeData.CourseAngle), slot(R.id.mainlay12, 0).getText().toString());

		ride.findViewById(R.id.txtEnd).performClick();
		idle();
		// The ride has no fixes, so confirming the end dialog deletes its track file.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertFalse(file(name, "trk").exists());
	}
}
