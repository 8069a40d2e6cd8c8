/*
 * Holds the shared constants of the ad request layer. These are endpoint base URLs, network-type
 * codes and the key strings for ad request parameters. It also has the exception codes that
 * AsyncHttpTask stores in AsyncHttpResult when a request throws, and the string status codes for
 * each stage of an ad. The adBaseUrl fields are plain statics that can be reassigned at run time;
 * every other value is a final constant.
 */
package ad.config;

public class AdRequestConstants {

    public static final String YOUKU_SSP_URL_PRE = "https://pre-ssp.ads.example/ui";

    public static final String YOUKU_SSP_URL_WASH = "https://ssp.partner-two.example/ui";

    public static final String YOUKU_SSP_URL_CIBN = "https://ssp.partner-one.example/ui";

    /**
     * Not final: any code may reassign these base addresses while running, so readers get whatever
     * was stored last.
     */
    public static String adBaseUrlCibn = "http://valf.partner-one.example/m";
    public static String adBaseUrlWasu = "http://valf.partner-two.example/m";
    public static String adBaseUrlTest = "http://adv-test.ads.example/adv";
    public static String adBaseUrlPre = "http://203.0.113.20/m";


    public static final String MMA_CONFIG_URL = "http://mf.ads.example/sdkconfig_android.xml";



    public static final String ATM_MONITOR = "http://count.ads.example/mlog";


    /**
     * Network type codes; in decimal these are 0, 16 and 1000.
     */
    public static final int NETWORK_UNKNOW = 0x00000000;
    //Ethernet
    public static final int NETWORK_ETHERNET = 0x00000010;
    //WIFI
    public static final int NETWORK_WIFI = 0x000003E8;

    /**
     * Parameter key strings; changing a value changes the key name sent by any code that uses the
     * constant.
     */
    public static final String AID = "aid";
    public static final String PID = "pid";
    public static final String VC = "vc";
    public static final String SVER = "sver";
    public static final String P = "p";

    public static final String ADEXT = "adext";

    public static final String IP = "ip";
    public static final String LAT = "lat";
    public static final String LOT = "lot";
    public static final String OS = "os";
    public static final String  DVH = "dvh";
    public static final String DVW = "dvw";
    public static final String DPRM = "dprm";
    public static final String AG = "ag";
    public static final String BT = "bt";
    public static final String BD = "bd";
    public static final String SEX = "sex";
    public static final String MAC = "mac";
    public static final String ISP = "isp";
    //Video Source Category
    public static final String AVS = "avs";
    public static final String SITE = "site";
    public static final String IM = "im";
    public static final String AW = "aw";

    public static final String UTDID = "utdid";

    public static final String MDL = "mdl";

    public static final String OSV = "osv";

    public static final String  OUID  = "ouid";

    public static final String NET = "net";

    public static final String REQID = "reqid";


    /**
     * Equals -1, the same value as AsyncHttpResult's initial statusCode and
     * AsyncHttpTask.RESPONSE_CODE_DEFAULT.
     */
    public static final int JsonParseError = -0x00000001;

    //MalformedURLException
    public static final int EXCEPTION_CODE_MALFORMED_URL = 0x3E9;
    //SocketTimeoutException
    public static final int EXCEPTION_CODE_SOCKET_TIMEOUT = 0x3EA;
    //ConnectException
    public static final int EXCEPTION_CODE_CONNECT_EXCEPTION = 0x3EB;
    //IOException
    public static final int EXCEPTION_CODE_IO_EXCEPTION = 0x3EC;

    //AD Data Receive
    public static final String AD_DATA_SUCCESS = "200";
    /**
     * Stage codes share a scheme: the hundreds digit marks the stage (1 parameters, 2 data
     * receipt, 3 render, 4 show) and a last digit of 0 means success. They are strings, so compare
     * them with equals.
     */
    public static final String AD_DATA_FAILED = "202";
    public static final String AD_DATA_TIMEOUT = "204";

    //AD Render
    public static final String AD_RENDER_SUCCESS = "300";
    public static final String AD_RENDER_UNKNOW = "301";
    public static final String AD_RENDER_NOTFOUND = "302";
    public static final String AD_RENDER_FAILED = "303";

    //AD Param
    public static final String AD_PARAM_SUCCESS = "100";
    public static final String AD_PARAM_FAILED = "101";

    //AD Show
    public static final String AD_SHOW_SUCCESS = "400";
    public static final String AD_SHOW_FAILED = "401";

}
