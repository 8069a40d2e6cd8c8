/*
 * Bit flags, each a distinct power of two (bits 0 to 4, 8, 9, 12, 13 and 16), so any set of them
 * can be OR-ed into one int and tested with a mask.
 */
package app.common;

/**
 * @Description: 系统标记Flag
 */
public class AppFlags {
	/** Flag:认证登录 */
	public static final int FLAG_AUTO_AUTHEN = 1 << 4;
	/** Flag:使用平台账号 */
	public static final int FLAG_USE_BESTV_ACCOUNT = 1 << 3;
	/** Flag:新平台 */
	public static final int FLAG_PLATFORM_V2 = 1 << 2;
	/** Flag:操作登陆 */
	public static final int FLAG_OPER_LOGIN = 1 << 0;
	/** Flag:操作Open */
	public static final int FLAG_OPER_OPEN = 1 << 1;
	/** 软件平滑升级模式 */
	public static final int FLAG_PS_MODE = 1 << 8;
	/** 硬件平滑升级模式 */
	public static final int FLAG_HW_PS_MODE = 1 << 9;
	/** 软件不显示协议 */
	public static final int FLAG_NOT_SHOW_AGREEMENT = 1 << 13;
	/** 不需要绑定Open用户 */
	public static final int FLAG_NOT_NEED_BIND_USER = 1 << 12;
	public static final int FLAG_BATCH_PLAY_URL_BY_AUTH = 1 << 16;
}
