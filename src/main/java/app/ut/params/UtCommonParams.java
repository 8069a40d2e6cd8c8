/*
 * Holds app and device fields that are common to every UT event. All fields start as empty
 * strings, except the SDK version and app key. mergeInto turns these fields into a new map and
 * combines it with the caller's map through MapUtils.mergeMaps. That merged map is what
 * UtEventManager.newEventParams installs in fresh event params.
 */
package app.ut.params;

import app.common3.MapUtils;

import java.util.HashMap;
import java.util.Map;

public class UtCommonParams {
    public String appId = "";
    public String pid = "";
    public String uuid = "";
    public String screenHeight = "";
    public String screenWidth = "";
    public String guid = "";
    public String ytId = "";
    public String channel = "";
    public String appVersion = "";
    public String appName = "";
    public String apkName = "";
    public String sdkVersion = "1.8.9.7.2";
    public String appKey = "APP_KEY_PLACEHOLDER";

    /**
     * A new map is built on each call. Some keys differ from the field names: screenHeight becomes
     * "dvh", screenWidth "dvw", appVersion "appVer" and sdkVersion "aliPlayerVersion". Values are
     * empty strings unless a setter stored something else, which could be null.
     */
    private Map<String, String> toMap() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("pid", pid);
        params.put("uuid", uuid);
        params.put("dvh", screenHeight);
        params.put("dvw", screenWidth);
        params.put("guid", guid);
        params.put("ytId", ytId);
        params.put("channel", channel);
        params.put("appVer", appVersion);
        params.put("appName", appName);
        params.put("apkName", apkName);
        params.put("aliPlayerVersion", sdkVersion);
        params.put("appKey", appKey);
        return params;
    }


    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setScreenHeight(String height) {
        this.screenHeight = height;
    }

    public void setScreenWidth(String width) {
        this.screenWidth = width;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setYtId(String ytId) {
        this.ytId = ytId;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    /**
     * Which side wins on a shared key is decided by MapUtils.mergeMaps. The return value is
     * whatever that method returns.
     */
    public Map<String, String> mergeInto(Map<String, String> params) {
        return MapUtils.mergeMaps(toMap(), params);
    }
}
