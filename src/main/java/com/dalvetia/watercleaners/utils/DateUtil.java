/*
 * Converts between millisecond times, Date objects and formatted strings, and renders elapsed time
 * as Chinese labels such as seconds, minutes or hours ago. Most methods build a new
 * SimpleDateFormat per call in the default locale, while isToday and toDate reuse per-thread
 * formats. Parse failures are mostly caught and turned into 0, null, false or an empty string, so
 * callers must check for those values.
 */
package com.dalvetia.watercleaners.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	public final static String FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
	public final static String FORMAT_YYYY_MM_DD1 = "yyyy.MM.dd";
	public final static String FORMAT_FULL_DATE = "yyyy-MM-dd HH:mm:ss";//2014-02-12 18:26:59
	public final static String FORMAT_MM_DD_HH_mm = "MM.dd HH:mm";
    public final static String FORMAT_MM_dd_HH_mm = "MM-dd HH:mm";
	public final static String FORMAT_MM_DD = "MM/dd";
	public final static String FORMAT_HH_mm = "HH:mm";
	public final static String FORMAT_yyyyMMddHHmm = "yyyyMMddHHmm";
	
	public final static String TODAY = "今天";
	public final static String YESTERDAY = "昨天";
	
	/**
	 * 1000 * 3600 * 24 = 86,400,000 ms. The long literal keeps the product in long arithmetic.
	 */
	public final static long TIMEMILLIS_OF_ONE_DAY = 1000l * 3600 * 24;
	
    public static String getDateString(long time, String format) {
    	return new SimpleDateFormat(format, Locale.getDefault()).format(time);
    }
    
    /**
     * Returns 0 when the string does not match the format, so callers then compute against the
     * epoch.
     */
    public static long getDateLong(String dateStr, String format) {
    	long ret = 0l;
    	try {
			ret = new SimpleDateFormat(format, Locale.getDefault()).parse(dateStr).getTime();
		} catch (ParseException e) {
		}
    	return ret;
    }
    
    /**
     * 取出"HH:MM"
     * @param all
     * @return
     */
    public static String subHHmm(String all){
    	if (StringUtil.isEmpty(all)) {
    		return "";
    	} else {
    		// Assumes the FORMAT_FULL_DATE layout, where characters 11 to 15 are the HH:mm part. A
    		// non-empty string shorter than 16 characters throws.
    		return all.substring(11,16);
    	}
    }
    
    public static String getDefaultStartTime() {
    	return "1900-01-01 00:00:00";
    }
    
    /**
     * 获取两个日期的时间差
     * @param startDate 例如2013-12-08 12:00:00
     * @param sysTimeMillis Long类型的毫秒
     * @return
     */
    public static String twoDateDistance(String startDate,long sysTimeMillis) {

        if(startDate == null)
        {
            return null;
        }
        
        String timeStamp = null;
        long toHandleTime = getDateLong(startDate, FORMAT_FULL_DATE);
        // The difference is absolute, so a future time is also labelled as ago. An unparsable
        // startDate gives 0 here and falls through to the date branch.
        long timeLong = Math.abs(sysTimeMillis - toHandleTime);
        if(timeLong<60000)
        {
            timeStamp = timeLong/1000+"秒前";
        }
        else if(timeLong < 3600000)
        {
            // For 90,000 ms: not under 60,000 but under 3,600,000, so 90000/1000/60 = 1 minute.
            long minute = timeLong/1000/60;
            timeStamp = minute+"分钟前";
        }
        else if(timeLong <TIMEMILLIS_OF_ONE_DAY)
        {
            long hour = timeLong/60/60/1000;
            timeStamp = hour+"小时前";
        }
        else if(timeLong <604800000)
        {
            // 604,800,000 ms is 7 days and the next bound, 2,419,200,000 ms, is 28 days, so the
            // week count runs from 1 to 3.
            long day = timeLong/1000/60/60/24;
            timeStamp = day+"天前";
        }
        else if(timeLong < 2419200000L)
        {
            long week = timeLong/1000/60/60/24/7;
            timeStamp = week+"周前";
        }
        else
        {
            // Past 28 days the first 10 characters, the yyyy-MM-dd part, are returned, so
            // startDate needs at least 10 characters.
            timeStamp = startDate.subSequence(0, 10)+"";
        }
        return timeStamp;
    }
    
    /**
     * Takes epoch milliseconds as a string, formats them as yyyy-MM-dd HH:mm:ss and parses that
     * back with pattern. It then picks a label: the full date with 日 before this year, HH:mm
     * within the last hour or earlier today, 昨天 plus HH:mm for yesterday, and otherwise yyyy-MM-dd
     * HH:mm. A non-numeric string throws from parseLong before the try. Any failure inside the try
     * leaves the empty string.
     */
    public static String disposeDate(String sysTimeMillisStr,String pattern) {
    	String display ="";
    	int tMin=60*1000;
    	int tHour=60*tMin;
    	// 86,400,000 still fits in an int, whose limit is about 2.1 billion.
    	int tDay=24*tHour;
    	long sysTimeMillis = Long.parseLong(sysTimeMillisStr);
		String toHandleTimeStr = getDateString(sysTimeMillis, "yyyy-MM-dd HH:mm:ss");
    	if(null != toHandleTimeStr) { 
    		
 	        try {
            	Date tDate =new SimpleDateFormat(pattern).parse(toHandleTimeStr);
            	Date today = new Date();
            	//今年1月1日
            	SimpleDateFormat thisYearDf = new SimpleDateFormat("yyyy");
            	SimpleDateFormat todayDf = new SimpleDateFormat("yyyy-MM-dd");
            	// Formatting today as yyyy and parsing it back gives 00:00 on 1 January of this
            	// year. The same step with yyyy-MM-dd below gives midnight today.
            	Date thisYear = new Date(thisYearDf.parse(thisYearDf.format(today)).getTime());
            	//今天0点
            	Date todayStart = new Date(todayDf.parse(todayDf.format(today)).getTime());
            	//昨天0点
            	Date yesterdayStart = new Date(todayStart.getTime() - tDay);
            	if (tDate != null)
                { //MM-dd格式
                	SimpleDateFormat df2 = new SimpleDateFormat("MM-dd");
                	long dTime = today.getTime() - tDate.getTime();
                	if (tDate.before(thisYear))
                    { //早于今年，显示完整日期
                		display = new SimpleDateFormat("yyyy-MM-dd日").format(tDate);
                    }
                    else if (dTime < tMin)
                    {
                        //小于一分钟，显示时间
                        display = toHandleTimeStr.substring(11, 16);
                    }
                    else if (dTime < tHour)
                    {
                    	//小于一小时，显示时间
                    	display =  toHandleTimeStr.substring(11, 16);
                    }
                    else if (dTime < tDay && tDate.after(todayStart))
                    {
                       //大于1小时，并且是今天的，显示时间
                       display = toHandleTimeStr.substring(11, 16);
                    }
                    else if (tDate.after(yesterdayStart) && tDate.before(todayStart))
                    {
                       //昨天
                    	display = "昨天" + toHandleTimeStr.substring(11, 16);
                    }
                    else
                    {
                       //其他情况，显示完整日期
                       display = toHandleTimeStr.substring(0, 16);
                    }
                 }
            		
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    	return display;
    }
    /**
     * 计算当前时间毫秒数与给定时间字符串之间的时间差
     * @param current
     * @param toHandleTimeStr 格式为yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String getBeforePresentTime(long current,String toHandleTimeStr) {
    	// The difference is signed, so a future time gives a negative diff and the <1秒前 label.
    	long toHandleTime = getDateLong(toHandleTimeStr, FORMAT_FULL_DATE);
    	long diff = current - toHandleTime;
    	
    	if (diff < 1000) {
    		return "<1秒前";
    	} else if (diff < 60000) {
    		return (diff / 1000) + "秒前";
    	} else if (diff < 3600000) {
    		return (diff / 60000) + "分钟前";
    	} else if (diff < TIMEMILLIS_OF_ONE_DAY) {
    		// A diff of 7,200,000 gives 2小时前. A day or more returns the input string unchanged.
    		return (diff / 3600000) + "小时前";
    	}
    	
    	return toHandleTimeStr;
    }
    
    /**
     * 将YYYY-MM-DD格式的日期字符串分割为yyyy,MM,dd
     * @param dateStr
     * @return
     */
    public static int[] splitDateStr(String dateStr) {
    	if (dateStr == null) {
    		return null;
    	} else if (dateStr.indexOf("-") <= 0) {
    		return null;
    	}
    	
    	int[] ret = null;
    	String[] dateElemStrArr = dateStr.split("-");
    	if (dateElemStrArr.length < 3) {
    		return null;
    	}
    	
    	// "10-3-7" gives {10, 3, 7}, and parts after the third are ignored. "10-03-07 12:00" fails
    	// parseInt on its third part and gives null.
    	ret = new int[3];
    	try {
        	ret[0] = Integer.parseInt(dateElemStrArr[0]);
        	ret[1] = Integer.parseInt(dateElemStrArr[1]);
        	ret[2] = Integer.parseInt(dateElemStrArr[2]);
		} catch (Exception e) {
			ret = null;
		}
    	return ret;
    }
    
    /**
     * 现在是否在deadline之前
     * @param deadlineStr
     * @param format
     * @return
     */
    public static boolean nowBeforeDeadline(String deadlineStr, String format) {
    	boolean ret = false;
		try {
			long now 		= new Date().getTime();
			long deadline = new SimpleDateFormat(format, Locale.getDefault()).parse(deadlineStr).getTime();
			// True only when now is strictly before the deadline. An unparsable deadline gives
			// false.
			if (now - deadline < 0) {
				ret = true;
			}
		} catch (ParseException e) {
		}
    	return ret;
    }
    
    /**
     * 截止至 当前时间+给定毫秒数
     * @param distance
     * @param format
     * @return
     */
    public static String getDeadline(long distance, String format) {
    	long now 			= new Date().getTime();
    	
    	// A distance of TIMEMILLIS_OF_ONE_DAY gives this time tomorrow in the given format.
    	return new SimpleDateFormat(format, Locale.getDefault()).format(now + distance);
    }
    
    public static Date parseDateFromStr(String str, String format){
    	Date ret=null;
		try {
			ret = new SimpleDateFormat(format, Locale.getDefault()).parse(str);
		} catch (ParseException e) {
			
		}
		return ret;
    }
    
    public static String getNowDateString(String format) {
    	return new SimpleDateFormat(format, Locale.getDefault()).format(new Date().getTime());
    }
    
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance instead of sharing
	 * one.
	 */
	private static final ThreadLocal<SimpleDateFormat> fullDateFormat = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};

	private static final ThreadLocal<SimpleDateFormat> dateOnlyFormat = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};

	/**
	 * Returns HH:mm for a timestamp on today's calendar date, or its yyyy-MM-dd part otherwise, or
	 * null when toDate cannot parse it. The substrings assume the yyyy-MM-dd HH:mm:ss layout.
	 */
	public static CharSequence isToday(String sdate) {
		CharSequence result = null;
		Date time = toDate(sdate);
		Date today = new Date();
		if (time != null) {
			String nowDate = dateOnlyFormat.get().format(today);
			String timeDate = dateOnlyFormat.get().format(time);
			if (nowDate.equals(timeDate)) {
				result = sdate.subSequence(11, 16);
			} else {
				result = sdate.subSequence(0, 10);
			}
		}
		return result;
	}

	/**
	 * Returns null for a string that does not match yyyy-MM-dd HH:mm:ss.
	 */
	public static Date toDate(String sdate) {
		try {
			return fullDateFormat.get().parse(sdate);
		} catch (ParseException e) {
			return null;
		}
	}
	public static String toDates(String str) {
		// 对日期Date数据进行封装
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		// The string must hold epoch milliseconds. A non-numeric one throws NumberFormatException.
		Date currentTime = new Date(Long.parseLong(str));
		return sdf.format(currentTime);
	}
	
		public static String toDates2(String str) {
			// 对日期Date数据进行封装
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			// Takes the same millisecond input as toDates and renders it as yyyy.MM.dd.
			Date currentTime = new Date(Long.parseLong(str));
			return sdf.format(currentTime);
		}
}
