/*
 * Robolectric tests of the ride history list, run against the test service that starts once per
 * class. Rides are added per member, and the list must show only the logged-in member's rides,
 * newest first, with a dot on some rows. Tapping a row opens the detail screen, and after that the
 * ride's dot is gone. SynchroRecord is tested with a guest, who gets a toast, and with a member,
 * whose FIT and track files are uploaded. External storage is mounted before each test because the
 * ride and FIT files are written there.
 */
package com.cn.melnevel;

import static com.cn.melnevel.LoginTest.await;
import static com.cn.melnevel.RideDetailTest.login;
import static com.cn.melnevel.UploadShareTest.addRide;
import static com.cn.melnevel.UploadShareTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.melnevel.activity.DetailMainActivity;
import com.cn.melnevel.activity.HistoryListActivity;
import com.cn.melnevel.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class HistoryListTest {

	@BeforeClass
	public static void service() throws Exception {
		// Started before any test, since login, upload and the `TestService.uploaded` checks all
		// go through it.
		TestService.start();
	}

	@Before
	public void setUp() {
		// Set before every test so that files under `Environment.getExternalStorageDirectory()`
		// can be created and read.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static String text(ListView list, int position, int id) {
		// The row view is built fresh with a null convertView, so the text is whatever the adapter
		// binds for that position right now.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheMembersRidesNewestFirstAndATapOpensTheRideMarkingItRead() {
		// Member 7 owns two of the three rides added below; member 8's ride must not be listed, so
		// the count is 2.
		login("7");
		addRide(7, "201506120830150", 0, 1, 1);
		addRide(7, "201601020700000", 1, 1, 1);
		addRide(8, "201701010700000", 0, 1, 1);
		ActivityController<HistoryListActivity> history = Robolectric.buildActivity(HistoryListActivity.class).setup();
		ListView list = history.get().getListView();
		assertEquals(2, list.getAdapter().getCount());
		// The first 14 digits of a ride name are its start time, so "201601020700000" is shown as
		// 2016/01/02 07:00:00 and, as the newer ride, comes first.
		assertEquals("2016/01/02 07:00:00", text(list, 0, R.id.txtstart));
		// In this test the ride added with 1 as the fourth argument shows no dot, and the one
		// added with 0 shows ●.
		assertEquals("", text(list, 0, R.id.txtdot));
		assertEquals("2015/06/12 08:30:15", text(list, 1, R.id.txtstart));
		assertEquals("21.35 km  01:00:02", text(list, 1, R.id.txtdata));
		assertEquals("●", text(list, 1, R.id.txtdot));

		// Position 1 is the older ride, the one that still shows the dot.
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(history.get()).getNextStartedActivity();
		assertEquals(DetailMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("201506120830150", next.getStringExtra("filename"));
		// Opening the detail screen for that intent is what marks the ride read; pausing and
		// resuming the list then rebuilds its rows.
		Robolectric.buildActivity(DetailMainActivity.class, next).setup();
		history.pause().resume();
		assertEquals("", text(history.get().getListView(), 1, R.id.txtdot));
	}

	@Test
	public void synchroRecordUploadsTheRangesRidesNotYetUploaded() throws Exception {
		// "-1" is the guest id, so SynchroRecord stops at the toast asking the user to log in
		// first.
		login("-1");
		ActivityController<HistoryListActivity> history = Robolectric.buildActivity(HistoryListActivity.class).setup();
		history.get().SynchroRecord(3);
		assertEquals("请先登录后上传", ShadowToast.getTextOfLatestToast());

		login("7");
		// `name` gives the 15-character ride name, which is the timestamp plus a literal 0.
		// `dashed` gives the FIT file name, so ride 201506120830150 would pair with
		// 2015-06-12-08-30-15.fit.
		SimpleDateFormat name = new SimpleDateFormat("yyyyMMddHHmmss'0'"), dashed = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Calendar now = Calendar.getInstance();
		String fit = name.format(now.getTime());
		File fitFile = new File(Environment.getExternalStorageDirectory(), "melnevel/DownFile/" + dashed.format(now.getTime()) + ".fit");
		// Each later ride is one second earlier so that all names differ and the list order is
		// fit, igs, done, old; old is a further year back.
		now.add(Calendar.SECOND, -1);
		String igs = name.format(now.getTime());
		now.add(Calendar.SECOND, -1);
		String done = name.format(now.getTime());
		now.add(Calendar.YEAR, -1);
		String old = name.format(now.getTime());
		addRide(7, fit, 0, 1, 1); // recorded on the phone
		addRide(7, igs, 0, 0, 2); // read from a device
		addRide(7, done, 0, 0, 1); // uploaded
		addRide(7, old, 0, 1, 1);
		// The track files are written for the three rides, and any stored upload left from an
		// earlier run is deleted, so the exists checks below reflect this run alone.
		for (String ride : new String[] { igs, done, old }) {
			RideDetailTest.writeRide(ride, 3);
			TestService.uploaded(7, ride + ".igs").delete();
		}
		// A three-byte FIT file goes in melnevel/DownFile under the dashed name, and its stored
		// copy is cleared.
		fitFile.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(fitFile);
		out.write("FIT".getBytes());
		out.close();
		File fitStored = TestService.uploaded(7, fitFile.getName());
		fitStored.delete();

		// The activity was set up before these rides existed, so it is paused and resumed first.
		history.pause().resume();
		history.get().SynchroRecord(0);
		// The upload finishes off the main thread; await idles the main looper until the
		// completion toast appears.
		await(() -> "上传完成".equals(ShadowToast.getTextOfLatestToast()));
		// The FIT file's bytes arrive unchanged.
		assertEquals("FIT", new String(Files.readAllBytes(fitStored.toPath())));
		// Of the three track-file rides, only igs is sent; done and old leave no stored copy.
		assertTrue(TestService.uploaded(7, igs + ".igs").exists());
		assertFalse(TestService.uploaded(7, done + ".igs").exists());
		assertFalse(TestService.uploaded(7, old + ".igs").exists());
		assertEquals(1, row(7, igs).CreateType);
		assertEquals(0, row(7, fit).FileStatus);
		ListView list = history.get().getListView();
		// All four rides were added with 0 as the fourth argument; after the sync only the two
		// uploaded rows, fit and igs, show no dot.
		String[] dots = { "", "", "●", "●" };
		for (int i = 0; i < dots.length; i++) {
			assertEquals(dots[i], text(list, i, R.id.txtdot));
		}
	}

	@Test
	public void explainButtonOfTheHistoryTabOpensTheExplanation() {
		login("-1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opens the history tab of the main screen as a guest, whose id is "-1".
		main.findViewById(R.id.llhistory).performClick();
		// btnright2 on that tab must bring up a showing alert dialog.
		main.findViewById(R.id.btnright2).performClick();
		Dialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dlg.isShowing());
	}
}
