/*
 * Holds per-lap figures as pairs of a previous-lap value and a current-lap value, plus a lap value
 * and two current heart-rate thresholds, all as private fields with getters and setters. The class
 * never moves a Cur value into its Last counterpart; callers must set both, and every field reads
 * 0 until set.
 */
package com.cn.melnevel.bean;

public class LapData
{
    /// <summary>
    /// 上次阶段平均踏频
    /// </summary>
    private int LastAvgCad;
    /// <summary>
    /// 当前阶段平均踏频
    /// </summary>
    private int CurAvgCad;
    /// <summary>
    /// 当前阶段乳酸阈心率值
    /// </summary>
    private float CurLthr;
    /// <summary>
    /// 当前阶段最大心率值
    /// </summary>
    private float CurMhr;
    /// <summary>
    /// 上次阶段平均心率
    /// </summary>
    private int LastAvgHrm;
    /// <summary>
    /// 当前阶段平均心率
    /// </summary>
    private int CurAvgHrm;
    /// <summary>
    /// 上次阶段骑行距离
    /// </summary>
    private int LastDist;
    /// <summary>
    /// 当前阶段骑行距离
    /// </summary>
    private int CurDist;
    /// <summary>
    /// 上次阶段平均速度
    /// </summary>
    private float LastAvgSpd;
    /// <summary>
    /// 当前阶段平均速度
    /// </summary>
    private float CurAvgSpd;
    /// <summary>
    /// 上次阶段骑行时间
    /// </summary>
    private int LastCyclingTime;
    /// <summary>
    /// 当前阶段骑行时间
    /// </summary>
    private int CurCyclingTime;
    /// <summary>
    /// 当前阶段数值
    /// </summary>
    private int LapVal;

    /**
     * Average cadence and average heart rate are ints, so a fractional average is lost unless
     * rounded before the setter; the speed averages below are floats and keep fractions.
     */
    public int getLastAvgCad()
    {
        return LastAvgCad;
    }

    public void setLastAvgCad(int lastAvgCad)
    {
        LastAvgCad = lastAvgCad;
    }

    public int getCurAvgCad() {
        return CurAvgCad;
    }

    public void setCurAvgCad(int curAvgCad) {
        CurAvgCad = curAvgCad;
    }

    /**
     * CurLthr and CurMhr are floats with no Last counterpart, and nothing here checks that one
     * stays below the other.
     */
    public float getCurLthr() {
        return CurLthr;
    }

    public void setCurLthr(float curLthr) {
        CurLthr = curLthr;
    }

    public float getCurMhr() {
        return CurMhr;
    }

    public void setCurMhr(float curMhr) {
        CurMhr = curMhr;
    }

    public int getLastAvgHrm() {
        return LastAvgHrm;
    }

    public void setLastAvgHrm(int lastAvgHrm) {
        LastAvgHrm = lastAvgHrm;
    }

    public int getCurAvgHrm() {
        return CurAvgHrm;
    }

    public void setCurAvgHrm(int curAvgHrm) {
        CurAvgHrm = curAvgHrm;
    }

    /**
     * Distance and cycling time are ints in both Last and Cur form; no setter compares or
     * accumulates them.
     */
    public int getLastDist() {
        return LastDist;
    }

    public void setLastDist(int lastDist) {
        LastDist = lastDist;
    }

    public int getCurDist() {
        return CurDist;
    }

    public void setCurDist(int curDist) {
        CurDist = curDist;
    }

    public float getLastAvgSpd() {
        return LastAvgSpd;
    }

    public void setLastAvgSpd(float lastAvgSpd) {
        LastAvgSpd = lastAvgSpd;
    }

    public float getCurAvgSpd() {
        return CurAvgSpd;
    }

    public void setCurAvgSpd(float curAvgSpd) {
        CurAvgSpd = curAvgSpd;
    }

    public int getLastCyclingTime() {
        return LastCyclingTime;
    }

    public void setLastCyclingTime(int lastCyclingTime) {
        LastCyclingTime = lastCyclingTime;
    }

    public int getCurCyclingTime() {
        return CurCyclingTime;
    }

    public void setCurCyclingTime(int curCyclingTime) {
        CurCyclingTime = curCyclingTime;
    }

    /**
     * LapVal is stored as given, with no link to any other field.
     */
    public int getLapVal() {
        return LapVal;
    }

    public void setLapVal(int lapVal) {
        LapVal = lapVal;
    }
}
