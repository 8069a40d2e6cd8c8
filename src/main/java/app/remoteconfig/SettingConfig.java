/*
 * Holds values from the settings response: feature switches, a few strings, time segments, an
 * extra string map and subpackages, each with a code, a name and an md5.
 */
package app.remoteconfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SettingConfig {

    /**
     * Both authentication switches start as true. Every other boolean field starts as false until
     * it is set.
     */
    public boolean authenSwitch = true;
    public boolean sPlayAuthenSwitch = true;
    public boolean havingLiving;
    public int liveCancelTimes;
    public boolean longConnectDex;// 是否开通消息通道
    public boolean tcHttpdnsSwitch;// tencent httpdns switch

    public boolean danmuSwitch;
    public String weiboId;

    public boolean liveType;
    public boolean supportPrevue;

    public String hotSwitch;
    public String interestSwitch;

    /**
     * Preference keys kept alongside the fields they relate to.
     */
    public static final String KEY_TCHTTPDNS_SWITCH = "key_tencent_httpdns_switch";
    public static final String KEY_SHOW_TV_STATION_CHANNEL = "key_show_tv_station_channel";
    public static final String KEY_WEIBOID = "key_weiboid";

    public ArrayList<String> tcSourceTimeSegments;

    public Map<String, String> extraMap = new HashMap<String, String>();

    /**
     * Subpackage is a non-static inner class, so each instance needs an enclosing SettingConfig to
     * create it.
     */
    public class Subpackage {
        public String code;
        public String subpackageName;
        public String md5;
    }

    public ArrayList<Subpackage> subpackages;

}
