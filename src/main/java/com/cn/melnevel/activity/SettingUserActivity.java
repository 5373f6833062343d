/*
 * Shows the user's profile summary and bicycle settings, and lets the user edit the current
 * bicycle through dialogs. onCreate reads the user_msg preferences, opens a DBManager for the
 * stored member id, and seeds two default bicycles when none is returned. The name, type, weight
 * and diameter dialogs share CurrentBicycleInfo and mgr. Each edit that changes a value stamps
 * MemberSaveTime in the preferences and writes the record back. onActivityResult refreshes the
 * age, height and weight labels after the member settings screen returns.
 */
package com.cn.melnevel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melnevel.R;
import com.cn.melnevel.bean.BicycleInfo;
import com.cn.melnevel.db.DBManager;
import com.cn.melnevel.layout.RoundImageView;
import com.cn.melnevel.map.MapApplication;
import com.michaelnovakjr.numberpicker.NumberPicker;
import com.michaelnovakjr.numberpicker.NumberPickerDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Clicks on the user info, offline map and login rows go to onClick below; the four bicycle rows
 * use their own anonymous listeners.
 */
public class SettingUserActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rlmobilesetting,rlbicyclename,rlbicycletype,rlweight,rldiameter,rlsportsetting,rluserinfo,rllogin,rlbikeheight02;	
	private TextView txtAge,txtHight,txtWeight,txtlogin;
	private String[] BicycleNames;
	private RadioButton rbbike1;
	private TextView txtbicycleName,txtbicycleType,txtbicycleWeight,txtbicycleDiameter;
	/**
	 * Bicycle whose values the four bicycle labels show; every dialog reads and edits this object,
	 * so it must be set before any dialog opens.
	 */
	private BicycleInfo CurrentBicycleInfo;
	private RoundImageView userlog;
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// When this activity is embedded in a parent activity, key events are handed to the parent
		// so that it handles them, for example Back; otherwise the normal activity handling
		// applies.
		Activity parent = getParent();
		return parent != null ? parent.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_user);
		rlmobilesetting = (RelativeLayout) findViewById(R.id.rlmobilesetting);
		rlsportsetting = (RelativeLayout) findViewById(R.id.rlsportsetting);
		rluserinfo = (RelativeLayout) findViewById(R.id.rluserinfo);
		rllogin = (RelativeLayout) findViewById(R.id.rllogin);
		rllogin.setOnClickListener(this);
		rluserinfo.setOnClickListener(this);
		rlsportsetting.setOnClickListener(this);
		rlmobilesetting.setOnClickListener(this);
		
		rlbikeheight02 = (RelativeLayout) findViewById(R.id.rlbikeheight02);
		rlbikeheight02.setOnClickListener(this);
		//自行车
		rlbicyclename   = (RelativeLayout) findViewById(R.id.rlbicycleName);
		rlbicyclename.setOnClickListener(new RelativeLayout.OnClickListener() {
			public void onClick(View v) {
				showNamePopup(v);
			}
			
		});
		rlbicycletype  = (RelativeLayout) findViewById(R.id.rlbicycleType);
		rlbicycletype.setOnClickListener(new RelativeLayout.OnClickListener() {
			public void onClick(View v) {
				showTypePopup(v);
			}
			
		});
		rlweight  = (RelativeLayout) findViewById(R.id.rlWeight);
		rlweight.setOnClickListener(new RelativeLayout.OnClickListener() {
			public void onClick(View v) {
				showWeightPopup(v);
			}
			
		});
		rldiameter  = (RelativeLayout) findViewById(R.id.rlDiameter);	
		rldiameter.setOnClickListener(new RelativeLayout.OnClickListener() {
			public void onClick(View v) {
				showDiameterPopup(v);
			}
			
		});
		rlmobilesetting.setOnClickListener(this);
		txtAge = (TextView) findViewById(R.id.txtAge);		
		txtHight = (TextView) findViewById(R.id.txtHight);
		txtWeight = (TextView) findViewById(R.id.txtWeight);
		txtlogin = (TextView) findViewById(R.id.txtlogin);
		
		// A memberid of "-1" marks the logged-out state, so the row offers 登录 (log in); any other
		// value offers 登出 (log out).
		SharedPreferences User_Msg = getSharedPreferences("user_msg", MODE_PRIVATE);
		String strid = User_Msg.getString("memberid", "");
		if (strid.equals("-1"))
		{
			txtlogin.setText("登录");
		}else{txtlogin.setText("登出");}
		rbbike1 = (RadioButton) findViewById(R.id.rbbike1);
		txtbicycleName = (TextView) findViewById(R.id.txtbicycleName);
		txtbicycleType= (TextView) findViewById(R.id.txtbicycleType);
		txtbicycleWeight= (TextView) findViewById(R.id.txtbicycleWeight);
		txtbicycleDiameter= (TextView) findViewById(R.id.txtbicycleDiameter);
        
		rbbike1.setChecked(true);
		
		userlog = (RoundImageView) findViewById(R.id.user_logo);
		SharedPreferences User_Msg1 = getSharedPreferences("user_msg", MODE_PRIVATE);
		// The member id read here keys both the DBManager and the default bicycles created below.
		int memberid = Integer.parseInt(User_Msg1.getString("memberid", ""));
		String strname = User_Msg1.getString("membername", "");
		String strUrl = User_Msg1.getString("imgurl", "");
		// Brith is expected as yyyy-MM-dd; GetAge returns 0 when it cannot be parsed, so an empty
		// value shows age 0.
		String strage = String.valueOf(GetAge(User_Msg1.getString("Brith","")));
		String strHeight = User_Msg1.getString("Height","");
		String strWeight = User_Msg1.getString("Weight", "");
		
		txtAge.setText(strage);
		txtHight.setText(strHeight);
		txtWeight.setText(strWeight);
		DisplayImageOptions options = new DisplayImageOptions.Builder() 
	    .cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		MapApplication application = (MapApplication) getApplication();
		// The avatar is loaded from the stored imgurl and cached in memory and on disc, so later
		// visits can skip the download.
		application.mImageLoader.displayImage(User_Msg1.getString("imgurl", ""), userlog, options);
		
		// mgr must exist before any dialog opens, because every dialog reads from it or writes
		// through it.
		mgr = new DBManager(this,memberid);
		CurrentBicycleInfo = mgr.getBicycleInfo();
		
		
		// With no bicycle found, stored rows are cleared and two defaults are added: a mountain
		// bike (weight 10, diameter 2090, useStatus 1) and a road bike (weight 15, diameter 1520,
		// useStatus 0). CurrentBicycleInfo ends up pointing at the second object, so the labels
		// below show the road bike's values.
		if (CurrentBicycleInfo == null)
		{
			mgr.deleteBicycleInfo();
			        CurrentBicycleInfo = new BicycleInfo();
					CurrentBicycleInfo.memberid = memberid;
					CurrentBicycleInfo.useStatus = 1;
					CurrentBicycleInfo.bicycleName = "自行车1";
					CurrentBicycleInfo.bicycleType = "山地车";
					CurrentBicycleInfo.bicycleWeight = 10;
					CurrentBicycleInfo.bicycleDiameter = 2090;
					
					mgr.addBicycleInfo(CurrentBicycleInfo);
					
					CurrentBicycleInfo = new BicycleInfo();
					CurrentBicycleInfo.memberid = memberid;
					CurrentBicycleInfo.useStatus = 0;
					CurrentBicycleInfo.bicycleName = "自行车2";
					CurrentBicycleInfo.bicycleType = "公路车";
					CurrentBicycleInfo.bicycleWeight = 15;
					CurrentBicycleInfo.bicycleDiameter = 1520;
					mgr.addBicycleInfo(CurrentBicycleInfo);
		}
		txtbicycleName.setText(CurrentBicycleInfo.bicycleName.toString());
		txtbicycleType.setText(CurrentBicycleInfo.bicycleType.toString());
		txtbicycleWeight.setText(String.valueOf(CurrentBicycleInfo.bicycleWeight).toString());
		txtbicycleDiameter.setText(String.valueOf(CurrentBicycleInfo.bicycleDiameter));
		// The names are read after any defaults are inserted, so the name dialog lists them.
		BicycleNames = mgr.getBicycleNames();
		
	}
	/**
	 * Preselects the list entry that equals the shown name, falling back to index 0 when nothing
	 * matches. Picking a name loads that bicycle from the database and refreshes all four labels.
	 */
	public void showNamePopup(View v) {
		int index=0;
		for (int i=0;i<BicycleNames.length;i++)
		{
			if (txtbicycleName.getText().equals(BicycleNames[i]))
			{
				index=i;
				break;
			}
		}
		// setTitle指定Dialog的标题 
		new AlertDialog.Builder(this).setTitle("自行车名称")
		// setSingleChoiceItems是指定单选的列表集合 
		.setSingleChoiceItems(BicycleNames, index, new DialogInterface.OnClickListener(){ 
		// which 代表选中的索引 
			public void onClick(DialogInterface dialog, int which){ 
				// Replacing CurrentBicycleInfo here means later type, weight and diameter edits
				// apply to the bicycle just chosen.
				CurrentBicycleInfo  = mgr.getChooseBicycleInfo(BicycleNames[which]);
				txtbicycleName.setText(CurrentBicycleInfo.bicycleName.toString());
				txtbicycleType.setText(CurrentBicycleInfo.bicycleType.toString());
				txtbicycleWeight.setText(String.valueOf(CurrentBicycleInfo.bicycleWeight).toString());
				txtbicycleDiameter.setText(String.valueOf(CurrentBicycleInfo.bicycleDiameter));
				rbbike1.setChecked(true);
				dialog.dismiss(); 
			} 
			} 
		).show(); 
	}
	/**
	 * Fixed choices for the type dialog: city, folding, multi-purpose, mountain, road and other;
	 * the shown type text selects the preselected index.
	 */
	static String[] BicycleTypes = new String[] { "城市车", "折叠车", "多功能单车", "山地车", "公路车", "其他" };
	public void showTypePopup(View v) {
		int index=0;
		for (int i=0;i<BicycleTypes.length;i++)
		{
			if (txtbicycleType.getText().equals(BicycleTypes[i]))
			{
				index=i;
				break;
			}
		}
		// setTitle指定Dialog的标题 
		new AlertDialog.Builder(this).setTitle("自行车种类")
		// setSingleChoiceItems是指定单选的列表集合 
		.setSingleChoiceItems(BicycleTypes, index, new DialogInterface.OnClickListener(){ 
		// which 代表选中的索引 
			public void onClick(DialogInterface dialog, int which){ 
				txtbicycleType.setText(BicycleTypes[which]);
				// The label is always updated, but the save timestamp and database update happen
				// only when the type really changes, so choosing the same type again writes
				// nothing.
				if (!BicycleTypes[which].equals(CurrentBicycleInfo.bicycleType))
				{   
					CurrentBicycleInfo.bicycleType = BicycleTypes[which];
					SharedPreferences pre=getSharedPreferences("user_msg",Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor=pre.edit();
					 // MemberSaveTime uses the pattern yyyy-MM-dd--HH:mm:ss; the weight and
					 // diameter dialogs write the same key in the same format.
					 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd--HH:mm:ss");
					editor.putString("MemberSaveTime", format.format(new Date()));
					editor.commit();
					mgr.updataBicycleInfo(CurrentBicycleInfo);}
				dialog.dismiss(); 
			} 
			} 
		).show(); 
	}
	public void showWeightPopup(View v) {
		// The dialog is built with the range 1 to 199, and setRange then widens it to 0 to 3000
		// before the stored weight is shown as the start value.
		final NumberPickerDialog dialog = new NumberPickerDialog(this,
                1, 199,
                "车重",
                "确定",
                "取消");
        
        dialog.setRange(0, 3000);
        final NumberPicker np1 =  dialog.getNumberPicker();
        np1.setCurrent(CurrentBicycleInfo.bicycleWeight);
        
        dialog.setOnNumberSetListener(
            new NumberPickerDialog.OnNumberSetListener() {
                public void onNumberSet(int number) {
                	txtbicycleWeight.setText(String.valueOf(number));
                	// Only a changed weight updates the timestamp and the database row; for
                	// example, confirming 10 when 10 is stored changes nothing but the label.
                	if (CurrentBicycleInfo.bicycleWeight!=number)
                	{
                		 	SharedPreferences pre=getSharedPreferences("user_msg",Activity.MODE_PRIVATE);
            				SharedPreferences.Editor editor=pre.edit();
            				 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd--HH:mm:ss");
            				editor.putString("MemberSaveTime", format.format(new Date()));
            				editor.commit();
                	    CurrentBicycleInfo.bicycleWeight = number;
                	    mgr.updataBicycleInfo(CurrentBicycleInfo);
                	}
                }
            }
        );
        dialog.show();
    
	}
	public void showDiameterPopup(View v) {
		// Same flow as the weight dialog, but for the wheel diameter: the start value is the
		// stored diameter (2090 for the default mountain bike) within the widened range 0 to 3000.
		final NumberPickerDialog dialog2 = new NumberPickerDialog(this,
                1, 199,
                "轮径",
                "确定",
                "取消");
        
        dialog2.setRange(0, 3000);
        final NumberPicker np1 =  dialog2.getNumberPicker();
        np1.setCurrent(CurrentBicycleInfo.bicycleDiameter);
        
        dialog2.setOnNumberSetListener(
            new NumberPickerDialog.OnNumberSetListener() {
                public void onNumberSet(int number) {
                	txtbicycleDiameter.setText(String.valueOf(number));
                	// The timestamp and database are touched only when the chosen diameter differs
                	// from the stored one.
                	if (CurrentBicycleInfo.bicycleDiameter!=number)
                	{
                		
                		 	SharedPreferences pre=getSharedPreferences("user_msg",Activity.MODE_PRIVATE);
            				SharedPreferences.Editor editor=pre.edit();
            				 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd--HH:mm:ss");
            				editor.putString("MemberSaveTime", format.format(new Date()));
            				editor.commit();
                		CurrentBicycleInfo.bicycleDiameter = number;
                		mgr.updataBicycleInfo(CurrentBicycleInfo);
                	}
                }
            }
        );
        dialog2.show();
    
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId())
		{
		case R.id.rluserinfo:
         // Started for a result so that onActivityResult can refresh the profile labels when the
         // member settings screen closes.
         Intent  intent= new Intent(SettingUserActivity.this, SettingMemberActivity.class);
		 startActivityForResult(intent,1);
			break;
		case R.id.rlbikeheight02:
			// The offline map and login screens are started without a result, so nothing on this
			// screen refreshes when they close.
			Intent intent1 = new Intent(SettingUserActivity.this, OfflineMapsListActivity.class);
			startActivity(intent1);
			break;
		case R.id.rllogin:
			Intent intent2 = new Intent(SettingUserActivity.this,LoginActivity.class);
			startActivity(intent2);
			break;
		}

	}
	/**
	 * Database helper for the current member; it is assigned in onCreate and used by all bicycle
	 * dialogs.
	 */
	DBManager mgr;
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request and result codes are not checked; the labels are reloaded from the
		// preferences whenever any started activity returns a result.
		SharedPreferences User_Msg1 = getSharedPreferences("user_msg", MODE_PRIVATE);

		Integer.parseInt(User_Msg1.getString("memberid", ""));
		String strname = User_Msg1.getString("membername", "");
		String strUrl = User_Msg1.getString("imgurl", "");
		String strage = String.valueOf(GetAge(User_Msg1.getString("Brith","")));
		String strHeight = User_Msg1.getString("Height","");
		String strWeight = User_Msg1.getString("Weight", "");
				
		txtAge.setText(strage);
		txtHight.setText(strHeight);
		txtWeight.setText(strWeight);
    }
	/**
	 * Computes whole years from a yyyy-MM-dd birth date by taking the difference in years and
	 * subtracting one if this year's birthday has not come yet. Example: with a 30-year difference
	 * and a birthday in a later month, or in the same month on a later day, the result is 29; it
	 * returns 0 if parsing fails.
	 */
	public int GetAge(String strBrith) {
		SimpleDateFormat dfbrith = new SimpleDateFormat("yyyy-MM-dd");
		int intage = 0;
		 Date dbrith = null;
			try {
				dbrith = dfbrith.parse(strBrith);
			} catch (ParseException e1) {
				e1.printStackTrace();
				return intage;
			}
		    intage = (new java.util.Date()).getYear() - dbrith.getYear();
		    // birthday not reached yet this year
		    if (new java.util.Date().getMonth()<dbrith.getMonth())
		    intage -=1;
		    // Within the same month, a birthday later in the month has not been reached yet, so
		    // one more year is taken off.
		    if ((new java.util.Date().getMonth()==dbrith.getMonth())&&(new java.util.Date().getDate()<dbrith.getDate()))
		    	intage -=1;
		    return intage; 
		    
	}
}
