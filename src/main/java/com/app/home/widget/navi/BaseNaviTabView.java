/*
 * Base class for the navigation tabs, built on a focus-aware relative layout. Each constructor
 * calls initView, which sets the focus and clipping flags and installs focus parameters.
 * Subclasses override initView to add their own children, and they must implement initPosition and
 * applyStatus. When a tab loses focus inside a HorizontalNaviRecyclerView, it asks that parent to
 * select it, so the selected tab follows the last focused one. setData keeps the card info that
 * subclasses and callers read back.
 */
package com.app.home.widget.navi;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.app.home.entity.HomeNaviCardInfo;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.focus.FocusParams;

//导航View基类
public abstract class BaseNaviTabView extends FocusRelativeLayout {


    /**
     * Stays null until setData runs. setData may also store null here.
     */
    public HomeNaviCardInfo mHomeNaviCardInfo;


    public BaseNaviTabView(Context context) {
        super(context);
        initView(context);
    }

    public BaseNaviTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseNaviTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    private void initFocus() {
        // Stores the new parameters in the inherited mFocusParams field before applying them. The
        // four values are used exactly as given.
        mFocusParams = new FocusParams(1.0f, 1.0f, 0.0f, 1.0f);
        setFocusParams(mFocusParams);
    }

    public HomeNaviCardInfo getHomeNaviCardInfo() {
        return mHomeNaviCardInfo;
    }


    /**
     * 初始化视图属性与焦点
     */
    public void initView(Context context) {
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);

        // setOnClickListener in setContentListener makes the view clickable again. This line only
        // applies until a listener is attached.
        setClickable(false);

        setDrawFocusAboveContent(false);

        //焦点
        initFocus();
    }

    //焦点切换时，更新选中项状态
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect rect) {
        super.onFocusChanged(gainFocus, direction, rect);

        //失去焦点时才改变选中位置
        if (!gainFocus) {
            View parent = (View) this.getParent();
            //导航
            if (parent instanceof HorizontalNaviRecyclerView) {
                HorizontalNaviRecyclerView recyclerView = (HorizontalNaviRecyclerView) parent;
                recyclerView.selectTab(this);
            }
        }
    }

    //设置点击事件、焦点改变事件监听
    public void setContentListener(IRowItemListener listener, int itemPosition) {
        setOnClickListener(listener);
        setOnFocusChangeListener(listener);
        setOnKeyListener(listener);
        // Keeps the adapter position on the view, so the one shared listener can tell which tab
        // raised the event.
        setTag(R.id.item_position_tag, itemPosition);
    }

    //设置初始位置
    public abstract void initPosition(Rect dataRect);

    //设置导航栏UI状态
    public abstract void applyStatus(boolean isFocus, boolean isSelect);


    //设置导航数据
    public void setData(HomeNaviCardInfo cardInfo) {
        mHomeNaviCardInfo = cardInfo;
    }
}
