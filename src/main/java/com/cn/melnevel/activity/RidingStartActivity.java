/*
 * Start screen for a ride. It shows the rider's stored profile and ride totals, the current
 * address from a periodic location client, and a GNSS signal-strength label. It also checks a
 * server for a newer app version. onCreate wires everything in order: location client, start
 * button, views, GNSS callback, profile load, then version check. The start button needs GPS on,
 * and either a network or the rider's confirmation, before opening RidingProcessActivity.
 * Lifecycle callbacks stop and restart the location client, and exit paths unregister the GNSS
 * callback through removeListener.
 */
package com.cn.melnevel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.cn.melnevel.R;
import com.cn.melnevel.bean.RealtimeData;
import com.cn.melnevel.service.UpdateService;
import com.cn.melnevel.util.HttpUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RidingStartActivity extends Activity  {

	/** 百度地图 定位相关 声明 */
	public LocationClient mLocationClient = null;
	/**
	 * Receives fixes from mLocationClient. It is created with the activity so it exists before
	 * registration in onCreate.
	 */
	public MyLocationListener myListener = new MyLocationListener();
	/**
	 * Target folder handed to UpdateService when the rider accepts an upgrade.
	 */
	private String DOWNLOAD_DIR = Environment.getExternalStorageDirectory()
			+ "/melnevel/DownFile/";

	private Button btnStart;
	private TextView txtLinfo,txtuinfo1,txtuinfo3,txtuinfo5;
	private TextView txtuinfo;
	private TextView maintxttop1,maintxttop2,maintxttop3,maintxttop4;

	// 检查新版本
	private int versionCode = 0;
	private int NetversionCode = 0;
	private String NetversionName = null;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	//定义一个Notification的ID，如果需要在应用中弹出多个Notification，
	//则可为不同Notification指定不同ID，否则后面的Notification会覆盖前面的；
	static final int NOTIFICATION_ID = 4387;
	
	private Context mContext;
	/**
	 * isOffMap is zero in all the code shown. hasjuge latches to 1 on the first fix that carries a
	 * non-empty city code.
	 */
	private int isOffMap = 0,hasjuge;
	private String membername,password,packageName;
	private TextView txtgpsstaus,txtgpstitle;
	RelativeLayout lt;
	private int memberid,isNew;
	private Handler checkHandler,handler,handler1;
	private Message msg;
	private Timer timer;
    private TimerTask timerTask;  
    /**
     * Both callbacks return false, so the search view keeps its default behaviour for typing and
     * submit.
     */
    private SearchView.OnQueryTextListener listListener3 = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextChange(String newText) {
			return false;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_riding_start);
		StatService.setDebugOn(true);
		StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
		// 获取百度地图定位到当前位置 ----------- Start
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");
		// With a 5000 ms scan span the client keeps delivering fixes to myListener, not just one.
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// Asks for a fix immediately rather than waiting for the first periodic one.
		mLocationClient.requestLocation();
		// 获取百度地图定位到当前位置 ------------End
		
		mContext = RidingStartActivity.this;
		btnStart = (Button) findViewById(R.id.imgOpen);
		btnStart.getBackground().setAlpha(100);
		txtLinfo = (TextView) findViewById(R.id.txtLinfo);

		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// GPS off: only the location settings screen opens, and the rider must press again
				// after returning.
				if (!isOPen(mContext)) 
				{
					openGPSSettings();
				}else{
					ConnectivityManager connectivity = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
			        connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			        NetworkInfo mNetworkInfo = connectivity.getActiveNetworkInfo();
			        //未开启地图则提示当前无网络，是否继续骑行
			        if(isOffMap!=0||(mNetworkInfo != null&& mNetworkInfo.isAvailable()))//有网络则直接进入跳转
			        {
			        	Intent intent = new Intent(RidingStartActivity.this,RidingProcessActivity.class);
						// The GNSS callback is unregistered before leaving, so the status label
						// stops updating once the ride screen takes over.
						removeListener();
						startActivity(intent);
			        }else{
			        	new AlertDialog.Builder(RidingStartActivity.this)
						.setTitle("当前网络异常，是否继续骑行？")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定",
											new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										//跳转
										Intent intent = new Intent(RidingStartActivity.this,RidingProcessActivity.class);
										removeListener();
										startActivity(intent);
									}
						})
						.setNegativeButton("取消",
										new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {}
										}).show();
			        }
					
				}
			}
		});
		

		maintxttop1 = (TextView) findViewById(R.id.maintxttop1);
		maintxttop2 = (TextView) findViewById(R.id.maintxttop2);
		maintxttop3 = (TextView) findViewById(R.id.maintxttop3);
		maintxttop4 = (TextView) findViewById(R.id.maintxttop4);
		txtuinfo = (TextView) findViewById(R.id.txtuinfo);
		txtuinfo1 = (TextView) findViewById(R.id.txtuinfo1);
		txtuinfo3 = (TextView) findViewById(R.id.txtuinfo3);
		txtuinfo5 = (TextView) findViewById(R.id.txtuinfo5);
		txtgpsstaus = (TextView) findViewById(R.id.txtgpsstaus);
		txtgpstitle = (TextView) findViewById(R.id.txtgpstitle);
		// Must run after the views above are bound, because the GNSS callback writes to
		// txtgpstitle and txtgpsstaus.
		getLocation();
		
		// Must precede CheckVersion: it sets packageName, which the version lookup reads, and the
		// credentials the worker thread waits for.
		GetUser_Msg();

		//检查版本更新****************************
		CheckVersion();
	}
	
  
	LocationManager locationManager;
	private String provider;
	private void getLocation()
	{
		String serviceName = Context.LOCATION_SERVICE; 
		locationManager = (LocationManager) getSystemService(serviceName);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(true);
		criteria.setBearingRequired(true); 
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);  
		// The chosen provider is stored in provider, but the GNSS callback below does not depend
		// on it.
		provider = locationManager.getBestProvider(criteria, true);
		// A null handler delivers callbacks on the calling thread's looper, here the main thread,
		// so the callback can update views directly.
		locationManager.registerGnssStatusCallback(statusListener, null);
	}
	
	private final GnssStatus.Callback statusListener = new GnssStatus.Callback()
	{
	@Override
	public void onFirstFix(int ttffMillis) //gps第一次定位
	{
			// Writes a shared static field on RealtimeData that other screens can read after the
			// first fix.
			RealtimeData.Quality = 49;
	}
	@Override
	public void onSatelliteStatusChanged(GnssStatus gpsStatus) //gps服务获取卫星数目状态
	{
    	    // Counts only satellites whose carrier-to-noise density exceeds 10 dB-Hz. For example,
    	    // 5 such satellites show "强" in green, 1 to 4 show "弱" in red, and 0 shows "无" in
    	    // gray.
    	    int mSatelliteNum = 0;
    	    for (int i = 0; i < gpsStatus.getSatelliteCount(); i++)
    	    {    
		        if (gpsStatus.getCn0DbHz(i) > 10)
		        {
		         mSatelliteNum++;
		        }   
            }
    	     txtgpstitle.setText("GPS：");
    	     
    		if (mSatelliteNum > 4)
    		{  
    			txtgpsstaus.setText("强");
    			txtgpsstaus.setTextColor(Color.GREEN);
    		}
    		else if(mSatelliteNum > 0) 
    		{
    			txtgpsstaus.setText("弱");
    			txtgpsstaus.setTextColor(Color.RED);
    		} 
    		else
    		{
    			txtgpsstaus.setText("无");
    			txtgpsstaus.setTextColor(Color.GRAY);
    		}  
	    } 
	};
	//退场时，移除监听器
	void removeListener()
	{
		// Exceptions are swallowed, so this can be called from any exit path.
		try{
			locationManager.unregisterGnssStatusCallback(statusListener);
		}catch(Exception e)
		{
			
		}
	}
	
	private void CheckVersion()
	{
		try {
			// If the package lookup fails, versionCode stays 0, so any positive server version
			// looks newer.
			versionCode = mContext.getPackageManager().getPackageInfo(
					packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
		
		Runnable runnable1=new Runnable()  {  
	 		@Override  
			public void run() {  
	 			try {
									
	    			// The i-- cancels the loop increment, so this polls every 500 ms until both
	    			// credentials are non-null. GetUser_Msg stores "" when they are absent, so
	    			// after onCreate it exits on the first pass.
	    			for (int i=0; i<1; i++)  
				    {  
				       Thread.sleep(500);  
				       if(membername!=null&&password!=null)
				       {
				    	   break;
				       }
				       i--;
				    } 
	    
	    			String param = HttpUtil.CreateSqlStr(memberid,"versioninfo", null,
							null);
					
					String result = HttpUtil.queryStringForPost(param);// 从服务器获取版本信息

					// Skips parsing on null, empty, or the network-error text returned by
					// HttpUtil. NetversionCode then stays 0, and no dialog is raised.
					if (result != null&&!result.equals("网络异常!")&&!result.equals("")) {
						JSONArray tempJsonArray=null;
						try{
							tempJsonArray = new JSONArray(
									result);
								
									// Only the first array element is read. Its versionCode string
									// must parse as an integer, or a NumberFormatException escapes
									// this catch.
									JSONObject jobj = (JSONObject) tempJsonArray.get(0);
									NetversionCode = Integer.parseInt(jobj.getString("versionCode"));
									NetversionName = jobj.getString("versionName");
							}catch(JSONException e)
							{
								e.printStackTrace();
							}	
					}
					// The network work runs off the main thread, and the dialog must be shown on
					// the main thread, so only a message is posted. For example, local 3 against
					// server 4 sends what=1.
					if (NetversionCode > versionCode) {//需要更新
						Message msg = new Message();
						msg.what = 1;
						handler1.sendMessage(msg);
					}
	    		} catch (InterruptedException e) {
				e.printStackTrace();
				}
			}
		};
		
		try{  
			new Thread(runnable1).start();
			// Created on the main thread inside onCreate, so handleMessage runs on the UI thread
			// where the AlertDialog can be built.
			handler1 = new Handler() {  
	     	   @Override
	     	   public void handleMessage(Message msg) { 
	     		    if (1 == msg.what) {
	     				StringBuffer message = new StringBuffer(); 
						// The dialog body is just the server's versionName.
						message.append(NetversionName);
						AlertDialog.Builder alert = new AlertDialog.Builder(
								RidingStartActivity.this);
						
						alert.setTitle("软件升级").setMessage(message.toString())
								// 设置确定按钮
								.setPositiveButton("更新",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												//下载更新
												System.out.println("你点击了更新");
												Intent updateIntent = new Intent(
														RidingStartActivity.this,
														UpdateService.class);
												updateIntent.putExtra(
														"downloadDir",
														DOWNLOAD_DIR);
												// The relative path and the download folder are
												// passed as extras that UpdateService reads to fetch
												// the update.
												updateIntent.putExtra("apkUrl",
														"/download/manuals/MelneVel.zip");
												startService(updateIntent);
												
											}
										})
								// 设置取消按钮，关闭对话框
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});

						AlertDialog dialog = alert.create();
						dialog.show();
						// Drops any further queued what=1 messages so that one check shows at most
						// one dialog.
						handler1.removeMessages(msg.what);
	     			}
	     		    super.handleMessage(msg);
	     	    	}
	     	};
		}catch(Exception e){  
			e.printStackTrace();
		}

	}
	private void GetUser_Msg()
	{
		SharedPreferences User_Msg = getSharedPreferences("user_msg", Context.MODE_PRIVATE);
	
		// A missing or badly formatted birth date makes GetAge return 0, so the age shows "0".
		txtuinfo1.setText(String.valueOf(GetAge(User_Msg.getString("Brith", ""))));
		txtuinfo3.setText(User_Msg.getString("Height", ""));
		txtuinfo5.setText(User_Msg.getString("Weight", ""));

		int CyclingDist=0,CyclingTime=0;
		if(!User_Msg.getString("MemberRideDistance","").equals(""))
		{
			// Stored values must be integer strings, or parseInt throws. Empty means 0.
			CyclingDist=Integer.parseInt(User_Msg.getString("MemberRideDistance", ""));// 总骑行公里数
		}
		// Integer division truncates: 12500 shows 12, and 999 shows 0.
		maintxttop1.setText(CyclingDist/1000+"");
		
		if(!User_Msg.getString("MemberRideTime","").equals(""))
		{
			CyclingTime=Integer.parseInt(User_Msg.getString("MemberRideTime", ""));// 总骑行时间秒
		}
		// Seconds to whole hours, truncated: 7200 shows 2, and 3599 shows 0.
		maintxttop2.setText(CyclingTime/3600+"");
		maintxttop3.setText(User_Msg.getString("MemberLevel","")+"级");

		maintxttop4.setText(User_Msg.getString("MemberRideCalorie", ""));

		membername = User_Msg.getString("membername", "");
		password = User_Msg.getString("password", "");
		
		packageName = getPackageName();
	}
	
	public int GetAge(String strBrith)
	{
		// Expects yyyy-MM-dd. The empty string from a missing preference fails to parse and
		// returns 0.
		SimpleDateFormat dfbrith = new SimpleDateFormat("yyyy-MM-dd");
		Date dbrith = null;
		try {
			dbrith = dfbrith.parse(strBrith);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		// Starts with the difference in years, then subtracts one if this year's birthday is still
		// ahead, judged by month and then by day of month.
		int intage = new Date().getYear()-dbrith.getYear();
		 if(new Date().getMonth()<dbrith.getMonth()) 
	    {
	         intage--;
	    } 
	    if(new Date().getMonth()==dbrith.getMonth()&&new Date().getDate()<dbrith.getDate())
	    {
	         intage--;
	    }
		return intage;
	}

	/**
	 * 提示开启GPS并打开位置设置界面
	 */
	private void openGPSSettings() {
		LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		if (alm
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER))
		{
			// Returns at once if GPS is already on, so the settings screen opens only when it is
			// needed.
			return;
		}

		Toast.makeText(this, "请开启GPS！", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Request code 0. The rider returns to this screen after changing settings.
		startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面

	}
	
	//百度地图定位
	@Override
	protected void onDestroy()
	{
		if(mLocationClient != null) 
		{  
			// Stops the periodic fixes before teardown so myListener no longer writes to this
			// activity's views.
			mLocationClient.stop();
		}
		removeListener();
		super.onDestroy();
	}

	/* 
	 * Stop location service
	 */
	@Override
	protected void onPause() 
	{
		if(mLocationClient != null) {  
			// Fixes stop while the screen is hidden. onResume restarts them, which covers the
			// return from the ride or settings screens.
			mLocationClient.stop();
		}
		super.onPause();
		StatService.onPause(this);
	}
  
	/*
	 * Start location service
	 */
	@Override
	protected void onResume()
	{
		if(mLocationClient != null) {
			mLocationClient.start();
		}
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Returns true only when the GPS provider is enabled. The network-provider check just after
	 * does not affect the result.
	 */
	public static final boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
		boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		// 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
		locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		if (gps) {
			return true;
		}
		return false;
	}
	
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// getAddrStr is filled because the client was configured with address type "all".
				// isOffMap is reset to 0 on every fix.
				txtLinfo.setText(location.getAddrStr());
				isOffMap = 0;
				
				// Latch: once a fix with a non-empty city code arrives, hasjuge stays 1 and later
				// fixes skip this check.
				if(hasjuge==0)
				{
					if(!"".equals(location.getCityCode()))
					{
						//1重新获取ID成功，加载地图
						hasjuge = 1;
					}
				}
			}
		}

		/**
		 * No-op, so POI results are ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
			return;
		}
	}
	
}
