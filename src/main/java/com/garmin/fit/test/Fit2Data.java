/*
 * Turns a stream of FIT messages into IGS-style text lines held in public StringBuffers, as a
 * MesgListener whose onMesg is called once for each decoded message. file_id and activity messages
 * feed FitName, FitType and FitsSBPacket. Each session message adds one #IGSSUM line and each lap
 * message one #IGSLAP line to SumSBPacket. Each record message adds one #IGSLOG line to
 * EnvSBPacket and, when it carries both coordinates, one #IGSTRK line to TrkSBPacket. The buffers
 * only grow, so the caller reads them once the whole file has been fed, and getError gives the
 * final status.
 */
package com.garmin.fit.test;

import com.cn.melnevel.bean.IgsEnvData;
import com.cn.melnevel.bean.IgsLapData;
import com.cn.melnevel.bean.IgsSumData;
import com.cn.melnevel.bean.IgsTrkData;
import com.garmin.fit.Field;
import com.garmin.fit.Mesg;
import com.garmin.fit.MesgListener;
import com.melnevel.fit.LibFitUtility;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Fit2Data implements Test, MesgListener {
	public String FileName;
	/**
	 * Filled from the user_profile message. Each stays null until that message arrives and becomes
	 * an empty string when the message lacks the field.
	 */
	public String gender;	
    public String age;	
    public String height;
    public String weight;
    /**
     * Filled from the bike_profile message, with an empty string for a missing field.
     */
    public String custom_wheelsize;	
    public String bike_weight;
    /**
     * Filled from the device_settings message, with an empty string when the field is missing.
     */
    public String utc_offset;

	private int fileType = 0;
	/**
	 * While this is null, onMesg handles messages. Once it holds text, every later message is
	 * ignored and getError returns that text.
	 */
	private String szError = null;
	/**
	 * -1 means no activity total_timer_time has been parsed yet; getError skips its timer check
	 * while the value is -1.
	 */
	private float activity_total_timer_time = -1;
	
	/**
	 * The buffers start with a capacity of 1048576 chars (1024 for SumSBPacket), so long files
	 * need fewer regrowths. Every IGS line written to them ends in "*11" followed by CR LF.
	 */
	public StringBuffer TrkSBPacket		= new StringBuffer(1048576);
	public StringBuffer EnvSBPacket		= new StringBuffer(1048576);
	public StringBuffer SumSBPacket		= new StringBuffer(1024);
	public StringBuffer FitsSBPacket	= new StringBuffer(1048576);
	/**
	 * FitType is only appended to, so several file_id messages join their types. FitName is
	 * replaced on each file_id that has time_created.
	 */
	public StringBuffer FitType			= new StringBuffer(1048576);
	public StringBuffer FitName			= new StringBuffer(1048576);
	/**
	 * SumData lives across messages and is pre-filled by the constructor. LapData, TrkData and
	 * EnvData are replaced by fresh objects for each lap or record message.
	 */
	private IgsSumData SumData = new IgsSumData();
	private IgsLapData LapData = new IgsLapData();
	private IgsEnvData EnvData = new IgsEnvData();
	private IgsTrkData TrkData = new IgsTrkData();
	private IgsEnvData LastEnvData = new IgsEnvData();
	/**
	 * The earlier point that GetPosDistance measures from.
	 */
	private IgsTrkData LastTrkData = new IgsTrkData();
	private int Uptime = 0;
	private int Downtime = 0;

	/**
	 * Pre-fills with "0" the IGSSUM columns the session branch never sets: min and max latitude
	 * and longitude, the reserved column, the uphill and downhill speed, heart rate, cadence and
	 * power, and the crest distance. Those columns therefore print 0. The columns the session
	 * branch does set are overwritten there.
	 */
	public Fit2Data() {

		{
			// Replaces the instance from the field initializer, so only this object's values reach
			// the output.
			SumData = new IgsSumData();
			// Fixed values that fill the second and third columns of every IGSSUM line.
			SumData.SumFileStyle	= "2";
			SumData.SumAssociatedID	= "1234567";
			
			SumData.SumMinLatitude 	= "0";
			SumData.SumMinLongitude = "0";
			
			SumData.SumMaxLatitude 	= "0";
			SumData.SumMaxLongitude = "0";
			
			SumData.Sumreserved 	= "0";

			SumData.SumTotalLift 	= "0";
			SumData.SumTotalDown 	= "0";

			SumData.SumUphillDist 	= "0";
			SumData.SumDownhillDist = "0";

			SumData.SumUphillSpd 	= "0";
			SumData.SumDownhillSpd 	= "0";

			SumData.SumUphillHrm 	= "0";
			SumData.SumDownhillHrm 	= "0";

			SumData.SumUphillCad 	= "0";
			SumData.SumDownhillCad 	= "0";

			SumData.SumUphillPwr 	= "0";
			SumData.SumDownhillPwr 	= "0";

			SumData.SumCrestDist 	= "0";
			SumData.SumMaxAltitude 	= "0";
		}
	}

	/**
	 * Dispatches on the message name. The file_id and activity checks run first as separate ifs.
	 * One chain then picks session, activity, lap, record, user_profile, bike_profile or
	 * device_settings; any other name is ignored. Numbers are read by turning field values into
	 * strings and parsing them, so a value that does not parse throws out of this method.
	 */
	@Override
	public void onMesg(Mesg mesg) {
		if (szError != null) return;

		{
			// file_id supplies the output file name and type. Each field is used only when
			// present, so without time_created FitName keeps its earlier contents.
			if (mesg.getName().equalsIgnoreCase("file_id")) {
				Field mesgField = mesg.getField("time_created");
				if (mesgField != null)
				{
			        // time_created is a count of seconds. Adding 631036800 and multiplying by 1000
			        // gives epoch milliseconds, and a further 28800000 ms (eight hours) is added
			        // before SimpleDateFormat formats the value in the JVM default time zone.
			        long inttimestamp = Long.parseLong(mesgField.getValue().toString());
			        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			        // A new buffer for each file_id, so a later file_id message replaces the name
			        // rather than extending it.
			        FitName = new StringBuffer(1048576); //必须要初始化
			        FitName.append(df.format(new Date((inttimestamp + 631036800)*1000+28800000))).append(".fit");	//用文件创建时间定义IGS文件名			     
				}
				mesgField = mesg.getField("type");
				if (mesgField != null)
			    {
					FitType.append((mesgField.getValue().toString()));				
			    }
				
			}
			
			// This check stands outside the chain below, so an activity message is also tested
			// against the session and activity branches afterwards.
			if (mesg.getName().equalsIgnoreCase("activity")) {
				Field mesgField = mesg.getField("local_timestamp");
				if (mesgField != null)
				{
					// Same conversion as the file name but without the extra 28800000 ms. Each
					// activity adds "date:" and then "timer,", so several activities form one list
					// such as "…:3600.0,".
					long inttimestamp = Long.parseLong(mesgField.getValue().toString());
			        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
					FitsSBPacket.append(df.format(new Date((inttimestamp + 631036800)*1000))).append(":");
				}
				mesgField = mesg.getField("total_timer_time");
				if (mesgField != null)
				{
					FitsSBPacket.append(mesgField.getValue().toString()).append(",");
				}
			}
			
			// Builds one #IGSSUM line for each session message. Each missing field falls back to a
			// default: "19000101"/"000000" for times and "0" for values.
			if (mesg.getName().equalsIgnoreCase("session")) {
				mesg.getField("message_index");
				Field mesgField = mesg.getField("timestamp");
				if (mesgField != null)
				{
					SumData.SumEndDate  = getTime(mesgField.getValue().toString(), "yyyyMMdd");
					SumData.SumEndTime  = getTime(mesgField.getValue().toString(), "HHmmss");
				}
				else
				{
					SumData.SumEndDate  = "19000101";	//无时间就默认19000101
					SumData.SumEndTime  = "000000";
				}
				
				mesg.getField("event");
				mesg.getField("event_type");
				mesgField = mesg.getField("start_time");
				if (mesgField != null)
				{
					SumData.SumStartDate = getTime(mesgField.getValue().toString(), "yyyyMMdd");
					SumData.SumStartTime = getTime(mesgField.getValue().toString(), "HHmmss");
				}
				else
				{
					SumData.SumStartDate = "19000101";	//无时间就默认19000101
					SumData.SumStartTime = "000000";
				}	
				mesg.getField("start_position_lat");
				mesg.getField("start_position_long");
				mesg.getField("sport");
				mesg.getField("sub_sport");
				mesg.getField("total_elapsed_time");
				mesg.getField("total_timer_time");
				mesgField = mesg.getField("total_distance");
				if (mesgField != null)
				{
					// Distance is truncated toward zero to whole metres, e.g. 12345.67 becomes
					// "12345".
					SumData.SumCyclingDist   = String.valueOf((int)((Double.parseDouble(mesgField.getValue().toString()))));	//米
				}
				else
				{
					SumData.SumCyclingDist   = "0";	
				}
				mesg.getField("total_cycles");
				mesg.getField("total_strides");
				mesgField = mesg.getField("total_calories");
				if (mesgField != null)
				{
					SumData.SumTCalories    = mesgField.getValue().toString();
				}
				else
				{
					SumData.SumTCalories    = "0";	
				}
				mesgField = mesg.getField("total_fat_calories");
				if (mesgField != null)
				{
					// total_fat_calories fills the SumAltloss column.
					SumData.SumAltloss    = mesgField.getValue().toString();
				}
				else
				{
					SumData.SumAltloss    = "0";
				}
				mesgField = mesg.getField("avg_speed");
				if (mesgField != null)
				{
					// Metres per second times 3.6 gives km/h, e.g. 5.0 becomes "18.0". The result
					// keeps Double.toString form, so decimals remain.
					SumData.SumAvgSpeed  = String.valueOf(Double.parseDouble(mesgField.getValue().toString())*3.6);	//米/每秒 转为公里/每小时
				}
				else
				{
					SumData.SumAvgSpeed  = "0";
				}
				mesgField = mesg.getField("max_speed");
				if (mesgField != null)
				{
					SumData.SumMaxSpeed  = String.valueOf(Double.parseDouble(mesgField.getValue().toString())*3.6);	//米/每秒 转为公里/每小时
				}
				else
				{
					SumData.SumMaxSpeed  = "0";
				}
				mesgField = mesg.getField("avg_heart_rate");
				if (mesgField != null)
				{
					SumData.SumAvgHrm    = mesgField.getValue().toString();
				}
				else
				{
					SumData.SumAvgHrm    = "0";
				}
				mesgField = mesg.getField("max_heart_rate");
				if (mesgField != null)
				{
					SumData.SumMaxHrm    = mesgField.getValue().toString();
				}
				else
				{
					SumData.SumMaxHrm    = "0";
				}
				mesgField = mesg.getField("avg_cadence");
				if (mesgField != null)
				{
					SumData.SumAvgCad    = mesgField.getValue().toString();
				}
				else
				{
					SumData.SumAvgCad    = "0";
				}
				mesg.getField("avg_running_cadence");
				mesgField = mesg.getField("max_cadence");
				if (mesgField != null)
				{
					SumData.SumMaxCad    = mesgField.getValue().toString();
				}
				else
				{
					SumData.SumMaxCad    = "0";
				}
				mesg.getField("max_running_cadence");
				mesgField = mesg.getField("avg_power");
				if (mesgField != null)
				{
					SumData.SumAvgPwr    = mesgField.getValue().toString();
				}
				else
				{
					SumData.SumAvgPwr    = "0";
				}
				mesgField = mesg.getField("max_power");
				if (mesgField != null)
				{
					SumData.SumMaxPwr    = mesgField.getValue().toString();
				}
				else
				{
					SumData.SumMaxPwr    = "0";
				}
				mesgField = mesg.getField("total_ascent");
				if (mesgField != null)
				{
					// SumTotalLift is set here, before the avg_pos_grade step below parses it.
					// That step must stay after this one, or it would read the constructor's "0"
					// or the previous session's value.
					SumData.SumTotalLift = mesgField.getValue().toString();
				}
				else
				{
					SumData.SumTotalLift = "0";
				}
				mesgField = mesg.getField("total_descent");
				if (mesgField != null)
				{
					SumData.SumTotalDown = mesgField.getValue().toString();
				}
				else
				{
					SumData.SumTotalDown = "0";
				}
				mesg.getField("total_training_effect");
				mesg.getField("first_lap_index");
				mesg.getField("num_laps");
				mesg.getField("event_group");
				mesg.getField("trigger");
				mesg.getField("nec_lat");
				mesg.getField("nec_long");
				mesg.getField("swc_lat");
				mesg.getField("swc_long");
				mesg.getField("normalized_power");
				mesg.getField("training_stress_score");
				mesg.getField("intensity_factor");
				mesg.getField("left_right_balance");
				mesg.getField("avg_stroke_count");
				mesg.getField("avg_stroke_distance");
				mesg.getField("swim_stroke");
				mesg.getField("pool_length");
				mesg.getField("pool_length_unit");
				mesg.getField("num_active_lengths");
				mesg.getField("total_work");
				mesg.getField("avg_altitude");
				mesgField = mesg.getField("max_altitude");
				if (mesgField != null)
				{				
					// The max_altitude text is copied as given, replacing the constructor's "0".
					SumData.SumMaxAltitude = mesgField.getValue().toString();
				}
				else
				{
					SumData.SumMaxAltitude = "0";
				}
				mesg.getField("gps_accuracy");
				mesg.getField("avg_grade");
				
				mesgField = mesg.getField("avg_pos_grade");	// 平均上坡坡度
				if (mesgField != null)
				{				
					// With total_ascent 120 and avg_pos_grade 4.0, 100*120/4.0 = 3000.0, printed
					// "3000.0". Swapping '.' for ',' and keeping the text before the first comma
					// drops the decimals, giving "3000". A grade of zero or below yields "0".
					Double pos_grade = Double.parseDouble(mesgField.getValue().toString());

					// 总爬升*100/平均上坡坡度=上坡距离
					if (pos_grade>0)
					{
						Double ascent = Double.parseDouble(SumData.SumTotalLift); //爬升
						SumData.SumUphillDist = String.valueOf(100*ascent/pos_grade).replace(".",",").split(",")[0];	// 强制去掉小数
					}
					else
					{
						SumData.SumUphillDist = "0";	
					}
				}
				else
				{
					SumData.SumUphillDist = "0";	
				}
				
				mesgField = mesg.getField("avg_neg_grade");	// 平均下坡坡度
				if (mesgField != null)
				{					
					// Unlike the uphill case, a negative grade is negated. total_descent 80 with
					// avg_neg_grade -2.5 gives 0-100*80/-2.5 = 3200.0, kept as "3200". Only a
					// grade of exactly 0 gives "0".
					Double neg_grade = Double.parseDouble(mesgField.getValue().toString());
									
					// 总下降*100/平均下坡坡度=下坡距离
					if (neg_grade>0)
					{
						Double descent = Double.parseDouble(SumData.SumTotalDown); //下降
						SumData.SumDownhillDist = String.valueOf(100*descent/neg_grade).replace(".",",").split(",")[0];  // 强制去掉小数
					}
					else if (neg_grade<0)	// 坡度小于零，取反
					{
						Double descent = Double.parseDouble(SumData.SumTotalDown);  //下降
						SumData.SumDownhillDist = String.valueOf(0-100*descent/neg_grade).replace(".",",").split(",")[0]; // 强制去掉小数
					}
					else
					{
						SumData.SumDownhillDist = "0";	
					}
				}
				else
				{
					SumData.SumDownhillDist = "0";
				}
				mesg.getField("max_pos_grade");
				mesg.getField("max_neg_grade");
				// The average temperature is copied as field text, or "0" when absent.
				mesgField = mesg.getField("avg_temperature");
				if (mesgField != null)
				{
					SumData.SumAvgTmp = mesgField.getValue().toString();
				}
				else
				{
					SumData.SumAvgTmp = "0";
				}
				mesg.getField("max_temperature");
				mesgField = mesg.getField("total_moving_time");	// 总运动时间
				if (mesgField != null)
				{
					// Moving time in seconds, truncated to an int, e.g. 3600.9 becomes "3600".
					SumData.SumCyclingTime = String.valueOf((int)Double.parseDouble(mesgField.getValue().toString()));
				}
				else
				{
					SumData.SumCyclingTime = "0";
				}
				mesg.getField("avg_pos_vertical_speed");
				mesg.getField("avg_neg_vertical_speed");
				mesg.getField("max_pos_vertical_speed");
				mesg.getField("max_neg_vertical_speed");
				mesg.getField("min_heart_rate");
				mesg.getField("time_in_hr_zone");
				mesg.getField("time_in_speed_zone");
				mesg.getField("time_in_cadence_zone");
				mesg.getField("time_in_power_zone");
				mesg.getField("avg_lap_time");
				mesg.getField("best_lap_index");
				mesg.getField("min_altitude");
				mesg.getField("player_score");
				mesg.getField("opponent_score");
				mesg.getField("opponent_name");
				mesg.getField("stroke_count");
				mesg.getField("zone_count");
				mesg.getField("max_ball_speed");
				mesg.getField("avg_ball_speed");
				mesg.getField("avg_vertical_oscillation");
				mesg.getField("avg_stance_time_percent");
				mesg.getField("avg_stance_time");
				mesg.getField("avg_fractional_cadence");
				mesg.getField("max_fractional_cadence");
				mesg.getField("total_fractional_cycles");
				mesg.getField("avg_total_hemoglobin_conc");
				mesg.getField("min_total_hemoglobin_conc");
				mesg.getField("max_total_hemoglobin_conc");
				mesg.getField("avg_saturated_hemoglobin_percent");
				mesg.getField("min_saturated_hemoglobin_percent");
				mesg.getField("max_saturated_hemoglobin_percent");
				mesg.getField("avg_left_torque_effectiveness");
				mesg.getField("avg_right_torque_effectiveness");
				mesg.getField("avg_left_pedal_smoothness");
				mesg.getField("avg_right_pedal_smoothness");
				mesg.getField("avg_combined_pedal_smoothness");
				// The append order fixes the column layout of the summary line. Columns this
				// branch leaves alone print the constructor's defaults.
				SumSBPacket.append("#IGSSUM,");
				SumSBPacket.append(SumData.SumFileStyle).append(",");
				SumSBPacket.append(SumData.SumAssociatedID).append(",");
				SumSBPacket.append(SumData.SumStartDate).append(",");;
				SumSBPacket.append(SumData.SumStartTime).append(",");;
				SumSBPacket.append(SumData.SumEndDate).append(",");;
				SumSBPacket.append(SumData.SumEndTime).append(",");;
				SumSBPacket.append(SumData.SumMinLatitude).append(",");;
				SumSBPacket.append(SumData.SumMinLongitude).append(",");;
				SumSBPacket.append(SumData.SumMaxLatitude).append(",");;
				SumSBPacket.append(SumData.SumMaxLongitude).append(",");;
				SumSBPacket.append(SumData.SumMaxSpeed).append(",");;
				SumSBPacket.append(SumData.SumAvgSpeed).append(",");;
				SumSBPacket.append(SumData.SumMaxHrm).append(",");;
				SumSBPacket.append(SumData.SumAvgHrm).append(",");;
				SumSBPacket.append(SumData.SumMaxCad).append(",");;
				SumSBPacket.append(SumData.SumAvgCad).append(",");;
				SumSBPacket.append(SumData.SumMaxPwr).append(",");;
				SumSBPacket.append(SumData.SumAvgPwr).append(",");;
				SumSBPacket.append(SumData.SumCyclingTime).append(",");;
				SumSBPacket.append(SumData.SumCyclingDist).append(",");;
				SumSBPacket.append(SumData.SumTCalories).append(",");;
				SumSBPacket.append(SumData.SumAltloss).append(",");;
				SumSBPacket.append(SumData.Sumreserved).append(",");;
				SumSBPacket.append(SumData.SumTotalLift).append(",");;
				SumSBPacket.append(SumData.SumTotalDown).append(",");;
				SumSBPacket.append(SumData.SumUphillDist).append(",");;
				SumSBPacket.append(SumData.SumDownhillDist).append(",");;
				SumSBPacket.append(SumData.SumUphillSpd).append(",");;
				SumSBPacket.append(SumData.SumDownhillSpd).append(",");;
				SumSBPacket.append(SumData.SumUphillHrm).append(",");;
				SumSBPacket.append(SumData.SumDownhillHrm).append(",");;
				SumSBPacket.append(SumData.SumUphillCad).append(",");;
				SumSBPacket.append(SumData.SumDownhillCad).append(",");;
				SumSBPacket.append(SumData.SumUphillPwr).append(",");;
				SumSBPacket.append(SumData.SumDownhillPwr).append(",");;
				SumSBPacket.append(SumData.SumAvgTmp).append(",");;
				SumSBPacket.append(SumData.SumCrestDist).append(",");;
				SumSBPacket.append(SumData.SumMaxAltitude).append("*11\r\n");
			}
			else if (mesg.getName() == "activity")	// 活动经历的总时间
			{
				Field stTimeField = mesg.getField("total_timer_time");
				if (stTimeField != null)
					activity_total_timer_time = Float.parseFloat(stTimeField.getValue().toString());
			}
			else if (mesg.getName().equalsIgnoreCase("lap")) {
				// A fresh LapData per lap message. Columns that nothing below fills keep "-1",
				// among them LapCount, Lapreserved and the uphill and downhill distance, speed,
				// heart rate, cadence and power.
				LapData = new IgsLapData();
				LapData.LapCount 			= "-1";
				LapData.Lapreserved 		= "-1";
				LapData.LapTotalLift 		= "-1";
				LapData.LapTotalDown 		= "-1";
				LapData.LapUphillDist 		= "-1";
				LapData.LapDownhillDist 	= "-1";
				LapData.LapUphillSpd 		= "-1";
				LapData.LapDownhillSpd 		= "-1";
				LapData.LapUphillHrm 		= "-1";
				LapData.LapDownhillHrm 		= "-1";
				LapData.LapUphillCad 		= "-1";
				LapData.LapDownhillCad 		= "-1";
				LapData.LapUphillPwr 		= "-1";
				LapData.LapDownhillPwr 		= "-1";
				
				mesg.getField("message_index");
				// Same timestamp defaults as the session branch.
				Field mesgField = mesg.getField("timestamp");
				if (mesgField != null)
				{
					LapData.LapEndDate 	= getTime(mesgField.getValue().toString(), "yyyyMMdd");
					LapData.LapEndTime 	= getTime(mesgField.getValue().toString(), "HHmmss");
				}
				else
				{
					LapData.LapEndDate 	= "19000101";
					LapData.LapEndTime 	= "000000";
				}	
				mesg.getField("event");
				mesg.getField("event_type");
				mesgField = mesg.getField("start_time");
				if (mesgField != null)
				{
					LapData.LapStartDate 	= getTime(mesgField.getValue().toString(), "yyyyMMdd");
					LapData.LapStartTime 	= getTime(mesgField.getValue().toString(), "HHmmss");
				}
				else
				{
					LapData.LapStartDate 	= "19000101";
					LapData.LapStartTime 	= "000000";
				}
				mesg.getField("start_position_lat");
				mesg.getField("start_position_long");
				mesg.getField("end_position_lat");
				mesg.getField("end_position_long");
				mesg.getField("total_elapsed_time");
				mesgField = mesg.getField("total_timer_time");
				if (mesgField != null)
				{
					// Unlike the session, lap time and distance are copied as given, with no
					// truncation to whole numbers.
					LapData.LapCyclingTime 	= mesgField.getValue().toString();
				}
				else
				{
					LapData.LapCyclingTime 	= "0";
				}
				mesgField = mesg.getField("total_distance");
				if (mesgField != null)
				{
					LapData.LapCyclingDist 	= mesgField.getValue().toString();
				}
				else
				{
					LapData.LapCyclingDist 	= "0";
				}
				mesg.getField("total_cycles");
				mesg.getField("total_strides");
				mesgField = mesg.getField("total_calories");
				if (mesgField != null)
				{
					LapData.LapTCalories 	= mesgField.getValue().toString();
				}
				else
				{
					LapData.LapTCalories 	= "0";
				}
				mesgField = mesg.getField("total_fat_calories");
				if (mesgField != null)
				{
					LapData.LapAltloss 		= mesgField.getValue().toString();
				}
				else
				{
					LapData.LapAltloss 		= "0";
				}
				mesgField = mesg.getField("avg_speed");
				if (mesgField != null)
				{
					// Converted from m/s to km/h with the same factor, 3.6, as in the session
					// branch.
					LapData.LapAvgSpeed 	= String.valueOf(Double.parseDouble(mesgField.getValue().toString())*3.6);
				}
				else
				{
					LapData.LapAvgSpeed 	= "0";
				}
				mesgField = mesg.getField("max_speed");
				if (mesgField != null)
				{
					LapData.LapMaxSpeed 	= String.valueOf(Double.parseDouble(mesgField.getValue().toString())*3.6);
				}
				else
				{
					LapData.LapMaxSpeed 	= "0";
				}
				mesgField = mesg.getField("avg_heart_rate");
				if (mesgField != null)
				{
					LapData.LapAvgHrm 		= mesgField.getValue().toString();
				}
				else
				{
					LapData.LapAvgHrm 		= "0";
				}
				mesgField = mesg.getField("max_heart_rate");
				if (mesgField != null)
				{
					LapData.LapMaxHrm 		= mesgField.getValue().toString();
				}
				else
				{
					LapData.LapMaxHrm 		= "0";
				}
				mesgField = mesg.getField("avg_cadence");
				if (mesgField != null)
				{
					LapData.LapAvgCad 		= mesgField.getValue().toString();
				}
				else
				{
					LapData.LapAvgCad 		= "0";
				}
				mesg.getField("avg_running_cadence");
				mesgField = mesg.getField("max_cadence");
				if (mesgField != null)
				{
					LapData.LapMaxCad 		= mesgField.getValue().toString();
				}
				else
				{
					LapData.LapMaxCad 		= "0";
				}
				mesg.getField("max_running_cadence");
				mesgField = mesg.getField("avg_power");
				if (mesgField != null)
				{
					LapData.LapAvgPwr 		= mesgField.getValue().toString();
				}
				else
				{
					LapData.LapAvgPwr 		= "0";
				}
				mesgField = mesg.getField("max_power");
				if (mesgField != null)
				{
					LapData.LapMaxPwr 		= mesgField.getValue().toString();
				}
				else
				{
					LapData.LapMaxPwr 		= "0";
				}
				mesgField = mesg.getField("total_ascent");
				if (mesgField != null)
				{
					// Overwrites the -1 pre-fill, so lap lift and descent end up as the field
					// value or "0".
					LapData.LapTotalLift 	= mesgField.getValue().toString();
				}
				else
				{
					LapData.LapTotalLift 	= "0";
				}
				mesgField = mesg.getField("total_descent");
				if (mesgField != null)
				{
					LapData.LapTotalDown 	= mesgField.getValue().toString();
				}
				else
				{
					LapData.LapTotalDown 	= "0";
				}
				mesg.getField("intensity");
				mesg.getField("lap_trigger");
				mesg.getField("sport");
				mesg.getField("event_group");
				mesg.getField("num_lengths");
				mesg.getField("normalized_power");
				mesg.getField("left_right_balance");
				mesg.getField("first_length_index");
				mesg.getField("avg_stroke_distance");
				mesg.getField("swim_stroke");
				mesg.getField("sub_sport");
				mesg.getField("num_active_lengths");
				mesg.getField("total_work");
				mesg.getField("avg_altitude");
				mesg.getField("max_altitude");
				mesg.getField("gps_accuracy");
				mesg.getField("avg_grade");
				mesg.getField("avg_pos_grade");
				mesg.getField("avg_neg_grade");
				mesg.getField("max_pos_grade");
				mesg.getField("max_neg_grade");
				mesgField = mesg.getField("avg_temperature");
				if (mesgField != null)
				{
					LapData.LapAvgTmp 		= mesgField.getValue().toString();
				}
				else
				{
					LapData.LapAvgTmp 		= "0";
				}
				mesg.getField("max_temperature");
				mesg.getField("total_moving_time");
				mesg.getField("avg_pos_vertical_speed");
				mesg.getField("avg_neg_vertical_speed");
				mesg.getField("max_pos_vertical_speed");
				mesg.getField("max_neg_vertical_speed");
				mesg.getField("time_in_hr_zone");
				mesg.getField("time_in_speed_zone");
				mesg.getField("time_in_cadence_zone");
				mesg.getField("time_in_power_zone");
				mesg.getField("repetition_num");
				mesg.getField("min_altitude");
				mesg.getField("min_heart_rate");
				mesg.getField("wkt_step_index");
				mesg.getField("opponent_score");
				mesg.getField("stroke_count");
				mesg.getField("zone_count");
				mesg.getField("avg_vertical_oscillation");
				mesg.getField("avg_stance_time_percent");
				mesg.getField("avg_stance_time");
				mesg.getField("avg_fractional_cadence");
				mesg.getField("max_fractional_cadence");
				mesg.getField("total_fractional_cycles");
				mesg.getField("player_score");
				mesg.getField("avg_total_hemoglobin_conc");
				mesg.getField("min_total_hemoglobin_conc");
				mesg.getField("max_total_hemoglobin_conc");
				mesg.getField("avg_saturated_hemoglobin_percent");
				mesg.getField("min_saturated_hemoglobin_percent");
				mesg.getField("max_saturated_hemoglobin_percent");
				mesg.getField("avg_left_torque_effectiveness");
				mesg.getField("avg_right_torque_effectiveness");
				mesg.getField("avg_left_pedal_smoothness");
				mesg.getField("avg_right_pedal_smoothness");
				mesg.getField("avg_combined_pedal_smoothness");
				// Lap lines also go to SumSBPacket, so summary and lap lines interleave in the
				// order their messages arrive.
				SumSBPacket.append("#IGSLAP,");
				SumSBPacket.append(LapData.LapCount).append(",");
				SumSBPacket.append(LapData.LapStartDate).append(",");;
				SumSBPacket.append(LapData.LapStartTime).append(",");;
				SumSBPacket.append(LapData.LapEndDate).append(",");;
				SumSBPacket.append(LapData.LapEndTime).append(",");;
				SumSBPacket.append(LapData.LapMaxSpeed).append(",");;
				SumSBPacket.append(LapData.LapAvgSpeed).append(",");;
				SumSBPacket.append(LapData.LapMaxHrm).append(",");;
				SumSBPacket.append(LapData.LapAvgHrm).append(",");;
				SumSBPacket.append(LapData.LapMaxCad).append(",");;
				SumSBPacket.append(LapData.LapAvgCad).append(",");;
				SumSBPacket.append(LapData.LapMaxPwr).append(",");;
				SumSBPacket.append(LapData.LapAvgPwr).append(",");;
				SumSBPacket.append(LapData.LapCyclingTime).append(",");;
				SumSBPacket.append(LapData.LapCyclingDist).append(",");;
				SumSBPacket.append(LapData.LapTCalories).append(",");;
				SumSBPacket.append(LapData.LapAltloss).append(",");;
				SumSBPacket.append(LapData.Lapreserved).append(",");;
				SumSBPacket.append(LapData.LapTotalLift).append(",");;
				SumSBPacket.append(LapData.LapTotalDown).append(",");;
				SumSBPacket.append(LapData.LapUphillDist).append(",");;
				SumSBPacket.append(LapData.LapDownhillDist).append(",");;
				SumSBPacket.append(LapData.LapUphillSpd).append(",");;
				SumSBPacket.append(LapData.LapDownhillSpd).append(",");;
				SumSBPacket.append(LapData.LapUphillHrm).append(",");;
				SumSBPacket.append(LapData.LapDownhillHrm).append(",");;
				SumSBPacket.append(LapData.LapUphillCad).append(",");;
				SumSBPacket.append(LapData.LapDownhillCad).append(",");;
				SumSBPacket.append(LapData.LapUphillPwr).append(",");;
				SumSBPacket.append(LapData.LapDownhillPwr).append(",");;
				SumSBPacket.append(LapData.LapAvgTmp).append("*11\r\n");
			}
			else if(mesg.getName().equalsIgnoreCase("record")) {
				// A fresh TrkData and EnvData for each record stops one record's values from
				// carrying into the next. The cycling status column is always "1".
				TrkData = new IgsTrkData();
				TrkData.TrkCyclingStatus = "1";
				
				EnvData = new IgsEnvData();
				EnvData.Envbrm = "0";
				// Without a timestamp, date and time both become "0" rather than the 19000101
				// default used for sessions and laps.
				Field mesgField = mesg.getField("timestamp");
				if (mesgField != null)
				{
					TrkData.TrkDate = getTime(mesgField.getValue().toString(), "yyyyMMdd");
					TrkData.TrkTime = getTime(mesgField.getValue().toString(), "HHmmss");
					EnvData.EnvDate = getTime(mesgField.getValue().toString(), "yyyyMMdd");
					EnvData.EnvTime = getTime(mesgField.getValue().toString(), "HHmmss");
				}
				else
				{
					TrkData.TrkDate = "0";
					TrkData.TrkTime = "0";
					EnvData.EnvDate = "0";
					EnvData.EnvTime = "0";
				}
				mesgField = mesg.getField("position_lat");
				if (mesgField != null)
				{
					// Semicircle coordinates become dddmm.mmmm text through getTrk. A missing
					// latitude gives "" and a missing longitude "0"; either placeholder suppresses
					// the track line below.
					TrkData.TrkLatitude = getTrk(mesgField.getValue().toString());
				}
				else
				{
					TrkData.TrkLatitude = "";
				}
				mesgField = mesg.getField("position_long");
				if (mesgField != null)
				{
					TrkData.TrkLongitude = getTrk(mesgField.getValue().toString());
				}
				else
				{
					TrkData.TrkLongitude = "0";
				}
				mesgField = mesg.getField("altitude");
				if (mesgField != null)
				{
					TrkData.TrkAltitude = mesgField.getValue().toString();
				}
				else
				{
					TrkData.TrkAltitude = "0";
				}
				mesgField = mesg.getField("heart_rate");
				if (mesgField != null)
				{
					EnvData.Envhrm = mesgField.getValue().toString();
				}
				else
				{
					EnvData.Envhrm = "0";
				}
				mesgField = mesg.getField("cadence");
				if (mesgField != null)
				{
					EnvData.Envcad = mesgField.getValue().toString();
				}
				else
				{
					EnvData.Envcad = "0";
				}
				mesg.getField("distance");
				mesgField = mesg.getField("speed");
				if (mesgField != null)
				{
					// Speed in m/s becomes km/h, as in the session branch.
					EnvData.Envspd = String.valueOf(Double.parseDouble(mesgField.getValue().toString()) * 3.6);
				}
				else
				{
					EnvData.Envspd = "0";
				}
				// There is no fallback here. When the field is missing, Envpwr keeps whatever the
				// new IgsEnvData holds, and a null is turned into "0" further down.
				mesgField = mesg.getField("power");
				if (mesgField != null)
				{
					EnvData.Envpwr = mesgField.getValue().toString();
				}
				mesg.getField("compressed_speed_distance");
				mesg.getField("grade");
				mesg.getField("resistance");
				mesg.getField("time_from_course");
				mesg.getField("cycle_length");
				mesgField = mesg.getField("temperature");
				if (mesgField != null)
				{
					EnvData.Envtmp = mesgField.getValue().toString();
				}
				else
				{
					EnvData.Envtmp = "0";
				}
				mesg.getField("speed_1s");
				mesg.getField("cycles");
				mesg.getField("total_cycles");
				mesg.getField("compressed_accumulated_power");
				mesg.getField("accumulated_power");
				mesg.getField("left_right_balance");
				mesg.getField("gps_accuracy");
				mesg.getField("vertical_speed");
				mesg.getField("calories");
				mesg.getField("vertical_oscillation");
				mesg.getField("stance_time_percent");
				mesg.getField("stance_time");
				mesg.getField("activity_type");
				mesg.getField("left_torque_effectiveness");
				mesg.getField("right_torque_effectiveness");
				mesg.getField("left_pedal_smoothness");
				mesg.getField("right_pedal_smoothness");
				mesg.getField("combined_pedal_smoothness");
				mesg.getField("time128");
				mesg.getField("stroke_type");
				mesg.getField("zone");
				mesg.getField("ball_speed");
				mesg.getField("cadence256");
				mesg.getField("total_hemoglobin_conc");
				mesg.getField("total_hemoglobin_conc_min");
				mesg.getField("total_hemoglobin_conc_max");
				mesg.getField("saturated_hemoglobin_percent");
				mesg.getField("saturated_hemoglobin_percent_min");
				mesg.getField("saturated_hemoglobin_percent_max");
				mesg.getField("device_index");
				// 只有存在经纬度时才输出轨迹点
				if ((TrkData.TrkLatitude == null) || (TrkData.TrkLatitude == "") || (TrkData.TrkLatitude == "0") ||
					(TrkData.TrkLongitude == null) || (TrkData.TrkLongitude == "") || (TrkData.TrkLongitude == "0"))
				{}
				else
				{
					// Column order: date, time, latitude, hemisphere letter, longitude, hemisphere
					// letter, status, altitude.
					TrkSBPacket.append("#IGSTRK,");	
					TrkSBPacket.append(TrkData.TrkDate).append(",");;
					TrkSBPacket.append(TrkData.TrkTime).append(",");;
					TrkSBPacket.append(TrkData.TrkLatitude).append(",");;
					// Nothing in this branch sets the hemisphere fields, so a null or the text
					// "null" falls back to N; the longitude letter falls back to E the same way.
					if ((TrkData.TrkSorN==null) || (TrkData.TrkSorN=="null"))
						TrkSBPacket.append("N").append(",");
					else
						TrkSBPacket.append(TrkData.TrkSorN).append(",");;	// N & S
					TrkSBPacket.append(TrkData.TrkLongitude).append(",");;
					if ((TrkData.TrkEorW==null) || (TrkData.TrkEorW=="null"))
						TrkSBPacket.append("E").append(",");	
					else
						TrkSBPacket.append(TrkData.TrkEorW).append(",");;	// E & W
					TrkSBPacket.append(TrkData.TrkCyclingStatus).append(",");;
					// Altitude is printed with two decimals through the ".00" pattern, which drops
					// a leading zero: 123.4 gives "123.40" and 0.5 gives ".50". A non-numeric
					// altitude throws here.
					float fTrkAltitude=Float.parseFloat(TrkData.TrkAltitude);
					DecimalFormat  decimalFormat=new DecimalFormat(".00");	     
					TrkSBPacket.append(decimalFormat.format(fTrkAltitude)).append("*11\r\n");
				}
				
				// Keeps every IGSLOG column from printing null. Each record writes one log line,
				// even when it has no position.
				if(EnvData.Envhrm == null) {EnvData.Envhrm = "0";}
				if(EnvData.Envcad == null) {EnvData.Envcad = "0";}
				if(EnvData.Envspd == null) {EnvData.Envspd = "0";}
				if(EnvData.Envtmp == null) {EnvData.Envtmp = "0";}
				if(EnvData.Envpwr == null) {EnvData.Envpwr = "0";}
				if(EnvData.Envbrm == null) {EnvData.Envbrm = "0";}
				{
					// Columns: date, time, heart rate, cadence, speed, temperature, power, and a
					// last column that is set to "0" for each record.
					EnvSBPacket.append("#IGSLOG,");
					EnvSBPacket.append(EnvData.EnvDate).append(",");
					EnvSBPacket.append(EnvData.EnvTime).append(",");
					EnvSBPacket.append(EnvData.Envhrm).append(",");
					EnvSBPacket.append(EnvData.Envcad).append(",");
					EnvSBPacket.append(EnvData.Envspd).append(",");
					EnvSBPacket.append(EnvData.Envtmp).append(",");
					EnvSBPacket.append(EnvData.Envpwr).append(",");
					EnvSBPacket.append(EnvData.Envbrm).append("*11\r\n");
				}		  
			}
			else if(mesg.getName().equalsIgnoreCase("user_profile"))
			{
				// Profile values are kept as field text. A missing field sets the public string to
				// empty, so after this message none of the four is null.
				Field mesgField = mesg.getField("gender");
				if (mesgField != null)
				{
					gender = mesgField.getValue().toString();
				}
				else
				{
					gender = "";
				}
				mesgField = mesg.getField("age");
				if (mesgField != null)
				{
					age= mesgField.getValue().toString();
				}
				else
				{
					age ="";
				}
				mesgField = mesg.getField("height");
				if (mesgField != null)
				{
					height= mesgField.getValue().toString();
				}
				else
				{
					height ="";
				}
				mesgField = mesg.getField("weight");
				if (mesgField != null)
				{
					weight= mesgField.getValue().toString();
				}
				else
				{
					weight ="";
				}
			}
			else if(mesg.getName().equalsIgnoreCase("bike_profile"))
			{
				// Same pattern as the user profile: field text, or an empty string when the field
				// is missing.
				Field mesgField = mesg.getField("custom_wheelsize");
				if (mesgField != null)
				{
					custom_wheelsize = mesgField.getValue().toString();
				}
				else
				{
					custom_wheelsize ="";
				}
				
				mesgField = mesg.getField("bike_weight");
				if (mesgField != null)
				{
					bike_weight= mesgField.getValue().toString();
				}
				else
				{
					bike_weight ="";
				}
			}
			else if(mesg.getName().equalsIgnoreCase("device_settings"))
			{
				// Kept as field text, or an empty string when the field is missing.
				Field mesgField = mesg.getField("utc_offset");
				if (mesgField != null)
				{
					utc_offset = mesgField.getValue().toString();
				}
				else
				{
					utc_offset ="";
				}
				
			}
		}
	}
	// 计算两个轨迹点之间的距离（米）
	public double GetPosDistance()
	{
		// Haversine distance. The coordinate strings of LastTrkData and TrkData are parsed and
		// treated as degrees, the central angle s is found in radians, then scaled by the earth
		// radius in km and by 1000 to get metres. Two points one degree of latitude apart on the
		// same longitude give s ≈ 0.0174533 rad, about 111.32 km, returned as about 111319 m.
		// Empty or non-numeric coordinates throw.
		double EARTH_RADIUS = 6378.137;
		double radLat1 = rad(Double.parseDouble(LastTrkData.TrkLatitude));
		double radLat2 = rad(Double.parseDouble(TrkData.TrkLatitude));
		
		double a = radLat1 - radLat2;
		double b = rad(Double.parseDouble(LastTrkData.TrkLongitude)) - rad(Double.parseDouble(TrkData.TrkLongitude));
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
				Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
		s = s * EARTH_RADIUS;
		s = s * 1000;
		return s;
	}

	public double rad(double d)
    {
    	// Degrees to radians, e.g. 180 gives Math.PI.
    	return d * Math.PI / 180.0;
    }
	// 半圆单位转为度分格式 dddmm.mmmm
    public String getTrk(String strTrk)
    {
    	// FIT semicircles to degrees: the value times 180 over 2^31, so 268435456 gives 22.5. The
    	// whole degrees are shifted two places and the fraction becomes minutes: 22*100 + 0.5*60 =
    	// 2230.0.
    	double floatTrk=(Double.parseDouble(strTrk) * 180 / 2147483648L);
    	double floatTrk2 = (int)floatTrk*100 + (floatTrk - (int)floatTrk)*60;
    	
    	String s=String.valueOf(floatTrk2);
    	// "2230.0" is padded to "2230.0000000000" and then cut to "2230.00000". A negative input
    	// keeps its sign within the ten characters: -22.5 degrees gives -2200 - 30 = -2230.0, then
    	// "-2230.0000".
    	s=(new StringBuilder(s)).append("000000000").toString().substring(0, 10); // 补零并截取10位
        return s;
    }
	// 获取时间
	public String getTime(String strTime, String timeType) {
		// Parses strTime as a count of seconds, adds LibFitUtility.defSEC1989, scales to
		// milliseconds and formats in the JVM default time zone with the given pattern. Callers
		// pass "yyyyMMdd" and "HHmmss" to get separate date and time columns. A non-numeric string
		// throws.
		SimpleDateFormat dfTime = new SimpleDateFormat(timeType);
		return dfTime.format(new Date((Long.parseLong(strTime) + LibFitUtility.defSEC1989) * 1000));	// FIT时间起点加上固定偏移631065600秒
	}
	
	@Override
	public String getError()
	{
		// Returns szError when it is set. Otherwise a stored activity timer time is compared by
		// integer part against SessionTotalTimerTime, a local that is 0 here. So 3600.5 yields the
		// mismatch message, while 0.4 or the unset -1 falls through and returns null.
		if (szError != null) return szError;
		float SessionTotalTimerTime = 0;
		if (activity_total_timer_time != -1 && (int)SessionTotalTimerTime != (int)activity_total_timer_time)
			return "Activity total timer time: " + activity_total_timer_time + " is not equal to sum of sessions' total timer time: " + SessionTotalTimerTime;
		else
			return szError;
	}
}
