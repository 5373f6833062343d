/*
 * Builds one XML track document by reading line-based text files that share one base name, in four
 * passes: a summary file, a track file, an environment file, then the summary file again.
 * CreateXML writes the document header and then loops over input lines. For each line tagged with
 * "#IGS", one of the Get...StrValue methods copies its comma-separated fields into the shared
 * XMLDataStr record, and HandleCreateigs turns that record into SAX events on one
 * TransformerHandler. When a file ends, the ParseFcount state closes the open elements of one
 * section, opens the next section and opens the next file. Nesting stays correct only because the
 * styles run in the order 0, 4…, 2, 3…, 6, 5…, 1.
 */
package com.cn.melnevel.calculate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cn.melnevel.bean.StrData;
import com.cn.melnevel.filesave.SaveFile2SD;

import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ParseFiles2igs {
	
	/**
	 * Reopened for each of the four input passes, and closed with CloseRFile before each reopen.
	 */
	private SaveFile2SD ReadFiles = new SaveFile2SD();   //读取文件
	/**
	 * Gets the whole document text in a single write in the last pass.
	 */
	private SaveFile2SD WriteXML = new SaveFile2SD();
	/**
	 * Current input pass: 1 is the first summary read, 2 is track, 3 is environment, 4 is the
	 * second summary read. It only moves forward, at the end of each file.
	 */
	private byte ParseFcount = 1;
	/**
	 * 1 during the first summary pass and 2 during the second; summary and lap elements are only
	 * written while it is above 1.
	 */
	private byte ParseSumCount = 0;
	private String FileName;
	private String FileData;
	private String ParseData;
	/**
	 * One record shared by all row types. Each Get... method overwrites only its own fields, so a
	 * row that is too short leaves the previous values in place.
	 */
	private StrData XMLDataStr = new StrData();
	/**
	 * Holds the result of each indexOf tag test in the read loop; only the sign is used.
	 */
	private int tempPos;
	/**
	 * Index just after the first comma of a line, so 0 when the line has no comma.
	 */
	private int tempPos1;
	/**
	 * Index of the '*' that ends a line's data fields.
	 */
	private int tempPos2;
	/**
	 * 1 after a summary row and 2 after a lap row; style 5 uses it to pick the wrapper element and
	 * the summary-only children.
	 */
	private byte SumOrLap = 0;
	/**
	 * Created in CreateXML, so HandleCreateigs must not run before CreateXML has set it up.
	 */
	private TransformerHandler handler;
	/**
	 * One attribute set reused for every element, which is why it is cleared before each
	 * startElement.
	 */
	private AttributesImpl impl;
	private Message msg = new Message();
	private Context mcontext;
	private Handler Threadhandler;
	/**
	 * Base file name minus its last character, reformatted as a date. It is written both as the
	 * metadata name and as the route name.
	 */
	private String FileNameTime;
	private String EnvTime;
	private String SLStartTime;
	private String SLENDTime;
	private String TrkTime;

	/**
	 * Minimum field counts per row type. A row with fewer fields is skipped and the record keeps
	 * its earlier values.
	 */
	public static final int SUMLENGTH=38;
	public static final int TRKLENGTH=8;
	public static final int LAPLENGTH=31;
	public static final int ENVLENGTH=8;
	
	
	/**
	 * Collects the whole serialized document until the final pass writes it out.
	 */
	StringWriter stringWriter;

	/**
	 * Converts a ddmm.mmmm degrees-and-minutes value into decimal degrees. For example, 3112.5
	 * gives temp 31 and 31 + 12.5/60 = 31.208333. LatLonFlag 1 negates on "S" and 2 negates on
	 * "W". Any other flag text, including "", leaves the sign as it was.
	 */
	private String LatLonTransform(double LatLon,String Flag,byte LatLonFlag)
	{
		int temp = 0;
		// The int cast truncates toward zero, so the whole-degree part is the digits above the
		// last two before the point.
		temp = (int) (LatLon/100);
		double resultLatLon=0;
		resultLatLon=temp + (LatLon-(double)temp*100)/60.0; 
		if(1==LatLonFlag)  //Latitude
		{
			if(Flag.equals("S"))
			{
				resultLatLon = -resultLatLon;
			}
		}
		else if(2==LatLonFlag) //Longitude
		{
			if(Flag.equals("W"))
			{
				resultLatLon = -resultLatLon;
			}
		}
		
		// Example: 31.20833333 × 1000000 rounds to 31208333, which divided back gives 31.208333.
		resultLatLon=Math.round(resultLatLon*1000000)/1000000.0;   //保留小数点后6位
		return Double.toString(resultLatLon);
	}
	
	/**
	 * Track row layout: date, time, latitude and hemisphere, longitude and hemisphere, status,
	 * altitude. A non-numeric coordinate makes parseDouble throw NumberFormatException, which
	 * nothing in this class catches, so it propagates out of CreateXML.
	 */
	private void GetTrkStrValue(String[] Datas)
	{
		if(Datas.length >= TRKLENGTH)
		{
			XMLDataStr.TrkDate=Datas[0];
			XMLDataStr.TrkTime=Datas[1];
			XMLDataStr.TrkLatitude=LatLonTransform(Double.parseDouble(Datas[2]),Datas[3],(byte)1);
			XMLDataStr.TrkLongitude=LatLonTransform(Double.parseDouble(Datas[4]),Datas[5],(byte)2);
			XMLDataStr.TrkCyclingStatus=Datas[6];
			XMLDataStr.TrkAltitude=Datas[7];
		}
	}
	
	/**
	 * Environment row layout: date, time, then six sensor values. They are stored as text and
	 * written out unchanged by style 3.
	 */
	private void GetEnvStrValue(String[] Datas)
	{
		if(Datas.length >=ENVLENGTH)
		{
			XMLDataStr.EnvDate=Datas[0];
			XMLDataStr.EnvTime=Datas[1];
			XMLDataStr.Envhrm=Datas[2];
			XMLDataStr.Envcad=Datas[3];
			XMLDataStr.Envspd=Datas[4];
			XMLDataStr.Envtmp=Datas[5];
			XMLDataStr.Envpwr=Datas[6];
			XMLDataStr.Envbrm=Datas[7];
		}
	}
	
	/**
	 * Lap rows start with the lap number and carry no file style, ID or bounds, so every later
	 * index sits five places lower than in a summary row. They fill the same Sum* fields so that
	 * style 5 can write both row types.
	 */
	private void GetLapStrValue(String[] Datas)
	{
		if(Datas.length >= LAPLENGTH)
		{
			XMLDataStr.LapCount=Datas[0];
			XMLDataStr.SumStartDate=Datas[1];
			XMLDataStr.SumStartTime=Datas[2];
			XMLDataStr.SumEndDate=Datas[3];
			XMLDataStr.SumEndTime=Datas[4];
			XMLDataStr.SumMaxSpeed=Datas[5];
			XMLDataStr.SumAvgSpeed=Datas[6];
			XMLDataStr.SumMaxHrm=Datas[7];
			XMLDataStr.SumAvgHrm=Datas[8];
			XMLDataStr.SumMaxCad=Datas[9];
			XMLDataStr.SumAvgCad=Datas[10];
			XMLDataStr.SumMaxPwr=Datas[11];
			XMLDataStr.SumAvgPwr=Datas[12];
			XMLDataStr.SumCyclingTime=Datas[13];
			XMLDataStr.SumCyclingDist=Datas[14];
			XMLDataStr.SumTCalories=Datas[15];
			XMLDataStr.SumAltloss=Datas[16];
			XMLDataStr.Sumreserved=Datas[17];
			XMLDataStr.SumTotalLift=Datas[18];
			XMLDataStr.SumTotalDown=Datas[19];
			XMLDataStr.SumUphillDist=Datas[20];
			XMLDataStr.SumDownhillDist=Datas[21];
			XMLDataStr.SumUphillSpd=Datas[22];
			XMLDataStr.SumDownhillSpd=Datas[23];
			XMLDataStr.SumUphillHrm=Datas[24];
			XMLDataStr.SumDownhillHrm=Datas[25];
			XMLDataStr.SumUphillCad=Datas[26];
			XMLDataStr.SumDownhillCad=Datas[27];
			XMLDataStr.SumUphillPwr=Datas[28];
			XMLDataStr.SumDownhillPwr=Datas[29];
			XMLDataStr.SumAvgTmp=Datas[30];
		}
	}
	/**
	 * The four bounds are converted with an empty hemisphere flag, so they keep the sign of the
	 * raw number.
	 */
	private void GetSumStrValue(String[] Datas)
	{
		if(Datas.length >= SUMLENGTH)
		{
			XMLDataStr.SumFileStyle=Datas[0];
			XMLDataStr.SumAssociatedID=Datas[1];
			XMLDataStr.SumStartDate=Datas[2];
			XMLDataStr.SumStartTime=Datas[3];
			XMLDataStr.SumEndDate=Datas[4];
			XMLDataStr.SumEndTime=Datas[5];
			XMLDataStr.SumMinLatitude=LatLonTransform(Double.parseDouble(Datas[6]),"",(byte)1);
			XMLDataStr.SumMinLongitude=LatLonTransform(Double.parseDouble(Datas[7]),"",(byte)2);
			XMLDataStr.SumMaxLatitude=LatLonTransform(Double.parseDouble(Datas[8]),"",(byte)1);
			XMLDataStr.SumMaxLongitude=LatLonTransform(Double.parseDouble(Datas[9]),"",(byte)2);
			XMLDataStr.SumMaxSpeed=Datas[10];
			XMLDataStr.SumAvgSpeed=Datas[11];
			XMLDataStr.SumMaxHrm=Datas[12];
			XMLDataStr.SumAvgHrm=Datas[13];
			XMLDataStr.SumMaxCad=Datas[14];
			XMLDataStr.SumAvgCad=Datas[15];
			XMLDataStr.SumMaxPwr=Datas[16];
			XMLDataStr.SumAvgPwr=Datas[17];
			XMLDataStr.SumCyclingTime=Datas[18];
			XMLDataStr.SumCyclingDist=Datas[19];
			XMLDataStr.SumTCalories=Datas[20];
			XMLDataStr.SumAltloss=Datas[21];
			XMLDataStr.Sumreserved=Datas[22];
			XMLDataStr.SumTotalLift=Datas[23];
			XMLDataStr.SumTotalDown=Datas[24];
			XMLDataStr.SumUphillDist=Datas[25];
			XMLDataStr.SumDownhillDist=Datas[26];
			XMLDataStr.SumUphillSpd=Datas[27];
			XMLDataStr.SumDownhillSpd=Datas[28];
			XMLDataStr.SumUphillHrm=Datas[29];
			XMLDataStr.SumDownhillHrm=Datas[30];
			XMLDataStr.SumUphillCad=Datas[31];
			XMLDataStr.SumDownhillCad=Datas[32];
			XMLDataStr.SumUphillPwr=Datas[33];
			XMLDataStr.SumDownhillPwr=Datas[34];
			XMLDataStr.SumAvgTmp=Datas[35];
			XMLDataStr.SumCrestDist=Datas[36];
			XMLDataStr.SumMaxAltitude=Datas[37];
		}
	}
	
	/**
	 * Sends what=msgnum to Threadhandler. Because msg starts non-null, each call takes a new
	 * pooled message from Message.obtain() instead of resending one already queued.
	 */
	private void SnedMessage(int msgnum)
	{
		if(msg == null)
		{	msg=new Message();
		}
		else
		{
			msg=Message.obtain();
		}
		msg.what=msgnum;
		Threadhandler.sendMessage(msg);
	}
	

	/**
	 * Parses SrcDate with pattern SrcTransType in the default locale and reformats it with
	 * DesTransType. CreateXML uses it to turn yyyyMMddHHmmss text into yyyy/MM/dd HH:mm:ss.
	 * Unparsable text gives "".
	 */
	private String DateTransform(String SrcDate,String SrcTransType,String DesTransType)
	{
		Date tempdate = null;
		String temp;
		SimpleDateFormat sdf = new SimpleDateFormat(SrcTransType,Locale.getDefault());
		try {
			tempdate = sdf.parse(SrcDate);
		} catch (ParseException e) {
			e.printStackTrace();
			// an unparsable date gives the empty text
			return "";
		}
		SimpleDateFormat sdf1 = new SimpleDateFormat(DesTransType,Locale.getDefault());
		temp=sdf1.format(tempdate);
		// With this pattern, replace turns both the middle space and the trailing space into 'T'.
		// The substring then drops the trailing one and 'Z' is added, giving yyyy-MM-ddTHH:mm:ssZ.
		if(DesTransType.equals("yyyy-MM-dd HH:mm:ss "))
		{
			temp=temp.replace(' ', 'T');
			temp=temp.substring(0, temp.length()-1);
			temp=temp+'Z';
		}
		return temp;
	}
	
	/**
	 * Slices a 14-character yyyyMMddHHmmss text by fixed positions and does not check for digits.
	 * For example, YYYYMMDDhhmmss becomes YYYY-MM-DDThh:mm:ssZ for the ISO pattern, or YYYY/MM/DD
	 * hh:mm:ss for any other pattern.
	 */
	private String DateTransform(String SrcDate,String DesTransType)
	{
		StringBuffer Packet=new StringBuffer();
		try{
			if(DesTransType.equals("yyyy-MM-dd HH:mm:ss "))
			{
				Packet.append(SrcDate.substring(0, 4)).append("-").append(SrcDate.substring(4,6)).append("-")
				.append(SrcDate.substring(6, 8)).append("T").append(SrcDate.substring(8, 10)).append(":")
				.append(SrcDate.substring(10, 12)).append(":").append(SrcDate.substring(12, 14)).append("Z");
			}
			else
			{
				Packet.append(SrcDate.substring(0, 4)).append("/").append(SrcDate.substring(4,6)).append("/")
				.append(SrcDate.substring(6, 8)).append(" ").append(SrcDate.substring(8, 10)).append(":")
				.append(SrcDate.substring(10, 12)).append(":").append(SrcDate.substring(12, 14));
			}
		}
		catch(Exception e)
		{
			// Input shorter than 14 characters makes substring throw, and the catch appends a
			// fixed fallback timestamp in the requested shape.
			if(DesTransType.equals("yyyy-MM-dd HH:mm:ss "))
			{
				Packet.append("1900-01-01T00:00:00Z");
			}
			else
			{
				Packet.append("1900/01/01 00:00:00");
			}
		}
			
		
		return Packet.toString();
	}
	
	/**
	 * Writes one section of the document, chosen by HandleStyle: 0 for the header tail, route and
	 * track opening; 4 for one track point; 2 to switch to the sensor log; 3 for one log point; 6
	 * to switch to laps; 5 for one summary or lap; 1 to close the document. A SAXException is
	 * printed and skips the rest of that style's events.
	 */
	private void HandleCreateigs(int HandleStyle)
	{
		try {
			if(0==HandleStyle)
			{
				impl.clear();
				// Bounds come from the first summary pass, since style 0 runs when that pass ends.
				impl.addAttribute("", "", "minlat", "", XMLDataStr.SumMinLatitude);
				impl.addAttribute("", "", "minlon", "", XMLDataStr.SumMinLongitude);
				impl.addAttribute("", "", "maxlat", "", XMLDataStr.SumMaxLatitude);
				impl.addAttribute("", "", "maxlon", "", XMLDataStr.SumMaxLongitude);
				handler.startElement("", "", "bounds", impl);
				handler.endElement("", "", "bounds");
				
				impl.clear();
				handler.startElement("", "", "extensions", impl);
					impl.clear();
					handler.startElement("", "", "user", impl);
						impl.clear();
						handler.startElement("", "", "gender", impl);
						// The values in gender, weight, height, age and mhr are fixed text and do
						// not depend on the input.
						String txt="1";
						handler.characters(txt.toCharArray(), 0, txt.length());
						handler.endElement("", "", "gender");
						
						impl.clear();
						handler.startElement("", "", "weight", impl);
						txt="60";
						handler.characters(txt.toCharArray(), 0, txt.length());
						handler.endElement("", "", "weight");
						
						impl.clear();
						handler.startElement("", "", "height", impl);
						txt="173";
						handler.characters(txt.toCharArray(), 0, txt.length());
						handler.endElement("", "", "height");

						impl.clear();
						handler.startElement("", "", "age", impl);
						txt="25";
						handler.characters(txt.toCharArray(), 0, txt.length());
						handler.endElement("", "", "age");
						
						impl.clear();
						handler.startElement("", "", "mhr", impl);
						txt="76";
						handler.characters(txt.toCharArray(), 0, txt.length());
						handler.endElement("", "", "mhr");
						
					handler.endElement("", "", "user");
					
					impl.clear();
					impl.addAttribute("", "", "version", "", "0.0.0.0 0.0.0.0");
					handler.startElement("", "", "sys", impl);
						txt="iGS30";
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "sys");

					impl.clear();
					handler.startElement("", "", "filetype", impl);	
						// File style and ID come from fields 0 and 1 of the summary row.
						txt=XMLDataStr.SumFileStyle;
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "filetype");
					
					impl.clear();
					handler.startElement("", "", "uploadtype", impl);
						txt="1";
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "uploadtype");
					
					impl.clear();
					impl.addAttribute("", "", "subtype", "", "0");
					handler.startElement("", "", "acttype", impl);
						txt="0";
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "acttype");

					impl.clear();
					handler.startElement("", "", "refid", impl);
						txt=XMLDataStr.SumAssociatedID;
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "refid");
					
					impl.clear();
					handler.startElement("", "", "GMT", impl);
						txt="8";
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "GMT");
				handler.endElement("", "", "extensions");
			// Still in style 0: CreateXML opened metadata, so it is closed here after bounds and
			// extensions. The route and the track opening follow in the same call.
			handler.endElement("", "", "metadata");
			
			
			impl.clear();
			handler.startElement("", "", "rte", impl);
				impl.clear();
				handler.startElement("", "", "name", impl);
					// Empty if the date parse in CreateXML failed.
					txt=FileNameTime;
					handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "name");

				impl.clear();
				handler.startElement("", "", "number", impl);
					txt="0";
					handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "number");
				
				// Two rtept elements with fixed zero coordinates are written whatever the input
				// holds.
				impl.clear();
				impl.addAttribute("", "", "lat", "", "0.000000");
				impl.addAttribute("", "", "lon", "", "0.000000");
				handler.startElement("", "", "rtept", impl);
				handler.endElement("", "", "rtept");
				
				impl.clear();
				impl.addAttribute("", "", "lat", "", "0.000000");
				impl.addAttribute("", "", "lon", "", "0.000000");
				handler.startElement("", "", "rtept", impl);
				handler.endElement("", "", "rtept");
			handler.endElement("", "", "rte");
			
			
			impl.clear();
			// trk and trkseg stay open. Each style 4 call adds a trkpt inside them, and style 2
			// closes them.
			handler.startElement("", "", "trk", impl);
				impl.clear();
				handler.startElement("", "", "trkseg", impl);
			}
			else if(1==HandleStyle)
			{
				// Closes laps from style 6, extensions from style 2 and gpx from CreateXML.
				// endDocument then finishes the output into stringWriter.
				handler.endElement("", "", "laps");		
				handler.endElement("", "", "extensions");		
				handler.endElement("", "", "gpx");
				handler.endDocument();
			}
			else if(2==HandleStyle)
			{
				// The extensions opened here stay open through the log and laps sections until
				// style 1.
				handler.endElement("", "", "trkseg");
				handler.endElement("", "", "trk");
				impl.clear();
				handler.startElement("", "", "extensions", impl);
					impl.clear();
					handler.startElement("", "", "ssrlog", impl);
						impl.clear();
						handler.startElement("", "", "logseg", impl);
			}
			else if(3==HandleStyle)
			{
				impl.clear();
				// Date plus time is cut by the two-argument DateTransform, so it expects 8 date
				// characters followed by 6 time characters.
				EnvTime=DateTransform(XMLDataStr.EnvDate+XMLDataStr.EnvTime,"yyyy-MM-dd HH:mm:ss ");
				impl.addAttribute("", "", "time", "", EnvTime);
				handler.startElement("", "", "logpt", impl);
					impl.clear();
					handler.startElement("", "", "hrm", impl);
						String txt=XMLDataStr.Envhrm;
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "hrm");
					impl.clear();
					handler.startElement("", "", "cad", impl);
						txt=XMLDataStr.Envcad;
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "cad");
					impl.clear();
					handler.startElement("", "", "spd", impl);
						txt=XMLDataStr.Envspd;
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "spd");
					impl.clear();
					handler.startElement("", "", "tmp", impl);
						txt=XMLDataStr.Envtmp;
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "tmp");
					impl.clear();
					handler.startElement("", "", "pwr", impl);
						txt=XMLDataStr.Envpwr;
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "pwr");
					impl.clear();
					handler.startElement("", "", "brm", impl);
						txt=XMLDataStr.Envbrm;
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "brm");
				handler.endElement("", "", "logpt");
			}
			else if(4==HandleStyle)  //trkpt
			{
				impl.clear();
				impl.addAttribute("", "", "lat", "", XMLDataStr.TrkLatitude);
				impl.addAttribute("", "", "lon", "", XMLDataStr.TrkLongitude);
				handler.startElement("", "", "trkpt", impl);
				
					impl.clear();
					handler.startElement("", "", "ele", impl);
						String txt=XMLDataStr.TrkAltitude;
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "ele");
					
					impl.clear();
					// The time element comes after ele, and uses the same 8+6 character slicing as
					// log points.
					TrkTime=DateTransform(XMLDataStr.TrkDate+XMLDataStr.TrkTime,"yyyy-MM-dd HH:mm:ss ");
					handler.startElement("", "", "time", impl);
						handler.characters(TrkTime.toCharArray(), 0, TrkTime.length());
					handler.endElement("", "", "time");
				handler.endElement("", "", "trkpt");
			}
			else if(5==HandleStyle)   //summary 和lap 的数据结构大体相同
			{
				// Both summary and lap rows fill these date and time fields, so one pair of
				// conversions serves both wrappers.
				SLStartTime=DateTransform(XMLDataStr.SumStartDate+XMLDataStr.SumStartTime,"yyyy-MM-dd HH:mm:ss ");
				SLENDTime=DateTransform(XMLDataStr.SumEndDate+XMLDataStr.SumEndTime,"yyyy-MM-dd HH:mm:ss ");
				// CreateXML sets SumOrLap just before every style 5 call, so one of these two
				// branches always opens a wrapper on that path.
				if(1==SumOrLap)
				{
					impl.clear();
					impl.addAttribute("", "", "start", "", SLStartTime);
					impl.addAttribute("", "", "end", "", SLENDTime);
					handler.startElement("", "", "summary", impl);
				}
				else if(2==SumOrLap)
				{
					impl.clear();
					impl.addAttribute("", "", "order", "", XMLDataStr.LapCount);
					impl.addAttribute("", "", "start", "", SLStartTime);
					impl.addAttribute("", "", "end", "", SLENDTime);
					handler.startElement("", "", "lap", impl);
				}
					impl.clear();
					impl.addAttribute("", "", "max", "", XMLDataStr.SumMaxSpeed);
					impl.addAttribute("", "", "avg", "", XMLDataStr.SumAvgSpeed);
					impl.addAttribute("", "", "upavg", "", XMLDataStr.SumUphillSpd);
					impl.addAttribute("", "", "downavg", "", XMLDataStr.SumDownhillSpd);
					handler.startElement("", "", "spd", impl);
					handler.endElement("", "", "spd");
					
					impl.clear();
					impl.addAttribute("", "", "max", "", XMLDataStr.SumMaxHrm);
					impl.addAttribute("", "", "avg", "", XMLDataStr.SumAvgHrm);
					impl.addAttribute("", "", "upavg", "", XMLDataStr.SumUphillHrm);
					impl.addAttribute("", "", "downavg", "", XMLDataStr.SumDownhillHrm);
					handler.startElement("", "", "hrm", impl);
					handler.endElement("", "", "hrm");
					
					impl.clear();
					impl.addAttribute("", "", "max", "", XMLDataStr.SumMaxCad);
					impl.addAttribute("", "", "avg", "", XMLDataStr.SumAvgCad);
					impl.addAttribute("", "", "upavg", "", XMLDataStr.SumUphillCad);
					impl.addAttribute("", "", "downavg", "", XMLDataStr.SumDownhillCad);
					handler.startElement("", "", "cad", impl);
					handler.endElement("", "", "cad");
					
					impl.clear();
					impl.addAttribute("", "", "max", "", XMLDataStr.SumMaxPwr);
					impl.addAttribute("", "", "avg", "", XMLDataStr.SumAvgPwr);
					impl.addAttribute("", "", "upavg", "", XMLDataStr.SumUphillPwr);
					impl.addAttribute("", "", "downavg", "", XMLDataStr.SumDownhillPwr);
					handler.startElement("", "", "pwr", impl);
					handler.endElement("", "", "pwr");
					
					// Lap rows also fill the uphill and downhill distance fields, but only
					// summaries write them.
					if(1==SumOrLap)   //只在 summary   中有对应的节点
					{
						impl.clear();
						impl.addAttribute("", "", "upavg", "", XMLDataStr.SumUphillDist);
						impl.addAttribute("", "", "downavg", "", XMLDataStr.SumDownhillDist);
						handler.startElement("", "", "hdist", impl);
						handler.endElement("", "", "hdist");
					}
					impl.clear();
					handler.startElement("", "", "rtime", impl);
						String txt=XMLDataStr.SumCyclingTime;
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "rtime");
					
					impl.clear();
					handler.startElement("", "", "distance", impl);
						txt=XMLDataStr.SumCyclingDist;
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "distance");
					
					impl.clear();
					handler.startElement("", "", "calorie", impl);
						txt=XMLDataStr.SumTCalories;
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "calorie");
					
					impl.clear();
					handler.startElement("", "", "altloss", impl);
						txt=XMLDataStr.SumAltloss;
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "altloss");
					
					impl.clear();
					handler.startElement("", "", "altgain", impl);
						// Filled from index 22 of a summary row or index 17 of a lap row.
						txt=XMLDataStr.Sumreserved;
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "altgain");
					
					impl.clear();
					handler.startElement("", "", "totalUpHigh", impl);
						txt=XMLDataStr.SumTotalLift;
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "totalUpHigh");
					
					impl.clear();
					handler.startElement("", "", "totalDownHigh", impl);
						txt=XMLDataStr.SumTotalDown;
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "totalDownHigh");
					
					impl.clear();
					handler.startElement("", "", "avgTmp", impl);
						txt=XMLDataStr.SumAvgTmp;
						handler.characters(txt.toCharArray(), 0, txt.length());
					handler.endElement("", "", "avgTmp");
					
					// Lap rows do not fill crest distance or maximum altitude, so these stay
					// summary-only.
					if(1==SumOrLap)
					{
						impl.clear();
						handler.startElement("", "", "topDist", impl);
							txt=XMLDataStr.SumCrestDist;
							handler.characters(txt.toCharArray(), 0, txt.length());
						handler.endElement("", "", "topDist");
						
						impl.clear();
						handler.startElement("", "", "maxHigh", impl);
							txt=XMLDataStr.SumMaxAltitude;
							handler.characters(txt.toCharArray(), 0, txt.length());
						handler.endElement("", "", "maxHigh");
					}
				if(1==SumOrLap)
				{
					handler.endElement("", "", "summary");
				}
				else if(2==SumOrLap)
				{
					handler.endElement("", "", "lap");
				}
			}
			else if(6==HandleStyle)
			{
				// The laps element opened here receives every summary and lap of the second
				// summary pass.
				handler.endElement("", "", "logseg");
				handler.endElement("", "", "ssrlog");
				impl.clear();
				handler.startElement("", "", "laps", impl);
			}
			
		} catch (SAXException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Runs the whole conversion synchronously and returns only after the output file is written
	 * and closed. The counters are reset on entry, so the same object can convert another base
	 * name afterwards.
	 */
	public void CreateXML(String fileName,Context context)   //传入要导入的sum 文件名 和 活动名
	{
		mcontext=context;
		FileName=fileName;
		ParseSumCount=1;
		ParseFcount=1;
		
		// The first summary pass only fills XMLDataStr for the header tail, which style 0 writes
		// when this file ends.
		ReadFiles.OpenFile("/melnevel/Data/History/SUM", FileName+".sum",mcontext, SaveFile2SD.READDATA);  //打开sum 文件
		WriteXML.OpenFile("/melnevel/Data/History/TEMP", FileName+".igs", mcontext, SaveFile2SD.WRITEDATA);  //创建xml 文件
		
		    // A new buffer on each call, so a second conversion does not append to the first.
		    stringWriter = new StringWriter();
		 
		try {
			//使用 工厂方法Factory  SAX 类构造一个TransformerHandler 对象。这个诞生可转换对象实现了 ContentHandler 
			//将SAX事件流转换为Result 的对象使用 Transformer 对象确定最终的XML Result 。（SAX转换成XML结果流） 
			SAXTransformerFactory factory = (SAXTransformerFactory) SAXTransformerFactory .newInstance();
			handler = factory.newTransformerHandler();
			Transformer info=handler.getTransformer(); //此对象可以将任何源树作为转换 指令的输入转换为一个输出结果 
																		//Transformer 控制XML版本，编码格式 等xml格式。put输出网站编码格式给"encoding"
			info.setOutputProperty(OutputKeys.INDENT, "yes");
			info.setOutputProperty(OutputKeys.ENCODING, "utf-8");          
			info.setOutputProperty(OutputKeys.VERSION, "1.0");
			
			StreamResult result = new StreamResult(stringWriter); 
			handler.setResult(result);  //所得结果在stringWriter
			
			// startDocument must come before any element; the matching endDocument is in style 1.
			handler.startDocument();  //read start	
			impl = new AttributesImpl(); //sax 引擎回馈给客户属性标识的赋值单元

			//IGS文件的头部metadata 部分
				impl.clear(); //每创建好一个标识就释放掉相应的impl,避免下一个标识又被盖在下面。将创建的标识存在不同impl中
			    // The root attributes are added as plain names, including the xsi prefix, with no
			    // namespace URI.
			    impl.addAttribute("", "", "xmlns", "", "http://www.tracklog.example/"); //指定命名空间
			    impl.addAttribute("", "", "creator", "","Trackmaker");
			    impl.addAttribute("", "", "version", "","1.1.0.0");
			    impl.addAttribute("", "", "xmlns:xsi", "","http://www.w3.org/2001/XMLSchema-instance");
			    impl.addAttribute("", "", "xsi:schemaLocation", "","http://www.tracklog.example/ http://www.tracklog.example/igs.xsd");
			  
			    // gpx stays open until style 1 at the end of the fourth pass.
			    handler.startElement("", "", "gpx", impl); //指定一个提供给元素的属性节点标识  .关闭时调用endElement方法 结束整个元素节点
					impl.clear();
					handler.startElement("", "", "metadata", impl);
							impl.clear();
						    handler.startElement("", "", "name", impl);
						        // FileName without its last character must be yyyyMMddHHmmss text.
						        // An empty FileName makes substring throw, which the catch below
						        // prints before the loop still runs.
						        FileNameTime=FileName.substring(0,FileName.length()-1);
						        FileNameTime=DateTransform(FileNameTime,"yyyyMMddHHmmss", "yyyy/MM/dd HH:mm:ss");
						        handler.characters(FileNameTime.toCharArray(),0,FileNameTime.length());
						    handler.endElement("", "", "name");
						    
						    impl.clear();
						    handler.startElement("", "", "desc", impl);
						        String txt="iGS30";
						        handler.characters(txt.toCharArray(), 0, txt.length());
						    handler.endElement("", "", "desc");
						    
						    impl.clear();
						    handler.startElement("", "", "author", impl);
							    impl.clear();
							    handler.startElement("", "", "name", impl);
							        txt="Trackmaker";
							        handler.characters(txt.toCharArray(), 0, txt.length());
							    handler.endElement("", "", "name");
							handler.endElement("", "", "author");
					
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
		
		// Leaves only through the return in pass 4.
		while(true)   //解析从文件读来的数据，抽取有效字段，生成xml 文件
		{
			FileData=ReadFiles.ReadLData(); //读取一行文件，文件定位指针自动下移
			// A null line, or any line without "#IGS", ends the current pass even if more lines
			// follow.
			if(FileData != null && ((tempPos=FileData.indexOf("#IGS"))>-1)) //查找有效行
			{
				tempPos1=FileData.indexOf(",")+1; //第一个裸数据前面的逗号位置
				tempPos2=FileData.indexOf("*");
				// Both values are at least 0 here, so the product is positive only when a comma
				// exists and '*' is not at index 0. For example, "#IGSTRK,a,b*7F" gives 8 and 11,
				// so the data is "a,b". Tagged lines that fail this test are skipped without
				// ending the pass.
				if(tempPos1*tempPos2>0)   //两个位置都找到了
				{
					ParseData=FileData.substring(tempPos1,tempPos2);  //读取*号前面逗号之后的裸数据
					if(ParseData != null)
					{
						// split drops trailing empty strings, so a row ending in empty fields can
						// count below the minimum length and be ignored.
						String[] Datas=ParseData.split(","); //分离各个字段
				
						// The row type is found by tag text anywhere in the line, not by which
						// file is open. "#IGSSUM" is checked first.
						if((tempPos=FileData.indexOf("#IGSSUM"))>-1) //Summary Data
						{
							GetSumStrValue(Datas);
							SumOrLap=1;
							// On the first pass the summary fields are stored but no summary
							// element is written.
							if(ParseSumCount>1)  //从SUM文件里读数据，需要2次，以便读取LAP 然后是否再匹配SUM文件把Summary里的信息读出来，这次第一次读Summary无用，故需要跳过
								HandleCreateigs(5);   //处理summary
						}
						else if((tempPos=FileData.indexOf("#IGSTRK"))>-1) //轨迹数据
						{
							
							// Written at once, so track points appear in file order inside the
							// open trkseg.
							GetTrkStrValue(Datas);
							HandleCreateigs(4);
						}
						else if((tempPos=FileData.indexOf("#IGSLOG"))>-1) //环境数据
						{
							
							GetEnvStrValue(Datas);
							HandleCreateigs(3);
						}
						else if((tempPos=FileData.indexOf("#IGSLAP"))>-1) //Lap Data
						{
							// SumOrLap changes even on the first pass, but lap fields are read and
							// written only on the second pass.
							SumOrLap=2;
							if(ParseSumCount>1)
							{
								GetLapStrValue(Datas);
								HandleCreateigs(5);
							}
						}
					}
				}
			}
			else //读完文件内容或遇到无效行，结束当前文件
			{
				// Each pass closes the reader before the branch for the current pass reopens it on
				// the next file.
				ReadFiles.CloseRFile();
				if(1==ParseFcount)
				{
					HandleCreateigs(0);
					ReadFiles.OpenFile("/melnevel/Data/History/TRK", FileName+".trk",mcontext, SaveFile2SD.READDATA);  //打开TRK 文件
					ParseFcount=2;
				}
				else if(2==ParseFcount)
				{
					HandleCreateigs(2);
					ReadFiles.OpenFile("/melnevel/Data/History/ENV", FileName+".env",mcontext, SaveFile2SD.READDATA);  //打开ENV 文件
					ParseFcount=3;
				}
				else if(3==ParseFcount)
				{
					HandleCreateigs(6);   //关闭 logseg 和ssrlog xml节点，创建 laps 节点
					
					// Turns on the writing of summaries and laps for the second summary read.
					ParseSumCount=2;
					ReadFiles.OpenFile("/melnevel/Data/History/SUM", FileName+".sum",mcontext, SaveFile2SD.READDATA);  //打开sum 文件
					ParseFcount=4;
				}
				else if(4==ParseFcount)
				{
					// Closes the document, then writes the whole buffered text in one call before
					// closing the output file.
					HandleCreateigs(1);
					WriteXML.WriteData(stringWriter.toString());
					WriteXML.CloseFile();
					return;
				}
				
			}
		}
	}
}
