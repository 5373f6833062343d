/*
 * Converts one FIT activity file, named as the single command-line argument, into IGS-style text
 * lines printed to standard output. main first runs the FIT integrity check on one stream, then
 * opens the file again and lets a MesgBroadcaster feed each decoded record, lap and session
 * message to the nested Listener. Each callback fills a fresh holder object and appends one
 * comma-separated line to one of three static buffers that live for the whole run. Records add a
 * #IGSTRK and a #IGSLOG line. Laps and sessions add #IGSLAP and #IGSSUM lines to the same buffer.
 * After a successful decode the three buffers are printed in a fixed order.
 */
package com.garmin.fit.examples;

import com.cn.melnevel.bean.IgsEnvData;
import com.cn.melnevel.bean.IgsLapData;
import com.cn.melnevel.bean.IgsSumData;
import com.cn.melnevel.bean.IgsTrkData;
import com.garmin.fit.Decode;
import com.garmin.fit.Fit;
import com.garmin.fit.FitRuntimeException;
import com.garmin.fit.LapMesg;
import com.garmin.fit.LapMesgListener;
import com.garmin.fit.MesgBroadcaster;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.RecordMesgListener;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.SessionMesgListener;

import java.io.FileInputStream;
import java.io.IOException;

public class CopyOfDecodeExample {

	
	/**
	 * These buffers collect lines across every callback of a run and are never cleared. They are
	 * static so the static nested Listener can append to them directly. 1024 * 1024 is only the
	 * starting capacity of 1,048,576 characters, and a StringBuffer grows past it as needed.
	 */
	public static StringBuffer TrkSBPacket = new StringBuffer(1024 *1024);
	public static StringBuffer EnvSBPacket = new StringBuffer(1024 *1024);
	/**
	 * Both lap and session lines go into this buffer, interleaved in the order the messages
	 * arrive. The smaller starting capacity of 1024 simply grows once more text is appended.
	 */
	public static StringBuffer SumSBPacket = new StringBuffer(1024);
	
	/**
	 * Each holder is replaced by a new instance at the start of its matching callback, so no field
	 * value carries over from one message to the next. They are static fields of the outer class
	 * rather than locals.
	 */
	static private IgsSumData SumData =new IgsSumData();
	static private IgsLapData LapData =new IgsLapData();
	static private IgsEnvData EnvData =new IgsEnvData();
	static private IgsTrkData TrkData =new IgsTrkData();
	
	/**
	 * Simple example of decoding a FIT file.
	 * The decode class integrates the FIT Protocol validation as shown here.
	 */
    public static void main(String[] args) {
        // The same Decode instance serves both passes: it performs the integrity check directly
        // and is wrapped by the broadcaster for the decoding pass.
        Decode decode = new Decode();
        MesgBroadcaster mesgBroadcaster = new MesgBroadcaster(decode);
        Listener listener = new Listener();

        System.out.println("FIT Decode Example Application");

        // Anything other than exactly one argument only prints the usage line, and main ends
        // without opening a file.
        if (args.length != 1) {
            System.out.println("Usage: java -jar DecodeExample.jar <filename>");
        } else {
            // The integrity check reads from this first stream, so decoding below uses a second
            // stream opened on the same path.
            FileInputStream in;
            try {
                in = new FileInputStream(args[0]);
            } catch (IOException e) {
                // The " [1]" and " [2]" suffixes show which of the two opens failed.
                throw new RuntimeException("Error opening file " + args[0] + " [1]");
            }

            // The finally block closes the stream whether the check passes, fails or throws. A
            // failed check therefore reaches the caller as a RuntimeException only after the
            // stream is closed.
            try {
                // FIT Decoding steps:
                // 1.) Verify the file is a FIT file
                // 2.) Decode the file.
                //
                if (!decode.checkFileIntegrity(in))
                    throw new RuntimeException("FIT file integrity failed.");
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            FileInputStream in2;
            try {
                // Because this is a fresh stream, the broadcaster reads the file from its first
                // byte.
                in2 = new FileInputStream(args[0]);
            } catch (IOException e) {
                throw new RuntimeException("Error opening file " + args[0] + " [2]");
            }

            // The casts select the addListener overload for each interface. Listener implements
            // all three, so an uncast call would be ambiguous. All three registrations must happen
            // before run, or messages of that type are never delivered to the Listener.
            mesgBroadcaster.addListener((RecordMesgListener)listener);
            mesgBroadcaster.addListener((LapMesgListener)listener);
            mesgBroadcaster.addListener((SessionMesgListener)listener);
            
            try {
                // run decodes the whole stream and calls the matching onMesg for each message as
                // it is read, which is when the buffers get filled.
                mesgBroadcaster.run(in2);
            } catch (FitRuntimeException e) {
                // On a decoding error the message goes to standard error, the stream is closed,
                // and main returns without printing anything. Lines that earlier messages had
                // already appended to the buffers are discarded.
                System.err.print("Exception decoding file: ");
                System.err.println(e.getMessage());

                try {
                    in2.close();
                } catch (IOException f) {
                    throw new RuntimeException(f);
                }

                return;
            }

            try {
                in2.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            System.out.println("Decoded FIT file " + args[0] + ".");
            // Output is grouped by buffer: all track lines, then all log lines, then the lap and
            // summary lines. The relative order of records and laps in the file is not kept across
            // these groups.
            System.out.print(TrkSBPacket.toString() + EnvSBPacket + SumSBPacket);
        }
    }

    /**
     * Collects record, lap and session messages into IGS text packets.
     */
    private static class Listener implements RecordMesgListener, LapMesgListener, SessionMesgListener 
    {
    	/**
    	 * Each record message produces exactly one #IGSTRK line and one #IGSLOG line. Any value
    	 * the message lacks becomes "0", so every line keeps the same number of fields.
    	 */
    	public void onMesg(RecordMesg mesg) {
    		
    		TrkData =new IgsTrkData();
    		// The cycling status "1" and the Envbrm value "0" are the same for every record,
    		// whatever the message contains.
    		TrkData.TrkCyclingStatus ="1";
    		
    		EnvData =new IgsEnvData();
    		EnvData.Envbrm ="0";
    		
    		// A null timestamp, or one equal to Fit.UINT16_INVALID, writes "0" for date and time.
    		// Otherwise date and time in both holders receive the same toString text.
    		if( mesg.getTimestamp()==null || mesg.getTimestamp().equals(Fit.UINT16_INVALID))
    		{
    			TrkData.TrkDate="0";
    			TrkData.TrkTime="0";
    			
    			EnvData.EnvDate="0";
    			EnvData.EnvTime="0";
    		}
    		else
    		{
    			TrkData.TrkDate=mesg.getTimestamp().toString();
    			TrkData.TrkTime=mesg.getTimestamp().toString();
    			
    			EnvData.EnvDate=mesg.getTimestamp().toString();
    			EnvData.EnvTime=mesg.getTimestamp().toString();
    		}
    		
    		// Worked example: a latitude whose text is "-123456" gives TrkSorN "S" and TrkLatitude
    		// "123456". An absent latitude gives "0" with "N".
    		if(mesg.getPositionLat()==null||mesg.getPositionLat().equals(Fit.UINT16_INVALID))
    			TrkData.TrkLatitude="0";
    		else
    			TrkData.TrkLatitude=mesg.getPositionLat().toString();
    		// The letter carries the sign, as the .trk readers negate on S and W.
    		TrkData.TrkSorN=TrkData.TrkLatitude.startsWith("-")?"S":"N";
    		// replace removes every '-' in the text, not only the leading one, and it runs after
    		// the sign test so the sign letter is taken first.
    		TrkData.TrkLatitude=TrkData.TrkLatitude.replace("-","");

    		if(mesg.getPositionLong()==null||mesg.getPositionLong().equals(Fit.UINT16_INVALID))
    			TrkData.TrkLongitude="0";
    		else
    			TrkData.TrkLongitude=mesg.getPositionLong().toString();
    		// The same sign handling as latitude: negative text gives "W", and zero or positive
    		// text gives "E".
    		TrkData.TrkEorW=TrkData.TrkLongitude.startsWith("-")?"W":"E";
    		TrkData.TrkLongitude=TrkData.TrkLongitude.replace("-","");
    		
    		if(mesg.getAltitude()==null||mesg.getAltitude().equals(Fit.UINT16_INVALID))
    			TrkData.TrkAltitude="0";
    		else
    			TrkData.TrkAltitude=mesg.getAltitude().toString();
    		
    		// Heart rate, cadence, speed and temperature follow the same rule: an absent value
    		// writes "0", and otherwise the text is whatever toString of the returned value
    		// produces.
    		if(mesg.getHeartRate()==null||mesg.getHeartRate().equals(Fit.UINT16_INVALID))
    			EnvData.Envhrm="0";
    		else
    			EnvData.Envhrm=mesg.getHeartRate().toString();
    		
    		if(mesg.getCadence()==null||mesg.getCadence().equals(Fit.UINT16_INVALID))
    			EnvData.Envcad="0";
    		else
    			EnvData.Envcad=mesg.getCadence().toString();
    			
    		
    		if(mesg.getSpeed()==null || mesg.getSpeed().equals(Fit.UINT16_INVALID))
    			EnvData.Envspd="0";
    		else
    			EnvData.Envspd=mesg.getSpeed().toString();
    		
    		if(mesg.getTemperature()==null||mesg.getTemperature().equals(Fit.UINT16_INVALID))
    			EnvData.Envtmp="0";
    		else
    			EnvData.Envtmp=mesg.getTemperature().toString();

    		// Power has only a null check. When the record has no power, Envpwr keeps whatever a
    		// new IgsEnvData holds, and the guard further down replaces a null with "0".
    		if(mesg.getPower()!=null)
    			EnvData.Envpwr=mesg.getPower().toString();

    		// Line layout: #IGSTRK,date,time,lat,SorN,lon,EorW,status,alt*11 followed by CRLF.
    		// With no timestamp, position or altitude this becomes
    		// "#IGSTRK,0,0,0,N,0,E,1,0*11".
    		TrkSBPacket.append("#IGSTRK,");
    		TrkSBPacket.append(TrkData.TrkDate).append(",");
    		TrkSBPacket.append(TrkData.TrkTime).append(",");
    		
    		TrkSBPacket.append(TrkData.TrkLatitude).append(",");
    		TrkSBPacket.append(TrkData.TrkSorN).append(",");
    		
    		TrkSBPacket.append(TrkData.TrkLongitude).append(",");
    		TrkSBPacket.append(TrkData.TrkEorW).append(",");
    		
    		TrkSBPacket.append(TrkData.TrkCyclingStatus).append(",");
    		TrkSBPacket.append(TrkData.TrkAltitude).append("*11\r\n");
    		
    		
    		// Every field has already been set above, Envpwr only when the record has power.
    		// These guards matter for values the record does not supply, and keep "null" out of
    		// the line.
    		if(EnvData.Envhrm==null)
    			EnvData.Envhrm="0";

    		if(EnvData.Envcad==null)
    			EnvData.Envcad="0";

    		if(EnvData.Envspd==null)
    			EnvData.Envspd="0";

    		if(EnvData.Envtmp==null)
    			EnvData.Envtmp="0";
    		if(EnvData.Envpwr==null)
    			EnvData.Envpwr="0";
    		
    		if(EnvData.Envbrm==null)
    			EnvData.Envbrm="0";
    		
    		// With every value absent and Envpwr starting null, this line becomes
    		// "#IGSLOG,0,0,0,0,0,0,0,0*11" followed by CRLF. There are eight fields after the tag,
    		// in the order date, time, heart rate, cadence, speed, temperature, power, brm.
    		EnvSBPacket.append("#IGSLOG,");
    		EnvSBPacket.append(EnvData.EnvDate).append(",");
    		EnvSBPacket.append(EnvData.EnvTime).append(",");
    		EnvSBPacket.append(EnvData.Envhrm).append(",");
    		
    		EnvSBPacket.append(EnvData.Envcad).append(",");
    		EnvSBPacket.append(EnvData.Envspd).append(",");
    		EnvSBPacket.append(EnvData.Envtmp).append(",");
    		
    		EnvSBPacket.append(EnvData.Envpwr).append(",");
    		EnvSBPacket.append(EnvData.Envbrm).append("*11\r\n");
        }
    	
    	/**
    	 * Each lap message appends one #IGSLAP line to the buffer shared with session lines.
    	 */
    	public void onMesg(LapMesg mesg) {

    		LapData =new IgsLapData();
    		// These fourteen fields, LapCount included, are fixed at "-1" in every lap line. The
    		// message is never consulted for them.
    		LapData.LapCount ="-1";
    		LapData.Lapreserved ="-1";
    		LapData.LapTotalLift ="-1";
    		LapData.LapTotalDown ="-1";
    		LapData.LapUphillDist ="-1";
    		LapData.LapDownhillDist ="-1";
    		LapData.LapUphillSpd ="-1";
    		LapData.LapDownhillSpd ="-1";
    		LapData.LapUphillHrm ="-1";
    		LapData.LapDownhillHrm ="-1";
    		LapData.LapUphillCad ="-1";
    		LapData.LapDownhillCad ="-1";
    		LapData.LapUphillPwr ="-1";
    		LapData.LapDownhillPwr ="-1";
    		
    		// The lap end comes from the message timestamp, and the lap start from getStartTime
    		// below. Each value goes into both its date and time fields, or "0" into both when it
    		// is absent.
    		if(mesg.getTimestamp()==null||  mesg.getTimestamp().equals(Fit.UINT16_INVALID))
    		{	
    			LapData.LapEndDate="0";
    			LapData.LapEndTime="0";
    		}
    		else
    		{
    			LapData.LapEndDate=mesg.getTimestamp().toString();
    			LapData.LapEndTime=mesg.getTimestamp().toString();
    		}
    		
    		if( mesg.getStartTime()==null||  mesg.getStartTime().equals(Fit.UINT16_INVALID))
    		{
    			LapData.LapStartDate="0";	
    			LapData.LapStartTime="0";
        	
    		}
    		else
    		{
    			LapData.LapStartDate=mesg.getStartTime().toString();	
    			LapData.LapStartTime=mesg.getStartTime().toString();
    		}
    		
    		// Every metric below follows one rule: null, or equal to Fit.UINT16_INVALID, writes
    		// "0". Otherwise the text is toString of the value.
    		if( mesg.getTotalTimerTime()==null||  mesg.getTotalTimerTime().equals(Fit.UINT16_INVALID))	
    			LapData.LapCyclingTime="0";
    		else
    			LapData.LapCyclingTime=mesg.getTotalTimerTime().toString();	
    		
    		
    		if( mesg.getTotalDistance()==null||  mesg.getTotalDistance().equals(Fit.UINT16_INVALID))
    			LapData.LapCyclingDist="0";
    		else
    			LapData.LapCyclingDist=mesg.getTotalDistance().toString();
    			
    		
    		if( mesg.getTotalCalories()==null|| mesg.getTotalCalories().equals(Fit.UINT16_INVALID))
    			LapData.LapTCalories="0";
    		else
    			LapData.LapTCalories=mesg.getTotalCalories().toString();
    		
    		
    		if( mesg.getTotalFatCalories()==null|| mesg.getTotalFatCalories().equals(Fit.UINT16_INVALID))
    			LapData.LapAltloss="0";
    		else
    			LapData.LapAltloss=mesg.getTotalFatCalories().toString();
    			
    		if( mesg.getAvgSpeed()==null ||  mesg.getAvgSpeed().equals(Fit.UINT16_INVALID))
    			LapData.LapAvgSpeed="0";
    		else
    			LapData.LapAvgSpeed=mesg.getAvgSpeed().toString();
    			
    		if( mesg.getMaxSpeed()==null || mesg.getMaxSpeed().equals(Fit.UINT16_INVALID))
    			LapData.LapMaxSpeed="0";
    		else
    			LapData.LapMaxSpeed=mesg.getMaxSpeed().toString();
    			
    		if( mesg.getAvgHeartRate()==null || mesg.getAvgHeartRate().equals(Fit.UINT16_INVALID))
    			LapData.LapAvgHrm="0";
    		else 
    			LapData.LapAvgHrm=mesg.getAvgHeartRate().toString();
    		
    		if( mesg.getMaxHeartRate()==null || mesg.getMaxHeartRate().equals(Fit.UINT16_INVALID))
    			LapData.LapMaxHrm="0";
    		else
    			LapData.LapMaxHrm=mesg.getMaxHeartRate().toString();
    		
    		if( mesg.getAvgCadence()==null || mesg.getAvgCadence().equals(Fit.UINT16_INVALID))
    			LapData.LapAvgCad="0";
    		else
    			LapData.LapAvgCad=mesg.getAvgCadence().toString();
    			
    		
    		if( mesg.getMaxCadence()==null || mesg.getMaxCadence().equals(Fit.UINT16_INVALID))
    			LapData.LapMaxCad="0";
    		else
    			LapData.LapMaxCad=mesg.getMaxCadence().toString();
    		
    		
    		if( mesg.getAvgPower()==null || mesg.getAvgPower().equals(Fit.UINT16_INVALID))
    			LapData.LapAvgPwr="0";
    		else
    			LapData.LapAvgPwr=mesg.getAvgPower().toString();
    		
    		
    		if( mesg.getMaxPower()==null || mesg.getMaxPower().equals(Fit.UINT16_INVALID))
    			LapData.LapMaxPwr= "0";
    		else
    			LapData.LapMaxPwr=mesg.getMaxPower().toString();
    		
    		if( mesg.getAvgTemperature()==null ||mesg.getAvgTemperature().equals(Fit.UINT16_INVALID))
    			LapData.LapAvgTmp="0";
    		else
    			LapData.LapAvgTmp=mesg.getAvgTemperature().toString();
    		
    		// The lap line has 31 fields after the tag, in this order: count, start date and time,
    		// end date and time, max and average speed, heart rate, cadence and power, then time,
    		// distance, calories and LapAltloss, then thirteen "-1" placeholders, and finally
    		// average temperature.
    		SumSBPacket.append("#IGSLAP,");
    		SumSBPacket.append(LapData.LapCount).append(",");
    		SumSBPacket.append(LapData.LapStartDate).append(",");
    		SumSBPacket.append(LapData.LapStartTime).append(",");
    		
    		SumSBPacket.append(LapData.LapEndDate).append(",");
    		SumSBPacket.append(LapData.LapEndTime).append(",");
    		
    		SumSBPacket.append(LapData.LapMaxSpeed).append(",");
    		SumSBPacket.append(LapData.LapAvgSpeed).append(",");
    		SumSBPacket.append(LapData.LapMaxHrm).append(",");
    		SumSBPacket.append(LapData.LapAvgHrm).append(",");
    		SumSBPacket.append(LapData.LapMaxCad).append(",");
    		SumSBPacket.append(LapData.LapAvgCad).append(",");
    		SumSBPacket.append(LapData.LapMaxPwr).append(",");
    		SumSBPacket.append(LapData.LapAvgPwr).append(",");
    		
    		SumSBPacket.append(LapData.LapCyclingTime).append(",");
    		SumSBPacket.append(LapData.LapCyclingDist).append(",");
    		SumSBPacket.append(LapData.LapTCalories).append(",");
    		SumSBPacket.append(LapData.LapAltloss).append(",");
    		
    		SumSBPacket.append(LapData.Lapreserved).append(",");
    		SumSBPacket.append(LapData.LapTotalLift).append(",");
    		SumSBPacket.append(LapData.LapTotalDown).append(",");
    		SumSBPacket.append(LapData.LapUphillDist).append(",");
    		SumSBPacket.append(LapData.LapDownhillDist).append(",");
    		SumSBPacket.append(LapData.LapUphillSpd).append(",");
    		SumSBPacket.append(LapData.LapDownhillSpd).append(",");
    		SumSBPacket.append(LapData.LapUphillHrm).append(",");
    		SumSBPacket.append(LapData.LapDownhillHrm).append(",");
    		SumSBPacket.append(LapData.LapUphillCad).append(",");
    		SumSBPacket.append(LapData.LapDownhillCad).append(",");
    		SumSBPacket.append(LapData.LapUphillPwr).append(",");
    		SumSBPacket.append(LapData.LapDownhillPwr).append(",");
    		SumSBPacket.append(LapData.LapAvgTmp).append("*11\r\n");
    	}
    	
    	/**
    	 * Each session message appends one #IGSSUM line to the same buffer as the lap lines, after
    	 * any laps already received.
    	 */
    	public void onMesg(SessionMesg mesg) {
    		
    		SumData =new IgsSumData();
    		// The file style, the associated ID and every field set to "0" here are constants. The
    		// session message never changes them, so latitude bounds and the uphill and downhill
    		// values are always "0" in the summary.
    		SumData.SumFileStyle = "2";
    		SumData.SumAssociatedID ="1234";
    		SumData.SumMinLatitude ="0";
    		SumData.SumMinLongitude ="0";
    		SumData.SumMaxLatitude ="0";
    		SumData.SumMaxLongitude ="0";
    		SumData.Sumreserved ="0";
    		SumData.SumTotalLift ="0";
    		SumData.SumTotalDown ="0";
    		SumData.SumUphillDist ="0";
    		SumData.SumDownhillDist ="0";
    		SumData.SumUphillSpd ="0";
    		SumData.SumDownhillSpd ="0";
    		SumData.SumUphillHrm ="0";
    		SumData.SumDownhillHrm ="0";
    		SumData.SumUphillCad ="0";
    		SumData.SumDownhillCad ="0";
    		SumData.SumUphillPwr ="0";
    		SumData.SumDownhillPwr ="0";
    		SumData.SumCrestDist ="0"; 
    		
    		if(mesg.getMessageIndex()==null || mesg.getMessageIndex().equals(Fit.UINT16_INVALID))
    		{
    		
    		}	
    		
       		// End and start follow the lap pattern: the timestamp becomes the end and getStartTime
       		// the start. Each value is written to both its date and time fields, or "0" to both
       		// when it is absent.
       		if(mesg.getTimestamp()==null|| mesg.getTimestamp().equals(Fit.UINT16_INVALID))
    		{
    			SumData.SumEndDate="0";
    			SumData.SumEndTime="0";
    		}
    		else
    		{
    			SumData.SumEndDate=mesg.getTimestamp().toString();
    			SumData.SumEndTime=mesg.getTimestamp().toString();
    		}
    		
    		if( mesg.getStartTime()==null|| mesg.getStartTime().equals(Fit.UINT16_INVALID))
    		{
    			SumData.SumStartDate="0";
    			
    			SumData.SumStartTime="0";
    		}
    		else
    		{
    			SumData.SumStartDate=mesg.getStartTime().toString();
    			
    			SumData.SumStartTime=mesg.getStartTime().toString();
    		}
    		
    		if(mesg.getTotalTimerTime()==null||  mesg.getTotalTimerTime().equals(Fit.UINT16_INVALID))	
    			SumData.SumCyclingTime="0";
    		else
    			SumData.SumCyclingTime=mesg.getTotalTimerTime().toString();
    		
    		if( mesg.getTotalDistance()==null ||  mesg.getTotalDistance().equals(Fit.UINT16_INVALID))
    			SumData.SumCyclingDist="0";
    		else
    			SumData.SumCyclingDist=mesg.getTotalDistance().toString();	
    		
    		if(mesg.getTotalCalories()==null ||  mesg.getTotalCalories().equals(Fit.UINT16_INVALID))
    			SumData.SumTCalories="0";
    		else
    			SumData.SumTCalories=mesg.getTotalCalories().toString();
    		
    		if(mesg.getTotalFatCalories()==null ||  mesg.getTotalFatCalories().equals(Fit.UINT16_INVALID))
    			SumData.SumAltloss="0"; 
    		else
    			SumData.SumAltloss=mesg.getTotalFatCalories().toString();
    		
    		if(mesg.getAvgSpeed()==null||  mesg.getAvgSpeed().equals(Fit.UINT16_INVALID))
    			SumData.SumAvgSpeed="0";
    		else
    			SumData.SumAvgSpeed=mesg.getAvgSpeed().toString();
    		
    		if(mesg.getMaxSpeed()==null||  mesg.getMaxSpeed().equals(Fit.UINT16_INVALID))
    			SumData.SumMaxSpeed="0";
    		else
    			SumData.SumMaxSpeed=mesg.getMaxSpeed().toString();	
    		
    		if(mesg.getAvgHeartRate()==null||  mesg.getAvgHeartRate().equals(Fit.UINT16_INVALID))
    			SumData.SumAvgHrm="0";	
    		else
    			SumData.SumAvgHrm=mesg.getAvgHeartRate().toString();
    		
    		if( mesg.getMaxHeartRate()==null||  mesg.getMaxHeartRate().equals(Fit.UINT16_INVALID))
    			SumData.SumMaxHrm="0";
    		else
    			SumData.SumMaxHrm=mesg.getMaxHeartRate().toString();	
    		
    		if( mesg.getAvgCadence()==null||  mesg.getAvgCadence().equals(Fit.UINT16_INVALID))
    			SumData.SumAvgCad="0";
    		else
    			SumData.SumAvgCad=mesg.getAvgCadence().toString();
    		
    		if(mesg.getMaxCadence()==null||  mesg.getMaxCadence().equals(Fit.UINT16_INVALID))
    			SumData.SumMaxCad="0";
    		else
    			SumData.SumMaxCad=mesg.getMaxCadence().toString();
    		
    		if(mesg.getAvgPower()==null||  mesg.getAvgPower().equals(Fit.UINT16_INVALID))
    			SumData.SumAvgPwr="0";
    		else
    			SumData.SumAvgPwr=mesg.getAvgPower().toString();
    		
    		if(mesg.getMaxPower()==null||  mesg.getMaxPower().equals(Fit.UINT16_INVALID))
    			SumData.SumMaxPwr="0";
    		else
    			SumData.SumMaxPwr=mesg.getMaxPower().toString();
    		
    		// Maximum altitude is read only for the summary, and it is placed as the last field of
    		// the line.
    		if(mesg.getMaxAltitude()==null||  mesg.getMaxAltitude().equals(Fit.UINT16_INVALID))
    			SumData.SumMaxAltitude="0";
    		else
    			SumData.SumMaxAltitude=mesg.getMaxAltitude().toString();
    		
    		if(mesg.getAvgTemperature()==null||  mesg.getAvgTemperature().equals(Fit.UINT16_INVALID))
    			SumData.SumAvgTmp="0"; 
    		else
    			SumData.SumAvgTmp=mesg.getAvgTemperature().toString();
    		
    		// The summary line has 38 fields after the tag. After file style, ID, start and end
    		// come four latitude and longitude bounds, then the lap-style metrics, thirteen
    		// constant placeholders, average temperature, SumCrestDist and maximum altitude.
    		SumSBPacket.append("#IGSSUM,");
    		SumSBPacket.append(SumData.SumFileStyle).append(",");
    		SumSBPacket.append(SumData.SumAssociatedID).append(",");
    		
    		SumSBPacket.append(SumData.SumStartDate).append(",");
    		SumSBPacket.append(SumData.SumStartTime).append(",");
    		
    		SumSBPacket.append(SumData.SumEndDate).append(",");
    		SumSBPacket.append(SumData.SumEndTime).append(",");
    		
    		SumSBPacket.append(SumData.SumMinLatitude).append(",");
    		SumSBPacket.append(SumData.SumMinLongitude).append(",");
    		SumSBPacket.append(SumData.SumMaxLatitude).append(",");
    		SumSBPacket.append(SumData.SumMaxLongitude).append(",");
    		
    		SumSBPacket.append(SumData.SumMaxSpeed).append(",");
    		SumSBPacket.append(SumData.SumAvgSpeed).append(",");
    		SumSBPacket.append(SumData.SumMaxHrm).append(",");
    		SumSBPacket.append(SumData.SumAvgHrm).append(",");
    		SumSBPacket.append(SumData.SumMaxCad).append(",");
    		SumSBPacket.append(SumData.SumAvgCad).append(",");
    		SumSBPacket.append(SumData.SumMaxPwr).append(",");
    		SumSBPacket.append(SumData.SumAvgPwr).append(",");
    		
    		SumSBPacket.append(SumData.SumCyclingTime).append(",");
    		SumSBPacket.append(SumData.SumCyclingDist).append(",");
    		SumSBPacket.append(SumData.SumTCalories).append(",");
    		SumSBPacket.append(SumData.SumAltloss).append(",");
    		
    		SumSBPacket.append(SumData.Sumreserved).append(",");
    		SumSBPacket.append(SumData.SumTotalLift).append(",");
    		SumSBPacket.append(SumData.SumTotalDown).append(",");
    		SumSBPacket.append(SumData.SumUphillDist).append(",");
    		SumSBPacket.append(SumData.SumDownhillDist).append(",");
    		SumSBPacket.append(SumData.SumUphillSpd).append(",");
    		SumSBPacket.append(SumData.SumDownhillSpd).append(",");
    		SumSBPacket.append(SumData.SumUphillHrm).append(",");
    		SumSBPacket.append(SumData.SumDownhillHrm).append(",");
    		SumSBPacket.append(SumData.SumUphillCad).append(",");
    		SumSBPacket.append(SumData.SumDownhillCad).append(",");
    		SumSBPacket.append(SumData.SumUphillPwr).append(",");
    		SumSBPacket.append(SumData.SumDownhillPwr).append(",");
    		
    		SumSBPacket.append(SumData.SumAvgTmp).append(",");
    		SumSBPacket.append(SumData.SumCrestDist).append(",");
    		// Like every other line, this one ends with "*11" and CRLF, so lines from all three
    		// buffers can be split on CRLF in the printed output.
    		SumSBPacket.append(SumData.SumMaxAltitude).append("*11\r\n");
    		
    		
    	}
    }
}
