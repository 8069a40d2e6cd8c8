/*
 * Shows a program's info block in a feeds window: up to three styled badges in a horizontal row, a
 * tag line and a description. The constructors inflate the layout and cache the child views and
 * the tag's layout params. setData clears the badge row, rebuilds it from the item's base info
 * list and fills the texts. Whether any badge was added sets the layout: the row's visibility, the
 * description's line limit and the tag's top margin.
 */
package com.app.home.feeds.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.home.entity.FeedsItemInfo;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.ui.drawable.RoundedColorDrawable;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;

/**
 * Feeds window 节目基本信息内容区域视图
 */

public class FeedsWindowProgramInfoView extends FocusRelativeLayout {

    public FocusLinearLayout mFeedsBaseInfoLayout;
    public FocusTextView mTagTextView, mInformationView;
    public RelativeLayout.LayoutParams mTagLayoutParams;

    public FeedsWindowProgramInfoView(Context context) {
        super(context);
        initView();
    }

    public FeedsWindowProgramInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeedsWindowProgramInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setClipChildren(false);
        setClipToPadding(false);
        ResManager.getInstance().inflate(R.layout.feeds_window_program_info_view, this, true);
        mFeedsBaseInfoLayout = (FocusLinearLayout) findViewById(R.id.feeds_window_program_base_info_layout);
        mTagTextView = (FocusTextView) findViewById(R.id.feeds_window_program_tag_view);
        // This is the same params object the tag view holds, so later topMargin edits need only
        // setLayoutParams to request a new layout.
        mTagLayoutParams = (RelativeLayout.LayoutParams) mTagTextView.getLayoutParams();
        mInformationView = (FocusTextView) findViewById(R.id.feeds_window_program_information_view);
        // Adds 10 design units of extra space between description lines; the multiplier of 1
        // leaves the normal line height unchanged.
        mInformationView.setLineSpacing(DimensionUtil.designToScreen(10), 1);
    }

    /**
     * Clearing first stops badges from an earlier item piling up when this view is reused. With a
     * null item only the row is cleared; texts, visibility and line limits keep their old values.
     */
    public void setData(FeedsItemInfo itemInfo) {
        if (mFeedsBaseInfoLayout != null) {
            mFeedsBaseInfoLayout.removeAllViews();
        }
        if (itemInfo != null) {
            initBaseInfoView(itemInfo.baseInfoList);
            mTagTextView.setText(itemInfo.tags);
            mInformationView.setText(itemInfo.information);
        }
    }


    /**
     * Only the first three entries are used, and each index has its own look. Indexes 0 and 1 get
     * rounded colour backgrounds of radius 4. Index 2 gets the award drawable, the award text
     * colour and 14/23 side padding. Empty or null entries are skipped without shifting the
     * others, and entries past the third are ignored.
     */
    private void initBaseInfoView(ArrayList<String> baseInfoList) {
        boolean hasBaseInfo = false;
        if (CollectionUtil.isEmpty(baseInfoList)) {
            // 基本信息列表为空
        } else {
            for (int i = 0; i < baseInfoList.size() && i < 3; i++) {
                if (0 == i && !TextUtils.isEmpty(baseInfoList.get(i))) {
                    hasBaseInfo = true;
                    FeedsProgramBaseItemView baseItemView = new FeedsProgramBaseItemView(getContext());
                    baseItemView.setTextData(baseInfoList.get(i));
                    Drawable drawable = new RoundedColorDrawable(R.color.feeds_program_info_first_bg_color, DimensionUtil.designToScreen(4));
                    baseItemView.setBgImageDrawable(drawable);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    mFeedsBaseInfoLayout.addView(baseItemView, params);
                } else if (1 == i && !TextUtils.isEmpty(baseInfoList.get(i))) {
                    hasBaseInfo = true;
                    FeedsProgramBaseItemView baseItemView = new FeedsProgramBaseItemView(getContext());
                    baseItemView.setTextData(baseInfoList.get(i));
                    Drawable drawable = new RoundedColorDrawable(R.color.feeds_program_info_second_bg_color, DimensionUtil.designToScreen(4));
                    baseItemView.setBgImageDrawable(drawable);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    // The 15-unit gap is added only when a badge already comes before this one, so
                    // the first badge shown stays flush left. For example, with ["", "a", "b"] the
                    // index 1 badge gets no margin and the index 2 badge gets one.
                    if (mFeedsBaseInfoLayout.getChildCount() > 0) {
                        params.leftMargin = DimensionUtil.designToScreen(15);
                    }
                    mFeedsBaseInfoLayout.addView(baseItemView, params);
                } else if (2 == i && !TextUtils.isEmpty(baseInfoList.get(i))) {
                    hasBaseInfo = true;
                    FeedsProgramBaseItemView baseItemView = new FeedsProgramBaseItemView(getContext());
                    baseItemView.setTextData(baseInfoList.get(i));
                    baseItemView.setTextColor(R.color.feeds_award_text_color);
                    Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.feeds_tag_award);
                    baseItemView.setBgImageDrawable(drawable);
                    baseItemView.setTextPadding(DimensionUtil.designToScreen(14), 0, DimensionUtil.designToScreen(23), 0);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    if (mFeedsBaseInfoLayout.getChildCount() > 0) {
                        params.leftMargin = DimensionUtil.designToScreen(15);
                    }
                    mFeedsBaseInfoLayout.addView(baseItemView, params);
                }
            }
        }

        // A list of only empty strings takes this path just as an empty list does.
        if (!hasBaseInfo) {
            doFeedsBaseInfoEmpty();
        } else {
            mFeedsBaseInfoLayout.setVisibility(View.VISIBLE);
            // 增加基本信息后，相关介绍内容可以显示两行
            mInformationView.setMaxLines(2);
            if (mTagLayoutParams != null) {
                mTagLayoutParams.topMargin = DimensionUtil.designToScreen(20);
                mTagTextView.setLayoutParams(mTagLayoutParams);
            }
        }
    }


    /**
     * Reverse of the non-empty branch. GONE makes the row take no space, the freed height goes to
     * a third description line, and the tag's top margin drops to 0.
     */
    private void doFeedsBaseInfoEmpty() {
        mFeedsBaseInfoLayout.setVisibility(View.GONE);
        mInformationView.setMaxLines(3);
        // 基本信息为空后，标签内容上移
        if (mTagLayoutParams != null) {
            mTagLayoutParams.topMargin = 0;
            mTagTextView.setLayoutParams(mTagLayoutParams);
        }
    }

}
