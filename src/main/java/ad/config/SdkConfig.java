/*
 * Holds process-wide SDK settings as mutable statics: platform id and name, app key, application
 * context, debug and environment switches, and reporting hosts. Each host field starts at its
 * official constant. Nothing here persists; values last until the process ends or a setter
 * overwrites them.
 */
package ad.config;

import android.content.Context;

public class SdkConfig {
    public static final int WASU_ID = 1;
    public static final int CIBN_ID = 7;
    public static final String CIBN_ADVERT_ENV_PROP = "debug.advert.env";
    public static final String WASU = "PARTNER_TWO";
    public static final String CIBN = "PARTNER_ONE";

    public static String getPlatformName() {
        return platformName;
    }

    //platform
    public static int platformId = CIBN_ID;

    public static String platformName = CIBN;
    public static String appKey = "YOUR_APP_KEY";

    public static int getPlatformId() {
        return platformId;
    }

    /**
     * Keeps the name in step with the id: 7 maps to one name constant, and every other id,
     * including unknown ones, maps to the other. setPlatformName writes the name alone, so calling
     * it afterwards can leave id and name disagreeing.
     */
    public static  void setPlatformId(int platformId) {
        SdkConfig.platformId = platformId;
        if(CIBN_ID == platformId){
            platformName = CIBN;
        }else{
            platformName = WASU;
        }
    }

    public static void setPlatformName(String platformName) {
        SdkConfig.platformName = platformName;
    }

    public static final String USE_YOUKU_TEST_PROP = "debug.shuyu.youku.url";
    public static final String USE_YOUKU_IYES_PROP = "debug.iyes.youku.url";
    public static final String YINGSHI_ADS_SHOW_ACTION ="yingshi.video.ads.pop";
    public static final String MIAO_ADS_SHOW_ACTION ="miao.video.ads.pop";
    public static final String YINGSHI_ADVERT_ENV_PROP = "debug.yingshi.huashu_ad";
    /**
     * Null until setAppContext runs; getAppContext just returns the field, so earlier callers get
     * null.
     */
    public static Context appContext = null;
    public static Context getAppContext () {
        return appContext;
    }

    public static void  setAppContext (Context context) {
        appContext = context;
    }

    public static final boolean DEBUG = false;

    public static final int ENV_SHUYU_OFFICIAL = 0;
    public static final int ENV_SHUYU_TEST = 1;
    public static final int ENV_YOUKU_TEST_ATM = 2;
    public static final int ENV_YOUKU_TEST_YES =3;

    /**
     * Starts at the last ENV_ constant (3); setEnvMode only ever writes 3 or 5.
     */
    public static int dotEnvType = ENV_YOUKU_TEST_YES;

    public static int debugLevel = 0;
    public static String proxyHost;

    public static final String MLOG_OFFICIAL_HOST = "http://count.ads.example/mlog";
    public static final String MLOG_MOCK_HOST = "http://adsdk.mock.example";
    /**
     * These reassignable hosts start at the official constants; the MOCK and TEST constants are
     * the other values a caller can assign.
     */
    public static String mlogHost = MLOG_OFFICIAL_HOST;

    public static final String SCENEDOT_OFFICIAL_HOST = "http://val.ads.example/dot";
    public static final String SCENEDOT_MOCK_HOST = "http://val.mock.example/dot";
    public static String dotHost = SCENEDOT_OFFICIAL_HOST;

    public static final String TIME_POINT_HOST_OFFICIAL = "http://valf.ads.example/dot/video";
    public static final String TIME_POINT_HOST_TEST = "http://203.0.113.10/dot/video";
    public static String timePointHost = TIME_POINT_HOST_OFFICIAL;

    public static String clientId;
    public static final String SDK_VERSION = "1.2.13";
    public static final String protocolVersion = "1.0";
    public static final String wintype = "mdevice";

    public static void setEnvMode(boolean isDebug) {
        // true stores 5, a value that none of the ENV_ constants holds; false restores 3.
        dotEnvType = isDebug ? 5 : ENV_YOUKU_TEST_YES;
    }

}
