/*
 * Downloads the file named by the apkUrl extra into the downloadDir extra on a worker thread, then
 * stops the service.
 */
package com.cn.melnevel.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cn.melnevel.util.HttpUtil;

/**
 * 下载更新文件：从服务器的apkUrl下载到downloadDir
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String downloadDir = intent.getStringExtra("downloadDir");
		final String apkUrl = intent.getStringExtra("apkUrl");
		new Thread(new Runnable() {
			public void run() {
				try {
					new File(downloadDir).mkdirs();
					// Example: apkUrl "/apk/app.apk" is saved as downloadDir/app.apk and fetched
					// from HttpUtil.BASE_URL + "apk/app.apk"; one leading slash is dropped.
					File file = new File(downloadDir, apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
					InputStream in = new URL(HttpUtil.BASE_URL + apkUrl.replaceFirst("^/", "")).openStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					Log.e("UpdateService", "download failed", e);
				}
				// stopSelf(startId) stops the service only if no later start request has arrived.
				// It runs after a success and after a logged failure alike.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}
}
