/*
 * Shared int codes: server statuses, the 200 success value and locally produced codes, all carried
 * in one errorCode space, plus scheme and timeout settings.
 */
package com.belravex.prepare.auth;

/**
 * Codes 102, -400, 105, 106, 500, 502, 503, 511, 516, 517 and 553 are forwarded unchanged by both
 * error-status mappers; others here, such as 506, are not.
 */
public class AuthRequestUtils {

	//鉴权状态码
	public static final int EXPIRED_ACCESS_TOKEN	   = 102;   //access_token过期
	public static final int SYS_ERROR						   = 500;   //系统错误
	public static final int AUTH_INTERNAL_ERROR			   = 553;   //内部错误
	public static final int INCORRECT_REFRESH_TOKEN = 105;   //refresh_token不正确	
	public static final int EXPIRED_REFRESH_TOKEN		= 106;   //refresh_token过期
	public static final int PARAMS_ERROR						= 502;   //无效的参数	
	public static final int PARAMS_EMPTY					    = 503;   //参数为空
	public static final int AUTH_TV_VIP_ERROR				= 506;   //TV帐号VIP错误
	public static final int AUTH_ACCOUNT_NOVIP_ERROR  		    = 507;   //帐号非VIP
	public static final int PARAM_ACCOUNTID_EMPTY	= 511;   //AccountID为空
	public static final int PARAM_CP_EMPTY					= 516;   //给定的参数 cp为空或者无此cp
	public static final int PARAM_VIDEOINFO_EMPTY	    = 517;   //给定的影片信息无法校验
	public static final int AUTH_ACCOUNT_NOVIP_TRY   = 560; 	//角色不是VIP则为试看	

	//token状态码
	public static final int INCORRECT_ACCESS_TOKEN	= -400; //-400 access_token不正确
	public static final int SUCCESS									 	= 200;  //鉴权成功


	//默认异常状态码
	public static final int AUTH_EXCEPTION								= -100;		//内部报错
	public static final int AUTH_PARSE_EXCEPTION					= -16;		//鉴权返回本地解析错误
	public static final int AUTH_RETRY_ERROR							= -15;		//重试异常
	public static final int AUTH_RESULT_EMPTY					    	= -17;		//鉴权服务返回数据为空
	/**
	 * 666 and 888 are positive local codes reported only for non-VIP users, where a VIP user gets
	 * -16, -17 or the raw server status instead.
	 */
	public static final int AUTH_NOVIP_NETEXCEPTION			= 666;     //非VIP鉴权网络异常
	public static final int AUTH_DEFAULT									= -200; 	//鉴权默认标记
	public static final int AUTH_NO_COPYRIGHT				    	= -300; 	//无版权
	public static final int AUTH_NOVIP_UNKNOWN_ERROR	= 888;
	public static final int AUTH_UNKNOWNHOST_EXCEPTION   = -18;		//域名解析失败

	public static final int CONNECTION_TIME_OUT  = 2000;//连接超时时间
	public static final int SOCKET_TIME_OUT      = 2000;//读取结果超时时间
	/**
	 * Passed as the request scheme, ahead of the domain and resource.
	 */
	public static final String	SCHEME					= "https://";	

}
