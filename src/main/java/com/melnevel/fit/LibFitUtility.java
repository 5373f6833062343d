package com.melnevel.fit;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;

public class LibFitUtility {
	public final static long defSEC1989 = 631065600L;

	/**
	 * extract subpart of byte array
	 * 
	 * @param src
	 *            source
	 * @param pos
	 *            start point
	 * @param count
	 *            number of bytes
	 * @return sub array of byte
	 */
	public static byte[] getBytesSince(byte[] src, int pos, int count) {
		byte[] buff = new byte[count];
		// Throws if pos plus count runs past src, since nothing checks the bounds here.
		for (int i = pos; i < pos + count; i++) {
			buff[i - pos] = src[i];
		}
		return buff;
	}

	public static byte[] getBytesConcat(byte[] srca, byte[] srcb) {
		ByteBuffer bc = ByteBuffer.allocate(srca.length + srcb.length);
		bc.put(srca);
		bc.put(srcb);
		return bc.array();
	}

	/**
	 * convert a list of bytes to a byte array
	 * 
	 * @param src
	 *            list
	 * @return array of byte
	 */
	public static byte[] getByteArrayfromArrayList(final ArrayList<Byte> src) {
		byte[] buff = new byte[src.size()];
		for (int i = 0; i < src.size(); i++) {
			buff[i] = src.get(i);
		}
		return buff;
	}

	public static void splitPackageSend(byte[] buff, LibFitSendDecodec send) {
		// Number of eight-byte runs, rounded up: 20 bytes gives 3 runs of 8, 8 and 4, and an empty
		// buffer sends nothing.
		int cct = (int) Math.ceil((buff.length * 1.0) / (8 * 1.0));
		for (int i = 0; i < cct; i++) {
			if (i == cct - 1) {
				byte[] last = getBytesSince(buff, i * 8, buff.length - (i * 8));
				if (send != null)
					send.sendDecodec(last);
			} else {
				byte[] sss = getBytesSince(buff, i * 8, 8);
				if (send != null)
					send.sendDecodec(sss);
			}
		}
	}

	public static double getGeocoordinate(int coord) {
		// 2^31 units span 180 degrees, so 1073741824 gives 90.0.
		return (coord * 180.0) / 2147483648.0;
	}

	public static double getAltitude(int altitude) {
		// Units of 0.2 with a 500 offset: 2500 gives 0.0.
		return (altitude / 5.0) - 500.0;
	}

	public static Date getDateTime(long fitime) {
		// FIT seconds count from 1989-12-31 00:00 UTC (defSEC1989 in Unix seconds)
		return new Date((defSEC1989 + fitime) * 1000);
	}
}
