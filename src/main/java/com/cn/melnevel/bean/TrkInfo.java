package com.cn.melnevel.bean;

/**
 * One track point, with Date and Time left as unparsed strings.
 */
public class TrkInfo
{
	public String Date;
	public String Time;
	public double Longitude;//经度
	public double Latitude;//纬度
	
	public float Altitude;//海拔
	public byte CyclingStatus;//骑行状态
}
