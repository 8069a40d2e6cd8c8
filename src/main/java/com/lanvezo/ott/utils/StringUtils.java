/*
 * Converts strings to numbers, booleans and hex text, tests strings for blankness, and reads a
 * stream fully; the parsers return a caller-given default instead of throwing.
 */
package com.lanvezo.ott.utils;

import java.io.IOException;

public class StringUtils {

	/**
	 * 转化为十六进制后的字符串
	 */
	public static String byteArrayToHexString(byte[] bytes, int begin, int len) {
		String ret = "";
		if (bytes != null) {
			int bytesLength = bytes.length;
			if (bytesLength > 0) {
				// Stops at the array end or at begin+len, whichever comes first; {0x0A,
				// (byte)0xFF} with begin 0 and len 5 gives "0aff", since %02x prints a negative
				// byte as its unsigned value.
				for (int i = begin; i < bytesLength && i < (begin + len); i++) {
					ret += String.format("%02x", bytes[i]);
				}
			}
		}
		return ret;
	}

	public static boolean stringToBoolean(String src) {
		return stringToBoolean(src, false);
	}

	public static boolean stringToBoolean(String src, boolean defVal) {
		try {
			// Only a positive integer gives true; "0", "-1", blank or non-numeric text such as
			// "true" give defVal, so with defVal true even "0" returns true.
			if (stringToInt(src) > 0) {
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return defVal;
	}

	public static int stringToInt(String src) {
		return stringToInt(src, 0);
	}

	public static int stringToInt(String src, int defVal) {
		try {
			if(isNotNull(src)) {
				// Whitespace is trimmed first; out-of-range text such as "3000000000" throws
				// NumberFormatException, which is caught and yields defVal.
				return Integer.parseInt(src.trim());
			}else{
				LogUtils.debug("stringToInt: src is empty");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return defVal;
	}

	public static long stringToLong(String src) {
		return stringToLong(src, 0);
	}

	public static long stringToLong(String src, long defVal) {
		try {
			if(isNotNull(src)) {
				return Long.parseLong(src.trim());
			}else{
				LogUtils.debug("stringToLong: src is empty");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return defVal;
	}

	public static String intToString(Integer iValue) {
		if (iValue == null) {
			return "";
		}
		return iValue.toString();
	}



	public static boolean isNotNull(String line) {
		return ((line != null) && (!"".equals(line.trim())));
	}

	public static boolean isNull(String line) {
		return (line == null) || ("".equals(line.trim()));
	}

	/**
	 * 读取输入流的全部内容，读完后关闭输入流
	 */
	public static byte[] readInputStream(java.io.InputStream is) throws IOException{
		java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Reads in 1 KB chunks until read returns -1, so this blocks until the stream ends.
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
		byte[] data = os.toByteArray();
		os.close();
		is.close();
		return data;
	}

	/**
	 * 如果为null，则转成""
	 */
	public static String safeString(String value){
		return value == null ? "" : value;
	}

	public static long getLongFromHex(String src, long defVal) {
		try {
			// Expects bare hex digits without a 0x prefix, so "ff" gives 255; null input throws
			// inside the try and returns defVal.
			return Long.parseLong(src.trim(), 16);
		} catch (Exception e) {
			LogUtils.error(e);
		}

		return defVal;
	}

	public static int getIntFromString(String src, int defVal) {
		try {
			return Integer.parseInt(src.trim(), 10);
		} catch (Exception e) {
			LogUtils.error(e);
		}

		return defVal;
	}
}
