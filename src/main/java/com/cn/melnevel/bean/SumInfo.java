/*
 * Holds one ride's summary statistics: totals, maxima, per-slope sums and counters, plus track
 * bounds and timing values. initSumInfo resets most fields so an instance can be reused, putting
 * numbers to 0, counters to 1 and date and time strings to null. DecreaseCounts lowers each
 * counter by one through DecreaseCount, but leaves any counter at 1 or below unchanged. Nothing
 * else in the class reads or combines the fields, so their meaning comes from the code that fills
 * them.
 */
package com.cn.melnevel.bean;

public class SumInfo
{
	//****文件基本信息
	public int FileStyle;
	public String StartDate;
	public String StartTime;
	public String EndDate;
	public String EndTime;
	public int CyclingTime;//本次骑行总时间
	public int TravelTime;
	public int CyclingDist = 0;//骑行纯距离
	public float AvgSpeed;
	public int UphillDist;
	public int DownhillDist;

	//****历史信息
	//****距离/速度    
	public float MaxSpeed; //km/h
	public float MaxSpeed_GPS;
	public float MaxSpeed_ANT;

	//****各类型最高
	public short MaxHrm;//BPM
	public short MaxPwr;
	public short MaxCad; //踏频/转速
	public short AvgHrm;
	public short AvgPwr;
	public short AvgCad;
	public float MaxAltitude;//米，最高海拔

	//****上下坡
	public float TotalLift;//上升高度
	public float TotalDown;//下降高度
	public float MinAltitude;// 最低海拔or最大掉落
	public int Altloss;// 掉落高度
	public int reserved;
	public short Slope;
	public float IntervalHrm;

	public	int	AssociatedID;
	
	//****计算用
	public int UphillCounts = 1;
	public int UphillSpdCounts = 1;
	public int UphillHrmCounts = 1;
	public int UphillCadCounts = 1;
	public int UphillPwrCounts = 1;
	public int DownhillCounts = 1;
	public int DownhillSpdCounts = 1;
	public int DownhillHrmCounts = 1;
	public int DownhillCadCounts = 1;
	public int DownhillPwrCounts = 1;
	public int TotalCounts = 1;
	public int TotalSpdCounts = 1;
	public int TotalHrmCounts = 1;
	public int TotalCadCounts = 1;
	public int TotalPwrCounts = 1;
	
	/**
	 * Track bounds are held as double, and initSumInfo sets all four to 0.
	 */
	public double MinLatitude;
	public double MinLongitude;
	public double MaxLatitude;
	public double MaxLongitude;
	
	public float TCalories;
	public int SumStartRevCount;
	
	public int FinishTime;
	public float FinishDist;
	
	/**
	 * Running totals are held as long, so they can absorb far more short-range samples than an int
	 * would before overflowing.
	 */
	public long AvgHrmSum;
	public long AvgPwrSum;
	public long UphillHrmSum;
	public long DownhillHrmSum;
  
	public long UphillPwrSum;
	public long DownhillPwrSum;
	public long UphillCadSum;
	public long DownhillCadSum;
	public long AvgCadSum;
  
  	public double UphillSpdSum;
  	public double DownhillSpdSum;
  	public double AvgSpdSum;
  	
	public int CrestHigh;
	public int CrestTime;
	public float CrestDist;
	
  	public double TempSum;
  	
	/**
	 * Puts the object back into its starting state so it can be reused. Numeric values go to 0
	 * except the counters, and the date and time strings go to null.
	 */
	public void initSumInfo()
	{

		FileStyle = 0;	    
		MaxHrm=0; //BPM
		MaxPwr=0;
		MaxCad=0; //踏频/转速

		AssociatedID    = 0;
		CyclingTime     = 0; 
		TravelTime      = 0;
		CyclingDist     = 0;
		UphillDist      = 0;
		DownhillDist    = 0;
		
		// Counters go back to 1 rather than 0, matching their declared starting values.
		UphillCounts=1;
		UphillSpdCounts=1;
		UphillHrmCounts=1;
		UphillCadCounts=1;
		UphillPwrCounts=1;
		
		DownhillCounts=1;
		DownhillSpdCounts=1;
		DownhillHrmCounts=1;
		DownhillCadCounts=1;
		DownhillPwrCounts=1;
		
		TotalCounts=1;
		TotalSpdCounts=1;
		TotalHrmCounts=1;
		TotalCadCounts=1;
		TotalPwrCounts=1;
		
		MinLatitude=0;
		MinLongitude=0;
		MaxLatitude=0;
		MaxLongitude=0;
		
		Altloss  = 0;
		reserved = 0;
		Slope    = 0;
		
		TotalLift    = 0; //上升高度
		TotalDown    = 0; //下降高度
		MaxAltitude  = 0; //最大海拔
		MinAltitude  = 0; //海拔
		MaxSpeed     = 0; //km/h
		AvgSpeed     = 0;
		MaxSpeed_ANT = 0;
		MaxSpeed_GPS = 0;
		TCalories    = 0;   //总耗卡路里
		IntervalHrm  = 0;
		FinishDist   = 0;  
		CrestDist    = 0;  
		CrestHigh    = 0;
		
		FinishTime = 0;
		CrestTime  = 0;
		
        AvgHrmSum = 0;
        AvgPwrSum = 0;
        UphillHrmSum = 0;
        DownhillHrmSum =0;
        
        UphillPwrSum = 0;
        DownhillPwrSum=0;
        UphillCadSum = 0;
        DownhillCadSum=0;
        AvgCadSum = 0;
      
      	UphillSpdSum = 0;
      	DownhillSpdSum = 0;
      	AvgSpdSum = 0;
		TempSum=0;
		
		SumStartRevCount=0;
		
		// These strings become null here, so any code that reads them before they are set again
		// must handle null.
		StartDate=null;
		StartTime=null;
		EndDate=null;
		EndTime=null;
	}
	
	// 计数大于1时减1，否则保持不变
	private static int DecreaseCount(int count)
	{
		// For example, 5 becomes 4 and 1 stays 1, while 0 or a negative value is returned
		// unchanged.
		int result = count > 1 ? count-1 : count;
		return result;
	}
	
	/**
	 * Applies DecreaseCount to all fifteen counters, five each for uphill, downhill and total,
	 * covering general, speed, heart rate, cadence and power.
	 */
	public void DecreaseCounts()
	{
		UphillCounts = DecreaseCount(UphillCounts); 
		UphillSpdCounts = DecreaseCount(UphillSpdCounts);
		UphillHrmCounts = DecreaseCount(UphillHrmCounts);
		UphillCadCounts = DecreaseCount(UphillCadCounts);	
		UphillPwrCounts = DecreaseCount(UphillPwrCounts);	
		
		DownhillCounts = DecreaseCount(DownhillCounts);
		DownhillSpdCounts = DecreaseCount(DownhillSpdCounts);
		DownhillHrmCounts = DecreaseCount(DownhillHrmCounts);
		DownhillCadCounts = DecreaseCount(DownhillCadCounts);	
		DownhillPwrCounts = DecreaseCount(DownhillPwrCounts);
		
		TotalCounts = DecreaseCount(TotalCounts);
		TotalSpdCounts = DecreaseCount(TotalSpdCounts);
		TotalHrmCounts = DecreaseCount(TotalHrmCounts);
		TotalCadCounts = DecreaseCount(TotalCadCounts);	
		TotalPwrCounts = DecreaseCount(TotalPwrCounts);
	}
}
