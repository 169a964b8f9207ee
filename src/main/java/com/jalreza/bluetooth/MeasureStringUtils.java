/*
 * Pulls numeric readings out of meter replies, either from text through regular expressions or
 * from raw bytes. The text parsers return "0" when nothing matches, so parsing their result does
 * not fail.
 */
package com.jalreza.bluetooth;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeasureStringUtils {
	/**
	 * @param str 
	 * 要提取数字的字符串
	 * @return 提取出的数字字符串，未找到时为"0"
	 * **/  
	public static String splitNumberString(String str){  
        // Finds the first number with 1 to 3 digits on each side of a point. "1234.5678" yields
        // "234.567", and "12" with no point yields "0".
        Pattern p = Pattern.compile("[0-9]{1,3}\\.[0-9]{1,3}"); // \\.代表小数点
        String s = str;  
        Matcher m = p.matcher(s);  
        if (m.find()) {  
            if(!"".equals(m.group()))  
                System.out.println(m.group());  
        }else{  
            return "0";
    	}  
        return m.group();  
	}  
	
	public static int getNumber(String str){
		String number = splitNumberString(str);
		double doubleValue = Double.parseDouble(number);
		// Scales to thousandths: "12.5" becomes 12500.
		return (int) Math.round(doubleValue * 1000);
	}
    
	public static int getIntNumber(String str){
		int num = 0;
		// getNumber
		try {
			String number = splitNumberString(str);
			double doubleValue = Double.parseDouble(number);
			num = (int) Math.round(doubleValue * 1000);
			// Rounds by the last digit: 1234 becomes 1230, 1237 becomes 1240, and 1235 stays 1235
			// because a last digit of 5 matches neither branch.
			int a = num%10;
			if(a>0 && a<5){
				return (num/10 * 10);
			}else if(a>5){
				return (num/10 * 10 + 10);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return num;
	}

 	public static String splitMonilistNumberString(String str) {  
 	        // Takes the first run of digits, at most 5 long, so "12345678" gives "12345".
 	        Pattern p = Pattern.compile("[0-9]{1,5}");
 	        String s = str;  
 	        Matcher m = p.matcher(s);  
 	        if (m.find()) {  
 	            if(!"".equals(m.group()))  
 	                System.out.println(m.group());  
 	        }else{  
 	            return "0";  
 	    } 
 	        return m.group();  
 	}  
 	
 	public static int getMonolistData(String str) {
 		Log.d("bluetooth", "device num:" + str);
 		String number = splitMonilistNumberString(str);
 		Log.d("bluetooth", "num:" + number);
 		String intStr = String.valueOf(number);
 		int num = 0;
 		try {
 			num = Integer.parseInt(intStr);

 		} catch (NumberFormatException e) {
 			e.printStackTrace();
 		}
 		return num; 
 	}
 	
 	public static int getSDWayData(byte[] str){
 		long num = 0;
 		// Reads bytes 3 to 6 as an unsigned big-endian value, so the array needs at least 7 bytes.
 		// For example, 00 00 04 D2 is 1234.
 		for (int i = 3; i < 7; i++) {
 			num = num * 256 + (str[i] & 0xFF);
 		}
 		// Divides by ten and rounds half to even: 1234 gives 123, and 1235 gives 124.
 		return (int) Math.rint((float) (num / 10.0));
	}
 	
 	public static int getThinRadData(byte[] str) {
 		// Decodes with the platform default charset, then returns the first decimal number in
 		// thousandths. The second regex pass inside getNumber returns the same match again.
 		String purBlueTeeth = new String(str);
		return getNumber(splitNumberString(purBlueTeeth));
	}
}
