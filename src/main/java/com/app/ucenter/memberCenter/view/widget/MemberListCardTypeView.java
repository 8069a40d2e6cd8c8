/*
 * Horizontal row of membership cards that setData rebuilds from a config list. At most four
 * entries are used. Exactly four selects the four-per-row card view, and one to three selects the
 * wider three-per-row view. Each card forwards clicks with its index and list entry, and forwards
 * focus changes with its index, the caller's focusOffset and the last index. getFocusView reads
 * from whichever array the latest setData filled.
 */
package com.app.ucenter.memberCenter.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.ucenter.memberCenter.manager.MemberCenterViewManager;
import com.app.ucenter.memberCenter.view.item.MemberCardTypeItemView;
import com.app.ucenter.memberCenter.view.item.MemberCardTypeThreeItemView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;

import ui.layout.util.DimensionUtil;
import plugin.config.member.MemberConfig;

import java.util.List;

/**
 * 功   能: 会员中心列表项
 */

public class MemberListCardTypeView extends FocusLinearLayout {

    public static final int FOUR_ITEM_NUM = 4;
    public static final int LAYOUT_FOUR_ITEM_WIDTH = DimensionUtil.designToScreen(387);
    public static final int LAYOUT_THREE_ITEM_WIDTH = DimensionUtil.designToScreen(528);
    public static final int LYOUT_HIGHT = DimensionUtil.designToScreen(276);
    public static final int RIGHT_PADDING = DimensionUtil.designToScreen(36);

    /**
     * Holds at most three cards, which matches the else branch in setData that runs only for fewer
     * than four entries.
     */
    public MemberCardTypeThreeItemView[] mCardTypeThreeItemView = new MemberCardTypeThreeItemView[3];
    public MemberCardTypeItemView[] mCardTypeItemView = new MemberCardTypeItemView[4];

    public MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener mItemFocusChangeListener;
    public MemberCenterViewManager.OnItemMemberTypeViewClickListener mItemClickListener;

    //getFocusView 所用，最多四个
    public int mRealItemNum;

    public MemberListCardTypeView(Context context) {
        super(context);
        initView();
    }

    public MemberListCardTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberListCardTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setHasChildOverlappingRendering(true);
        setClipChildren(false);
        setChildrenDrawingOrderEnabled(true);
        setFocusable(false);
    }

    /**
     * The array is chosen by the count from the latest setData. Before any setData the count is 0,
     * so this reads the three-card array, which is still null. position should stay below
     * mRealItemNum, because higher slots can keep views from an earlier call.
     */
    public View getFocusView(int position) {
        return mRealItemNum >= FOUR_ITEM_NUM ? mCardTypeItemView[position] : mCardTypeThreeItemView[position];
    }

    /**
     * 设置数据
     */
    public void setData(final List<MemberConfig.MemberCardItem> memberCardItemList, final int focusOffset) {

        // The count is capped at four. For example, 6 entries gives 4 and 2 entries gives 2. An
        // empty list gives 0 and builds no cards, yet the view is still made visible.
        if (memberCardItemList.size() > FOUR_ITEM_NUM) {
            mRealItemNum = FOUR_ITEM_NUM;
        } else {
            mRealItemNum = memberCardItemList.size();
        }
        setVisibility(View.VISIBLE);
        removeAllViews();

        // Both params objects are built every call. Each one is shared by every card in its branch
        // and adds a 36-unit right margin.
        LayoutParams fourLayoutParams = new LayoutParams(LAYOUT_FOUR_ITEM_WIDTH, LYOUT_HIGHT);
        fourLayoutParams.setMargins(0, 0, RIGHT_PADDING, 0);
        LayoutParams threeLayoutParams = new LayoutParams(LAYOUT_THREE_ITEM_WIDTH, LYOUT_HIGHT);
        threeLayoutParams.setMargins(0, 0, RIGHT_PADDING, 0);

        // This branch runs only when exactly four cards are shown, because the count never exceeds
        // four.
        if (mRealItemNum >= FOUR_ITEM_NUM) {
            for (int i = 0; i < mRealItemNum; i++) {
                final int finalI = i;
                mCardTypeItemView[i] = new MemberCardTypeItemView(getContext());
                final View view = mCardTypeItemView[finalI];
                mCardTypeItemView[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            // The entry is looked up in the captured list when the click happens,
                            // not when setData runs.
                            mItemClickListener.onClickListener(v, finalI, view, memberCardItemList.get(finalI));
                        }
                    }
                });

                // The count is copied so each listener keeps this call's last index, even if a
                // later setData changes mRealItemNum.
                final int count = mRealItemNum;
                mCardTypeItemView[finalI].setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (mItemFocusChangeListener != null) {
                            // Example: with four cards and focusOffset 2, the third card reports
                            // index 2, offset 2 and last index 3.
                            mItemFocusChangeListener.onFocusChangeListener(v, hasFocus, finalI, view, focusOffset, count - 1);
                        }
                    }
                });
                mCardTypeItemView[finalI].setLayoutParams(fourLayoutParams);
                mCardTypeItemView[finalI].setData(memberCardItemList.get(finalI), false);
                addView(mCardTypeItemView[finalI]);
            }
        } else {
            for (int i = 0; i < mRealItemNum; i++) {
                final int finalI = i;
                mCardTypeThreeItemView[i] = new MemberCardTypeThreeItemView(getContext());
                final View view = mCardTypeThreeItemView[finalI];
                mCardTypeThreeItemView[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onClickListener(v, finalI, view, memberCardItemList.get(finalI));
                        }
                    }
                });

                // Example: with three cards, each listener reports last index 2.
                final int count = mRealItemNum;
                mCardTypeThreeItemView[finalI].setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (mItemFocusChangeListener != null) {
                            // Same focus callback as the four-card branch, reporting the caller's
                            // offset and this call's last index.
                            mItemFocusChangeListener.onFocusChangeListener(v, hasFocus, finalI, view, focusOffset, count - 1);
                        }
                    }
                });
                mCardTypeThreeItemView[finalI].setLayoutParams(threeLayoutParams);
                // Layout params are set before setData and addView, the same order the four-card
                // branch uses.
                mCardTypeThreeItemView[finalI].setData(memberCardItemList.get(finalI), false);
                addView(mCardTypeThreeItemView[finalI]);
            }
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
