/*
 * Model lifecycle contract with start, cancel and release hooks, none taking arguments or
 * returning results.
 */
package com.app.launcher.viewpresenter.base;

public interface LauncherImodel {

    void onStart();

    void onCancel();

    void onRelease();

}
