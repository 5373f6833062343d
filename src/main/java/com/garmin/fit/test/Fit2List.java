/*
 * Listens to decoded FIT messages and appends the timestamp of each "record" message to SBPacket,
 * followed by a comma, e.g. "100,101,". getError reports either a stored error or a mismatch
 * between two timer values truncated to int.
 */
package com.garmin.fit.test;

import com.garmin.fit.Field;
import com.garmin.fit.Mesg;
import com.garmin.fit.MesgListener;

public class Fit2List implements Test, MesgListener
{
   private int       fileType = 0;
   private String    szError = null;
   private float     activity_total_timer_time = -1;
   /**
    * Preallocated for about a million characters; the text always ends with a comma once any
    * timestamp is added.
    */
   public StringBuffer SBPacket = new StringBuffer(1024 * 1024);

   public Fit2List()
   {

   }
   
   public void onMesg(Mesg mesg)
   {
	   // Messages are collected only while no error is stored.
	   if(szError == null)
		{
		      // Collect the record time stamps.
		      if(mesg.getName().equalsIgnoreCase("record"))
		      {
		         Field mesgField = mesg.getField("timestamp");
		         // Records without a timestamp field are skipped instead of failing.
		         if(mesgField != null)
		         {
		        	 SBPacket.append(mesgField.getValue().toString()).append(",");
		        
		         }
		      }
		}
	}
   

   public String getError()
   {
	    float activityTime = 0;
	   
      if(szError != null)
         return szError;

      // Verify activity total timer time.
      if(activity_total_timer_time != -1)
      {
         // Both values are truncated to int before comparing, so 12.9 and 12.1 count as equal.
         if((int)activityTime != (int)activity_total_timer_time)
         {
            return "Activity" + " total timer time: " + 
                                 activity_total_timer_time + 
                                 " is not equal to sum of sessions' total timer time: " + 
                                 activityTime;
         }
      }
      
      // Null here means pass to the test runner.
      return szError;
   }

}
