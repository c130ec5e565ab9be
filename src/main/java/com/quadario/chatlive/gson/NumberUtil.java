/*
 * Checks whether a string is a plain signed decimal for the numeric adapters, and formats counts
 * for display.
 */
package com.quadario.chatlive.gson;

import java.util.regex.Pattern;

public class NumberUtil {
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
		return pattern.matcher(str).matches();
	}

	/**
	 * Truncates to one decimal rather than rounding: 12345 gives "12.3k"; negatives and values
	 * above 99999999 give "0".
	 */
	public static String formatCount(int val)
	{
		StringBuilder sb = new StringBuilder();
		if (val < 0)
			return "0";
		else if (val <= 9999)
			sb.append(val);
		else if(val<=99999999){
			Double a = 1.0*val/1000;
			String temp =  String.valueOf(a);
			temp = temp.substring(0, temp.indexOf(".") +2)+"k";
			sb.append(temp);
		}else{
			sb.append("0");
		}
		return sb.toString();
	}
}
