/*
 * Runs CopyOfDecodeExample.main on files written by FitFiles, with stdout and stderr both captured
 * into buf, and compares the printed lines. One test decodes a valid activity. The other passes no
 * arguments, then a file with a broken CRC, then a file cut to 60 bytes.
 */
package com.cn.melnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.garmin.fit.examples.CopyOfDecodeExample;

/** The decode command on the plain JVM: it uses no Android classes. */
public class FitDecodeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	final PrintStream out = System.out;
	final PrintStream err = System.err;
	final ByteArrayOutputStream buf = new ByteArrayOutputStream();

	/**
	 * buf is not reset between calls, so within one test each result also holds the output of
	 * earlier calls. JUnit makes a new instance per test, so each test starts empty.
	 */
	private String run(String... args) {
		// the buffers are static and never cleared: one decode per JVM, as a command runs
		CopyOfDecodeExample.TrkSBPacket.setLength(0);
		CopyOfDecodeExample.EnvSBPacket.setLength(0);
		CopyOfDecodeExample.SumSBPacket.setLength(0);
		System.setOut(new PrintStream(buf, true));
		System.setErr(new PrintStream(buf, true));
		CopyOfDecodeExample.main(args);
		return buf.toString();
	}

	@After
	public void restore() {
		System.setOut(out);
		System.setErr(err);
	}

	@Test
	public void printsRecordsLapsAndSessions() throws Exception {
		File fit = FitFiles.writeActivity(tmp.newFile("ride.fit"));
		String[] lines = run(fit.getPath()).split("\r?\n");
		assertEquals("Decoded FIT file " + fit.getPath() + ".", lines[1]);
		String t1 = FitFiles.at(10).toString();
		// The first record has no position, so the first track line is at 10 s. South and west are
		// printed as positive semicircles with a letter: -2^28 becomes 268435456,S and -2^30
		// becomes 1073741824,W.
		assertEquals("#IGSTRK," + t1 + "," + t1 + ",268435456,S,1073741824,W,1,101.0*11", lines[3]);
		assertEquals("#IGSLOG," + t1 + "," + t1 + ",121,81,6.25,0,181,0*11", lines[6]);
		assertTrue(lines[8], lines[8].startsWith("#IGSLAP,-1,"));
		assertTrue(lines[9], lines[9].startsWith("#IGSSUM,2,1234,"));
		assertEquals(10, lines.length);
	}

	@Test
	public void usageAndDamagedFilesAreReported() throws Exception {
		assertTrue(run().contains("Usage: java -jar DecodeExample.jar <filename>"));
		File fit = FitFiles.damage(FitFiles.writeActivity(tmp.newFile("bad.fit")));
		try {
			run(fit.getPath());
			throw new AssertionError("no error for " + fit);
		} catch (RuntimeException e) {
			assertEquals("FIT file integrity failed.", e.getMessage());
		}
		File cut = tmp.newFile("cut.fit");
		Files.write(cut.toPath(), Arrays.copyOf(Files.readAllBytes(FitFiles.writeActivity(tmp.newFile("ok.fit")).toPath()), 60));
		String said = run(cut.getPath());
		// The cut file yields a decode error instead of a decoded line. The assertFalse holds
		// because neither earlier call in this test printed a decoded line either.
		assertTrue(said, said.contains("Exception decoding file: FIT decode error"));
		assertFalse(said, said.contains("Decoded FIT file"));
	}
}
