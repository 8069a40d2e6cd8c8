/*
 * Base class for home content views. It holds the navigation cards for the first and second
 * levels, a focus manager layout and the content listener. setData, setNaviCardInfo and
 * setSubNaviCardInfo keep mNaviLevel at 2 once a sub card is stored. Subclasses supply the views,
 * lifecycle handling (onResume, onStop, release), exposure reset, back handling and focus lookup.
 */
package com.app.home.widget.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.home.entity.HomeDefine;
import com.app.home.entity.HomeNaviCardInfo;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.data.table.RecommendContentInfo;
import com.lib.util.CollectionUtil;

import java.util.List;

/**
 * 抽象主页view
 */
public abstract class AbstractContentView extends FocusRelativeLayout {

    public int mSideMargin = HomeDefine.HOME_VIEW_SIDE_MARGIN; //边距
    /**
     * Starts at 1. setData copies naviInfo.naviLevel into it, and a stored sub card forces it to
     * 2.
     */
    public int mNaviLevel = 1;

    public HomeNaviCardInfo mHomeNaviCardInfo;
    public HomeNaviCardInfo mHomeSubNaviCardInfo;
    public FocusManagerLayout mFocusManagerLayout;
    public HomeDefine.HomeContentListener mHomeContentListener;

    public AbstractContentView(Context context) {
        super(context);
    }

    public AbstractContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The constructors do not call this. It turns off focus and clipping on the container itself.
     */
    public void initView(Context context) {
        setClipChildren(false);
        setFocusable(false);
        setClipToPadding(false);
    }

    public void setContentListener(HomeDefine.HomeContentListener listener) {
        this.mHomeContentListener = listener;
    }


    /**
     * Null or empty data returns early and leaves every field unchanged; otherwise naviInfo must
     * not be null. Level 1 stores the main card, level 2 stores the sub card, and any other level
     * stores neither. Because a stored sub card is never cleared here, a later level-1 call still
     * ends with mNaviLevel at 2.
     */
    public void setData(List<RecommendContentInfo> data, HomeNaviCardInfo naviInfo) {
        if (CollectionUtil.isEmpty(data)) {
            return;
        }
        mNaviLevel = naviInfo.naviLevel;
        if (1 == mNaviLevel) {
            mHomeNaviCardInfo = naviInfo;
        } else if (2 == mNaviLevel) {
            mHomeSubNaviCardInfo = naviInfo;
        }
        if (mHomeSubNaviCardInfo != null) {
            mNaviLevel = 2;
        }
    }

    public void setFocusManagerLayout(FocusManagerLayout focusManagerLayout) {
        this.mFocusManagerLayout = focusManagerLayout;
    }

    public abstract View getContentView();

    public void setNaviCardInfo(HomeNaviCardInfo naviCardInfo) {
        // A null card is ignored, so the previous card is kept.
        if (naviCardInfo != null) {
            this.mHomeNaviCardInfo = naviCardInfo;
        }
    }

    public void setSubNaviCardInfo(HomeNaviCardInfo subNaviCardInfo) {
        // Storing a non-null sub card also raises the level to 2.
        if (subNaviCardInfo != null) {
            this.mHomeSubNaviCardInfo = subNaviCardInfo;
            mNaviLevel = 2;
        }
    }

    public abstract View getLastSelectedView();

    public abstract void release(boolean viewChange);

    public abstract void resetExposure();

    public abstract void doBackEvent();

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void setFirstRowTop(int top, int originTop) {
    }

    public abstract void onResume();

    public abstract void onStop(boolean keepState);

    public abstract void findFocusView(HomeNaviCardInfo subNaviCardInfo);

}
