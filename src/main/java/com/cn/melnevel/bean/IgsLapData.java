package com.cn.melnevel.bean;

/**
 * One lap record with every value as text. Units in the field comments are scaled integers:
 * LapCyclingDist "12345" is 1234.5 m, LapAvgSpeed "253" is 25.3 km/h, and LapTCalories "105" is
 * 10.5 kcal. A field never filled reads null rather than "0", so parsing must handle null.
 */
public class IgsLapData
{
	/// <summary>
    /// 分段序号
    /// </summary>
    public String LapCount;
    /// <summary>
    ///分段开始日期
    /// </summary>
    public String LapStartDate;
    /// <summary>
    ///分段开始时间
    /// </summary>
    public String LapStartTime;
    /// <summary>
    ///分段结束日期
    /// </summary>
    public String LapEndDate;
    /// <summary>
    ///分段结束时间
    /// </summary>
    public String LapEndTime;
    /// <summary>
    ///骑行时间（秒）
    /// </summary>
    public String LapCyclingTime;
    /// <summary>
    ///骑行距离(0.1m)
    /// </summary>
    public String LapCyclingDist;
    /// <summary>
    ///最大速度(0.1 km/h)
    /// </summary>
    public String LapMaxSpeed;
    /// <summary>
    ///平均速度(0.1 km/h)
    /// </summary>
    public String LapAvgSpeed;
    /// <summary>
    ///最大心率
    /// </summary>
    public String LapMaxHrm;
    /// <summary>
    ///平均心率
    /// </summary>
    public String LapAvgHrm;
    /// <summary>
    ///最大功率
    /// </summary>
    public String LapMaxPwr;
    /// <summary>
    ///平均功率
    /// </summary>
    public String LapAvgPwr;
    /// <summary>
    ///最大踏频
    /// </summary>
    public String LapMaxCad;
    /// <summary>
    ///平均踏频
    /// </summary>
    public String LapAvgCad;
    /// <summary>
    ///平均温度(0.1℃)
    /// </summary>
    public String LapAvgTmp;
    /// <summary>
    ///最大垂直高度差(0.1m)
    /// </summary>
    public String LapAltloss;
    /// <summary>
    ///总升高度(0.1m)
    /// </summary>
    public String LapTotalLift;
    /// <summary>
    ///总降高度(0.1m)
    /// </summary>
    public String LapTotalDown;
    /// <summary>
    ///上坡骑行距离(0.1m)
    /// </summary>
    public String LapUphillDist;
    /// <summary>
    ///上坡平均踏频
    /// </summary>
    public String LapUphillCad;
    /// <summary>
    ///上坡平均速度(0.1km/h)
    /// </summary>
    public String LapUphillSpd;
    /// <summary>
    ///上坡平均心率
    /// </summary>
    public String LapUphillHrm;
    /// <summary>
    ///上坡平均功率
    /// </summary>
    public String LapUphillPwr;
    /// <summary>
    ///下坡骑行距离(0.1m)
    /// </summary>
    public String LapDownhillDist;
    /// <summary>
    ///下坡平均踏频
    /// </summary>
    public String LapDownhillCad;
    /// <summary>
    ///下坡平均速度(0.1km/h)
    /// </summary>
    public String LapDownhillSpd;
    /// <summary>
    ///下坡平均心率
    /// </summary>
    public String LapDownhillHrm;
    /// <summary>
    ///下坡平均功率
    /// </summary>
    public String LapDownhillPwr;
    /// <summary>
    ///总卡路里(0.1kcal)
    /// </summary>
    public String LapTCalories;
    /// <summary>
    ///保留
    /// </summary>
    public String Lapreserved;
}
