package com.cn.melnevel.bean;

/**
 * TrkCyclingStatus holds 0 to 4. TrkAltitude "1234" is 123.4 m. The hemisphere flags are stored
 * apart from the coordinates.
 */
public class IgsTrkData {
	/// <summary>
    /// 日期
    /// </summary>
    public String TrkDate;
    /// <summary>
    /// 时间
    /// </summary>
    public String TrkTime;
    /// <summary>
    /// 纬度
    /// </summary>
    public String TrkLatitude;
    /// <summary>
    /// 南北半球标志
    /// </summary>
    public String TrkSorN;
    /// <summary>
    /// 经度
    /// </summary>
    public String TrkLongitude;
    /// <summary>
    /// 东西半球标志
    /// </summary>
    public String TrkEorW;
    /// <summary>
    /// 海拔（0.1m）
    /// </summary>
    public String TrkAltitude;
    /// <summary>
    /// 骑行状态(0停止/1骑行/2暂停/3折返/4爬坡)
    /// </summary>
    public String TrkCyclingStatus;
}
