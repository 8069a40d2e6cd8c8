/*
 * Builds a vertical navigation column: a header stack of NaviButtonView buttons made from a
 * TableItemInfo list, above a focus-aware RecyclerView. setHeadList rebuilds the header. It first
 * parks non-ad buttons in mHeaderRecycler, keyed by the hash of their tableCode, so matching items
 * can reuse them, and then releases what was left over. Ad entries try to get a NaviButtonView
 * from the ad manager and fall back to a normal button. dispatchKeyEvent keeps D-pad up inside the
 * column: it consumes the key on the top header button and sends focus from an unhandled first
 * list row to the last header button.
 */
package com.app.launcher.viewpresenter.widget.baseview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.ad.MedusaAdManager;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.baseView.navi.NaviButtonView;
import com.lib.data.table.TableItemInfo;
import com.lib.view.widget.navi.IContentListener;
import com.lib.view.widget.navi.INaviItemInfo;

import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.List;

public class NaviListView extends FocusLinearLayout {
    public List<TableItemInfo> mHeadInfos;
    public LinearLayoutManager mLayoutManager;
    public FocusLinearLayout mHeaderView;
    public FocusRecyclerView mRecycleView;
    public View mLastSelectedView;
    /**
     * Holds non-ad header buttons removed during a rebuild, keyed by generateCode; items with
     * equal hashes or a null tableCode share one key, and the later put wins.
     */
    public SparseArray<NaviButtonView> mHeaderRecycler = new SparseArray<>();
    public int previewTopLength;
    public int previewBottomLength;


    public NaviListView(Context context) {
        super(context);
        init();
    }

    public NaviListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NaviListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setFocusable(false);
        addHeaderView();
        addRecycleView();
    }

    private void addHeaderView() {
        mHeaderView = new FocusLinearLayout(getContext());
        mHeaderView.setOrientation(VERTICAL);
        addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addRecycleView() {
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setAutoMeasureEnabled(true);
        mRecycleView = new FocusRecyclerView(getContext());
        mRecycleView.setLayoutManager(mLayoutManager);
        mRecycleView.setHasChildOverlappingRendering(true);
        // Change animations are off so item updates redraw in place without a cross-fade.
        mRecycleView.getItemAnimator().setSupportsChangeAnimations(false);
        addView(mRecycleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public FocusRecyclerView getRecycleView() {
        return mRecycleView;
    }

    public void setHeadList(List<TableItemInfo> headInfoList, IContentListener contentListener) {
        mHeadInfos = headInfoList;
        recycleHeader();
        if (headInfoList != null) {
            int count = headInfoList.size();
            // The first button is pushed 80 units down and each later one overlaps the previous by
            // 20, so with 116-unit buttons the tops are 96 units apart.
            int dp80 = DimensionUtil.designToScreen(80);
            int dp_20 = DimensionUtil.designToScreen(-20);
            int unitHeight = DimensionUtil.designToScreen(116);
            int unitWidth = DimensionUtil.designToScreen(270);
            for (int i = 0; i < count; i++) {
                TableItemInfo itemInfo = headInfoList.get(i);
                NaviButtonView tableItemView = null;
                // An ad item uses the ad view only when the ad manager returns a NaviButtonView;
                // otherwise it gets an ordinary button like any other item.
                if (itemInfo.isAd) {
                    IAdOperation ao = MedusaAdManager.getInstance().createAdOperationByAdType(getContext(), AdDefine.AdType.LAUNCHER_HOME_AD);
                    AdDefine.AdTypePositionInfo info = new AdDefine.AdTypePositionInfo<>();
                    info.entity = "naviAd";
                    if (ao != null) {
                        IAdView baseAdView = ao.createAdViewByAdInfo(info);
                        if (baseAdView instanceof NaviButtonView) {
                            tableItemView = (NaviButtonView) baseAdView;
                        }
                    }
                }

                if (tableItemView == null) {
                    tableItemView = buildButtonView(itemInfo);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(unitWidth, unitHeight);
                if (i == 0) {
                    layoutParams.topMargin = dp80;
                } else {
                    layoutParams.topMargin = dp_20;
                }
                tableItemView.setLayoutParams(layoutParams);
                tableItemView.setContentListener(contentListener);
                tableItemView.setData(itemInfo, i);
                mHeaderView.addView(tableItemView);
            }
        }
        releaseRecycler();
    }

    /**
     * The value is kept here for the getter and also passed on to the recycler view.
     */
    public void setPreviewTopLength(int topLength) {
        previewTopLength = topLength;
        mRecycleView.setPreviewTopLength(topLength);
    }

    public void setPreviewBottomLength(int bottomLength) {
        previewBottomLength = bottomLength;
        mRecycleView.setPreviewBottomLength(bottomLength);
    }

    public int getPreviewTopLength() {
        return previewTopLength;
    }

    public int getPreviewBottomLength() {
        return previewBottomLength;
    }

    /**
     * Returns 0 for a null item or a null tableCode, so all such items compete for one cache slot.
     */
    private int generateCode(TableItemInfo item) {
        if (item != null && item.tableCode != null) {
            return item.tableCode.hashCode();
        }
        return 0;
    }

    /**
     * Releases and removes every parked button, but only when at least two are parked; a single
     * leftover stays cached for a later setHeadList.
     */
    private void releaseRecycler() {
        if (mHeaderRecycler.size() < 2) {
            return;
        }

        while (mHeaderRecycler.size() > 0) {
            int code = mHeaderRecycler.keyAt(0);
            mHeaderRecycler.get(code).release();
            mHeaderRecycler.remove(code);
        }
    }

    private void recycleHeader() {
        // Each child is removed before caching, so setHeadList can add it again without it still
        // having a parent.
        while (mHeaderView.getChildCount() > 0) {
            NaviButtonView child = (NaviButtonView) mHeaderView.getChildAt(0);
            mHeaderView.removeView(child);
            INaviItemInfo itemInfo = child.getItemInfo();
            if (itemInfo instanceof TableItemInfo) {
                TableItemInfo info = (TableItemInfo) itemInfo;
                if (!info.isAd) {//只缓存非广告的数据
                    mHeaderRecycler.put(generateCode(info), child);
                }
            }
        }
    }

    private NaviButtonView buildButtonView(TableItemInfo itemInfo) {
        int code = generateCode(itemInfo);
        // A reused button is taken out of the cache, so one cached button serves only one item per
        // rebuild.
        NaviButtonView view = mHeaderRecycler.get(code);
        if (view != null) {
            mHeaderRecycler.remove(code);
            return view;
        }
        return new NaviButtonView(getContext());
    }

    /**
     * Returning false means a focus request on this layout does not pass focus down to a child.
     */
    @Override
    public boolean onRequestFocusInDescendants(int direction, Rect
            previouslyFocusedRect) {
        return false;
    }

    public int getListHeight() {
        return mRecycleView.getHeight();
    }

    public int getFirstVisiblePosition() {
        return mLayoutManager.findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return mLayoutManager.findLastVisibleItemPosition();
    }

    public View getLastSelectedView() {
        return mLastSelectedView;
    }

    /**
     * Keeps a single selected view: the previous one is deselected before the new one is selected,
     * and null just clears the selection.
     */
    public void setLastSelectedView(View lastSelectedView) {
        if (mLastSelectedView != null) {
            mLastSelectedView.setSelected(false);
        }
        mLastSelectedView = lastSelectedView;
        if (lastSelectedView != null) {
            lastSelectedView.setSelected(true);
        }
    }

    /**
     * Walks up the parent chain to the nearest FocusManagerLayout and returns null when there is
     * none.
     */
    public FocusManagerLayout peekFocusManagerLayout() {
        ViewParent v = getParent();
        while (!(v instanceof FocusManagerLayout)) {
            if (v == null) {
                return null;
            }
            v = v.getParent();
        }
        return (FocusManagerLayout) v;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_UP) {
            if (mLayoutManager != null && mHeaderView.getChildCount() > 0) {
                View topHeadView = mHeaderView.getChildAt(0);
                // D-pad up on the top header button is consumed, so focus does not leave the
                // column upward.
                if (topHeadView.isFocused()) {
                    return true;
                }
                View recycleFocusView = mLayoutManager.findViewByPosition(0);
                if (recycleFocusView != null && recycleFocusView.isFocused()) {
                    // The focused first row gets the event first; focus jumps to the header's
                    // bottom button only if that row declines it.
                    if (recycleFocusView.dispatchKeyEvent(event)) {
                        return true;
                    }

                    //列表首项未处理时，将焦点移到头部最后一个按钮
                    View lastNaviBtnView = mHeaderView.getChildAt(mHeaderView.getChildCount() - 1);
                    if (lastNaviBtnView != null) {
                        FocusManagerLayout fml = peekFocusManagerLayout();
                        fml.setFocusedView(lastNaviBtnView, View.FOCUS_UP);
                        return true;
                    }
                }
            }
        }

        // Key-up events, other keys and up-presses from any other position go through normal
        // dispatch.
        return super.dispatchKeyEvent(event);
    }
}
