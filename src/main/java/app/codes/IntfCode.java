/*
 * Interface identifiers and the mapping from a failed call to an error code. resolveCode passes a
 * non-negative defCode straight through. Otherwise every branch, default included, calls
 * fallbackCode, which picks a base with baseCodeOf and returns the negated sum of that base and
 * the absolute indexedCode.
 */
package app.codes;

public class IntfCode {
	public static final int BESTV_INTF_OPER_OPEN = 0;
	public static final int BESTV_INTF_OPER_LOGIN = 1;
	public static final int BESTV_INTF_OPEN = 16;
	public static final int BESTV_INTF_LOGIN = 17;

	public static final int BESTV_INTF_CHANGE_DEVICE = 32;
	public static final int BESTV_INTF_CHANGE_PWD = 33;

	public static final int BESTV_INTF_UPDATE_OPER_TOKEN = 48;


	public static final int BESTV_INTF_INIT_UPGRADE_QUERY = 256;	// 初始化升级查询
	public static final int BESTV_INTF_INIT_UPGRADE = 257;			// 初始化升级

	public static final int BESTV_INTF_UPGRADE_QUERY = 512;	// 升级查询
	public static final int BESTV_INTF_UPGRADE = 513;			// 升级


	public static final int BESTV_INTF_UPGRADE_RES_QUERY = 768;
	public static final int BESTV_INTF_UPGRADE_RES = 769;



	/**
	 * For BESTV_INTF_LOGIN (17) with defCode -1 and indexedCode 3, the base is 10000 and the
	 * result is -(10000 + 3) = -10003.
	 */
	public static int resolveCode(int intfCode, int defCode, int indexedCode)
	{
		if (defCode >= 0) return defCode;

		switch (intfCode) {
			case IntfCode.BESTV_INTF_OPEN: {
				return fallbackCode(intfCode, defCode, indexedCode);
			}

			case IntfCode.BESTV_INTF_OPER_OPEN: {
				return fallbackCode(intfCode, defCode, indexedCode);
			}

			case IntfCode.BESTV_INTF_LOGIN: {
				return fallbackCode(intfCode, defCode, indexedCode);
			}

			case IntfCode.BESTV_INTF_OPER_LOGIN: {
				return fallbackCode(intfCode, defCode, indexedCode);
			}


			case IntfCode.BESTV_INTF_UPGRADE_QUERY:{
				return fallbackCode(intfCode, defCode, indexedCode);
			}
			case IntfCode.BESTV_INTF_UPGRADE:{
				return fallbackCode(intfCode, defCode, indexedCode);
			}

			case IntfCode.BESTV_INTF_INIT_UPGRADE_QUERY: {
				return fallbackCode(intfCode, defCode, indexedCode);
			}

			case IntfCode.BESTV_INTF_INIT_UPGRADE: {
				return fallbackCode(intfCode, defCode, indexedCode);
			}

			default: {
				return fallbackCode(intfCode, defCode, indexedCode);
			}
		}
	}

	/**
	 * The sign of indexedCode is dropped: BESTV_INTF_UPGRADE (513) with indexedCode -5 or 5 gives
	 * -(20000 + 5) = -20005.
	 */
	public static int fallbackCode(int intfCode, int defCode, int indexedCode) {
		if (defCode >= 0) return defCode;
		int baseCode = baseCodeOf(intfCode);
		return 0 - (baseCode + Math.abs(indexedCode));
	}

	/**
	 * Interface codes without a case here, such as BESTV_INTF_CHANGE_PWD (33) and
	 * BESTV_INTF_UPDATE_OPER_TOKEN (48), keep base 0, as do the open and operator codes, so their
	 * results are just -|indexedCode|.
	 */
	public static int baseCodeOf(int intfCode)
	{
		int code = 0;
		switch(intfCode){
			case BESTV_INTF_LOGIN: {
				code = ErrorCode2.LOGIN_ERR_BASE;
				break;
			}
			case BESTV_INTF_OPER_LOGIN: {
				code = ErrorCode2.OPER_LOGIN_ERR_BASE;
				break;
			}
			case BESTV_INTF_OPEN: {
				code = ErrorCode2.OPEN_ERR_BASE;
				break;
			}
			case BESTV_INTF_OPER_OPEN: {
				code = ErrorCode2.OPER_OPEN_ERR_BASE;
				break;
			}

			case BESTV_INTF_CHANGE_DEVICE: {
				code = ErrorCode2.CHANGE_DEV_ERR_BASE;
				break;
			}

			// All six upgrade-related interfaces share one base.
			case BESTV_INTF_INIT_UPGRADE_QUERY:
			case BESTV_INTF_INIT_UPGRADE:
			case BESTV_INTF_UPGRADE_QUERY:
			case BESTV_INTF_UPGRADE:
			case BESTV_INTF_UPGRADE_RES:
			case BESTV_INTF_UPGRADE_RES_QUERY:{ // 升级相关接口错误码起始值
				code = ErrorCode2.UPGRADE_ERR_BASE;
				break;
			}

		}

		return code;
	}
}
