/*
 * Exposes URL encryption by passing the address, with an optional time, to the shared Security
 * instance using the ALG_MOGUV_MSD algorithm.
 */
package org.ixnefen.extend;

import com.belravex.security.Security;

/**
 * @brief   视频应用程序层面提供的安全接口：视频播放地址的加密。
 */
public class LuaSecurity {

	/*
	 * @brief   对url字符串进行客户端提供的算法加密，
	 *                          返回加密后的url值。
	 *
	 * @param inUrl : url字符串
	 * @param time : 有效时长 ，在无限定时长是值为-1
	 *
	 * @return 加密后的url字符串，出错时返回空
	 */
	public static String getCiperURL(String inUrl){
		return getCiperURL(inUrl,-1);
	}
	/**
	 * Any exception from Security is caught and turned into an empty string, so callers must treat
	 * "" as failure.
	 */
	public static String getCiperURL(String inUrl,long time){
		String encodeUrl = "";

		try {
			encodeUrl = Security.GetInstance().GetUrl(inUrl, Security.ALG_MOGUV_MSD, time);
		} catch (Exception e) {
			e.printStackTrace();
			encodeUrl = "";
		}

		return encodeUrl;
	}
	
}
