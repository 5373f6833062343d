/*
 * Wraps one writable SQLite connection and gives insert, delete, query and update helpers for four
 * tables: GPS sport points grouped by groupid, ride records, bicycles and Bluetooth devices. The
 * member id passed to the constructor is kept for the life of the object and narrows most ride and
 * bicycle statements to that member. Ride rows whose MemberID is -1 match every member, and device
 * rows are not scoped by member at all. Every execSQL write runs inside a
 * begin/setTransactionSuccessful/endTransaction block, so a statement that throws is rolled back.
 * Each query closes its cursor after reading it, and closeDB ends the connection for all later
 * calls.
 */
package com.cn.melnevel.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.melnevel.bean.BicycleInfo;
import com.cn.melnevel.bean.BlueDeviceInfo;
import com.cn.melnevel.bean.RideInfo;
import com.cn.melnevel.bean.SportInfo;
import com.cn.melnevel.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理
 **/
public class DBManager {

	/**
	 * Kept only so the constructor can open the database through it.
	 */
	private DBHelper helper;
	/**
	 * Opened once in the constructor and shared by every method; it is not reopened after closeDB,
	 * so the instance cannot be used after that call.
	 */
	private SQLiteDatabase db;
	/**
	 * Current member; the ride and bicycle statements add it to their filters, and addRideInfo and
	 * addBicycleInfo(String) store it as the owner of new rows.
	 */
	private int memberid;

	public DBManager(Context context,int thismemberid) {
		memberid = thismemberid;
		helper = new DBHelper(context);
		// Opening happens here, so creating a DBManager already touches the database file; the
		// schema and any upgrade come from DBHelper.
		db = helper.getWritableDatabase();
	}

	/**
	 * 添加实体类集
	 * 
	 * @param sportinfoList
	 */
	public void add(List<SportInfo> sportinfoList) {
		// 采用事务处理，确保数据完整性
		db.beginTransaction(); // 开始事务
		// All points of the list share one transaction, so if any insert throws, none of the
		// earlier rows in the list are kept.
		try {
			// The VALUES list has no column names, so the leading null and the seven values must
			// follow the table's column order exactly; null in the first slot lets SQLite fill in
			// the row id.
			for (SportInfo sportinfo : sportinfoList) {
				// 带两个参数的execSQL()方法，采用占位符参数？，把参数值放在后面，顺序对应
				// 一个参数的execSQL()方法中，用户输入特殊字符时需要转义
				// 使用占位符有效区分了这种情况
				db.execSQL("INSERT INTO sportinfo VALUES(null, ?, ?, ?, ?, ?, ?, ?)",
						new Object[] { sportinfo.getLatitude(),
								sportinfo.getLongitude(),
								sportinfo.getGroupid(),
								sportinfo.getSpeed(),
								sportinfo.getAltitude(),
								sportinfo.getDistance(),
								sportinfo.getCalo()
								});
			}
			// Without this mark, endTransaction would roll back the inserts even though no
			// exception was thrown.
			db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

	/**
	 * 删除单个
	 * 
	 * @param sportinfo
	 */
	public void deleteSportInfo(SportInfo sportinfo) {
		// Matches on groupid only, so this removes every point of the same group, not just the row
		// of the given object.
		db.delete("sportinfo", "groupid = ?",
				new String[] { String.valueOf(sportinfo.getGroupid()) });
	}

	/**
	 * Runs the caller's SQL as is, so it must return the _id, latitude, longitude and groupid
	 * columns; other SportInfo fields such as speed or distance stay at their defaults.
	 */
	public List<SportInfo> query(String sqlstr) {
		ArrayList<SportInfo> sportinfoList = new ArrayList<SportInfo>();
		Cursor c = db.rawQuery(sqlstr, null);
		while (c.moveToNext()) {
			SportInfo sportinfo = new SportInfo();
			sportinfo.setId(c.getInt(c.getColumnIndex("_id")));
			sportinfo.setLatitude(c.getString(c.getColumnIndex("latitude")));
			sportinfo.setLongitude(c.getString(c.getColumnIndex("longitude")));
			sportinfo.setGroupid(c.getInt(c.getColumnIndex("groupid")));
			sportinfoList.add(sportinfo);
		}
		c.close();
		return sportinfoList;
	}

	/**
	 * 查询列汇总求和值
	 * 
	 * @param col
	 * @param groupid
	 * @return
	 */
	public String getSumValue(String col, int groupid) {
		// 可随意设置查询条件
		String sqlStr = "select sum("+col+") as sumcol from sportinfo  where groupid = " + groupid;
		// An aggregate query always yields exactly one row, so the loop runs once; if no row has
		// that groupid, SQL sum gives NULL rather than 0.
		Cursor c = db.rawQuery(sqlStr, null);  
		// Stays empty only if the cursor has no rows at all; otherwise it holds the aggregate as
		// text, e.g. distances 100 and 250 in group 3 give "350" (or a decimal form if the column
		// stores reals).
		String rtnValue = "";
		while (c.moveToNext()) {
			rtnValue = c.getString(c.getColumnIndex("sumcol"));
		}

		c.close();
		return rtnValue;
	}
	
	/**
	 * 查询列最大值
	 * 
	 * @param col
	 * @param groupid
	 * @return
	 */
	public String getMaxValue(String col, int groupid) {
		// 可随意设置查询条件
		String sqlStr = "select max("+col+") as sumcol from sportinfo  where groupid = " + groupid;
		// Same pattern as getSumValue with max; the alias is still sumcol so the lookup below
		// keeps the same name.
		Cursor c = db.rawQuery(sqlStr, null);  
		String rtnValue = "";
		while (c.moveToNext()) {
			rtnValue = c.getString(c.getColumnIndex("sumcol"));
		}

		c.close();
		return rtnValue;
	}
	
	/**
	 * 查询列平均值
	 * 
	 * @param col
	 * @param groupid
	 * @return
	 */
	public String getAvgValue(String col, int groupid) {
		// 可随意设置查询条件
		String sqlStr = "select avg("+col+") as sumcol from sportinfo  where groupid = " + groupid;
		// Same pattern with avg; SQL avg returns a real value, so two rows of 10 and 15 come back
		// as "12.5".
		Cursor c = db.rawQuery(sqlStr, null);  
		String rtnValue = "";
		while (c.moveToNext()) {
			rtnValue = c.getString(c.getColumnIndex("sumcol"));
		}

		c.close();
		return rtnValue;
	}
	
	//取最大的GroupId值加一
	public int getGroupId() {
		// Takes the highest groupid over the whole table, not per member; with groups 1 to 5
		// stored the method returns 6, ready for the next batch passed to add.
		Cursor c = db.rawQuery("select max(groupid) as maxid from sportinfo", null);  
		int maxId = 0;
		while (c.moveToNext()) {
			maxId = c.getInt(c.getColumnIndex("maxid"));
		}

		c.close();
		// On an empty table max gives NULL, which this code reads back as 0, so the first group is
		// numbered 1.
		return maxId+1;
	}
	
	/*骑行 begin*/
	
	/**
	 * 添加骑行实体
	 * 
	 * @param rideInfo
	 */
	public void addRideInfo(RideInfo rideInfo) {
		// 采用事务处理，确保数据完整性
		db.beginTransaction(); // 开始事务
		try {
			// MemberID is written from this.memberid, not from rideInfo.MemberID, so the ride
			// always belongs to the manager's member; the two dates are turned into text through
			// Utils.getModifyDate before storing.
			db.execSQL(
					"INSERT INTO rideinfo VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { String.valueOf(this.memberid),
							rideInfo.FileName, rideInfo.HasRead,
							rideInfo.FileType, rideInfo.FileStatus,
							rideInfo.CreateType,
							Utils.getModifyDate(rideInfo.StartTime, null, 0),
							Utils.getModifyDate(rideInfo.EndTime, null, 0),
							rideInfo.RideDistance, rideInfo.RideTime });

			db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

	/**
	 * 删除骑行 单个
	 * 
	 * @param rideInfo
	 */
	public void deleteRideInfo(RideInfo rideInfo) {
		// Uses the MemberID carried by the object rather than this.memberid; a row stored with
		// MemberID -1 is removed whatever member value is passed.
		db.delete("rideinfo", "FileName = ? and (MemberID = -1 or MemberID = ?)", new String[] { String.valueOf(rideInfo.FileName),String.valueOf(rideInfo.MemberID) });
	}
	
	/**
	 * 删除骑行 单个
	 * 
	 * @param FileName
	 */
	public void deleteRideInfo(String FileName) {
		// Same filter as the overload above but scoped to the manager's member.
		db.delete("rideinfo", "FileName = ? and (MemberID = -1 or MemberID = ?)",
				new String[] { FileName,String.valueOf(this.memberid)});
	}
	
	/**
	 * 删除骑行 全部
	 */
	public void deleteRideInfo() {
		// Not scoped by member: deletes every ride row except those whose FileName is "-1", and
		// SQL treats a NULL FileName as not matching, so such rows also stay.
		db.delete("rideinfo", "FileName <> ?",
				new String[] { "-1" });
	}
	
	/**
	 * 获取骑行列表
	 * @return List<RideInfo>
	 */
	public List<RideInfo> getRideInfoList() {
		ArrayList<RideInfo> rideInfoList = new ArrayList<RideInfo>();		
		// Shared rows (MemberID -1) and the current member's rows are both returned, in whatever
		// order SQLite yields them.
		Cursor c = db.rawQuery("select * from rideinfo where  MemberID = -1  or  MemberID = "+this.memberid, null);
		while (c.moveToNext()) {
			RideInfo rideInfo = new RideInfo();		
			rideInfo.MemberID = c.getInt(c.getColumnIndex("MemberID"));
			rideInfo.FileName = c.getString(c.getColumnIndex("FileName"));
			rideInfo.HasRead = c.getInt(c.getColumnIndex("HasRead"));
			rideInfo.FileType = c.getInt(c.getColumnIndex("FileType"));
			rideInfo.FileStatus = c.getInt(c.getColumnIndex("FileStatus"));
			rideInfo.CreateType = c.getInt(c.getColumnIndex("CreateType"));
			// Start and end times come back as text and are parsed with Utils.StringToDate, the
			// reverse of the getModifyDate call used when saving.
			rideInfo.StartTime = Utils.StringToDate(
					c.getString(c.getColumnIndex("StartTime")), null);
			rideInfo.EndTime = Utils.StringToDate(
					c.getString(c.getColumnIndex("EndTime")), null);
			rideInfo.RideDistance = c.getInt(c.getColumnIndex("RideDistance"));
			rideInfo.RideTime = c.getInt(c.getColumnIndex("RideTime"));
			rideInfoList.add(rideInfo);
		}
		c.close();
		
		return rideInfoList;
	}
	
	/**
	 * 检查骑行ID是否已存在
	 * @param FileName
	 * @return boolean
	 */
	public boolean CheckRideInfo(String FileName) {
		// The FileName is bound as a parameter; moveToFirst is true as soon as one matching row
		// exists.
		Cursor c = db.rawQuery("select * from rideinfo where ( MemberID = -1 or MemberID = "+this.memberid+" ) and FileName = ?", new String[] { String.valueOf(FileName) });
		boolean temp=c.moveToFirst();
		c.close();
		return temp;
	}
	
	/**
	 * 取得骑行实体信息
	 * @param FileName
	 * @return RideInfo
	 */
	public RideInfo getOneRideInfo(String FileName) {
		// On no match the method returns this fresh object with default fields rather than null,
		// so callers cannot tell a miss from the result alone; CheckRideInfo answers that.
		RideInfo rideInfo = new RideInfo();
		Cursor c = db.rawQuery("select * from rideinfo where ( MemberID = -1 or MemberID = "+this.memberid+" ) and FileName = ?", new String[] { String.valueOf(FileName) });
		// 游标需先移动到第一行才能读取
		if (c.moveToFirst()) {
			rideInfo.MemberID = c.getInt(c.getColumnIndex("MemberID"));
			rideInfo.FileName = c.getString(c.getColumnIndex("FileName"));
			rideInfo.HasRead = c.getInt(c.getColumnIndex("HasRead"));
			rideInfo.FileType = c.getInt(c.getColumnIndex("FileType"));
			rideInfo.FileStatus = c.getInt(c.getColumnIndex("FileStatus"));
			rideInfo.CreateType = c.getInt(c.getColumnIndex("CreateType"));
			rideInfo.StartTime = Utils.StringToDate(
					c.getString(c.getColumnIndex("StartTime")), null);
			rideInfo.EndTime = Utils.StringToDate(
					c.getString(c.getColumnIndex("EndTime")), null);
			rideInfo.RideDistance = c.getInt(c.getColumnIndex("RideDistance"));
			rideInfo.RideTime = c.getInt(c.getColumnIndex("RideTime"));
		}
		c.close();
		return rideInfo;
	}
	
	/**
	 * 骑行 修改状态
	 * 
	 * @param rideInfo
	 */
	public void updataRideInfo(RideInfo rideInfo) {
		// 采用事务处理，确保数据完整性
		db.beginTransaction(); // 开始事务
		try {
			// HasRead -1 works as a flag meaning only FileStatus changes; e.g. HasRead -1 with
			// FileStatus 2 sets FileStatus to 2 and leaves HasRead and CreateType as stored.
			if (rideInfo.HasRead == -1)
			{
				//上传状态更新
				db.execSQL(
						"update rideinfo  set FileStatus =  " + String.valueOf(rideInfo.FileStatus) + "   where ( MemberID = -1 or MemberID = "+this.memberid+" ) and FileName = ?",
						new Object[] { String.valueOf(rideInfo.FileName) }
						);
			}
			else
			{
				//读取状态更新
				db.execSQL(
						"update rideinfo  set FileStatus =  " + String.valueOf(rideInfo.FileStatus) + " ,HasRead = "+ String.valueOf(rideInfo.HasRead)+ " ,CreateType ="+ String.valueOf(rideInfo.CreateType)+"  where ( MemberID = -1 or MemberID = "+this.memberid+" ) and FileName = ?",
						new Object[] { String.valueOf(rideInfo.FileName) }
						);
			}
			// Both branches share this commit, so exactly one of the two updates is kept or
			// neither is.
			db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * 阅读完成的骑行
	 * 
	 * @param FileName 骑行文件ID
	 */
	public void readRideInfo(String FileName) {
		// 阅读完成的骑行
		db.beginTransaction(); // 开始事务
		try {
			// Column names in SQLite ignore case, so hasread here refers to the same HasRead
			// column written elsewhere.
			db.execSQL(
					"update rideinfo  set hasread =  1  where ( MemberID = -1 or MemberID = "+this.memberid+" ) and FileName = ?",
					new Object[] { String.valueOf(FileName) }
					);
			
			db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction(); // 结束事务
		}
		
	}
	
	// 关闭数据库
	public void closeDB() {
		// Closes the shared connection; every other method uses db, so none of them can be called
		// afterwards.
		db.close();
	}

	/*骑行 end*/	
	
	/*自行车 begin*/
	
	/**
	 * 添加自行车实体
	 * 
	 * @param bicycleInfo
	 */
	public void addBicycleInfo(BicycleInfo bicycleInfo) {
		// 采用事务处理，确保数据完整性
		db.beginTransaction(); // 开始事务
		try {
			// Stores the object's own memberid and useStatus; the six values must follow the
			// table's column order after the id slot.
			db.execSQL("INSERT INTO bicycleinfo VALUES(null, ?, ?, ?, ?, ?, ?)",
					new Object[] {
						bicycleInfo.bicycleName,
						bicycleInfo.bicycleType,
						bicycleInfo.bicycleWeight,
						bicycleInfo.bicycleDiameter,
						bicycleInfo.memberid,bicycleInfo.useStatus });

			db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * 添加自行车实体,默认值
	 * 
	 * @param bicycleName
	 */
	public void addBicycleInfo(String bicycleName) {
		// 采用事务处理，确保数据完整性
		db.beginTransaction(); // 开始事务
		try {
			// Fills in fixed defaults for type, weight 10, diameter 2040 and usestatus 0; other
			// bikes of the member are not reset, so more than one row can end up with usestatus 0.
			db.execSQL("INSERT INTO bicycleinfo VALUES(null, ?, ?, ?, ?, ?, ?)",
					new Object[] {
						bicycleName,
						"其他",
						"10",
						"2040",
						this.memberid,"0" });

			db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

	/**
	 * 删除自行车 单个
	 * 
	 * @param bicycleInfo
	 */
	public void deleteBicycleInfo(BicycleInfo bicycleInfo) {
		// Scoped by the memberid held in the object, not by this.memberid.
		db.delete("bicycleinfo", "bicycleName = ? and memberid = ?",
				new String[] { String.valueOf(bicycleInfo.bicycleName),String.valueOf(bicycleInfo.memberid) });
	}
	
	/**
	 * 删除自行车 单个
	 * 
	 * @param bicycleName
	 */
	public void deleteBicycleInfo(String bicycleName) {
		db.delete("bicycleinfo", "bicycleName = ? and memberid = ?",
				new String[] { bicycleName,String.valueOf(this.memberid)});
	}
	
	/**
	 * 删除自行车 某用户全部
	 */
	public void deleteBicycleInfo() {
		// Removes every bicycle of the current member and leaves other members' rows.
		db.delete("bicycleinfo", "memberid = ?",
				new String[] { String.valueOf(this.memberid) });
	}
	
	/**
	 * 取默认的自行车
	 * @return BicycleInfo
	 */
	public BicycleInfo getBicycleInfo() {
		// Stays null when the member has no bicycle with usestatus 0, which is what the method
		// then returns.
		BicycleInfo bicycleinfo = null;
		ArrayList<BicycleInfo> bicycleinfoList = new ArrayList<BicycleInfo>();		
		// usestatus 0 marks the chosen bicycle, as getChooseBicycleInfo sets it; useStatus itself
		// is not copied into the result.
		Cursor c = db.rawQuery("select * from bicycleinfo where memberid = "+this.memberid+ " and  usestatus = 0", null);
		while (c.moveToNext()) {
			bicycleinfo = new BicycleInfo();		
			bicycleinfo.bicycleID = c.getInt(c.getColumnIndex("_id"));	
			bicycleinfo.memberid = c.getInt(c.getColumnIndex("memberid"));	
			bicycleinfo.bicycleName = c.getString(c.getColumnIndex("bicycleName"));	
			bicycleinfo.bicycleType = c.getString(c.getColumnIndex("bicycleType"));	
			bicycleinfo.bicycleWeight = c.getInt(c.getColumnIndex("bicycleWeight"));	
			bicycleinfo.bicycleDiameter = c.getInt(c.getColumnIndex("bicycleDiameter"));			
			bicycleinfoList.add(bicycleinfo);
		}
		c.close();
		// If several rows carry usestatus 0, the first one the cursor yielded wins.
		if(bicycleinfoList.size()>0)
			bicycleinfo = bicycleinfoList.get(0);
		return bicycleinfo;
	}
	
	/**
	 * 取该用户所有的自行车
	 * @return List<BicycleInfo>
	 */
	public List<BicycleInfo> getALLBicycleInfo() {
		BicycleInfo bicycleinfo = null;
		ArrayList<BicycleInfo> bicycleinfoList = new ArrayList<BicycleInfo>();		
		Cursor c = db.rawQuery("select * from bicycleinfo where memberid = "+this.memberid, null);
		while (c.moveToNext()) {
			bicycleinfo = new BicycleInfo();		
			bicycleinfo.bicycleID = c.getInt(c.getColumnIndex("_id"));	
			bicycleinfo.memberid = c.getInt(c.getColumnIndex("memberid"));	
			bicycleinfo.bicycleName = c.getString(c.getColumnIndex("bicycleName"));	
			bicycleinfo.bicycleType = c.getString(c.getColumnIndex("bicycleType"));	
			bicycleinfo.bicycleWeight = c.getInt(c.getColumnIndex("bicycleWeight"));	
			bicycleinfo.bicycleDiameter = c.getInt(c.getColumnIndex("bicycleDiameter"));			
			bicycleinfoList.add(bicycleinfo);
		}
		c.close();
		// Returns null rather than an empty list when the member has no bicycles, so callers must
		// check for null.
		if(bicycleinfoList.size()>0)
			return bicycleinfoList;
		else
			return null;
	}	
	
	/**
	 * 取该用户其中的一辆自行车
	 * @return BicycleInfo
	 */
	public BicycleInfo getBicycleInfo(String bicycleName) {
		BicycleInfo bicycleinfo = null;
		ArrayList<BicycleInfo> bicycleinfoList = new ArrayList<BicycleInfo>();		
		// Unlike the other readers this one also copies usestatus, so the result shows whether the
		// bicycle is the chosen one.
		Cursor c = db.rawQuery("select * from bicycleinfo where bicycleName = ? and  memberid = "+String.valueOf(this.memberid), new String[] { String.valueOf(bicycleName) });
		while (c.moveToNext()) {
			bicycleinfo = new BicycleInfo();		
			bicycleinfo.bicycleID = c.getInt(c.getColumnIndex("_id"));	
			bicycleinfo.memberid = c.getInt(c.getColumnIndex("memberid"));	
			bicycleinfo.useStatus = c.getInt(c.getColumnIndex("usestatus"));	
			bicycleinfo.bicycleName = c.getString(c.getColumnIndex("bicycleName"));	
			bicycleinfo.bicycleType = c.getString(c.getColumnIndex("bicycleType"));	
			bicycleinfo.bicycleWeight = c.getInt(c.getColumnIndex("bicycleWeight"));	
			bicycleinfo.bicycleDiameter = c.getInt(c.getColumnIndex("bicycleDiameter"));			
			bicycleinfoList.add(bicycleinfo);
		}
		c.close();
		if(bicycleinfoList != null && bicycleinfoList.size()>0)
			bicycleinfo = bicycleinfoList.get(0);
		return bicycleinfo;
	}
	
	/**
	 * 取该用户选择的自行车
	 * @return BicycleInfo
	 */
	public BicycleInfo getChooseBicycleInfo(String bicycleName) {
		
		//选中用户选择的自行车
		db.beginTransaction(); // 开始事务
		// Step one marks the named bicycle as chosen (usestatus 0); an exception is swallowed here
		// and step two still runs.
		try {
			db.execSQL("update bicycleinfo  set usestatus = 0  where bicycleName = ? and  memberid = "+String.valueOf(this.memberid), new Object[] { String.valueOf(bicycleName) });
			db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
		} catch (Exception ex) {
			
		} finally {
			db.endTransaction(); // 结束事务
		}
		
		//取消其他自行车的选择
		db.beginTransaction(); // 开始事务
		try {
			// Step two clears every other bicycle of the member (usestatus 1); it runs in its own
			// transaction, so it can commit even if step one rolled back.
			db.execSQL("update bicycleinfo  set usestatus = 1  where bicycleName <> ? and  memberid = "+String.valueOf(this.memberid), new Object[] { String.valueOf(bicycleName) });
			db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
		} catch (Exception ex) {

		} finally {
			db.endTransaction(); // 结束事务
		}
		
		//检索当前这一辆自行车
		BicycleInfo bicycleinfo = null;
		ArrayList<BicycleInfo> bicycleinfoList = new ArrayList<BicycleInfo>();		
		// Reads back the chosen row; useStatus is set to 0 directly below instead of being read
		// from the cursor.
		Cursor c = db.rawQuery("select * from bicycleinfo where bicycleName = ? and  memberid = "+String.valueOf(this.memberid), new String[] { String.valueOf(bicycleName) });
		while (c.moveToNext()) {
			bicycleinfo = new BicycleInfo();		
			bicycleinfo.bicycleID = c.getInt(c.getColumnIndex("_id"));	
			bicycleinfo.memberid = c.getInt(c.getColumnIndex("memberid"));	
			bicycleinfo.useStatus = 0;	
			bicycleinfo.bicycleName = c.getString(c.getColumnIndex("bicycleName"));	
			bicycleinfo.bicycleType = c.getString(c.getColumnIndex("bicycleType"));	
			bicycleinfo.bicycleWeight = c.getInt(c.getColumnIndex("bicycleWeight"));	
			bicycleinfo.bicycleDiameter = c.getInt(c.getColumnIndex("bicycleDiameter"));			
			bicycleinfoList.add(bicycleinfo);
		}
		c.close();
		return bicycleinfoList.get(0);
	}
	
	/**
	 * 取得该用户自行车名字的数组
	 * @return String[]
	 */
	public String[] getBicycleNames() {
		// Only the names are collected; the BicycleInfo built in the loop is not used.
		BicycleInfo bicycleinfo = null;
		ArrayList<BicycleInfo> bicycleinfoList = new ArrayList<BicycleInfo>();		
		Cursor c = db.rawQuery("select * from bicycleinfo where memberid = "+String.valueOf(this.memberid), null);
		String bicycleNames = "";
		while (c.moveToNext()) {
			bicycleinfo = new BicycleInfo();		
			bicycleNames += c.getString(c.getColumnIndex("bicycleName"))+ ",";
		}
		c.close();
		// Worked example: names a and b build "a,b,"; after trim and the extra comma it is
		// "a,b,,", removing ",," gives "a,b", and split returns ["a", "b"]. With no rows the text
		// becomes "," and split returns an empty array.
		bicycleNames = bicycleNames.trim();
		bicycleNames += ",";
		bicycleNames = bicycleNames.replace(",,", "");

		return bicycleNames.split(",");
	}
	
	/**
	 * 自行车 修改状态
	 * 
	 * @param bicycleInfo
	 */
	public void updataBicycleInfo(BicycleInfo bicycleInfo) {
		// 采用事务处理，确保数据完整性
		db.beginTransaction(); // 开始事务
		// Only the row with usestatus 0 is updated, so details of a bicycle that is not the chosen
		// one stay unchanged; the name is used as the key and never changed here.
		try {
			//更新
			db.execSQL(
					"update bicycleinfo  set bicycleType = ? ,bicycleWeight = "+ String.valueOf(bicycleInfo.bicycleWeight)+" ,bicycleDiameter = "+String.valueOf(bicycleInfo.bicycleDiameter)+"  where bicycleName = ? and  memberid = "+String.valueOf(bicycleInfo.memberid)+" and  usestatus = 0",
					new Object[] { String.valueOf(bicycleInfo.bicycleType), String.valueOf(bicycleInfo.bicycleName) }
					);		
			db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	
	/*自行车 end*/
	
	/*蓝牙设备 begin*/
	
	public void addBlueDeviceInfo(BlueDeviceInfo deviceInfo) {
		// 采用事务处理，确保数据完整性
		db.beginTransaction(); // 开始事务
		// Device rows carry no member id, so every member sees the same device list.
		try {
			// The seven values must follow the table's column order after the id slot; createtime
			// is stored as text through Utils.getModifyDate.
			db.execSQL("INSERT INTO deviceinfo VALUES(null, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { 
						deviceInfo.devicename,
						deviceInfo.devicetype,
						deviceInfo.blueaddress,
						Utils.getModifyDate(deviceInfo.createtime, null, 0),
						deviceInfo.bluestatus,
						deviceInfo.uploadstatus,
						deviceInfo.settingstatus});

			db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * 删除蓝牙设备 单个
	 * 
	 * @param deviceInfo
	 */
	public void deleteBlueDeviceInfo(BlueDeviceInfo deviceInfo) {
		// Matches on blueaddress only, so every row with that address is removed.
		db.delete("deviceinfo", "blueaddress = ? ",
				new String[] { String.valueOf(deviceInfo.blueaddress) });
	}
	
	/**
	 * 删除蓝牙设备 单个
	 * 
	 * @param blueaddress
	 */
	public void deleteBlueDeviceInfo(String blueaddress) {
		db.delete("deviceinfo", "blueaddress = ? ",
				new String[] { blueaddress });
	}
	
	/**
	 * 删除蓝牙设备 全部
	 */
	public void deleteBlueDeviceInfo() {
		// Deletes every device except rows whose bluestatus is -1.
		db.delete("deviceinfo", "bluestatus <> ?",
				new String[] { "-1" });
	}
	
	/**
	 * 取得蓝牙设备
	 * @return ArrayList<BlueDeviceInfo>
	 */
	public ArrayList<BlueDeviceInfo> getBlueDeviceInfo() {
		BlueDeviceInfo deviceinfo = null;
		ArrayList<BlueDeviceInfo> deviceinfoList = new ArrayList<BlueDeviceInfo>();		
		// Rows are ordered by the stored createtime text, newest first when that text sorts in
		// time order.
		Cursor c = db.rawQuery("select * from deviceinfo  order by createtime desc", null);
		while (c.moveToNext()) {
			deviceinfo = new BlueDeviceInfo();		
			deviceinfo.devicename = c.getString(c.getColumnIndex("devicename"));	
			deviceinfo.devicetype = c.getString(c.getColumnIndex("devicetype"));	
			deviceinfo.blueaddress = c.getString(c.getColumnIndex("blueaddress"));	
			deviceinfo.createtime = Utils.StringToDate(c.getString(c.getColumnIndex("createtime")),null);		
			deviceinfo.bluestatus = c.getInt(c.getColumnIndex("bluestatus"));		
			deviceinfo.uploadstatus = c.getInt(c.getColumnIndex("uploadstatus"));	
			deviceinfo.settingstatus = c.getInt(c.getColumnIndex("settingstatus"));			
			deviceinfoList.add(deviceinfo);
		}
		c.close();
		// Returns null rather than an empty list when no device is stored.
		if(deviceinfoList.size()>0)
			return deviceinfoList;
		else
			return null;
	}
	
	/**
	 * 取得单个设备信息
	 * @return BlueDeviceInfo
	 */
	public BlueDeviceInfo getBlueDeviceInfo(String blueaddress) {
		BlueDeviceInfo deviceinfo = null;
		ArrayList<BlueDeviceInfo> deviceinfoList = new ArrayList<BlueDeviceInfo>();		
		// Only the first row with this address is returned; address is the key the delete and
		// update methods also use.
		Cursor c = db.rawQuery("select * from deviceinfo where blueaddress = ?", new String[] { String.valueOf(blueaddress) });
		while (c.moveToNext()) {
			deviceinfo = new BlueDeviceInfo();		
			deviceinfo.devicename = c.getString(c.getColumnIndex("devicename"));	
			deviceinfo.devicetype = c.getString(c.getColumnIndex("devicetype"));	
			deviceinfo.blueaddress = c.getString(c.getColumnIndex("blueaddress"));	
			deviceinfo.createtime = Utils.StringToDate(c.getString(c.getColumnIndex("createtime")),null);		
			deviceinfo.bluestatus = c.getInt(c.getColumnIndex("bluestatus"));		
			deviceinfo.uploadstatus = c.getInt(c.getColumnIndex("uploadstatus"));	
			deviceinfo.settingstatus = c.getInt(c.getColumnIndex("settingstatus"));			
			deviceinfoList.add(deviceinfo);
		}
		c.close();
		
		return deviceinfoList.get(0);
	}
	
	/**
	 * 初始化蓝牙设备的状态
	 */
	public void initializeBlueDeviceInfo() {
		// 采用事务处理，确保数据完整性
		db.beginTransaction(); // 开始事务
		try {
			// Resets bluestatus to 0 on every device row; no filter is applied.
			db.execSQL(
					"update deviceinfo  set bluestatus =  0 "
					);		
			db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * 更新蓝牙设备的状态或添加新的设备
	 * @param deviceInfo
	 */
	public void updataBlueDeviceInfo(BlueDeviceInfo deviceInfo) {
		// Set to true by any row with this address, which decides below between an update and an
		// insert.
		boolean hasAdd =false;
		ArrayList<BlueDeviceInfo> deviceinfoList = new ArrayList<BlueDeviceInfo>();		
		// The existence check runs before the transaction starts, so it is not part of the same
		// atomic step as the write.
		Cursor c = db.rawQuery("select * from deviceinfo where blueaddress = ?", new String[] { String.valueOf(deviceInfo.blueaddress) });
		while (c.moveToNext()) {
			hasAdd =true;
		}
		c.close();

		// The transaction is opened once before the branch, and each branch ends it in its own
		// finally block.
		db.beginTransaction(); // 开始事务
		if(hasAdd)//更新
		{
			try {
				// For a known address only bluestatus and createtime change; name, type, upload
				// and setting status keep their stored values.
				db.execSQL(
						"update deviceinfo  set bluestatus =  " + String.valueOf(deviceInfo.bluestatus) + ",createtime = ?    where  blueaddress = ?",
						new Object[] { Utils.getModifyDate(deviceInfo.createtime, null, 0), String.valueOf(deviceInfo.blueaddress) }
						);		
				db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
			} finally {
				db.endTransaction(); // 结束事务
			}
		}else//添加
		{
			try {
				// For a new address the full row is inserted, with the same column order as
				// addBlueDeviceInfo.
				db.execSQL("INSERT INTO deviceinfo VALUES(null, ?, ?, ?, ?, ?, ?, ?)",
						new Object[] { 
							deviceInfo.devicename,
							deviceInfo.devicetype,
							deviceInfo.blueaddress,
							Utils.getModifyDate(deviceInfo.createtime, null, 0),
							deviceInfo.bluestatus,
							deviceInfo.uploadstatus,
							deviceInfo.settingstatus});

				db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
			} finally {
				db.endTransaction(); // 结束事务
			}
		}
	}
	
	/*蓝牙设备 end*/
	
	
}
