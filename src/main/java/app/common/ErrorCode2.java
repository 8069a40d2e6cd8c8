/*
 * Defines error codes as int values offset from a base per area, plus six-digit string codes.
 * getErrorMessage turns upgrade-related int codes into ResultMessages texts, falling back to a
 * generic upgrade failure text. formatErrorCode renders an int as the zero-padded six-digit text
 * that the string constants use. Everything is static and stateless.
 */
package app.common;

import app.file.ResultMessages;

/**
 * @Description: ErrorCode2
 */
public class ErrorCode2 {

	/**
	 * SUCCESS is 0, the same value as E_OPEN_BASE and E_OPEN_UNKNOWN, so a plain int 0 cannot tell
	 * success from an unknown Open error.
	 */
	public static final int SUCCESS = 0;

	/* ---- 认证登录相关 ---- */
	/* ---------------------------------------- */
	public static final int E_LOGIN_BASE = 10000;
	public static final int E_LOGIN_UNKNOWN = E_LOGIN_BASE;
	/**
	 * formatErrorCode(E_LOGIN_BASE + 100) returns "010100", the same text as E_LOGIN_FAIL.
	 */
	public static final String E_LOGIN_FAIL = "010100";
	public static final String E_LOGIN_TIMEOUT = "010101";
	/**
	 * Server connection and timeout codes are 10100 and 10101.
	 */
	public static final int E_LOGIN_SVR_CAN_NOT_CONNECT = E_LOGIN_BASE + 100;
	public static final int E_LOGIN_SVR_TIMEOUT = E_LOGIN_SVR_CAN_NOT_CONNECT
			+ 1;
	/**
	 * Illegal user is 10200 and insufficient balance is 10201.
	 */
	public static final int E_LOGIN_ILLEGAL_USER = E_LOGIN_BASE + 200;
	public static final int E_LOGIN_INSUFFICIENT_BALANCE = E_LOGIN_ILLEGAL_USER
			+ 1;

	/* ---- Open接口 ---- */
	/* ---------------------------------------- */

	public static final int E_OPEN_BASE = 0;
	/** 未知错误 */
	public static final int E_OPEN_UNKNOWN = E_OPEN_BASE;
	/** 错误码格式 */
	public static final String E_OPEN_FAIL = "000100";
	/** 超时的错误码格式 */
	public static final String E_OPEN_TIMEOUT = "000101";
	/** 不正确的SN */
	public static final int E_OPEN_INCORRECT_SN = E_OPEN_BASE + 1;
	/** 无法连接服务器 */
	public static final int E_OPEN_SVR_CAN_NOT_CONNECT = E_OPEN_BASE + 100;
	/** 连接超时 */
	public static final int E_OPEN_SVR_TIMEOUT = E_OPEN_SVR_CAN_NOT_CONNECT + 1;
	/**
	 * Values 200 and 201 within the Open range.
	 */
	public static final int E_OPEN_ILLEGAL_USER = E_OPEN_BASE + 200;
	public static final int E_OPEN_INVALID_USER = E_OPEN_BASE + 201;
	/** 其它定义的Open错误 */
	public static final int E_OPEN_OTHER_SVR_RET = E_OPEN_BASE + 248;
	/** Open过程中异常 */
	public static final int E_OPEN_SVR_RET_EXCEPTION = E_OPEN_BASE + 249;

	/* ---- App 相关 ---- */
	/* ---------------------------------------- */
	public static final int E_APP_BASE = 40000;
	/**
	 * Values 40000, 40001 and 40100.
	 */
	public static final int E_APP_SVR_CAN_NOT_CONNECT = E_APP_BASE;
	public static final int E_APP_SVR_TIMEOUT = E_APP_BASE + 1;
	public static final int E_APP_EXCEPTION = E_APP_BASE + 100;

	/* ---- Media ---- */
	/* ---------------------------------------- */
	public static final int E_MEDIA_BASE = 50000;
	/**
	 * Values 50000, 50001, 50002 and 50200.
	 */
	public static final int E_MEDIA_SVR_CAN_NOT_CONNECT = E_MEDIA_BASE;
	public static final int E_MEDIA_SVR_TIMEOUT = E_MEDIA_BASE + 1;
	public static final int E_MEDIA_INVALID_URL = E_MEDIA_BASE + 2;
	public static final int E_MEDIA_FORMAT_NOT_SUPPORT = E_MEDIA_BASE + 200;

	/* ---- 操作的登陆，与E_LOGIN_BASE区分开 ---- */
	/* ---------------------------------------- */
	public static final int E_OPER_LOGIN_BASE = 110000;
	/**
	 * These strings equal formatErrorCode(110100) and formatErrorCode(110101).
	 */
	public static final String E_OPERATOR_LOGIN_FAIL = "110100";
	public static final String E_OPERATOR_LOGIN_TIMEOUT = "110101";

	/* ---- OPEN接口，与E_OPEN_BASE区分开 ---- */
	/* ---------------------------------------- */
	public static final int E_OPER_OPEN_BASE = 100000;

	/* ---- 换机相关 ---- */
	/* ---------------------------------------- */
	public static final int E_CHANGE_DEV_BASE = 130000;

	/* ---- 升级相关 ---- */
	/* ---------------------------------------- */
	public static final int E_UPGRADE_OS_FILE_BASE = 20200;
	/**
	 * Values are 20209 and 20210, then 20200 to 20205 below; the connect failure equals the base
	 * itself.
	 */
	public static final int E_UPGRADE_OS_FILE_CALL_BSP = E_UPGRADE_OS_FILE_BASE + 9;
	public static final int E_UPGRADE_OS_FILE_UNKNOWN = E_UPGRADE_OS_FILE_BASE + 10;
	public static final int E_UPGRADE_OS_FILE_CAN_NOT_CONNECT = E_UPGRADE_OS_FILE_BASE;
	public static final int E_UPGRADE_OS_FILE_HTTP_TIMEOUT = E_UPGRADE_OS_FILE_BASE + 1;
	public static final int E_UPGRADE_OS_FILE_MD5_NOT_MATH = E_UPGRADE_OS_FILE_BASE + 2;
	public static final int E_UPGRADE_OS_FILE_NO_ENOUGH_SPACE = E_UPGRADE_OS_FILE_BASE + 3;
	public static final int E_UPGRADE_OS_FILE_READ_FAILED = E_UPGRADE_OS_FILE_BASE + 4;
	public static final int E_UPGRADE_OS_FILE_WRITE_FAILED = E_UPGRADE_OS_FILE_BASE + 5;

	/**
	 * Request codes are 20100, 20103, 20105 and 20109, separate from the 20200 file range.
	 */
	public static final int E_UPGRADE_OS_REQ_BASE = 20100;
	public static final int E_UPGRADE_OS_INVALID_URL = E_UPGRADE_OS_REQ_BASE + 3;
	public static final int E_UPGRADE_OS_REQ_SERVICE_RET_ERROR = E_UPGRADE_OS_REQ_BASE + 5;
	public static final int E_UPGRADE_OS_REQ_NO_INIT_PACKAGE = E_UPGRADE_OS_REQ_BASE + 9;

	// 升级失败
	public static final int E_UPGRADE_OS_FAIL = 20000;

	/* ---- Bean升级相关 ---- */
	/* ---------------------------------------- */
	public static final int E_UPGRADE_BEAN_BASE = 120000;

	/* ---- 网络相关 ---- */
	/* ---------------------------------------- */
	public static final int E_NET_BASE = 30000;
	/**
	 * E_NET_FAIL "030000" equals formatErrorCode(E_NET_NO_INTRANET); the no-internet code is
	 * 30100.
	 */
	public static final int E_NET_NO_INTRANET = E_NET_BASE;
	public static final String E_NET_FAIL = "030000";
	public static final int E_NET_NO_INTERNET = E_NET_BASE + 100;
	public static final String E_NET_SERVER_FAIL = "030101";

	/** 通过错误码获取错误信息，现主要用于升级的错误信息处理 */
	public static String getErrorMessage(int errorCode) {
		// Any code without a matching case, including SUCCESS, returns ResultMessages.UPGRADE_FAIL.
		String errDesc = ResultMessages.UPGRADE_FAIL;
		// Case labels must be distinct constants or the switch will not compile; for example 20203
		// selects UPGRADE_SPACE_NOT_ENOUGH, while E_UPGRADE_OS_FAIL (20000) has no case and keeps
		// the default.
		switch (errorCode) {
		case E_UPGRADE_OS_REQ_SERVICE_RET_ERROR:
			errDesc = ResultMessages.UPGRADE_RESPONSE_FAIL;
			break;
		case E_UPGRADE_OS_FILE_CAN_NOT_CONNECT:
			errDesc = ResultMessages.UPGRADE_SERVER_UNREACHABLE;
			break;
		case E_UPGRADE_OS_FILE_HTTP_TIMEOUT:
			errDesc = ResultMessages.UPGRADE_DOWNLOAD_TIMEOUT;
			break;
		case E_UPGRADE_OS_FILE_MD5_NOT_MATH:
			errDesc = ResultMessages.UPGRADE_FILE_INVALID;
			break;
		case E_UPGRADE_OS_FILE_NO_ENOUGH_SPACE:
			errDesc = ResultMessages.UPGRADE_SPACE_NOT_ENOUGH;
			break;
		case E_UPGRADE_OS_FILE_READ_FAILED:
			errDesc = ResultMessages.UPGRADE_FILE_DOWNLOAD_FAIL;
			break;
		case E_UPGRADE_OS_FILE_WRITE_FAILED:
			errDesc = ResultMessages.UPGRADE_FILE_WRITE_FAIL;
			break;
		case E_UPGRADE_OS_FILE_UNKNOWN:
			errDesc = ResultMessages.UPGRADE_DOWNLOAD_FAIL;
			break;
		case E_UPGRADE_OS_FILE_CALL_BSP:
			errDesc = ResultMessages.SYSTEM_UPGRADE_CALL_ERROR;
			break;

		case E_UPGRADE_OS_INVALID_URL:
			errDesc = ResultMessages.UPGRADE_FILE_URL_INVALID;
			break;
		case E_UPGRADE_OS_REQ_NO_INIT_PACKAGE:
			errDesc = ResultMessages.UPGRADE_PACKAGE_NOT_CONFIGURED;
			break;

		// Both the request base 20100 and the Bean upgrade base 120000 fall through to the same
		// request-failure text.
		case E_UPGRADE_OS_REQ_BASE:
		case E_UPGRADE_BEAN_BASE:
			errDesc = ResultMessages.UPGRADE_REQUEST_FAIL;
			break;
		}
		return errDesc;
	}

	/**
	 * 将输入的errorCode格式化为拥有6个数字的错误码格式，不足前面以0补齐，负值取绝对值 例如： 100 格式化为
	 * 000100，1000 格式化为001000
	 */
	public static String formatErrorCode(int errorCode) {
		// Example: -100 gives "000100". Codes above 999999 print all their digits, so 1234567
		// gives "1234567", and Math.abs(Integer.MIN_VALUE) stays negative, giving "-2147483648".
		return String.format("%06d", Math.abs(errorCode));
	}
}
