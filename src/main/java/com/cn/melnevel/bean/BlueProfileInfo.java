package com.cn.melnevel.bean;

/**
 * Public, unchecked fields; utc_offset stores whole numbers only.
 */
public class BlueProfileInfo
{
	//UTC时区偏移
	public int utc_offset;
	//自行车名字
	public String bicycleName;
	/// 自行车型号 
	public String bicycleType;
	//自行车重量
	public int bicycleWeight;
	//自行车车轮直径
    public int bicycleDiameter;
    //年龄
    public int Age;
    //体重
    public int Weight;
    //性别
    public String Sex;
    //身高
    public int Hight;
    
}
