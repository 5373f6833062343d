package com.cn.melnevel.calculate;

import com.cn.melnevel.bean.RealtimeData;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Computes today's sunrise and sunset in local clock hours from the RealtimeData position when the
 * object is constructed.
 */
public class SunTime {
    private static final double PI = 3.14159265;
    /**
     * DEGRAD is pi/180, RADEG is 180/pi and INV360 is 1/360.
     */
    private static final double DEGRAD = 0.017453292500000002;
    private static final double RADEG = 57.29577957855229;
    private static final double INV360 = 0.002777777777777778;

    private double sunrise = 0.0;
    private double sunset = 0.0;

    private double RA;
    private double dec;
    private double r;
    private double lon;

    /*******************************************************************************
     * 方法描述：以角度为参数或结果的三角函数
     * 
     *******************************************************************************
     */

    private double sind(double x) {
        return Math.sin(DEGRAD * x);
    }

    private double cosd(double x) {
        return Math.cos(DEGRAD * x);
    }

    private double tand(double x) {
        return Math.tan(DEGRAD * x);
    }

    private double atand(double x) {
        return RADEG * Math.atan(x);
    }

    private double asind(double x) {
        return RADEG * Math.asin(x);
    }

    private double acosd(double x) {
        return RADEG * Math.acos(x);
    }

    private double atan2d(double y, double x) {
        return RADEG * Math.atan2(y, x);
    }

    private double days_since_2000_Jan_0(int y, int m, int d) {
        // Whole-number divisions, as the day count needs: 2000-01-01 gives 1.
        return 367 * y - 7 * (y + (m + 9) / 12) / 4 + m * 275 / 9 + d - 730530;
    }

    public SunTime() {
        // A coordinate within 0.0001 of zero is treated as having no position. Both times stay 0
        // and the getters return null.
        if(Math.abs(RealtimeData.Longitude)>0.0001&&Math.abs(RealtimeData.Latitude)>0.0001)
        {
            GetSunTime();
            // A result outside (0, 24) hours resets both times to 0, so the getters return null.
            if((sunrise<0.0001)||(sunrise>=24.0))
            {
                sunrise=0;
                sunset=0;
            } else if((sunset<0.0001)||(sunset>=24.0)){
                sunrise=0;
                sunset=0;
            }

        }
    }

    public String GetSunSetTime() {
        String SunSetT=null;
        // Formats hours as HH:mm. For example, 18.75 gives "18:45", because 18.75*60 = 1125 and
        // 1125 % 60 = 45.
        if(Math.abs(sunset)>0.0001)SunSetT= String.format("%1$02d:%2$02d", (int) sunset,(int)((sunset*60.0)%60));
        return SunSetT;
    }
    public String GetSunRiseTime() {
        String SunRiseT=null;
        if(Math.abs(sunrise)>0.0001)SunRiseT= String.format("%1$02d:%2$02d", (int) sunrise,(int)((sunrise*60.0)%60));
        return SunRiseT;
    }

    private void GetSunTime() {
        // -35/60 degrees, the usual allowance for refraction at the horizon.
        double altit=-0.5833333333333334;//日出日落时太阳的高度角（度）
        double upper_limb=1;//以太阳上边缘计算
        long time = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        TimeZone tz = TimeZone.getDefault();// 设置时区
        // The offset now, daylight saving included. For example, UTC+8 gives 28800000/1000/3600 =
        // 8.0 hours.
        double dtimezone=(tz.getOffset(time)/1000.0)/3600.0;
        int ret = sunriset(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.DATE),
                RealtimeData.Longitude, RealtimeData.Latitude, altit, upper_limb);

        if (ret == 0) {
            sunrise += dtimezone;
            sunset += dtimezone;
        } else
            // summer or winter
            if (1==ret) {
                sunrise=sunrise+dtimezone+24.0;
                sunset=sunset+dtimezone+24.0;
            } else {
                sunrise=sunrise+dtimezone-24.0;
                sunset=sunset+dtimezone-24.0;
            }

    }

        /* Absolute circular value in degrees */
    private double revolution(double x) {
        // Maps to the range 0..360. For example, -30 gives 330 and 725 gives 5.
        return (x - 360.0 * Math.floor(x * INV360));
    }

    /******************************************************************************* 
     * @see rev180 方法描述
     *  Circular value in degrees, reduced to -180..180
     ******************************************************************************* 
     */
    private double rev180(double x) {
        // Maps to the range -180..180. For example, 190 gives -170.
        return (x - 360.0 * Math.floor(x * INV360 + 0.5));
    }

    /*******************************************************************************
     *  GMST0
     * 
     *******************************************************************************
     */
    private double GMST0(double d) {
        // 818.9874 = 180.0 + 356.0470 + 282.9404
        double sidtim0 = revolution(818.9874 + 0.985647352 * d);
        return sidtim0;
    }

    /*******************************************************************************
     *  sunpos
     * 
     *******************************************************************************
     */

    private void sunpos(double d) {
        double M, w, e, E, x, y, v;
        M = revolution(356.0470 + 0.9856002585 * d);
        w = 282.9404 + 4.70935E-5 * d;
        e = 0.016709 - 1.151E-9 * d;
        // First-order solution of Kepler's equation for the eccentric anomaly.
        E = M + RADEG * e * sind(M) * (1.0 + e * cosd(M));
        x = cosd(E) - e;
        y = Math.sqrt(1.0 - e * e) * sind(E);
        r = Math.sqrt(x * x + y * y); /* solar distance */
        v = atan2d(y, x); /* true anomaly */
        lon = v + w; /* true solar longitude */
        // v lies in -180..180 and w is near 283, so lon is above 103. One subtraction therefore
        // brings it into 0..360.
        if (lon >= 360.0)
            lon -= 360.0; /*     Make it 0..360 degrees */
    }

    /*******************************************************************************
     *  sun_RA_dec  计算太阳的赤经和赤纬
     * 
     *******************************************************************************
     */

    private void sun_RA_dec(double d) {
        double x, y, z;
        double  obl_ecl,  rad_vec;

        /* Compute Sun's ecliptical coordinates */
        sunpos(d);

        rad_vec = r;

        /* Compute ecliptic rectangular coordinates (z=0) */
        x = rad_vec * cosd(lon);
        y = rad_vec * sind(lon);

        /* Compute obl_ecl */
        obl_ecl = 23.4393 - 3.563E-7 * d;

        z = y * sind(obl_ecl); /* rotate XYZ to equatorial view */
        y = y * cosd(obl_ecl);

        /* Convert equatorial rectangular to RA and dec */
        RA = atan2d(y, x);// Convert X and Y  into the angle it make with the positive X axis.in angle
        dec = atan2d(z, Math.sqrt(x * x + y * y));

    }

    /*******************************************************************************
     * 方法描述：计算当日日出日落时间（UTC 小时），结果保存在 sunrise、sunset 中
     * @param year   年
     * @param month  月
     * @param day    日
     * @param lon    经度（度）
     * @param lat    纬度（度）
     * @param altit  太阳应越过的高度角（度）
     * @param upper_limb 非零时以太阳上边缘计算
     * @return
     * 			  0 为当日有日出日落
     *     		  1 为太阳全天在指定高度之上
     *  	      -1 为太阳全天在指定高度之下
     *******************************************************************************
     */
    private int sunriset(int year, int month, int day, double lon, double lat, double altit, double upper_limb) {

        int	rc = 0 ; /* return cde from function - usually 0 */

        /* Compute d of 12 hours GMT for desired year, moneth, day */
        double d = days_since_2000_Jan_0(year, month, day) + 0.5 - lon / 360.0;

        /* Compute local sidereal time of this moment */
        double sidtime = revolution(GMST0(d) + 180.0 + lon);

        double t;
        /* Compute Sun's RA, dec and distance for the mid day */
        sun_RA_dec(d);

        // Time of solar noon in UT hours, at 15 degrees of hour angle per hour.
        double	tsouth = 12.0 - rev180(sidtime - RA) / 15.0;
        double cost=0;
        double sradius;

        // The Sun's apparent radius in degrees shrinks with distance r: 0.2666 degrees at r = 1.
        sradius = 0.2666 / r;
        if (upper_limb >1.0e-5)
        	altit -= sradius;

        /* Compute the diurnal arc that the Sun traverses to reach */
        /* the specified altitude altit: */
        cost = (sind(altit) -sind(lat)*sind(dec)) /  (cosd(lat)*cosd(dec));
        t =0;
        // If cost >= 1 the Sun never reaches altit and t stays 0, so sunrise equals sunset equals
        // tsouth. If cost <= -1 the Sun stays above altit and t is 12 hours.
        if (cost >= 1.0)
        	rc = -1;
        else if (cost <= -1.0) {
        	rc = 1;
        	t = 12.0;
        }
        else
        	t = acosd(cost)/ 15.0; /* in hours */
        sunrise = tsouth - t;
        sunset = tsouth + t;
        return	 rc;
    }
}
