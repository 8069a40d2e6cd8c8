package com.yunos.tvtaobao.uuid;

/** Stand-in for the TV platform's cloud UUID service (not served by any registry): the device has no cloud UUID, so "". */
public class CloudUUID {
    public static String getCloudUUID() {
        return "";
    }
}
