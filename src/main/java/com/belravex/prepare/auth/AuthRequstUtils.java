package com.belravex.prepare.auth;

/**
 * Status codes only; positive and negative values sit side by side, so neither sign alone means
 * failure.
 */
public class AuthRequstUtils {
	
	public static final String SCHEME = "https://";
	
	//连接超时时间
	public static final int CONNECTION_TIME_OUT = 2000;
	
	//获取数据超时时间
	public static final int SOCKET_TIME_OUT = 2000;
	
	//参数空的异常
	public static final int PARMS_EMPTY = 503;
	
	//参数异常
	public static final int PARMS_ERROR = 502;
	//参数AccountId为空
	public static final int PARM_ACCOUNTID_EMPTY=511;
	//参数CP为空
	public static final int PARM_CP_EMPTY=516;
	//参数VideoInfo为空
	public static final int PARM_VIDEOINFO_EMPTY=517;
	//发现该用户的帐号是vip帐号（播放受限，请重试）
	public static final int AUTH_RETRY_ERROR=-15;
	//解析异常
	public static final int AUTH_PARSE_EXCEPTION=-16;
	//数据为空
	public static final int AUTH_RESULT_EMPTY = -17;
	//无法解析域名
	public static final int AUTH_UNKNOWNHOST_EXCEPTION = -18;
	//异常
	public static final int AUTH_EXCEPTION = -100;
	//内部错误
	public static final int AUTH_INTERNAL_ERROR = 553;
	//缺省失败，其他错误码均认为鉴权失败，交由用户重试处理
	public static final int AUTH_DEFAULT = -200;
	//服务道错误
	public static final int AUTH_NOVIP_NETEXCEPTION = 666;
	//帐号非vip
	public static final int AUTH_ACCOUNT_NOVIP_ERROR = 507;
	//帐号非vip，只能试看
	public static final int AUTH_ACCOUNT_NOVIP_TRY = 560;
	//帐号非校验通过
	public static final int AUTH_TV_VIP_ERROR = 506;
	//版权问题
	public static final int AUTH_NO_COPYRIGHT = -300;
	//service端系统错误
	public static final int SYS_ERROR = 500;
	//未知道service错误
	public static final int AUTH_NOVIP_UNKNOWN_ERROR = 888;
	/**
	 * 请求成功
	 */
	public final static int SUCCESS = 200;
	/**
	 * 过期的 vst 码
	 */
	public final static int EXPIRED_ACCESS_TOKEN = 102;
	/**
	 * 不正确的 vst 码
	 */
	public final static int INCORRECT_ACCESS_TOKEN = -400;
	/**
	 * 不正确的 vrt 码
	 */
	public final static int INCORRECT_REFRESH_TOKEN = 105;
	/**
	 * 过期的 vrt 码
	 */
	public final static int EXPIRED_REFRESH_TOKEN = 106;

	/**
	 * 腾讯系统错误码
	 */
	public final static int AUTH_TENCENT_CODE=601;
	
}
