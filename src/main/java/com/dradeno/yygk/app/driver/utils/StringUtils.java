/*
 * Static helpers that test, format and validate strings and compare date strings; they share no
 * state, and formatContent is the only one that calls another helper (isNull).
 */
package com.dradeno.yygk.app.driver.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {
	/**
	 * 判断字符串是否为空格、null、回车、换行、空
	 * 
	 * @param input String
	 * @return boolean true,false
	 */
	public static boolean isBlank(String input) {
		// Only space, tab, CR and LF count as blank; any other character, a non-breaking space
		// included, counts as content.
		if (input == null || "".equals(input))
			return true;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 每隔len位插入分隔符split进行格式化
	 */
	public static String formartStrNum(String text, int len,String split) {

		// Group count rounded up: "123456789" with len 4 gives 3 groups. len must be positive,
		// because zero divides by zero.
		int size = text.length() % len == 0 ? text.length() / len : text
				.length() / len + 1;
		String newstr = "";
		for (int i = 0; i < size; i++) {
			int endIndex = (i + 1) * len;
			// The last group runs to the end of the text, so it may be shorter than len.
			if ((i + 1) == size) {
				endIndex = text.length();
			}
			// Here i is 0, so this matches i * len. Later groups get split in front, giving "1234
			// 5678 9" for split " ".
			if (i == 0) {
				newstr += text.substring(i, endIndex);
			} else {
				newstr += split + text.substring(i * len, endIndex);
			}
		}
		return newstr;
	}
	
	/**
	*
	* 对内容长度进行判空，并显示
	 */
	public static String formatContent(String text, int num) {
	    String fStr = "";
	        if (!isNull(text)) {
	            // -1 means no limit. Otherwise text longer than num is cut and "..." is appended,
	            // so "abcdef" with 4 becomes "abcd...". Null, "" and "null" give "".
	            if (num == -1) {
	                fStr = text;
	            } else {
	                if (text.length() > num) {
	                    fStr = text.substring(0, num) + "...";
	                } else {
	                    fStr = text;
	                }
	            }
	        }
	    return fStr;
	}
	
	// 判断字符串是否为空、"null"或null
	public static Boolean isNull(String arg) {
		return "".equals(arg) || "null".equals(arg) || arg == null;
	}
	/**
	 * 
	* 判断是否输入的为数字 
	 */
	public static boolean isNumeric(String arg) {
		// The * allows zero digits, so the empty string counts as numeric.
		return Pattern.matches("[0-9]*", arg);
	}
    /**
     * 验证手机号码
     */
    public static boolean isMobileNO(String mobiles){  
        // Exactly eleven digits: a 1, then a digit from 1 to 9, then nine more.
        Pattern p = Pattern.compile("1[1-9][0-9]{9}");  
        Matcher m = p.matcher(mobiles);  
        return m.matches();  
    }
    
    /**
     * 验证身份证
     */
    public static boolean isCard(String card){
    	// Only strings of exactly 15 or 18 digits pass, so a trailing letter fails.
    	Pattern p= Pattern.compile("(^\\d{18}$)|(^\\d{15}$)");
    	Matcher m=p.matcher(card);
    	return m.matches();
    }

    /**
     * 返回开始时间和结束时间之间的小时
     */
    public static int getBetweenTimeNumber(String sTime,String eTime) {
    	// Stays 0 if either string fails to parse, so bad input reads as zero hours.
    	long timeNumber = 0;
    	long time = 1000 * 60 * 60;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = df.parse(sTime);
            Date d2 = df.parse(eTime);
             // 这样得到的差值是毫秒级别
             timeNumber = (d2.getTime() - d1.getTime()) / (time);
            } catch (Exception e) {
            	Log.i("msg", e.getMessage());
            }
        return (int)timeNumber;
        
    }
    
    
    /**
     * 返回开始日期和结束日期之间相差天数的描述
     */
    public static String getTime (String sTime,String eTime) {
    	long DayNumber = 0;
    	long Day = 1000 * 60 * 60 * 24;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d1 = df.parse(sTime);
            Date d2 = df.parse(eTime);
             // 这样得到的差值是毫秒级别
             DayNumber = (d2.getTime() - d1.getTime()) / (Day);
            } catch (Exception e) {
            	// A date that can't be read gives no description, not "今天".
            	return "";
            }
        int dn = (int)DayNumber;
        String ret;
        if(dn==-3){
        	ret = "大前天";
        }else if(dn==-2){
        	ret = "前天";
        }else if(dn==-1){
        	ret = "昨天";
        }else if(dn==0){
        	ret = "今天";
        }else if(dn==1){
        	ret = "明天";
        }else if(dn==2){
        	ret = "后天";
        }else if(dn==3){
        	ret = "大后天";
        }else{
        	// Beyond three days, -5 builds "-5天前" and the minus sign is removed to give "5天前",
        	// while 5 gives "5天后".
        	if(dn<-3){
        		String tem = dn+"天前";
        		if(tem.contains("-")){
        			ret = tem.replace("-", "");
        		}else{
        		    ret =	tem;
        		}
        	}else{
    			ret = dn+"天后";
        	}
        }
        return ret;
        
    }
}
