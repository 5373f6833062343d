package com.cn.melnevel;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.garmin.fit.DateTime;
import com.garmin.fit.FileEncoder;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.Fit;
import com.garmin.fit.LapMesg;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;

/**
 * Writes a small FIT activity with the FIT SDK's own encoder: file_id, three records 10 s apart
 * with power (the first before a GPS fix, so without position, the second south/west), a lap
 * climbing 3 m and a session. The ride starts at
 * 2014-02-22 11:21:33 in the JVM's zone, the zone the app formats FIT times in.
 */
public class FitFiles {

	public static Date start() throws Exception {
		return new SimpleDateFormat("yyyyMMddHHmmss").parse("20140222112133");
	}

	public static DateTime at(int seconds) throws Exception {
		DateTime t = new DateTime(start());
		t.add(seconds);
		return t;
	}

	public static File writeActivity(File f) throws Exception {
		f.getParentFile().mkdirs();
		FileEncoder enc = new FileEncoder(f, Fit.ProtocolVersion.V1_0);
		FileIdMesg id = new FileIdMesg();
		id.setType(com.garmin.fit.File.ACTIVITY);
		id.setTimeCreated(at(0));
		enc.write(id);
		// semicircles: 2^28 = 22.5 deg, 2^30 = 90 deg, 2^25 = 2.8125 deg
		int[][] pos = { null, { -(1 << 28), -(1 << 30) }, { (1 << 28) + (1 << 25), (1 << 30) + (1 << 28) } };
		for (int i = 0; i < 3; i++) {
			RecordMesg r = new RecordMesg();
			r.setTimestamp(at(i * 10));
			if (pos[i] != null) {
				r.setPositionLat(pos[i][0]);
				r.setPositionLong(pos[i][1]);
			}
			r.setSpeed(5f + i * 1.25f);
			r.setHeartRate((short) (120 + i));
			r.setCadence((short) (80 + i));
			r.setAltitude(100f + i);
			r.setPower(180 + i);
			enc.write(r);
		}
		LapMesg lap = new LapMesg();
		lap.setStartTime(at(0));
		lap.setTimestamp(at(20));
		lap.setTotalTimerTime(20f);
		lap.setTotalDistance(120f);
		lap.setAvgSpeed(5f);
		lap.setMaxSpeed(7.5f);
		lap.setTotalAscent(3);
		enc.write(lap);
		SessionMesg s = new SessionMesg();
		s.setStartTime(at(0));
		s.setTimestamp(at(20));
		s.setTotalDistance(120.5f);
		s.setAvgSpeed(5f);
		s.setMaxSpeed(7.5f);
		s.setAvgHeartRate((short) 121);
		s.setMaxHeartRate((short) 122);
		s.setTotalAscent(2);
		s.setTotalMovingTime(20.9f);
		enc.write(s);
		enc.close();
		return f;
	}

	/** Flips one byte inside the data, so the file's CRC no longer holds. */
	public static File damage(File f) throws Exception {
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			raf.seek(raf.length() / 2);
			int b = raf.read();
			raf.seek(raf.length() / 2);
			raf.write(b ^ 0xFF);
		}
		return f;
	}
}
