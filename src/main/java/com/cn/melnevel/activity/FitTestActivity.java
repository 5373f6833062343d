/*
 * Test screen for FIT import: tapping rlStart parses a fixed FIT file from external storage with
 * ParserFit2Data, then hands a fixed name to addDownDatas. When DBManager's CheckRideInfo accepts
 * that name, addDownDatas parses the matching .sum file and updates the ride record for the stored
 * member, or deletes the files for that name when no summary results. A toast follows every tap.
 */
package com.cn.melnevel.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melnevel.R;
import com.cn.melnevel.bean.RideInfo;
import com.cn.melnevel.calculate.FileParse;
import com.cn.melnevel.calculate.ParserFit2Data;
import com.cn.melnevel.db.DBManager;
import com.cn.melnevel.filesave.SaveFile2SD;

/**
 * FIT文件解析测试Activity
 *
 */
public class FitTestActivity extends Activity {
	String id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fittest);
		initView();
	}
	///控件
	private TextView txtfilename;
	private TextView txtigs;
	private RelativeLayout rlStart;

	/**
	 * 初始化控件view
	 */
	private void initView()
	{
	txtfilename = (TextView)findViewById(R.id.txtfilename);
		txtigs = (TextView)findViewById(R.id.txtigs);
		rlStart = (RelativeLayout) findViewById(R.id.rlStart);
		rlStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ParserFit2Data fi2d = new ParserFit2Data();
				fi2d.doParse(Environment.getExternalStorageDirectory()+"/melnevel/DownFile/2014-02-22-11-21-33.fit");
				// This base name gets .sum appended in addDownDatas.
				addDownDatas("201402221121330");
				// Shown after every tap, whatever the parse results.
				printUsage();
			}
		});
	}
	public void addDownDatas(String fileName)
	{
		String sumPath = "/melnevel/Data/History/SUM";
		FileParse ParseSum = new FileParse();

		SaveFile2SD sdfile = new SaveFile2SD();
		sdfile.CrateIGSFolder(getApplicationContext());
		SharedPreferences pre = this.getSharedPreferences("user_msg", MODE_PRIVATE);
		// memberid must be stored as a decimal string; the empty default makes parseInt throw
		// NumberFormatException and ends the method.
		int memberid = Integer.parseInt(pre.getString("memberid", ""));
		DBManager mgr = new DBManager(this,memberid);
		
		if(mgr.CheckRideInfo(fileName))
		{
			ParseSum.ParseFiles(sumPath, fileName+".sum", getApplicationContext(),(byte)2);
			// A null sumStrInfo after parsing sends the name to DeleteFiles instead of updating
			// the ride record.
			if (ParseSum.sumStrInfo!=null)
			{
				RideInfo rideInfo = new RideInfo();
				rideInfo.MemberID = memberid;
				rideInfo.FileName = fileName;
				rideInfo.HasRead = 0;
				rideInfo.FileType = 3;
                rideInfo.CreateType = 2;
				mgr.updataRideInfo(rideInfo);
			}else
			{
				sdfile.DeleteFiles(fileName);
			}
		}
	}
	private String message;
	
	private String type;
	
	/**
	 * 提示消息
	 */
	private void printUsage()
	{	Toast.makeText(this, "文件不能为空", Toast.LENGTH_LONG).show();
	}
	
	 @Override  
	 protected void onDestroy() 
	{  
	     super.onDestroy();
	}
}
