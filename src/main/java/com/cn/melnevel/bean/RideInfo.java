/*
 * Plain data holder for one ride record, with public fields and no behaviour or validation.
 */
package com.cn.melnevel.bean;

import java.util.Date;

public class RideInfo
{
	public int MemberID;
	public int FileType;
	public int FileStatus;
	public int RideTime;
	public int RideDistance;
	public Date EndTime;
	public Date StartTime;
	public String FileName;

	public int CreateType;
	public int HasRead;
}
