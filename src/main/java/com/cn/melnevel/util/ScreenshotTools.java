/*
 * Builds a shareable image and hands it to an email app. It cuts a strip off the bottom of the
 * activity's window and stacks three images top to bottom: a header drawable center-cropped to
 * screen width, the map capture PNG read from external storage, and that strip. The result is
 * written to a fixed PNG under external storage. A send chooser is then opened with that file
 * attached. The public entry points check free space first, and all steps share the static path
 * fields.
 */
package com.cn.melnevel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.Toast;

import com.cn.melnevel.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏并发邮件工具
 */

public class ScreenshotTools{
	public static final int SEND_EMAIL = 0X01;
	/**
	 * Free-space threshold in KB; getAvailableSDcard passes only when the measured size is
	 * strictly greater than this.
	 */
	public static long minSizeSDcard = 50;//手机SDcard最小剩余量 KB

	public static String filePath =Environment.getExternalStorageDirectory()+"/IGPCache";
	/**
	 * Map capture that takeScreenShot decodes and places between the header and the window strip.
	 */
	private static String mapfilepath =Environment.getExternalStorageDirectory()+"/BaiduMapSdk/capture.png";
	public static String fileName = "temp.png";
	/**
	 * Computed once at class initialization from the initial filePath and fileName, so reassigning
	 * either later does not change it, and savePic would then write somewhere else than the file
	 * that gets attached.
	 */
	public static String detailPath = filePath + File.separator + fileName;


	/**
	* @description 发送邮件到指定的邮箱
	* @param context上下问环境
	* @param address地址
	* @param subject主体
	* @param body主体
	* @param filePath路径
	 */
	private static void sendEmail(Context context, String[] address, String subject, String body, String filePath){
		// Each extra is added only for a non-null argument; the PNG MIME type is set only when a
		// file is attached.
		Intent email = new Intent(Intent.ACTION_SEND);
		if (address != null) {
			email.putExtra(Intent.EXTRA_EMAIL, address);// 收件人  
		}
		if (subject != null) {
			email.putExtra(Intent.EXTRA_SUBJECT, subject);// 邮件标题 
		}
		if (body != null) {
			email.putExtra(Intent.EXTRA_TEXT, body);// 邮件内容  
		}
		if (filePath != null) {
			email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));// 添加附件
			email.setType("image/png");// 发送格式
		}
		// 调用系统的邮件系统
		context.startActivity(Intent.createChooser(email, "请选择发送软件"));
	}
	
	/**
	 * @description     截取屏幕底部指定高度，并与页眉、地图截图拼接
	 * @param activity
	 * @return
	 */
	private static Bitmap takeScreenShot(Activity activity , int hight) {  
		// 先设置RootView  
		View view = activity.getWindow().getDecorView();
		// The decor view's drawing cache supplies the full-window bitmap that the bottom strip is
		// cut from.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();  
		Bitmap b1 = view.getDrawingCache();   
		// 获取状态栏高度  
		Rect frame = new Rect(); 
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is the status bar height; it is only logged here.
		int statusBarHeight = frame.top;  

		System.out.println(statusBarHeight);

		// 获取屏幕长和高  
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight(); 

		// 截取底部指定高度  
		Bitmap b = Bitmap.createBitmap(b1, 0, b1.getHeight()-hight, width, hight);  
		// The strip was taken as rows from cacheHeight-hight to the bottom, e.g. cache 1920 tall
		// and hight 600 gives rows 1320..1919, and it is cut before the cache it comes from is
		// destroyed.
		view.destroyDrawingCache();  
		Bitmap bm = BitmapFactory.decodeFile(mapfilepath);
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.shareheader);
		
		// Centers the crop: a 1200-wide header on a 1080-wide screen gives headerstart 60, keeping
		// columns 60..1139; a header narrower than the screen makes this negative and the branch
		// is skipped.
		int headerstart = (bitmap.getWidth()-width)/2;
		int headerstartY = 0;
		if(headerstart >= 0 ){
			Bitmap addheaderbm = Bitmap.createBitmap(bitmap, headerstart, headerstartY, width, bitmap.getHeight());
			// Stacks header over map, then that pair over the window strip.
			addheaderbm = ScreenshotTools.add2Bitmap(addheaderbm, bm);
			bm = ScreenshotTools.add2Bitmap(addheaderbm, b);	
		}
		
		// When the header branch is skipped, this is the decoded map capture alone.
		return bm;  
	}
	
	/**
	 * @description 保存临时图片
	 */
	private static void savePic(Bitmap b, String filePath, String fileName) {   
		File f = new File(filePath);
		if (!f.exists()) {
			// mkdir creates only the last directory level, so the parent must already exist.
			f.mkdir();
		}
		FileOutputStream fos = null;   

		try {
			// The same file name is reused, so each save replaces the previous image; the quality
			// argument is ignored for PNG.
			fos = new FileOutputStream(filePath+File.separator+fileName);
			if (null != fos) {
				b.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {  
			// Failures are only printed, so the email is still sent with whatever file exists at
			// detailPath.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @description 截图并直接发送邮件
	 * @param contextv上下文环境
	 * @param activity
	 * @return
	 */
	public static void takeScreenShotToEmail(Context context,Activity activity, int hight) {
		//检查SD卡剩余空间
		if (getAvailableSDcard(context)) {
			//截屏
			Bitmap bm = takeScreenShot(activity ,hight);
			savePic(bm, filePath, fileName);
			// detailPath names the file savePic just wrote, as long as filePath and fileName keep
			// their initial values.
			sendEmail(context, null, null ,null, detailPath); 
		}  
	}

	/**
	 * @description 传入地址 截屏并直接发送邮件
	 * @param context上下文
	 * @return
	 */
	public static void takeScreenShotToEmail(Context context,Activity activity, int hight, String[] address, String subject, String body) {
		//检查SD卡剩余空间
		if (getAvailableSDcard(context)) {
			//截屏
			Bitmap bm = takeScreenShot(activity,hight);
			savePic(bm, filePath, fileName);
			// Same flow as the overload above, but recipients, subject and body are passed
			// through; null ones are simply left out of the intent.
			sendEmail(context, address, subject, body, detailPath); 
		}  
	}

	/**
	 * @description 检查SD卡剩余空间
	 * @param context上下问
	 * @return可用容量是否达标
	 */
	public static boolean  getAvailableSDcard(Context context) {
		// Only a mounted external storage state counts; every other state shows the insert-card
		// toast.
		boolean sdcardExist = Environment.getExternalStorageState()   
				.equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
		System.out.println("+++"+ sdcardExist);
		if(sdcardExist) {                             
			File path = Environment.getExternalStorageDirectory();       
			StatFs stat = new StatFs(path.getPath());       
			long blockSize = stat.getBlockSize();       
			long availableBlocks = stat.getAvailableBlocks(); 
			// Bytes are multiplied in long before dividing, e.g. 12800 blocks × 4096 bytes / 1024
			// = 51200 KB.
			long SDcardSize = availableBlocks * blockSize / 1024;   

			if (SDcardSize > minSizeSDcard) {
				System.out.println("SDcardSize:::" + minSizeSDcard + "KB");
				return true;
			}else{
				// Both failure paths show a toast, so callers need not report the reason
				// themselves.
				Toast.makeText(context, "SD卡空间不足", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			Toast.makeText(context, "请在使用转发功能之前插入SD卡", Toast.LENGTH_SHORT).show();
			return false;
		} 
	}

	/**
	 *@description 合并上下2个Bitmap  
	 */
	private static Bitmap add2Bitmap(Bitmap first, Bitmap second) {
		
		// Width comes from first; second is drawn at x=0 under it, e.g. 1080×200 over 1080×900
		// gives 1080×1100, and a wider second is clipped at the right.
		int height = first.getHeight() +second.getHeight();
		Bitmap result = Bitmap.createBitmap(first.getWidth(), height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(first, 0, 0, null);
		canvas.drawBitmap(second, 0, first.getHeight(), null);
		return result;
	}
}
