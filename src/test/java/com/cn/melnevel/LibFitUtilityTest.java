/*
 * Checks LibFitUtility's packet splitting and its conversions from FIT units. 20 bytes split into
 * runs of 8, 8 and 4, and an empty buffer gives no run. -(2^30) semicircles are -90°, because 2^31
 * semicircles make 180°. A stored altitude of 3000 is 100 m, from 3000/5 − 500.
 */
package com.cn.melnevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.garmin.fit.DateTime;
import com.melnevel.fit.LibFitUtility;

public class LibFitUtilityTest {

	@Test
	public void splitPackageSendHandsOnRunsOfAtMostEightBytes() {
		final List<byte[]> runs = new ArrayList<byte[]>();
		byte[] buff = new byte[20];
		for (int i = 0; i < buff.length; i++)
			buff[i] = (byte) i;
		LibFitUtility.splitPackageSend(buff, runs::add);
		assertEquals(3, runs.size());
		assertArrayEquals(new byte[] { 8, 9, 10, 11, 12, 13, 14, 15 }, runs.get(1));
		assertArrayEquals(new byte[] { 16, 17, 18, 19 }, runs.get(2));
		runs.clear();
		LibFitUtility.splitPackageSend(new byte[0], runs::add);
		assertEquals(0, runs.size());
	}

	@Test
	public void coordinateAltitudeAndDateFollowTheFitUnits() {
		assertEquals(-90.0, LibFitUtility.getGeocoordinate(-(1 << 30)), 0);
		assertEquals(100.0, LibFitUtility.getAltitude(3000), 0);
		// seconds since the FIT epoch, 1989-12-31 00:00 UTC, as the FIT SDK counts them
		assertEquals(new DateTime(762002493L).getDate(), LibFitUtility.getDateTime(762002493L));
	}
}
