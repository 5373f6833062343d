/*
 * Collects one Record per FIT "record" message, in arrival order, with timestamp, cadence,
 * distance and speed parsed from the text form of each field value. It also keeps the speed of an
 * "activity" message. getError reports a stored error or a mismatch between two truncated values.
 */
package com.garmin.fit.test;

import com.garmin.fit.Field;
import com.garmin.fit.Mesg;
import com.garmin.fit.MesgListener;

import java.util.ArrayList;

public class RecordTest implements Test, MesgListener
{
   public int    fileType = 0;
   public String szError  = null;
   public float  activity_speed  = -1;
   public ArrayList<Record> RecordList = new ArrayList<Record>();
   
   public class Record
   {
	   public Integer timestamp;
	   public Integer cadence;
	   /**
	    * Fields left at zero when the message lacks them.
	    */
	   public float distance;
	   public float speed;

      Record(Integer timest)
      {
    	  timestamp = timest;
    	  cadence = 0;
    	  distance = 0;
    	  speed = 0;
      }

      public void setCadence(int value)
      {
    	  cadence = value;
      }
      public void setDistance(Float value)
      {
    	  distance = value;
      }
      public void setSpeed(Float value)
      {
    	  speed = value;
      }
   }


   public void onMesg(Mesg mesg)
   {
	   Object[] RecordArrayList = RecordList.toArray();
	   
      if(szError != null)
         return;

      if(mesg.getName().equalsIgnoreCase("record"))
      { 
    	  // Each record must carry a timestamp whose text parses as an int; a missing field or a
    	  // value outside int range throws.
    	  int index = Integer.parseInt(mesg.getField("timestamp").getValue().toString());
    	  
    	  Record stNewRecord = new Record(index);
    	  Field stTimeField = null;
    	  
    	  stTimeField = mesg.getField("cadence");
    	  if(stTimeField != null)
    	  {
    		  // Cadence text must be an integer literal, while distance and speed go through
    		  // Float.parseFloat.
    		  stNewRecord.setCadence(Integer.parseInt(stTimeField.getValue().toString()));
    		 
    	  }
    	  stTimeField = mesg.getField("distance");
    	  if(stTimeField != null)
    	  {
    		  stNewRecord.setDistance(Float.parseFloat(stTimeField.getValue().toString()));
    	  }
    	  stTimeField = mesg.getField("speed");
    	  if(stTimeField != null)
    	  {
          
    		  stNewRecord.setSpeed(Float.parseFloat(stTimeField.getValue().toString()));
    	  }
    	  // Records are appended in the order messages arrive.
    	  RecordList.add(stNewRecord);   
      }
      else if(mesg.getName()== "activity")
      {
         Field stTimeField = mesg.getField("speed");
         if(stTimeField != null)
         {
        	 // A later activity message overwrites the earlier value.
        	 activity_speed = Float.parseFloat(stTimeField.getValue().toString());
         }
      }
      else if (RecordList.size() == 0)
      { 
    	 
      }

   }


   public String getError()
   {
       float activityTime = 0;
	   Object[] RecordArrayList = RecordList.toArray();
      // Check for global test error.
      if(szError != null)
         return szError;

      // Verify activity speed.
      if(activity_speed != -1)
      {
         // -1 means no activity speed was seen; both sides are truncated to int, so a speed of 0.7
         // counts as 0.
         if((int)activityTime != (int)activity_speed)
         {
            return "Activity" + " total timer time: " + 
                                 activity_speed + 
                                 " is not equal to sum of Records' total timer time: " + 
                                 activityTime;
         }

      }
      
      // Null means pass to the runners.
      return szError;
   }
}
