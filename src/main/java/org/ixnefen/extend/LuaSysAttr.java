/*
 * Holds device and app attributes in static fields shared across the process, which the setters
 * write and the getters read, plus a feature bit set. Until set, the strings are empty and the app
 * version is "3.0" with code 1.
 */
package org.ixnefen.extend;

public class LuaSysAttr {
    public static final int FEATURE_TENCENT = 1;
    public static final int FEATURE_SOHU = 2;
    public static final int FEATURE_PPTV = 4;
    public static final int FEATURE_IQIYI = 8;
    public static final int FEATURE_VIDEO_SEGMENTATION = 16;
    public static final int FEATURE_YOUKU = 64;
    
    /**
     * Bit set read and written only through setFeatureEnabled and hasFeature.
     */
    public static int sFeatures = 0;
    
    public static String uuid = "";
    public static String deviceId = "";
    public static String mac = "";
    public static String appVersion = "3.0";
    public static int appVersionCode = 1;

    public static String getUUID(){
        return uuid;
    }

    public static String getDeviceID(){
        return deviceId;
    }

    public static String getMac(){
        return mac;
    }

    public static String getAppVersion(){
        return appVersion;
    }

    public static int getAppVersionCode(){
        return appVersionCode;
    }
    
    public static void setFeatureEnabled(int feature, boolean isEnabled) {
    	// feature is taken as a bit index, not a mask: feature 3 gives mask 8. As with any int
    	// shift, only the low five bits of feature count, so 32 gives mask 1.
    	int mask = 1 << feature;

        if (isEnabled) {
        	// Same as sFeatures | mask; all other bits are kept.
        	sFeatures = (sFeatures & ~mask) | mask;
        }    // bit set
        else {
        	sFeatures = sFeatures & ~mask;
        }    // bit clear  
    }
    
    public static boolean hasFeature(int feature) {
        int mask = 0x1 << feature;
        return (sFeatures & mask) != 0;
    }
    
    public static void setUUID(String arg){
        uuid = arg;
    }

    public static void setDeviceID(String arg){
        deviceId = arg;
    }

    public static void setMac(String arg){
        mac = arg;
    }

    public static void setAppVersion(String arg){
        appVersion = arg;
    }

    public static void setAppVersionCode(int arg){
        appVersionCode = arg;
    }
}
