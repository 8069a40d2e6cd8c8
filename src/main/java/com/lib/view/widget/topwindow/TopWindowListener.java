/*
 * Callback interface whose one method receives the View being hidden.
 */
package com.lib.view.widget.topwindow;

import android.view.View;

public interface TopWindowListener {
    void onHide(View view);
}
