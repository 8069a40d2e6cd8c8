/*
 * Integer error-code constants arranged by base: open errors from 0 upward, login errors at 10000
 * plus an offset, and bases for upgrade and device-change errors. IntfCode.baseCodeOf maps an
 * interface code to one of these bases.
 */
package app.codes;

public class ErrorCode2 {
	public static final int SUCCESS = 0;

	public static final int OPEN_ERR_BASE = 0;

	public static final int OPEN_ERR_INCORRECT_SN  = OPEN_ERR_BASE+1;
	/**
	 * Equals OPEN_ERR_BASE and therefore also SUCCESS; all three are 0.
	 */
	public static final int OPEN_ERR_UNKNOWN = OPEN_ERR_BASE+0;

	public static final int OPEN_ERR_SVR_CAN_NOT_CONNECT = 100;
	public static final int OPEN_ERR_SVR_TIMEOUT = 101;
	public static final int OPEN_ERR_ILLEGAL_USER = 200;
	public static final int OPEN_ERR_INVALID_USER = 201;
	public static final int OPEN_ERR_OTHER_SVR_RET = 248;
	public static final int OPEN_ERR_SVR_RET_EXCEPTION = 249;

	public final static int LOGIN_ERR_BASE = 10000;

	public final static int LOGIN_ERR_SVR_CAN_NOT_CONNECT = LOGIN_ERR_BASE + 100;
	public final static int LOGIN_ERR_SVR_TIMEOUT = LOGIN_ERR_BASE + 101;
	public final static int LOGIN_ERR_ILLEGAL_USER = LOGIN_ERR_BASE + 200;
	public final static int LOGIN_ERR_INSUFFICIENT_BALANCE = LOGIN_ERR_BASE + 201;
	public final static int LOGIN_ERR_UNKNOWN = LOGIN_ERR_BASE + 0;

	public final static int UPGRADE_ERR_BASE = 20000;// 升级错误码起始值
	public final static int CHANGE_DEV_ERR_BASE = 120000;


	/**
	 * Both operator bases are 0, so operator open and login codes fall in the same range as open
	 * errors.
	 */
	public final static int OPER_LOGIN_ERR_BASE = 0;

	public final static int OPER_OPEN_ERR_BASE = 0;


}
