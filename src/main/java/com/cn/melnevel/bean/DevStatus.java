/*
 * Holds ride status, peripheral connection flags and per-value source codes as private int fields
 * behind getter and setter pairs, with no logic or validation. Every field reads 0 until its
 * setter runs.
 */
package com.cn.melnevel.bean;

public class DevStatus {
    //骑行状态
    private int RideStatus;
    //心率设备是否连接
    private int DevStatusHrm;
    //速度设备是否连接
    private int DevStatusSpd;
    //踏频设备是否连接
    private int DevStatusCad;
    //功率设备是否连接
    private int DevStatusPwr;

    //时间数据源
    private int TimeWState;
    //距离数据源
    private int DistWState;
    //卡路里数据源
    private int CalWState;
    //心率数据源
    private int HrmWState;
    //踏频数据源
    private int CadWState;

    /**
     * The WState getters and setters store whatever int code is passed; no set of allowed values
     * is enforced here.
     */
    public int getTimeWState() {
        return TimeWState;
    }

    public void setTimeWState(int timeWState) {
        TimeWState = timeWState;
    }

    public int getDistWState() {
        return DistWState;
    }

    public void setDistWState(int distWState) {
        DistWState = distWState;
    }

    public int getCalWState() {
        return CalWState;
    }

    public void setCalWState(int calWState) {
        CalWState = calWState;
    }

    public int getHrmWState() {
        return HrmWState;
    }

    public void setHrmWState(int hrmWState) {
        HrmWState = hrmWState;
    }

    public int getCadWState() {
        return CadWState;
    }

    public void setCadWState(int cadWState) {
        CadWState = cadWState;
    }

    /**
     * Connection flags are ints rather than booleans, so values other than 0 and 1 are kept as
     * given.
     */
    public int getDevStatusHrm() {
        return DevStatusHrm;
    }

    public void setDevStatusHrm(int devStatusHrm) {
        DevStatusHrm = devStatusHrm;
    }

    public int getDevStatusSpd() {
        return DevStatusSpd;
    }

    public void setDevStatusSpd(int devStatusSpd) {
        DevStatusSpd = devStatusSpd;
    }

    public int getDevStatusCad() {
        return DevStatusCad;
    }

    public void setDevStatusCad(int devStatusCad) {
        DevStatusCad = devStatusCad;
    }

    public int getDevStatusPwr() {
        return DevStatusPwr;
    }

    public void setDevStatusPwr(int devStatusPwr) {
        DevStatusPwr = devStatusPwr;
    }

    /**
     * RideStatus is independent of the device flags; setting it changes no other field.
     */
    public int getRideStatus() {
        return RideStatus;
    }

    public void setRideStatus(int rideStatus) {
        RideStatus = rideStatus;
    }
}
