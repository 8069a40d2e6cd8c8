/*
 * Wraps a card list widget under a section title and passes its click and focus events on to
 * listeners set from outside. initView installs relay listeners on the inner list once. Each relay
 * checks the outer field when the event fires, so the setters can run at any time, and a null
 * listener simply drops the event. setData and getFocusView both hand their work to the inner
 * list.
 */
package com.app.ucenter.memberCenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.ucenter.memberCenter.manager.MemberCenterViewManager;
import com.app.ucenter.memberCenter.view.widget.MemberListCardTypeView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import plugin.config.member.MemberConfig;
import app.context2.ResManager;

import java.util.List;

public class MemberCardTypeView extends FocusLinearLayout {

    public FocusTextView mTitle;
    public MemberListCardTypeView mListCardTypeView;
    public MemberCenterViewManager.OnItemMemberTypeViewClickListener mItemClickListener;
    public MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener mItemFocusChangeListener;

    public MemberCardTypeView(Context context) {
        super(context);
        initView();
    }

    public MemberCardTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberCardTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setClipChildren(false);
        setFocusable(false);
        ResManager.getInstance().inflate(R.layout.view_member_center_card_type_view, this, true);
        // The inner list must be found before its listeners are set below.
        mListCardTypeView = (MemberListCardTypeView) findViewById(R.id.member_center_list_card_type);

        // Forwards all four arguments unchanged, including the card item.
        mListCardTypeView.setMemberTypeItemClickListener(new MemberCenterViewManager.OnItemMemberTypeViewClickListener() {
            @Override
            public void onClickListener(View focusView, int viewFlag, View rowView, MemberConfig.MemberCardItem cardItem) {
                if (mItemClickListener != null) {
                    mItemClickListener.onClickListener(focusView, viewFlag, rowView, cardItem);
                }
            }
        });

        // Same relay for focus changes; sectionPosition and positionSum are passed on exactly as
        // the inner list reports them.
        mListCardTypeView.setMemberTypeItemFocusChangeListener(new MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener() {
            @Override
            public void onFocusChangeListener(View focusView, boolean hasFocus, int viewFlag, View rowView, int sectionPosition, int positionSum) {
                if (mItemFocusChangeListener != null) {
                    mItemFocusChangeListener.onFocusChangeListener(focusView, hasFocus, viewFlag, rowView, sectionPosition, positionSum);
                }

            }
        });
        mTitle = (FocusTextView) findViewById(R.id.member_center_title);
    }

    /**
     * Focus lookup is left entirely to the inner list, which decides what each type value maps to.
     */
    public View getFocusView(int type) {
        return mListCardTypeView.getFocusView(type);
    }

    /**
     * Passes the items and section index to the inner list before setting the title. A null or
     * empty name hides the title with GONE.
     */
    public void setData(final List<MemberConfig.MemberCardItem> cardItems, final int sectionPosition, String sectionName) {
        mListCardTypeView.setData(cardItems, sectionPosition);
        if (!TextUtils.isEmpty(sectionName)) {
            mTitle.setText(sectionName);
        } else {
            mTitle.setVisibility(View.GONE);
        }
    }

    public void setListCardTypeItemClickListener(MemberCenterViewManager.OnItemMemberTypeViewClickListener listener) {
        mItemClickListener = listener;
    }

    public void setListCardTypeItemFocusChangeListener(MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener listener) {
        mItemFocusChangeListener = listener;
    }
}
