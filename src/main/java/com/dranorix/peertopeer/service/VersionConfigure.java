/*
 * Holds fixed plugin identity and SDK version values and exposes them through static getters.
 */
package com.dranorix.peertopeer.service;

public class VersionConfigure{
    private static String PLUGIN_TYPE = "so";
    private static String PLUGIN_NAME = "p2p";
    private static int SDK_COMPATIBLE_VERSION = 4;
    private static int SDK_VERSION = 4400;
    private static String SDK_VERSION_STRING = "4.4.13";
    /**
     * Each getter returns its stored field directly. There are no setters, so the values never
     * change at runtime.
     */
    public static String getPluginType(){return PLUGIN_TYPE;}
    public static String getPluginName(){return PLUGIN_NAME;}
    public static int getCompatibleVersion(){
        return SDK_COMPATIBLE_VERSION;
    }
    public static int getSDKVersion(){
        return SDK_VERSION;
    }
    public static String getSDKVersionString(){
        return SDK_VERSION_STRING;
    }
}
