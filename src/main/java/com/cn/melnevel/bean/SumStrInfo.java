package com.cn.melnevel.bean;

import java.io.Serializable;

/**
 * Text form of one ride summary. The Sum values are Strings, while SumID, memberid and hasread are
 * ints.
 */
public class SumStrInfo implements Serializable
{
	public int SumID;//ID字段
	/********Sum项**********/
	public String SumFileStyle;//运动类型字段
	public String SumStartTime;//骑行开始时间
	public String SumEndTime;//骑行结束时间
	public String SumTravelTime;//总路程时间（含停留时间）
	public String SumCyclingTime;//骑行纯时间（停留时间除外）

	public String SumCyclingDist;//骑行纯距离（路程距离）
	public String SumMaxSpeed;//骑行最大速度
	public String SumAvgSpeed;//骑行平均速度
	public String SumMaxAltitude;//骑行最大海拔
	public String SumMaxHrm;//骑行最大心率

	public String SumAvgHrm;//骑行平均心率
	public String SumAvgPwr;//骑行平均功率
	public String SumMaxPwr;//骑行最大功率
	/**
	 * This is named SumAvgTemp here but SumAvgTmp in StrData, so keep the spelling straight when
	 * copying between them.
	 */
	public String SumAvgTemp;//骑行平均温度
	public String SumAvgCad;//骑行平均转速/踏频

	public String SumMaxCad;//骑行最大转速/踏频
	
	/********Sum项*/
	public String SumTCalories;//总耗卡路里
	public String SumUphillDist;//上坡距离
	public String SumDownhillDist;//下坡距离
	/**
	 * StrData names these SumUphillSpd and so on, without Avg.
	 */
	public String SumUphillAvgSpd;//上坡平均速度
	public String SumDownhillAvgSpd;//下坡平均速度
	
	public String SumUphillAvgHrm;//上坡平均心率
	public String SumDownhillAvgHrm;//下坡平均心率
	public String SumUphillAvgPwr;//上坡平均功率
	public String SumDownhillAvgPwr;//下坡平均功率
	public String SumUphillAvgCad;//上坡平均转速/踏频
	public String SumDownhillAvgCad;//下坡平均转速/踏频
	
	public String SumTotalLift;//总爬升高度
	public String SumTotalDown;//总下降高度

	public String SumAltloss;//最大掉落

	/********Sum项*/
	public String SumAssociatedID;//设备ID
	public int memberid;
	public String filename;
	public int hasread;

}
