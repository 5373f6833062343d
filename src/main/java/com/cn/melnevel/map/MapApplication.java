/*
 * Initialises the Universal Image Loader singleton with its default configuration when the process
 * starts, and exposes it through the static mImageLoader field.
 */
package com.cn.melnevel.map;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MapApplication extends Application {
	public static ImageLoader mImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
	}
}
