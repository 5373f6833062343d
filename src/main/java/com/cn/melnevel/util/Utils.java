/*
 * Static helpers for screen size and density read from the window manager, and for formatting or
 * parsing dates with a fixed fallback date. It can also check whether a path under external
 * storage exists, and it can look for a file whose numeric name is shifted by a list of offsets.
 */
package com.cn.melnevel.util;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
	
	
	public static  int getScreenWidth(Context context)
	{
	     WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	     Display display = wm.getDefaultDisplay();
	     int width = display.getWidth();
	    return width;
	}
	public static  int getScreenHeight(Context context)
	{
	     WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	     Display display = wm.getDefaultDisplay();
	     int height = display.getHeight();
	    return height;
	}
	/**
	 * 获取屏幕的密度
	 *
	 * @return
	 */
	public static float getScreenDensity(Context context) {
		// Any exception while reading the display metrics yields a density of 1.0.
		try {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			windowmanager.getDefaultDisplay().getMetrics(dm);
			return dm.density;
		} catch (Exception ex) {
			return 1.0f;
		}
	}
	/**
     * 按格式格式化日期，失败时使用默认日期
     *
     * @param myDate
     * 时间
     * @param strFormat
     * 时间格式
     * @param ModifyType 未使用
     * @return
     */
    public static String  getModifyDate(Date myDate, String strFormat, int ModifyType) {
        if (strFormat == null) {
            strFormat = "yyyyMMddHHmmss";
        }
        // The pattern is compiled outside the try, so an invalid pattern throws to the caller
        // instead of falling back.
        SimpleDateFormat DateFormat = new SimpleDateFormat(strFormat);
        try {
        	 return DateFormat.format(myDate);
        } catch (Exception e) {
        	 // Any formatting failure, such as a null date, yields 1900-01-01 01:01:01 rendered in
        	 // the caller's pattern.
        	 return DateFormat.format(StringToDate("19000101010101", null));
        }
    }
    public static Date getModifyDate(String myDate, String strFormat, int ModifyType) {
        if (strFormat == null) {
            strFormat = "yyyyMMddHHmmss";
        }
        SimpleDateFormat DateFormat = new SimpleDateFormat(strFormat);
        try {
        	 return DateFormat.parse(myDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when parsing fails; the same fixed 1900 date is returned.
        return  StringToDate("19000101010101", null);
    }
	public static Date StringToDate(String dateStr, String formatStr)
	{
		if (formatStr == null) {
			formatStr = "yyyyMMddHHmmss";
		}
		SimpleDateFormat DateFormat = new SimpleDateFormat(formatStr);
		Date time = null;
		try {
			time = DateFormat.parse(dateStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when parsing fails, unlike getModifyDate, which substitutes the fallback date.
		return time;
	}
	
	
	/**
	 * 判断SD卡上的文件是否存在
	 * @param sdcardPath
	 * @return
	 */
	public static boolean isFileExists(String sdcardPath){
	
		// The argument is appended directly to the storage root, so it must begin with a
		// separator.
		String fileFullPath = Environment.getExternalStorageDirectory().getPath() + sdcardPath;
		File file = new File(fileFullPath);
		return file.exists();
	}
	
	/**
	 * 获取相近的文件名
	 */
	public static String  getSimilarTimeZoneFile(String filePath,String pureName,String extensionName,long[] diffTimeZone){
		
		String fullFileName = "";
		// pureName must be a decimal long or this throws NumberFormatException.
		long fname = Long.parseLong(pureName);
		// An exact match returns the original name before any offset is tried.
		if(isFileExists(filePath + "/" + pureName + extensionName)){
			return pureName;
		}
		
		for (long s : diffTimeZone) {
			
			// Offsets are added as plain integers in array order and the first existing file wins,
			// e.g. 20140101120000 with {3600, -3600} tries 20140101123600 then 20140101116400.
			String filename = filePath + "/" + (fname + s) + extensionName;
			if(isFileExists(filename)){
				fullFileName = ""+ (fname + s);
				return   fullFileName;
			}
		}return  fullFileName;
	}
	
	public static void showToast(Context ctx, String mesg){
		Toast.makeText(ctx, mesg, Toast.LENGTH_LONG).show();
	}
}
