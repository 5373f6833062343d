/*
 * Drives the import button of FitTestActivity on the FitFiles activity stored under
 * melnevel/DownFile, for member 7, with one rideinfo row named NAME. A valid file must produce
 * TRK, SUM and ENV files under melnevel/Data/History and set the row to unread with CreateType 2.
 * A damaged file must write nothing and leave the row unchanged.
 */
package com.cn.melnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;
import android.os.Looper;

import com.cn.melnevel.activity.FitTestActivity;
import com.cn.melnevel.bean.RideInfo;
import com.cn.melnevel.calculate.ParserFit2List;
import com.cn.melnevel.db.DBManager;

@RunWith(RobolectricTestRunner.class)
public class FitImportTest {
	/**
	 * NAME equals what ParserFit2Data.doParse derives from the fit path:
	 * ".../2014-02-22-11-21-33.fit" loses its dashes, giving "20140222112133", and then gets a "0"
	 * appended.
	 */
	static final String NAME = "201402221121330";
	File fit;
	File history;
	DBManager db;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File ext = Environment.getExternalStorageDirectory();
		fit = FitFiles.writeActivity(new File(ext, "melnevel/DownFile/2014-02-22-11-21-33.fit"));
		history = new File(ext, "melnevel/Data/History");
		// Stores member 7 in the preference, matching the DBManager opened next.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_msg", 0).edit()
				.putString("memberid", "7").commit();
		db = new DBManager(RuntimeEnvironment.getApplication(), 7);
		RideInfo row = new RideInfo();
		row.FileName = NAME;
		row.HasRead = 1;
		row.CreateType = 1;
		db.addRideInfo(row);
	}

	private void clickImport() {
		FitTestActivity a = Robolectric.buildActivity(FitTestActivity.class).setup().get();
		a.findViewById(R.id.rlStart).performClick();
		// Runs the main looper's pending tasks, so work posted by the click finishes before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String read(String kind) throws Exception {
		// Example: kind "TRK" reads History/TRK/201402221121330.trk.
		return new String(Files.readAllBytes(new File(history, kind + "/" + NAME + "." + kind.toLowerCase()).toPath()), "UTF-8");
	}

	@Test
	public void importWritesRideFilesAndUpdatesRow() throws Exception {
		// Positions are written as degrees and minutes. -2^28 semicircles is -22.5 degrees,
		// written -2230.0000. 2^28 + 2^25 is 25.3125 degrees, written 2518.75000.
		clickImport();
		// the record without a position gives a log line but no track point
		assertEquals("#IGSTRK,20140222,112143,-2230.0000,N,-9000.0000,E,1,101.00*11\r\n"
				+ "#IGSTRK,20140222,112153,2518.75000,N,11230.0000,E,1,102.00*11\r\n", read("TRK"));
		// ENV speeds are in km/h: 5, 6.25 and 7.5 m/s times 3.6 give 18.0, 22.5 and 27.0.
		assertEquals("#IGSLOG,20140222,112133,120,80,18.0,0,180,0*11\r\n"
				+ "#IGSLOG,20140222,112143,121,81,22.5,0,181,0*11\r\n"
				+ "#IGSLOG,20140222,112153,122,82,27.0,0,182,0*11\r\n", read("ENV"));
		String[] sum = read("SUM").split("\r\n");
		assertEquals("#IGSLAP,-1,20140222,112133,20140222,112153,27.0,18.0,0,0,0,0,0,0,20.0,120.0,0,0,-1,3,0,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,0*11",
				sum[0]);
		assertEquals("#IGSSUM,2,1234567,20140222,112133,20140222,112153,0,0,0,0,27.0,18.0,122,121,0,0,0,0,20,120,0,0,0,2,0,0,0,0,0,0,0,0,0,0,0,0,0,0*11",
				sum[1]);
		RideInfo row = db.getOneRideInfo(NAME);
		assertEquals(0, row.HasRead);
		assertEquals(2, row.CreateType);
	}

	@Test
	public void damagedFitWritesNothingAndLeavesRow() throws Exception {
		FitFiles.damage(fit);
		clickImport();
		for (String kind : Arrays.asList("TRK", "SUM", "ENV"))
			assertFalse(kind, new File(history, kind + "/" + NAME + "." + kind.toLowerCase()).exists());
		RideInfo row = db.getOneRideInfo(NAME);
		assertEquals(1, row.HasRead);
		assertEquals(1, row.CreateType);
	}

	@Test
	public void fit2ListCollectsRecordTimestamps() throws Exception {
		ParserFit2List p = new ParserFit2List();
		p.doParse(fit.getPath());
		// SBPacket must hold each record's FIT timestamp followed by a comma, in record order.
		assertEquals(FitFiles.at(0).getTimestamp() + "," + FitFiles.at(10).getTimestamp() + ","
				+ FitFiles.at(20).getTimestamp() + ",", p.SBPacket);
	}
}
