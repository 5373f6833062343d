/*
 * Reads a text file line by line and turns rows tagged "#IGSSUM", "#IGSTRK" and "#IGSLOG" into
 * summary, track-point and environment objects. ParseFiles cuts each line down to the text between
 * the first comma and the "*" and splits that on commas. It hands the fields to the matching
 * Get...Value method, which fills a shared field (Trkinfo, Envinfo, Suminfo or sumStrInfo) that
 * ParseFiles then stores. The style byte picks numeric or string summary parsing, and results
 * accumulate in the public fields across calls on one instance.
 */
package com.cn.melnevel.calculate;

import android.content.Context;

import com.cn.melnevel.bean.EnvInfo;
import com.cn.melnevel.bean.LapData;
import com.cn.melnevel.bean.SumInfo;
import com.cn.melnevel.bean.SumStrInfo;
import com.cn.melnevel.bean.TrkInfo;
import com.cn.melnevel.filesave.SaveFile2SD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/************************************************************************
 * 文件名：FileParse.java
 * 内容描述：文件解析类
 * @see 解析文件时，使用该类进行解析，并将解析得到的数据保存在相关成员变量中
 ************************************************************************/
public class FileParse implements  Serializable   {

	/** 版本号 */
	private static final long serialVersionUID = 1234569871255L;
	/* 当前读取的一行文件内容 */
	private String FileData;

	/* 解析出来的，不带文件标记的数据 */
	private String ParseData;

	/* 轨迹点列表 */
	public List<TrkInfo> Trks = null;

	/* 环境数据列表 */
	public List<EnvInfo> Envs = null;

	/* 标记查找位置 */
	private int tempPos;
    /**
     * tempPos1 holds the index just past the first comma, so it is 0 when the line has no comma;
     * tempPos2 holds the index of "*", or -1 when absent.
     */
    private int tempPos1;
    private int tempPos2;
	/* 计时点列表 */
	public List<LapData> Laps = null;

	/* 运动数据汇总信息结构体 */
	public SumInfo Suminfo = null;
	/* 坐标文件行结构体 */
 	private TrkInfo Trkinfo = null;
	/* 环境文件行结构体 */
	private EnvInfo Envinfo = null;

	/* 计时点文件行结构体 */
	private LapData Lapdata = null;

	/* 文件读取器 */
	private SaveFile2SD TrkFile=new SaveFile2SD();
	/* 字符串形式的运动数据汇总信息 */
	public SumStrInfo sumStrInfo=null;

	/* 汇总信息解析方式：1 解析为数值，2 解析为字符串 */
	private byte mParseStyle=0;
	/** 汇总行最少字段数 */
	public static final int SUMLENGTH = 38; 
  
	/** 轨迹行最少字段数 */
	public static final int TRKLENGTH = 8; 

	/** 环境行最少字段数 */
	public static final int ENVLENGTH = 8; 

	/** 计时点行最少字段数 */
	public static final int LAPLENGTH = 1; 
 
	/**
	 * 
	 * @see GetTrkValue 方法描述： 解析轨迹文件中的一行坐标数据
	 * @param Datas 需要解析的数据
	 */
	private void GetTrkValue(String[] Datas) 
	{
		// Rows with fewer than 8 fields leave Trkinfo unchanged.
		if (Datas.length >= TRKLENGTH) 
		{
			Trkinfo = new TrkInfo();
			Trkinfo.Date = Datas[0];
			Trkinfo.Time = Datas[1];
            Trkinfo.Latitude=Double.parseDouble(Datas[2]);
            // Coordinates arrive as degrees times 100 plus minutes; the cast binds before the
            // division, so temp is the whole degrees. For example, 3114.5 gives temp 31 and 31 +
            // 14.5/60 = 31.2417 degrees.
            int temp=(int)Trkinfo.Latitude/100;
            Trkinfo.Latitude=(temp+(Trkinfo.Latitude-temp*100)/60);
            // Only the letter "S" makes latitude negative, and likewise only "W" for longitude
            // below; any other letter leaves the value positive.
            if(Datas[3].equals("S"))Trkinfo.Latitude=-Trkinfo.Latitude;

            Trkinfo.Longitude=Double.parseDouble(Datas[4]);
            temp=(int) Trkinfo.Longitude/100;
            Trkinfo.Longitude=(temp+(Trkinfo.Longitude-temp*100)/60);
            if(Datas[5].equals("W"))Trkinfo.Longitude=-Trkinfo.Longitude;
			Trkinfo.CyclingStatus = Byte.parseByte(Datas[6]);
			Trkinfo.Altitude = Float.parseFloat(Datas[7]);
 
		}
	}
 
  
	/*** 
	 @param Datas 需要解析的数据，解析数据在其中*/
  
	private void GetEnvValue(String[] Datas) {
		if (Datas.length >= ENVLENGTH) {
			Envinfo = new EnvInfo();
			Envinfo.Date = Datas[0];
			Envinfo.Time = Datas[1];
			// A sensor field may hold the literal text "null", which becomes 0 instead of being
			// parsed; any other non-numeric text throws NumberFormatException, which ParseFiles
			// does not catch.
			if (!(Datas[2].equals("null")))
				Envinfo.hrm = Short.parseShort(Datas[2]);
			else
			    Envinfo.hrm = 0;
			if (!(Datas[3].equals("null")))
				Envinfo.cad = Short.parseShort(Datas[3]);
			else
				Envinfo.cad = 0;

			if (!(Datas[4].equals("null")))
				Envinfo.spd = Float.parseFloat(Datas[4]);
			else
				Envinfo.spd = (float) 0.0;

			if (!(Datas[5].equals("null")))
				Envinfo.tmp = Float.parseFloat(Datas[5]);
			else
				Envinfo.tmp = (float) 0.0;
			
			if (!(Datas[6].equals("null")))
				Envinfo.pwr = Short.parseShort(Datas[6]);
			else
				Envinfo.pwr = 0;

			if (!(Datas[7].equals("null")))
				Envinfo.brm = Integer.parseInt(Datas[7]);
			else
				Envinfo.brm = 0;
		}
	}
 
	/** 
	 * @see GetLapValue
	 * 方法描述 解析计时点文件中的一行数据
	 * @param Datas 需要解析的数据
	 */
	private void GetLapValue(String[] Datas) 
	{ 
		if (Datas.length >= LAPLENGTH) 
		{
			Lapdata = new LapData();
 		}
	}

 
	/**
	 * 
	 * @see GetSumStrValue 方法描述： 以字符串形式解析运动数据汇总信息
	 * @param Datas 需要解析的数据
	 */
	private void GetSumStrValue(String[] Datas) {
		// Index 37 is the highest field read, and the 38-field minimum makes sure it exists;
		// fields 6 to 9, 22 and 36 are not copied into the string form.
		if (Datas.length >=SUMLENGTH) {
			sumStrInfo = new SumStrInfo();
			sumStrInfo.SumFileStyle = Datas[0];
			sumStrInfo.SumAssociatedID = Datas[1];

			// Date and time are joined with no separator between them.
			sumStrInfo.SumStartTime = Datas[2] + Datas[3]; // Date
			sumStrInfo.SumEndTime = Datas[4] + Datas[5];

			sumStrInfo.SumMaxSpeed = Datas[10];
			sumStrInfo.SumAvgSpeed = Datas[11];

			sumStrInfo.SumMaxHrm = Datas[12];
			sumStrInfo.SumAvgHrm = Datas[13];

			sumStrInfo.SumMaxCad = Datas[14];
			sumStrInfo.SumAvgCad = Datas[15];

			sumStrInfo.SumMaxPwr = Datas[16];
			sumStrInfo.SumAvgPwr = Datas[17];

			sumStrInfo.SumCyclingTime = Datas[18];
			sumStrInfo.SumCyclingDist = Datas[19];
			
			if(sumStrInfo.SumCyclingTime.equals("null")){
				sumStrInfo.SumUphillDist="0";

			}
			if(sumStrInfo.SumCyclingDist.equals("null")){
				sumStrInfo.SumDownhillDist="0";

			}
 
			sumStrInfo.SumTCalories = Datas[20];
			sumStrInfo.SumTotalLift = Datas[23];
			sumStrInfo.SumTotalDown = Datas[24];
			sumStrInfo.SumAltloss= Datas[21];
			sumStrInfo.SumUphillDist = Datas[25];

			sumStrInfo.SumDownhillDist = Datas[26];
			// Of the copied fields, only the uphill and downhill distances have "null" replaced by
			// "0"; every other field keeps the text "null" as read.
			if(sumStrInfo.SumUphillDist.equals("null")){
				   
				sumStrInfo.SumUphillDist="0";
   
			}
			if(sumStrInfo.SumDownhillDist.equals("null")){
				sumStrInfo.SumDownhillDist="0";

			}
			sumStrInfo.SumUphillAvgSpd = Datas[27];
			sumStrInfo.SumDownhillAvgSpd = Datas[28];

			sumStrInfo.SumUphillAvgHrm = Datas[29];
			sumStrInfo.SumDownhillAvgHrm = Datas[30];

			sumStrInfo.SumUphillAvgCad = Datas[31];
			sumStrInfo.SumDownhillAvgCad = Datas[32];

			sumStrInfo.SumUphillAvgPwr = Datas[33];
			sumStrInfo.SumDownhillAvgPwr = Datas[34];
			
			sumStrInfo.SumAvgTemp=Datas[35];
			sumStrInfo.SumMaxAltitude= Datas[37];
 
		}
	}

	
	/**
	 * Fills Suminfo from a row of at least 38 fields, writing "0" over each "null" entry before
	 * parsing, so the caller's Datas array is changed in place. Fields 6 to 9 are stored as plain
	 * numbers, without the degree-minute conversion GetTrkValue applies.
	 */
	private void GetSumValue(String[] Datas) {
		if (Datas.length >= SUMLENGTH) {
			Suminfo = new SumInfo();
			// The literal text "null" marks an absent value and is read as 0, as in the log rows.
			for (int i = 0; i < Datas.length; i++)
				if (Datas[i].equals("null")) Datas[i] = "0";
			// 一条运动数据汇总信息
			if(Datas[0].equals("null"))Suminfo.FileStyle=0;
                else Suminfo.FileStyle = Integer.parseInt(Datas[0]);

			if(Datas[1].equals("null"))Suminfo.AssociatedID =0;
                else Suminfo.AssociatedID = Integer.parseInt(Datas[1]);
  
			Suminfo.StartDate = Datas[2];
			Suminfo.StartTime = Datas[3];
			Suminfo.EndDate = Datas[4];
			Suminfo.EndTime = Datas[5];
			Suminfo.MinLatitude =  Double.parseDouble(Datas[6]);
            Suminfo.MinLongitude = Double.parseDouble(Datas[7]);
			Suminfo.MaxLatitude =  Double.parseDouble(Datas[8]);
			Suminfo.MaxLongitude = Double.parseDouble(Datas[9]); //经
			Suminfo.MaxSpeed = Float.parseFloat(Datas[10]);
			Suminfo.AvgSpeed = Float.parseFloat(Datas[11]);

			Suminfo.MaxHrm = Short.parseShort(Datas[12]);
			Suminfo.AvgHrm = Short.parseShort(Datas[13]);

			Suminfo.MaxCad = Short.parseShort(Datas[14]);
			Suminfo.AvgCad = Short.parseShort(Datas[15]);

			Suminfo.MaxPwr = Short.parseShort(Datas[16]);
			Suminfo.AvgPwr = Short.parseShort(Datas[17]);

			// Time and distance are parsed as double and truncated toward zero, so "3600.7"
			// becomes 3600.
			Suminfo.CyclingTime = (int) Double.parseDouble(Datas[18]);
			Suminfo.CyclingDist = (int) Double.parseDouble(Datas[19]);
			// Fields 21, 22 and 25 to 36 are not stored in the numeric form.
			Suminfo.TCalories=Float.parseFloat(Datas[20]);
			Suminfo.TotalLift=Float.parseFloat(Datas[23]);
			Suminfo.TotalDown=Float.parseFloat(Datas[24]);
			Suminfo.MaxAltitude=Float.parseFloat(Datas[37]);

		}
	}
	
	
	/*** 
	 * @see ParseFiles 方法描述 文件解析，逐行读取文件并解析，形成对应结构体变量
	 * 
	 * @param foldername
	 *            文件所在目录名称
	 * @param datafName
	 *            文件名称
	 * @param context
	 *            上下文
	 * @param ParseStyle
	 *            汇总信息解析方式：1 解析为数值，2 解析为字符串
	 */

	public void ParseFiles(String foldername, String datafName,Context context,byte ParseStyle) {
		 TrkFile.OpenFile(foldername, datafName, context, SaveFile2SD.READDATA);
		 
		 // A style other than 1 or 2 skips summary rows entirely.
		 mParseStyle=ParseStyle;
		// The loop ends at end of file or at the first line without "#IGS", so tagged lines after
		// such a line are never read.
		while (((FileData = TrkFile.ReadLData()) != null) && ((tempPos = FileData.indexOf("#IGS")) > -1))/* 假如依然有内容的话 */
		{
			// 下面对这一行的内容进行处理

			// 获得一行有效数据
            	tempPos1 = (FileData.indexOf(",") + 1);
			tempPos2 = FileData.indexOf("*");
			// The product is positive only when the line has a comma and a "*" after position 0;
			// for example "#IGSTRK,a,b*5A" gives 8 and 11, so ParseData is "a,b".
			if ((tempPos1 * tempPos2) > 0) {
			 
				if ((ParseData = FileData.substring(tempPos1, tempPos2)) == null)
					continue;
 
			  // 将数据根据逗号分解出来
				String[] Datas = ParseData.split(",");
 
				// The tag checks run in this order, so a line holding several tags is handled only
				// by the first match.
				if ((tempPos = FileData.indexOf("#IGSSUM")) > -1) 
				{
					// 运动数据的汇总信息，取出最大最小经纬度，最大速度，平均速度，最大心率，平均心率，最大踏频，平均踏频，最大功率，平均功率，骑行时间，里程
				if(1==mParseStyle)   GetSumValue(Datas);
				else if(2==mParseStyle) GetSumStrValue(Datas);
					
				} 
				else if ((tempPos = FileData.indexOf("#IGSTRK")) > -1) 
				{ 
					GetTrkValue(Datas);
					// Each list is created on the first matching row, so it stays null when the
					// file has no rows of that kind and callers must check for null.
					if (Trks == null)
					{
						Trks = new ArrayList<TrkInfo>();
					}
					Trks.add(Trkinfo);  
				} 
				else if ((tempPos = FileData.indexOf("#IGSLOG")) > -1) 
				{ 
					GetEnvValue(Datas);
					if (Envs == null)
					{
						Envs = new ArrayList<EnvInfo>();
					}
					Envs.add(Envinfo); 
				} 
				else if ((tempPos = FileData.indexOf("#IGSLAP")) > -1) 
				{ 
				  
					
				}
			}
 
		}

		TrkFile.CloseRFile();
	}
 
}
