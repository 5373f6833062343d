package com.cn.melnevel.bean;

import java.util.Date;

/**
 * Unset createtime stays null; status ints default to 0.
 */
public class BlueDeviceInfo {
	//蓝牙设备地址
	public String blueaddress;
	//蓝牙设备名称
	public String devicename;
	//蓝牙设备类型
	public String devicetype;
	//蓝牙连接状态
	public int bluestatus;
	//是否配置
	public int settingstatus;
	//是否上传
	public int uploadstatus;
	//创建时间
	public Date createtime;
}
