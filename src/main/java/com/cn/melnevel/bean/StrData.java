package com.cn.melnevel.bean;

/**
 * Text-only form of one record. Every field is a String, so numbers and dates must be formatted
 * before they go in and parsed after they come out. Fields are grouped by item kind: Sum, Trk, Env
 * and Sumlap.
 */
public class StrData {

	/*************Sum项************/
	public String SumFileStyle;	//运动类型字段
	public String SumStartDate;	//骑行开始日期
	public String SumStartTime;	//骑行开始时间
	public String SumEndDate;	//骑行结束日期
	public String SumEndTime;	//骑行结束时间
	public String SumCyclingTime;	//骑行消耗时间
	public String SumTravelTime;	//总路程消耗时间
	public String SumCyclingDist;	//骑行纯距离
	public String SumMaxAltitude;	//最大海拔
	public String SumMaxSpeed;	//最大速度
	public String SumTCalories;	//总耗卡路里
	public String SumAvgHrm;	//平均心率
	public String SumMaxHrm;	//最大心率
	public String SumFinishDist;	//总完成路程距离
	public String SumMinLongitude;	//最小经度
	public String SumMaxLongitude;	//最大经度
	public String SumMinLatitude;	//最小纬度
	public String SumMaxLatitude;	//最大纬度
	public String SumAvgSpeed;	//平均速度
	public String SumAvgTmp;	//平均温度
	public String SumAssociatedID; 	//设备ID
	public String SumDownhillDist;	//下坡路程距离
	public String SumUphillDist;	//上坡路程距离
	public String SumUphillSpd;	//上坡平均速度
	public String SumDownhillSpd;	//下坡平均速度
	public String SumUphillPwr;	//上坡平均功率
	public String SumDownhillPwr;	//下坡平均功率
	public String SumUphillCad;	//上坡平均转速
	public String SumDownhillCad;	//下坡平均转速
	public String SumMaxPwr;	//最大功率
	public String SumMaxCad;	//最大转速
	public String SumAvgCad;	//平均转速
	public String SumAvgPwr;	//平均功率
	public String SumUphillHrm;	//上坡平均心率
	public String SumDownhillHrm;	//下坡平均心率
	public String SumSlope;	//后期使用
	public String SumAltloss;	//海拔丢失
	public String SumTotalDown;	//总滑落高度
	public String SumTotalLift;	//总爬升高度
	public String SumCrestTime;	//到达最高点时间
	public String SumCrestHigh;	//最高点高度
	public String SumCrestDist;	//最高点路程距离
	public String SumIntervalHrm;	//后期使用
	/**
	 * LapCount sits with the Sum fields but has no Sum prefix.
	 */
	public String LapCount;
	
	/*************Trk项****************/
	public String	TrkDate;	//轨迹点日期
	public String   TrkTime;	//轨迹点时间
	/**
	 * The hemisphere flags are kept apart from the coordinate strings below.
	 */
	public String	TrkSorN;	//标志南北
	public String   TrkEorW;	//标志东西
	public String   TrkLongitude;	//轨迹点经度
	public String  	TrkLatitude;	//轨迹点纬度
	public String   TrkAltitude;	//轨迹点海拔
	public String 	TrkCyclingStatus;	//轨迹点骑行状态 
	
	/*************Env项****************/
	public String   EnvDate;	     //环境点日期
	public String   EnvTime;	//环境点时间
	public String   Envpwr;	//功率
	public String   Envbrm;	//血压
	public String   Envcad;	//转速
	public String   Envspd;	//速度
	public String   Envhrm;	//心率
	public String   Envtmp;	//气温

	/*************Sumlap项************/
	public String   Sumreserved;      //备注
	
}
