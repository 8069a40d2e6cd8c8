/*
 * Shows up to three member benefit cards under an optional section title. The three card views are
 * found in the inflated layout in initView. setData fills as many cards as the list holds, capped
 * at three, and hides the rest. Each filled card gets focus and click listeners that report to the
 * listeners set through the two setters. Those fields are read when an event fires, so the setters
 * can run before or after setData.
 */
package com.app.ucenter.memberCenter.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.ucenter.memberCenter.manager.MemberCenterViewManager;
import com.app.ucenter.memberCenter.view.item.MemberBenefitsItemView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.base.loading.view.drawable.PlaceholderDrawable;
import plugin.config.member.MemberConfig;
import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

import java.util.List;

public class MemberBenefitsView extends FocusLinearLayout {

    /**
     * Fixed card count. The array and both loops in setData rely on it matching the three item ids
     * looked up in initView.
     */
    public static final int MEMBER_BENEFITS_ITEM_SUM = 3;
    public MemberCenterViewManager.OnItemMemberTypeViewClickListener mItemClickListener;
    public MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener mItemFocusChangeListener;

    /**
     * These three fields are reassigned for each card in setData, so after it returns they point
     * at the last filled card's child views.
     */
    public NetFocusImageView mPosterImgView;
    public FocusTextView mTitleView;
    public FocusTextView mIntroduceView;
    public FocusTextView mTitleName;
    public MemberBenefitsItemView[] mItemViews = new MemberBenefitsItemView[MEMBER_BENEFITS_ITEM_SUM];

    public MemberBenefitsView(Context context) {
        super(context);
        initView();
    }

    public MemberBenefitsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberBenefitsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {

        setHasChildOverlappingRendering(true);
        setClipChildren(false);
        // Custom child drawing order is enabled and children may draw outside the bounds, since
        // clipping is turned off just above.
        setChildrenDrawingOrderEnabled(true);
        setFocusable(false);

        ResManager.getInstance().inflate(R.layout.view_member_center_benefits_view, this, true);

        mTitleName = (FocusTextView) findViewById(R.id.member_center_benefit_title);
        mItemViews[0] = (MemberBenefitsItemView) findViewById(R.id.member_center_benefit_item_1);
        mItemViews[1] = (MemberBenefitsItemView) findViewById(R.id.member_center_benefit_item_2);
        mItemViews[2] = (MemberBenefitsItemView) findViewById(R.id.member_center_benefit_item_3);
    }

    /**
     * type indexes the card array directly, so it must be 0 to 2; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public View getFocusView(int type) {
        return mItemViews[type];
    }

    public void setData(final List<MemberConfig.MemberCardItem> cardItems, final int sectionPosition, String sectionName) {

        // A null or empty name hides the title with GONE; otherwise the text is set without
        // changing visibility.
        if (!TextUtils.isEmpty(sectionName)) {
            mTitleName.setText(sectionName);
        } else {
            mTitleName.setVisibility(View.GONE);
        }

        // The count is capped at three. With 5 items, cards 0 to 2 are filled. With 2 items, cards
        // 0 and 1 are filled and the loop at the end hides card 2. A null list throws here.
        final int size = cardItems.size() > MEMBER_BENEFITS_ITEM_SUM ? MEMBER_BENEFITS_ITEM_SUM : cardItems.size();
        for (int i = 0; i < size; i++) {

            // A card hidden by an earlier call is made visible again before it is filled.
            mItemViews[i].setVisibility(View.VISIBLE);

            mPosterImgView = (NetFocusImageView) mItemViews[i].findViewById(R.id.member_center_benefit_item_img);
            mTitleView = (FocusTextView) mItemViews[i].findViewById(R.id.member_center_benefit_item_title);
            mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            mIntroduceView = (FocusTextView) mItemViews[i].findViewById(R.id.member_center_benefit_item_introduce);

            // The placeholder and loadNetImg get the same value: 8 design units converted to
            // screen pixels.
            PlaceholderDrawable mPlaceholderDrawable = new PlaceholderDrawable(new int[]{DimensionUtil.designToScreen(8)});
            mPosterImgView.loadNetImg(cardItems.get(i).pic, DimensionUtil.designToScreen(8),
                    mPlaceholderDrawable, mPlaceholderDrawable, mPlaceholderDrawable);
            mTitleView.setText(cardItems.get(i).title);
            mIntroduceView.setText(cardItems.get(i).memberName);

            // Copied into final locals so each anonymous listener captures this card's own index
            // and view.
            final int position = i;
            final View itemView = mItemViews[i];

            mItemViews[i].setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mItemFocusChangeListener != null) {
                        // positionSum is size - 1, the last filled index. For example, it is 1
                        // when two cards are shown, and it is passed along with the section index
                        // from the caller.
                        mItemFocusChangeListener.onFocusChangeListener(v, hasFocus, position, itemView, sectionPosition, size - 1);
                    }
                }
            });

            mItemViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // The card item is read from the passed list at click time, not at bind
                        // time.
                        mItemClickListener.onClickListener(v, position, itemView, cardItems.get(position));
                    }
                }
            });
        }

        // Unused cards become INVISIBLE rather than GONE, so they keep their space in the linear
        // layout and the filled cards stay where they are.
        for (int i = size; i < MEMBER_BENEFITS_ITEM_SUM; i++) {
            mItemViews[i].setVisibility(View.INVISIBLE);
        }
    }

    public void setMemberBenefitsItemClickListener(MemberCenterViewManager.OnItemMemberTypeViewClickListener listener) {
        mItemClickListener = listener;
    }

    public void setMemberBenefitsItemFocusChangeListener(MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener listener) {
        mItemFocusChangeListener = listener;
    }
}
