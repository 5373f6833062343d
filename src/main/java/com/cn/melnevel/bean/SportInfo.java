/*
 * Plain holder with no logic. Only latitude, longitude and groupid have both a getter and a
 * setter. id has only a setter, and speed, altitude, distance and calo have only getters, so this
 * class offers no way to set those four.
 */
package com.cn.melnevel.bean;

/**
 * One point of the sportinfo table; numeric columns are kept as text.
 */
public class SportInfo
{
	private int id;
	private String latitude;
	private String longitude;
	private int groupid;
	private String speed;
	private String altitude;
	private String distance;
	private String calo;

	public void setId(int id) { this.id = id; }
	public String getLatitude() { return latitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public String getLongitude() { return longitude; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
	public int getGroupid() { return groupid; }
	public void setGroupid(int groupid) { this.groupid = groupid; }
	public String getSpeed() { return speed; }
	public String getAltitude() { return altitude; }
	public String getDistance() { return distance; }
	public String getCalo() { return calo; }
}
