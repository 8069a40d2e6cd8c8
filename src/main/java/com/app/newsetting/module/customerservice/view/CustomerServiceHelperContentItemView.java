/*
 * One expandable entry of the common-questions list. It shows a title and, when expanded, an
 * answer and a row of buttons. The buttons are optional per-question setting buttons built at
 * runtime from HelpQuestion.buttons, plus the solved and unsolved buttons inflated from the
 * layout. setData fills the texts, rebuilds the buttons and collapses the item; expandDetail and
 * hideDetail swap the title variants and toggle the bottom area and a shadow drawn behind the
 * children. setFocusView picks which button receives focus.
 */
package com.app.newsetting.module.customerservice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.table.CardInfo;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.navi.IContentListener;
import com.quadarix.app.library.R;

import app.help.model.HelpQuestion;
import ui.layout.util.DimensionUtil;
import app.util.view.ViewIdGenerator;
import app.context2.ResManager;

/**
 * 常见问题单个节目的view
 */
public class CustomerServiceHelperContentItemView extends FocusRelativeLayout {

    public HelpQuestion mItemInfo;
    public CustomerServiceHelperContentItemTitleView mNormalTitleView;
    public CustomerServiceHelperContentItemTitleView mFocusedTitleView;
    public FocusLinearLayout mBottomContentLayout;
    public FocusTextView mAnswerViewView;
    public FocusRelativeLayout mBottomBtnLayout;
    public FocusLinearLayout mBottomSettingBtnLayout;
    /**
     * True while expanded; dispatchDraw paints the shadow only while this is set.
     */
    public boolean mIsShowBottom = false;
    public CustomerServiceHelperButtonView mSolvedBtnView;
    public CustomerServiceHelperButtonView mUnSolvedBtnView;
    public IContentListener mContentListener;

    public Drawable mShadowDrawable;
    /**
     * How far the expanded shadow reaches past each edge, in screen pixels converted from design
     * units in initView.
     */
    public Rect mShadowPaddingRect;

    /**
     * Appends one setting button to the horizontal row with a left gap of 30 design units. It is
     * skipped silently if the row does not exist yet or the card is null. The position tag records
     * the index, and the plain tag is the value setFocusView looks up with findViewWithTag.
     */
    private void addBtnView(CardInfo btnInfo, int index) {

        if (mBottomSettingBtnLayout == null || btnInfo == null) {
            return;
        }
        CustomerServiceHelperButtonView button = new CustomerServiceHelperButtonView(getContext());
        button.setId(ViewIdGenerator.generateId());
        button.setData(btnInfo);
        button.setContentListener(mContentListener);
        button.setTag(R.id.item_position_tag, index);
        button.setTag(btnInfo.title + index);// id也是tag，所用重用原生tag
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        itemLayoutParams.leftMargin = DimensionUtil.designToScreen(30);
        mBottomSettingBtnLayout.addView(button, itemLayoutParams);

    }

    public HelpQuestion getData() {
        return mItemInfo;
    }

    /**
     * 处理按钮的逻辑
     */
    private void handleBtnView() {

        if (mItemInfo == null) {
            return;
        }

        // Buttons are numbered in row order: setting buttons take positions 0 to n-1, then solved
        // takes n and unsolved takes n+1. With two setting buttons that gives 0, 1, 2, 3.
        int btnCount = 0;
        // A new row is created on each call that has buttons; setData removes the previous row
        // first, so mBottomBtnLayout holds only one.
        if (!CollectionUtil.isEmpty(mItemInfo.buttons)) {// 设置按钮的列表
            mBottomSettingBtnLayout = new FocusLinearLayout(getContext());
            mBottomSettingBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
            mBottomSettingBtnLayout.setClipChildren(false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Inserted at index 0 so the setting row is the first child, which is what
            // setFocusView checks when no tag matches.
            mBottomBtnLayout.addView(mBottomSettingBtnLayout, 0, params);

            btnCount = mItemInfo.buttons.size();
            for (int i = 0; i < btnCount; i++) {
                CardInfo btnInfo = mItemInfo.buttons.get(i);
                // Writes the question code into the CardInfo objects of the question's own button
                // list, so the change stays in the data model.
                btnInfo.elementCode = mItemInfo.code;
                addBtnView(btnInfo, i);
            }
        }

        // 已解决按钮
        CardInfo btnSolvedInfo = new CardInfo();
        btnSolvedInfo.title = ResManager.getInstance().getString(R.string.setting_helper_solved);
        btnSolvedInfo.elementCode = mItemInfo.code;
        mSolvedBtnView.setData(btnSolvedInfo);
        // btnCount++ stores the current count and then advances it, so solved takes the next
        // position after the setting buttons; the tag on the following line uses btnCount - 1 to
        // get that same number back.
        mSolvedBtnView.setTag(R.id.item_position_tag, btnCount++);
        mSolvedBtnView.setTag(btnSolvedInfo.title + (btnCount - 1));// id也是tag，所用重用原生tag
        mSolvedBtnView.setContentListener(mContentListener);

        // 未解决按钮
        CardInfo btnUnSolvedInfo = new CardInfo();
        btnUnSolvedInfo.title = ResManager.getInstance().getString(R.string.setting_helper_unsolved);
        // Only the unsolved card carries link fields; the solved card has none.
        btnUnSolvedInfo.linkType = 78;
        btnUnSolvedInfo.linkValue = "feedback";
        btnUnSolvedInfo.elementCode = mItemInfo.code;
        mUnSolvedBtnView.setData(btnUnSolvedInfo);
        mUnSolvedBtnView.setTag(R.id.item_position_tag, btnCount++);
        mUnSolvedBtnView.setTag(btnUnSolvedInfo.title + (btnCount - 2) + 1);// id也是tag，所用重用原生tag
        mUnSolvedBtnView.setContentListener(mContentListener);
    }

    /**
     * Collapses the item: shows the normal title with its own drawn shadow, hides the answer and
     * buttons, and drops the expanded shadow so dispatchDraw paints nothing extra.
     */
    public void hideDetail() {
        mIsShowBottom = false;

        mBottomContentLayout.setVisibility(GONE);
        mNormalTitleView.setVisibility(VISIBLE);
        mFocusedTitleView.setVisibility(GONE);
        mAnswerViewView.setVisibility(GONE);
        mShadowDrawable = null;
    }

    private void initView() {
        // Children are not clipped, so a child can draw outside its own bounds, as the title's
        // shadow does, and still be seen.
        setClipChildren(false);
        setFocusable(false);
        // The casts below require the layout's views with these ids to be of exactly these
        // classes, or construction throws ClassCastException.
        ResManager.getInstance().inflate(R.layout.customer_service_helper_content_item_view, this, true);
        mNormalTitleView = (CustomerServiceHelperContentItemTitleView) findViewById(R.id.helper_content_item_normal_title_view);
        mNormalTitleView.setNormalShadow();
        mNormalTitleView.setVisibility(VISIBLE);
        mFocusedTitleView = (CustomerServiceHelperContentItemTitleView) findViewById(R.id.helper_content_item_focused_title_view);
        mFocusedTitleView.setFocusedShadow();
        mFocusedTitleView.setVisibility(GONE);
        mBottomContentLayout = (FocusLinearLayout)
                findViewById(R.id.helper_content_item_bottom_layout);
        mBottomContentLayout.setVisibility(GONE);
        mAnswerViewView = (FocusTextView)
                findViewById(R.id.helper_content_item_answer_view);
        mAnswerViewView.setVisibility(GONE);
        mBottomBtnLayout = (FocusRelativeLayout)
                findViewById(R.id.helper_content_item_bottom_btn_layout);

        mSolvedBtnView = (CustomerServiceHelperButtonView)
                findViewById(R.id.helper_content_item_solved_btn);
        mUnSolvedBtnView = (CustomerServiceHelperButtonView)
                findViewById(R.id.helper_content_item_unsolved_btn);
        mShadowDrawable = null;
        // Example: if designToScreen returned its input unchanged, the expanded shadow would
        // extend 48 px left and right, 17 above and 90 below.
        mShadowPaddingRect = new Rect(
                DimensionUtil.designToScreen(48),
                DimensionUtil.designToScreen(17),
                DimensionUtil.designToScreen(48),
                DimensionUtil.designToScreen(90)
        );
    }

    @Override
    public boolean canInside() {
        return false;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The shadow is painted before super.dispatchDraw, so it lies beneath the title, answer
        // and buttons and reaches past the item by mShadowPaddingRect.
        if (mIsShowBottom) {
            if (mShadowDrawable != null && mShadowPaddingRect != null) {
                Rect rect = new Rect();
                rect.left = -mShadowPaddingRect.left;
                rect.right = getWidth() + mShadowPaddingRect.right;
                rect.top = -mShadowPaddingRect.top;
                rect.bottom = getHeight() + mShadowPaddingRect.bottom;
                mShadowDrawable.setBounds(rect);
                mShadowDrawable.draw(canvas);
            }
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Reverses hideDetail and loads help_item_focused_shadow again on each call; dispatchDraw
     * paints it while mIsShowBottom stays true.
     */
    public void expandDetail() {
        mIsShowBottom = true;

        mBottomContentLayout.setVisibility(VISIBLE);
        mNormalTitleView.setVisibility(GONE);
        mFocusedTitleView.setVisibility(VISIBLE);
        mAnswerViewView.setVisibility(VISIBLE);
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.help_item_focused_shadow);
    }

    public CustomerServiceHelperContentItemView(Context context) {
        super(context);
        initView();
    }

    public CustomerServiceHelperContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomerServiceHelperContentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 设置监听
     */
    public void setContentListener(IContentListener contentListener) {
        // Only stored here; it reaches the buttons when handleBtnView runs, so set it before
        // setData, or the existing buttons keep the old listener.
        this.mContentListener = contentListener;
    }

    /**
     * A null question leaves the texts and buttons as they were, but still clears mItemInfo and
     * collapses the item.
     */
    public void setData(HelpQuestion data) {
        mItemInfo = data;
        if (mItemInfo != null) {
            mNormalTitleView.setTextAndStyle(mItemInfo.title, ResManager.getInstance().getColor(R.color.white_60));
            mFocusedTitleView.setTextAndStyle(mItemInfo.title, ResManager.getInstance().getColor(R.color.white));
            mAnswerViewView.setText(mItemInfo.answer);
            // The row from an earlier question is emptied and detached at once, but the new row is
            // built later through post. Until then the item has no setting buttons, and
            // handleBtnView reads mItemInfo as it stands when the post runs.
            if (null != mBottomSettingBtnLayout) {
                mBottomSettingBtnLayout.removeAllViews();
                mBottomBtnLayout.removeView(mBottomSettingBtnLayout);
                mBottomSettingBtnLayout = null;
                mBottomBtnLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        handleBtnView();
                    }
                });
            } else {
                handleBtnView();
            }
        }
        // Every rebind starts collapsed, whatever state the previous question left behind.
        hideDetail();
    }

    /**
     * Gives focus through the FocusManagerLayout with direction FOCUS_RIGHT. With a tag, it first
     * searches the bottom button layout for the view whose plain tag equals it. If nothing
     * matches, it falls back to the layout's first child when that child is a button, or to the
     * first setting button when that child is the visible setting row. Nothing happens when the
     * manager layout is null, the button layout is empty, or no candidate is a button.
     */
    public void setFocusView(FocusManagerLayout focusManagerLayout, String targetChildView) {
        if (focusManagerLayout == null) {
            return;
        }

        View targetView = null;
        if (mBottomBtnLayout != null && mBottomBtnLayout.getChildCount() > 0) {
            if (!TextUtils.isEmpty(targetChildView)) {
                targetView = mBottomBtnLayout.findViewWithTag(targetChildView);
            }
            if (targetView == null) {
                View childView = mBottomBtnLayout.getChildAt(0);
                if (childView instanceof CustomerServiceHelperButtonView) {
                    // 第一个子view就是按钮，直接使用
                } else if (childView != null && childView == mBottomSettingBtnLayout
                        && childView.getVisibility() == VISIBLE) {
                    if (mBottomSettingBtnLayout.getChildCount() > 0) {
                        childView = mBottomSettingBtnLayout.getChildAt(0);
                    } else {
                        childView = null;
                    }
                } else {
                    childView = null;
                }

                if (childView instanceof CustomerServiceHelperButtonView) {
                    targetView = childView;
                }
            }
            if (targetView != null) {
                focusManagerLayout.setFocusedView(targetView, View.FOCUS_RIGHT);
            }
        }

    }
}
