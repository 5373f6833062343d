/*
 * Decodes a FIT file and writes its track, summary and environment text into three files under
 * fixed History folders. doParse derives the output name FitName from the input path. FileOpen
 * checks that the file exists, and FitOpen verifies its CRC with Decode, runs Fit2DataTests and
 * writes the three packets of the first decoded Fit2Data. Failures are logged or swallowed rather
 * than thrown to the caller.
 */
package com.cn.melnevel.calculate;

import android.util.Log;

import com.cn.melnevel.filesave.SaveFile2SD;
import com.garmin.fit.Decode;
import com.garmin.fit.Fit;
import com.garmin.fit.test.Fit2Data;
import com.garmin.fit.test.Fit2DataTests;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 文件解析类
 * */
public class ParserFit2Data {

    /**操作标志*/
    public static final byte READDATA=1;
    public static final byte WRITEDATA=2;

    private File targetFile = null;//创建文件对象
    /**文件名称*/
    public String FitName ="";

    String[] DesStrTime=new String[2];
    public void doParse(String fitPath) {

        long startTime;
        long endTime;
        startTime= System.currentTimeMillis();

        try {
            // The name is the path after the last "/", with ".fit" and every "-" removed, cut to
            // 14 characters and given a trailing "0"; e.g. "/a/1234-5678901234.fit" gives
            // "123456789012340". Shorter names throw StringIndexOutOfBoundsException, which skips
            // FileOpen.
            FitName=fitPath.substring(fitPath.lastIndexOf("/")).replace(".fit","").replace("-","").substring(1,15)+"0";
            FileOpen(fitPath, READDATA);
        }catch (Exception e){
            e.printStackTrace();
        }
        endTime= System.currentTimeMillis();
        Log.d("FitDebug", "Fit解析时间：" + (endTime - startTime) + "ms");
    }

    /*************************************************************
     * * 方法描述 打开文件 *
     *
     * @param fitPath 文件路径
     * @param Openflag 操作标志
     */
    private void FileOpen(String fitPath , byte Openflag) {
        targetFile = new File(fitPath);
        String[] args={fitPath};
        try {
            // A missing file is created only in write mode, and decoding runs only for an existing
            // file in read mode.
            if (!(targetFile.exists())) {
                if (2 == Openflag) targetFile.createNewFile();
            } else if (1 == Openflag) FitOpen(args);

        } catch (Exception e) {
            Log.d("FitDebug", e.toString());
        }
    }

    public void FitOpen(String[] args){
        ArrayList<String> inFile = new ArrayList<String>();

        /*分析输入参数
         * 参数后面跟"-d"设置debug模式
         * 其它参数设置为要解码的fit文件地址*/
        for (int arg = 0; arg<args.length;arg++) {
            // "-d" sets the static Fit.debug flag, which stays on for later decodes.
            if (args[arg].equals("-d")) {
                Fit.debug = true;
            }
            else {
                String in = args[arg];
                inFile.add(in);
            }
        }

        /*没有要解码的fit文件时退出*/
        if(inFile.size() == 0){
            return ;
        }

        for (int i = 0; i<inFile.size(); i++){
            //解析数据
            Object[] stList = inFile.toArray();
            Log.d("FitDebug", "Input file: " + (String) stList[i]);

            /*检查fit数据的CRC完整性*/
            try {
                // A CRC failure throws RuntimeException, which FileOpen's catch turns into a log
                // line.
                if(!new Decode().checkFileIntegrity(new FileInputStream((String) stList[i]))) {
                    throw new RuntimeException("文件识别错误.");
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            Fit2DataTests datatests = new Fit2DataTests();
            // The run result is only logged; the files below are still written when a test object
            // exists.
            Boolean Test = datatests.run((String) stList[i]);
            if (Test) {
                Log.d("FitDebug", "文件解析成功.");

            } else {
                Log.d("FitDebug", "文件解析失败.");

            }
            try {
                // Any failure from here on, including an empty test list or a different test type,
                // is dropped silently.
                Fit2Data fit2Data = (Fit2Data) datatests.tests.get(0);

                SaveFile2SD TrkFile=new SaveFile2SD();
                SaveFile2SD SumFile=new SaveFile2SD();
                SaveFile2SD EnvFile=new SaveFile2SD();

                // The context is null, and all three names come from FitName, so reparsing the
                // same input targets the same three files.
                TrkFile.OpenFile("/melnevel/Data/History/TRK", FitName + ".trk", null, SaveFile2SD.WRITEDATA);
                SumFile.OpenFile("/melnevel/Data/History/SUM", FitName + ".sum", null, SaveFile2SD.WRITEDATA);
                EnvFile.OpenFile("/melnevel/Data/History/ENV", FitName + ".env", null, SaveFile2SD.WRITEDATA);


                TrkFile.WriteData(fit2Data.TrkSBPacket.toString());
                SumFile.WriteData(fit2Data.SumSBPacket.toString());
                EnvFile.WriteData(fit2Data.EnvSBPacket.toString());

                SumFile.CloseFile();
                EnvFile.CloseFile();
                TrkFile.CloseFile();
            }catch (Exception e){

            }
        }
    }
}
