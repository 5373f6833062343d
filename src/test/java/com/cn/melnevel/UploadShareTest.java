/*
 * Tests upload and share from DetailMainActivity's btnMore popup menu, against the local web
 * service that TestService starts for the class. Before each test, setUp reports the card as
 * mounted and writes the ride RIDE with RideDetailTest.writeRide. Tests log in through
 * RideDetailTest.login, seed rideinfo rows with addRide, read them back with row, and wait for
 * work off the main thread with LoginTest.await. Upload outcomes are judged by the latest toast,
 * the file the service stored under target/uploads/<memberid>, and the row's FileStatus. Sharing
 * is judged by the chooser intent and the height of the PNG it offers.
 */
package com.cn.melnevel;

import static com.cn.melnevel.LoginTest.await;
import static com.cn.melnevel.RideDetailTest.login;
import static com.cn.melnevel.RideDetailTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.PopupMenu;

import com.cn.melnevel.activity.DetailMainActivity;
import com.cn.melnevel.activity.DetailMapActivity;
import com.cn.melnevel.activity.HistoryListActivity;
import com.cn.melnevel.bean.RideInfo;
import com.cn.melnevel.db.DBManager;

@RunWith(RobolectricTestRunner.class)
public class UploadShareTest {
	/**
	 * The same ride name as RideDetailTest, so the file its writeRide produces is the one these
	 * tests open.
	 */
	static final String RIDE = RideDetailTest.RIDE;

	@BeforeClass
	public static void service() throws Exception {
		TestService.start();
	}

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RideDetailTest.writeRide(RIDE, 3);
	}

	/** Adds a rideinfo row; RidingProcessActivity adds an unread one with FileStatus 1, CreateType 1. */
	static void addRide(int memberid, String name, int hasRead, int fileStatus, int createType) {
		// A DBManager is opened per member id and closed before returning, so each helper call
		// leaves no database open.
		DBManager mgr = new DBManager(RuntimeEnvironment.getApplication(), memberid);
		RideInfo r = new RideInfo();
		r.FileName = name;
		r.HasRead = hasRead;
		r.FileStatus = fileStatus;
		r.CreateType = createType;
		r.FileType = 1;
		// StartTime comes from the first 14 characters of the name, so a name shorter than that
		// makes substring throw.
		r.StartTime = com.cn.melnevel.util.Utils.StringToDate(name.substring(0, 14), null);
		r.EndTime = r.StartTime;
		r.RideDistance = 21345;
		r.RideTime = 3602;
		mgr.addRideInfo(r);
		mgr.closeDB();
	}

	static RideInfo row(int memberid, String name) {
		DBManager mgr = new DBManager(RuntimeEnvironment.getApplication(), memberid);
		// Looks the row up by file name for the given member; the database is closed before the
		// row is returned.
		RideInfo r = mgr.getOneRideInfo(name);
		mgr.closeDB();
		return r;
	}

	/** Opens btnMore's menu and picks the item, as a tap does. */
	private static void menu(DetailMainActivity main, int item) {
		main.findViewById(R.id.btnMore).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Robolectric does not tap popup items, so the listener is called directly with the item,
		// as a tap would.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
	}

	@Test
	public void uploadLoggedOutAsksToLogIn() throws Exception {
		// Member id -1 is the logged-out case this test expects to be refused.
		login("-1");
		File stored = TestService.uploaded(-1, RIDE + ".igs");
		// Removes any file left by an earlier run, so the exists check below proves this upload
		// sent nothing.
		stored.delete();
		DetailMainActivity main = start(DetailMainActivity.class, new Intent().putExtra("filename", RIDE));
		menu(main, R.id.uploadItem);
		assertEquals("请先登录后上传", ShadowToast.getTextOfLatestToast());
		assertFalse(stored.exists());
	}

	@Test
	public void uploadPostsTheIgsMadeFromTheRideAndMarksItsRow() throws Exception {
		login("7");
		// Seeds the row as a freshly recorded ride: unread, FileStatus 1, CreateType 1.
		addRide(7, RIDE, 0, 1, 1);
		final File stored = TestService.uploaded(7, RIDE + ".igs");
		stored.delete();
		DetailMainActivity main = start(DetailMainActivity.class, new Intent().putExtra("filename", RIDE));
		menu(main, R.id.uploadItem);
		// The upload finishes off the main thread, so the test polls until the success toast
		// appears.
		await(() -> "上传完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("上传完成", ShadowToast.getTextOfLatestToast());
		// The stored file must hold track points, showing that the upload sent the .igs built from
		// the ride and not an empty body.
		assertTrue(new String(Files.readAllBytes(stored.toPath()), "UTF-8").contains("<trkpt"));
		// A successful upload moves FileStatus from 1 to 0.
		assertEquals(0, row(7, RIDE).FileStatus);
	}

	@Test
	public void uploadThatCannotReachTheServiceSaysSoAndLeavesTheRowUnsent() throws Exception {
		login("7");
		addRide(7, RIDE, 0, 1, 1);
		String service = System.getProperty("melnevel.baseurl");
		// Nothing listens on port 9, so the connection fails; this works only if the app reads
		// melnevel.baseurl when it sends, not once at start.
		System.setProperty("melnevel.baseurl", "http://127.0.0.1:9/"); // nothing listens there
		try {
			DetailMainActivity main = start(DetailMainActivity.class, new Intent().putExtra("filename", RIDE));
			menu(main, R.id.uploadItem);
			await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
			// After the failure, the dialog shown during the upload must be closed.
			assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertEquals(1, row(7, RIDE).FileStatus);
			// the history list's sync says so too
			ShadowToast.reset();
			start(HistoryListActivity.class, new Intent()).SynchroRecord(3);
			await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restored in finally so that later tests reach the service again even if an assertion
			// here fails.
			System.setProperty("melnevel.baseurl", service);
		}
	}

	@Test
	public void shareCombinesMapSnapshotAndSummaryAndOffersTheImage() throws Exception {
		login("-1");
		// Registers free space for the card path so that the share step finds room to write the
		// image.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000); // free space on the card
		DetailMainActivity main = start(DetailMainActivity.class, new Intent().putExtra("filename", RIDE));
		final DetailMapActivity map = start(DetailMapActivity.class, RideDetailTest.tab(main, "tab2"));
		// Sharing is done by the tab host's current activity, so the map tab's activity is set as
		// current.
		shadowOf(main).setCurrentActivity(map); // the tab host's current tab
		menu(main, R.id.shareItem);
		// The map snapshot is posted to the main looper, so the chooser appears only after later
		// looper work.
		await(() -> shadowOf(map).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		File png = new File(Environment.getExternalStorageDirectory(), "IGPCache/temp.png");
		assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));
		int header = BitmapFactory.decodeResource(map.getResources(), R.drawable.shareheader).getHeight();
		// The PNG stacks the share header, the map snapshot and the lltprint summary vertically,
		// so its height is the sum of the three; for example, 100 + 300 + 200 must give 600.
		assertEquals(header + map.findViewById(R.id.bmapView).getHeight() + map.findViewById(R.id.lltprint).getHeight(),
				BitmapFactory.decodeFile(png.getPath()).getHeight());
	}
}
