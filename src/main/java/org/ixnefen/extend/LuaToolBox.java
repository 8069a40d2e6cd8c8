package org.ixnefen.extend;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * 为Lua脚本提供额外的Java方法支持
 * Lua接口工具盒
 */

public class LuaToolBox {
	/**
	 * 消息显示接口，目前不执行任何操作
	 * @param title 标题内容
	 * @param msg 详细内容
	 */
	public void showMsg(String title,String msg){
	}
	/**
	 * 以错误级别输出一条Android Log信息
	 * @param title 控制台Log标题
	 * @param msg 详细错误内容
	 */
	public void showErr(String title,String msg){
		Log.e(title,msg);
	}
	/**
	 * 将一个字符串转换为小写字母类型
	 * @param str 被转换的内容
	 * @return 小写字母类型化之后的内容
	 */
	public String tolower(String str){
		return str.toLowerCase();
	}
	/**
	 * 将一个字符串转换成大写字母类型
	 * @param str 被转换的内容
	 * @return 被转换成大写字母类型的内容
	 */
	public String toupper(String str){
		return str.toUpperCase();
	}
	/**
	 * URL数据编码
	 * @param str 要编码的内容
	 * @return 编码完成的内容
	 */
	public String url_encode(String str){
		// This overload uses the platform default encoding rather than an explicit charset.
		return URLEncoder.encode(str);
	}
	/**
	 * URL数据解码
	 * @param str 要解码的内容
	 * @return 解码完成的字符串内容
	 */
	public String url_decode(String str){
		return URLDecoder.decode(str);
	}
	/**
	 * URL数据编码，使用UTF8字符集
	 * @param str 被编码的字符串
	 * @return 编码后的字符串，失败时返回空字符串
	 */
	public String url_encodeUTF8(String str){
		try {
			// On failure this returns an empty string instead of throwing, which looks the same to
			// callers as empty input.
			return URLEncoder.encode(str, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * 字符串的base64编码操作
	 * @param str 被编码的字符串内容
	 * @return base64编码后的字符串内容
	 */
	public String base64_encode(String str){
		// The bytes use the platform default charset, as does the String built on decode; NO_WRAP
		// keeps the output free of line breaks.
		return Base64.encodeToString(str.getBytes(),Base64.NO_WRAP);
	}
	/**
	 * 对经过base64编码的字符串进行解码
	 * @param str base64编码过的字符串内容
	 * @return 解码后的字符串内容
	 */
	public String base64_decode(String str){
		byte[] decoded=Base64.decode(str, Base64.NO_WRAP);
		return new String(decoded);
	}
	/**
	 * 32位md5编码
	 * @param str 要进行MD5编码的字符串
	 * @return 经过MD5编码后的字符串内容
	 */
	public String md5_32bit(String str){
		try{

			MessageDigest digest = MessageDigest.getInstance("MD5"); 
			byte[] md5byte = digest.digest(str.getBytes("UTF-8")); 
			StringBuffer strBuf = new StringBuffer(); 
			for (int i = 0; i < md5byte.length; i++) { 
				// Bytes are signed, so masking maps them to 0..255, e.g. -1 becomes 255 and prints
				// as "ff".
				int val = ((int) md5byte[i]) & 0xff; 
				// Pads single-digit values, e.g. 10 becomes "0a", so the result is always 32 hex
				// characters.
				if (val < 16) 
					strBuf.append("0"); 
				strBuf.append(Integer.toHexString(val)); 
			} 
			return strBuf.toString(); 
		}catch(Exception e){ 
			e.printStackTrace(); 
			return "";
		 } 
	}
	/**
	 * 16位md5编码接口，目前未实现，始终返回空字符串
	 * @param str 要进行MD5编码的内容
	 * @return 空字符串
	 */
	public String md5_16bit(String str){
		return "";
	}
}
