/*
 * Declares calls for signalling UI readiness and for showing one or several notification items.
 */
package com.lib.service;

import app.notification.NotificationConfig;

import java.util.List;

public interface NotificationService {
    void uiReady();
    void show(NotificationConfig.NotificationItem item);
    void showList(List<NotificationConfig.NotificationItem> itemList);
}
