/*
 * Round-trips one ride between its per-kind history files (SUM, TRK and ENV under Data/History)
 * and a single GPX-style .igs file in TEMP. ParseFiles2igs reads the melnevel tree, ParseFit2igs
 * reads the gpslogger tree, and each writes TEMP/NAME.igs in its own tree. ParserXML reads an .igs
 * back and rewrites the three files, and the rewritten files must match the fixture strings byte
 * for byte. lay writes the fixture and creates the TEMP folder, which must exist before a
 * converter writes into it.
 */
package com.cn.melnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;

import com.cn.melnevel.calculate.ParseFiles2igs;
import com.cn.melnevel.calculate.ParseFit2igs;
import com.cn.melnevel.calculate.ParserXML;

@RunWith(RobolectricTestRunner.class)
public class IgsTest {
	/**
	 * The 14-digit start time plus a trailing 0; it matches the 20140222,112133 start in the
	 * fixture lines.
	 */
	static final String NAME = "201402221121330";
	/**
	 * One summary line and one lap line, CRLF-terminated. Exact bytes matter because the round
	 * trip compares whole strings.
	 */
	static final String SUM = "#IGSSUM,2,1234567,20140222,112133,20140222,112153,2230.0,9000.0,2518.75,11230.0,27.0,18.0,122,121,82,81,0,0,20,120,15,3,4,2,1,300,200,20.0,16.0,125,118,85,78,0,0,12,5,102.0*11\r\n"
			+ "#IGSLAP,1,20140222,112133,20140222,112153,27.0,18.0,122,121,82,81,0,0,20,120,15,3,4,2,1,300,200,20.0,16.0,125,118,85,78,0,0,12*11\r\n";
	/**
	 * The second fix uses S and W, which checks the signs in the export: 2518.75 S is 25° +
	 * 18.75′/60 = -25.3125, and 11230.0 W is 112° + 30′/60 = -112.5.
	 */
	static final String TRK = "#IGSTRK,20140222,112143,2230.0,N,9000.0,E,1,101.00*11\r\n"
			+ "#IGSTRK,20140222,112153,2518.75,S,11230.0,W,1,102.00*11\r\n";
	static final String ENV = "#IGSLOG,20140222,112133,120,80,18.0,0,0,0*11\r\n"
			+ "#IGSLOG,20140222,112143,121,81,22.5,21,0,0*11\r\n";
	/**
	 * The external storage root, refreshed before each test.
	 */
	File ext;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ext = Environment.getExternalStorageDirectory();
	}

	/**
	 * For example, file("melnevel", "SUM", "sum") is
	 * <storage>/melnevel/Data/History/SUM/201402221121330.sum. The parameter ext hides the field,
	 * so the field is reached as this.ext.
	 */
	private File file(String root, String kind, String ext) {
		return new File(this.ext, root + "/Data/History/" + kind + "/" + NAME + "." + ext);
	}

	private void lay(String root) throws Exception {
		for (String[] f : new String[][] { { "SUM", "sum", SUM }, { "TRK", "trk", TRK }, { "ENV", "env", ENV } }) {
			file(root, f[0], f[1]).getParentFile().mkdirs();
			Files.write(file(root, f[0], f[1]).toPath(), f[2].getBytes("UTF-8"));
		}
		// Only the folder is made; the converters create the .igs inside it.
		file(root, "TEMP", "igs").getParentFile().mkdirs();
	}

	private String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void exportedIgsReadsBackIntoTheRideFiles() throws Exception {
		lay("melnevel");
		new ParseFiles2igs().CreateXML(NAME, RuntimeEnvironment.getApplication());
		File igs = file("melnevel", "TEMP", "igs");
		String xml = read(igs);
		// The track name is the ride's start time, taken from NAME.
		assertTrue(xml, xml.contains("<name>2014/02/22 11:21:33</name>"));
		// Whitespace is stripped so that the converter's indentation does not matter, only the
		// point's signed coordinates, elevation and UTC time.
		assertTrue(xml, xml.replaceAll("\\s", "").contains("<trkptlat=\"-25.3125\"lon=\"-112.5\"><ele>102.00</ele><time>2014-02-22T11:21:53Z</time></trkpt>"));
		// The originals are deleted, and each delete must succeed, so the parse below has to
		// recreate them.
		for (String kind : new String[] { "SUM", "TRK", "ENV" })
			assertTrue(file("melnevel", kind, kind.toLowerCase()).delete());

		new ParserXML().doParse(igs.getPath());
		// The comparison is exact, including CRLF endings and the *11 suffix.
		assertEquals(TRK, read(file("melnevel", "TRK", "trk")));
		assertEquals(ENV, read(file("melnevel", "ENV", "env")));
		assertEquals(SUM, read(file("melnevel", "SUM", "sum")));
	}

	@Test
	public void logAndLapLinesCutShortDoNotStopTheExport() throws Exception {
		for (String root : new String[] { "melnevel", "gpslogger" }) {
			// Both trees get the same fixture, and then cut-short ENV and SUM lines are appended.
			lay(root);
			// split drops the empty fields at the end of a line
			Files.write(file(root, "ENV", "env").toPath(), (ENV + "#IGSLOG,20140222,112153,122,82,27.0,,,*11\r\n").getBytes("UTF-8"));
			// This lap line ends with empty fields.
			Files.write(file(root, "SUM", "sum").toPath(), (SUM + "#IGSLAP,2,20140222,112143,20140222,112153,27.0,18.0,122,121,82,81,0,0,20,120,15,3,4,2,1,300,200,20.0,16.0,125,118,85,78,,*11\r\n").getBytes("UTF-8"));
		}
		new ParseFiles2igs().CreateXML(NAME, RuntimeEnvironment.getApplication());
		new ParseFit2igs().CreateXML(NAME, RuntimeEnvironment.getApplication());
		for (String root : new String[] { "melnevel", "gpslogger" }) {
			// Each export must still be written to its closing tag; trim removes any trailing line
			// break.
			assertTrue(root, read(file(root, "TEMP", "igs")).trim().endsWith("</gpx>"));
		}
	}

	@Test
	public void eachConverterWritesASecondFileAsItsFirst() throws Exception {
		lay("melnevel");
		lay("gpslogger");
		ParseFiles2igs files2igs = new ParseFiles2igs();
		ParseFit2igs fit2igs = new ParseFit2igs();
		files2igs.CreateXML(NAME, RuntimeEnvironment.getApplication());
		fit2igs.CreateXML(NAME, RuntimeEnvironment.getApplication());
		String igs = read(file("melnevel", "TEMP", "igs")), fitIgs = read(file("gpslogger", "TEMP", "igs"));
		files2igs.CreateXML(NAME, RuntimeEnvironment.getApplication());
		fit2igs.CreateXML(NAME, RuntimeEnvironment.getApplication());
		assertEquals(igs, read(file("melnevel", "TEMP", "igs")));
		assertEquals(fitIgs, read(file("gpslogger", "TEMP", "igs")));

		ParserXML parser = new ParserXML();
		// Two passes with one ParserXML instance; each pass deletes the files and must rebuild
		// them identically.
		for (int i = 0; i < 2; i++) {
			for (String kind : new String[] { "SUM", "TRK", "ENV" })
				assertTrue(file("melnevel", kind, kind.toLowerCase()).delete());
			parser.doParse(file("melnevel", "TEMP", "igs").getPath());
			assertEquals(TRK, read(file("melnevel", "TRK", "trk")));
			assertEquals(SUM, read(file("melnevel", "SUM", "sum")));
		}
	}

	@Test
	public void fit2igsWritesTheSameIgsFromItsOwnFolders() throws Exception {
		lay("melnevel");
		new ParseFiles2igs().CreateXML(NAME, RuntimeEnvironment.getApplication());
		lay("gpslogger");
		new ParseFit2igs().CreateXML(NAME, RuntimeEnvironment.getApplication());
		// Apart from those two words, the gpslogger export must be identical to the melnevel
		// export built from the same fixture.
		assertEquals(read(file("melnevel", "TEMP", "igs")).replace("tracklog", "gpslogger").replace("Trackmaker", "GpsLogger"),
				read(file("gpslogger", "TEMP", "igs")));
	}
}
