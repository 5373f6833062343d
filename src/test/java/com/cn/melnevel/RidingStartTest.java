/*
 * Tests the screen shown before a ride: RidingStartActivity displays the rider's stored profile
 * and totals, turns the current GPS fix into an address, shows satellite signal, refuses to start
 * while GPS is off, offers an update download and computes age from a birth date. GeocoderAt
 * replaces the platform geocoder for the whole class so the address is just the coordinates.
 * TestService.start runs once before all tests, and setUp seeds member 7's profile in the
 * "user_msg" preferences before each one.
 */
package com.cn.melnevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.cn.melnevel.activity.RidingProcessActivity;
import com.cn.melnevel.activity.RidingStartActivity;
import com.cn.melnevel.service.UpdateService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RidingStartTest.GeocoderAt.class)
public class RidingStartTest {
	/** The platform's geocoder, answering with the coordinates as the address line. */
	@Implements(Geocoder.class)
	public static class GeocoderAt {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			address.setAddressLine(0, String.format(Locale.US, "%.2f,%.2f", latitude, longitude));
			return Arrays.asList(address);
		}
	}

	private Application app;
	private LocationManager lm;

	@BeforeClass
	public static void service() throws Exception {
		TestService.start();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		lm = (LocationManager) app.getSystemService(LocationManager.class);
		// Birth date, height, weight and the ride totals here are the values the start screen
		// displays.
		app.getSharedPreferences("user_msg", 0).edit().putString("memberid", "7").putString("Brith", "1990-01-01")
				.putString("Height", "175").putString("Weight", "68").putString("MemberRideDistance", "12345")
				.putString("MemberRideTime", "7300").putString("MemberLevel", "3").putString("MemberRideCalorie", "456")
				.putString("membername", "rider").putString("password", "pw").commit();
	}

	private static String text(RidingStartActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsRiderAndAddressAndStartsOnlyWithGps() {
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		RidingStartActivity start = Robolectric.buildActivity(RidingStartActivity.class).setup().get();

		// A 1 January birthday has always passed by now, so the age is simply this year minus
		// 1990.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990), text(start, R.id.txtuinfo1));
		assertEquals("175", text(start, R.id.txtuinfo3));
		assertEquals("68", text(start, R.id.txtuinfo5));
		// The totals 12345 and 7300 appear as 12 and 2, matching 12345 / 1000 and 7300 / 3600 in
		// whole numbers.
		assertEquals("12", text(start, R.id.maintxttop1));
		assertEquals("2", text(start, R.id.maintxttop2));
		assertEquals("3级", text(start, R.id.maintxttop3));
		assertEquals("456", text(start, R.id.maintxttop4));

		// With GPS off, the start button shows a toast and opens the location settings instead of
		// the ride.
		start.findViewById(R.id.imgOpen).performClick();
		assertEquals("请开启GPS！", ShadowToast.getTextOfLatestToast());
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.27);
		fix.setLongitude(120.13);
		// The fix reaches the screen only once the main looper runs, and its address is then
		// shown.
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("30.27,120.13", text(start, R.id.txtLinfo));
		// The shared five-satellite sky, four of them used in the fix, is shown as a strong
		// signal.
		shadowOf(lm).simulateGnssStatus(RideRecordingTest.sky());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("强", text(start, R.id.txtgpsstaus));
		// a start screen opened on the held fix shows its address once the fix arrives
		RidingStartActivity again = Robolectric.buildActivity(RidingStartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("30.27,120.13", text(again, R.id.txtLinfo));

		// With GPS now on, the same button starts the ride screen.
		start.findViewById(R.id.imgOpen).performClick();
		assertEquals(RidingProcessActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerVersionDownloadsTheUpdate() throws Exception {
		RidingStartActivity start = Robolectric.buildActivity(RidingStartActivity.class).setup().get();
		AlertDialog dialog = null;
		// Polls up to 300 times at 100 ms, about 30 seconds, for any alert dialog to appear.
		for (int i = 0; i < 300 && dialog == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertNotNull("no update dialog", dialog);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting the update dialog starts UpdateService; the intent is taken from the
		// application's started services.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());

		File dir = new File(Environment.getExternalStorageDirectory(), "melnevel/DownFile");
		File file = new File(dir, "MelneVel.zip");
		// The service is created with that same intent and given one start command.
		Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
		// Polls up to about 30 seconds for the downloaded file, then waits 200 ms more before
		// comparing bytes, so a file that exists but is still being written isn't read early.
		for (int i = 0; i < 300 && !file.exists(); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(200);
		assertTrue("no download in " + dir, file.exists());
		assertArrayEquals(Files.readAllBytes(new File("stubs/webservice/MelneVel-placeholder.txt").toPath()),
				Files.readAllBytes(file.toPath()));
	}

	@Test
	public void ageCountsOnlyBirthdaysPassedThisYear() {
		RidingStartActivity start = Robolectric.buildActivity(RidingStartActivity.class).setup().get();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		// Each row is the field to shift, the amount, and the expected age for a birth date 30
		// years ago shifted that way: a day or two months later hasn't been reached this year
		// (29), earlier or today has (30).
		int[][] shifts = { { Calendar.DAY_OF_MONTH, 1, 29 }, { Calendar.DAY_OF_MONTH, -1, 30 },
				{ Calendar.MONTH, 2, 29 }, { Calendar.MONTH, -2, 30 }, { Calendar.DAY_OF_MONTH, 0, 30 } };
		for (int[] s : shifts) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.YEAR, -30);
			c.add(s[0], s[1]);
			assertEquals(f.format(c.getTime()), s[2], start.GetAge(f.format(c.getTime())));
		}
		// An empty birth date gives age 0.
		assertEquals(0, start.GetAge(""));
	}
}
