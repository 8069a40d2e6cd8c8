/*
 * Declares the lifecycle hooks a list row must answer, from resume and stop through scrolling to
 * release, recycling and rebuilding.
 */
package com.quadarix.daldadex.base;

import com.quadarix.daldadex.listener.IRowItemListener;

/**
 * list生命周期
 */

public interface ILifeCycle {

    void onResume();

    void onStop();

    void release();

    void setContentListener(IRowItemListener contentListener, int startIndex);

    void recycle();

    void onScrollState(int state);

    void reBuild();

}
