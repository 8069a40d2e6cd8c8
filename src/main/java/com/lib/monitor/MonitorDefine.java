/*
 * Callback interfaces that notify listeners of changes in network availability, unread message
 * count and OTA download state.
 */
package com.lib.monitor;

/**
 * 用于 Model 和 View 层通信的接口定义
 */
public class MonitorDefine {

    public interface NetworkStatusChanged {
        void onNetworkStatusChanged(boolean isNetworkAvailable);
    }

    public interface MessageCountChanged {
        void unreadMessageCountChanged();
    }

    public interface OtaUpdateStatusChanged {
        void onUpdateStatusChanged(boolean isOtaDataDownloaded);
    }

}
