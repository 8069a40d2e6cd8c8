/*
 * Declares one no-argument callback, onReceive, for implementers to handle.
 */
package com.app.launcher.viewpresenter.base;

public interface CMSDataListener {
    void onReceive();
}
