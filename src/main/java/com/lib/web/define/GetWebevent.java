/*
 * Integer codes for info requests and get requests, which are kept in separate numeric ranges.
 */
package com.lib.web.define;

public interface GetWebevent {
    int INFO_CUR_PLAYTIME = 100001;
    int INFO_TOTAL_PLAYTIME = 100002;
    /**
     * FocusWebManagerLayout asks its dispatcher for this info. When the value equals the string
     * "1", it stops handling key events itself.
     */
    int INFO_SCALE_MODE = 100003;
    int INFO_PLAY_SHOW = 100004;
    int INFO_PLAY_LAYER = 100005;

    int GET_PINCODE = 1;
    int GET_USERID = 2;
    int GET_APPVERSION = 3;
    int GET_LOCATIONTYPE = 4;
    int GET_ACCOUNTID = 6;
    int GET_MACID = 7;
    int GET_DEVICEID = 9;
    int GET_UPGRADE_VERSION = 12;
    int GET_IP_ADDRESS = 13;
    int GET_OS_INFO = 14;
    int GET_AD_ID = 15;
    int GET_PLAY_TIME = 19;
    int GET_ACCOUNT_MEMBER_INFO = 20;
    int GET_LOGIN_STATUS = 21;
    int GET_MAC_ADDR = 22;

    int GET_FOCUS_STATUS = 30;
    int GET_VISIABLE_STATUS = 31;
    int GET_TOTAL_WATCH_TIME = 32;

}
