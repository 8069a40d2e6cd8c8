/*
 * Row of four fixed-label buttons that setData builds from mListButton, each one a
 * MemberListButtonItemView. Each button forwards clicks and focus changes, together with its
 * index, to listeners set on this view. A focus change also restyles that button's title. The
 * listeners are read when an event fires, so they can be set before or after setData.
 */
package com.app.ucenter.memberCenter.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.ucenter.memberCenter.manager.MemberCenterViewManager;
import com.app.ucenter.memberCenter.view.item.MemberListButtonItemView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;

import ui.layout.util.DimensionUtil;

/**
 * 功   能: 会员中心列表按钮
 */

public class MemberListButtonView extends FocusLinearLayout {

    public static final String TAG = "MemberListButtonView";

    public static final int LAYOUT_WIDTH = DimensionUtil.designToScreen(197);
    public static final int LYOUT_HIGHT = DimensionUtil.designToScreen(71);
    public static final int LEFT_PADDING = DimensionUtil.designToScreen(18);
    public static final int RIGHT_PADDING = DimensionUtil.designToScreen(18);

    /**
     * Filled only by setData. Until then every slot is null.
     */
    public MemberListButtonItemView[] textView = new MemberListButtonItemView[4];

    /**
     * Label i goes to button i, and i is the position reported in that button's callbacks.
     */
    public String mListButton[] = {"我的付费包", "消费记录", "账号信息", "退出登录"};

    public MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener mItemFocusChangeListener;

    public MemberCenterViewManager.OnItemMemberTypeViewClickListener mItemClickListener;

    public MemberListButtonView(Context context) {
        super(context);
        init(context);
    }

    public MemberListButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MemberListButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setClipChildren(false);
        setFocusable(false);
    }

    /**
     * Returns null before setData has run. A position outside 0 to 3 throws.
     */
    public View getFocusView(int position) {
        return textView[position];
    }

    /**
     * 设置数据
     */
    public void setData() {
        removeAllViews();

        LayoutParams layoutParams = new LayoutParams(LAYOUT_WIDTH, LYOUT_HIGHT);
        // The second margin argument is the top margin, so RIGHT_PADDING sets the top gap here.
        // One params instance is shared by all four buttons.
        layoutParams.setMargins(LEFT_PADDING, RIGHT_PADDING, 0, 0);


        for (int i = 0; i < 4; i++) {
            // The index is copied into a final local so the anonymous listeners can capture it.
            final int finalI = i;

            textView[i] = new MemberListButtonItemView(getContext());
            textView[i].setData(mListButton[i]);

            final View view = textView[finalI];

            textView[finalI].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // There is no data object behind a plain button, so null is passed as the
                        // last argument.
                        mItemClickListener.onClickListener(v, finalI, view, null);
                    }
                }
            });

            textView[finalI].setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mItemFocusChangeListener != null) {
                        // The offset is always 0, and the last index is mListButton.length - 1,
                        // which is 3.
                        mItemFocusChangeListener.onFocusChangeListener(v, hasFocus, finalI, view, 0, mListButton.length - 1);
                    }
                    // The title is restyled whether or not a focus listener is set.
                    textView[finalI].setTitleColor(hasFocus);
                }
            });

            textView[i].setLayoutParams(layoutParams);
            addView(textView[i]);
        }
    }

    /**
     * 设置点击事件监听器
     */
    public void setMemberTypeItemClickListener(MemberCenterViewManager.OnItemMemberTypeViewClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * 设置焦点改变事件监听器
     */
    public void setMemberTypeItemFocusChangeListener(MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener itemFocusChangeListener) {
        mItemFocusChangeListener = itemFocusChangeListener;
    }
}
