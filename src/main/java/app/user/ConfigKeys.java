/*
 * Collects the string keys under which user, server address, token, binding, login-state and time
 * settings are stored and looked up. Java code refers to the constant names, but the stored key is
 * the string value, so editing a value changes which entry is read or written even though every
 * reference still compiles.
 */
package app.user;

public class ConfigKeys
{
	/**
	 * Keys for the user's identity, status, group and token; the _2 suffix names a separate key
	 * with its own string value, not an alias of the first.
	 */
	public final static String KEY_USER_ID = "UserID";
	public final static String KEY_USER_STATUS = "UserStatus";
	public final static String KEY_USER_GROUP = "UserGroup";
	public final static String KEY_USER_GROUP_2 = "UserGroup2";
	public final static String KEY_USER_TOKEN = "UserToken";
	public final static String KEY_SERVER_AUTH = "ServerAuth";
	/**
	 * Server address keys; each numbered constant maps to its own key string, such as
	 * AAASrvAddress, AAASrvAddress2 and AAASrvAddress3.
	 */
	public final static String KEY_AAA_SRV_ADDRESS = "AAASrvAddress";
	public final static String KEY_AAA_SRV_ADDRESS_2 = "AAASrvAddress2";
	public final static String KEY_AAA_SRV_ADDRESS_3 = "AAASrvAddress3";
	public final static String KEY_EPG_SRV_ADDRESS = "EpgSrvAddress";
	public final static String KEY_EPG_SRV_ADDRESS_2 = "EpgSrvAddress2";
	public final static String KEY_PLAY_SRV_ADDRESS = "PlaySrvAddress";
	public final static String KEY_PLAY_SRV_ADDRESS_2 = "PlaySrvAddress2";
	public final static String KEY_UPGRADE_SRV_ADDRESS = "UpgradeSrvAddress";
	public final static String KEY_UPGRADE_SRV_ADDRESS_2 = "UpgradeSrvAddress2";
	public final static String KEY_IMG_SRV_ADDRESS = "IMGSrvAddress";
	public final static String KEY_IMG_SRV_ADDRESS_2 = "IMGSrvAddress2";
	public final static String KEY_SERVICE_ADDRESS = "ServiceAddress";
	public final static String KEY_DRM_SRV_ADDRESS = "DRMSrvAddress";
	public final static String KEY_DRM_SRV_ADDRESS_2 = "DRMSrvAddress2";
	public final static String KEY_DTA_LOG_ADDRESS = "DTAlogAdress";
	public final static String KEY_DTA_LOG_ADDRESS_2 = "DTAlogAdress2";
	public final static String KEY_FORCED_UPGRADE = "ForcedUpgrade";
	public final static String KEY_LOG_ADDRESS = "LogAddress";
	public final static String KEY_LOG_ADDRESS_2 = "LogAddress2";
	public final static String KEY_SMALL_THIRD_ADDRESS = "SmallThirdAddress";
	public final static String KEY_SMALL_THIRD_ADDRESS_2 = "SmallThirdAddress2";
	public final static String KEY_MEMBER_CONTENT = "MemberContent";

	/**
	 * Keys with the Oper prefix are distinct from the unprefixed ones above, so OperAAASrvAddress
	 * and AAASrvAddress read different entries.
	 */
	public final static String KEY_OPER_AAA_ADDRESS = "OperAAASrvAddress";
	public final static String KEY_OPER_AAA_ADDRESS_2 = "OperAAASrvAddress2";
	public final static String KEY_OPER_AAA_ADDRESS_3 = "OperAAASrvAddress3";
	public final static String KEY_MODULE_ADDRESS = "ModuleAddress";
	public final static String KEY_MODULE_ADDRESS_2 = "ModuleAddress2";
	public final static String KEY_MSG_SRV_ADDRESS = "MsgSrvAddress";
	public final static String KEY_MSG_SRV_ADDRESS_2 = "MsgSrvAddress2";

	/**
	 * Keys for the Oper token and auth info, binding status and timeout, phone, payment and market
	 * addresses, and the default launcher action and parameter.
	 */
	public final static String KEY_OPER_TOKEN = "OperToken";
	public final static String KEY_BIND_STATUS = "BindStatus";
	public final static String KEY_BIND_TIMEOUT = "BindTimeout";
	public final static String KEY_CELLPHONE = "Cellphone";
	public final static String KEY_PAY_AGENT_ADDRESS = "PayAgentAddress";
	public final static String KEY_PAY_AGENT_ADDRESS2 = "PayAgentAddress2";
	public final static String KEY_MARKET_ADDRESS = "MarketAddress";
	public final static String KEY_MARKET_ADDRESS2 = "MarketAddress2";
	public final static String KEY_DEFAULT_LAUNCHER_ACTION = "DefaultLauncherAction";
	public final static String KEY_DEFAULT_LAUNCHER_PARAM = "DefaultLauncherParam";
	public final static String KEY_OPER_AUTH_INFO = "OperAuthInfo";

	/**
	 * Keys for the login, opened and first-run state.
	 */
	public final static String KEY_IS_LOGINED = "IsLogined";
	public final static String KEY_IS_OPER_LOGINED = "IsOperLogined";
	public final static String KEY_IS_OPENED = "IsOpened";
	public final static String KEY_IS_OPER_OPENED = "IsOperOpened";
	public final static String KEY_IS_FIRST_RUN = "IsFirstRun";

	public final static String KEY_CURRENT_TIME = "CurrentTime";
	public final static String KEY_ELAPSED_TIME = "ElapsedTime";

	/**
	 * Every member is static, so no instance is needed; this empty constructor only makes creating
	 * one possible.
	 */
	public ConfigKeys() 
	{
	}
}
