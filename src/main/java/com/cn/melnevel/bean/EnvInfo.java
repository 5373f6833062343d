package com.cn.melnevel.bean;

/**
 * hrm, cad and pwr are shorts, so values above 32767 cannot be held. tmp and spd keep fractions.
 */
public class EnvInfo
{
	/// <summary>
    /// 年，月，日
    /// </summary>
    public String Date;
    /// <summary>
    /// 时，分，秒
    /// </summary>
    public String Time;
    /// <summary>
    /// 速度
    /// </summary>
    public float spd;
    /// <summary>
    /// 心率
    /// </summary>
    public short hrm;
    /// <summary>
    /// 踏频
    /// </summary>
    public short cad;
    /// <summary>
    /// 功率
    /// </summary>
    public short pwr;
    /// <summary>
    /// 温度
    /// </summary>
    public float tmp;
    /// <summary>
    /// 气压
    /// </summary>
    public int brm;
}
