/*
 * Builds an authenticator by joining a random number, the user ID, the current time and a fixed
 * tag with dollar signs, encrypting those bytes under the given key through a "DESede" cipher
 * call, and hex-encoding the result; a null from that call returns null.
 */
package unnamed;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SecretKeyUtil;
import com.lanvezo.ott.utils.StringUtils;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * ClassName: AuthenUtils <br/>
 * Function:  授权工具类
 *
 */
public class AuthenUtils {

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 
	 * createAuthenticator:(通过账号等参数生成认证信息). <br/>
	 *
	 * @param keyStr 密钥
	 * @param userId 用户ID
	 * @return
	 */
	public static String createAuthenticator(String keyStr, String userId) {
		LogUtils.debug("AuthenUtils", "enter createAuthenticatorV2(***, " + userId + ").");
		
		String authenticator = null;
		
		// 时间随机数
		String randomStr = String.format("%d", RANDOM.nextInt(100000000));
		// A new formatter per call, because SimpleDateFormat is not thread-safe; it yields 14
		// digits, year to second, in the default time zone.
		SimpleDateFormat 	sdf2 	= new SimpleDateFormat("yyyyMMddHHmmss");
		String 			 	time 	= sdf2.format(new Date()).toString();
		
		// 认证数据源: 随机数$userId$时间$BesTV
		String authenticatorSource = randomStr + "$" + StringUtils.safeString(userId) + "$" + time + "$" + "BesTV";
		LogUtils.debug("AuthenUtils", "    authenticator source : " + authenticatorSource);
		
		// 加密
		byte[] keyBytes = StringUtils.safeString(keyStr).getBytes();
		// Key and source both use the platform default charset.
		byte[] sourceBytes = authenticatorSource.getBytes();
		byte[] encodeBytes = SecretKeyUtil.crypt(keyBytes, sourceBytes, "DESede");
		
		if (encodeBytes != null) {
			authenticator = StringUtils.byteArrayToHexString(encodeBytes, 0, encodeBytes.length);
		}
		
		LogUtils.debug("AuthenUtils", "leave createAuthenticatorV2 : return " + authenticator);
		return authenticator;
	}
}
