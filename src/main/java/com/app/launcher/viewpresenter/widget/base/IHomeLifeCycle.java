/*
 * Lifecycle hooks for release, resume, stop, recycle and rebuild, plus attaching a row-item
 * content listener at an index.
 */
package com.app.launcher.viewpresenter.widget.base;

import com.quadarix.daldadex.listener.IRowItemListener;

public interface IHomeLifeCycle {
    void release();
    void onResume();
    void onStop();
    void recycle();
    void reBuild();

    void setContentListener(IRowItemListener contentListener, int index);
}
