/*
 * Shows and edits a rider profile stored as strings in the "user_msg" shared preferences, filling
 * the text fields and the birth-date picker from them in onCreate. The on-screen back button
 * writes the edited values back with a save timestamp and finishes with RESULT_OK. The hardware
 * Back key, when the activity has no parent, writes the same preferences. It then fills the
 * parallel saveKeys/saveValues fields, including up to two bikes read through DBManager, and hands
 * them to a worker thread that posts them through HttpUtil.
 */
package com.cn.melnevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.cn.melnevel.R;
import com.cn.melnevel.bean.BicycleInfo;
import com.cn.melnevel.db.DBManager;
import com.cn.melnevel.util.HttpUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingMemberActivity extends Activity {
	private EditText txtname;
	private EditText txtsex;
	private EditText txthight;
	private EditText txtweight;
	private EditText txtmhr;
	private EditText txtlthr;
	private DatePicker dpbrith;

	private String strnickname;
	private String strSex;
	private String strHeight;
	private String strWeight;
	private String strMHR;
	private String strLTHR;
	private String strbrith;
	private String timeZone;
	private String memberID;

	private Button btnBack;

	private String[] saveKeys;
	private String[] saveValues;

	private DBManager db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏窗口的标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_member);
		txtname = (EditText) this.findViewById(R.id.txtname);
		txtsex = (EditText) this.findViewById(R.id.txtsex);
		txthight = (EditText) this.findViewById(R.id.txthight);
		txtweight = (EditText) this.findViewById(R.id.txtweight);
		txtmhr = (EditText) this.findViewById(R.id.txtmhr);
		txtlthr = (EditText) this.findViewById(R.id.txtlthr);
		dpbrith = (DatePicker) this.findViewById(R.id.dpbrith);

		SharedPreferences pre = getSharedPreferences("user_msg", MODE_PRIVATE);
		strnickname = Uri.decode(pre.getString("nickname", ""));

		// Defaults to "-1" when no member is stored; a value parseInt rejects makes the
		// constructor call throw, so db is left null and the later bike lookup is skipped.
		memberID = pre.getString("memberid", "-1");
		
		try {
			db = new DBManager(this, Integer.parseInt(memberID));
		} catch (Exception exc) {
			db = null;
		}

		strSex = pre.getString("Sex", "");
		strbrith = pre.getString("Brith", "");
		strHeight = pre.getString("Height", "");
		strWeight = pre.getString("Weight", "");
		strMHR = pre.getString("MHR", "");
		strLTHR = pre.getString("LTHR", "");

		timeZone = pre.getString("TimeZone", "");

		txtname.setText(strnickname);
		txtsex.setText(strSex);
		txthight.setText(strHeight); 

		txtweight.setText(strWeight);

		txtmhr.setText(strMHR);

		txtlthr.setText(strLTHR);
		// parse only checks the stored format; a string that fails it throws ParseException and
		// the picker keeps its default date.
		SimpleDateFormat dfbrith = new SimpleDateFormat("yyyy-MM-dd");
		try {
			dfbrith.parse(strbrith);
			String[] strdates = strbrith.split("-");
			int year = Integer.parseInt(strdates[0]);
			// DatePicker months are zero-based, so "1985-07-23" gives year 1985, month 6, day 23.
			int monthOfYear = Integer.parseInt(strdates[1]) - 1;
			int dayOfMonth = Integer.parseInt(strdates[2]);
			dpbrith.init(year, monthOfYear, dayOfMonth,
					new DatePicker.OnDateChangedListener() {

						// The listener does nothing; the chosen date is read back later through
						// GetBrith.
						@Override
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
						}

					});
		} catch (ParseException e) {
			e.printStackTrace();
		}

		btnBack = (Button) this.findViewById(R.id.btnback_1);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// When the condition holds, every profile key is rewritten along with a fresh
				// MemberSaveTime, not only the fields that were edited.
				if (strnickname != txtname.getText().toString()
						|| strSex != txtsex.getText().toString()
						|| strbrith != GetBrith(dpbrith).toString()
						|| strHeight != txthight.getText().toString()
						|| strWeight != txtweight.getText().toString()
						|| strMHR != txtmhr.getText().toString()
						|| strLTHR != txtlthr.getText().toString()) {

					SharedPreferences pre = getSharedPreferences("user_msg", MODE_PRIVATE);
					SharedPreferences.Editor editor = pre.edit();

					editor.putString("nickname", txtname.getText()
							.toString());
					editor.putString("Sex", txtsex.getText().toString());
					editor.putString("Brith", GetBrith(dpbrith));
					editor.putString("Height", txthight.getText().toString());
					editor.putString("Weight", txtweight.getText().toString());
					editor.putString("MHR", txtmhr.getText().toString());
					editor.putString("LTHR", txtlthr.getText().toString());
					editor.putString("TimeZone", timeZone);

					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd--HH:mm:ss");

					editor.putString("MemberSaveTime", format.format(new Date()));

					editor.commit();

					
					pre.getAll();
				}
				Intent intent = new Intent(SettingMemberActivity.this,
						SettingUserActivity.class);
				
				// The result intent carries no extras; the caller only learns that the screen
				// closed with RESULT_OK.
				SettingMemberActivity.this.setResult(RESULT_OK, intent);
				SettingMemberActivity.this.finish(); 
			}

		});

	}
	//有父Activity时按键交给父Activity处理，否则按返回键时保存骑行人数据
		@Override  
		public boolean onKeyDown(int keyCode, KeyEvent event)  
		{  
		    // When embedded in a parent activity the key is forwarded there and nothing is saved
		    // here.
		    Activity parent=this.getParent();  
		    if(parent!=null)  
		    {  
		        return parent.onKeyDown(keyCode, event);  
		    }  
		    else  
		    {   
		        if(keyCode==KeyEvent.KEYCODE_BACK)  
		        {
		        	// saveKeys and saveValues are parallel 17-entry arrays, so index i of one
		        	// names index i of the other; reordering either breaks the pairing used by
		        	// runSaveSettings.
		        	saveKeys = new String[] { "nickname", "Sex", "Brith",
							"Height", "Weight", "MHR", "LTHR", "MemberSaveTime",
							"TimeZone", "bicyclename1", "bicycletype1",
							"bicycleweight1", "bicyclediameter1", "bicyclename2",
							"bicycletype2", "bicycleweight2", "bicyclediameter2" };

					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd--HH:mm:ss");
					
					// With db null the array is empty, so the loop below never dereferences db.
					String[] bikes = db != null ? db.getBicycleNames() : new String[0];
					String bicyclename1 = "";
					String bicycletype1 = "";
					String bicycleweight1 = "";
					String bicyclediameter1 = "";
					
					String bicyclename2 = "";
					String bicycletype2 = "";
					String bicycleweight2 = "";
					String bicyclediameter2 = "";
					
					// Only the two fixed bike names fill slot 1 or slot 2; other names are
					// ignored, and a slot with no match is sent as empty strings.
					for (int i = 0; i < bikes.length; i++) {
					BicycleInfo bikeinfo = db.getBicycleInfo(bikes[i]);
					if (bikes[i].equals("自行车1")) {
					bicyclename1 = bikeinfo.bicycleName;
					bicycletype1 = bikeinfo.bicycleType;
					bicycleweight1 = bikeinfo.bicycleWeight + "";
					bicyclediameter1 = bikeinfo.bicycleDiameter + "";
					} else if (bikes[i].equals("自行车2")) {
					bicyclename2 = bikeinfo.bicycleName;
					bicycletype2 = bikeinfo.bicycleType;
					bicycleweight2 = bikeinfo.bicycleWeight + "";
					bicyclediameter2 = bikeinfo.bicycleDiameter + "";
					}
					}

					saveValues = new String[] { txtname.getText().toString(),
												txtsex.getText().toString(),
												GetBrith(dpbrith),
											txthight.getText().toString(),
											txtweight.getText().toString(),
											txtmhr.getText().toString(),
											txtlthr.getText().toString(),
											format.format(new Date()), timeZone,
											bicyclename1, bicycletype1,
											bicycleweight1, bicyclediameter1,
											bicyclename2, bicycletype2,
											bicycleweight2, bicyclediameter2 };
					// Same write as the back button but unconditional; any exception is swallowed
					// so the network save below still runs.
					try {
						SharedPreferences pre = getSharedPreferences(
								"user_msg", MODE_PRIVATE);
						SharedPreferences.Editor editor = pre.edit();

						editor.putString("nickname", txtname.getText()
								.toString());
						editor.putString("Sex", txtsex.getText().toString());
						editor.putString("Brith", GetBrith(dpbrith));
						editor.putString("Height", txthight.getText().toString());
						editor.putString("Weight", txtweight.getText().toString());
						editor.putString("MHR", txtmhr.getText().toString());
						editor.putString("LTHR", txtlthr.getText().toString());
						editor.putString("TimeZone", timeZone);

						editor.putString("MemberSaveTime", format.format(new Date()));

						editor.commit();

						pre.getAll();
					} catch (Exception e) {
						
					}

					// Must come after saveKeys and saveValues are assigned, since the worker
					// thread reads those fields.
					this.saveMemberSettings();
		        }
		        // Passing the key on lets Back still close the activity after the save.
		        return super.onKeyDown(keyCode, event);  
		    }  
		}
	/**
	 * Receives the what=1 message the worker sends when it finishes, but takes no action on it.
	 */
	Handler saveMemberSettingsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	public void saveMemberSettings() {
		// Starts the thread and returns at once; nothing waits for the post to finish.
		Thread net = new Thread(new runSaveSettings());
		net.start();
	}

	public String GetBrith(DatePicker dpb) {
		// Returned only when no picker is given.
		String strDate = "1990-01-01";
		if (dpb != null) {
			// A "0" is prefixed and the last two characters kept: month 3 gives "03", month 12
			// gives "012" then "12".
			String StrMonth = "0" + String.valueOf(dpb.getMonth() + 1);
			String StrDay = "0" + String.valueOf(dpb.getDayOfMonth());
			// 取最后两位，不足两位时补0
			strDate = String.valueOf(dpb.getYear()) + "-"
					+ StrMonth.substring(StrMonth.length() - 2) + "-"
					+ StrDay.substring(StrDay.length() - 2);
		}
		return strDate;
	}

	class runSaveSettings implements Runnable {
		public void run() {
			try {

				// The "-1" default parses and is sent as is; failures from parsing, building or
				// posting are caught and dropped, and the completion message is sent either way.
				int memid = Integer.parseInt(memberID);
				String sql = HttpUtil.CreateSqlStr(memid, "userinfo", saveKeys,
						saveValues);

				HttpUtil.queryStringForPost(sql);

			} catch (Exception ex) {
				ex.getMessage();
			}
			Message msg = new Message();
			msg.what = 1;
			saveMemberSettingsHandler.sendMessage(msg);
		}
	}
}
