package app.authen.request;

/**
 * 类：BaseAuthenParam
 * Common fields of the authentication requests: the request url, the account and the terminal's
 * identity and configuration values.
 */

public class BaseAuthenParam {
    public String url = null;

    public String username = null;

    public String password = null;

    public String uid = null;

    public String userId = null;

    public String token = null;

    public String sn = null;

    public String mac = null;

    public String tvid = null;

    public String stbId = null;

    public String tvProfile = null;

    public String osProfile = null;

    public String deviceModel = null;

    public String partnerUserAccount = null;

    public String partnerUserPassword = null;

    public String partnerUserToken = null;

    public String configG = null;

    public String configI = null;

    public String configK = null;

    public String configL = null;

    public String configM = null;
}
