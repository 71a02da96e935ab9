/*
 * Converts between Date objects and date strings with SimpleDateFormat patterns, defaulting to
 * yyyy-MM-dd wherever a pattern is null. The string-to-string paths parse with one pattern and
 * format with another, and on failure only print a stack trace and hand back the input unchanged;
 * strToDate instead returns null, which dateGreatThan turns into false. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.ralsadex.PhonenScreen.pay.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTools {

	/**
	 * 转换日期格式(中文)
	 * @param dtDateTime 日期时间
	 * @param fmtOut 日期输出格式
	 */
	public static String changeDateFormat(String dtDateTime,String fmtOut){
    	String fmtSrc="";
    	// dtDateTime must not be null. Up to 12 trimmed characters, such as a 10-character
    	// yyyy-MM-dd value, selects the date-only pattern; a 19-character yyyy-MM-dd HH:mm:ss
    	// value selects the full one.
    	if (dtDateTime.trim().length()<=12)
    		fmtSrc="yyyy-MM-dd";
    	else
    		fmtSrc="yyyy-MM-dd HH:mm:ss";
        return changeDateFormat(dtDateTime,fmtOut,fmtSrc);
	}
    /**
     * 转换日期格式
     * @param dtDateTime 日期时间
     * @param fmtOut 输出模版
     * @param fmtSrc 解析模版
     */
    public static String changeDateFormat(String dtDateTime,String fmtOut,String fmtSrc)
    {
    	String rtnTime=dtDateTime;
    	// A null fmtSrc goes to the two-argument overload, which always calls back with a non-null
    	// pattern, so the recursion ends after one round.
    	if (fmtSrc == null)
    		rtnTime=changeDateFormat(dtDateTime,fmtOut);
    	else {
    		if (fmtOut == null)
    			fmtOut="yyyy-MM-dd";
        	if (dtDateTime!=null)
    		{
        		SimpleDateFormat sformat = null;
                sformat = new SimpleDateFormat(fmtSrc);
                try {
                	Date dt=sformat.parse(dtDateTime);
                	// The same formatter is switched to the output pattern after parsing, so the
                	// two steps use different patterns.
                	sformat.applyPattern(fmtOut);
    				rtnTime=sformat.format(dt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        	}
        	else
        		rtnTime="";
    	}
    	return rtnTime;
    }
    /*
     * 日期时间比较
     */
    public static boolean dateGreatThan(String date1,String date2)
    {
       boolean isgreat=false;
       try{
          // Both strings are parsed as yyyy-MM-dd; an unparseable one yields null, getTime throws,
          // and the catch reports false. Equal dates also give false because the test is strict.
          Date d1=strToDate(date1);
          Date d2=strToDate(date2);
          if(d1.getTime()>d2.getTime())
            isgreat=true;
       }
       catch(Exception e){
       	isgreat=false;
       }
       return isgreat;

    }

    /**
     * 对日期进行格式化,格式为（yyyy-MM-dd）
     * @param date
     * @return 返回格式化的日期
     */
    public static String formatDate(Date date)
    {
        String temp = null;
        try
        {
            // A null date gives an empty string instead of throwing; the three formatters below
            // follow the same rule.
            temp = date == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            temp = date.toString();
        }
        return temp;
    }

    /**
     * 对日期进行格式化,格式为（yyyyMMdd）
     * @param date
     * @return 返回格式化的日期
     */
    public static String formatDate2(Date date)
    {
        String temp = null;
        try
        {
            temp = date == null ? "" : new SimpleDateFormat("yyyyMMdd").format(date);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            temp = date.toString();
        }
        return temp;
    }

    // 对日期进行格式化,格式为（yyyyMMddHHmmss）
    public static String formatDate3(Date date)
    {
        String temp = null;
        try
        {
            temp = date == null ? "" : new SimpleDateFormat("yyyyMMddHHmmss").format(date);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            temp = date.toString();
        }
        return temp;
    }
    /**
     * 对日期进行格式化,格式为（yyyy-MM-dd HH:mm:ss）
     * @param date
     * @return 返回格式化的日期
     */
    public static String formatTimestamp(Date date)
    {
        String temp = null;
        try
        {
            temp = date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            temp = date.toString();
        }
        return temp;
    }

    /**
     * 获取当前日期格式化为（yyyy-MM-dd）
     * @return 返回格式化日期
     */
    public static String getToday()
    {
        return formatDate(new Date());
    }

    /**
     * 对日期进行反格式化,日期模版为默认（yyyy-MM-dd）
     * @param dateStr 时间字符串
     * @param pattern 日期格式模版
     * @return 返回格式化日期,如果格式错误返回null
     */
    public static Date strToDate(String dateStr, String pattern)
    {
        Date date = null;
        if (dateStr != null)
        {
            if (pattern == null) pattern = "yyyy-MM-dd";
            SimpleDateFormat sformat = new SimpleDateFormat(pattern);
            try
            {
                // parse reads from the start of the text and may stop before its end, so under the
                // default pattern a string with a trailing time of day still parses, to midnight
                // of that date; a failure leaves date null.
                date = sformat.parse(dateStr);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
        return date;
    }
    /**
     * 对日期进行反格式化,日期模版为默认（yyyy-MM-dd）
     * @param dateStr 时间字符串
     * @return 返回格式化日期,如果格式错误返回null
     */
    public static Date strToDate(String dateStr)
    {
        return strToDate(dateStr, null);
    }

    /**
     * 对日期进行反格式化,再对日期进行格式化成指定格式
     * @param dateStr		时间字符串
     * @param pattern		指定时间格式
     * @return				返回格式化日期,如果格式错误原样返回
     */
    public static String strToDateFormat(String dateStr, String pattern)
    {
        if (pattern == null)
            pattern = "yyyy-MM-dd";
        if (dateStr != null)
        {
            SimpleDateFormat sformat = new SimpleDateFormat(pattern);
            try
            {
                // Parsing and formatting with the same pattern normalises the text, e.g. a month
                // written as 1 comes back as 01 under yyyy-MM-dd; on failure the input is returned
                // as it was.
                Date temDate = sformat.parse(dateStr);
                dateStr = sformat.format(temDate);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
        else
        {
            dateStr = "";
        }
        return dateStr;
    }

    /**
     * 对日期进行反格式化,再对日期进行格式化成指定格式（yyyy-MM-dd）
     * @param dateStr		时间字符串
     * @return				返回格式化日期,如果格式错误原样返回
     */
    public static String strToDateFormat(String dateStr)
    {
        return strToDateFormat(dateStr, null);
    }
}
