/*
 * Callback that reports whether the expanded state is shown and whether it is on the left.
 */
package com.app.launcher.viewpresenter.widget.base;

public interface IOnExpandShowListener {
    void onExpandShow(boolean isShow,
            boolean isLeft);
}
