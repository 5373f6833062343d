package com.cn.melnevel.bean;

/**
 * Every reading is text, so callers parse it. A field never filled reads null, not "0".
 */
public class IgsEnvData {
	/// <summary>
    /// 年，月，日
    /// </summary>
    public String EnvDate;
    /// <summary>
    /// 时，分，秒
    /// </summary>
    public String EnvTime;
    /// <summary>
    /// 速度(KM/H)
    /// </summary>
    public String Envspd;
    /// <summary>
    /// 心率
    /// </summary>
    public String Envhrm;
    /// <summary>
    /// 踏频(RPM)
    /// </summary>
    public String Envcad;
    /// <summary>
    /// 功率
    /// </summary>
    public String Envpwr;
    /// <summary>
    /// 大气压
    /// </summary>
    public String Envbrm;
    /// <summary>
    /// 温度
    /// </summary>
    public String Envtmp;
}
