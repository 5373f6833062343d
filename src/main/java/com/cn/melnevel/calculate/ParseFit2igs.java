/*
 * Converts one recorded ride, stored as several comma-separated text files that share a base name,
 * into one XML track document written to a temporary file. CreateXML runs a single loop that reads
 * lines from one source file at a time. Each line carrying an "#IGS" marker has the text between
 * its first comma and its asterisk split into fields, which are copied into one of four bean
 * holders. HandleCreateigs then writes the matching SAX elements into an in-memory StringWriter.
 * When a file runs out, ParseFcount moves on to the next source: summary, track, environment log,
 * then the summary again. Each switch also closes and opens XML elements so that the nesting stays
 * balanced, and the finished text is written to disk only after the last step.
 */
package com.cn.melnevel.calculate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cn.melnevel.bean.IgsEnvData;
import com.cn.melnevel.bean.IgsLapData;
import com.cn.melnevel.bean.IgsSumData;
import com.cn.melnevel.bean.IgsTrkData;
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

/**
 * All parse state lives in instance fields and is shared by every method, so an instance must run
 * only one conversion at a time. CreateXML resets the counters, but it does not reset the bean
 * holders, which keep their values from earlier lines.
 */
public class ParseFit2igs {
	//得到源文件的数据  
	private SaveFile2SD ReadFiles=new SaveFile2SD();  
	/**
	 * Output file, opened for writing when CreateXML starts. It receives the whole document in a
	 * single write at the very end.
	 */
	private SaveFile2SD WriteXML=new SaveFile2SD(); 
	private Context mcontext;
	/**
	 * Stage of the source-file sequence: 1 is the first summary pass, 2 is track, 3 is environment
	 * log, 4 is the second summary pass. The end-of-file branch in CreateXML advances it.
	 */
	private byte ParseFcount=1;
	private String FileData;
	/**
	 * tempPos holds marker positions. tempPos1 is the index just after the first comma and
	 * tempPos2 is the index of the asterisk that bounds the field list.
	 */
	private int tempPos;
	private int tempPos1;
	private int tempPos2;
	private String ParseData;
	/**
	 * Formatted start time taken from the file name. It is written both as the metadata name and
	 * as the route name.
	 */
	private String FileNameTime;
	/**
	 * Minimum field counts per record type. A line with fewer fields leaves its holder unchanged,
	 * so the previous line's values are emitted again.
	 */
	public static final int SUMLENGTH=38;
	public static final int LAPLENGTH=31;
	public static final int ENVLENGTH=8;
	public static final int TRKLENGTH=8;
	private IgsSumData SumData=new IgsSumData();
	private IgsLapData LapData=new IgsLapData();
	private IgsEnvData EnvData=new IgsEnvData();
	private IgsTrkData TrkData=new IgsTrkData();
	/**
	 * EnvTime and TrkTime hold the converted timestamps of the current log point and track point.
	 */
	private String EnvTime;
	private String TrkTime;
	/**
	 * Start and end attributes for the summary or lap node currently being written.
	 */
	private String SLStartTime;
	private String SLENDTime;
	/**
	 * Set to 1 after a summary line and to 2 after a lap line. It selects which branch of
	 * HandleCreateigs(5) runs.
	 */
	private byte SumOrLap=0;
	/**
	 * 1 during the first read of the summary file and 2 during the second. Summary and lap nodes
	 * are emitted only when it exceeds 1, so the first pass only collects bounds and metadata
	 * values.
	 */
	private byte ParseSumCount=0;
	private String FileName;
	/**
	 * Handler that SnedMessage posts to.
	 */
	private Handler Threadhandler;
	/**
	 * Last message sent through SnedMessage.
	 */
	private Message msg=new Message();
	/**
	 * Converts a degrees-and-minutes number (ddmm.mmmm) to decimal degrees. The sign is flipped
	 * for "S" when LatLonFlag is 1, or for "W" when it is 2. For example, 3130.5 gives
	 * (int)3130.5/100 = 31 whole degrees and 30.5/60 = 0.508333, so the result is 31.508333. Any
	 * other flag text leaves the value positive.
	 */
	private String LatLonTransform(double LatLon, String Flag,byte LatLonFlag)
	{
		int temp;
		double dLatLon;
		// The cast binds before the division, so this is integer division of the truncated value
		// and keeps only the degree digits.
		temp = (int)LatLon/100;
		dLatLon=(LatLon - temp*100)/60;
		dLatLon=temp+dLatLon;
		if(1 == LatLonFlag)
		{
			if(Flag.equals("S"))
			{
				dLatLon=-dLatLon;
			}
		}
		else if(2 == LatLonFlag)
		{
			if(Flag.equals("W"))
			{
				dLatLon=-dLatLon;
			}
		}
		// Rounds to six decimal places. Double.toString switches to exponent notation for non-zero
		// magnitudes below 0.001.
		dLatLon=Math.round(dLatLon*1000000)/(double)1000000;
		return Double.toString(dLatLon);
	}
	/**
	 * Field order is date, time, latitude, N/S flag, longitude, E/W flag, status, altitude.
	 * Non-numeric coordinate text makes parseDouble throw NumberFormatException, and nothing in
	 * CreateXML catches it.
	 */
	private void GetTrkStrValue(String[] Datas)
	{
		if(Datas.length >= TRKLENGTH){
			// Date and time stay as raw digit strings. DateTransform later slices them by fixed
			// character positions.
			TrkData.TrkDate=Datas[0]; 
			TrkData.TrkTime=Datas[1];
			TrkData.TrkLatitude=LatLonTransform(Double.parseDouble(Datas[2]),Datas[3],(byte)1);
			TrkData.TrkLongitude=LatLonTransform(Double.parseDouble(Datas[4]),Datas[5],(byte)2);
			TrkData.TrkCyclingStatus=Datas[6];
			TrkData.TrkAltitude=Datas[7];
		}
	}
	
	
	/**
	 * Field order is date, time, then six sensor readings. They are stored as text and written
	 * unchanged as element contents.
	 */
	private void GetEnvStrValue(String[] Datas)
	{
		if(Datas.length >= ENVLENGTH){
			EnvData.EnvDate=Datas[0]; 
			EnvData.EnvTime=Datas[1];
			EnvData.Envhrm=Datas[2];
			EnvData.Envcad=Datas[3];
			EnvData.Envspd=Datas[4];
			EnvData.Envtmp=Datas[5];
			EnvData.Envpwr=Datas[6];
			EnvData.Envbrm=Datas[7];
		}
	}
	
	
	/**
	 * Copies 31 lap fields by fixed position. Index 0 becomes the lap's order attribute, indices 1
	 * to 4 become its start and end, and the rest become the lap's statistics.
	 */
	private void GetLapStrValue(String[] Datas)
	{
		if(Datas.length >= LAPLENGTH){
			LapData.LapCount=Datas[0]; 
			LapData.LapStartDate=Datas[1];
			LapData.LapStartTime=Datas[2];
			LapData.LapEndDate=Datas[3];
			LapData.LapEndTime=Datas[4];
			LapData.LapMaxSpeed=Datas[5];
			LapData.LapAvgSpeed=Datas[6];
			LapData.LapMaxHrm=Datas[7];
			LapData.LapAvgHrm=Datas[8];
			LapData.LapMaxCad=Datas[9];
			LapData.LapAvgCad=Datas[10];
			LapData.LapMaxPwr=Datas[11];
			LapData.LapAvgPwr=Datas[12];
			LapData.LapCyclingTime=Datas[13];
			LapData.LapCyclingDist=Datas[14];
			LapData.LapTCalories=Datas[15];
			LapData.LapAltloss=Datas[16];
			// Index 17 is later written as the altgain element.
			LapData.Lapreserved=Datas[17];
			LapData.LapTotalLift=Datas[18];
			LapData.LapTotalDown=Datas[19];
			LapData.LapUphillDist=Datas[20];
			LapData.LapDownhillDist=Datas[21];
			LapData.LapUphillSpd=Datas[22];
			LapData.LapDownhillSpd=Datas[23];
			LapData.LapUphillHrm=Datas[24];
			LapData.LapDownhillHrm=Datas[25];
			LapData.LapUphillCad=Datas[26];
			LapData.LapDownhillCad=Datas[27];
			LapData.LapUphillPwr=Datas[28];
			LapData.LapDownhillPwr=Datas[29];
			LapData.LapAvgTmp=Datas[30]; 
		}
	}
	
	
	/**
	 * Copies 38 summary fields by fixed position. Indices 6 to 9 are the bounding box and are
	 * converted with an empty hemisphere flag, so they are never negated.
	 */
	private void GetSumStrValue(String[] Datas)
	{
		if(Datas.length >= SUMLENGTH){
			SumData.SumFileStyle=Datas[0]; 
			SumData.SumAssociatedID=Datas[1];
			SumData.SumStartDate=Datas[2];
			SumData.SumStartTime=Datas[3];
			SumData.SumEndDate=Datas[4];
			SumData.SumEndTime=Datas[5];
			// Hemisphere flag is empty here, so only the degrees-and-minutes conversion is
			// applied.
			SumData.SumMinLatitude=LatLonTransform(Double.parseDouble(Datas[6]),"",(byte)1);
			SumData.SumMinLongitude=LatLonTransform(Double.parseDouble(Datas[7]),"",(byte)2);
			SumData.SumMaxLatitude=LatLonTransform(Double.parseDouble(Datas[8]),"",(byte)1);
			SumData.SumMaxLongitude=LatLonTransform(Double.parseDouble(Datas[9]),"",(byte)2);
			SumData.SumMaxSpeed=Datas[10];
			SumData.SumAvgSpeed=Datas[11];
			SumData.SumMaxHrm=Datas[12];
			SumData.SumAvgHrm=Datas[13];
			SumData.SumMaxCad=Datas[14];
			SumData.SumAvgCad=Datas[15];
			SumData.SumMaxPwr=Datas[16];
			SumData.SumAvgPwr=Datas[17];
			SumData.SumCyclingTime=Datas[18];
			SumData.SumCyclingDist=Datas[19];
			SumData.SumTCalories=Datas[20];
			SumData.SumAltloss=Datas[21];
			// Index 22 is later written as the altgain element.
			SumData.Sumreserved=Datas[22];
			SumData.SumTotalLift=Datas[23];
			SumData.SumTotalDown=Datas[24];
			SumData.SumUphillDist=Datas[25];
			SumData.SumDownhillDist=Datas[26];
			SumData.SumUphillSpd=Datas[27];
			SumData.SumDownhillSpd=Datas[28];
			SumData.SumUphillHrm=Datas[29];
			SumData.SumDownhillHrm=Datas[30];
			SumData.SumUphillCad=Datas[31];
			SumData.SumDownhillCad=Datas[32];
			SumData.SumUphillPwr=Datas[33];
			SumData.SumDownhillPwr=Datas[34];
			SumData.SumAvgTmp=Datas[35];
			SumData.SumCrestDist=Datas[36];
			SumData.SumMaxAltitude=Datas[37];
			}
	}
	
	/**
	 * Takes a fresh pooled Message for every send, because a message that has already been sent
	 * must not be sent again. Only what is set.
	 */
	private void SnedMessage(int msgnum)
	{
		if(null == msg)
			msg=new Message();
		else
			msg=Message.obtain();
		msg.what=msgnum;
		Threadhandler.sendMessage(msg);
	}
	
	/**
	 * Builds a timestamp by fixed positions from a yyyyMMddHHmmss digit string. For example,
	 * "20140305081530" becomes "2014-03-05T08:15:30Z" when DesTransType is exactly that pattern
	 * text with its trailing space, and "2014/03/05 08:15:30" for any other text. The pattern is
	 * only compared, never parsed.
	 */
	private String DateTransform(String StrDate,String DesTransType){
		StringBuffer Packet=new StringBuffer();
		try{
		// The comparison includes the trailing space. Every call in this code passes this exact
		// string, so the T...Z form is the one written.
		if(DesTransType.equals("yyyy-MM-dd HH:mm:ss "))
		{
			Packet.append(StrDate.substring(0,4))
			.append("-").append(StrDate.substring(4,6))
			.append("-").append(StrDate.substring(6,8))
			.append("T").append(StrDate.substring(8,10))
			.append(":").append(StrDate.substring(10,12))
			.append(":").append(StrDate.substring(12,14))
			.append("Z");
		}
		else
		{
			Packet.append(StrDate.substring(0,4))
			.append("/").append(StrDate.substring(4,6))
			.append("/").append(StrDate.substring(6,8))
			.append(" ").append(StrDate.substring(8,10))
			.append(":").append(StrDate.substring(10,12))
			.append(":").append(StrDate.substring(12,14));
		}
		}catch(Exception e){
			if(DesTransType.equals("yyyy-MM-dd HH:mm:ss ")){
				Packet.append("1900-01-01T00:00:00Z");
			}
			else{
				Packet.append("1900/01/01 00:00:00");
			}
		}
		return Packet.toString();
	}
	 
	/**
	 * Buffer that receives the serialized document. A new one is created on each CreateXML call.
	 */
	StringWriter stringWriter;
	/**
	 * SAX sink shared by CreateXML and HandleCreateigs. Every startElement needs a matching
	 * endElement, in reverse order, across all the calls.
	 */
	private TransformerHandler handler;
	/**
	 * One attribute list reused for every element. It is cleared before each start, so attributes
	 * from the previous element do not carry over.
	 */
	private AttributesImpl impl;
	
	/**
	 * Parses StrDate with SrcTransType in the default locale and re-formats it with DesTransType.
	 * Text that cannot be parsed gives the empty string.
	 */
	private String DateTransform(String StrDate,String SrcTransType,String DesTransType){
		Date tempdate=null;
		SimpleDateFormat sdf=new SimpleDateFormat(SrcTransType,Locale.getDefault());
		try {
			tempdate=sdf.parse(StrDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
			// an unparsable date gives the empty text
			return "";
		}
		// The shown code calls this overload only with the slash output pattern, so the T...Z
		// branch below is not reached from here.
		SimpleDateFormat sdf1=new SimpleDateFormat(DesTransType,Locale.getDefault());
		String temp=sdf1.format(tempdate);
		if(DesTransType.equals("yyyy-MM-dd HH:mm:ss "))
		{
			// Replaces every space, including the trailing one, with 'T'. For example, "2014-03-05
			// 08:15:30 " becomes "2014-03-05T08:15:30T". Removing the last character and adding
			// 'Z' then gives "2014-03-05T08:15:30Z".
			temp=temp.replace(' ', 'T');
			temp=temp.substring(0,temp.length()-1);
			temp+="Z";		
		}
		return temp;
	}
	
	
	/**
	 * Writes one block of elements chosen by HandleStyle: 0 finishes metadata and opens the track,
	 * 1 closes the document, 2 closes the track and opens the log, 3 writes one log point, 4
	 * writes one track point, 5 writes a summary or lap, and 6 closes the log and opens the lap
	 * list. Any other value writes nothing. A SAXException is printed and swallowed, which can
	 * leave elements open.
	 */
	private void HandleCreateigs(int HandleStyle){
		String txt;
		try{
			if(0==HandleStyle)
			{
				// The bounds come from SumData, which the first summary pass has already filled.
				impl.clear();
				impl.addAttribute("", "", "minlat", "",SumData.SumMinLatitude);
				impl.addAttribute("", "", "minlon", "", SumData.SumMinLongitude);
				impl.addAttribute("", "", "maxlat", "", SumData.SumMaxLatitude);
				impl.addAttribute("", "", "maxlon", "", SumData.SumMaxLongitude);
				handler.startElement("", "", "bounds", impl);
				handler.endElement("", "", "bounds");
				impl.clear();
				// This extensions element sits inside metadata and is closed again before metadata
				// ends.
				handler.startElement("", "", "extensions", impl);
				
				impl.clear();
				handler.startElement("", "", "user", impl);
				impl.clear();
				handler.startElement("", "", "gender", impl);
				// The user block holds fixed values written as given. It is not read from any
				// input file.
				txt="1";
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
				// Fixed attribute and text values. They are not taken from the source files.
				impl.addAttribute("", "", "version", "", "0.0.0.0 0.0.0.0");
				handler.startElement("", "", "sys", impl);
				txt="iGS30";
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "sys");
				
				impl.clear();
				handler.startElement("", "", "filetype", impl);
				// Fields 0 and 1 of the summary line become filetype and refid.
				txt=SumData.SumFileStyle;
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
				txt=SumData.SumAssociatedID;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "refid");
				
				impl.clear();
				handler.startElement("", "", "GMT", impl);
				// Fixed offset value, written as given.
				txt="8";
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "GMT");
				
				handler.endElement("", "", "extensions");
				// Closes the metadata element that CreateXML opened. Mode 0 must therefore follow
				// CreateXML's preamble and nothing else.
				handler.endElement("", "", "metadata");
				/***************************rte子节点******************************/

				impl.clear();
				// The route holds the file-name time and two fixed route points at 0.000000,
				// 0.000000. No track data goes into it.
				handler.startElement("", "", "rte", impl);
				
				impl.clear();
				handler.startElement("", "", "name", impl);
				txt=FileNameTime;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "name");
				
				impl.clear();
				handler.startElement("", "", "number", impl);
				txt="0";
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "number");
				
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
				/************************轨迹段节点****************************/
				
				impl.clear();
				// trk and trkseg are left open so that the mode 4 track points nest inside them
				// until mode 2 closes them.
				handler.startElement("", "", "trk", impl);
				
				impl.clear();
				handler.startElement("", "", "trkseg", impl);
				
			}else if(1 == HandleStyle){
				// Closes laps (opened by mode 6), extensions (mode 2) and gpx (CreateXML), then
				// ends the document.
				handler.endElement("", "", "laps");
				handler.endElement("", "", "extensions");
				handler.endElement("", "", "gpx");
				handler.endDocument();
			}else if(2 == HandleStyle){
				// Must run after every track point has been written, and before any log point.
				handler.endElement("", "", "trkseg");
				handler.endElement("", "", "trk");
				
				impl.clear();
				// This extensions element stays open through the log and lap sections and is
				// closed by mode 1.
				handler.startElement("", "", "extensions", impl);	
				
				//日志段的处理
				impl.clear();
				handler.startElement("", "", "ssrlog", impl);	
				impl.clear();
				// logseg stays open so that each mode 3 call appends a logpt inside it.
				handler.startElement("", "", "logseg", impl);	
			}else if(3 == HandleStyle){
				//环境数据信息处理
				impl.clear();
				// Date and time are joined before slicing, so the date must be 8 digits and the
				// time 6 digits for the positions to line up.
				EnvTime=DateTransform((EnvData.EnvDate+EnvData.EnvTime),"yyyy-MM-dd HH:mm:ss ");
				// Log points carry their time as an attribute.
				impl.addAttribute("", "", "time", "", EnvTime);	
				handler.startElement("", "", "logpt", impl);	
				
				impl.clear();
				handler.startElement("", "", "hrm", impl);	
				txt=EnvData.Envhrm;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "hrm");
				
				impl.clear();
				handler.startElement("", "", "cad", impl);	
				txt=EnvData.Envcad;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "cad");
				
				impl.clear();
				handler.startElement("", "", "spd", impl);	
				txt=EnvData.Envspd;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "spd");
				
				impl.clear();
				handler.startElement("", "", "tmp", impl);	
				txt=EnvData.Envtmp;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "tmp");
				
				impl.clear();
				handler.startElement("", "", "pwr", impl);	
				txt=EnvData.Envpwr;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "pwr");
				
				impl.clear();
				handler.startElement("", "", "brm", impl);	
				txt=EnvData.Envbrm;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "brm");
				
				handler.endElement("", "", "logpt");	
			}else if(4 == HandleStyle){
				//trkpt GPS数据信息处理
				impl.clear();
				// Coordinates are the decimal-degree text made by LatLonTransform.
				impl.addAttribute("", "", "lat", "",TrkData.TrkLatitude);
				impl.addAttribute("", "", "lon", "", TrkData.TrkLongitude);
				handler.startElement("", "", "trkpt", impl);
				
				impl.clear();
				handler.startElement("", "", "ele", impl);	
				txt=TrkData.TrkAltitude;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "ele");
				
				impl.clear();
				// Track points carry their time as a child element, unlike log points.
				TrkTime=DateTransform((TrkData.TrkDate+TrkData.TrkTime),"yyyy-MM-dd HH:mm:ss ");
				handler.startElement("", "", "time", impl);	
				handler.characters(TrkTime.toCharArray(), 0, TrkTime.length());
				handler.endElement("", "", "time");				
				handler.endElement("", "", "trkpt");
			}else if((5 == HandleStyle) && (1 == SumOrLap)){
				//处理总结数据并生成节点
				SLStartTime=DateTransform((SumData.SumStartDate+SumData.SumStartTime),"yyyy-MM-dd HH:mm:ss ");
				// Start and end come from summary fields 2 to 5.
				SLENDTime=DateTransform((SumData.SumEndDate+SumData.SumEndTime),"yyyy-MM-dd HH:mm:ss ");
				
				impl.clear();
				impl.addAttribute("", "", "start", "",SLStartTime);
				impl.addAttribute("", "", "end", "", SLENDTime);
				// The summary node groups paired attributes (max, avg, uphill, downhill) for
				// speed, heart rate, cadence and power, followed by single-value children.
				handler.startElement("", "", "summary", impl);
				
				impl.clear();
				impl.addAttribute("", "", "max", "",SumData.SumMaxSpeed);
				impl.addAttribute("", "", "avg", "", SumData.SumAvgSpeed);
				impl.addAttribute("", "", "upavg", "", SumData.SumUphillSpd);
				impl.addAttribute("", "", "downavg", "", SumData.SumDownhillSpd);
				handler.startElement("", "", "spd", impl);
				handler.endElement("", "", "spd");
				
				impl.clear();
				impl.addAttribute("", "", "max", "",SumData.SumMaxHrm);
				impl.addAttribute("", "", "avg", "", SumData.SumAvgHrm);
				impl.addAttribute("", "", "upavg", "", SumData.SumUphillHrm);
				impl.addAttribute("", "", "downavg", "", SumData.SumDownhillHrm);
				handler.startElement("", "", "hrm", impl);
				handler.endElement("", "", "hrm");
				
				impl.clear();
				impl.addAttribute("", "", "max", "",SumData.SumMaxCad);
				impl.addAttribute("", "", "avg", "", SumData.SumAvgCad);
				impl.addAttribute("", "", "upavg", "", SumData.SumUphillCad);
				impl.addAttribute("", "", "downavg", "", SumData.SumDownhillCad);
				handler.startElement("", "", "cad", impl);
				handler.endElement("", "", "cad");
				
				impl.clear();
				impl.addAttribute("", "", "max", "",SumData.SumMaxPwr);
				impl.addAttribute("", "", "avg", "", SumData.SumAvgPwr);
				impl.addAttribute("", "", "upavg", "", SumData.SumUphillPwr);
				impl.addAttribute("", "", "downavg", "", SumData.SumDownhillPwr);
				handler.startElement("", "", "pwr", impl);
				handler.endElement("", "", "pwr");
				
				impl.clear();
				impl.addAttribute("", "", "upavg", "",SumData.SumUphillDist);
				impl.addAttribute("", "", "downavg", "", SumData.SumDownhillDist);
				handler.startElement("", "", "hdist", impl);
				handler.endElement("", "", "hdist");
				
				impl.clear();
				handler.startElement("", "", "rtime", impl);	
				txt=SumData.SumCyclingTime;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "rtime");
				
				impl.clear();
				handler.startElement("", "", "distance", impl);	
				txt=SumData.SumCyclingDist;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "distance");

				impl.clear();
				handler.startElement("", "", "calorie", impl);	
				txt=SumData.SumTCalories;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "calorie");

				impl.clear();
				handler.startElement("", "", "altloss", impl);	
				txt=SumData.SumAltloss;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "altloss");
				
				impl.clear();
				handler.startElement("", "", "altgain", impl);	
				// Takes its text from summary index 22.
				txt=SumData.Sumreserved;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "altgain");
		
				impl.clear();
				handler.startElement("", "", "totalUpHigh", impl);	
				txt=SumData.SumTotalLift;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "totalUpHigh");
				
				impl.clear();
				handler.startElement("", "", "totalDownHigh", impl);	
				txt=SumData.SumTotalDown;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "totalDownHigh");
				
				impl.clear();
				handler.startElement("", "", "avgTmp", impl);	
				txt=SumData.SumAvgTmp;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "avgTmp");

				impl.clear();
				handler.startElement("", "", "topDist", impl);	
				txt=SumData.SumCrestDist;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "topDist");
				
				impl.clear();
				handler.startElement("", "", "maxHigh", impl);	
				txt=SumData.SumMaxAltitude;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "maxHigh");
				
				// Only the second summary pass reaches this branch, because CreateXML calls mode 5
				// only when ParseSumCount is above 1.
				handler.endElement("", "", "summary");
			}else if((5 == HandleStyle) && (2 == SumOrLap)){
				//处理分圈数据并生成节点
				SLStartTime=DateTransform((LapData.LapStartDate+LapData.LapStartTime),"yyyy-MM-dd HH:mm:ss ");
				// Lap start and end come from lap fields 1 to 4.
				SLENDTime=DateTransform((LapData.LapEndDate+LapData.LapEndTime),"yyyy-MM-dd HH:mm:ss ");
				
				impl.clear();
				// The lap number text from field 0 becomes the order attribute.
				impl.addAttribute("", "", "order", "",LapData.LapCount);
				impl.addAttribute("", "", "start", "", SLStartTime);
				impl.addAttribute("", "", "end", "", SLENDTime);
				handler.startElement("", "", "lap", impl);
				
				impl.clear();
				impl.addAttribute("", "", "max", "",LapData.LapMaxSpeed);
				impl.addAttribute("", "", "avg", "", LapData.LapAvgSpeed);
				impl.addAttribute("", "", "upavg", "", LapData.LapUphillSpd);
				impl.addAttribute("", "", "downavg", "", LapData.LapDownhillSpd);
				handler.startElement("", "", "spd", impl);
				handler.endElement("", "", "spd");
				
				impl.clear();
				impl.addAttribute("", "", "max", "",LapData.LapMaxHrm);
				impl.addAttribute("", "", "avg", "", LapData.LapAvgHrm);
				impl.addAttribute("", "", "upavg", "", LapData.LapUphillHrm);
				impl.addAttribute("", "", "downavg", "", LapData.LapDownhillHrm);
				handler.startElement("", "", "hrm", impl);
				handler.endElement("", "", "hrm");
				
				impl.clear();
				impl.addAttribute("", "", "max", "",LapData.LapMaxCad);
				impl.addAttribute("", "", "avg", "", LapData.LapAvgCad);
				impl.addAttribute("", "", "upavg", "", LapData.LapUphillCad);
				impl.addAttribute("", "", "downavg", "", LapData.LapDownhillCad);
				handler.startElement("", "", "cad", impl);
				handler.endElement("", "", "cad");
				
				impl.clear();
				impl.addAttribute("", "", "max", "",LapData.LapMaxPwr);
				impl.addAttribute("", "", "avg", "", LapData.LapAvgPwr);
				impl.addAttribute("", "", "upavg", "", LapData.LapUphillPwr);
				impl.addAttribute("", "", "downavg", "", LapData.LapDownhillPwr);
				handler.startElement("", "", "pwr", impl);
				handler.endElement("", "", "pwr");
				
				impl.clear();
				handler.startElement("", "", "rtime", impl);	
				txt=LapData.LapCyclingTime;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "rtime");
				
				impl.clear();
				handler.startElement("", "", "distance", impl);	
				txt=LapData.LapCyclingDist;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "distance");

				impl.clear();
				handler.startElement("", "", "calorie", impl);	
				txt=LapData.LapTCalories;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "calorie");

				impl.clear();
				handler.startElement("", "", "altloss", impl);	
				txt=LapData.LapAltloss;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "altloss");
				
				impl.clear();
				handler.startElement("", "", "altgain", impl);	
				// Takes its text from lap index 17.
				txt=LapData.Lapreserved;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "altgain");
		
				impl.clear();
				handler.startElement("", "", "totalUpHigh", impl);	
				txt=LapData.LapTotalLift;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "totalUpHigh");
				
				impl.clear();
				handler.startElement("", "", "totalDownHigh", impl);	
				txt=LapData.LapTotalDown;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "totalDownHigh");
				
				impl.clear();
				handler.startElement("", "", "avgTmp", impl);	
				txt=LapData.LapAvgTmp;
				handler.characters(txt.toCharArray(), 0, txt.length());
				handler.endElement("", "", "avgTmp");

				// Each lap line on the second summary pass adds one lap node inside laps.
				handler.endElement("", "", "lap");
			}else if(6 == HandleStyle){
				//日志段结束节点
				handler.endElement("", "", "logseg");
				// Closes the log section. The laps element opened next stays open until mode 1.
				handler.endElement("", "", "ssrlog");
				impl.clear();
				handler.startElement("", "", "laps", impl);
			}
		}catch(SAXException e){
			// The error is only printed, and processing continues with the next line.
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the whole conversion synchronously on the calling thread. It returns only after all
	 * four reads and the final write. Source and output files are located from the base name plus
	 * a fixed extension per folder.
	 */
	public void CreateXML(String fileName, Context context){
		mcontext=context;
		FileName=fileName;
		// Both counters are reset so that a reused instance starts again at the first summary
		// pass.
		ParseSumCount=1;
		ParseFcount=1;
		// Opens the summary file first, because the bounds and metadata written by mode 0 depend
		// on its values.
		ReadFiles.OpenFile("/gpslogger/Data/History/SUM",FileName+".sum", mcontext, SaveFile2SD.READDATA);
		WriteXML.OpenFile("/gpslogger/Data/History/TEMP",FileName+".igs", mcontext, SaveFile2SD.WRITEDATA);
		stringWriter=new StringWriter();
		try{
			// The identity TransformerHandler serializes the SAX events it receives as indented
			// UTF-8 XML into stringWriter.
			SAXTransformerFactory factory=(SAXTransformerFactory)SAXTransformerFactory.newInstance();
			handler=factory.newTransformerHandler();
			Transformer info=handler.getTransformer();
			info.setOutputProperty(OutputKeys.INDENT, "yes");
			info.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			info.setOutputProperty(OutputKeys.VERSION, "1.0");
			StreamResult result =new StreamResult(stringWriter);
			handler.setResult(result);
			handler.startDocument();
			impl=new AttributesImpl();
			impl.clear();
			// Root attributes are fixed text. The namespace declarations are added as plain
			// attributes with empty URIs.
			impl.addAttribute("", "", "xmlns", "", "http://www.gpslogger.example/");
			impl.addAttribute("", "", "creator", "", "GpsLogger");
			impl.addAttribute("", "", "version", "", "1.1.0.0");
			impl.addAttribute("", "", "xmlns:xsi", "", "http://www.w3.org/2001/XMLSchema-instance");
			impl.addAttribute("", "", "xsi:schemaLocation", "", "http://www.gpslogger.example/ http://www.gpslogger.example/igs.xsd");
			// gpx stays open until mode 1 closes it.
			handler.startElement("", "", "gpx", impl);
			/***************************metadata子节点****************************************/
			impl.clear();
			// metadata stays open here. Mode 0 adds bounds and extensions and then closes it.
			handler.startElement("", "", "metadata", impl);			
			
			impl.clear();
			handler.startElement("", "", "name", impl);
			// Drops the last character of the file name before parsing the rest as yyyyMMddHHmmss.
			// For example, "20140305081530A" becomes "2014/03/05 08:15:30". A name that does not
			// parse gives an empty name.
			FileNameTime=FileName.substring(0,FileName.length()-1);
			FileNameTime=DateTransform(FileNameTime,"yyyyMMddHHmmss","yyyy/MM/dd HH:mm:ss");
			handler.characters(FileNameTime.toCharArray(), 0, FileNameTime.length());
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
			txt="GpsLogger";
			handler.characters(txt.toCharArray(), 0, txt.length());
			handler.endElement("", "", "name");
			
			handler.endElement("", "", "author");
		}catch(Exception e){
			e.printStackTrace();
		}
		// Each iteration consumes one line. The only exit is the break after stage 4.
		while(true){
			FileData=ReadFiles.ReadLData();
			// A missing line or one without "#IGS" ends the current file
			if(FileData != null && (tempPos=FileData.indexOf("#IGS")) > -1){
				// With no comma the index becomes 0, and with no asterisk it is -1. The product
				// test therefore passes only when both markers are found past position 0.
				tempPos1=FileData.indexOf(",")+1;
				tempPos2=FileData.indexOf("*");
				if(tempPos1*tempPos2 > 0){
					ParseData=FileData.substring(tempPos1,tempPos2);
					if(ParseData != null){
						// split drops trailing empty strings, so a line ending in ",*" yields
						// fewer fields and can fall below a length check.
						String[] Datas=ParseData.split(",");
						// A line containing "#IGS" but none of the four tags matches nothing, so
						// the loop simply reads the next line.
						tempPos=FileData.indexOf("#IGSSUM");
						if(tempPos > -1){
							// Summary fields are stored on both passes, but a node is written only
							// on the second pass.
							GetSumStrValue(Datas);
							SumOrLap=1;
							if(ParseSumCount >1)
							{
								HandleCreateigs(5);
							}
							continue;
						}
						tempPos=FileData.indexOf("#IGSTRK");
						if(tempPos > -1){
							GetTrkStrValue(Datas);
							HandleCreateigs(4);
							continue;
						}
						tempPos=FileData.indexOf("#IGSLOG");
						if(tempPos > -1){
							GetEnvStrValue(Datas);
							HandleCreateigs(3);
							continue;
						}
						tempPos=FileData.indexOf("#IGSLAP");
						if(tempPos > -1){
							// On the first pass, lap lines only set SumOrLap. Their fields are
							// parsed only when written on the second pass.
							SumOrLap=2;
							if(ParseSumCount >1 )
							{
								GetLapStrValue(Datas);
								HandleCreateigs(5);
							}
							continue;
						}

					}else{
						continue;
					}
				}else{
					continue;
				}
			}else{
				// End of the current file, or a line without "#IGS". The reader is closed and
				// ParseFcount chooses the next file and the XML transition.
				ReadFiles.CloseRFile();
				if(1==ParseFcount)
				{
					// After the first summary pass: write bounds and metadata, open the track,
					// then read the track file.
					HandleCreateigs(0);
					ReadFiles.OpenFile("/gpslogger/Data/History/TRK",FileName+".trk", mcontext, SaveFile2SD.READDATA);
					ParseFcount=2;
					continue;
				}else if(2==ParseFcount){
					// After the track file: close the track, open the log section, then read the
					// environment file.
					HandleCreateigs(2);
					ReadFiles.OpenFile("/gpslogger/Data/History/ENV",FileName+".env", mcontext, SaveFile2SD.READDATA);
					ParseFcount=3;
					continue;
				}else if(3==ParseFcount){
					// After the environment file: close the log, open laps, then reread the
					// summary file to write its summary and lap nodes.
					HandleCreateigs(6);
					// Setting this to 2 is what lets the second pass emit summary and lap nodes.
					ParseSumCount=2;
					ReadFiles.OpenFile("/gpslogger/Data/History/SUM",FileName+".sum", mcontext, SaveFile2SD.READDATA);
					ParseFcount=4;
					continue;
				}else if(4==ParseFcount){
					// After the second summary pass: close all open elements and write the
					// buffered document. The output file is written only at this point.
					HandleCreateigs(1);
					WriteXML.WriteData(stringWriter.toString());
					WriteXML.CloseFile();
					break;
				}
			}
		}
		
	}
	
	
}
