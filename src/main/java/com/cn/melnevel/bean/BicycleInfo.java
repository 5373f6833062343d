package com.cn.melnevel.bean;

/**
 * Public, unchecked fields; ints default to 0, strings to null.
 */
public class BicycleInfo
{
	//memberid用户序号
	public int memberid;
	//bicycleID 顺序序号
	public int bicycleID;
	//bicycleName 自行车名字
	public String bicycleName;
	//bicycleType 	自行车型号	
	public String bicycleType;
	//bicycleWeight	自行车重量	
	public int bicycleWeight;
	//bicycleDiameter自行车车轮直径	
	public int bicycleDiameter;
	//useStatus 使用状态
	public int useStatus;
}
