/*
 * Builds the member center's horizontal recommendation row: a title above a focus-driven list of
 * member card items. The constructors only inflate the layout. setData must then run to style the
 * list, bind a new adapter and install three listeners: click routing, focus forwarding and
 * selection tracking. A click reads the item's link fields, reports the click to two analytics
 * helpers and routes through AppRouterUtil. Selection stores the selected child's x position in
 * scrollX. setOnResume reselects a position at a clamped left offset, then hands focus to the
 * selected child through the nearest FocusManagerLayout ancestor.
 */
package com.app.ucenter.memberCenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import com.app.ucenter.memberCenter.adapter.MemberRecommendAdapter;
import com.app.ucenter.memberCenter.manager.MemberCenterViewManager;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.app.library.R;

import app.member.util.MemberCenterReporter;
import plugin.config.member.MemberConfig;
import app.control.PageManager;
import app.analytics.StatisticSdkHelper;
import app.toast.ToastPopup;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

import java.util.List;

/**
 * Description: 会员中心推荐列表
 */

public class MemberRecommendView extends FocusLinearLayout {
    public FocusListView mRecommendListView;
    public MemberRecommendAdapter mRecommendAdapter;
    public FocusTextView mTitle;
    public MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener mItemFocusChangeListener;
    /**
     * Left x of the most recently selected child, in the list's coordinates and truncated to int.
     * It is set to 0 when a selection arrives with no view, and updated only by the selection
     * listener installed in setData.
     */
    public int scrollX = 0;
    /**
     * Design value 132 converted to screen pixels. It sets every edge and preview length of the
     * list and is the offset setOnResume snaps small distances to.
     */
    public int PADDING = DimensionUtil.designToScreen(132);


    /**
     * Runs on every setData call, so a rebind reapplies the same style. The list scrolls
     * horizontally with a 36-design divider. PADDING on both ignore-edge and preview lengths lets
     * neighbouring items show beyond the list edges, and disabling clipping lets children draw
     * outside their bounds.
     */
    private void handleListViewStyle() {
        mRecommendListView.setDividerWidth(DimensionUtil.designToScreen(36));
        mRecommendListView.setOrientation(FocusListView.HORIZONTAL);
        mRecommendListView.setDisableParentFocusSearch(true);
        mRecommendListView.setClipChildren(false);
        mRecommendListView.setIgnoreEdge(true);
        mRecommendListView.setIgnoreEdgeLeftLength(PADDING);
        mRecommendListView.setIgnoreEdgeRightLength(PADDING);
        mRecommendListView.setOffsetPreViewLength(true, PADDING);
        mRecommendListView.setPreviewLeftLength(PADDING);
        mRecommendListView.setPreviewRightLength(PADDING);
        mRecommendListView.setHasChildOverlappingRendering(true);
    }

    public MemberRecommendView(Context context) {
        super(context);
        initView();
    }

    public MemberRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * All three constructors call this, so mRecommendListView and mTitle are non-null once
     * construction ends. The container itself is not focusable; focus belongs to the list items.
     */
    private void initView() {
        setHasChildOverlappingRendering(true);
        setClipChildren(false);
        setChildrenDrawingOrderEnabled(true);
        setFocusable(false);
        ResManager.getInstance().inflate(R.layout.view_member_center_recommend_view, this, true);
        mRecommendListView = (FocusListView) findViewById(R.id.member_center_recommend_listview);
        mTitle = (FocusTextView) findViewById(R.id.member_center_recommend_title);
    }

    /**
     * Walks up the parent chain from the list's parent and returns the first FocusManagerLayout
     * found, or null if the chain ends without one.
     */
    private FocusManagerLayout peekFocusManagerLayout() {
        FocusManagerLayout owner = null;

        ViewParent vp = mRecommendListView.getParent();
        for (;;) {
            if (vp instanceof FocusManagerLayout) {
                owner = (FocusManagerLayout) vp;
                break;
            }

            if (vp == null) {
                owner = null;
                break;
            } else {
                vp = vp.getParent();
            }
        }

        return owner;
    }

    public int getRecommendListViewScrollX() {
        return scrollX;
    }

    /**
     * Each call replaces the adapter and all three listeners. An empty title hides the title with
     * GONE; a non-empty one only sets its text and leaves visibility as it is.
     */
    public void setData(final List<MemberConfig.MemberCardItem> list, final int type
            , final String title,final String pageName,final String rowName) {
        handleListViewStyle();
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        } else {
            mTitle.setVisibility(GONE);
        }
        mRecommendAdapter = new MemberRecommendAdapter(getContext(), list, type);
        mRecommendListView.setAdapter(mRecommendAdapter);
        mRecommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // linkType is stored as a string. A value that doesn't parse, such as an empty
                    // string, throws here and ends in the toast below.
                    int type = Integer.parseInt(list.get(position).linkType);
                    String value = list.get(position).linkValue;

                    String title = list.get(position).title;
                    String id2 = list.get(position).bannerCode;
                    // The statistics helper gets the 0-based position, while the reporter gets it
                    // 1-based as a string: position 0 is reported as "1".
                    StatisticSdkHelper.uploadResourceClick("",pageName,position,type,value,title);
                    MemberCenterReporter.reportClick(""+type, value, pageName, "" + (position + 1));
                    BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
                    builder.setLinkType(type)
                            .setLinkValue(value)
                            .setSid(list.get(position).sid)
                            .setContentType(list.get(position).contentType)
                            .setEid(list.get(position).episodeSid)
                            .setLiveType(list.get(position).liveType)
                            .setLiveType2(list.get(position).liveType2);
                    // Only link type 58 gets the extra fields: bannerCode as the general id, the
                    // row name, and location "member".
                    if (58 == type) {
                        builder.setGeneralId(id2)
                                .setGeneralName(rowName)
                                .setLocation("member");
                    }
                    AppRouterUtil.routerTo(parent.getContext(), builder.build());
                } catch (Exception e) {
                    // Any exception in the block, from parsing, list access, reporting or routing,
                    // shows this toast on the top activity instead of navigating.
                    ToastPopup.show(PageManager.getInstance().getTopActivity(), "参数错误，请配置正确参数！", Toast.LENGTH_SHORT).scheduleShow();
                }
            }
        });

        // Reads mItemFocusChangeListener when each event arrives, so the setter works whether it
        // runs before or after setData. With no listener set, events are dropped.
        mRecommendAdapter.setMemberRecommendItemFocusChangeListener(new MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener() {
            @Override
            public void onFocusChangeListener(View v, boolean hasFocus, int preOldFocused, View clickItemView, int position, int type) {
                if (mItemFocusChangeListener != null) {
                    mItemFocusChangeListener.onFocusChangeListener(v, hasFocus, preOldFocused, clickItemView, position, type);
                }
            }
        });

        mRecommendListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (null != view) {
                    scrollX = (int) view.getX();
                } else {
                    scrollX = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void setMemberRecommendItemFocusChangeListener(MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener listener) {
        this.mItemFocusChangeListener = listener;
    }

    /**
     * The parameter scrollX shadows the field and serves as the selection position. xDis at or
     * above design 978 is capped to design 978. A non-zero xDis up to 132 (raw, unconverted)
     * becomes PADDING; for example, 100 or -5 both become PADDING. 0 and values in between are
     * kept.
     */
    public void setOnResume(final int scrollX, int xDis) {
        if (xDis >= DimensionUtil.designToScreen(978)) {
            xDis = DimensionUtil.designToScreen(978);
        } else {
            if (xDis != 0 && xDis <= (132)) {
                xDis = PADDING;
            }
        }
        //设置重新定位
        mRecommendListView.setSelectionFromLeft(scrollX, xDis);

        // Focus moves 10 ms later, after the reselection is posted. If there is no selected view
        // by then, nothing is focused.
        mRecommendListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mRecommendListView.getSelectedView()) {
                    peekFocusManagerLayout().setFocusedView(mRecommendListView.getSelectedView(), 0);
                }
            }
        }, 10);

    }
}
