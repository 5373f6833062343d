/*
 * Runs the app's main screen: a TabHost whose eleven tabs each embed another activity, switched by
 * a bottom RadioGroup or by items in a sliding left menu. onCreate first checks the "user_msg"
 * SharedPreferences for a usable memberid. If there is none, it writes a default profile and
 * starts LoginActivity; otherwise it records a start time. It then opens a DBManager for that
 * member, wires each menu item to pick a tab, set the header and toggle the sliding menu, and
 * hides several items. For a stored member, SetUserInfo uploads the profile and two bicycles on a
 * worker thread, writes the server reply back to preferences and the database, and then calls
 * login, which fetches the profile again and stores it through saveUserMsg.
 */
package com.cn.melnevel.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.cn.melnevel.R;
import com.cn.melnevel.bean.BicycleInfo;
import com.cn.melnevel.db.DBManager;
import com.cn.melnevel.layout.RoundImageView;
import com.cn.melnevel.layout.SlidingLayout;
import com.cn.melnevel.map.MapApplication;
import com.cn.melnevel.util.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TabActivity {
	 /**
	  * Each tag names one tab added in onCreate, and handlers select tabs only by these strings. A
	  * tag must be added to the TabHost before setCurrentTabByTag can find it.
	  */
	 public static final String TAB_ITEM_HOME = "home";
	 public static final String TAB_ITEM_MSG = "msg";	
	 public static final String TAB_ITEM_HAPPY = "happy";
	 public static final String TAB_ITEM_FRIEND = "friend";
	 public static final String LEFT_ITEM_SETTING = "setting";
	 public static final String LEFT_ITEM_SPORT = "sport";
	 public static final String LEFT_ITEM_QUESTION = "question";
	 public static final String LEFT_ITEM_LOGIN = "login";
	 public static final String LEFT_ITEM_MYEQ = "myeq";
	 public static final String LEFT_ITEM_ABOUT = "about";
	 public static final String LEFT_ITEM_DEVICE = "device";
	private RadioGroup rg_main_radiogroup;
	private RadioButton rbmain;
	private RadioButton rbinfo;
	private RadioButton rbuser;
	private RadioButton rbgroup;
	/**
	 * Reused for every tab's content Intent in onCreate, so after setup it refers to the last one
	 * built, which is the device tab's.
	 */
	private Intent intent;
	private TextView title;
	private ImageView imagelogo;
	private Button btnright ,btnright2;
	private TabHost tabHost;
	/**
	 * Database helper bound to memberid. It is created in onCreate and also used from
	 * SetUserInfo's worker thread.
	 */
	DBManager mgr ;
	private SlidingLayout slidingLayout;
	private View line3,line4,line5;  //竖线
	
    private LinearLayout llsetting; //用户设置
    private LinearLayout llmyeq ;  //我的装备
    private LinearLayout llsport; //运动设置
    private LinearLayout llquestion; //反馈问题
    private LinearLayout llabout; //关于我们
    private LinearLayout lldevice; //设备
    private LinearLayout llhome; //主页
    private LinearLayout llhistory; //历史  
    private LinearLayout content;

     
    /**
     * Parsed from the "memberid" preference. It is -1 for the default profile, and that value
     * makes onCreate skip the server sync.
     */
    private int memberid ;
    private Button btnOpen;
 
	 
	@Override
	  protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_main);
        
        
      //----------------初始化当前系统日期周------------------------------------
        Date d = new Date (System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek()); 
        
      //----设置用户信息---------
        SharedPreferences pre = getSharedPreferences("user_msg",MODE_PRIVATE);
        
        // Produces the MainStartTime stamp with a single space between date and time. This differs
        // from the double-dash form used for MemberSaveTime further down.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        
        //判断是否登录过，
        try{
        // A stored id counts as logged in only if it is non-empty and is neither "100298" nor
        // "-1". Any of those three values sends control to the reset branch.
        if (pre!=null&&pre.getString("memberid", "")!=null&&!pre.getString("memberid", "").equals("")
        		&&!pre.getString("memberid", "").equals("100298")&&!pre.getString("memberid", "").equals("-1")) {        	
//        	加载用户数据，完成初始化
        	memberid =  Integer.parseInt(pre.getString("memberid", ""));
    		// Only the start time changes here; the rest of the stored profile is kept for the
    		// sync below.
    		SharedPreferences.Editor editor = pre.edit();
    		editor.putString("MainStartTime", df.format(new Date()));
    		editor.commit();
    		
		}else {
//			未登录或退出登录，需重新登录激活按钮
			SharedPreferences.Editor editor = pre.edit();
			editor.putString("memberid", "-1");
			editor.putString("membername", "-1");
			editor.putString("nickname", "新手上路");
			editor.putString("imgurl", "");
			editor.putString("password", "123456");
			editor.putString("Sex", "男");
			editor.putString("Brith", "1993-01-01");
			editor.putString("Height", "178");
			editor.putString("Weight", "69");
			editor.putString("MHR", "120");
			editor.putString("LTHR", "140");
			editor.putString("MemberRideTime", "0");
			editor.putString("MemberRideDistance", "0");
			editor.putString("MemberRideCalorie", "0");
			editor.putString("MemberLevel", "0");
		    editor.putString("MainStartTime", df.format(new Date()));
		    editor.putString("BlueStartTime", "2000-01-01 01:01:01");
			editor.commit();
			
			// startActivity does not stop this method, so the main screen keeps initialising with
			// the default profile beneath LoginActivity.
			Intent intent = new Intent(this,LoginActivity.class); 
		    startActivity(intent); 
 	    }
        }catch(Exception ex){
        	
        }
		// Read again after either branch, so on the reset path memberid becomes -1 here.
		memberid = Integer.parseInt(pre.getString("memberid", "")) ;
		// The manager is scoped to this member id. initializeBlueDeviceInfo then loads device
		// state from the database.
		mgr = new DBManager(MainActivity.this,memberid);
		
		//根据数据库信息初始化设备信息
		mgr.initializeBlueDeviceInfo();
		
 	    // The home tab's header shows the logo rather than the title, so the title starts hidden.
 	    title = (TextView) findViewById(R.id.txttitle);
 	    title.setVisibility(View.GONE);
 	    // 获取按钮
 	    btnright = (Button)findViewById(R.id.btnright);
 	    btnright2 = (Button)findViewById(R.id.btnright2);
 	    imagelogo = (ImageView)findViewById(R.id.imagelogo);
 	    
 	    
        // 获取TabHost对象
        tabHost = getTabHost();
         	    
        slidingLayout = (SlidingLayout) findViewById(R.id.slidingLayout);       
        
        content = (LinearLayout) findViewById(R.id.content);
        // 获取二级菜单
        llsetting = (LinearLayout) findViewById(R.id.llusersetting);
        llmyeq = (LinearLayout) findViewById(R.id.llmyeq); 
        llsport = (LinearLayout) findViewById(R.id.llsportsetting); 
        llquestion = (LinearLayout) findViewById(R.id.llquestion);
        llabout = (LinearLayout) findViewById(R.id.llabout);
        lldevice = (LinearLayout) findViewById(R.id.lldevice);
        llhome = (LinearLayout) findViewById(R.id.llhome);
        llhistory = (LinearLayout) findViewById(R.id.llhistory);
        
               //获取竖线分离
      		line3 = findViewById(R.id.vLine3);
      		line4 = findViewById(R.id.vLine4);
      		line5 = findViewById(R.id.vLine5);
	 	   
                 
 	    rg_main_radiogroup = (RadioGroup)findViewById(R.id.rg_main_radiogroup);
		rbmain = (RadioButton) findViewById(R.id.bt_main_home);
		rbinfo = (RadioButton) findViewById(R.id.bt_main_msg);
		rbgroup = (RadioButton) findViewById(R.id.bt_main_happy);
		rbuser = (RadioButton) findViewById(R.id.bt_main_friend);
		//底部按钮选择对应的页
		rg_main_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps each bottom radio button to a tab tag. An id not listed leaves the current
				// tab unchanged.
				switch (checkedId) {
				case R.id.bt_main_home: tabHost.setCurrentTabByTag(TAB_ITEM_HOME); break;
				case R.id.bt_main_msg: tabHost.setCurrentTabByTag(TAB_ITEM_MSG); break;
				case R.id.bt_main_happy: tabHost.setCurrentTabByTag(TAB_ITEM_HAPPY); break;
				case R.id.bt_main_friend: tabHost.setCurrentTabByTag(TAB_ITEM_FRIEND); break;
				}
			}
		});
 	    
 	    // 第一个TabSpec主页
		TabHost.TabSpec t1 = tabHost.newTabSpec(TAB_ITEM_HOME);
		intent = new Intent(MainActivity.this, RidingStartActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("key", "1");
		t1.setIndicator(TAB_ITEM_HOME).setContent(intent);
		tabHost.addTab(t1);

		
		// 第二个TabSpec是信息
		TabHost.TabSpec t2 = tabHost.newTabSpec(TAB_ITEM_MSG);
		// Both the msg tab and the question tab (t8) embed HistoryListActivity.
		intent = new Intent(MainActivity.this, HistoryListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("key", "1");
		t2.setIndicator(TAB_ITEM_MSG).setContent(intent);		
		tabHost.addTab(t2);
		
		// 第三个TabSpec是群组
		TabHost.TabSpec t3 = tabHost.newTabSpec(TAB_ITEM_HAPPY);
		intent = new Intent(MainActivity.this, GroupActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("key", "1");
		t3.setIndicator(TAB_ITEM_HAPPY).setContent(intent);
		tabHost.addTab(t3);
		
		// 第四个TabSpec是排行
		TabHost.TabSpec t4 = tabHost.newTabSpec(TAB_ITEM_FRIEND);
		intent = new Intent(MainActivity.this, RankingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("key", "1");
		t4.setIndicator(TAB_ITEM_FRIEND).setContent(intent);
		tabHost.addTab(t4);
		
		// 第五个TabSpec是用户设置
		TabHost.TabSpec t5 = tabHost.newTabSpec(LEFT_ITEM_SETTING);
		intent = new Intent(MainActivity.this, SettingUserActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("key", "1");
		t5.setIndicator(LEFT_ITEM_SETTING).setContent(intent);
		tabHost.addTab(t5);
		
		// 第六个TabSpec是我的装备
		TabHost.TabSpec t6 = tabHost.newTabSpec(LEFT_ITEM_MYEQ);
		intent = new Intent(MainActivity.this, SettingEqActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("key", "1");
		t6.setIndicator(LEFT_ITEM_MYEQ).setContent(intent);
		tabHost.addTab(t6);
		
		// 第七个TabSpec是运动设置
		TabHost.TabSpec t7 = tabHost.newTabSpec(LEFT_ITEM_SPORT);
		intent = new Intent(MainActivity.this, SettingSportActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("key", "1");
		t7.setIndicator(LEFT_ITEM_SPORT).setContent(intent);
		tabHost.addTab(t7);
		
		// 第八个TabSpec是反馈问题
		TabHost.TabSpec t8 = tabHost.newTabSpec(LEFT_ITEM_QUESTION);
		intent = new Intent(MainActivity.this, HistoryListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("key", "1");
		t8.setIndicator(LEFT_ITEM_QUESTION).setContent(intent);
		tabHost.addTab(t8);
		 
        // 第九个TabSpec是login
		TabHost.TabSpec t9 = tabHost.newTabSpec(LEFT_ITEM_LOGIN);
		intent = new Intent(MainActivity.this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("key", "1");
		t9.setIndicator(LEFT_ITEM_LOGIN).setContent(intent);
		tabHost.addTab(t9);
		 
        // 第10个TabSpec是关于我们	
		TabHost.TabSpec t10 = tabHost.newTabSpec(LEFT_ITEM_ABOUT);
		intent = new Intent(MainActivity.this, AboutActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("key", "1");
		t10.setIndicator(LEFT_ITEM_ABOUT).setContent(intent);		 		
		tabHost.addTab(t10);
        
        // 第11个TabSpec是device
		TabHost.TabSpec t11 = tabHost.newTabSpec(LEFT_ITEM_DEVICE);
		intent = new Intent(MainActivity.this, BlueMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("key", "1");
		t11.setIndicator(LEFT_ITEM_DEVICE).setContent(intent);		 		
		tabHost.addTab(t11); 
		

 	    // Sets the initial header to the home state: right buttons hidden, home radio drawn
 	    // pressed, the others normal, and the logo shown. The home menu item and backhome restore
 	    // exactly this state.
 	    btnright.setVisibility(View.GONE);
 	    btnright2.setVisibility(View.GONE);
		rbmain.setBackgroundResource(R.drawable.tabitem1_press);
	    rbinfo.setBackgroundResource(R.drawable.tabitem2_nor);
        rbgroup.setBackgroundResource(R.drawable.tabitem3_nor);
	    rbuser.setBackgroundResource(R.drawable.tabitem4_nor);
	    imagelogo.setVisibility(View.VISIBLE);
	    title.setVisibility(View.GONE);
        
        //Content区域仅用于屏蔽滑动
	    content.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Log.d("igsDebug", "setOnClickListener---->Dubug");
				
			}
	    	
	    });
	  //用户设置
	  llsetting.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {			
			btnright.setVisibility(View.GONE);
			btnright2.setVisibility(View.GONE);
			imagelogo.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			title.setText("用户设置");
			tabHost.setCurrentTabByTag(LEFT_ITEM_SETTING);  
			
	        if (slidingLayout.isLeftLayoutVisible()) {    	
	        	slidingLayout.scrollToRightLayout();
	        }
	        else {    	
	        	slidingLayout.scrollToLeftLayout();
	        }
	        // The bottom radio bar is hidden for every menu destination, including home, and
	        // nothing in this class sets it visible again.
	        rg_main_radiogroup.setVisibility(View.GONE);
		}		  
	  });
	  
	  //我的装备
	  llmyeq.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {			
			// Unlike the settings item, this handler leaves the header widgets exactly as the
			// previous tab left them.
			tabHost.setCurrentTabByTag(LEFT_ITEM_MYEQ);

	        if (slidingLayout.isLeftLayoutVisible()) {    	
	        	slidingLayout.scrollToRightLayout();
	        }
	        else {    	
	        	slidingLayout.scrollToLeftLayout();
	        }
	        rg_main_radiogroup.setVisibility(View.GONE);
		}		  
	  });
	  
	  //运动设置
	  llsport.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {			
			// The header is left unchanged here too. The item itself is hidden at the end of
			// onCreate.
			tabHost.setCurrentTabByTag(LEFT_ITEM_SPORT);

	        if (slidingLayout.isLeftLayoutVisible()) {    	
	        	slidingLayout.scrollToRightLayout();
	        }
	        else {    	
	        	slidingLayout.scrollToLeftLayout();
	        }
	        rg_main_radiogroup.setVisibility(View.GONE);
		}		  
	  });
	  
	  //反馈问题
	  llquestion.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {			
			// Selects the question tab, which shows HistoryListActivity, and leaves the header
			// untouched.
			tabHost.setCurrentTabByTag(LEFT_ITEM_QUESTION);

	        if (slidingLayout.isLeftLayoutVisible()) {    	
	        	slidingLayout.scrollToRightLayout();
	        }
	        else {    	
	        	slidingLayout.scrollToLeftLayout();
	        }
	        rg_main_radiogroup.setVisibility(View.GONE);
		}		  
	  });
	  
	  //关于我们
	  llabout.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {			
			// Same header treatment as user settings, with a different title.
			btnright.setVisibility(View.GONE);
			btnright2.setVisibility(View.GONE);
			imagelogo.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			title.setText("关于我们");
			tabHost.setCurrentTabByTag(LEFT_ITEM_ABOUT);

	        if (slidingLayout.isLeftLayoutVisible()) {    	
	        	slidingLayout.scrollToRightLayout();
	        }
	        else {    	
	        	slidingLayout.scrollToLeftLayout();
	        }
	        rg_main_radiogroup.setVisibility(View.GONE);
		}		  
	  });
	  
	  //设备
	  lldevice.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {			
			// The device tab hosts BlueMainActivity. Both right buttons are hidden, so their
			// history-only actions do not apply here.
			btnright.setVisibility(View.GONE);
			btnright2.setVisibility(View.GONE);
			imagelogo.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			title.setText("设备");
			tabHost.setCurrentTabByTag(LEFT_ITEM_DEVICE);

	        if (slidingLayout.isLeftLayoutVisible()) {    	
	        	slidingLayout.scrollToRightLayout();
	        }
	        else {    	
	        	slidingLayout.scrollToLeftLayout();
	        }
	        rg_main_radiogroup.setVisibility(View.GONE);
		}		  
	  });
	  
	  //历史记录
	  llhistory.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {			
			// History is the only destination that shows both right buttons.
			imagelogo.setVisibility(View.GONE);
	        title.setVisibility(View.VISIBLE);
			// The tab content Intent was already passed to addTab earlier, so this only changes
			// the intent field.
			intent.putExtra("key", "1");  
			tabHost.setCurrentTabByTag(TAB_ITEM_MSG);
			title.setText("骑游信息"); 
			
			btnright.setVisibility(View.VISIBLE);
		 	btnright2.setVisibility(View.VISIBLE);
		 	// Listeners are set again on every click of this item, replacing the previous ones.
		 	// They stay attached while other handlers hide the buttons.
		 	btnright.setOnClickListener(new View.OnClickListener()
		 	{
		 	@Override
		 	public void onClick(View v) {
		 	showPopup(v);		
		 			
		 	}		 	
		 	});	        
		 	btnright2.setOnClickListener(new View.OnClickListener()
		 	{
		 		@Override
		 	public void onClick(View v) {
		 				
		 		// The dialog is shown before its window is changed, because show builds the
		 		// dialog's own content, which would otherwise replace the layout set below.
		 		android.app.AlertDialog dlg = new AlertDialog.Builder(MainActivity.this).create();
		 					
		 		dlg.show();
		 		Window window = dlg.getWindow();
		 					
		 		WindowManager.LayoutParams lp = window.getAttributes();
		 					
		 		// Alpha 0.7 draws the window at 70% opacity. The size is fixed at 700 by 900
		 		// pixels regardless of screen size.
		 		lp.alpha = 0.7f;
		 					
		 		lp.height = 900;
		 			
		 		lp.width = 700;
		 					
		 		window.setAttributes(lp);
		 					
		 		window.setContentView(R.layout.history_list_explain);
		 				
		 	}
		 	});
	        if (slidingLayout.isLeftLayoutVisible()) {    	
	        	slidingLayout.scrollToRightLayout();
	        }
	        else {    	
	        	slidingLayout.scrollToLeftLayout();
	        }
	        rg_main_radiogroup.setVisibility(View.GONE);
		}		  
	  });
	  
	  //主页
	  llhome.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {			
			// Same steps as backhome: it restores the home header and radio drawables, then
			// toggles the menu.
			tabHost.setCurrentTabByTag(TAB_ITEM_HOME);				
			btnright.setVisibility(View.GONE);
			btnright2.setVisibility(View.GONE);
			
			rbmain.setBackgroundResource(R.drawable.tabitem1_press);
			rbinfo.setBackgroundResource(R.drawable.tabitem2_nor);
	        rbgroup.setBackgroundResource(R.drawable.tabitem3_nor);
	 	    rbuser.setBackgroundResource(R.drawable.tabitem4_nor);
	 	    imagelogo.setVisibility(View.VISIBLE);
	 	    title.setVisibility(View.GONE);
	        if (slidingLayout.isLeftLayoutVisible()) {    	
	        	slidingLayout.scrollToRightLayout();
	        }
	        else {    	
	        	slidingLayout.scrollToLeftLayout();
	        }
	        rg_main_radiogroup.setVisibility(View.GONE);
		}		  
	  });
	  
        
        // Registers the content view with the sliding layout. This must happen after content is
        // found above.
        slidingLayout.setScrollEvent(content);       
        btnOpen = (Button) findViewById(R.id.imgOpen);       
        // This is the only button that toggles the menu without also changing the tab or header.
        btnOpen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (slidingLayout.isLeftLayoutVisible()) {
                	slidingLayout.scrollToRightLayout();
                }
                else {
                	slidingLayout.scrollToLeftLayout();
                }
            }
        });  
        
		// Caches the avatar both in memory and on disc; these options apply only to the load
		// below.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				.build();
		 
		 RoundImageView imguserlogo = (RoundImageView) findViewById(R.id.imguserlogo);

		 MapApplication application = (MapApplication) getApplication();

		 // Loads the avatar from the stored imgurl through the static loader on MapApplication.
		 // For the default profile imgurl is empty.
		 MapApplication.mImageLoader.displayImage(pre.getString("imgurl", ""), imguserlogo, options);
		 
	     TextView txtname = (TextView) findViewById(R.id.txtname);

	     // Uri.decode turns percent-escapes into characters; a nickname without escapes is shown
	     // as is.
	     txtname.setText(Uri.decode(pre.getString("nickname", "")));
	     
	  // 隐藏部分菜单项及分隔线
	     llmyeq.setVisibility(View.GONE); //我的装备
	     llsport.setVisibility(View.GONE);  //运动设置
	     llquestion.setVisibility(View.GONE);  //反馈问题

	     line3.setVisibility(View.GONE); //我的装备-运动设置
	     line4.setVisibility(View.GONE); // 运动设置-反馈问题
	     line5.setVisibility(View.GONE);  //反馈问题-关于我们
	     
	     // -1 marks the default profile, so only a stored member triggers the upload and refresh.
	     if (memberid!=-1) {
	    	 //将用户设置信息在程序启动时就写入到服务器中，再从服务器获取用户信息
		     SetUserInfo();
	     }
	     
	     // Runs on every start. Folders that already exist are left as they are.
	     CreatFitFolder();
	     

  }
	
	/**
	 * 
	 * 程序启动时从服务器获取已登录用户的信息
	 */
	 private void login() {
		 // Runs on a new thread so the network call stays off the UI thread. The "logininfo"
		 // request carries no name/value pairs and is keyed only by memberid.
		 Runnable run = new Runnable() {

				@Override
				public void run() {
					String[] strname = null;
					String[] strvalue = null;
					
					String result = HttpUtil.queryStringForPost(HttpUtil.CreateSqlStr(memberid, "logininfo", strname, strvalue));
					
					// The reply is ignored if it is null, equals the network-error text, "0" or
					// "1", or contains "False：" with a full-width colon. In that case the
					// preferences stay as they were; any other reply goes to saveUserMsg as JSON.
					if (result!=null&&!result.equals("网络异常!")&&!result.equals("0")&&!result.equals("1")&&result.indexOf("False：")<= -1) {
						saveUserMsg(result);
					}
				}
			};
			new Thread(run).start();
	 }
		
	/**登陆成功后保存用户数据到本地*/
	private void saveUserMsg(String retStr) {
		JSONArray jarr = null;
		try {
			jarr = new JSONArray(retStr);
			JSONObject jobj = (JSONObject) jarr.get(0);
			SharedPreferences pre = getSharedPreferences("user_msg",MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();
			editor.putString("memberid", jobj.getString("MemberID"));
			editor.putString("membername", jobj.getString("MemberName"));
			editor.putString("nickname", jobj.getString("NickName"));
            // An empty TimeZone is stored as "0".
            String timeZone =jobj.getString("TimeZone");
            if(timeZone.length()<1)
            {
            	timeZone="0";
            }
			editor.putString("TimeZone",timeZone);
			// The avatar address is derived from the returned MemberID, not taken from the reply.
			editor.putString("imgurl", "http://www.ridehub.example/Image.aspx?picid="+jobj.getString("MemberID"));
			// "True" and "False" map to the two stored labels. Any other value leaves the previous
			// Sex unchanged.
			if (jobj.getString("Sex").equals("True")) {
				editor.putString("Sex", "男");
			} else if (jobj.getString("Sex").equals("False")) {
				editor.putString("Sex", "女");
			}
			// The local password is cleared once server data is stored.
			editor.putString("password", "");
			editor.putString("Brith", jobj.getString("Brith"));
			editor.putString("Height", jobj.getString("Height"));
			editor.putString("Weight", jobj.getString("Weight"));
			editor.putString("MHR", jobj.getString("MHR"));
			editor.putString("LTHR", jobj.getString("LTHR"));
			editor.putString("MemberRideTime", jobj.getString("MemberRideTime"));
			editor.putString("MemberRideDistance", jobj.getString("MemberRideDistance"));
			editor.putString("MemberRideCalorie", jobj.getString("MemberRideCalorie"));
			editor.putString("MemberLevel", jobj.getString("MemberLevel"));
//			把这个时间写到最开始，当改变成功后再改
			editor.putString("MemberSaveTime","1900-01-01--00:00:00");
			editor.commit();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Acts only when external storage is mounted. Parents are listed before children because
	 * AssertFolder uses mkdir, which creates one level; History, for example, must exist before
	 * History/ENV.
	 */
	public void CreatFitFolder() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 如果SD卡可用
			String SDPATH = Environment.getExternalStorageDirectory() + "";
			AssertFolder(new File(SDPATH + "/melnevel"));
			AssertFolder(new File(SDPATH + "/melnevel"+"/Data"));
			AssertFolder(new File(SDPATH + "/melnevel"+"/Data"+"/History"));
			AssertFolder(new File(SDPATH + "/melnevel"+"/Data"+"/History"+"/ENV"));
			AssertFolder(new File(SDPATH + "/melnevel"+"/Data"+"/History"+"/TRK"));
			AssertFolder(new File(SDPATH + "/melnevel"+"/Data"+"/History"+"/SUM"));
			AssertFolder(new File(SDPATH + "/melnevel"+"/Data"+"/History"+"/TEMP"));
			AssertFolder(new File(SDPATH + "/melnevel"+"/Data"+"/Plan"));
			AssertFolder(new File(SDPATH + "/melnevel"+"/Data"+"/Plan"+"/TRK"));
			AssertFolder(new File(SDPATH + "/melnevel"+"/Data"+"/Plan"+"/SUM"));
			AssertFolder(new File(SDPATH + "/melnevel"+"/Data"+"/Courses"));
		}
	}
	/**
	 * Creates a single directory level only when the path does not exist yet.
	 */
	private void AssertFolder(File folder){
		if(!folder.exists()){
			folder.mkdir();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
    public void right2gone()
    {
    	// Hides only the second header button. btnright and both listeners are left as they are.
    	btnright2.setVisibility(View.GONE);
    }
    

     
    /**
     * Restores the home tab and header exactly like the home menu item. Because the menu call
     * toggles, calling this while the menu is closed opens it.
     */
    public void backhome()
    { 		
				tabHost.setCurrentTabByTag(TAB_ITEM_HOME);
				btnright.setVisibility(View.GONE);
				btnright2.setVisibility(View.GONE);
				
				rbmain.setBackgroundResource(R.drawable.tabitem1_press);
			    rbinfo.setBackgroundResource(R.drawable.tabitem2_nor);
		        rbgroup.setBackgroundResource(R.drawable.tabitem3_nor);
		 	    rbuser.setBackgroundResource(R.drawable.tabitem4_nor);
		 	    imagelogo.setVisibility(View.VISIBLE);
		 	    title.setVisibility(View.GONE);
			    if (slidingLayout.isLeftLayoutVisible()) {    	
		        	slidingLayout.scrollToRightLayout();
		        }
		        else {    	
		        	slidingLayout.scrollToLeftLayout();
		        }
			    rg_main_radiogroup.setVisibility(View.GONE);
	  }
	
	 /**
	  * Offers four sync ranges with the first preselected. The chosen index (0 week, 1 month, 2
	  * year, 3 all) is passed to HistoryListActivity.SynchroRecord, and the dialog closes on the
	  * first tap.
	  */
	 public void showPopup(View v) {
		
		 //选择同步范围后交给历史记录页面同步
		 AlertDialog alertDialog2 = new AlertDialog.Builder(this) 
		            .setTitle("同步运动数据") 
		            .setSingleChoiceItems(new String[] {"这一周", "这一月", "这一年","全部"}, 0,   
		                    new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The cast requires the current tab's activity to be a
							// HistoryListActivity. That holds after the history menu item, the
							// only place btnright is shown, selects the msg tab.
							HistoryListActivity historyList = (HistoryListActivity)getCurrentActivity();  
				            historyList.SynchroRecord(which);   
				            dialog.dismiss(); 
						}   
		                    }   
		            )   
		            .show();
	 }
	 
	 
	//把用户设置信息上传到服务器，并保存返回的数据
	private void SetUserInfo() {
		// Runs on a new thread. It builds a "userinfo" request from preferences and the first two
		// stored bicycles, applies the reply, and always ends by calling login.
		Runnable run1 = new Runnable(){
			@Override
			public void run() {
				// strname and strvalue are paired by position, with 17 entries each. A new field
				// must go at the same index in both arrays.
				String[] strname = {"membersavetime", "nickname", "sex", "brith", "height", "weight", "mhr", "lthr", 
						"bicyclename1","bicycletype1","bicycleweight1","bicyclediameter1",
						 "bicyclename2","bicycletype2","bicycleweight2","bicyclediameter2",
						 "TimeZone"};
				
				SharedPreferences pre = getSharedPreferences("user_msg",MODE_PRIVATE);

				// The nickname is decoded before sending, as onCreate does for display.
				String strnickname = Uri.decode(pre.getString("nickname", ""));
				String strSex = pre.getString("Sex", "");
				String strbrith = pre.getString("Brith", "");
				String strHeight = pre.getString("Height", "");
				String strWeight = pre.getString("Weight", "");
				String strMHR = pre.getString("MHR", "");
				String strLTHR = pre.getString("LTHR", "");	
				String strMemberSaveTime = pre.getString("MemberSaveTime", "");
				
				 String timeZone = pre.getString("TimeZone", ""); 

				List<BicycleInfo> bicycleinfoList = mgr.getALLBicycleInfo(); 				
				// The upload reads list slots 0 and 1, so a null list or one with fewer than two
				// bikes is wiped and refilled with two defaults.
				if (bicycleinfoList==null||bicycleinfoList.size()<2) {
					//数据不对，重构两个
					mgr.deleteBicycleInfo();
					BicycleInfo CurrentBicycleInfo = new BicycleInfo();       			 	   		
	 				   //memberid
                    CurrentBicycleInfo.memberid = memberid;		
	 				   //使用状态
                    CurrentBicycleInfo.useStatus = 0;	 					  
	 				   //自行车name
                    CurrentBicycleInfo.bicycleName = "自行车1"; 
	 				   //自行车类型
                    CurrentBicycleInfo.bicycleType = "山地车"; 
	 				   //自行车重量
                    CurrentBicycleInfo.bicycleWeight = 10;	 	
	 				   //自行车轮胎周长
                    CurrentBicycleInfo.bicycleDiameter =2090; 
                    //添加到数据库中
    				mgr.addBicycleInfo(CurrentBicycleInfo);
    				
    				BicycleInfo CurrentBicycleInfo1 = new BicycleInfo(); 
    				CurrentBicycleInfo1.memberid = memberid;		
	 				   //使用状态
                    CurrentBicycleInfo1.useStatus = 1;	 					  
	 				   //自行车name
                    CurrentBicycleInfo1.bicycleName = "自行车2"; 
	 				   //自行车类型
                    CurrentBicycleInfo1.bicycleType = "公路车"; 
	 				   //自行车重量
                    CurrentBicycleInfo1.bicycleWeight = 15;	 	
	 				   //自行车轮胎周长
                    CurrentBicycleInfo1.bicycleDiameter =1520; 
                    //添加到数据库中
    				mgr.addBicycleInfo(CurrentBicycleInfo1);
    				
					// Read again so the upload uses the rows just inserted. The save time becomes
					// the current moment in place of the stored value.
					bicycleinfoList = mgr.getALLBicycleInfo();
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd--HH:mm:ss"); 
					strMemberSaveTime=df.format(new Date());
				}
				
				//设置自行车名称
				String bicycleName1 = bicycleinfoList.get(0).bicycleName;
				//设置自行车类型
				String bicycleType1 = bicycleinfoList.get(0).bicycleType;
				//设置自行车重量
				String bicycleWeight1 = String.valueOf(bicycleinfoList.get(0).bicycleWeight);
				//自行车轮胎周长
				String bicycleDiameter1 = String.valueOf(bicycleinfoList.get(0).bicycleDiameter);
				
				//设置自行车名称
				String bicycleName2 = bicycleinfoList.get(1).bicycleName;
				//设置自行车类型
				String bicycleType2 = bicycleinfoList.get(1).bicycleType;
				//设置自行车重量
				String bicycleWeight2 = String.valueOf(bicycleinfoList.get(1).bicycleWeight);
				//自行车轮胎周长
				String bicycleDiameter2 = String.valueOf(bicycleinfoList.get(1).bicycleDiameter);

				String[] strvalue = {strMemberSaveTime, strnickname, strSex, strbrith, strHeight, strWeight, strMHR, strLTHR,
						  bicycleName1,bicycleType1,bicycleWeight1,bicycleDiameter1,
						  bicycleName2,bicycleType2,bicycleWeight2,bicycleDiameter2,
						  timeZone};	
				// The call blocks this worker thread until HttpUtil returns the reply text.
				String result = HttpUtil.queryStringForPost(HttpUtil.CreateSqlStr(memberid, "userinfo", strname, strvalue));

				try {
					// Expects an array whose first object carries the profile and bicycle 1, with
					// an optional second object for bicycle 2. A reply that is not a JSON array
					// throws before any write, and control goes to finally.
					JSONArray jarray = new JSONArray(result);
					JSONObject jobj = (JSONObject) jarray.get(0);
					SharedPreferences.Editor editor = pre.edit();
					// Profile keys are committed before any bicycle is touched, so they are kept
					// even if a later bicycle update fails.
					editor.putString("memberid", jobj.getString("MemberID"));
					editor.putString("membername", jobj.getString("MemberName"));		
					try {
						editor.putString("nickname",URLDecoder.decode(jobj.getString("NickName"),"UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					editor.putString("imgurl", "http://www.ridehub.example/Image.aspx?picid="+jobj.getString("MemberID"));
					if (jobj.getString("Sex").equals("True")) {
						editor.putString("Sex", "男");
					} else if (jobj.getString("Sex").equals("False")) {
						editor.putString("Sex", "女");
					}
	

					editor.putString("Brith", jobj.getString("Brith"));
					editor.putString("Height", jobj.getString("Height"));
					editor.putString("Weight", jobj.getString("Weight"));
					editor.putString("MHR", jobj.getString("MHR"));
					editor.putString("LTHR", jobj.getString("LTHR"));
					// After a reply that parses, MemberSaveTime goes back to the placeholder. A
					// later start that still has two bikes then sends that placeholder instead of
					// a fresh time.
					editor.putString("MemberSaveTime", "1900-01-01--00:00:00");
					editor.commit();
					//输出自行车1
					BicycleInfo CurrentBicycleInfo1 = null;
					try {
						// Server bicycles are matched to local rows by URL-decoded name. When
						// getBicycleInfo returns null, that bicycle's numbers are not applied.
						CurrentBicycleInfo1 = mgr.getBicycleInfo(URLDecoder.decode(jobj.getString("BicycleName"),"UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (CurrentBicycleInfo1!=null) {
						try {
							CurrentBicycleInfo1.bicycleType = URLDecoder.decode(jobj.getString("BicycleType"),"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}							
						// Weight and circumference must be integer strings for parseInt to accept
						// them.
						CurrentBicycleInfo1.bicycleWeight = Integer.parseInt(jobj.getString("BicycleWeight"));
						CurrentBicycleInfo1.bicycleDiameter = Integer.parseInt(jobj.getString("BicycleDiameter"));
				            //更新到数据库中
						mgr.updataBicycleInfo(CurrentBicycleInfo1);
					}
					//输出自行车2
					if(jarray.length()>1){
						JSONObject jobj1 = (JSONObject) jarray.get(1);
						BicycleInfo CurrentBicycleInfo2 = null;
						try {
							CurrentBicycleInfo2 = mgr.getBicycleInfo(URLDecoder.decode(jobj1.getString("BicycleName"),"UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
						if (CurrentBicycleInfo2!=null) {
				 			try {
				 				CurrentBicycleInfo2.bicycleType = URLDecoder.decode(jobj1.getString("BicycleType"),"UTF-8");
				 			} catch (UnsupportedEncodingException e) {
				 				e.printStackTrace();
				 			}	
				 			CurrentBicycleInfo2.bicycleWeight = Integer.parseInt(jobj1.getString("BicycleWeight"));
				 			CurrentBicycleInfo2.bicycleDiameter = Integer.parseInt(jobj1.getString("BicycleDiameter"));
				               //更新到数据库中
				 			mgr.updataBicycleInfo(CurrentBicycleInfo2);
				 	    }
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} finally {
					//上传之后（成功与否）再从服务器获取用户信息
					login();
				}
			}
		};

		try {
			//在子线程中上传用户信息
			new Thread(run1).start();			
			
			Handler handler11 = new Handler(){
	   	      public void handleMessage(Message msg) {
	   	            	super.handleMessage(msg);	   	            	
	   	            	
	   	            }
	   	          };
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
