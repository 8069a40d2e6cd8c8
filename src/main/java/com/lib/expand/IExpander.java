/*
 * Lifecycle, status values and left-edge focus query for content hosted in an ExpandContentView.
 */
package com.lib.expand;

import android.net.Uri;

public interface IExpander {
    int STATUS_HIDE = 0;
    int STATUS_SHOW = 1;
    int STATUS_FOCUS = 2;

    void onCreate(ExpandContentView expandContentView, Uri uri);

    void onPause();

    void onResume();

    void onStop();

    void onFinish();

    void scrollToDefault();

    boolean isLeftEdge();
}
