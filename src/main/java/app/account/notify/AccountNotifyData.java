package app.account.notify;

/**
 * 账户提示的数据类，用于传递数据到 AccountNotifyView
 */
public class AccountNotifyData {

    /**
     * Filled from the account portrait field in AccountNotifyManager.show, not the account id;
     * empty when logged out.
     */
    public String userId;
    /**是否是VIP*/
    public boolean isVip;
    /**欢迎文案*/
    public String welcomeText;
    /**提示文案*/
    public String message;
    /**是否是登录账户*/
    public boolean isLoggedIn;

}
