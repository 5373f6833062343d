/*
 * Shows one recorded ride on a Baidu map with its summary figures, and can capture the map as an
 * image. onCreate gets track and summary file names from the "filename" extra through
 * Utils.getSimilarTimeZoneFile and parses both with the FileParse passed in the intent. It then
 * draws the track with start and end markers, sets zoom and centre from the track's bounding box
 * and fills the text views, or falls back to BlankMap when data is missing. createThumb and
 * createBaidumapSnap store a callback in snapCallback and request a snapshot; onSnapshotReady
 * writes the PNG and then calls that callback. The Sharp methods pass the lltprint height to
 * ScreenshotTools.
 */
package com.cn.melnevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.cn.melnevel.R;
import com.cn.melnevel.calculate.FileParse;
import com.cn.melnevel.util.ScreenshotTools;
import com.cn.melnevel.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DetailMapActivity extends Activity implements BaiduMap.SnapshotReadyCallback {

	private static final String LTAG = DetailMapActivity.class.getSimpleName();
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	public TextView txttime;
	public TextView txtSumRange;
	public TextView txtspeed;
	public TextView txtaspeed;
	public TextView txtRange;
	FileParse FParse;
	private LinearLayout lltprint;

	/**
	 * Single shared slot read by onSnapshotReady; whichever of createThumb or createBaidumapSnap
	 * ran last decides who is told about the next snapshot.
	 */
	BaidumapSnap snapCallback = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	    	super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_detail_map);
	        txttime = (TextView)findViewById(R.id.txttime);
	        txtSumRange = (TextView)findViewById(R.id.txtSumRange);
	        txtspeed = (TextView)findViewById(R.id.txtspeed);
	        txtaspeed = (TextView)findViewById(R.id.txtaspeed);
	        txtRange = (TextView)findViewById(R.id.txtRange);
	        mMapView = (MapView)findViewById(R.id.bmapView);
	        lltprint = (LinearLayout)findViewById(R.id.lltprint);
	        
	        Intent intent = getIntent();
	        mBaiduMap = mMapView.getMap();
			// Without a file name there is nothing to look up, so only the zeroed fields are
			// shown.
			if (intent.getStringExtra("filename")==null) {
	        	BlankMap();		
	        }else{
	        	String ff = intent.getStringExtra("filename");
	        	long[] zones = new long[1];
	        	zones[0] = 1200000L;//ms
	        	// The same 1,200,000 ms window is used for both lookups, and the extension is
	        	// appended again to each returned name when parsing.
	        	String trkfile = Utils.getSimilarTimeZoneFile("/melnevel/Data/History/TRK", ff, ".trk", zones);
	        	String sumfile = Utils.getSimilarTimeZoneFile("/melnevel/Data/History/SUM", ff, ".sum", zones);
	        	try {
	        			// A missing extra makes the next call throw, and a wrong type throws here;
	        			// either way the exception is only logged and the check below falls back
	        			// to BlankMap.
	        			FParse=(FileParse) intent.getSerializableExtra("FileParse");
	        		
						FParse.ParseFiles("/melnevel/Data/History/TRK", trkfile+".trk", getApplication(),(byte)1);
						FParse.ParseFiles("/melnevel/Data/History/SUM", sumfile+".sum", getApplication(),(byte)1);
						
					} catch (Exception e) {
						Log.e("OpenMap", e.getMessage());
					}
					// A line needs at least two points and a parsed summary. Without them, the
					// summary fields are reset to zero instead.
					if (FParse!=null && FParse.Trks!=null && FParse.Trks.size()>=2 && FParse.Suminfo!=null) {
			        	CoordinateConverter converter = new CoordinateConverter();
			        	converter.from(CoordinateConverter.CoordType.GPS); 
			        	
			        	List<LatLng> linePoints = new ArrayList<LatLng>();
			        	// The bounding box is taken over the raw GPS coordinates, while each point
			        	// is converted to Baidu coordinates for drawing.
			        	double maxlat = 0, maxlon = 0, minlat = 10000000, minlon = 10000000;
			        	for (int i=0; i<FParse.Trks.size(); i++){
			        		if (FParse.Trks.get(i).Latitude>maxlat){
			        			maxlat=FParse.Trks.get(i).Latitude;
			        		}
			        		if (FParse.Trks.get(i).Longitude>maxlon){
			        			maxlon=FParse.Trks.get(i).Longitude;
			        		}
			        		if (FParse.Trks.get(i).Latitude<minlat){
			        			minlat=FParse.Trks.get(i).Latitude;
			        		}
			        		if (FParse.Trks.get(i).Longitude<minlon){
			        			minlon=FParse.Trks.get(i).Longitude;
			        		}
			        		LatLng linePoint = new LatLng(FParse.Trks.get(i).Latitude, FParse.Trks.get(i).Longitude);
				        	// 将GPS设备采集的原始GPS坐标转换成百度坐标
				        	linePoints.add(fromWgs84ToBaidu(linePoint));
			        	}
			        	//计算轨迹外包矩形对角线的距离
			        	float[] distResults = {0, 0, 0};
			        	// Element 0 receives the distance in metres between the box's opposite
			        	// corners, which drives the zoom choice.
			        	Location.distanceBetween(maxlat, maxlon, minlat, minlon, distResults);
			        	float gps_distance = distResults[0];
			        	
			        	// 设置最佳缩放级别和中心点
			        	int j=20;
			        	// Zoom starts at 20 and drops by one for each scale the diagonal exceeds:
			        	// a 3000 m diagonal exceeds the first six entries, giving 14; a
			        	// zero-length track stays at 20 and one beyond 2,000,000 m ends at 4.
			        	int[] SCALE = {50, 100, 200, 500, 1000, 2000, 5000, 
			        			10000, 20000, 25000, 
			        			50000, 100000, 200000, 500000, 1000000, 2000000};
			        	for (int i=0;i<SCALE.length;i++){
			        		if (gps_distance>SCALE[i]){
			        			j--;
			        		}
			        	}
			        	mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(j));
			        	// Midpoint of the raw GPS box, converted below so it lines up with the
			        	// converted polyline.
			        	LatLng centerPoint=new LatLng((maxlat+minlat)/2, (maxlon+minlon)/2);

			        	// 将GPS设备采集的原始GPS坐标转换成百度坐标
			        	mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(fromWgs84ToBaidu(centerPoint)));
			        	
			        	// 显示折线
			        	// 添加坐标点，超过8000个点时抽稀
			        	List<LatLng> newLinePoints = new ArrayList<LatLng>();
			        	int s_count = linePoints.size();
			        	// Thinning step: with 20000 points ys is 3, so the first and last points
			        	// plus every interior index divisible by 3 are kept, 6668 points in all;
			        	// up to 8000 points the list is used unchanged.
			        	int ys = (int) Math.ceil(s_count / 8000.0);
			        	if (linePoints.size()>8000){
			        		for (int i=0;i<linePoints.size();i++){
			        			if (i==0){
			        				newLinePoints.add(linePoints.get(i));
				        		}
			        			if (i==linePoints.size()-1){
			        				newLinePoints.add(linePoints.get(i));
				        		}
			        			if (i>0 && i<linePoints.size()-1){
			        				if (i%ys==0){
			        					newLinePoints.add(linePoints.get(i));
					        		}
				        		}
			        		}
			        	}else{
			        		newLinePoints = linePoints;
			        	}
			        	// 构建用户绘制折线的Option对象
			        	OverlayOptions oooPolyline = new PolylineOptions().width(6)
			        		.color(0xFF004AE0).points(newLinePoints);
			        	mBaiduMap.addOverlay(oooPolyline);
			        	// Markers use the unthinned list, so the icons sit on the exact first and
			        	// last converted points.
			        	if(linePoints.size() >= 2)
						{
							//加载界面上图标：起点坐标和终点坐标
							LatLng coord_start = linePoints.get(0);
							LatLng coord_end = linePoints.get(linePoints.size()-1);
							BitmapDescriptor bitmap_start = BitmapDescriptorFactory
									.fromResource(R.drawable.start);
							BitmapDescriptor bitmap_end = BitmapDescriptorFactory
									.fromResource(R.drawable.end);
							
							//添加图层
							OverlayOptions optionStart = new MarkerOptions()
									.position(coord_start).icon(bitmap_start);
							OverlayOptions optionEnd = new MarkerOptions()
									.position(coord_end).icon(bitmap_end);
							mBaiduMap.addOverlay(optionStart);
							mBaiduMap.addOverlay(optionEnd);
						}
			        	
						//数据显示
				        txttime.setText(""+String.format("%1$02d:%2$02d:%3$02d", 
							FParse.Suminfo.TravelTime/3600, 
							FParse.Suminfo.TravelTime%3600/60,
							FParse.Suminfo.TravelTime%60));
						// Seconds are split into hours, minutes and seconds, e.g. 3725 gives
						// 01:02:05.
						txttime.setText(""+String.format("%1$02d:%2$02d:%3$02d", 
							FParse.Suminfo.CyclingTime/3600,
							FParse.Suminfo.CyclingTime%3600/60,
							FParse.Suminfo.CyclingTime%60));
				        txtSumRange.setText(String.valueOf(FParse.Suminfo.TCalories));
				        // The pattern always prints two decimals and no leading zero below one:
				        // 12.3 shows as 12.30 and 0.5 as .50.
				        DecimalFormat df = new DecimalFormat("###.00");
				        txtspeed.setText(""+df.format(FParse.Suminfo.MaxSpeed));		
				        txtaspeed.setText(""+df.format(FParse.Suminfo.AvgSpeed));
				        // Casting before dividing keeps the fraction, so 12340 shows as 12.34 km.
				        double d=(double)FParse.Suminfo.CyclingDist/1000;
				        txtRange.setText(String.format("%.2f", d)+" km");
					}else{
						BlankMap();
					}
	        }	      		
	}

	/**
	 * success() is called once onSnapshotReady has written the capture that Sharp reads.
	 */
	public void createThumb(final IThumbnailCallback tc) {
		try {
			// The wrapper ignores the file path and just reports success to tc.
			snapCallback = new BaidumapSnap() {
				public void finished(String snapFile) {
					if (tc != null)
						tc.success();
				}
			};
			// The image arrives later through onSnapshotReady on this activity, so only exceptions
			// thrown while requesting it reach tc.error; write failures there are only logged.
			mBaiduMap.snapshot(this);
		} catch (Exception ex) {
			if (tc != null)
				tc.error(ex);
		}
	}
	 /**
	  * A new converter is set up on each call with GPS as the source, and the converted latitude
	  * and longitude go into a fresh LatLng.
	  */
	 public LatLng fromWgs84ToBaidu(LatLng point84){
		 CoordinateConverter converter = new CoordinateConverter();
         converter.from(CoordinateConverter.CoordType.GPS);   //源坐标为GPS坐标
         converter.coord(point84);
         return new LatLng(  converter.convert().latitude,  converter.convert().longitude  );//百度坐标                                                                                                                     
    }

	public void testMesg(String mesg)
	{
		Toast.makeText(getApplicationContext(), mesg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Used when no file name is given, the track has fewer than two points or no summary was read.
	 */
	private void BlankMap(){
    	txttime.setText("00:00:00");
        txtSumRange.setText("0.0");
        txtspeed.setText("0.0");
        txtaspeed.setText("0.0");
        txtRange.setText("0.0");       	
    }
	/**
	 * success comes through the BaidumapSnap wrapper built in createThumb; error is called only
	 * when requesting the snapshot throws.
	 */
	public interface IThumbnailCallback {
		public void success();
		public void error(Exception ex);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// The MapView needs the activity's pause, resume and destroy forwarded to it, which these
		// three overrides do.
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
	
	/**
	 * Height of lltprint last read by a Sharp call, handed to ScreenshotTools.
	 */
	private int hight;
	
	public void Sharp()
	{
		try
		{
			// getHeight returns 0 until the layout has been measured, so this is only meaningful
			// once the screen is displayed.
			hight = lltprint.getHeight();
			ScreenshotTools.takeScreenShotToEmail(this, this, hight);
		}catch(Exception ex){
			
			Log.e("ScreenshotTools", ex.getMessage());
		}
		
	}
	/**
	 * Like Sharp() but also passes sendTo, title and content on, and has no try, so exceptions
	 * reach the caller.
	 */
	public void Sharp(String[] sendTo,String title,String content)
	{
		hight = lltprint.getHeight();
		ScreenshotTools.takeScreenShotToEmail(this, this, hight,sendTo,title,content);
	}
	
	public void createBaidumapSnap(BaidumapSnap callback){
		LatLng center = mBaiduMap.getMapStatus().target;
		mBaiduMap.snapshot(this);
		snapCallback = callback;
	}
	
	/**
	 * finished receives the path of the PNG written by onSnapshotReady.
	 */
	public interface BaidumapSnap{
		public void finished(String snapFile);
	};
	@Override
	public void onSnapshotReady(Bitmap b) {
		// Each snapshot overwrites capture.png in the BaiduMapSdk folder on external storage;
		// mkdir creates only that last folder level.
		String baidusdk = Environment.getExternalStorageDirectory() + "/BaiduMapSdk";
		String snapFile = baidusdk + "/capture.png";
		File file = new File(baidusdk);
		if (!file.exists()) {
			file.mkdir();
		}
		try {
			FileOutputStream fos = new FileOutputStream(snapFile);
			if (fos != null) {
				b.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
				Log.i(this.getClass().getName(), "create snap ok");
			}
			// The callback runs only after the PNG is written and the stream closed; on an
			// exception it is skipped and the error only logged.
			if (snapCallback != null)
				snapCallback.finished(snapFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i("FileNotFoundException", e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("IOException", e.getMessage());
		}
	}
}
