package app.authen.constant;

/**
 * 认证状态码
 */
public class AuthenStatus {
    /**
     * 认证状态：未开机
     */
    public static final int AUTHEN_STATUS_NOT_OPEN = 1;

    /**
     * 认证状态：已开机
     */
    public static final int AUTHEN_STATUS_OPENED = 2;

    /**
     * 认证状态：已登录
     */
    public static final int AUTHEN_STATUS_LOGINED = 3;

    /**
     * 认证状态：运营已开机
     */
    public static final int AUTHEN_STATUS_OPER_OPENED = 5;
    /**
     * 认证状态：运营已登录
     */
    public static final int AUTHEN_STATUS_OPER_LOGINED = 6;
}
