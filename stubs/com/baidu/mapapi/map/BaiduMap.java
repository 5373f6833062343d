// Stand-in for the Baidu map SDK: keeps the map's status, location point and overlays;
// a snapshot is the MapView drawn into a bitmap, delivered later on the main thread.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

public class BaiduMap {
	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	public final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	public boolean myLocationEnabled;
	public MyLocationData myLocationData;
	private MapStatus status = new MapStatus(null, 0);
	private final MapView view;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
	}

	/**
	 * Applies the change at once, whereas the real SDK animates it over time.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void clear() {
		overlays.clear();
	}

	public void snapshot(final SnapshotReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
						Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(b));
				callback.onSnapshotReady(b);
			}
		});
	}
}
