package com.quadarix.android;

/**
 * States used at start: how the program was launched, and where the device login stands.
 */
public class StartUpDefine {

    public enum KEY_MORETV_LAUNCH_MODE {
        MODE_NORMAL_LAUNCH,
        MODE_THIRD_LAUNCH,
        MODE_GUIDE_NEWER
    }

    public enum DEVICE_LGOIN_STATUS {
        STATUS_UNLOGIN,
        STATUS_LOGINING,
        STATUS_LOGINED
    }
}
