/*
 * Callback interface whose one method is handed the View concerned.
 */
package com.app.launcher.viewpresenter.base;

import android.view.View;

public interface IFocusLostListener {
    void onFocusLost(View view);
}
