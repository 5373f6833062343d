/*
 * Replays a FIT file through a broadcaster whose only registered listener is a Fit2List, then
 * reports whether its error is null or empty. The other test objects created in the constructor
 * are replaced before use and never registered. After run returns, the registered Fit2List has
 * accumulated that file's record timestamps.
 */
package com.garmin.fit.test;

import com.garmin.fit.MesgBroadcaster;
import com.garmin.fit.MesgListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Fit2ListTests
{
   public MesgBroadcaster         broadcaster = new MesgBroadcaster();
   public ArrayList<Test>         tests = new ArrayList<Test>();
   
   public Fit2ListTests()
   {
      // Create global tests.
      Test test = new FileIdTest();
      test = new MesgIndexTest();
      test = new ActivityFileTimeStampTest();
      test = new RecordTest();
      
      // Add fit2.0 specific tests.
      test = new Fit2List();
      tests.add(test);
      // Fit2List implements MesgListener, so this cast succeeds.
      broadcaster.addListener((MesgListener)test); 
   }
   
   public boolean run(String fileName)
   {
      try
      {
         // Play fit2.0 file through the broadcaster.
         FileInputStream in = new FileInputStream(fileName);
         try
         {
            broadcaster.run(in);
         }
         finally
         {
            in.close();
         }
         
         // Retrieve all test results and print any errors.
         boolean pass = true;
         // Null and empty errors both pass; every non-empty error is printed before the result is
         // returned.
         for (int i=0; i<tests.size(); i++)   
         {
            String error = tests.get(i).getError();
            if(error != null)
            {
               if(error.compareTo("") != 0)
               {
                  pass = false;
                  System.err.println(error);
               }
            }
         }
         
         return pass;
      }
      catch (IOException e)
      {
         // Any IOException, including a missing file, is rethrown unchecked.
         throw new RuntimeException(e);
      }
   }
}
