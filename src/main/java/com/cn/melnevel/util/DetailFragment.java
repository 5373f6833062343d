/*
 * Shows one category of a ride summary as label/value rows. The tab name passed to newInstance
 * decides which labels are set, how many table rows stay visible, and which SumStrInfo fields are
 * formatted into the value views. Both inputs live in plain fields rather than fragment arguments.
 * onSaveInstanceState therefore writes them to the Bundle, and onCreate reads them back when the
 * system recreates the fragment. onCreateView does all the work on each inflation, using the
 * private helpers to hide rows and to turn raw strings (seconds, metres, timestamps) into display
 * text.
 */
package com.cn.melnevel.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.melnevel.R;
import com.cn.melnevel.bean.SumStrInfo;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DetailFragment extends Fragment {
	/**
	 * Bundle keys shared by onSaveInstanceState and onCreate; both keys must stay in step.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";
	private static final String KEY_SUM = "TestFragment:SumStrInfo";
	/**
	 * Row order matters to SetTRowVisibility: index 5 is always shown and the others are shown
	 * from the top down.
	 */
	private static final int[] TableRowIDs = {R.id.TableRow1,R.id.TableRow2,R.id.TableRow3,
		R.id.TableRow4,R.id.TableRow5,R.id.TableRow6};
	/**
	 * Default that matches no tab name in onCreateView, so a fragment built without newInstance
	 * and without saved state keeps the layout's labels and row visibility as inflated.
	 */
	private String mContent = "???";
	private TextView txtinfo01;
	private TextView txtinfo02;
	private TextView txtinfo03;
	private TextView txtinfo04;
	private TextView txtinfo05;
	private TextView txtinfo06;
	private TextView txtinfodata01;
	private TextView txtinfodata02;
	private TextView txtinfodata03;
	private TextView txtinfodata04;
	private TextView txtinfodata05;
	private TextView txtinfodata06;	
	private View contextView;
	private SumStrInfo mSumStrInfo;

	/**
	 * Fields are set directly and nothing goes into setArguments, so these values survive
	 * recreation only through onSaveInstanceState.
	 */
	public static DetailFragment newInstance(String content,SumStrInfo tsumStrInfo) {
		DetailFragment fragment = new DetailFragment();
		fragment.mContent = content;
		fragment.mSumStrInfo = tsumStrInfo;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content key guards both reads; if it is absent, the fields keep their newInstance
		// values or their defaults.
		if ((savedInstanceState != null)&&savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
			// The cast relies on this key holding a SumStrInfo; onSaveInstanceState is its only
			// writer here.
			mSumStrInfo = (SumStrInfo) savedInstanceState.getSerializable(KEY_SUM);
		}
	}	
	/**
	 * 显示列表行数 
	 * @param rowcount 显示列表行数
	 */
	private void SetTRowVisibility(int rowcount){
		for(int i=0;i<TableRowIDs.length;i++){
			// Row i is shown when i+1 < rowcount, so rowcount n shows the first n-1 rows; for
			// example, 4 shows rows 0 to 2 and hides rows 3 to 5.
			if((i+1)<rowcount){
				contextView.findViewById(TableRowIDs[i]).setVisibility(View.VISIBLE);
			}else{
				contextView.findViewById(TableRowIDs[i]).setVisibility(View.GONE);
			}
		}
		// The last row is forced visible after the loop, so n rows are shown in total: for 2 that
		// is rows 0 and 5, the txtinfo01/txtinfo06 pair that the two-value tabs fill.
		contextView.findViewById(TableRowIDs[5]).setVisibility(View.VISIBLE);
	}
	/**
	 * 转换日期字符格式
	 * 20130501024536 => 2013-05-01T02:45:36Z 或 2013/05/01 02:45:36
	 * 
	 * @param StrDate 要转换的日期字符
	 * @param DesTransType 转换的类型 
	 * @return 转换后格式化的日期字符
	 */	
	private String DateTransform(String StrDate,String DesTransType){
		StringBuffer Packet = new StringBuffer();
		if(DesTransType.equals("yyyy-MM-dd HH:mm:ss ")){
			Packet.append(StrDate.substring(0, 4)).append("-")
				.append(StrDate.substring(4, 6)).append("-")
				.append(StrDate.substring(6, 8)).append("T")
				.append(StrDate.substring(8, 10)).append(":")
				.append(StrDate.substring(10, 12)).append(":")
				.append(StrDate.substring(12, 14)).append("Z");		
		}else{
			Packet.append(StrDate.substring(0, 4)).append("/")
				.append(StrDate.substring(4, 6)).append("/")
				.append(StrDate.substring(6, 8)).append(" ")
				.append(StrDate.substring(8, 10)).append(":")
				.append(StrDate.substring(10, 12)).append(":")
				.append(StrDate.substring(12, 14));				
		}
		return Packet.toString();
	}
	/**
	 * 计算骑行时间
	 * @param EndTime 骑行结束时间	
	 * @param StartTime 骑行开始时间
	 * @param SrcTransType 转换的类型 
	 * @return 骑行时间的格式化字符
	 */	
	private String SetSumTravelTime(String StartTime, String EndTime,String SrcTransType) {
		long tempDate = 0;	
		String SumTravelTime = "";
		// The pattern must match both timestamps exactly, e.g. yyyyMMddHHmmss for 20130501024536.
		SimpleDateFormat sdf = new SimpleDateFormat(SrcTransType, Locale.getDefault());
		try {
			java.util.Date StartDate = sdf.parse(StartTime);
			java.util.Date EndDate = sdf.parse(EndTime);
			// Span in whole seconds; integer division drops the milliseconds.
			tempDate = (EndDate.getTime()- StartDate.getTime()) / 1000;
        } catch (ParseException e) { 
                // On a parse failure tempDate stays 0, so an empty string is returned.
                e.printStackTrace(); 
        } 		
		// A zero or negative span also gives an empty string. Example: 20130501024536 to
		// 20130501044606 is 7230 s, which shows as 02:00:30; hours are not wrapped at 24.
		if(tempDate>0)
			SumTravelTime = String.format("%1$02d:%2$02d:%3$02d", tempDate / 3600, tempDate % 3600 / 60, tempDate % 60);
		return SumTravelTime;
	}
	/**
	 * 转换距离 >=1000 转为km 单位
	 * @param CyclingDist 距离 单位：米
	 * @return 格式化距离数字 带单位
	 */		
	private String TransformDist(String CyclingDist){
		String tCyclingDist;
		// A null or non-integer string throws NumberFormatException, and nothing here catches it.
		int tDist = Integer.parseInt(CyclingDist);
		if(tDist>=1000){
			// Rounds to tenths of a kilometre: 12345 m gives round(123.45)=123, then 12.3 km;
			// exactly 1000 m gives 1.0 km.
			float Dist = Math.round(tDist/100.0)/10.0f;
			tCyclingDist = String.valueOf(Dist)+" km";
		}else{
			// Below 1000 the input string is reused as is, so 999 becomes 999 m.
			tCyclingDist = CyclingDist+" m";
		}
		return tCyclingDist;		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	Bundle savedInstanceState) {
		
		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// itself.
		contextView = inflater.inflate(R.layout.activity_detail_info, container, false);
		txtinfo01 = (TextView) contextView.findViewById(R.id.txtinfo01);
		txtinfo02 = (TextView) contextView.findViewById(R.id.txtinfo02);
		txtinfo03 = (TextView) contextView.findViewById(R.id.txtinfo03);
		txtinfo04 = (TextView) contextView.findViewById(R.id.txtinfo04);
		txtinfo05 = (TextView) contextView.findViewById(R.id.txtinfo05);
		txtinfo06 = (TextView) contextView.findViewById(R.id.txtinfo06);
		txtinfodata01 = (TextView) contextView.findViewById(R.id.txtinfodata01);
		txtinfodata02 = (TextView) contextView.findViewById(R.id.txtinfodata02);
		txtinfodata03 = (TextView) contextView.findViewById(R.id.txtinfodata03);
		txtinfodata04 = (TextView) contextView.findViewById(R.id.txtinfodata04);
		txtinfodata05 = (TextView) contextView.findViewById(R.id.txtinfodata05);
		txtinfodata06 = (TextView) contextView.findViewById(R.id.txtinfodata06);	
		// No integer digit is forced, so 25.5 formats as 25.50 but 0.5 as .50.
		DecimalFormat df  = new DecimalFormat("###.00");
			// Tab names are compared exactly; an unmatched name sets no labels and skips
			// SetTRowVisibility.
			if(mContent.equals("时间")){
				txtinfo01.setText("总时间");
				txtinfo02.setText("移动时间");
				txtinfo03.setText("起始时间");
				txtinfo06.setText("结束时间");
				// Four rows: total, moving and start time on rows 0 to 2, and end time on the last
				// row.
				SetTRowVisibility(4);
				if(mSumStrInfo!=null){
					// The computed span is written back into the SumStrInfo object before display;
					// an unparseable or non-increasing pair leaves it empty.
					mSumStrInfo.SumTravelTime = SetSumTravelTime(mSumStrInfo.SumStartTime,mSumStrInfo.SumEndTime,"yyyyMMddHHmmss");
					txtinfodata01.setText(mSumStrInfo.SumTravelTime);
					// SumCyclingTime is read as whole seconds, so 3725 shows as 01:02:05.
					int CyclingTime = Integer.parseInt(mSumStrInfo.SumCyclingTime);
					txtinfodata02.setText(String.format("%1$02d:%2$02d:%3$02d", CyclingTime / 3600, CyclingTime % 3600 / 60, CyclingTime % 60));
					// Uses the default locale, and both timestamps pass through
					// Utils.getModifyDate before formatting.
					SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					txtinfodata03.setText(DateFormat.format(Utils.getModifyDate(mSumStrInfo.SumStartTime, null, 1))); 
					txtinfodata06.setText(DateFormat.format(Utils.getModifyDate(mSumStrInfo.SumEndTime, null, 1))); 
				}
			}else if(mContent.equals("距离")){
				txtinfo01.setText("骑行距离");
				txtinfo02.setText("上坡距离");
				txtinfo06.setText("下坡距离");
				SetTRowVisibility(3);
				if(mSumStrInfo!=null){
					mSumStrInfo.SumTravelTime = SetSumTravelTime(mSumStrInfo.SumStartTime,mSumStrInfo.SumEndTime,"yyyyMMddHHmmss");
					// Distances are given in metres and converted by TransformDist.
					txtinfodata01.setText(TransformDist(mSumStrInfo.SumCyclingDist));
					txtinfodata02.setText(TransformDist(mSumStrInfo.SumUphillDist));
					txtinfodata06.setText(TransformDist(mSumStrInfo.SumDownhillDist));
				}
			}else if(mContent.equals("速度")){
				txtinfo01.setText("平均速度");
				txtinfo06.setText("最大速度");
				SetTRowVisibility(2);
				if(mSumStrInfo!=null){
					// A null or non-numeric speed throws out of onCreateView, because unlike the
					// grade tab there is no catch here.
					txtinfodata01.setText(String.valueOf(df.format(Double.parseDouble(mSumStrInfo.SumAvgSpeed)))+" km/h");
					txtinfodata06.setText(String.valueOf(df.format(Double.parseDouble(mSumStrInfo.SumMaxSpeed)))+" km/h");
				}
			}else if(mContent.equals("高度")){
				txtinfo01.setText("最高海拔");
				txtinfo02.setText("总升高度");
				txtinfo06.setText("总降高度");
				SetTRowVisibility(3);
				if(mSumStrInfo!=null){
					// String.format without a locale uses the default one, so the decimal
					// separator can be a comma.
					txtinfodata01.setText(String.valueOf(String.format("%.2f", Double.parseDouble(mSumStrInfo.SumMaxAltitude)))+" m");
					// Climb and descent totals are shown exactly as stored, with no rounding.
					txtinfodata02.setText(String.valueOf(mSumStrInfo.SumTotalLift)+" m");
					txtinfodata06.setText(String.valueOf(mSumStrInfo.SumTotalDown)+" m");
				}
			}else if(mContent.equals("坡度")){
				txtinfo01.setText("上升坡度");
				txtinfo06.setText("下降坡度");
				SetTRowVisibility(2);
				if(mSumStrInfo!=null){
					try{
			        	// If either value is zero, 0% is shown before dividing, so no Infinity or
			        	// NaN reaches the view; a null or non-numeric field is caught below and
			        	// also shows 0%.
			        	if(Double.parseDouble(mSumStrInfo.SumTotalLift)==0 || Double.parseDouble(mSumStrInfo.SumUphillDist)==0){
			        		txtinfodata01.setText("0%");
			        	}else{
			        		// Grade in percent: a lift of 50 over an uphill distance of 1000 gives
			        		// 5.00%.
			        		double upcent = (Double.parseDouble(mSumStrInfo.SumTotalLift)*100)/Double.parseDouble(mSumStrInfo.SumUphillDist);
			        		// Negative results are clamped to 0% for display.
			        		if(upcent > 0)
			        			txtinfodata01.setText(String.valueOf(String.format("%.2f", upcent))+"%");
			        		else
			        			txtinfodata01.setText("0%");
			        	}
			        }catch (Exception e){
			        	txtinfodata01.setText("0%");
			        }
			        try{
			        	// Same rules as the climb grade, using total descent over downhill
			        	// distance.
			        	if(Double.parseDouble(mSumStrInfo.SumTotalDown)==0 || Double.parseDouble(mSumStrInfo.SumDownhillDist)==0){
			        		txtinfodata06.setText("0%");
			        	}else{
			        		double downcent = (Double.parseDouble(mSumStrInfo.SumTotalDown)*100)/Double.parseDouble(mSumStrInfo.SumDownhillDist);
			        		if(downcent > 0)
				        		txtinfodata06.setText(String.valueOf(String.format("%.2f", downcent))+"%");
				        	else
				        		txtinfodata06.setText("0%");
			        	}
		        	}catch (Exception e){
			        	txtinfodata06.setText("0%");
			        }
				}			
			}else if(mContent.equals("心率")){
				txtinfo01.setText("平均心率");
				txtinfo06.setText("最大心率");
				SetTRowVisibility(2);
				if(mSumStrInfo!=null){
					// String.valueOf turns a null field into the text null rather than throwing.
					txtinfodata01.setText(String.valueOf(mSumStrInfo.SumAvgHrm)+" bpm");
					txtinfodata06.setText(String.valueOf(mSumStrInfo.SumMaxHrm)+" bpm");
				}				
			}else if(mContent.equals("踏频")){
				txtinfo01.setText("平均踏频");
				txtinfo06.setText("最大踏频");
				SetTRowVisibility(2);
				if(mSumStrInfo!=null){
					txtinfodata01.setText(String.valueOf(mSumStrInfo.SumAvgCad)+" rpm");
					txtinfodata06.setText(String.valueOf(mSumStrInfo.SumMaxCad)+" rpm");
				}				
			}else if(mContent.equals("其它")){
				txtinfo01.setText("卡路里");
				txtinfo06.setText("平均温度");
					
				SetTRowVisibility(2);
				if(mSumStrInfo!=null){
					txtinfodata01.setText(String.valueOf(mSumStrInfo.SumTCalories) +" kcal");
					txtinfodata06.setText(String.valueOf(mSumStrInfo.SumAvgTemp) +" ℃");
				}				
			}
			return contextView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written even when mSumStrInfo is null; onCreate then restores null and every value
		// branch is skipped.
		outState.putString(KEY_CONTENT, mContent);
		outState.putSerializable(KEY_SUM, mSumStrInfo);
	}	
}
