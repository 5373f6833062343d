package com.cn.melnevel.bean;

/**
 * Ride summary held as text with scaled units. SumMaxLatitude counts 0.000001 degrees, so
 * "31230416" is 31.230416°. SumMaxAltitude "1523" is 152.3 m, and SumAvgTmp "-15" is -1.5℃.
 * Uphill, downhill and crest distances count 0.1 m. Unfilled fields read null.
 */
public class IgsSumData
{
	/// <summary>
    /// 轨迹格式版本
    /// </summary>
    public String SumFileStyle;
    /// <summary>
    /// 阶段开始日期
    /// </summary>
    public String SumStartDate;
    /// <summary>
    /// 阶段开始时间
    /// </summary>
    public String SumStartTime;
    /// <summary>
    /// 阶段结束日期
    /// </summary>
    public String SumEndDate;
    /// <summary>
    /// 阶段结束时间
    /// </summary>
    public String SumEndTime;
    /// <summary>
    /// 骑行时间（S）
    /// </summary>
    public String SumCyclingTime;
    /// <summary>
    /// 骑行距离
    /// </summary>
    public String SumCyclingDist;
    /// <summary>
    /// 最大速度(0.1km/h)
    /// </summary>
    public String SumMaxSpeed;
    /// <summary>
    /// 平均速度(0.1 km/h)
    /// </summary>
    public String SumAvgSpeed;
    /// <summary>
    /// 最大心率
    /// </summary>
    public String SumMaxHrm;
    /// <summary>
    /// 平均心率
    /// </summary>
    public String SumAvgHrm;
    /// <summary>
    /// 最大踏频
    /// </summary>
    public String SumMaxCad;
    /// <summary>
    /// 平均踏频
    /// </summary>
    public String SumAvgCad;
    /// <summary>
    /// 最大功率
    /// </summary>
    public String SumMaxPwr;
    /// <summary>
    /// 平均功率
    /// </summary>
    public String SumAvgPwr;
    /// <summary>
    /// 平均温度(0.1℃)
    /// </summary>
    public String SumAvgTmp;
    /// <summary>
    /// 最大纬度(0.000001°)
    /// </summary>
    public String SumMaxLatitude;
    /// <summary>
    /// 最小纬度
    /// </summary>
    public String SumMinLatitude;
    /// <summary>
    /// 最大经度
    /// </summary>
    public String SumMaxLongitude;
    /// <summary>
    /// 最小经度
    /// </summary>
    public String SumMinLongitude;
    /// <summary>
    /// 最高海拔(0.1m)
    /// </summary>
    public String SumMaxAltitude;
    /// <summary>
    /// 垂直高度差(0.1m)
    /// </summary>
    public String SumAltloss;
    /// <summary>
    /// 总升高度(0.1m)
    /// </summary>
    public String SumTotalLift;
    /// <summary>
    /// 总降高度(0.1m)
    /// </summary>
    public String SumTotalDown;
    /// <summary>
    /// 总卡路里(0.1kcal)
    /// </summary>
    public String SumTCalories;
    /// <summary>
    /// 总上坡公里(0.1m)
    /// </summary>
    public String SumUphillDist;
    /// <summary>
    /// 上坡平均踏频
    /// </summary>
    public String SumUphillCad;
    /// <summary>
    /// 上坡平均速度(0.1km/h)
    /// </summary>
    public String SumUphillSpd;
    /// <summary>
    /// 上坡平均心率
    /// </summary>
    public String SumUphillHrm;
    /// <summary>
    /// 上坡平均功率
    /// </summary>
    public String SumUphillPwr;
    /// <summary>
    /// 总下坡公里(0.1m)
    /// </summary>
    public String SumDownhillDist;
    /// <summary>
    /// 下坡平均踏频
    /// </summary>
    public String SumDownhillCad;
    /// <summary>
    /// 下坡平均速度(0.1km/h)
    /// </summary>
    public String SumDownhillSpd;
    /// <summary>
    /// 下坡平均心率
    /// </summary>
    public String SumDownhillHrm;
    /// <summary>
    /// 下坡平均功率
    /// </summary>
    public String SumDownhillPwr;
    /// <summary>
    /// 总平底骑行公里(0.1m)
    /// </summary>
    public String SumCrestDist;
    /// <summary>
    /// 是否有心率带数据
    /// </summary>
    public String SumAssociatedID;
    /// <summary>
    /// 保留
    /// </summary>
    public String Sumreserved;
}
