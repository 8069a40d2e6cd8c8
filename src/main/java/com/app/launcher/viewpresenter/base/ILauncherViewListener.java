/*
 * Listener that gets the last focused view on focus loss, plus a boolean reset hook.
 */
package com.app.launcher.viewpresenter.base;

import android.view.View;

public interface ILauncherViewListener {

    void onFocusLost(View lastFocusedView);

    boolean reset2Default();

}
