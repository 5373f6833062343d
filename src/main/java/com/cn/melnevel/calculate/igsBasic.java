/*
 * Static helpers convert the text forms of times, coordinates and distances, and test for a
 * substring. The DateTransform overloads either cut fixed character positions out of compact
 * yyyyMMddHHmmss text or reparse it through SimpleDateFormat patterns. The two LatLonTransform
 * methods convert decimal degrees to and from degrees-and-minutes packed as DDMM.mmmm. matchString
 * relies on calculateK building its fallback table with the same one-based indexing. No state is
 * kept between calls.
 */
package com.cn.melnevel.calculate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class igsBasic {

	/**
	 * 日期转换
	 * 
	 * @param StrDate
	 *            日期字符串
	 * @param DesStrTime
	 *            目的字符串
	 * */
	public static void DateTransform(String StrDate, String[] DesStrTime) {
		String tempString = "";

		// 正则表达式去掉日期字符串中的字符T、Z、-和:
		tempString = StrDate.replaceAll("T|Z|\\-|\\:", "");
		// After stripping, text shaped yyyy-MM-ddTHH:mm:ssZ becomes yyyyMMddHHmmss, so the first 8
		// characters are the date and the next 6 the time. Shorter input throws
		// StringIndexOutOfBoundsException, and DesStrTime needs at least two slots.
		DesStrTime[0] = tempString.substring(0, 8); // 日期
		DesStrTime[1] = tempString.substring(8,14); // 时间
	}

	/**
	 * 日期转换（转换后是2段日期）
	 * 
	 * @param StrDate
	 *            日期字符串
	 * @param SrcTransType
	 *            日期转换类型
	 * @param DesTransType1
	 *            日期转换类型1
	 * @param DesTransType2
	 *            日期转换类型2
	 * @param DesStrTime
	 *            目的字符串
	 * */
	public static void DateTransform(String StrDate, String SrcTransType,
			String DesTransType1, String DesTransType2, String[] DesStrTime) {
		String tempString = "";
		Date tempdate = null;

		// T and Z become spaces so SrcTransType can use a space between date and time. parse reads
		// only as far as the pattern needs, so the trailing space left by Z does not stop it.
		tempString = StrDate.replace('T', ' ').replace('Z', ' ');
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(SrcTransType,
					Locale.getDefault());

			try {
				tempdate = sdf.parse(tempString);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// If parsing failed, tempdate is still null, so format throws here and the outer catch
			// leaves both DesStrTime entries as they were.
			sdf = new SimpleDateFormat(DesTransType1, Locale.getDefault());
			DesStrTime[0] = sdf.format(tempdate); // 日期

			sdf = new SimpleDateFormat(DesTransType2, Locale.getDefault());
			DesStrTime[1] = sdf.format(tempdate); // 时间

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 经纬度转换
	 * 
	 * @param LatLon
	 *            输入的经度或纬度(字符串格式)
	 * */
	public static String LatLonTransform(String LatLon) {
		int Temp2;
		double temp;

		temp = Double.parseDouble(LatLon);
		// The cast truncates toward zero, so Temp2 is the whole degrees and temp - Temp2 the
		// fraction, with the same sign for negative input.
		Temp2 = (int) temp;
		// Packs degrees*100 plus minutes: 31.5 gives 3100 + 0.5*60 = 3130.0. Scaling by 100000 and
		// rounding keeps five decimals.
		temp = (Double.valueOf(
				(Double.valueOf(Temp2 * 100) + (Double.valueOf(temp - Temp2) * 60)))
				.doubleValue() * 100000);

		return Double.toString((Math.round(temp)) / 100000.0);
	}

	/**
	 * 经纬度转换
	 * 
	 * @param LatLon
	 *            输入的经度或纬度(double格式)
	 * */
	public static String LatLonTransform(double LatLon, String Flag,
			byte LatLonFlag) {
		int Temp1;
		double temp = LatLon;

		// The cast applies before the division, so this is integer division: 3130.0 gives 31 whole
		// degrees.
		Temp1 = (int) LatLon / 100;
		// The remaining minutes over 60 give the fraction: (3130.0 - 3100) / 60 = 0.5, so the
		// result is 31.5.
		temp = ((double) Temp1 + ((LatLon - 100 * (double) Temp1) / 60.0));

		// Flag 1 treats the value as latitude and negates it for S, and flag 2 treats it as
		// longitude and negates it for W. Any other flag keeps the sign and never reads Flag.
		if (1 == LatLonFlag) {
			if (Flag.equals("S")) {
				temp = -temp;
			}
		} else if (2 == LatLonFlag) {
			if (Flag.equals("W")) {
				temp = -temp;
			}
		}

		return Double.toString(Math.round((temp) * 1000000) / 1000000.0);
	}

	/**
	 * 日期转换
	 * 
	 * @param StrDate
	 *            日期字符串
	 * @param DesTransType
	 *            日期转换类型
	 * */

	public static String DateTransform(String StrDate, String DesTransType) {

		// StrDate must hold at least 14 characters in yyyyMMddHHmmss order. DesTransType is only
		// compared, never applied as a pattern.
		StringBuffer Packet = new StringBuffer();
		// Only this exact text, trailing space included, selects the yyyy-MM-ddTHH:mm:ssZ shape.
		// Any other value yields yyyy/MM/dd HH:mm:ss.
		if (DesTransType.equals("yyyy-MM-dd HH:mm:ss ")) {
			Packet.append(StrDate.substring(0, 4)).append("-")
					.append(StrDate.substring(4, 6)).append("-")
					.append(StrDate.substring(6, 8)).append("T")
					.append(StrDate.substring(8, 10)).append(":")
					.append(StrDate.substring(10, 12)).append(":")
					.append(StrDate.substring(12, 14)).append("Z");
		} else {
			Packet.append(StrDate.substring(0, 4)).append("/")
					.append(StrDate.substring(4, 6)).append("/")
					.append(StrDate.substring(6, 8)).append(" ")
					.append(StrDate.substring(8, 10)).append(":")
					.append(StrDate.substring(10, 12)).append(":")
					.append(StrDate.substring(12, 14));
		}
		return Packet.toString();

	}

	/**
	 * 日期转换
	 * 
	 * @param StrDate
	 *            日期字符串
	 * @param SrcTransType
	 *            日期转换类型
	 * @param DesTransType
	 *            日期转换类型2
	 * */
	public static String DateTransform(String StrDate, String SrcTransType,
			String DesTransType) {

		String temp = "";
		Date tempdate = null;
		SimpleDateFormat sdf = new SimpleDateFormat(SrcTransType,
				Locale.getDefault());

		try {
			tempdate = sdf.parse(StrDate);
		} catch (ParseException e) {
			e.printStackTrace();
			// an unparsable date gives the empty text
			return temp;
		}
		SimpleDateFormat sdf1 = new SimpleDateFormat(DesTransType,
				Locale.getDefault());
		temp = sdf1.format(tempdate);
		// This pattern ends in a space, so replacing every space with T gives ...ssT. Cutting the
		// last character and appending Z yields yyyy-MM-ddTHH:mm:ssZ.
		if (DesTransType.equals("yyyy-MM-dd HH:mm:ss ")) {
			temp = temp.replace(' ', 'T');
			temp = temp.substring(0, temp.length() - 1);
			temp = temp + "Z";
		}

		return temp;
	}

	/**
	 * Reports whether mode occurs anywhere in target, by KMP search. The filler character makes
	 * indices start at 1, so mi == 0 can mean no prefix matched and the target index should
	 * advance. mode must be non-empty, since calculateK writes K[1].
	 */
	public static boolean matchString(String target, String mode) {
		int ti = 1;// 主串中的指针
		int mi = 1;// 模式串中的指针

		// 将target与mode的头部添加相同的字符,避免复杂的条件判断
		char c = 'x';
		String newTarget = c + target;
		String newMode = c + mode;

		// 计算next
		int[] K = calculateK(mode);

		while (ti <= target.length() && mi <= mode.length()) {
			if (mi == 0 || newTarget.charAt(ti) == newMode.charAt(mi)) { // 第一次匹配失败K[1]=0或者匹配成功
				ti++;
				mi++;
			} else {
				// On a mismatch only the pattern index falls back, so the target is scanned once
				// without backing up.
				mi = K[mi]; // mi退到合适位置
			}

		}
		// mi past the end of mode means every pattern character matched. An empty target with a
		// non-empty mode returns false.
		return mi > mode.length(); // 匹配成功
	}

	/**
	 * K[i] is where matching resumes in mode after a mismatch at one-based position i, and 0 means
	 * move on to the next target character. For abab the table is 0,0,1,1,2, with index 0 unused.
	 */
	private static int[] calculateK(String mode) {// 计算next
		int i = 1;// 后缀的指针
		int j = 0;// 前缀的指针
		mode = "x" + mode;
		int[] K = new int[mode.length()]; // next数组的长度与加前缀后的模式串长度一致
		K[1] = 0;
		while (i < mode.length() - 1) {
			if (j == 0 || mode.charAt(i) == mode.charAt(j)) { // j为0或字符相同时，i和j同时前进
				i++;
				j++;
				K[i] = j; // 计算next
			} else {
				j = K[j]; // j退到合适位置
			}
		}
		return K;
	}

	/**
	 * A start that is not before the end, or any parse failure, leaves tempDate at 0 and returns
	 * the empty string.
	 */
	public static String SetSumTravelTime(String StartTime, String EndTime,
			String SrcTransType) {
		String SumTravelTime = "";

		Date StartDate = null, EndDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat(SrcTransType,
				Locale.getDefault());

		long tempDate = 0;
		try {
			StartDate = sdf.parse(StartTime);
			EndDate = sdf.parse(EndTime);
			tempDate = (EndDate.getTime() - StartDate.getTime()) / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (tempDate > 0) {
			// Hours do not wrap at 24: 3725 seconds gives 01:02:05 and 90000 seconds gives
			// 25:00:00.
			SumTravelTime = String.format("%1$02d:%2$02d:%3$02d",
					tempDate / 3600, (tempDate % 3600) / 60, tempDate % 60);
		}
		return SumTravelTime;
	};

	public static String TransformDist(String CyclingDist) {

		float Dist = 0.0f;
		String tCyclingDist = "";
		// Non-integer text throws NumberFormatException.
		int tDist = Integer.parseInt(CyclingDist);
		if (tDist >= 1000) {
			// Rounds to tenths of a kilometre: 12345 gives round(123.45) = 123, then 12.3, shown
			// as 12.3 km.
			Dist = Math.round(tDist / 100.0) / 10.0f;
			tCyclingDist = String.valueOf(Dist) + " km";
		} else {
			// Below 1000 the input text is reused as is, so 950 becomes 950 m.
			tCyclingDist = CyclingDist + " m";
		}
		return tCyclingDist;
	}
}
