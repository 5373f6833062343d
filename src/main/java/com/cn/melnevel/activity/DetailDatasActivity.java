/*
 * Shows the totals of one recorded ride. onCreate takes the name from the intent's "filename"
 * extra, picks a matching ".sum" file from the history folder, parses it with FileParse and keeps
 * the resulting SumStrInfo. It then fills a fixed grid of text views with times, distances,
 * speeds, altitudes, grades, heart rate, cadence, calories and temperature. TransformDist and
 * SetSumTravelTime format distances and elapsed time. GoogleMusicAdapter builds one DetailFragment
 * per label in CONTENT from the same parsed data.
 */
package com.cn.melnevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Window;
import android.widget.TextView;

import com.cn.melnevel.R;
import com.cn.melnevel.bean.SumStrInfo;
import com.cn.melnevel.calculate.FileParse;
import com.cn.melnevel.util.DetailFragment;
import com.cn.melnevel.util.Utils;
import com.viewpagerindicator.IconPagerAdapter;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DetailDatasActivity extends FragmentActivity {

	FileParse FParse;
	/**
	 * Page labels. getItem and getPageTitle index this array modulo its length, and getCount
	 * returns its length, so it sets the page count, which is eight.
	 */
	private static final String[] CONTENT = new String[] { "时间", "距离", "速度","高度","坡度","心率","踏频","其它" };
	/**
	 * Icons paired with CONTENT by index. getIconResId indexes this array without a modulo, so it
	 * must stay at least as long as CONTENT.
	 */
	private static final int[] ICONS = new int[] {
			R.drawable.detailinfo01,
			R.drawable.detailinfo02,
			R.drawable.detailinfo03,
			R.drawable.detailinfo04,
			R.drawable.detailinfo05,
			R.drawable.detailinfo06,
			R.drawable.detailinfo07,
			R.drawable.detailinfo08 };
	/**
	 * Stays null when no filename extra is given, and then every text view is left unset.
	 */
	private SumStrInfo mSumStrInfo;
	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		
		if (intent.getStringExtra("filename") != null) {
			
			String ff = intent.getStringExtra("filename");
			long[] zones = new long[1];
			// One window of 20 minutes in milliseconds (20*60*1000 = 1,200,000), passed with the
			// requested name to Utils.getSimilarTimeZoneFile.
			zones[0] = 20 * 60 * 1000;
 			String sumfile = Utils.getSimilarTimeZoneFile("/melnevel/Data/History/SUM", ff, ".sum", zones);

			FParse = new FileParse();
			// The returned name has no extension, since ".sum" is appended here.
			FParse.ParseFiles("/melnevel/Data/History/SUM", sumfile + ".sum", getApplication(), (byte) 2);
			if (FParse != null
					)
				mSumStrInfo =	FParse.sumStrInfo;
		}

		// This must run before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail_datas);
		new GoogleMusicAdapter(getSupportFragmentManager());

		if (mSumStrInfo != null){
			TextView t1 = (TextView) findViewById(R.id.txtinfo2_02);
			TextView t2 = (TextView) findViewById(R.id.txtinfo2_04);
			TextView t3 = (TextView) findViewById(R.id.txtinfo2_06);
			TextView t4 = (TextView) findViewById(R.id.txtinfo2_08);

			TextView t5 = (TextView) findViewById(R.id.txtinfo3_02);
			TextView t6 = (TextView) findViewById(R.id.txtinfo3_2);
			TextView t7 = (TextView) findViewById(R.id.txtinfo3_4);

			TextView t8 = (TextView) findViewById(R.id.txtinfo4_02);
			TextView t9 = (TextView) findViewById(R.id.txtinfo4_2);

			TextView t10 = (TextView) findViewById(R.id.txtinfo5_02);
			TextView t11 = (TextView) findViewById(R.id.txtinfo5_2);
			TextView t12 = (TextView) findViewById(R.id.txtinfo5_4);

			TextView t13 = (TextView) findViewById(R.id.txtinfo7_02);
			TextView t14 = (TextView) findViewById(R.id.txtinfo7_2);

			TextView t15 = (TextView) findViewById(R.id.txtinfo8_02);
			TextView t16 = (TextView) findViewById(R.id.txtinfo8_2);

			TextView t17 = (TextView) findViewById(R.id.txtinfo9_02);
			TextView t18 = (TextView) findViewById(R.id.txtinfo9_2);

			TextView t19 = (TextView) findViewById(R.id.txtinfo10_02);
			TextView t20 = (TextView) findViewById(R.id.txtinfo10_2);

			t1.setText(SetSumTravelTime(mSumStrInfo.SumStartTime, mSumStrInfo.SumEndTime, "yyyyMMddHHmmss"));
			// The cycling time is whole seconds split into HH:mm:ss, so 3725 gives 01:02:05.
			int CyclingTime = Integer.parseInt(mSumStrInfo.SumCyclingTime);
			t2.setText(String.format("%1$02d:%2$02d:%3$02d",CyclingTime / 3600,(CyclingTime%3600) / 60,(CyclingTime%60)));
			SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			t3.setText(DateFormat.format(Utils.getModifyDate(mSumStrInfo.SumStartTime, null, 1)));
			t4.setText(DateFormat.format(Utils.getModifyDate(mSumStrInfo.SumEndTime, null, 1)));
			t5.setText(TransformDist(mSumStrInfo.SumCyclingDist));
			t6.setText(TransformDist(mSumStrInfo.SumUphillDist));
			t7.setText(TransformDist(mSumStrInfo.SumDownhillDist));
			DecimalFormat df = new DecimalFormat("###.00");
			// The "###.00" pattern always gives two decimals but no forced leading zero, so 0.5
			// shows as ".50".
			t8.setText(df.format(Double.parseDouble(mSumStrInfo.SumAvgSpeed)) + " km/h");
			t9.setText(df.format(Double.parseDouble(mSumStrInfo.SumMaxSpeed)) + " km/h");

			t10.setText(String.format("%.2f",Double.parseDouble(mSumStrInfo.SumMaxAltitude)) + " m");
			t11.setText(mSumStrInfo.SumTotalLift  + " m");
			t12.setText(mSumStrInfo.SumTotalDown  + " m");

			try
			{
				// If either value is zero, the view shows 0% and no division is done. A value that
				// fails to parse is caught below and also shows 0%.
				if (Double.parseDouble(mSumStrInfo.SumTotalLift) == 0 || Double.parseDouble(mSumStrInfo.SumUphillDist) == 0){
					t13.setText("0%");
				} else {
					// The grade is climb divided by uphill distance times 100, so 50 m over 1000 m
					// gives 5.00%. A non-positive result shows 0%.
					double upcent = Double.parseDouble(mSumStrInfo.SumTotalLift) * 100 /Double.parseDouble(mSumStrInfo.SumUphillDist);
					if (upcent > 0)
						t13.setText(String.format("%.2f",upcent) + "%");
					else
						t13.setText("0%");
				}
			}catch(Exception ex){
				t13.setText("0%");
			}

			try
			{
			if (Double.parseDouble(mSumStrInfo.SumTotalDown) == 0 || Double.parseDouble(mSumStrInfo.SumDownhillDist) == 0)
				t14.setText("0%");
			else
			{
				// Same rule for descent: 30 m over 600 m gives 5.00%.
				double downcent =  Double.parseDouble(mSumStrInfo.SumTotalDown) * 100 /Double.parseDouble(mSumStrInfo.SumDownhillDist);
				if (downcent > 0)
					t14.setText(String.format("%.2f",downcent) + "%");
				else
					t14.setText("0%");
			}
			} catch (Exception ex)
			{
				t14.setText("0%");
			}

			t15.setText(mSumStrInfo.SumAvgHrm  + " bpm");
			t16.setText(mSumStrInfo.SumMaxHrm  + " bpm");

			t17.setText(mSumStrInfo.SumAvgCad  + " rpm");
			t18.setText(mSumStrInfo.SumMaxCad  + " rpm");

			t19.setText(mSumStrInfo.SumTCalories  + " kcal");
			t20.setText(mSumStrInfo.SumAvgTemp  + " ℃");
		}
	}
	/**
	 * Takes an integer metre count as a string. Values of 1000 or more become km rounded to one
	 * decimal: 12345 gives round(123.45) = 123, then 12.3 km. Smaller values keep the input text
	 * plus " m". Non-integer input throws NumberFormatException.
	 */
	private String TransformDist(String CyclingDist)
	{
		String tCyclingDist;
		int tDist =Integer.parseInt(CyclingDist);
		if (tDist >= 1000)
		{
			float Dist = Math.round(tDist / 100.0) / 10.0F;
			tCyclingDist = String.valueOf(Dist) + " km";
		}else
			tCyclingDist = CyclingDist + " m";


		return tCyclingDist;
	}

	/**
	 * Parses both times with the given pattern and formats the difference in whole seconds as
	 * HH:mm:ss, so a 5400 s span gives 01:30:00. It returns an empty string when parsing fails or
	 * the end is not after the start.
	 */
	private String SetSumTravelTime(String StartTime, String EndTime, String SrcTransType) {
		String SumTravelTime = "";
		long tempDate = 0;
		SimpleDateFormat sdf = new SimpleDateFormat(SrcTransType, Locale.getDefault());
		Date StartDate;
		Date EndDate;
		try {

			StartDate = sdf.parse(StartTime);
			EndDate = sdf.parse(EndTime);

			tempDate = (EndDate.getTime() - StartDate.getTime()) / 1000;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if (tempDate > 0)
		{
			SumTravelTime = String.format("%1$02d:%2$02d:%3$02d",tempDate / 3600,(tempDate%3600) / 60,(tempDate%60));
		}

		return SumTravelTime;
	}
	
	/**
	 * Supplies one page per CONTENT entry. Each page has an upper-cased title, the icon at the
	 * same index and a DetailFragment for that label.
	 */
	class GoogleMusicAdapter extends FragmentPagerAdapter implements IconPagerAdapter{
		
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			
			// Reads FParse.sumStrInfo, so FParse must already exist. onCreate creates it only when
			// the filename extra is present.
			return DetailFragment.newInstance(CONTENT[position % CONTENT.length],FParse.sumStrInfo);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getIconResId(int index) {
			return ICONS[index];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	
	}
}
