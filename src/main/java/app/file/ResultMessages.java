/*
 * Collects the Chinese user-facing result texts for service calls, connection tests, upgrade
 * downloads, request errors and login checks as static string fields that other code reads
 * directly, with no methods or instances.
 */
package app.file;

/**
 * 失败/成功信息
 */
public class ResultMessages {

	/**
	 * None of these fields is final, so any code can reassign one at run time and every later
	 * reader then sees the changed text.
	 */
	public static String SERVICE_RETURN_FAIL = "服务返回失败";
	public static String TEST_URL_EMPTY = "测试地址为空";
	public static String TEST_SUCCESS = "测试成功";
	public static String SERVICE_RETURN_SUCCESS = "服务返回成功";
	public static String ERROR_LOG_BUSY = "错误日志程序繁忙中，请稍后再试";
	/**
	 * Unlike its neighbours this holds a short lowercase word rather than a Chinese message.
	 */
	public static String AUTH = "auth";
	public static String UPGRADE_FAIL = "升级失败";
	public static String UPGRADE_REQUEST_FAIL = "升级请求失败";
	public static String UPGRADE_RESPONSE_FAIL = "升级请求返回失败";
	public static String UPGRADE_FILE_URL_INVALID = "升级文件地址无效";
	public static String UPGRADE_PACKAGE_NOT_CONFIGURED = "没有配置初始化升级包，请重试或咨询客服";
	public static String DOWNLOAD_UPGRADE_FILE_FAIL = "下载升级文件失败";
	public static String UPGRADE_SERVER_UNREACHABLE = "升级服务器连接不上";
	public static String UPGRADE_DOWNLOAD_TIMEOUT = "升级文件下载请求超时";
	public static String UPGRADE_FILE_INVALID = "升级文件无效";
	public static String UPGRADE_SPACE_NOT_ENOUGH = "升级空间不够";
	public static String UPGRADE_FILE_DOWNLOAD_FAIL = "升级文件下载失败";
	public static String UPGRADE_FILE_WRITE_FAIL = "升级文件本地写入失败";
	public static String SYSTEM_UPGRADE_CALL_ERROR = "调用系统升级接口错误";
	/**
	 * Holds the same text as DOWNLOAD_UPGRADE_FILE_FAIL, so a shown message alone cannot tell
	 * which of the two constants was used.
	 */
	public static String UPGRADE_DOWNLOAD_FAIL = "下载升级文件失败";
	public static String PROCESS_ERROR = "处理错误";
	public static String TIMEOUT = "超时";
	public static String REQUEST_PARAM_ERROR = "请求参数出错";
	public static String PROCESS_EXCEPTION = "处理异常";
	public static String SERVER_UNREACHABLE = "连接不到服务器";
	public static String SERVICE_REQUEST_FAIL = "服务请求失败";
	public static String SERVICE_REQUEST_TIMEOUT = "服务请求超时";
	public static String SERVICE_REQUEST_EXCEPTION = "服务请求异常";
	public static String DNS_RESOLVE_FAIL = "域名解析失败";
	public static String SERVICE_DATA_INVALID = "服务返回数据无效";
	public static String SERVICE_DATA_INCOMPLETE = "服务返回数据结构不完整";
	public static String MSG_CANCELLED = "请求已取消";
	public static String MSG_NOT_LOGGED_IN = "用户未登录";
	public static String MSG_TOKEN_INVALID = "用户令牌无效";
	public static String MSG_AUTH_FAILED = "鉴权失败";
}
