/*
 * Converts a GPX-style ride export, read with SAX, into three comma-separated text files: track
 * points, logged sensor samples, and summary or lap totals. ParserHandler's callbacks share this
 * object's fields. startElement records attributes and sets the summary, lap, track-point or
 * log-point flags. characters copies element text into the one StrData according to the current
 * element name, and endElement turns the gathered values into one record line. The first name text
 * fixes the output file name and opens the three writers; summary and lap lines are written as
 * each element closes, while track and log lines gather in buffers written only when gpx ends.
 */
package com.cn.melnevel.calculate;

import android.util.Log;

import com.cn.melnevel.bean.StrData;
import com.cn.melnevel.filesave.SaveFile2SD;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ParserXML 
{
	/**
	 * Namespace-aware parser used by both doParse overloads; it stays null if creation in the
	 * constructor fails.
	 */
	private SAXParser parser;  
    private InputStream in ;  
    private BufferedReader br;
    private String Path;
	private String FileName = null;
    /**
     * 0 outside any summary or lap, 1 inside summary, 2 inside lap; statistic attributes and total
     * texts are kept only while it is above 0.
     */
    private byte SumOrLap = 0;
	/**
	 * 1 between a trkpt start and end tag, otherwise 0; characters() stores ele and time text only
	 * while it is 1.
	 */
	private byte TrkStatus = 0;
	/**
	 * 1 inside a logpt; gates the hrm, cad, spd, tmp, pwr and brm text, names that summaries and
	 * laps use as attribute-carrying elements instead.
	 */
	private byte EnvStatus = 0;
	private String Strtemp;
	/**
	 * One record's worth of values, overwritten field by field as elements arrive; every output
	 * line is built from whatever it holds when its element closes.
	 */
	private StrData XMLDataStr = new StrData();
	/**
	 * Two-slot out parameter for DateTransform: slot 0 gets the date as yyyyMMdd, slot 1 the time
	 * as HHmmss. Callers copy both right after each call because the next call overwrites them.
	 */
	String[] DesStrTime = new String[2];
	private String SumPacket;
	private String TrkPacket;
	private String EnvPacket;
	/**
	 * Track lines for the whole document gather here, starting at 1 MB capacity, and reach the
	 * file in a single write when gpx closes; EnvSBPacket does the same for log lines.
	 */
	private StringBuffer TrkSBPacket = new StringBuffer(1024 * 1024);
	private StringBuffer EnvSBPacket = new StringBuffer(1024 * 1024);
	private SaveFile2SD TrkFile;
	private SaveFile2SD SumFile;
	private SaveFile2SD EnvFile;
	public ParserXML()
	{
		// Namespace awareness is set because the handler matches on localName, which SAX parsers
		// generally fill in only in namespace-aware mode.
		SAXParserFactory f = SAXParserFactory.newInstance();  
		f.setNamespaceAware(true);
        try 
        {  
            parser = f.newSAXParser();  
        }
        catch (Exception e) { e.printStackTrace();  
        // If creation fails, parser stays null, the feature setup below is skipped, and later
        // doParse calls fail inside their own try blocks, where the exception is only printed.
        Log.d("Sax",e.getMessage()); }
        // 禁止解析外部实体
        if (parser != null)
        {
            try
            {
                XMLReader reader = parser.getXMLReader();
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (Exception e) { e.printStackTrace(); }
        }
	}
	
	
	/**
	 * Parses the file at igsPath and logs the elapsed milliseconds. Any failure is printed and the
	 * method still returns normally, so callers cannot tell from its result whether output was
	 * written.
	 */
	public void doParse(String igsPath)
    {
		this.Path = igsPath;
		long startTime = System.currentTimeMillis();
		ParserHandler h = new ParserHandler();
		try 
        {  
        	File f = new File(Path);  
            // A missing file is only logged; the FileInputStream constructor below then throws and
            // the catch takes over.
            if (!f.exists()) 
            {  
            	Log.d("igsDebug", "文件不存在");
            }  
            in = new BufferedInputStream(new FileInputStream(f));  
        	parser.parse(in, h);
        	in.close();
		} 
        catch (Exception e) 
        {  
            e.printStackTrace();  
        }
        long endTime = System.currentTimeMillis();
        Log.d("igsDebug", "igs解析时间：" + (endTime - startTime) + "ms");
    }
    
	/**
	 * Same parse against a caller-supplied stream, without timing; the stream is not closed here,
	 * so the caller keeps ownership of it.
	 */
	public void doParse(InputStream in)
    {
		ParserHandler h = new ParserHandler();
	
        try 
        {
			parser.parse(in, h);
        } 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
    }
	
    public class ParserHandler extends DefaultHandler
    {  
    	/**
    	 * Local name of the most recently started element, cleared to an empty string at every end
    	 * tag so text after a closing tag, such as indentation, matches no branch in characters().
    	 */
    	String curNode;
    	/**
    	 * Builds a separate parser from a fresh factory, without the namespace-aware setting the
    	 * constructor applies, and feeds the stream through this same handler, so results land in
    	 * the same shared fields as doParse.
    	 */
    	public void ReadXML(InputStream is)
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				// 禁止解析外部实体
				try {
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				reader.setContentHandler(this);
				reader.parse(new InputSource(is));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	
    	@Override
    	public void startDocument() throws SAXException
    	{
    		super.startDocument();
    		// New writers and empty buffers are made for each document, but no file is opened until
    		// the first name text arrives in characters().
    		FileName = null;
    		// Buffers are cleared rather than replaced, keeping their capacity when the same
    		// ParserXML parses again.
    		TrkSBPacket.setLength(0);
    		EnvSBPacket.setLength(0);
    		TrkFile = new SaveFile2SD();
    		SumFile = new SaveFile2SD();
    		EnvFile = new SaveFile2SD();
    	}
    	
    	@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Each bounds corner goes through LatLonTransform with its sign kept, since summary
			// lines carry no hemisphere letters.
			if (localName.equals("bounds")) {
				XMLDataStr.SumMinLatitude = LatLonTransform(attributes.getValue("minlat"));
				XMLDataStr.SumMinLongitude = LatLonTransform(attributes.getValue("minlon"));
				XMLDataStr.SumMaxLatitude = LatLonTransform(attributes.getValue("maxlat"));
				XMLDataStr.SumMaxLongitude = LatLonTransform(attributes.getValue("maxlon"));

			} else if(localName.equals("trkpt")) {
				// Entering a point sets TrkStatus so the ele and time children that follow are
				// captured.
				TrkStatus = 1;
				XMLDataStr.TrkLatitude = LatLonTransform(attributes.getValue("lat"));
				XMLDataStr.TrkLongitude = LatLonTransform(attributes.getValue("lon"));
				// LatLonTransform keeps the minus sign; the hemisphere letter is taken from it and
				// the number is stored unsigned, as the .trk readers negate on S and W.
				if (XMLDataStr.TrkLatitude.indexOf("-") > -1)
				{
					XMLDataStr.TrkSorN = "S";
					XMLDataStr.TrkLatitude = XMLDataStr.TrkLatitude.substring(1);
				}
				else
				{
					XMLDataStr.TrkSorN = "N";
				}
				if (XMLDataStr.TrkLongitude.indexOf("-") > -1)
				{
					XMLDataStr.TrkEorW = "W";
					XMLDataStr.TrkLongitude = XMLDataStr.TrkLongitude.substring(1);
				}
				else
				{
					XMLDataStr.TrkEorW = "E";
				}
				// Every point is written with cycling status 1.
				XMLDataStr.TrkCyclingStatus = "1";
				
			} else if(localName.equals("logpt")){
				// The log timestamp comes from the time attribute via the character-stripping
				// DateTransform; a value too short to cut throws and ends the whole parse.
				EnvStatus = 1;
				DateTransform(attributes.getValue("time"), DesStrTime);
				XMLDataStr.EnvDate = DesStrTime[0];
				XMLDataStr.EnvTime = DesStrTime[1];
			} else if(localName.equals("summary")) {
				SumOrLap = 1;
				// Here T and Z become spaces, so yyyy-MM-ddTHH:mm:ssZ reads as yyyy-MM-dd HH:mm:ss
				// followed by a space, which the trailing space in the pattern lines up with.
				DateTransform(attributes.getValue("start"), "yyyy-MM-dd HH:mm:ss ", "yyyyMMdd", "HHmmss", DesStrTime);
				XMLDataStr.SumStartDate = DesStrTime[0];
				XMLDataStr.SumStartTime = DesStrTime[1];
				DateTransform(attributes.getValue("end"), "yyyy-MM-dd HH:mm:ss ", "yyyyMMdd", "HHmmss", DesStrTime);
				XMLDataStr.SumEndDate = DesStrTime[0];
				XMLDataStr.SumEndTime = DesStrTime[1];
			} else if (localName.equals("spd")) {
				if(SumOrLap > 0) {
					XMLDataStr.SumMaxSpeed = attributes.getValue("max");
					XMLDataStr.SumAvgSpeed = attributes.getValue("avg");
					XMLDataStr.SumUphillSpd = attributes.getValue("upavg");
					XMLDataStr.SumDownhillSpd = attributes.getValue("downavg");
				}
			} else if (localName.equals("hrm")) {
				if(SumOrLap > 0) {
					XMLDataStr.SumMaxHrm = attributes.getValue("max");
					XMLDataStr.SumAvgHrm = attributes.getValue("avg");
					XMLDataStr.SumUphillHrm = attributes.getValue("upavg");
					XMLDataStr.SumDownhillHrm = attributes.getValue("downavg");
				}
			} else if (localName.equals("cad")) {
				if(SumOrLap > 0) {
					XMLDataStr.SumMaxCad = attributes.getValue("max");
					XMLDataStr.SumAvgCad = attributes.getValue("avg");
					XMLDataStr.SumUphillCad = attributes.getValue("upavg");
					XMLDataStr.SumDownhillCad = attributes.getValue("downavg");
				}
			} else if (localName.equals("pwr")) {
				if(SumOrLap > 0) {
					XMLDataStr.SumMaxPwr = attributes.getValue("max");
					XMLDataStr.SumAvgPwr = attributes.getValue("avg");
					XMLDataStr.SumUphillPwr = attributes.getValue("upavg");
					XMLDataStr.SumDownhillPwr = attributes.getValue("downavg");
				}
			} else if (localName.equals("hdist")) {
				if(SumOrLap > 0) {
					XMLDataStr.SumUphillDist = attributes.getValue("upavg");
					XMLDataStr.SumDownhillDist = attributes.getValue("downavg");
				}
			} else if (localName.equals("lap")) {
				// A lap reuses the summary's start, end and statistic fields, so its values
				// replace whatever a summary stored there; unlike summary, its times go through
				// the stripping DateTransform.
				SumOrLap = 2;
				XMLDataStr.LapCount = attributes.getValue("order");
				DateTransform(attributes.getValue("start"), DesStrTime);
				XMLDataStr.SumStartDate = DesStrTime[0];
				XMLDataStr.SumStartTime = DesStrTime[1];
				DateTransform(attributes.getValue("end"), DesStrTime);
				XMLDataStr.SumEndDate = DesStrTime[0];
				XMLDataStr.SumEndTime = DesStrTime[1];
			}
			
			curNode = localName;
		}
    	
    	@Override
    	public void characters(char[] ch, int start, int length)
                throws SAXException {
        super.characters(ch, start, length);
		// Only the first name text is used: yyyy/MM/dd HH:mm:ss becomes yyyyMMdd plus HHmmss plus
		// a trailing 0, a 15-character base shared by the .trk, .sum and .env files, each in its
		// own History folder.
		if (curNode.equals("name")) {
			if (null == FileName) {
				DateTransform(new String(ch, start, length), "yyyy/MM/dd HH:mm:ss", "yyyyMMdd", "HHmmss", DesStrTime);
				FileName = DesStrTime[0] + DesStrTime[1] + "0";
				TrkFile.OpenFile("/melnevel/Data/History/TRK", FileName + ".trk", null, SaveFile2SD.WRITEDATA);
				SumFile.OpenFile("/melnevel/Data/History/SUM", FileName + ".sum", null, SaveFile2SD.WRITEDATA);
				EnvFile.OpenFile("/melnevel/Data/History/ENV", FileName + ".env", null, SaveFile2SD.WRITEDATA);
			}
		} else if (curNode.equals("gender")) {

		} else if (curNode.equals("weight")) {

		} else if (curNode.equals("height")) {

		} else if (curNode.equals("age")) {

		} else if (curNode.equals("mhr")) {

		} else if (curNode.equals("ele")) {
			// Altitude text is kept only inside a trkpt.
			if (1 == TrkStatus) {
				XMLDataStr.TrkAltitude = new String(ch, start, length);
			}
		} else if (curNode.equals("time")) {
			if (1 == TrkStatus) {
				String temp = new String(ch, start, length);
				// The check asks for a dash after the first character and at least 20 characters,
				// the length of yyyy-MM-ddTHH:mm:ssZ, so a standard timestamp has 14 digits to
				// cut; other text leaves the previous point's date and time in place.
				if ((temp.indexOf("-") > 0) && (temp.length() >= 20)) {
					DateTransform(temp, DesStrTime);
					XMLDataStr.TrkDate = DesStrTime[0];
					XMLDataStr.TrkTime = DesStrTime[1];
				}
			}
		} else if (curNode.equals("hrm")) {
			// Sensor texts below are kept only inside a logpt, where EnvStatus is 1.
			if (1 == EnvStatus) {
				XMLDataStr.Envhrm = new String(ch, start, length);
			}
		} else if (curNode.equals("cad")) {
			if (1 == EnvStatus) {
				XMLDataStr.Envcad = new String(ch, start, length);
			}
		} else if (curNode.equals("spd")) {
			if (1 == EnvStatus) {
				XMLDataStr.Envspd = new String(ch, start, length);
			}
		} else if (curNode.equals("tmp")) {
			if (1 == EnvStatus) {
				XMLDataStr.Envtmp = new String(ch, start, length);
			}
		} else if (curNode.equals("pwr")) {
			if (1 == EnvStatus) {
				XMLDataStr.Envpwr = new String(ch, start, length);
			}
		} else if (curNode.equals("brm")) {
			if (1 == EnvStatus) {
				XMLDataStr.Envbrm = new String(ch, start, length);
			}
		} else if (curNode.equals("filetype")) {
			// filetype and refid are taken wherever they appear, with no summary or lap check.
			XMLDataStr.SumFileStyle = new String(ch, start, length);
		} else if (curNode.equals("refid")) {
			XMLDataStr.SumAssociatedID = new String(ch, start, length);
		} else if (curNode.equals("rtime")) {
			// rtime and the totals below are kept only inside summary or lap, where SumOrLap is
			// above 0.
			if(SumOrLap > 0) {
			XMLDataStr.SumCyclingTime = new String(ch, start, length);
			}
		} else if (curNode.equals("distance")) {
			if (SumOrLap > 0) {
			XMLDataStr.SumCyclingDist = new String(ch, start, length);
			}
		} else if (curNode.equals("calorie")) {
			if (SumOrLap > 0) {
			XMLDataStr.SumTCalories = new String(ch, start, length);
			}
		} else if (curNode.equals("altloss")) {
			if (SumOrLap > 0) {
			XMLDataStr.SumAltloss = new String(ch, start, length);
			}
		} else if (curNode.equals("altgain")) {
			if (SumOrLap > 0) {
			// altgain text is stored in Sumreserved, which fills that column of the summary and
			// lap lines.
			XMLDataStr.Sumreserved = new String(ch, start, length);
			}
		} else if (curNode.equals("totalUpHigh")) {
			if (SumOrLap > 0) {
			XMLDataStr.SumTotalLift = new String(ch, start, length);
			}
		} else if (curNode.equals("totalDownHigh")) {
			if (SumOrLap > 0) {
			XMLDataStr.SumTotalDown = new String(ch, start, length);
			}
		} else if (curNode.equals("avgTmp")) {
			if (SumOrLap > 0) {
			XMLDataStr.SumAvgTmp = new String(ch, start, length);
			}
		} else if (curNode.equals("topDist")) {
			if (SumOrLap > 0) {
			XMLDataStr.SumCrestDist = new String(ch, start, length);
			}
		} else if (curNode.equals("maxHigh")) {
			if (SumOrLap > 0) {
			XMLDataStr.SumMaxAltitude = new String(ch, start, length);
			}
		}
    }
    	
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			if (localName.equals("user")) {
			} else if (localName.equals("trkpt")) {
				// Clearing the flag stops later ele and time text outside a point from being
				// taken. The line is the tag, date, time, unsigned latitude, N or S, unsigned
				// longitude, E or W, status and altitude, ending in *11 and CRLF.
				TrkStatus = 0;
				TrkSBPacket.append("#IGSTRK,");
				TrkSBPacket.append(XMLDataStr.TrkDate).append(",");
				TrkSBPacket.append(XMLDataStr.TrkTime).append(",");
				TrkSBPacket.append(XMLDataStr.TrkLatitude).append(",");
				TrkSBPacket.append(XMLDataStr.TrkSorN).append(",");
				TrkSBPacket.append(XMLDataStr.TrkLongitude).append(",");
				TrkSBPacket.append(XMLDataStr.TrkEorW).append(",");
				TrkSBPacket.append(XMLDataStr.TrkCyclingStatus).append(",");
				TrkSBPacket.append(XMLDataStr.TrkAltitude).append("*11\r\n");
			} else if (localName.equals("logpt")) {
				EnvStatus = 0;
				// These fields are not cleared between points, so "0" is filled in only for a
				// sensor no earlier logpt has reported; after that a missing child repeats the
				// last value seen.
				if (null == XMLDataStr.Envhrm) {
					XMLDataStr.Envhrm = "0";
				}
				if (null == XMLDataStr.Envcad) {
					XMLDataStr.Envcad = "0";
				}
				if (null == XMLDataStr.Envspd) {
					XMLDataStr.Envspd = "0";
				}
				if (null == XMLDataStr.Envtmp) {
					XMLDataStr.Envtmp = "0";
				}
				if (null == XMLDataStr.Envpwr) {
					XMLDataStr.Envpwr = "0";
				}
				if (null == XMLDataStr.Envbrm) {
					XMLDataStr.Envbrm = "0";
				}
				
				// Log line: tag, date, time, then heart rate, cadence, speed, temperature, power
				// and brm, ending in *11 and CRLF.
				EnvSBPacket.append("#IGSLOG,");
				EnvSBPacket.append(XMLDataStr.EnvDate).append(",");
				EnvSBPacket.append(XMLDataStr.EnvTime).append(",");
				EnvSBPacket.append(XMLDataStr.Envhrm).append(",");
				EnvSBPacket.append(XMLDataStr.Envcad).append(",");
				EnvSBPacket.append(XMLDataStr.Envspd).append(",");
				EnvSBPacket.append(XMLDataStr.Envtmp).append(",");
				EnvSBPacket.append(XMLDataStr.Envpwr).append(",");
				EnvSBPacket.append(XMLDataStr.Envbrm).append("*11\r\n");
			} else if (localName.equals("summary")) {
				// Resetting to 0 stops later statistic elements from overwriting these fields. The
				// line, with 38 fields after the tag, is written to the .sum file at once rather
				// than buffered.
				SumOrLap = 0;
				StringBuffer SumSBPacket = new StringBuffer(1024);
				SumSBPacket.append("#IGSSUM,");
				SumSBPacket.append(XMLDataStr.SumFileStyle).append(",");
				SumSBPacket.append(XMLDataStr.SumAssociatedID).append(",");
				SumSBPacket.append(XMLDataStr.SumStartDate).append(",");
				SumSBPacket.append(XMLDataStr.SumStartTime).append(",");
				SumSBPacket.append(XMLDataStr.SumEndDate).append(",");
				SumSBPacket.append(XMLDataStr.SumEndTime).append(",");
				SumSBPacket.append(XMLDataStr.SumMinLatitude).append(",");
				SumSBPacket.append(XMLDataStr.SumMinLongitude).append(",");
				SumSBPacket.append(XMLDataStr.SumMaxLatitude).append(",");
				SumSBPacket.append(XMLDataStr.SumMaxLongitude).append(",");
				SumSBPacket.append(XMLDataStr.SumMaxSpeed).append(",");
				SumSBPacket.append(XMLDataStr.SumAvgSpeed).append(",");
				SumSBPacket.append(XMLDataStr.SumMaxHrm).append(",");
				SumSBPacket.append(XMLDataStr.SumAvgHrm).append(",");
				SumSBPacket.append(XMLDataStr.SumMaxCad).append(",");
				SumSBPacket.append(XMLDataStr.SumAvgCad).append(",");
				SumSBPacket.append(XMLDataStr.SumMaxPwr).append(",");
				SumSBPacket.append(XMLDataStr.SumAvgPwr).append(",");
				SumSBPacket.append(XMLDataStr.SumCyclingTime).append(",");
				SumSBPacket.append(XMLDataStr.SumCyclingDist).append(",");
				SumSBPacket.append(XMLDataStr.SumTCalories).append(",");
				SumSBPacket.append(XMLDataStr.SumAltloss).append(",");
				SumSBPacket.append(XMLDataStr.Sumreserved).append(",");
				SumSBPacket.append(XMLDataStr.SumTotalLift).append(",");
				SumSBPacket.append(XMLDataStr.SumTotalDown).append(",");
				SumSBPacket.append(XMLDataStr.SumUphillDist).append(",");
				SumSBPacket.append(XMLDataStr.SumDownhillDist).append(",");
				SumSBPacket.append(XMLDataStr.SumUphillSpd).append(",");
				SumSBPacket.append(XMLDataStr.SumDownhillSpd).append(",");
				SumSBPacket.append(XMLDataStr.SumUphillHrm).append(",");
				SumSBPacket.append(XMLDataStr.SumDownhillHrm).append(",");
				SumSBPacket.append(XMLDataStr.SumUphillCad).append(",");
				SumSBPacket.append(XMLDataStr.SumDownhillCad).append(",");
				SumSBPacket.append(XMLDataStr.SumUphillPwr).append(",");
				SumSBPacket.append(XMLDataStr.SumDownhillPwr).append(",");
				SumSBPacket.append(XMLDataStr.SumAvgTmp).append(",");
				SumSBPacket.append(XMLDataStr.SumCrestDist).append(",");
				SumSBPacket.append(XMLDataStr.SumMaxAltitude).append("*11\r\n");
				SumPacket = SumSBPacket.toString();
				SumFile.WriteData(SumPacket);
			} else if (localName.equals("lap")) {
				// Lap lines go to the same .sum file with 31 fields: order number, times, then the
				// statistics, without file style, reference ID, bounds, crest distance or maximum
				// altitude.
				SumOrLap = 0;
				StringBuffer SumSBPacket = new StringBuffer(1024);
				SumSBPacket.append("#IGSLAP,");
				SumSBPacket.append(XMLDataStr.LapCount).append(",");
				SumSBPacket.append(XMLDataStr.SumStartDate).append(",");
				SumSBPacket.append(XMLDataStr.SumStartTime).append(",");
				SumSBPacket.append(XMLDataStr.SumEndDate).append(",");
				SumSBPacket.append(XMLDataStr.SumEndTime).append(",");
				SumSBPacket.append(XMLDataStr.SumMaxSpeed).append(",");
				SumSBPacket.append(XMLDataStr.SumAvgSpeed).append(",");
				SumSBPacket.append(XMLDataStr.SumMaxHrm).append(",");
				SumSBPacket.append(XMLDataStr.SumAvgHrm).append(",");
				SumSBPacket.append(XMLDataStr.SumMaxCad).append(",");
				SumSBPacket.append(XMLDataStr.SumAvgCad).append(",");
				SumSBPacket.append(XMLDataStr.SumMaxPwr).append(",");
				SumSBPacket.append(XMLDataStr.SumAvgPwr).append(",");
				SumSBPacket.append(XMLDataStr.SumCyclingTime).append(",");
				SumSBPacket.append(XMLDataStr.SumCyclingDist).append(",");
				SumSBPacket.append(XMLDataStr.SumTCalories).append(",");
				SumSBPacket.append(XMLDataStr.SumAltloss).append(",");
				SumSBPacket.append(XMLDataStr.Sumreserved).append(",");
				SumSBPacket.append(XMLDataStr.SumTotalLift).append(",");
				SumSBPacket.append(XMLDataStr.SumTotalDown).append(",");
				SumSBPacket.append(XMLDataStr.SumUphillDist).append(",");
				SumSBPacket.append(XMLDataStr.SumDownhillDist).append(",");
				SumSBPacket.append(XMLDataStr.SumUphillSpd).append(",");
				SumSBPacket.append(XMLDataStr.SumDownhillSpd).append(",");
				SumSBPacket.append(XMLDataStr.SumUphillHrm).append(",");
				SumSBPacket.append(XMLDataStr.SumDownhillHrm).append(",");
				SumSBPacket.append(XMLDataStr.SumUphillCad).append(",");
				SumSBPacket.append(XMLDataStr.SumDownhillCad).append(",");
				SumSBPacket.append(XMLDataStr.SumUphillPwr).append(",");
				SumSBPacket.append(XMLDataStr.SumDownhillPwr).append(",");
				SumSBPacket.append(XMLDataStr.SumAvgTmp).append("*11\r\n");
				SumPacket = SumSBPacket.toString();
				SumFile.WriteData(SumPacket);
			} else if (localName.equals("gpx")) {
				TrkPacket = TrkSBPacket.toString();
				TrkFile.WriteData(TrkPacket);
				EnvPacket = EnvSBPacket.toString();
				EnvFile.WriteData(EnvPacket);
				SumFile.CloseFile();
				EnvFile.CloseFile();
				TrkFile.CloseFile();
			}
			curNode = "";
		}
    }
    
    /**
     * 将ISO格式的时间字符串拆分为日期和时间
     * @param StrDate 目标时间
     * @param DesStrTime 转换后时间，DesStrTime[0]为年月日，DesStrTime[1]为时分秒
     */
	private void DateTransform(String StrDate, String[] DesStrTime) {
		// Removes every T, Z, dash and colon, so yyyy-MM-ddTHH:mm:ssZ becomes yyyyMMddHHmmss;
		// fractional seconds sit past the 14th character and are dropped by the cut. Fewer than 14
		// remaining characters throws StringIndexOutOfBoundsException to the caller.
		String s = StrDate.replaceAll("T|Z|\\-|\\:", "");
		DesStrTime[0] = s.substring(0, 8);// 年月日
		DesStrTime[1] = s.substring(8, 14);// 时分秒
	}

	private void DateTransform(String StrDate, String SrcTransType,
			String DesTransType1, String DesTransType2, String[] DesStrTime) {
		Date tempdate = null;
		// T and Z become spaces so ISO text can meet a space-separated pattern; other input, such
		// as the name's slashes, passes unchanged.
		String s = StrDate.replace('T', ' ').replace('Z', ' ');
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(SrcTransType,
					Locale.getDefault());
			try {
				tempdate = sdf.parse(s);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// After a parse failure tempdate is null, format throws, the outer catch prints it,
			// and DesStrTime keeps whatever the previous call left there.
			SimpleDateFormat sdf2 = new SimpleDateFormat(DesTransType1,
					Locale.getDefault());
			DesStrTime[0] = sdf2.format(tempdate);
			SimpleDateFormat sdf3 = new SimpleDateFormat(DesTransType2,
					Locale.getDefault());
			DesStrTime[1] = sdf3.format(tempdate);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 经纬度转换函数，将以度表示的经纬度转化成ddmm.mmmmm式
	 * @param LatLon 目标经纬度
	 * @return 转换后的经纬度
	 */
	private String LatLonTransform(String LatLon) 
	{
		// Degrees become ddmm.mmmmm: whole degrees times 100 plus the fraction times 60. For 31.5,
		// temp is 31, giving 3100 + 30 = 3130.0; for -31.5 the cast truncates toward zero to -31,
		// giving -3130.0, so the sign survives for the trkpt code to strip. A null or non-numeric
		// value throws out of the parse.
		double tempLatLon = Double.parseDouble(LatLon);
		int temp = (int) tempLatLon;
		// 保留5位小数
		return Double.toString((double) (Math
				.round((temp * 100 + (tempLatLon - temp) * 60) * 100000)) / 100000);
	}
}
