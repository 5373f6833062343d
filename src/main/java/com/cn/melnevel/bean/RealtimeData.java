package com.cn.melnevel.bean;

/**
 * All state is static and unsynchronized, so every user in the process shares one copy, and it
 * lasts until the process ends. HRM_MAX, CAD_MAX and PWR_MAX are ints because a Java byte reaches
 * only 127, while the minimums fit in a byte.
 */
public class RealtimeData
{
    public static final byte MOTIONVALUE = 0; //运动恒量启动值
    public static final byte MOTIONVALUE_MAX = 5; //运动恒量最大值


    public static int RevCountOld;
    public static final byte TMP_OFFSET = 5; //温度偏移量
    /**
     * Byte fields wrap past 127, so stored codes must stay within -128 to 127.
     */
    public static byte BicycleState = 0;
    public static byte MotionState = 0;
    public static float VerSpeed = 0;
    public static byte StartSaveF;
    public static String Date;
    public static String Time;
    public static String SorN;//"S(南半球)/N(北半球)";
    public static double Latitude;
    public static double LastLatitude;
    public static String EorW;//"E(东半球)/W(西半球)";
    public static double Longitude;
    public static double LastLongitude;
    public static float Altitude;
    public static float GPSCurSpd;
    public static float LastHigh;
    public static byte Quality;
    public static float CourseAngle;
    public static byte SpdSrc;
    public static float DeviceSpeed;
    public static byte StopWrFile = 0;
    public static float CurHigh;

    public static int SpeedRevCountCur;
    public static int SpeedRevCountNum;
    public static byte GPSPosAbnorFlag = 0;
    //外设数据
    /// <summary>
    /// 外设当前速度
    /// </summary>
    public static float PeriphCurSpd;
    /// <summary>
    /// 外设当前踏频
    /// </summary>
    public static short PeriphCurCad;
    /// <summary>
    /// 外设当前心率
    /// </summary>
    public static short PeriphCurInsHrm;
    /// <summary>
    /// 外设当前功率
    /// </summary>
    public static short PeriphCurPwr;
    /// <summary>
    /// 外设当前温度
    /// </summary>
    public static float CurTemp = 0;
    /// <summary>
    /// 外设当前气压
    /// </summary>
    public static int PeriphCurBrm;

    //数据正常值限制范围
    /// <summary>
    /// 最低心率值
    /// </summary>
    public static final byte HRM_MIN = 20;
    /// <summary>
    /// 最高心率值
    /// </summary>
    public static final int HRM_MAX = 255;
    /// <summary>
    /// 最低踏频值
    /// </summary>
    public static final byte CAD_MIN = 3;
    /// <summary>
    /// 最高踏频值
    /// </summary>
    public static final int CAD_MAX = 255;
    /// <summary>
    /// 最低功率值
    /// </summary>
    public static final byte PWR_MIN = 1;
    /// <summary>
    /// 最高功率值
    /// </summary>
    public static final int PWR_MAX = 1000;
    /// <summary>
    /// 最低速度值
    /// </summary>
    public static final float SPD_MIN = (float) 0.36;
    /// <summary>
    /// 最高速度值
    /// </summary>
    public static final float SPD_MAX = 180;


    public static final byte TRK_CAPTURETIME = 1; //轨迹捕获时间设置
    public static final byte ENV_CAPTURETIME = 1; //环境捕获时间设置


}
