/*
 * Decodes a FIT file with Fit2ListTests and keeps the first result's packet text in SBPacket
 * instead of writing files. doParse calls FileOpen, which runs FitOpen only for an existing file
 * in read mode, and logs the elapsed time. FitOpen verifies the CRC with Decode before decoding;
 * errors are logged or swallowed.
 */
package com.cn.melnevel.calculate;

import android.util.Log;

import com.garmin.fit.Decode;
import com.garmin.fit.Fit;
import com.garmin.fit.test.Fit2List;
import com.garmin.fit.test.Fit2ListTests;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ParserFit2List {

    /**操作标志*/
    public static final byte READDATA=1;
    public static final byte WRITEDATA=2;

    private File targetFile = null;//创建文件对象
    /**
     * Stays "" when decoding fails, and keeps the previous text when a later decode on the same
     * instance fails.
     */
    public String SBPacket ="";

    String[] DesStrTime=new String[2];
    public void doParse(String fitPath) {

        long startTime;
        long endTime;
        startTime= System.currentTimeMillis();

        try {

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
            if (!(targetFile.exists())) {
                // In write mode a missing file is created empty; read mode on a missing file
                // leaves SBPacket untouched.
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
                // A CRC failure throws RuntimeException that FileOpen catches and logs, so
                // SBPacket is not updated.
                if(!new Decode().checkFileIntegrity(new FileInputStream((String) stList[i]))) {
                    throw new RuntimeException("文件识别错误.");
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            Fit2ListTests listtests = new Fit2ListTests();
            // The result is only logged; SBPacket is still taken from the first test object after
            // a failed run.
            Boolean Test = listtests.run((String) stList[i]);
            if (Test) {
                Log.d("FitDebug", "文件解析成功.");

            } else {
                Log.d("FitDebug", "文件解析失败.");

            }
            try {
                // An empty test list or a different test type throws here, and the empty catch
                // leaves SBPacket as it was.
                Fit2List fit2List = (Fit2List) listtests.tests.get(0);
                SBPacket = fit2List.SBPacket.toString();
            }catch (Exception e){

            }
        }
    }
}
