/*
 * Holds one set of computed ride statistics as private fields behind plain getter and setter
 * pairs, with no calculation, validation or unit conversion of its own. Every field starts at zero
 * on a new instance, so a getter cannot tell an unset value from a real zero, and callers may fill
 * and read fields in any order.
 */
package com.cn.melnevel.bean;

public class CalculateData
{
    //单次骑行时间
    private int TravelTime;
    //骑行时间
    private int CyclingTime;
    //骑行距离
    private int CyclingDist;
    //最高海拔
    private int MaxAltitude;
    //最低海拔
    private int MinAltitude;
    //总升高度
    private int TotalLift;
    //总降高度
    private int TotalDown;
    //平均速度
    private float AvgSpd;
    //最大速度
    private float MaxSpd;
    //卡路里
    private int Calories;
    //日落时间
    private int SunsetTime;
    //日出时间
    private int SunriseTime;
    //平均心率
    private int AvgHrm;
    //最大心率
    private int MaxHrm;
    //坡度
    private float Slope;
    //上坡距离
    private int UphillDist;
    //下坡距离
    private int DownhillDist;
    //路面距离
    private int RoadDist;
    //乳酸阈心率值
    private int LthrVal;
    //最大心率值
    private int MhtVal;

    /**
     * AvgPwr through ThirtySecPwr hold whole numbers only; a fractional reading must be rounded or
     * cut by the caller before it is set.
     */
    private int AvgPwr;
    private int MaxPwr;
    private int ThreeSecPwr;
    private int ThirtySecPwr;

    /**
     * TotalDist, FinishDist and FinishTime are independent ints; nothing in this class ties
     * FinishDist to TotalDist.
     */
    private int TotalDist;
    private int FinishDist;
    private int FinishTime;

    /**
     * Each getter returns the stored field and each setter overwrites it with no range check, so
     * negative or out-of-order values, such as a MinAltitude above MaxAltitude, are kept as given.
     */
    public int getTravelTime()
    {
        return TravelTime;
    }

    public void setTravelTime(int travelTime)
    {
        TravelTime = travelTime;
    }

    public int getCyclingTime()
    {
        return CyclingTime;
    }

    public void setCyclingTime(int cyclingTime)
    {
        CyclingTime = cyclingTime;
    }

    public int getCyclingDist()
    {
        return CyclingDist;
    }

    public void setCyclingDist(int cyclingDist)
    {
        CyclingDist = cyclingDist;
    }

    public int getMaxAltitude()
    {
        return MaxAltitude;
    }

    public void setMaxAltitude(int maxAltitude)
    {
        MaxAltitude = maxAltitude;
    }

    public int getMinAltitude()
    {
        return MinAltitude;
    }

    public void setMinAltitude(int minAltitude)
    {
        MinAltitude = minAltitude;
    }

    public int getTotalLift()
    {
        return TotalLift;
    }

    public void setTotalLift(int totalLift)
    {
        TotalLift = totalLift;
    }

    public int getTotalDown()
    {
        return TotalDown;
    }

    public void setTotalDown(int totalDown)
    {
        TotalDown = totalDown;
    }

    /**
     * AvgSpd, MaxSpd and Slope are the only float fields, so they keep fractions; the other
     * statistics are int and must be converted before setting.
     */
    public float getAvgSpd()
    {
        return AvgSpd;
    }

    public void setAvgSpd(float avgSpd)
    {
        AvgSpd = avgSpd;
    }

    public float getMaxSpd()
    {
        return MaxSpd;
    }

    public void setMaxSpd(float maxSpd)
    {
        MaxSpd = maxSpd;
    }

    public int getCalories()
    {
        return Calories;
    }

    public void setCalories(int calories)
    {
        Calories = calories;
    }

    /**
     * SunsetTime and SunriseTime are stored as plain ints, with no time type or range check.
     */
    public int getSunsetTime()
    {
        return SunsetTime;
    }

    public void setSunsetTime(int sunsetTime)
    {
        SunsetTime = sunsetTime;
    }

    public int getSunriseTime()
    {
        return SunriseTime;
    }

    public void setSunriseTime(int sunriseTime)
    {
        SunriseTime = sunriseTime;
    }

    public int getAvgHrm()
    {
        return AvgHrm;
    }

    public void setAvgHrm(int avgHrm)
    {
        AvgHrm = avgHrm;
    }

    public int getMaxHrm()
    {
        return MaxHrm;
    }

    public void setMaxHrm(int maxHrm)
    {
        MaxHrm = maxHrm;
    }

    public float getSlope()
    {
        return Slope;
    }

    public void setSlope(float slope)
    {
        Slope = slope;
    }

    public int getUphillDist()
    {
        return UphillDist;
    }

    public void setUphillDist(int uphillDist)
    {
        UphillDist = uphillDist;
    }

    public int getDownhillDist()
    {
        return DownhillDist;
    }

    public void setDownhillDist(int downhillDist)
    {
        DownhillDist = downhillDist;
    }

    public int getRoadDist()
    {
        return RoadDist;
    }

    public void setRoadDist(int roadDist)
    {
        RoadDist = roadDist;
    }

    /**
     * LthrVal and MhtVal are set independently of AvgHrm and MaxHrm; no setter here updates any
     * other field.
     */
    public int getLthrVal()
    {
        return LthrVal;
    }

    public void setLthrVal(int lthrVal)
    {
        LthrVal = lthrVal;
    }

    public int getMhtVal()
    {
        return MhtVal;
    }

    public void setMhtVal(int mhtVal)
    {
        MhtVal = mhtVal;
    }

    public int getAvgPwr()
    {
        return AvgPwr;
    }

    public void setAvgPwr(int avgPwr)
    {
        AvgPwr = avgPwr;
    }

    public int getMaxPwr()
    {
        return MaxPwr;
    }

    public void setMaxPwr(int maxPwr)
    {
        MaxPwr = maxPwr;
    }

    public int getThreeSecPwr()
    {
        return ThreeSecPwr;
    }

    public void setThreeSecPwr(int threeSecPwr)
    {
        ThreeSecPwr = threeSecPwr;
    }

    public int getThirtySecPwr()
    {
        return ThirtySecPwr;
    }

    public void setThirtySecPwr(int thirtySecPwr)
    {
        ThirtySecPwr = thirtySecPwr;
    }

    public int getTotalDist()
    {
        return TotalDist;
    }

    public void setTotalDist(int totalDist)
    {
        TotalDist = totalDist;
    }

    public int getFinishDist()
    {
        return FinishDist;
    }

    public void setFinishDist(int finishDist)
    {
        FinishDist = finishDist;
    }

    /**
     * The last pair; as with all the others, reading before setFinishTime returns 0.
     */
    public int getFinishTime() {
        return FinishTime;
    }

    public void setFinishTime(int finishTime) {
        FinishTime = finishTime;
    }
}
