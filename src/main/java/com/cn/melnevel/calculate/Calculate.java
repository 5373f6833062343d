/*
 * Turns each sample held in RealtimeData into ride statistics. DeviceDataCal runs once per sample
 * and picks a speed source. It keeps a signed climb/descent counter and adds GPS or
 * wheel-revolution distance. Once RealtimeData.StartSaveF is positive, it also adds speed,
 * cadence, heart rate, altitude, calorie and temperature figures into SumInfo. Vertical speed and
 * slope are smoothed by blending with a value kept in a static ring, and climb and descent totals
 * grow through TotalHighDiff. Each call ends by copying the current height and position into the
 * Last fields, which the next call compares against.
 */
package com.cn.melnevel.calculate;

import android.content.SharedPreferences;
import android.location.Location;

import com.cn.melnevel.bean.RealtimeData;
import com.cn.melnevel.bean.SumInfo;

/**
 * Per-sample ride statistics, read from RealtimeData and accumulated into SumInfo. All working
 * state is static, so it is shared by every instance; initCalculate clears it when a ride starts.
 */
public  class   Calculate
{
	/**
	 * Read only for its "Weight" entry, which is parsed on every saving sample to work out
	 * calories.
	 */
	private android.content.SharedPreferences User_Msg;
	/**
	 * This field shares its type's name, so each SumInfo.X in this class resolves through this
	 * instance, not through the type.
	 */
	private SumInfo SumInfo;
	
	
	public Calculate(SumInfo tSumInfo,android.content.SharedPreferences tUser_Msg)
	{
		User_Msg = tUser_Msg;
		SumInfo = tSumInfo;
	}
	//垂直速度计算
	private static float [] VerSpdBuf ={0,0,0,0,0};//内部缓存
	/**
	 * Advanced before each write, so the next call's blend reads the slot written last.
	 */
	private static byte   curP=0;
	/**
	 * Takes the height change over 3 and drops it when small or against the sign of MotionState,
	 * then blends it 0.8/0.2 with the last stored value and scales the result by 3600. For
	 * example, LastHigh 100 and CurHigh 103 while climbing give 1.0. Blended with a stored 0, this
	 * is 0.2, which is kept in the ring and returned as 720.
	 */
	private float VerSpeedCalibration(byte src,float LastHigh,float CurHigh,byte clr)
	{
		float VerSpeed;
		if(1 == clr)
		{
			for(int j=0;j<5;j++)
			{
				VerSpdBuf[j]=0;
			}
		}
		
		if(Math.abs(CurHigh-LastHigh) < 0.2)//高度变化小于0.2
		{			
			VerSpeed=0;
			
		}
		else
		{
			VerSpeed = (CurHigh-LastHigh)/3;
		}
		
		if(RealtimeData.MotionState >0)//上摇杠 		
		{
			if(VerSpeed < 0.1)//上穿速度小于0.1
			{
				VerSpeed = 0;
			}
		}
		else if(RealtimeData.MotionState<0)//下摇杠状态
		{
			if(VerSpeed > 0.1)//垂直速度大于0.1
			{
				VerSpeed = 0;
			}
		}
		
		// A result under 0.1 also clears the ring, so smoothing restarts from zero after a level
		// stretch.
		if(Math.abs(VerSpeed) <0.1 )
		{
			VerSpeed = 0;
			for(int j=0;j<5;j++)
			{
				VerSpdBuf[j]=0;
			}
		}
		else
		{
			VerSpeed=((1.0f*VerSpdBuf[curP])*0.8f)+VerSpeed*0.20f;
		}
		
		curP++;
		if(curP>=5) 
		{
			curP=0;
		}
		VerSpdBuf[curP]=(VerSpeed);
		VerSpeed = 3600*VerSpeed;
		return (VerSpeed);
	}
	//坡度计算
	private static float [] SlopeBuf ={0,0,0,0,0};//内部缓存
	private static byte   SlopecurP=0;
	/**
	 * Returns 100 × rise / Speed, blended 0.3 with 0.7 of the last stored slope. For example, a
	 * rise of 3 gives 1.0, and at Speed 5 that is a slope of 20. Blended with a stored 0, the
	 * result is 6.
	 */
	private short SlopCalibration(byte src,float LastHigh,float CurHigh,float Speed,byte clr)
	{
		float Slope;
		float VerSpeed;
		if(1 == clr)
		{
			for(int j=0;j<5;j++)
			{
				SlopeBuf[j]=0;
			}
		}
		
		// The 0.2 test uses the RealtimeData heights rather than the parameters; DeviceDataCal
		// passes those same heights.
		if((RealtimeData.CurHigh-RealtimeData.LastHigh)>0)
		{
			VerSpeed = RealtimeData.CurHigh-RealtimeData.LastHigh;
		}
		else
		{
			VerSpeed = RealtimeData.LastHigh-RealtimeData.CurHigh;
		}
		
		if(VerSpeed < 0.2)//高度变化小于0.2
		{			
			Slope=0;
			VerSpeed=0;
			
		}
		else
		{
			VerSpeed = (CurHigh-LastHigh)/3;
			// A standing bike has no slope to give.
			Slope = Speed > 0 ? 100*VerSpeed/(1.0f*Speed) : 0;
		}
		
		if(RealtimeData.MotionState >0)//上摇杠 		
		{
			if(VerSpeed < 0.1)//上穿速度小于0.1
			{
			}
		}
		else if(RealtimeData.MotionState<0)//下摇杠状态
		{
			if(VerSpeed > 0.1)//垂直速度大于0.1
			{
			}
		}
		
		// When clr is 1 the ring was just zeroed, so the value stored here is 0.3 × this sample's
		// slope, and the next blend starts from it.
		Slope=((1.0f*SlopeBuf[SlopecurP])*0.7f)+Slope*0.3f;
		
		SlopecurP++;
		if(SlopecurP>=5) 
		{
			SlopecurP=0;
		}
		SlopeBuf[SlopecurP]=(Slope);
		// Conversion to short truncates toward zero, so 6.9 becomes 6.
		return (new Float(Slope).shortValue());
	}
		
	private static float RefPoint = 0;
	//爬升、下降的高度差
	private static byte  HighStatus = 0;
	/**
	 * Books the move from RefPoint to CurHigh as lift or descent, then moves RefPoint up to
	 * CurHigh. For example, RefPoint 100 and CurHigh 101.6 add 1.6 to TotalLift. An unchanged
	 * height adds 0 to TotalDown.
	 */
	private void TotalHighDiff()
	{
		if(RefPoint < RealtimeData.CurHigh)
		{
			SumInfo.TotalLift=SumInfo.TotalLift+(RealtimeData.CurHigh-RefPoint);//累积上升
		}
		else
		{
			SumInfo.TotalDown=SumInfo.TotalDown+(RefPoint -RealtimeData.CurHigh);//累积下降
		}		
		RefPoint = RealtimeData.CurHigh;
	}
	
	/**
	 * Collapses the saturating MotionState counter to its sign: 1 for climbing, -1 for descending,
	 * 0 for level.
	 */
	private byte GET_MOTIONSTATE()
	{
		byte State;
		if (RealtimeData.MotionState <0 )
		{
			State = -1;
		}
		else if(RealtimeData.MotionState>0)
		{
			State = 1;
		}
		else 
		{
			State = 0;
		}
		return (State);
	}
	
	//根据当前经纬度更新最小/最大经纬度
	private void GetGPSMValue()
	{
		// A bound within 0.01 of zero counts as unset and is seeded from the current position, so
		// a real bound that close to zero is re-seeded on every call. After seeding, the four
		// tests below only widen the bounds.
		if ( 0.01 > Math.abs(SumInfo.MinLatitude))
		{
			SumInfo.MinLatitude = RealtimeData.Latitude;
		}
		if ( 0.01 > Math.abs(SumInfo.MaxLatitude))
		{
			SumInfo.MaxLatitude = RealtimeData.Latitude;
		}
		if ( 0.01 > Math.abs(SumInfo.MinLongitude))
		{
			SumInfo.MinLongitude = RealtimeData.Longitude;
		}
		if ( 0.01 > Math.abs(SumInfo.MaxLongitude))
		{
			SumInfo.MaxLongitude = RealtimeData.Longitude;
		}
		if(SumInfo.MinLatitude > RealtimeData.Latitude )
		{
			SumInfo.MinLatitude = RealtimeData.Latitude;
		}
		if(SumInfo.MaxLatitude < RealtimeData.Latitude )
		{
			SumInfo.MaxLatitude = RealtimeData.Latitude;
		}
		if(SumInfo.MinLongitude > RealtimeData.Longitude )
		{
			SumInfo.MinLongitude = RealtimeData.Longitude;
		}
		if(SumInfo.MaxLongitude < RealtimeData.Longitude )
		{
			SumInfo.MaxLongitude = RealtimeData.Longitude;
		}
	}
	
	/**
	 * Location.distanceBetween writes the distance in metres into element 0.
	 */
	private static float [] distResults ={0,0,0};
	private static float		sumCyclingDistOffset =0;
	private static float		sumCyclingDist =0;//骑行距离
	
	private static float lapCyclingDist;//使用GPS距离来累加的
	private static float lapCyclingDistOffset;
	private static float lapDownhillDist;
	private static float lapUphillDist;
	private static float sumUphillDist;
	private static float sumDownhillDist;
	private static int Circumference=2040;	
	/** Clears the running totals, the height baseline and the last position of an earlier ride. */
	public void initCalculate()
	{
		sumCyclingDistOffset = sumCyclingDist = lapCyclingDist = lapCyclingDistOffset = 0;
		lapDownhillDist = lapUphillDist = sumUphillDist = sumDownhillDist = 0;
		RefPoint = 0;
		HighStatus = 0;
		RealtimeData.Latitude = RealtimeData.LastLatitude = RealtimeData.Longitude = RealtimeData.LastLongitude = 0;
		RealtimeData.Altitude = RealtimeData.LastHigh = 0;
		RealtimeData.Time = null;
	}
	/**
	 * Reads the fields of RealtimeData for one sample and must run after they are filled. It
	 * updates MotionState, distance, the SumInfo totals, climb/descent, vertical speed and slope,
	 * then stores this sample as the last one. initCalculate clears the shared state between
	 * rides.
	 */
	public  void     DeviceDataCal()
	{
		float G;
		byte MotionState;
		float Distance=0;
		/**需要在这里 更新当前高度，所有数据都存在采样以后的数据单元里**/
		RealtimeData.CurHigh = RealtimeData.Altitude;
		
		// Until saving starts, the start revolution count and the height reference follow the live
		// values. This means the climb tracking below books nothing, and GPS is forced as the
		// speed source.
		if(RealtimeData.StartSaveF == 0)//未开始保存时记录起始值
		{
			SumInfo.SumStartRevCount = RealtimeData.SpeedRevCountCur;
			RealtimeData.SpdSrc = 0;
			RefPoint = RealtimeData.CurHigh;
			HighStatus = 0;
		}
		// A RefPoint within 0.01 of zero is unset, as LastHigh below: the ride's first sample
		// with a height seeds it, so the start altitude is not booked as climb.
		if(Math.abs(RefPoint) < 0.01f)
		{
			RefPoint = RealtimeData.CurHigh;
		}
			
		
		SumInfo.TotalCounts += 1;//总采样计数+1
		SumInfo.TravelTime +=1;
		if( 0 < RealtimeData.StartSaveF )//已开始保存数据
		{			
			if(RealtimeData.SpdSrc == 0)
			{
				RealtimeData.DeviceSpeed =  RealtimeData.GPSCurSpd;
			}
			else 
			{
				RealtimeData.DeviceSpeed =  RealtimeData.PeriphCurSpd;
			}
		}
		else
		{
			// Before saving, the peripheral speed is preferred once it reaches 0.36, and GPS speed
			// is used otherwise.
			if ( RealtimeData.PeriphCurSpd < 0.35999998F )//0.36m/s,约1.3km/h
			{
				RealtimeData.DeviceSpeed =  RealtimeData.GPSCurSpd;
			}
			else
			{
				RealtimeData.DeviceSpeed =  RealtimeData.PeriphCurSpd;
			}
		}
		
		if(RealtimeData.DeviceSpeed > 0.35999998F)//0.36m/s,约1.3km/h
		{
			RealtimeData.BicycleState = 1;
		}
		else
		{
			RealtimeData.BicycleState = 0;
		}
		
		if(Math.abs(RealtimeData.LastHigh) <0.01f)
		{
			RealtimeData.LastHigh = RealtimeData.CurHigh;
		}
		// MotionState moves one step toward climbing or descending per sample with a height change
		// over 0.2, capped at ±MOTIONVALUE_MAX. Otherwise it decays one step toward 0.
		if(1 == RealtimeData.BicycleState)//单车在运动
		{
			if ((RealtimeData.CurHigh - RealtimeData.LastHigh) > 0.2)//高度变化
			{
				RealtimeData.MotionState += 1;
				if(RealtimeData.MotionState >RealtimeData.MOTIONVALUE_MAX)
				{
					RealtimeData.MotionState = RealtimeData.MOTIONVALUE_MAX;
				}
			}
			else if(( RealtimeData.LastHigh - RealtimeData.CurHigh) > 0.2)//高度变化
			{
				RealtimeData.MotionState -= 1;
				if(RealtimeData.MotionState < -RealtimeData.MOTIONVALUE_MAX)
				{
					RealtimeData.MotionState = -RealtimeData.MOTIONVALUE_MAX;
				}
			}
			else
			{
				if ( RealtimeData.MotionState > 0 )
				{
					RealtimeData.MotionState--;
				}
				else if(RealtimeData.MotionState < 0)
				{
					RealtimeData.MotionState++;
				}
			}
			
			// Once set to 3 by a stopped saving sample, this skips GPS distance for the next 3
			// moving samples.
			if(RealtimeData.GPSPosAbnorFlag > 0)
			{
				RealtimeData.GPSPosAbnorFlag--;
				Distance = 0;
			}			
			else
			{
				// latitude changed and both points are valid
				if ( ( Double.compare(RealtimeData.Latitude, RealtimeData.LastLatitude ) != 0 ) &&
						( 0.0001 < Math.abs(RealtimeData.Latitude) ) &&
						( 0.0001 < Math.abs(RealtimeData.LastLatitude) ) )
				{
					// CyclingDist is the truncated sum of GPS distance plus its offset.
					Location.distanceBetween(RealtimeData.Latitude, RealtimeData.Longitude, RealtimeData.LastLatitude , RealtimeData.LastLongitude , distResults);
					Distance = distResults[0];
					
					sumCyclingDist = sumCyclingDist+Distance;
					SumInfo.CyclingDist = new Float(sumCyclingDist+sumCyclingDistOffset).intValue();
				}
			}
		}
		else
		{
			if ( RealtimeData.MotionState > 0 )
			{
				RealtimeData.MotionState--;
			}
			else if(RealtimeData.MotionState < 0)
			{
				RealtimeData.MotionState++;
			}
		}
	    
		
		MotionState = GET_MOTIONSTATE();
		
		if( RealtimeData.StartSaveF > 0)
		{
			GetGPSMValue();//更新经纬度范围
			if( ( 0 == SumInfo.SumStartRevCount ) && ( RealtimeData.SpeedRevCountCur > 0 ))
			{
				SumInfo.SumStartRevCount = RealtimeData.SpeedRevCountCur;
			}
			
			if(RealtimeData.PeriphCurCad > SumInfo.MaxCad)//最大踏频
			{
				SumInfo.MaxCad = RealtimeData.PeriphCurCad;
			}
			
			// While no cadence reaches CAD_MIN, the sum is held at 0 and the count at 1, so
			// averages stay 0 and a divisor is never 0. The heart-rate and speed totals below
			// follow the same rule.
			if ( SumInfo.MaxCad < RealtimeData.CAD_MIN )
			{
				SumInfo.AvgCadSum = 0;
				SumInfo.TotalCadCounts = 1;
				
			}
			else
			{
				if( RealtimeData.PeriphCurCad > RealtimeData.CAD_MIN)
				{
					SumInfo.TotalCadCounts += 1;
					SumInfo.AvgCadSum = SumInfo.AvgCadSum + RealtimeData.PeriphCurCad;
				}
			}
			
			if(RealtimeData.PeriphCurInsHrm > SumInfo.MaxHrm)//最大心率
			{
				SumInfo.MaxHrm = RealtimeData.PeriphCurInsHrm;
			}
			
			if ( SumInfo.MaxHrm < RealtimeData.HRM_MIN )
			{
				SumInfo.AvgHrmSum = 0;
				SumInfo.TotalHrmCounts = 1;
				
			}
			else
			{
				if(RealtimeData.PeriphCurInsHrm > RealtimeData.HRM_MIN )
				{
					SumInfo.TotalHrmCounts += 1;
					SumInfo.AvgHrmSum = SumInfo.AvgHrmSum + RealtimeData.PeriphCurInsHrm;
				}
			}
			
			if( RealtimeData.PeriphCurSpd > SumInfo.MaxSpeed_ANT)
			{
				SumInfo.MaxSpeed_ANT = RealtimeData.PeriphCurSpd;
			}
			
			if( RealtimeData.GPSCurSpd > SumInfo.MaxSpeed_GPS)
			{
				SumInfo.MaxSpeed_GPS = RealtimeData.GPSCurSpd;
			}
			
			if(1 == RealtimeData.SpdSrc)
			{
				SumInfo.MaxSpeed = SumInfo.MaxSpeed_ANT;
			}	
			else
			{
				SumInfo.MaxSpeed = SumInfo.MaxSpeed_GPS;
			}
			
			if(SumInfo.MaxSpeed < 0.35999998F)
			{
				SumInfo.AvgSpdSum = 0;	
				SumInfo.TotalSpdCounts = 1;
			}
			else
			{
				if(1 == RealtimeData.BicycleState)
				{
					SumInfo.TotalSpdCounts = SumInfo.TotalSpdCounts+1;
					SumInfo.AvgSpdSum +=  RealtimeData.DeviceSpeed;						
				}
			}
			
			if( RealtimeData.CurHigh > SumInfo.MaxAltitude)
			{
				SumInfo.MaxAltitude = RealtimeData.CurHigh;
			}
			// MinAltitude 0 counts as unset and takes the current height.
			if( (RealtimeData.CurHigh < SumInfo.MinAltitude) || ( SumInfo.MinAltitude == 0))
			{
				SumInfo.MinAltitude = RealtimeData.CurHigh;
			}
			
			float mmData = 0;
			if(1 == RealtimeData.BicycleState)//单车在运动
			{
				
				if ( RealtimeData.SpdSrc == 0 )
				{
					lapCyclingDist = lapCyclingDist+Distance;
				}
				else
				{
					// This uses revolutions since the start count multiplied by Circumference and
					// divided by 1000. For example, 500 revolutions give 500 × 2040 / 1000 = 1020.
					// It overwrites any GPS distance added to sumCyclingDist above.
					sumCyclingDist = (RealtimeData.SpeedRevCountNum*65535+RealtimeData.SpeedRevCountCur-SumInfo.SumStartRevCount)*Circumference/1000;
				}
				
				if ( 1 == MotionState) //上摇杠
				{
					SumInfo.UphillCounts += 1;
					SumInfo.UphillSpdCounts += 1;
					SumInfo.UphillSpdSum = SumInfo.UphillSpdSum + RealtimeData.DeviceSpeed;
					
					if(RealtimeData.PeriphCurInsHrm > RealtimeData.HRM_MIN)
					{
						SumInfo.UphillHrmCounts += 1;
						SumInfo.UphillHrmSum = SumInfo.UphillHrmSum + RealtimeData.PeriphCurInsHrm;
					}
					
					if( RealtimeData.PeriphCurCad > RealtimeData.CAD_MIN)
					{
						SumInfo.UphillCadCounts += 1;
						SumInfo.UphillCadSum = SumInfo.UphillCadSum + RealtimeData.PeriphCurCad;
					}
					
					if ( RealtimeData.SpdSrc == 0 )
					{
						lapUphillDist = lapUphillDist+Distance;
						sumUphillDist = sumUphillDist+Distance;
					}
					else
					{
						// With a wheel sensor, each climbing sample adds DeviceSpeed in place of a
						// measured distance.
						lapUphillDist = lapUphillDist+1.0f*RealtimeData.DeviceSpeed;
						sumUphillDist = sumUphillDist+1.0f*RealtimeData.DeviceSpeed;
					}
					SumInfo.UphillDist = (int)sumUphillDist;
					
					// mmData is the calorie factor for this sample. Climbing uses 8.83 below 2.78
					// and 15.6 above that, descending uses 1.614, and level riding rises in speed
					// bands from 4 to 11.9.
					if( RealtimeData.DeviceSpeed < 2.78f)
					{
						mmData = (float) 8.83;
					}
					else if( RealtimeData.DeviceSpeed < 4.17f)
					{
						mmData = (float) 15.6;
					}
					else
					{
						mmData = (float) 15.6;
					}
				}
				else if ( -1 == MotionState ) //下摇杠
				{
					SumInfo.DownhillCounts += 1;
					SumInfo.DownhillSpdCounts += 1;
					SumInfo.DownhillSpdSum = SumInfo.DownhillSpdSum + RealtimeData.DeviceSpeed;
					
					if(RealtimeData.PeriphCurInsHrm > RealtimeData.HRM_MIN)
					{
						SumInfo.DownhillHrmCounts += 1;
						SumInfo.DownhillHrmSum = SumInfo.DownhillHrmSum + RealtimeData.PeriphCurInsHrm;
					}
					
					if( RealtimeData.PeriphCurCad > RealtimeData.CAD_MIN)
					{
						SumInfo.DownhillCadCounts += 1;
						SumInfo.DownhillCadSum = SumInfo.DownhillCadSum+RealtimeData.PeriphCurCad;
					}
					
					if ( RealtimeData.SpdSrc == 0 )
					{
						lapDownhillDist = lapDownhillDist+Distance;
						sumDownhillDist = sumDownhillDist+Distance;
					}
					else
					{
						lapDownhillDist = lapDownhillDist+1.0f*RealtimeData.DeviceSpeed;
						sumDownhillDist = sumDownhillDist+1.0f*RealtimeData.DeviceSpeed;
					}
					SumInfo.DownhillDist = (int)sumDownhillDist;
					mmData = (float) 1.614;
				}
				else
				{
					if( RealtimeData.DeviceSpeed < 4.45f)
					{
						mmData = 4;
					}
					else if( RealtimeData.DeviceSpeed < 5.30f)
					{
						mmData = (float) 5.9;
					}
					else if( RealtimeData.DeviceSpeed < 6.23f)
					{
						mmData = (float) 7.8;
					}
					else if( RealtimeData.DeviceSpeed < 7.09f)
					{
						mmData = 10;
					}
					else if( RealtimeData.DeviceSpeed < 8.48f)
					{
						mmData = 11.9f;
					}
					else
					{
						mmData = (float) 11.9;
					}
				}
				// TotalSpdCounts starts from 1, so 10 counted moving samples give a count of 11
				// and a CyclingTime of 10.
				SumInfo.CyclingTime = (SumInfo.TotalSpdCounts-1)*1;//骑行时间
			}
			else
			{
				mmData =  0;
				// A stopped saving sample adds no calories.
				RealtimeData.GPSPosAbnorFlag = 3;
			}
			
			// Calories per call are Weight × mmData / 3600. For example, 70 × 4 / 3600 ≈ 0.078, so
			// 3600 calls add Weight × mmData. A missing or non-numeric "Weight" counts as 0.
			float Weight = 0;
			try {
				Weight = Float.parseFloat(User_Msg.getString("Weight", ""));
			} catch (NumberFormatException e) {
			}
			G = ( Weight * 1 * mmData ) / 3600.0f;
			SumInfo.TCalories += G;//累计卡路里
			
			SumInfo.TempSum += RealtimeData.CurTemp;
			SumInfo.CrestDist = 0;
		}

		// HighStatus 0 waits until the height leaves RefPoint by more than 2 downward or 1.5
		// upward. Then it picks a direction and books the change, so smaller wobbles are not
		// counted. For example, going from 100 to 101.6 sets HighStatus to 1 and adds 1.6 to
		// TotalLift.
		if(HighStatus == 0)//记录参考高度
		{
			if( (RefPoint - RealtimeData.CurHigh) > 2)
			{
				HighStatus = -1;//下降沿
			}
			else if( ( RealtimeData.CurHigh - RefPoint ) > 1.5)//上升沿
			{
				HighStatus = 1;
			}
			if(HighStatus !=  0)
			{
				TotalHighDiff();
			}
		}
		else
		{
			// Each further step of over 0.2 in the same direction strengthens the state up to ±3,
			// and any other sample weakens it by one. Three steps without movement therefore
			// return it to 0.
			if(HighStatus < 0)//已经处于下降状态
			{
				if(( RealtimeData.LastHigh - RealtimeData.CurHigh) > 0.2 )//继续下降
				{
					if(HighStatus < -2)//连续3次有效
					{
						HighStatus = -3;
					}
					else
					{
						HighStatus--;
					}
				}
				else
				{
					HighStatus ++ ;
				}
			}
			else if ( HighStatus > 0 ) //上升状态
			{
				if(( RealtimeData.CurHigh - RealtimeData.LastHigh) > 0.2 )
				{
					if(HighStatus > 2 )//连续3次有效
					{
						HighStatus = 3;
					}
					else
					{
						HighStatus++;
					}
				}
				else
				{
					HighStatus --;
				}
			}
			// While a direction is held, any drift of more than 0.3 from RefPoint is booked, in
			// either direction.
			if( 0 != HighStatus )//处于记录状态
			{
				if ( Math.abs ( RefPoint - RealtimeData.CurHigh ) > 0.3 )
				{
					TotalHighDiff();
				}
			}
		}
		
		RealtimeData.VerSpeed = VerSpeedCalibration(RealtimeData.SpdSrc,
				RealtimeData.LastHigh,RealtimeData.CurHigh,(byte)0);
		
		// On level ground the slope is reported as 0 and its ring is cleared, so a new climb or
		// descent starts smoothing afresh.
		if (0 == MotionState)
		{
			SumInfo.Slope = 0;
			SlopCalibration(RealtimeData.SpdSrc,RealtimeData.LastHigh,RealtimeData.CurHigh,RealtimeData.DeviceSpeed,(byte)1);
		}
		else
		{
			SumInfo.Slope = SlopCalibration(RealtimeData.SpdSrc,
					RealtimeData.LastHigh,RealtimeData.CurHigh,RealtimeData.DeviceSpeed,(byte)0);
		}
		// This must come last: every comparison above uses these fields as the previous sample,
		// and updating them earlier would make each change zero.
		RealtimeData.LastHigh= RealtimeData.CurHigh;
		RealtimeData.LastLatitude = RealtimeData.Latitude;
		RealtimeData.LastLongitude = RealtimeData.Longitude;
	}
}
