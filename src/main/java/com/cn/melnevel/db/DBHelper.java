/*
 * Opens or creates the SQLite file melnevel.db through SQLiteOpenHelper. The helper calls onCreate
 * when the file is first created and onUpgrade when the stored version is lower than
 * DATABASE_VERSION. onCreate builds five tables, keeping most measured and summary values as
 * VARCHAR text and ids and status flags as INTEGER. onUpgrade adds an extra column to two of these
 * tables.
 */
package com.cn.melnevel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "melnevel.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database instead of
	 * onCreate.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {

		// Null selects the default cursor factory.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets each statement run without error when the table is already present.
		// sportinfo keeps coordinates, speed, altitude, distance and calo as text, with an integer
		// groupid.
		db.execSQL("CREATE TABLE IF NOT EXISTS sportinfo(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "latitude VARCHAR, longitude VARCHAR, groupid INTEGER,"
				+ "speed VARCHAR,altitude VARCHAR,distance VARCHAR,calo VARCHAR)");
		// 骑行记录汇总数据
		db.execSQL("CREATE TABLE IF NOT EXISTS sumstrinfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,memberid INTEGER, hasread INTEGER, "
				+ "filename VARCHAR, SumStartTime VARCHAR, SumEndTime VARCHAR,"
				+ " SumCyclingTime VARCHAR,SumCyclingDist VARCHAR,SumAvgSpeed VARCHAR,"
				+ " SumMaxSpeed VARCHAR, SumAvgHrm VARCHAR, SumMaxHrm VARCHAR,"
				+ " SumAvgCad VARCHAR, SumMaxCad VARCHAR,SumAvgPwr VARCHAR,"
				+ " SumMaxPwr VARCHAR,  SumTotalLift VARCHAR,  SumTotalDown VARCHAR,"
				+ " SumTCalories VARCHAR, SumFileStyle VARCHAR,SumAssociatedID VARCHAR)");
		// 车辆信息
		db.execSQL("CREATE TABLE IF NOT EXISTS bicycleinfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "bicycleName VARCHAR, bicycleType VARCHAR,bicycleWeight VARCHAR,"
				+ "bicycleDiameter VARCHAR,memberid INTEGER, usestatus INTEGER )");
		// 设备信息
		db.execSQL("CREATE TABLE IF NOT EXISTS deviceinfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "devicename VARCHAR, devicetype VARCHAR,blueaddress VARCHAR,"
				+ "createtime VARCHAR,bluestatus INTEGER,uploadstatus INTEGER,settingstatus INTEGER)");
		// 记录持久化
		db.execSQL("CREATE TABLE IF NOT EXISTS rideinfo(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "MemberID INTEGER, FileName VARCHAR, HasRead INTEGER, FileType INTEGER, FileStatus INTEGER,"
				+ " CreateType INTEGER, StartTime VARCHAR,EndTime VARCHAR,RideDistance INTEGER,RideTime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both statements run whatever oldVersion and newVersion are. Since onCreate does not
		// define the other column, only databases that pass through this upgrade gain it.
		db.execSQL("ALTER TABLE sportinfo ADD COLUMN other STRING");
		db.execSQL("ALTER TABLE sumstrinfo ADD COLUMN other STRING");
	}

}
