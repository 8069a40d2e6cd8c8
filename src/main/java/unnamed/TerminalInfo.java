/*
 * Holds one terminal's account and token state in public mutable fields; all but accountNumber
 * have getters.
 */
package unnamed;

/**
 * 
 * ClassName: TerminalInfo <br/>
 * Function:  终端信息
 *
 */
public class TerminalInfo {
	
	public String userId = null;
	public String userName = null;
	public String accountNumber = null;
	public String token = null;
	/**
	 * Starts at 0; nothing here sets or checks it, so its unit is up to callers.
	 */
	public long expireTime = 0;
	public String refreshToken = null;
	
	/**
	 * 获取refreshToken
	 * @return
	 */
	public String getRefreshToken() {
		return refreshToken;
	}
	
	/**
	 * 获取token
	 * @return
	 */
	public String getToken() {
		return token;
	}
	
	/**
	 * 获取过期时间
	 * @return
	 */
	public long getExpireTime() {
		return expireTime;
	}
	
	/**
	 * 获取UserId
	 * @return
	 */
	public String getUserId() {
		return userId;
	}
	
	/**
	 * 获取用户名
	 * @return
	 */
	public String getUserName() {
		return userName;
	}
	
}
