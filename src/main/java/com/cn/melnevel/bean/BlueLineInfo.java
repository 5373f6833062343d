package com.cn.melnevel.bean;

/**
 * persent is an int, so progress holds no fraction.
 */
public class BlueLineInfo
{
	//轨迹名
	public String fitlinename;
	//轨迹状态
	public String status;
	//轨迹大小
	public int fitsize;
	//进度
	public int persent;
	//蓝牙源地址
	public String blueaddress;
}
