package com.cn.melnevel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.cn.melnevel.R;
import com.cn.melnevel.adapter.RidingProcessAdapter;
import com.cn.melnevel.bean.RealtimeData;
import com.cn.melnevel.bean.RideInfo;
import com.cn.melnevel.bean.SumInfo;
import com.cn.melnevel.bean.SumStrInfo;
import com.cn.melnevel.calculate.Calculate;
import com.cn.melnevel.calculate.SunTime;
import com.cn.melnevel.db.DBManager;
import com.cn.melnevel.filesave.SaveFile2SD;
import com.cn.melnevel.map.MapApplication;
import com.cn.melnevel.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 骑行进行Activity
 * 
 */
public class RidingProcessActivity  extends Activity {
	
	private static final int FORCE_THRESHOLD = 350;
	private static final int TIME_THRESHOLD = 100;
	private static final int SHAKE_TIMEOUT = 500;
	private static final int SHAKE_DURATION = 1000;
	private static final int SHAKE_COUNT = 3;
	// Record track
	public static String speed = "0";
	public static String latitude = "0";
	public static String longitude = "0";
	public static String altitude = "0";
	public static String CrcSum;
	public static String SorN;
	public static String EorW;
	public static String pressure = "0";
	public static String temperature = "0";
	public static String hight = "0";
	public static String CyclingStatus;
	public static String Date;
	public static String Time;
	public static String TrkPacket ;
	public static String EnvPacket ;
	private static List<LatLng> geoList = new ArrayList<LatLng>();
	private LinearLayout maindiv;
	private LinearLayout listdiv;
	private ListView list;
	private LinearLayout llnum;
	private TextView txtnum;
	private LinearLayout templay;
	
	private LinearLayout laymapdata;
	
	// 主页面控件定义
	private LinearLayout lay1;
	private LinearLayout lay2;
	private LinearLayout lay3;
	private LinearLayout lay4;
	private LinearLayout lay5;
	private LinearLayout lay6;
	private LinearLayout lay7;
	private LinearLayout lay8;
	private LinearLayout lay9;
	private LinearLayout lay10;
	private LinearLayout lay11;
	private LinearLayout lay12;
	
	private LinearLayout dataitem1;
	private LinearLayout dataitem2;
	private LinearLayout dataitem3;
	
	private RidingProcessAdapter adapter;
	 // 定义SensorManager  
	private SensorManager Sm;

	// 返回按钮
	private Button btnback_1;
	// 返回按钮
	private Button btnback_2;
	// 标题按钮
	private Button btnright;
		
	//底部开始-结束
	private LinearLayout Layout_operation;
	private TextView txtStart;
	private TextView txtPause;
	private TextView txtEnd;
	//顶部选择-地图界面 and 数据界面
	private RelativeLayout Laytout_showmode;
	private LinearLayout   Layout_topbar;
	private LinearLayout mapshow;
	private TextView     TextView01;
	private LinearLayout datashow;
	private TextView     TextView02;
	private ImageView    bgImage;
	// 地图相关
	private MapView mMapView;
	BaiduMap mBaiduMap;
	private LinearLayout dateinfo;
	private Button btnChange;
	// 操作按钮锁
	private Button btnOpLock;
	// 操作按钮解锁
	private Button btnOpUnLock;	
	

	//启动倒计时
	private Timer starttimer;
	private int setint ;
	private int passint ;
	private TimerTask starttimerTask;
	
	private Message ridemsg = new Message();
	private Message startmsg = new Message();

	private Timer ridetimer;
	private TimerTask ridetimerTask;

	private SharedPreferences SPSunTime ;
	private boolean hasDoSunTime = false;

	//判断形成运动的状态标志：
	private boolean bIsRunningFlg=true;

	// 骑行暂停标志量
	private boolean IsPause = false;

	private int ScreenOffTime;
	private long mLastShake;
    private long mLastForce;
    private long mLastTime;
    private boolean IsShowLine = true;
	
    private long mlCount = 0;

	private int selected_button_position = 1; //0：地图   1：数据
	private int lock_button_status = 0; //0：解锁  1：锁定
	 
	private int plan_line = 0 ;
	
	private int viewstate= 0;
    //计次保存文件标志位
	private int closefileflag=0;
	/***
	 * 文件名字
	 */
	private String FName = null;
	
	// 返回的数据包
	public String SumPacket =new String();
	public StringBuffer SumSBPacket =new StringBuffer();
	
	// 定位
	public LocationClient mLocationClient = null;
	public MyBDLocationListener myBaiduListener = new MyBDLocationListener();
	//
	// 文件写入控制类
	private SaveFile2SD Trk_SF2SD = new SaveFile2SD();
	private SaveFile2SD Sum_SF2SD = new SaveFile2SD();
	private SaveFile2SD Env_SF2SD = new SaveFile2SD();
	// 记录本次记录的Summary信息
	private SumInfo SumInfo = new SumInfo();
	//计算数据计算类
	private Calculate tCalculate = null;
	boolean isFirstLoc = true; 
	public LocationManager locationManager;
	
	//数据库相关
	private DBManager mgr;
	// 启动倒计时Handler
	Handler starthandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				txtnum.setText(String.valueOf(passint));
				// setint is 0 and passint starts at 4. The ticks show 4, 3, 2, 1, 0, and the ride
				// starts on the "0" tick, about 5 s after StartPage. Tapping the overlay sets
				// passint to setint, so the next tick shows 0 and starts the ride.
				if(setint ==passint){
					starttimerTask.cancel();
	            	starttimerTask=null;
					starttimer.cancel();
					starttimer.purge();
					starttimer=null;
					llnum.setVisibility(View.GONE);
					// 启动timer
					 //bIsRunningFlg设置为false 上层应用可以开始使用
					StartRide();
				}
				else
					passint--;
				
				// Drops any queued duplicate ticks, so a backlog does not skip several numbers at
				// once.
				starthandler.removeMessages(msg.what);
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	/***
	 * 传感器监听（气压、温度）
	 */
	private final SensorEventListener myAccelerometerListener = new SensorEventListener() {
		
		// Only pressure and ambient temperature are registered, so the gyroscope and accelerometer
		// branches never receive events here.
		public void onSensorChanged(SensorEvent sensorEvent) {
			if (sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE) {}
			else if (sensorEvent.sensor.getType() == Sensor.TYPE_PRESSURE){	
				pressure = String.valueOf(sensorEvent.values[0]);
				hight = String.valueOf(SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, sensorEvent.values[0]));				
			}else if (sensorEvent.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE){
				temperature = String.valueOf(sensorEvent.values[0]);
				// The temperature is kept both as the display string and as a float in
				// RealtimeData for the env packet.
				RealtimeData.CurTemp = Float.valueOf(temperature); 							
			}else if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER){				
			}			
		}
		
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	private int mShakeCount = 0;
	private float mLastX=-1.0f, mLastY=-1.0f, mLastZ=-1.0f;
	/***
	 * 坐标距离改变监听
	 */
	private final LocationListener mylocationListener = new LocationListener() {

		// Coordinates from LocationManager are WGS84. They are stored raw in RealtimeData and the
		// trk file, and converted to Baidu coordinates only for drawing.
		public void onLocationChanged(Location location) {
			// A fix is recorded only after StartRide has cleared bIsRunningFlg and while the ride
			// is not paused. Fixes before the start or during a pause are dropped.
			if(bIsRunningFlg == false && IsPause == false){
				RealtimeData.Latitude = location.getLatitude();
				RealtimeData.Longitude = location.getLongitude();				
				RealtimeData.Altitude = (new Double(location.getAltitude())).floatValue();
				// Converts m/s to km/h and rounds to one decimal: 4.17 m/s gives 15.012, then
				// round(150.12) = 150, so 15.0 km/h.
				RealtimeData.GPSCurSpd = location.getSpeed()*3.6f;//转到km/h
				RealtimeData.GPSCurSpd = (float)Math.round(RealtimeData.GPSCurSpd*10)/10;
				RealtimeData.CourseAngle = location.getBearing(); 
				// Sunrise and sunset are computed at most once per activity, on the first recorded
				// fix.
				if (hasDoSunTime == false){
					int tempTimeZone = SPSunTime.getInt("TimeZone_KEY", 0);
					int tempHour = SPSunTime.getInt("Hour_KEY", 0);
					// The cached times are recomputed only when the stored raw time-zone offset or
					// the stored hour differs from now. Both default to 0, so a first run with any
					// non-zero offset or hour always computes them.
					if((tempTimeZone != TimeZone.getDefault().getRawOffset())
							||(tempHour != (new Date().getHours())))
					{
						SunTime tSunTime = new SunTime();
						SharedPreferences.Editor editor =SPSunTime.edit();
						editor.putString("SunRiseT_KEY",tSunTime.GetSunRiseTime());
						editor.putString("SunSetT_KEY", tSunTime.GetSunSetTime());
						editor.putInt("TimeZone_KEY", TimeZone.getDefault().getRawOffset());
						editor.putInt("Hour_KEY", (new Date().getHours()));
						editor.commit();
					}
					hasDoSunTime = true;
				}
				
				RealtimeData.Date = Utils.getModifyDate(new Date(), "yyyyMMdd", -1);
				RealtimeData.Time = Utils.getModifyDate(new Date(), "HHmmss", -1);
				// Exactly 0 falls into the else branches, so the equator and the prime meridian
				// are written as S and W.
				if(RealtimeData.Longitude>0) RealtimeData.EorW = "E";
				else RealtimeData.EorW = "W";
				if(RealtimeData.Latitude>0) RealtimeData.SorN = "N";
				else RealtimeData.SorN = "S";
				
				
				LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
				// The converted point goes into geoList, which every track polyline on the map is
				// drawn from.
				LatLng llDot = fromWgs84ToBaidu(point);
				geoList.add(llDot);
				// The polyline is redrawn only when the fix counter mod 5 equals 2, once every 5
				// fixes. The clear() also removes the position dot drawn by a long press.
				if(plan_line%5 == 2){

					
					mMapView.getMap().clear();
					OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xAAFF0000).points(geoList);
					mBaiduMap.addOverlay(ooPolyline);
				}
			
			}
			// Counts every fix, including ones dropped before the start or during a pause, so the
			// redraw rhythm is not tied to recorded points.
			plan_line = plan_line + 1;
        }
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {
        	switch (status) {
			case LocationProvider.AVAILABLE:
				Log.d("igsDebug", "有可用卫星");
				break;
			case LocationProvider.OUT_OF_SERVICE:
				Log.d("igsDebug", "无可用卫星服务");
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				break;
			}
	    }
    };
	/***
	 * 卫星状态改变监听
	 */
	// 创建一个GPS状态的监听器
	private final GnssStatus.Callback statusListener = new GnssStatus.Callback() {
		@Override
		public void onFirstFix(int ttffMillis) {
			// '1' is char 49, which passes the RealtimeData.Quality > 48 test that gates trk
			// and env writes in ridehandler.
			RealtimeData.Quality = '1';
		}
		@Override
		public void onSatelliteStatusChanged(GnssStatus status) {
			// A fix is known once a satellite is used in it.
			for (int i = 0; i < status.getSatelliteCount(); i++) {
				if (status.usedInFix(i)) RealtimeData.Quality = '1';
			}
		}
	};
	/***
	 * 数据显示点击选择监听
	 */
	private View.OnClickListener listListener=new View.OnClickListener(){
		public void onClick(View arg0){
				// Remembers which of the twelve data slots was tapped. onItemClick later writes
				// the chosen item into this same view.
				templay=(LinearLayout)arg0;
				maindiv.setVisibility(View.GONE);
				setList(","+String.valueOf(templay.getId())+",");
				listdiv.setVisibility(View.VISIBLE);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MapApplication application = (MapApplication) this.getApplication();
		setContentView(R.layout.activity_riding_process);
		
		maindiv =(LinearLayout) findViewById(R.id.maindiv);
		llnum =(LinearLayout) findViewById(R.id.llnum);
		txtnum =(TextView) findViewById(R.id.txtnum);
		
		//界面控件定义
		mMapView	    =(MapView) findViewById(R.id.bmapView);
		laymapdata =(LinearLayout) findViewById(R.id.laymapdata);
		txtMTT = (TextView) findViewById(R.id.txtMTT);
		txtMTV = (TextView) findViewById(R.id.txtMTV);
		txtMOT = (TextView) findViewById(R.id.txtMOT);
		txtMWT = (TextView) findViewById(R.id.txtMWT);
		txtMOV = (TextView) findViewById(R.id.txtMOV);
		txtMWV = (TextView) findViewById(R.id.txtMWV);
        // 页面动态定义
		dateinfo=(LinearLayout) findViewById(R.id.datainfo);
		// 主页面控件定义
		lay1 =(LinearLayout) findViewById(R.id.mainlay1);
		lay1.setOnClickListener(listListener);
		lay2 =(LinearLayout) findViewById(R.id.mainlay2);
		lay2.setOnClickListener(listListener);
		lay3 =(LinearLayout) findViewById(R.id.mainlay3);
		lay3.setOnClickListener(listListener);
		lay4=(LinearLayout) findViewById(R.id.mainlay4);
		lay4.setOnClickListener(listListener);
		lay5 =(LinearLayout) findViewById(R.id.mainlay5);
		lay5.setOnClickListener(listListener);
		lay6 =(LinearLayout) findViewById(R.id.mainlay6);
		lay6.setOnClickListener(listListener);
		lay7=(LinearLayout) findViewById(R.id.mainlay7);
		lay7.setOnClickListener(listListener);
		lay8 =(LinearLayout) findViewById(R.id.mainlay8);
		lay8.setOnClickListener(listListener);
		lay9 =(LinearLayout) findViewById(R.id.mainlay9);
		lay9.setOnClickListener(listListener);
		lay10=(LinearLayout) findViewById(R.id.mainlay10);
		lay10.setOnClickListener(listListener);
		lay11 =(LinearLayout) findViewById(R.id.mainlay11);
		lay11.setOnClickListener(listListener);
		lay12=(LinearLayout) findViewById(R.id.mainlay12);
		lay12.setOnClickListener(listListener);
		
		dataitem1 =(LinearLayout) findViewById(R.id.dataitem1);
		dataitem2 =(LinearLayout) findViewById(R.id.dataitem2);
		dataitem3 =(LinearLayout) findViewById(R.id.dataitem3);

		
		Layout_topbar = (LinearLayout) findViewById(R.id.layout_topbar);
		// 返回按钮
		btnback_1 =(Button) findViewById(R.id.btnback_1);
		// 返回按钮
		btnback_2 =(Button) findViewById(R.id.btnback_2);
		// 标题按钮
		btnright =(Button) findViewById(R.id.btnright);
		
		//底部开始-结束
		Layout_operation = (LinearLayout) findViewById(R.id.layout_operation);
		txtStart = (TextView) findViewById(R.id.txtStart);
		txtPause = (TextView) findViewById(R.id.txtPause);
		txtEnd = (TextView) findViewById(R.id.txtEnd);
		
		
		//顶部选择-地图界面 and 数据界面
		Laytout_showmode = (RelativeLayout) findViewById(R.id.layout_showmode);
		mapshow = (LinearLayout) findViewById(R.id.mapshow);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		datashow = (LinearLayout) findViewById(R.id.datashow);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		bgImage = (ImageView) findViewById(R.id.bg_img);

		// 操作按钮更改
		btnChange = (Button) findViewById(R.id.btnChange);
		// 锁定按钮
		btnOpLock = (Button) findViewById(R.id.btnOpLock);
		// 解锁按钮
		btnOpUnLock = (Button) findViewById(R.id.btnOpUnLock);
		// 
		listdiv =(LinearLayout) findViewById(R.id.infolistdiv);
		list =(ListView) findViewById(R.id.infolist);

		// 太阳时间变量初始化
		SPSunTime = getSharedPreferences("SunTime", MODE_PRIVATE);
		
		//读取用户信息
		SharedPreferences User_Msg = getSharedPreferences("user_msg",MODE_PRIVATE);
		// Requires a numeric "memberid" in user_msg. An empty default cannot be parsed by
		// Integer.parseInt.
		int memberid = Integer.parseInt(User_Msg.getString("memberid", ""));
		mgr = new DBManager(this, memberid);
		
		
		tCalculate = new Calculate(SumInfo, User_Msg);
		getLocation();
		
		
		ViewGroup.LayoutParams p = bgImage.getLayoutParams();
		// The sliding tab indicator is half the display wide. topbtnclick moves it by its own
		// width, and its end margin is 0 or half the width.
		p.width = (int) (getWindowManager().getDefaultDisplay().getWidth() / 2f);
		bgImage.setLayoutParams(p);
		mapshow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏数据页面
				dataitem1.setVisibility(View.GONE);
				dataitem2.setVisibility(View.GONE);
				dataitem3.setVisibility(View.GONE);
				laymapdata.setVisibility(View.GONE);

				dateinfo.setVisibility(View.VISIBLE);
				btnChange.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParam.topMargin = 400;
				layoutParam.rightMargin =  10;
				layoutParam.addRule (RelativeLayout.ALIGN_PARENT_RIGHT);
				btnChange.setLayoutParams(layoutParam);

				// 更改显示地图 --start
				mMapView.setVisibility(View.VISIBLE);
				// viewstate: 0 is the map with the data strip, 1 is the full-screen map with the
				// laymapdata panel, and 2 is the data page. btnChange is visible only in the map
				// states.
				viewstate = 0;
				topbtnclick(v);
			}
		});
		
		datashow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateinfo.setVisibility(View.GONE);
				mMapView.setVisibility(View.GONE);
				laymapdata.setVisibility(View.GONE);
				btnChange.setVisibility(View.GONE);
				
				//数据页面
				dateinfo.setVisibility(View.VISIBLE);
				dataitem1.setVisibility(View.VISIBLE);
				dataitem2.setVisibility(View.VISIBLE);
				dataitem3.setVisibility(View.VISIBLE);
				viewstate = 2;
				topbtnclick(v);
			}
		});
		// 起跑数字为空方法注册
		llnum.getBackground().setAlpha(130);//0~255透明度值
		llnum.setVisibility(View.VISIBLE);
		llnum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passint=setint;
				llnum.setVisibility(View.GONE);
			}
		});

		// 锁定操作按钮
		btnOpLock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnOpLock.setVisibility(View.GONE);
				btnOpUnLock.setVisibility(View.VISIBLE);
				// 更新灰色 无效状态
				lock_button_status = 1;
				txtPause.setTextColor(Color
						.parseColor("#8a8c8b"));
				txtPause.setClickable(false);
				txtStart.setTextColor(Color
						.parseColor("#8a8c8b"));
				txtStart.setClickable(false);
				txtEnd.setTextColor(Color
						.parseColor("#8a8c8b"));
				txtEnd.setClickable(false);
			}
		});

		// 解锁操作按钮
		btnOpUnLock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnOpLock.setVisibility(View.VISIBLE);
				btnOpUnLock.setVisibility(View.GONE);
				lock_button_status = 0;
				txtPause.setTextColor(Color
						.parseColor("#000000"));
				txtPause.setClickable(true);
				txtStart.setTextColor(Color
						.parseColor("#000000"));
				txtStart.setClickable(true);
				txtEnd.setTextColor(Color
						.parseColor("#000000"));
				txtEnd.setClickable(true);
			}
		});

		// 更改操作按钮
		btnChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// btnChange toggles between viewstate 0 and 1. In state 1 the top bar, tab bar and
				// operation bar are hidden, and both lock buttons are hidden too.
				if (viewstate == 0)
				{
					dateinfo.setVisibility(View.GONE);
					laymapdata.setVisibility(View.VISIBLE);
					Layout_operation.setVisibility(View.GONE);
					Laytout_showmode.setVisibility(View.GONE);
					Layout_topbar.setVisibility(View.GONE);

					RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParam.topMargin = 200;
					layoutParam.rightMargin =  10;
					layoutParam.addRule (RelativeLayout.ALIGN_PARENT_RIGHT);
					btnChange.setLayoutParams(layoutParam);

					btnOpLock.setVisibility(View.GONE);
					btnOpUnLock.setVisibility(View.GONE);
					viewstate = 1;
				}
				else if (viewstate ==1)
				{
					if (lock_button_status == 1)
					{
						btnOpUnLock.setVisibility(View.VISIBLE);
					}
					else
					{
						btnOpLock.setVisibility(View.VISIBLE);
					}
					Layout_operation.setVisibility(View.VISIBLE);
					Laytout_showmode.setVisibility(View.VISIBLE);
					Layout_topbar.setVisibility(View.VISIBLE);
					dateinfo.setVisibility(View.VISIBLE);
					laymapdata.setVisibility(View.GONE);

					RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParam.topMargin = 400;
					layoutParam.rightMargin =  10;
					layoutParam.addRule (RelativeLayout.ALIGN_PARENT_RIGHT);
					btnChange.setLayoutParams(layoutParam);
					mMapView.setVisibility(View.VISIBLE);
					dataitem1.setVisibility(View.GONE);
					dataitem2.setVisibility(View.GONE);
					dataitem3.setVisibility(View.GONE);
					viewstate = 0;
				}
			}
		});

		// 更改操作按钮长按方法注册
		btnChange.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press toggles between the full track polyline and a single dot at the
				// last recorded position. With an empty track, switching to line mode draws the
				// dot instead.
				if(IsShowLine == false){
					if(geoList.size() == 0){
						mMapView.getMap().clear();
						//画点
						LatLng lastpoint = fromWgs84ToBaidu(new LatLng(RealtimeData.Latitude,RealtimeData.Longitude));//转化为百度地图经纬度
						OverlayOptions ooDot 
			            = new DotOptions().center(lastpoint).radius(6).color(0xFF0000FF);
						mBaiduMap.addOverlay(ooDot);
					}else{
						OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xAAFF0000).points(geoList);
						mBaiduMap.addOverlay(ooPolyline);
					}
					IsShowLine = true;
				}else{
					mMapView.getMap().clear();
					//画点
					LatLng lastpoint = fromWgs84ToBaidu(new LatLng(RealtimeData.Latitude,RealtimeData.Longitude));//转化为百度地图经纬度
					OverlayOptions ooDot 
		            = new DotOptions().center(lastpoint).radius(6).color(0xFF0000FF);
					mBaiduMap.addOverlay(ooDot);
					IsShowLine = false;
				}
				return true;
			}
		});
		// 暂停骑行增加点击方法
		txtPause.setOnClickListener(new View.OnClickListener() {//流水事件执行方法,
			@Override
			public void onClick(View v) {
				// Pause and resume act only after the ride has started. Before that, bIsRunningFlg
				// is still true.
				if (bIsRunningFlg == false)
				{
					//bIsRunningFlg标志符只运用在暂停和开始
					//
					if (IsPause == true)//如果为暂停状态 切换至运行状态
					{
						IsPause = false;
						txtPause.setText("    暂停");
						txtPause.setTextColor(Color.parseColor("#6f250c"));
						txtPause.setBackgroundResource(R.drawable.stop_0);
						// A new TimerTask and Timer are built on every resume, because
						// java.util.Timer refuses to schedule a cancelled task or to reuse a
						// cancelled timer.
						ridetimerTask = new TimerTask() {
							@Override
							public void run() {							
									// A message of its own: ridemsg belongs to the main thread.
									Message tick = Message.obtain();
									tick.what = 1;
									ridehandler.sendMessage(tick);
							}
						};
						ridetimer = new Timer();
						ridetimer.schedule(ridetimerTask, 1000, 1000);
					}
					else //如果为运行状态 切换至暂停状态
					{
						//关闭Timer
						ridetimerTask.cancel();
						ridetimerTask=null;
						ridetimer.cancel();
						ridetimer.purge();
						ridetimer=null;
						// Pending what=1 ticks are removed so that no calculation runs after the
						// pause takes effect.
						ridehandler.removeMessages(1);
						
						txtPause.setText("    继续");
						txtPause.setTextColor(Color.parseColor("#2e6302"));
						txtPause.setBackgroundResource(R.drawable.start_0);
						IsPause = true;
					}
				}
			}
		});
		// 骑行开始按钮监听
		txtStart.setOnClickListener(new View.OnClickListener() {//流水事件执行方法,
			@Override
			public void onClick(View v) {
				StartRide();
			}
		});
		//结束骑行按钮监听
		txtEnd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
								// 1234 marks a deliberate end. Case 2 saves only when this flag is
								// set; otherwise it deletes the ride files.
								closefileflag=1234;
								mlCount = 0;
								RealtimeData.StartSaveF=0;
								ridemsg = Message.obtain();
								ridemsg.what = 1;
								ridehandler.sendMessage(ridemsg);
								
								ridemsg = Message.obtain();
								ridemsg.what = 2;
								// The what=2 save is posted 1 ms after the final what=1 tick, so
								// the last calculation runs before the summary is built.
								ridehandler.sendMessageDelayed(ridemsg, 1);
				
			}
		});		

		// 返回(1数据页面)
		btnback_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 界面提示
				AlertDialog dlg = new AlertDialog.Builder(RidingProcessActivity.this).setTitle("确认停止退出，并保存当前已骑行记录吗？").setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								closefileflag=1234;
								mlCount = 0;
								RealtimeData.StartSaveF=0;
								ridemsg = Message.obtain();
								ridemsg.what = 1;
								ridehandler.sendMessage(ridemsg);
								ridemsg = Message.obtain();
								ridemsg.what = 2;
								ridehandler.sendMessageDelayed(ridemsg, 1);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create();
				
				dlg.setCancelable(false);
				dlg.setCanceledOnTouchOutside(false);
				dlg.show();

			}
		});
		// 返回(2数据页面)
		btnback_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listdiv.setVisibility(View.GONE);
				maindiv.setVisibility(View.VISIBLE);
			}
		});

		//////////////////////////////////////////////////百度地图初始化
		// 定位初始化
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myBaiduListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");
		// bd09ll makes the LocationClient report Baidu coordinates, which the map uses directly
		// without fromWgs84ToBaidu.
		option.setCoorType("bd09ll");
		option.setScanSpan(10);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
		// 地图初始化
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 设置默认地图显示状态
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18.0f));
		
		////////////////////////////////////////////////////////////////////
		setList("");
		list.setItemsCanFocus(false);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// position indexes adapter.mData, the list bound by the last setList call.
				Map<String, Object> map=adapter.mData.get(position);
				ImageView item_img=(ImageView)((LinearLayout)templay.getChildAt(0)).getChildAt(0);
				item_img.setImageResource(Integer.parseInt(map.get("img").toString()));
				TextView item_value=(TextView)((LinearLayout)templay.getChildAt(1)).getChildAt(0);
				item_value.setText(map.get("value").toString());
				TextView item_title=(TextView)((LinearLayout)templay.getChildAt(1)).getChildAt(1);
				item_title.setText(map.get("title").toString());
				map.put("view", templay);

				// Each slot's chosen key is stored under its own "textinfo" entry. setTextView and
				// UpdateViewText read the same entries.
				SharedPreferences textinfo = RidingProcessActivity.this.getSharedPreferences("textinfo",MODE_PRIVATE);
				switch (templay.getId()) {
					case R.id.mainlay1:textinfo.edit().putString("keyone", map.get("key").toString()).commit();break;
					case R.id.mainlay2:textinfo.edit().putString("keytwo", map.get("key").toString()).commit();break;
					case R.id.mainlay3:textinfo.edit().putString("keythree", map.get("key").toString()).commit();break;
					case R.id.mainlay4:textinfo.edit().putString("keyfour", map.get("key").toString()).commit();break;
					case R.id.mainlay5:textinfo.edit().putString("keyfive", map.get("key").toString()).commit();break;
					case R.id.mainlay6:textinfo.edit().putString("keysix", map.get("key").toString()).commit();break;
					case R.id.mainlay7:textinfo.edit().putString("keyseven", map.get("key").toString()).commit();break;
					case R.id.mainlay8:textinfo.edit().putString("keyeight", map.get("key").toString()).commit();break;
					case R.id.mainlay9:textinfo.edit().putString("keynine", map.get("key").toString()).commit();break;
					case R.id.mainlay10:textinfo.edit().putString("keyten", map.get("key").toString()).commit();break;
					case R.id.mainlay11:textinfo.edit().putString("keyeleven", map.get("key").toString()).commit();break;
					case R.id.mainlay12:textinfo.edit().putString("keytwelve", map.get("key").toString()).commit();break;
					default:break;
				}
				listdiv.setVisibility(View.GONE);
				maindiv.setVisibility(View.VISIBLE);
			}	
		});
		// setTextView walks adapter.mData, so setList must have built the adapter first.
		setTextView();
		 // 获取传感器管理服务  
		Sm = (SensorManager) this  
                .getSystemService(Context.SENSOR_SERVICE);  
		// The same sensors are registered again in onResume and removed in onPause.
		Sm.registerListener(myAccelerometerListener,  
                Sm.getDefaultSensor(Sensor.TYPE_PRESSURE),  
                SensorManager.SENSOR_DELAY_NORMAL); 
		Sm.registerListener(myAccelerometerListener,  
                Sm.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE),  
                SensorManager.SENSOR_DELAY_NORMAL);
		
		//记录屏幕亮屏时间
		ScreenOffTime = getScreenOffTime();
		btnright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   //定义弹出式菜单对象
			   showPopup(v);
			}
		});
		//开启界面初始化
		StartPage();
		
		
	}
	
	/**
	 * Converts a GPS (WGS84) point into Baidu map coordinates for overlays.
	 */
	public LatLng fromWgs84ToBaidu(LatLng point84) {
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(point84);
		LatLng baiDuPoint = new LatLng(converter.convert().latitude, converter.convert().longitude);
		return baiDuPoint;
	}
	
	/**
	 * Starts the pre-ride countdown. The first tick comes after 1000 ms, then one every 1000 ms;
	 * see starthandler for the sequence.
	 */
	public void StartPage(){
		setint=0;
		passint=4;
		starttimerTask = new TimerTask() {
			@Override
			public void run() {							
					if (startmsg == null) {
						startmsg = new Message();
					} else {
						startmsg = Message.obtain();
					}
					startmsg.what = 1;
					starthandler.sendMessage(startmsg);
			}
		};
		starttimer=new Timer();
		starttimer.schedule(starttimerTask,1000 ,1000);
	}
	/////////////////////////////////////////////创建Summary文件
	public void StartRide(){
		// bIsRunningFlg is true until the ride starts. Calls after the first one are ignored, so
		// the countdown and the start button cannot open the files twice.
		if(bIsRunningFlg == true){
			bIsRunningFlg = false;
			// 开始记录文件
			RealtimeData.StartSaveF = 1;
		    // The base name is a yyyyMMddHHmmss timestamp plus "0", 15 characters. The same base
		    // names the .trk, .sum and .env files, and the case 2 save and delete paths use it.
		    FName = Utils.getModifyDate(new Date(), "yyyyMMddHHmmss", -1)+"0";
		    String TrkFName = FName+".trk";
			String SumName = FName + ".sum";
			String EnvName = FName + ".env" ;
			// 初始话Summary信息
			SumInfo.initSumInfo();
			tCalculate.initCalculate();
			geoList.clear();
			SumInfo.StartDate = Utils.getModifyDate(new Date(), "yyyyMMdd", -1);
			SumInfo.StartTime = Utils.getModifyDate(new Date(), "HHmmss", -1);
			Context context=this.getApplicationContext();
			// Each record type opens its own file in its own History folder, all with the same
			// base name.
			Trk_SF2SD.OpenFile("/melnevel/Data/History/TRK", TrkFName,context,SaveFile2SD.WRITEDATA);
			Sum_SF2SD.OpenFile("/melnevel/Data/History/SUM", SumName,context,SaveFile2SD.WRITEDATA);
			Env_SF2SD.OpenFile("/melnevel/Data/History/ENV", EnvName,context,SaveFile2SD.WRITEDATA);
			// 开启timer
			ridetimerTask = new TimerTask() {
				@Override
				public void run() {							
						// A message of its own: ridemsg belongs to the main thread.
						Message tick = Message.obtain();
						tick.what = 1;
						ridehandler.sendMessage(tick);
				}
			};
			ridetimer = new Timer();
			ridetimer.schedule(ridetimerTask, 1000, 1000);
		}
	}
	//////////////////////////////////////////////坐标距离改变监听
	private void getLocation() {
		// Uses the platform LocationManager for recorded fixes. Baidu's LocationClient only drives
		// the map's own position layer.
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);// 高精度
		criteria.setAltitudeRequired(true);
		criteria.setBearingRequired(true);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// 从可用的位置提供器中，匹配以上标准的最佳提供器
		provider = locationManager.getBestProvider(criteria, true);		
		// Asks for a fix every 1000 ms with a minimum distance of 0, so every fix is delivered
		// regardless of movement.
		locationManager.requestLocationUpdates(provider, 1000, 0,mylocationListener);
		locationManager.registerGnssStatusCallback(statusListener, null);
	}
	private String provider;
	//////////////////////////////////////////////////////弹出页面
	private void setList(String onchoose){
		//选择项目显示
		String choose1 ="";
		// choose2 becomes ",key," for the slot being edited, or ",," when no slot has been tapped
		// yet.
		String choose2 ="";
		final SharedPreferences textinfo = RidingProcessActivity.this.getSharedPreferences("textinfo",MODE_PRIVATE);
		if(templay != null){
			switch (templay.getId()) {
			case R.id.mainlay1:choose2=textinfo.getString("keyone", "");break;
			case R.id.mainlay2:choose2=textinfo.getString("keytwo", "");break;
			case R.id.mainlay3:choose2=textinfo.getString("keythree", "");break;
			case R.id.mainlay4:choose2=textinfo.getString("keyfour", "");break;
			case R.id.mainlay5:choose2=textinfo.getString("keyfive", "");break;
			case R.id.mainlay6:choose2=textinfo.getString("keysix", "");break;
			case R.id.mainlay7:choose2=textinfo.getString("keyseven", "");break;
			case R.id.mainlay8:choose2=textinfo.getString("keyeight", "");break;
			case R.id.mainlay9:choose2=textinfo.getString("keynine", "");break;
			case R.id.mainlay10:choose2=textinfo.getString("keyten", "");break;
			case R.id.mainlay11:choose2=textinfo.getString("keyeleven", "");break;
			case R.id.mainlay12:choose2=textinfo.getString("keytwelve", "");break;
			default:break;
			}
		}
		choose2=","+choose2+",";

		//匹配字典注入所有Key值
		for(int i=0;i<12;i++){
			switch (i) {
				case 0:choose1=(","+textinfo.getString("keyone", ""));break;
				case 1:choose1+=(","+textinfo.getString("keytwo", ""));break;
				case 2:choose1+=(","+textinfo.getString("keythree", ""));break;
				case 3:choose1+=(","+textinfo.getString("keyfour", ""));break;
				case 4:choose1+=(","+textinfo.getString("keyfive", ""));break;
				case 5:choose1+=(","+textinfo.getString("keysix", ""));break;
				case 6:choose1+=(","+textinfo.getString("keyseven", ""));break;
				case 7:choose1+=(","+textinfo.getString("keyeight", ""));break;
				case 8:choose1+=(","+textinfo.getString("keynine", ""));break;
				case 9:choose1+=(","+textinfo.getString("keyten", ""));break;
				case 10:choose1+=(","+textinfo.getString("keyeleven", ""));break;
				case 11:choose1+=(","+textinfo.getString("keytwelve", ""))+",";break;
				default:break;
			}
		}
		// With the default keys 0 to 11, choose1 ends up as ",0,1,2,3,4,5,6,7,8,9,10,11,,".
		choose1+=",";
		adapter = new RidingProcessAdapter(this, choose2,choose1,"", "");

		 // 绑定Adapter
		list.setAdapter(adapter);
	}

	/**
	 * Fills each data slot from its stored key. A slot with no stored key gets the default "0",
	 * "1" and so on in slot order, and that default is written back to "textinfo".
	 */
	private void setTextView(){
		final SharedPreferences textinfo = RidingProcessActivity.this.getSharedPreferences("textinfo",MODE_PRIVATE);
		for(int j=0;j<12;j++){
			String choose = "";
			LinearLayout setlay = null ;
			switch (j) {
				case 0:setlay=lay1;if(textinfo.getString("keyone", "") != null && !textinfo.getString("keyone", "").equals("")){choose = textinfo.getString("keyone", "");
				}else{choose = "0";textinfo.edit().putString("keyone", "0").commit();}
					break;
				case 1:setlay=lay2;if(textinfo.getString("keytwo", "") != null && !textinfo.getString("keytwo", "").equals("")){choose = textinfo.getString("keytwo", "");
				}else{choose = "1";textinfo.edit().putString("keytwo", "1").commit();}
					break;
				case 2:setlay=lay3;if(textinfo.getString("keythree", "") != null && !textinfo.getString("keythree", "").equals("")){choose = textinfo.getString("keythree", "");
				}else{choose = "2";textinfo.edit().putString("keythree", "2").commit();}
					break;
				case 3:setlay=lay4;if(textinfo.getString("keyfour", "") != null && !textinfo.getString("keyfour", "").equals("")){choose = textinfo.getString("keyfour", "");
				}else{choose = "3";textinfo.edit().putString("keyfour", "3").commit();}
					break;
				case 4:setlay=lay5;if(textinfo.getString("keyfive", "") != null && !textinfo.getString("keyfive", "").equals("")){choose = textinfo.getString("keyfive", "");
				}else{choose = "4";textinfo.edit().putString("keyfive", "4").commit();}
					break;
				case 5:setlay=lay6;if(textinfo.getString("keysix", "") != null && !textinfo.getString("keysix", "").equals("")){choose = textinfo.getString("keysix", "");
				}else{choose = "5";textinfo.edit().putString("keysix", "5").commit();}
					break;
				case 6:setlay=lay7;if(textinfo.getString("keyseven", "") != null && !textinfo.getString("keyseven", "").equals("")){choose = textinfo.getString("keyseven", "");
				}else{choose = "6";textinfo.edit().putString("keyseven", "6").commit();}
					break;
				case 7:setlay=lay8;if(textinfo.getString("keyeight", "") != null && !textinfo.getString("keyeight", "").equals("")){choose = textinfo.getString("keyeight", "");
				}else{choose = "7";textinfo.edit().putString("keyeight", "7").commit();}
					break;
				case 8:setlay=lay9;if(textinfo.getString("keynine", "") != null && !textinfo.getString("keynine", "").equals("")){choose = textinfo.getString("keynine", "");
				}else{choose = "8";textinfo.edit().putString("keynine", "8").commit();}
					break;
				case 9:setlay=lay10;if(textinfo.getString("keyten", "") != null && !textinfo.getString("keyten", "").equals("")){choose = textinfo.getString("keyten", "");
				}else{choose = "9";textinfo.edit().putString("keyten", "9").commit();}
					break;
				case 10:setlay=lay11;if(textinfo.getString("keyeleven", "") != null && !textinfo.getString("keyeleven", "").equals("")){choose = textinfo.getString("keyeleven", "");
				}else{choose = "10";textinfo.edit().putString("keyeleven", "10").commit();}
					break;
				case 11:setlay=lay12;if(textinfo.getString("keytwelve", "") != null && !textinfo.getString("keytwelve", "").equals("")){choose = textinfo.getString("keytwelve", "");
				}else{choose = "11";textinfo.edit().putString("keytwelve", "11").commit();}
					break;
				default:break;
			}
					
			// Looks up the item whose "key" matches. Child 0 of a slot holds its icon, and child 1
			// holds the value TextView at index 0 and the title at index 1.
			for (Iterator i = adapter.mData.iterator(); i.hasNext();) {
				Map<String, Object> item = (Map<String, Object>) i.next();
				if(item.get("key").equals(choose)){
					ImageView item_img=(ImageView)((LinearLayout)setlay.getChildAt(0)).getChildAt(0);
					item_img.setImageResource(Integer.parseInt(item.get("img").toString()));
					TextView item_value=(TextView)((LinearLayout)setlay.getChildAt(1)).getChildAt(0);
					item_value.setText(item.get("value").toString());
					TextView item_title=(TextView)((LinearLayout)setlay.getChildAt(1)).getChildAt(1);
					item_title.setText(item.get("title").toString());
					item.put("view", setlay);
				}
			}
			// Copies the first three slots into the full-screen map panel after each slot is
			// filled.
			UpdateMapdata();
		}
	}

	// 骑行过程计算相关Handler
	Handler ridehandler = new Handler() {
		@Override
		public void handleMessage(Message ridemsg) {
			// what=1 is the once-a-second ride tick. what=2 ends the ride and saves or discards
			// the files.
			switch (ridemsg.what) {
			case 1:
				mlCount++;
				//调用计算类 得到数据
				tCalculate.DeviceDataCal();
				Log.d("igsDebug","pressure:" + pressure);
				Log.d("igsDebug", "temperature:" + temperature);
				
				try {
					// 利用骑行数据计算到设备之外的全局变量里面
					setInfoValue();
					UpdateViewText();
					if(laymapdata.getVisibility() == View.VISIBLE){
						UpdateMapdata();
					}
					// Trk and env records are written on every third tick, about every 3 s. They
					// are written only after a fix quality above '0' and a first recorded fix
					// time.
					if(0 == (mlCount % 3) && Trk_SF2SD != null && RealtimeData.Quality > 48
    					&& RealtimeData.Time!=null){
						// 根据数据填充trk包
						CreateTrkPacket();
						// 写入Trk包数据到Trk文件
						Trk_SF2SD.WriteData(TrkPacket);
						// 根据数据填充env包
						CreateEnvPacket();
						// 写入Env包数据到Env文件
						Env_SF2SD.WriteData(EnvPacket);
    				}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("MyTimer onCreate", "Format string error.");
				}
				break;
			// Fired once by the end button. The timers are stopped at the end of this case even
			// while a save dialog is still open.
			case 2:
				//判断存储文件标志位
				if(closefileflag==1234 && Trk_SF2SD != null){
							//存储文件，并提示
							if(SumInfo.CyclingDist < 100){
					        	// CyclingDist is in metres. A ride under 100 m asks whether to
					        	// discard it; 100 m or more is saved without asking.
					        	AlertDialog dlg = new AlertDialog.Builder(RidingProcessActivity.this).setTitle("当前线路骑行距离不足100M，是否放弃该次骑行记录并结束骑行？").setIcon(android.R.drawable.ic_dialog_info)
										.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												//这里清除记录
												Env_SF2SD.DeleteFiles(FName);
												Trk_SF2SD.DeleteFiles(FName);
												// 结束页面
												closePage();
					    										    	
									    		Intent intent = new Intent(RidingProcessActivity.this, MainActivity.class);
									    		startActivity(intent);
									    		finish();
											}
								        }).setNegativeButton("保存", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Env and trk are closed before the summary is
											// written, so all three files are complete before
											// DetailMainActivity opens.
											Env_SF2SD.CloseFile();
											Trk_SF2SD.CloseFile();
									    	if(Sum_SF2SD != null){
									    		// 生成相应Sum信息 并写入本地
									    		// 根据数据填充Sum包
									    		CreateSumPacket();
									    		// 写入Sum包数据到Sum文件
									    		Sum_SF2SD.WriteData(SumPacket);
									    		Sum_SF2SD.CloseFile();
									    		// The "#IGSSUM," prefix is stripped, so index 0 of
									    		// Datas is DataFormat; GetSumStrValue reads the rest
									    		// by position.
									    		String Datas[] = SumPacket.substring("#IGSSUM,".length()).split(",");
									    		GetSumStrValue(Datas);
									    	}
									    	
									    		Intent intent = new Intent(RidingProcessActivity.this, DetailMainActivity.class);
									    		intent.putExtra("filename", FName);
						  		    	        // 保存完文件结束页面
												closePage();	
									    	    startActivity(intent);			    		
									    		finish();
										}
									}).create();
					        	dlg.setCancelable(false);
					        	dlg.setCanceledOnTouchOutside(false);
					        	dlg.show();
							}
							else
							{
								// 存储文件
								Env_SF2SD.CloseFile();
								Trk_SF2SD.CloseFile();
						    	if(Sum_SF2SD != null){
						    		// 生成相应Sum信息 并写入本地
						    		// 根据数据填充Sum包
						    		CreateSumPacket();
						    		// 写入Sum包数据到Sum文件
						    		Sum_SF2SD.WriteData(SumPacket);
						    		Sum_SF2SD.CloseFile();
						    		String Datas[] = SumPacket.substring("#IGSSUM,".length()).split(",");
						    		GetSumStrValue(Datas);
						    	}
				    		    Intent intent = new Intent(RidingProcessActivity.this, DetailMainActivity.class);
				    		    intent.putExtra("filename", FName);
		 		    	        // 保存完文件结束页面
								closePage();	
								startActivity(intent);			    		
					    		finish();
							}

				}
				else
				{
					// 删除文件
					Env_SF2SD.DeleteFiles(FName);
					Trk_SF2SD.DeleteFiles(FName);
					// Reached when the end was not deliberate. The partial env and trk files are
					// removed and the user returns to MainActivity.
					Toast.makeText(RidingProcessActivity.this, "骑行线路无效，保存失败", Toast.LENGTH_SHORT).show();
				    Intent intent = new Intent(RidingProcessActivity.this, MainActivity.class);
				    closePage();	
				    startActivity(intent);			    		
				    finish();
				}
				// 关闭timer（暂停或未开始时timer为空）
				if(ridetimerTask != null){
					// The timers are null if the ride is paused or was never started, hence the
					// checks.
					ridetimerTask.cancel();
					ridetimerTask=null;
				}
				if(ridetimer != null){
					ridetimer.cancel();
					ridetimer.purge();
					ridetimer=null;
				}
				ridehandler.removeMessages(ridemsg.what);
				break;
			}
			super.handleMessage(ridemsg);
		}		
	};
	//////////////////////////////////////////////////////////////////////// 计算相关
	private void CreateEnvPacket() {		
		// Env record layout: #IGSLOG,date,time,heart rate,cadence,speed,temperature,power,brm,
		// then the fixed tail "*11" and CRLF.
		EnvPacket = "#IGSLOG,";
		// 获取日期信息
		EnvPacket += RealtimeData.Date;
		EnvPacket += ',';
		// 获取时间信息
		EnvPacket += RealtimeData.Time;
		EnvPacket += ',';

		// 获取心率信息
		EnvPacket += RealtimeData.PeriphCurInsHrm;
		EnvPacket += ',';
		// 获取踏频信息
		EnvPacket += RealtimeData.PeriphCurCad;
		EnvPacket += ',';
		
		// 获取速度信息
		EnvPacket += RealtimeData.DeviceSpeed;
		EnvPacket += ',';
		// 获取温度信息
		EnvPacket += RealtimeData.CurTemp;
		EnvPacket += ',';
		// 获取功率信息
		EnvPacket += RealtimeData.PeriphCurPwr;
		EnvPacket += ',';
		// 获取力臂信息
		EnvPacket += RealtimeData.PeriphCurBrm;
		
		// The tail is fixed text and is not computed from the record.
		EnvPacket += '*';
		EnvPacket += "11";
		EnvPacket += '\r';
		EnvPacket += '\n';
	}

	//////////////////////////////////////////////////////////////////////// 计算相关
	private void CreateTrkPacket() {
	// 获取纬度
		speed =String.valueOf(RealtimeData.GPSCurSpd);
		// Degrees and decimal minutes, unsigned (SorN/EorW carry the sign): 30.1234 gives
		// "3007.40400".
		latitude=GPSValueTransform(Math.abs(RealtimeData.Latitude));
		// 获取经度
		longitude=GPSValueTransform(Math.abs(RealtimeData.Longitude));
		// 获取海拔
		altitude =String.valueOf(RealtimeData.Altitude);
		TrkPacket = "#IGSTRK,";
		// 获取日期信息
		TrkPacket += RealtimeData.Date;
		TrkPacket += ',';
		// 获取时间信息
		TrkPacket += RealtimeData.Time;
		TrkPacket += ',';

		// 获取纬度信息
		TrkPacket += latitude;
		TrkPacket += ',';
		// 获取南北信息
		TrkPacket += RealtimeData.SorN;
		TrkPacket += ',';
		// 获取经度信息
		TrkPacket += longitude;
		TrkPacket += ',';
		// 获取东西信息
		TrkPacket += RealtimeData.EorW;
		TrkPacket += ',';
		// 获取骑行状态信息
		TrkPacket += RealtimeData.BicycleState;
		TrkPacket += ',';
		// 获取海拔信息
		TrkPacket += altitude;
		TrkPacket += '*';
		TrkPacket += "11";
		TrkPacket += '\r';
		TrkPacket += '\n';
	}
	//纬度经度 单位转化
	private String GPSValueTransform(double GPSValue){
		// Degrees and decimal minutes; the minutes stay positive and a negative value keeps its
		// sign for the .sum bounds. For example, -30.5 gives -30 and 30.0, so "-3030.00000",
		// -0.5 gives "-030.00000", and 0 gives "000.00000".
		int tempd = (int)(GPSValue);
		double tempm;
		if (GPSValue > 0.00001)
			tempm = (GPSValue - tempd)*60;
		else
			tempm = (tempd - GPSValue)*60;
		return (GPSValue < 0 && tempd == 0 ? "-" : "") + String.format("%1$d%2$08.5f",tempd,tempm);
	}
	/***
	 * 生成Sum包
	 */
	private void CreateSumPacket() {
		// Closes the summary: end date and time, then parts a to f appended in order to
		// SumSBPacket, then the "*11" and CRLF tail.
		SumInfo.DecreaseCounts();
		SumInfo.EndDate = Utils.getModifyDate(new Date(), "yyyyMMdd", -1);
		SumInfo.EndTime = Utils.getModifyDate(new Date(), "HHmmss", -1);
		// a.	    文件格式         #IGSSUM，注意，数字与字符之间无空格，逗号分隔
		int ProductID  =12345;
		// The header is "#IGSSUM,DataFormat,ProductID,start date,start time,end date,end time,"
		// with DataFormat 0 and ProductID 12345.
		int DataFormat= 0 ;
		// Summary文件的格式
		SumPacket = String.format("#IGSSUM,%1$d,%2$d,%3$s,%4$s,%5$s,%6$s,",DataFormat,ProductID,SumInfo.StartDate,SumInfo.StartTime,SumInfo.EndDate,SumInfo.EndTime);
		SumSBPacket.append(SumPacket);
		// b.	    最小纬度/最小经度/最大纬度/最大经度
		SumPacket = String.format("%1$s,%2$s,%3$s,%4$s,",GPSValueTransform(SumInfo.MinLatitude),GPSValueTransform(SumInfo.MinLongitude),
				                           GPSValueTransform(SumInfo.MaxLatitude),GPSValueTransform(SumInfo.MaxLongitude));
		SumSBPacket.append(SumPacket);
		// c.最大速度/平均速度，小数点后一位
		//       最大心率/平均心率，   整数
		//       最大踏频/平均踏频，	   整数
		//       最大功率/平均功率，	   整数
		SumInfo.MaxSpeed = SumInfo.MaxSpeed;
		// The Avg*Sum fields are overwritten with averages here, so calling this method twice
		// would divide them again.
		SumInfo.AvgSpdSum= SumInfo.AvgSpdSum/SumInfo.TotalSpdCounts;
		SumInfo.AvgHrmSum= SumInfo.AvgHrmSum/SumInfo.TotalHrmCounts;
		SumInfo.AvgCadSum= SumInfo.AvgCadSum/SumInfo.TotalCadCounts;
		SumInfo.AvgPwrSum= SumInfo.AvgPwrSum/SumInfo.TotalPwrCounts;
		SumPacket = String.format("%1$1.1f,%2$1.1f,%3$d,%4$d,%5$d,%6$d,%7$d,%8$d,",
		                                  SumInfo.MaxSpeed,SumInfo.AvgSpdSum,SumInfo.MaxHrm,SumInfo.AvgHrmSum,
                                          SumInfo.MaxCad,SumInfo.AvgCadSum,SumInfo.MaxPwr,SumInfo.AvgPwrSum);
		SumSBPacket.append(SumPacket);

		// d. 总骑行时间 总骑行距离（m），总耗能（KCal） ，总耗脂（g），保留数据，
		//		骑行总爬升（m）/下降（m）
		SumPacket = String.format("%1$d,%2$d,%3$1.1f,%4$1.1f,%5$d,%6$1.1f,%7$1.1f,",SumInfo.CyclingTime,SumInfo.CyclingDist,
										 SumInfo.TCalories,SumInfo.TCalories/7.7f,SumInfo.reserved,SumInfo.TotalLift,SumInfo.TotalDown);
		// The fourth value of part d is TCalories/7.7, so 385.0 kcal is written as 50.0.
		SumSBPacket.append(SumPacket);
		// e.上坡总距离（m）/下坡总距离，
		//       上坡平均速度/下坡平均速度，
		//       上坡平均心率
		SumPacket = String.format("%1$d,%2$d,%3$1.1f,%4$1.1f,%5$d,",SumInfo.UphillDist,SumInfo.DownhillDist,3.6*SumInfo.UphillDist/SumInfo.UphillSpdCounts,
				                          3.6*SumInfo.DownhillDist/SumInfo.DownhillSpdCounts,
				                          SumInfo.UphillHrmSum/SumInfo.UphillHrmCounts);
		// The uphill and downhill average speeds are 3.6*distance/counts; for example, 1000 m over
		// 300 counts gives 12.0.
		SumSBPacket.append(SumPacket);
		// f.下坡平均心率，上坡平均踏频/下坡平均踏频，上坡平均功率/下坡平均功率，
		//       平均温度，CrestDist，最大海拔
		SumPacket = String.format("%1$d,%2$d,%3$d,%4$d,%5$d,%6$1.1f,%7$1.1f,%8$1.1f",SumInfo.DownhillHrmSum/SumInfo.DownhillHrmCounts,
				                           SumInfo.UphillCadSum/SumInfo.UphillCadCounts,
				                           SumInfo.DownhillCadSum/SumInfo.DownhillCadCounts,
				                           SumInfo.UphillPwrSum/SumInfo.UphillPwrCounts,
				                           SumInfo.DownhillPwrSum/SumInfo.DownhillPwrCounts,
				                           SumInfo.TempSum/SumInfo.TotalCounts,SumInfo.CrestDist,SumInfo.MaxAltitude);
		SumSBPacket.append(SumPacket);
		// The last field of part f has no trailing comma, so "*11" attaches directly to the
		// maximum altitude.
		SumPacket = String.format("*%1$s","11");
		SumSBPacket.append(SumPacket);
		SumSBPacket.append("\r\n");
		SumPacket = SumSBPacket.toString();
	}
	////////////////////////////////////////////////////////////////////////数据交互结束
     public void topbtnclick(View v) {
		// Slides the tab indicator by its own width, left for the map and right for data, and
		// records which tab is selected.
		int w = bgImage.getWidth();
		int endX = 0;
		if (v == mapshow) {
			selected_button_position = 0;
			endX =  -w;
		} else if (v == datashow) {
			selected_button_position = 1;
			endX =  w;
		}

		TranslateAnimation animation = new TranslateAnimation(0, endX, 0, 0);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After the animation, the fixed margin (0 or half the screen width) holds the
				// indicator in place. The animation itself moves only the drawing.
				int w = RidingProcessActivity.this.getWindowManager().getDefaultDisplay().getWidth();
				if (selected_button_position == 0) {
					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) bgImage.getLayoutParams();
					p.setMargins(0, 0, 0, 0);
					bgImage.setLayoutParams(p);
				} else {
					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) bgImage.getLayoutParams();
					p.setMargins(w / 2, 0, 0, 0);
					bgImage.setLayoutParams(p);
				}
				// The animation is cleared after the margin is set, so the view does not jump back
				// to its start position.
				bgImage.clearAnimation();
				if (selected_button_position == 0) {
					TextView01.setTextColor(Color.parseColor("#696868"));
					TextView02.setTextColor(Color.parseColor("#FFFFFF"));
				} else if(selected_button_position == 1){
					TextView01.setTextColor(Color.parseColor("#FFFFFF"));
					TextView02.setTextColor(Color.parseColor("#696868"));
				}				
			}
		});
		animation.setDuration(500);
		bgImage.startAnimation(animation);
 	}
    // 定义弹出菜单事件
    public void showPopup(View v) {
            //创建弹出式菜单对象
            PopupMenu popup = new PopupMenu(this, v);//第二个参数是绑定的那个view
            //获取菜单填充器
            MenuInflater inflater = popup.getMenuInflater();
            //填充菜单
            if(getScreenOffTime() > 100000000){
            	// A timeout above 100000000 ms means the "keep screen on" mode is active, and the
            	// menu is chosen to match.
            	inflater.inflate(R.menu.info_proscess_off, popup.getMenu());
            }else{
            	inflater.inflate(R.menu.info_proscess_on, popup.getMenu());
            }
            //绑定菜单项的点击事件
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                    	 // Toggles between the timeout saved in onCreate and 100000001 ms, about
                    	 // 27.8 hours.
                    	 if(getScreenOffTime() > 100000000){
                    		setScreenOffTime(ScreenOffTime);	
 		                }else{
 			               setScreenOffTime(100000001);
 		                }
                    	return false;
                    }
            });

            //显示
            popup.show();
    }
	/**
	* 
	* 获取屏幕休眠时间
	* 
	*/

	private int getScreenOffTime()

	{

	   // Returns 0 if the setting cannot be read.
	   int screenOffTime =0;
	   try{
		      
		   screenOffTime = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
		  
	   }
	   catch (Exception e){
		   
	   }   
	   return screenOffTime;

	}
	/**
	* 
	* 设置屏幕休眠时间
	* 
	*/

	private void setScreenOffTime(int timeout)

	{

	   // Writing system settings can throw, for example without write-settings permission. The
	   // error is only printed and the timeout stays unchanged.
	   try{
		   Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
	   }
	   catch (Exception e)
	   {
		   e.printStackTrace();
	   }
	}
	// 删除事件
	public void removeListener() {
		try {
			// Exceptions are swallowed, because closePage can run more than once, from an end path
			// and again from onDestroy.
			locationManager.removeUpdates(mylocationListener);
			locationManager.unregisterGnssStatusCallback(statusListener);
		} catch (Exception e) {

		}
	}
	//地图事件
	// UI相关
	private TextView txtMOV;
	private TextView txtMOT;
	private TextView txtMWV ;
	private TextView txtMWT ;
	private TextView txtMTV ;
	private TextView txtMTT ;
	private void UpdateMapdata(){
		// Mirrors the value and title text of slots 1 to 3 into the full-screen map panel.
		txtMOV.setText(((TextView)((LinearLayout) lay1.getChildAt(1)).getChildAt(0)).getText());
		txtMOT.setText(((TextView)((LinearLayout) lay1.getChildAt(1)).getChildAt(1)).getText());
		txtMWV.setText(((TextView)((LinearLayout) lay2.getChildAt(1)).getChildAt(0)).getText());
		txtMWT.setText(((TextView)((LinearLayout) lay2.getChildAt(1)).getChildAt(1)).getText());
		txtMTV.setText(((TextView)((LinearLayout) lay3.getChildAt(1)).getChildAt(0)).getText());
		txtMTT.setText(((TextView)((LinearLayout) lay3.getChildAt(1)).getChildAt(1)).getText());
	}
	// 把Page的字典字段清除
	private void ClearViewText(){
		// Clears the slot choices on close, so the next ride starts again from the defaults in
		// setTextView.
		SharedPreferences settings = getSharedPreferences("textinfo", MODE_PRIVATE);
		SharedPreferences.Editor   editor = settings.edit();
		editor.remove("keyone");
		editor.remove("keytwo");
		editor.remove("keythree");
		editor.remove("keyfour");
		editor.remove("keyfive");
		editor.remove("keysix");
		editor.remove("keyseven");
		editor.remove("keyeight");
		editor.remove("keynine");
		editor.remove("keyten");
		editor.remove("keyeleven");
		editor.remove("keytwelve");

		editor.commit();
	}

	private void UpdateViewText(){
		LinearLayout setlay = null;
		String key = "";

		final SharedPreferences textinfo = RidingProcessActivity.this.getSharedPreferences("textinfo",MODE_PRIVATE);
		for(int j=0;j<12;j++){
			switch (j) {
				case 0:setlay=lay1; key=textinfo.getString("keyone", "");break;
				case 1:setlay=lay2; key=textinfo.getString("keytwo", "");break;
				case 2:setlay=lay3; key=textinfo.getString("keythree", "");break;
				case 3:setlay=lay4; key=textinfo.getString("keyfour", "");break;
				case 4:setlay=lay5; key=textinfo.getString("keyfive", "");break;
				case 5:setlay=lay6; key=textinfo.getString("keysix", "");break;
				case 6:setlay=lay7; key=textinfo.getString("keyseven", "");break;
				case 7:setlay=lay8; key=textinfo.getString("keyeight", "");break;
				case 8:setlay=lay9; key=textinfo.getString("keynine", "");break;
				case 9:setlay=lay10;key=textinfo.getString("keyten", "");break;
				case 10:setlay=lay11;key=textinfo.getString("keyeleven", "");break;
				case 11:setlay=lay12;key=textinfo.getString("keytwelve", "");break;
				default:break;
			}

			for (Iterator i = adapter.mData.iterator(); i.hasNext();) {
				Map<String, Object> item = (Map<String, Object>) i.next();
				// Only the value text is refreshed on each tick. The icon and title were set once
				// by setTextView or onItemClick.
				if(item.get("key").equals(key)){
					TextView item_value=(TextView)((LinearLayout)setlay.getChildAt(1)).getChildAt(0);
					item_value.setText(item.get("value").toString());
				}

			}
		}
	}

	/**
	 * Fills a SumStrInfo from the positional summary fields and stores a RideInfo through
	 * DBManager.
	 */
	private void GetSumStrValue(String Datas[] ){
		
		SumStrInfo sumStrInfo = new SumStrInfo();
		// Expects 38 fields after the prefix: 0-5 header, 6-9 bounds, 10-17 speed, heart rate,
		// cadence and power, 18-24 part d, 25-29 part e, 30-37 part f.
		if(Datas.length >= 38){
			sumStrInfo.SumFileStyle = Datas[0];         //     文件格式
	    	sumStrInfo.SumAssociatedID = Datas[1];      //        识别码
		    sumStrInfo.SumStartTime = Datas[2] + Datas[3];   //    起始日期 时间
		    sumStrInfo.SumEndTime = Datas[4] + Datas[5];     //        结束日期 时间
		    sumStrInfo.SumMaxSpeed = Datas[10];        //    最大速度
		    sumStrInfo.SumAvgSpeed = Datas[11];
		    sumStrInfo.SumMaxHrm = Datas[12];          //    最大心率
		    sumStrInfo.SumAvgHrm = Datas[13];	//  平均心率
		    sumStrInfo.SumMaxCad = Datas[14];	  //	最大踏频
		    sumStrInfo.SumAvgCad = Datas[15];	  //	平均踏频
		    sumStrInfo.SumMaxPwr = Datas[16];		  //	最大功率
		    sumStrInfo.SumAvgPwr = Datas[17];		  //	平均功率
		    sumStrInfo.SumCyclingTime = Datas[18];	  //	骑行时间
		    sumStrInfo.SumCyclingDist = Datas[19];
		    sumStrInfo.SumTCalories = Datas[20];      //        总耗能 
		    
		    sumStrInfo.SumTotalLift = Datas[23];      //        总爬升
		    sumStrInfo.SumTotalDown = Datas[24];      //        总下降
		    sumStrInfo.SumAltloss = Datas[21];
		    sumStrInfo.SumUphillDist = Datas[25];	//	上坡总距离
		    sumStrInfo.SumDownhillDist = Datas[26];  //		下坡总距离
		    if(sumStrInfo.SumUphillDist.equals("null")) sumStrInfo.SumUphillDist ="0";
		    if(sumStrInfo.SumDownhillDist.equals("null")) sumStrInfo.SumDownhillDist ="0";
		    sumStrInfo.SumUphillAvgSpd = Datas[27];      //  上坡平均速度
		    sumStrInfo.SumDownhillAvgSpd = Datas[28];    //	  下坡平均速度
		    sumStrInfo.SumUphillAvgHrm = Datas[29];	   //	  上坡平均心率
		    sumStrInfo.SumDownhillAvgHrm = Datas[30];    //	  下坡平均心率
		    sumStrInfo.SumUphillAvgCad = Datas[31];		//	  上坡平均踏频
		    sumStrInfo.SumDownhillAvgCad = Datas[32];//		下坡平均踏频
		    sumStrInfo.SumUphillAvgPwr = Datas[33];      //  上坡平均功率
		    sumStrInfo.SumDownhillAvgPwr = Datas[34];    //	下坡平均功率
		    sumStrInfo.SumAvgTemp = Datas[35];	  //	  平均温度
		    sumStrInfo.SumMaxAltitude = Datas[37]; 	  //	  最大海拔			
		}
		RideInfo rideInfo = new RideInfo();
		// Rebuilds the file name from the summary start time in the same yyyyMMddHHmmss plus "0"
		// pattern as FName.
		rideInfo.FileName = Utils.getModifyDate(Utils.StringToDate(sumStrInfo.SumStartTime,null), "yyyyMMddHHmmss", 0)+"0";
		rideInfo.HasRead = 0;
		rideInfo.FileType = 1;
		rideInfo.FileStatus = 1;
		rideInfo.CreateType = 1;
		rideInfo.StartTime = Utils.getModifyDate(sumStrInfo.SumStartTime,"yyyyMMddHHmmss", 1);
		rideInfo.EndTime = Utils.getModifyDate(sumStrInfo.SumEndTime,"yyyyMMddHHmmss", 1);
		rideInfo.RideDistance = Integer.parseInt(sumStrInfo.SumCyclingDist);
		rideInfo.RideTime = Integer.parseInt(sumStrInfo.SumCyclingTime);
		mgr.addRideInfo(rideInfo);		
	}
	
	/**
	 * Refreshes the value of every adapter item, whether or not a slot shows it, from the SumInfo
	 * and RealtimeData of this tick.
	 */
	private void setInfoValue(){
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");       //HH:mm:ss
		for (Iterator i = adapter.mData.iterator(); i.hasNext();) {
			Map<String, Object> item = (Map<String, Object>) i.next();
        	
			// Every item "key" must parse as an int. Keys 0 to 17 have values; any other key is
			// left unchanged.
			switch (Integer.parseInt(item.get("key").toString())) {
			// Seconds become HH:MM:SS, so 3725 is shown as 01:02:05.
			case 0:item.put("value", String.format("%1$02d:%2$02d:%3$02d", SumInfo.TravelTime/3600,(SumInfo.TravelTime%3600/60),SumInfo.TravelTime%60));//行程时间
				break;
			case 1:item.put("value", String.format("%1$02d:%2$02d:%3$02d", SumInfo.CyclingTime/3600,(SumInfo.CyclingTime%3600/60),SumInfo.CyclingTime%60));//骑行时间
				break;
			case 2:item.put("value", String.valueOf(RealtimeData.GPSCurSpd));break;//当前速度
			// The running average is rounded to one decimal, so 153.46 km/h over 10 counts shows
			// 15.3.
			case 3:item.put("value", String.valueOf(Math.round((SumInfo.AvgSpdSum/SumInfo.TotalSpdCounts)*10)/10f));break;//平均速度
			case 4:item.put("value", String.valueOf(SumInfo.CyclingDist));break;//骑行距离
			case 5:item.put("value", String.valueOf(RealtimeData.Altitude));break;//当前海拔
			case 6:item.put("value", String.valueOf(SumInfo.MaxAltitude));break;//最高海拔
			case 7:item.put("value", String.valueOf(SumInfo.MinAltitude));break;//最低海拔
			case 8:item.put("value", String.valueOf(Math.round(SumInfo.TotalLift*10)/10f));break;//总爬升
			case 9:item.put("value", String.valueOf(Math.round(SumInfo.TotalDown*10)/10f));break;//总下降
			case 10:item.put("value", String.valueOf(SumInfo.MaxSpeed));break;//最大速度
			case 11:item.put("value", String.valueOf(RealtimeData.VerSpeed));break;//垂直速度
			case 12:item.put("value", String.valueOf(Math.round(SumInfo.TCalories*10)/10f));break;//卡路里
            case 13:item.put("value", String.valueOf(RealtimeData.CourseAngle));break;//方向
			case 14:item.put("value",sDateFormat.format(new Date()));break;//当地时间
            case 15:item.put("value", SPSunTime.getString("SunSetT_KEY","00:00"));break;//日落时间
			case 16:item.put("value", SPSunTime.getString("SunRiseT_KEY","00:00"));break;//日出时间
			case 17:item.put("value", temperature);break;//温度
			default:
				break;
			}
		}
	}
	// 关闭页面处理
	public void closePage(){
		// Clears the slot choices, stops the location listeners and restores the saved screen
		// timeout. Any failure is ignored so that finishing still proceeds.
		try{			
			// 清除Page的文字信息
			ClearViewText();
			removeListener();
			// 清除屏幕恢复时间
			setScreenOffTime(ScreenOffTime);
		} catch (Exception e) {

		}
	}
	/**
	 * 生命周期管理：生命周期方法及其介绍
	 */
	@Override
	protected void onPause() {
		// 不用传感器监听
		Sm.unregisterListener(myAccelerometerListener); 
		// The sensors are released while the activity is paused and registered again in onResume.
		mMapView.onPause();
		super.onPause();
	}
	/***
	 * 生命周期管理：生命周期方法及其介绍
	 */
	@Override
	protected void onResume() {
		mMapView.onResume();
		// 恢复传感器监听
		Sm.registerListener(myAccelerometerListener,  
                Sm.getDefaultSensor(Sensor.TYPE_PRESSURE),  
                SensorManager.SENSOR_DELAY_NORMAL);
		 Sm.registerListener(myAccelerometerListener,  
                 Sm.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE),  
                 SensorManager.SENSOR_DELAY_NORMAL); 	
		//启动传感器监听
		super.onResume();

	}
	/***
	 * 生命周期管理：生命周期方法及其介绍
	 */
	@Override
	protected void onDestroy() {
		// The LocationClient is stopped before the map view is destroyed. mMapView is then set to
		// null, so a late Baidu callback returns early.
		if (mLocationClient != null)
		{
			mLocationClient.stop();
		}
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		// 关闭所有传感器及其他硬件
		closePage();
		Sm.unregisterListener(myAccelerometerListener); 
		// The countdown and ride timers die with the screen, so no tick reaches a destroyed one.
		if (starttimer != null) starttimer.cancel();
		if (ridetimer != null) ridetimer.cancel();
		super.onDestroy();
	}
	/***
	 * 生命周期管理：生命周期方法及其介绍
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/***
	 * 生命周期管理：生命周期方法及其介绍
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
    /***
	 * 自定义方法：按键响应 
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
		//在子Activity内部捕获按键时把事件转给父Activity处理
		Activity it = this.getParent();
		boolean Isdeal=true;
		// When hosted inside a parent activity, keys are handed to that parent and not handled
		// here.
		if(it!=null){
			Isdeal = it.onKeyDown(keyCode, event);
		} else{
			if(keyCode == KeyEvent.KEYCODE_BACK) //是否是按下的返回键
			{
				if(listdiv.getVisibility() == View.VISIBLE){
				 
			    	listdiv.setVisibility(View.GONE);
					maindiv.setVisibility(View.VISIBLE);
					
			    }else{
			    	// passint equals setint once the countdown has finished or been skipped; only
			    	// then does Back ask before ending the ride. During the countdown, Back stops
			    	// it and leaves at once.
			    	if(passint==setint){
			        	new AlertDialog.Builder(RidingProcessActivity.this).setTitle("确认停止退出，并保存当前已骑行记录吗？").setIcon(android.R.drawable.ic_dialog_info)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										closefileflag=1234;
										mlCount = 0;
										RealtimeData.StartSaveF=0;
										ridemsg = Message.obtain();
										ridemsg.what = 1;
										ridehandler.sendMessage(ridemsg);
										ridemsg = Message.obtain();
										ridemsg.what = 2;
										ridehandler.sendMessageDelayed(ridemsg, 1);
		    		    			}
						        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).show();
			    	}else {
			    		starttimer.cancel();
			    		starthandler.removeMessages(1);
			    		closePage();
				       	Intent intent = new Intent(RidingProcessActivity.this, MainActivity.class);
				        startActivity(intent);
				    	finish();
			    	}
			    }
			    
			} else{
				Isdeal = super.onKeyDown(keyCode, event);
			}
		}

		return Isdeal;
    }
    /***
	 * 内部类：继承该类就应重写定位结果接收处和Poi查询结果接收处
	 * 
	 */
	public class MyBDLocationListener implements BDLocationListener {
		public MyBDLocationListener(){
			
		}
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is null after onDestroy, and callbacks that arrive later are ignored.
			if (location == null || mMapView == null) {
				return;
			}
			// The Baidu location is already in bd09ll and is used as is for the position layer and
			// for centring the map.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
