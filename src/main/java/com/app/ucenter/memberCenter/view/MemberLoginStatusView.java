/*
 * Shows the member center's login header in one of two layouts: a signed-in layout with avatar,
 * name and a button list, or a signed-out layout with a login button. initViews builds both
 * layouts, wires the button list's events, and sets the login button's look and behavior. It also
 * shows a license account label when a stored id exists. setData picks the layout from the account
 * state and the isPurchase flag, then moves focus through the FocusManagerLayout above the root
 * set with setFocusManagerLayout, so that setter must run first.
 */
package com.app.ucenter.memberCenter.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.app.ucenter.memberCenter.manager.MemberCenterViewManager;
import com.app.ucenter.memberCenter.view.widget.MemberListButtonView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.GlobalDBDefine;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import account.AccountManager;
import plugin.config.member.MemberConfig;
import app.common2.PreferenceStore;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.context2.ResManager;

public class MemberLoginStatusView extends FocusRelativeLayout {

    public FocusRecyclerView mRootLayout;
    public FocusRelativeLayout mLoginLayout;
    public FocusRelativeLayout mLoginOutLayout;

    public NetFocusImageView mUserIcon;
    public NetFocusImageView mUserIconShadow;
    public FocusTextView mUserName;
    public FocusTextView mLoginOutButton;
    public NetFocusImageView mLoginOutIconShadow;

    public MemberListButtonView mMemberListButtonView;
    public MemberCenterViewManager.OnItemMemberTypeViewClickListener mItemClickListener;
    public MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener mItemFocusChangeListener;
    public FocusTextView mLicenseTagAccount;

    public MemberLoginStatusView(Context context) {
        super(context);
        initViews();
    }

    public MemberLoginStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MemberLoginStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setClipChildren(false);
        setFocusable(false);

        ResManager.getInstance().inflate(R.layout.view_member_center_login_view, this, true);
        mLicenseTagAccount = (FocusTextView) findViewById(R.id.member_center_license_tag_account);
        // The label starts INVISIBLE and is shown only when the stored account id is non-empty;
        // the empty default keeps it hidden.
        mLicenseTagAccount.setVisibility(View.INVISIBLE);
        String acId = PreferenceStore.getPreference("snm_account_id", "");
        if (!TextUtils.isEmpty(acId)) {
            mLicenseTagAccount.setVisibility(View.VISIBLE);
            mLicenseTagAccount.setText("牌照账号: " + acId);
        }

        mLoginLayout = (FocusRelativeLayout) findViewById(R.id.member_center_login_layout);
        mUserIconShadow = (NetFocusImageView) findViewById(R.id.member_center_avatar_shadow);
        mUserIconShadow.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.member_center_avatarshadow_login));
        mUserIcon = (NetFocusImageView) findViewById(R.id.member_center_user_icon);
        mUserName = (FocusTextView) findViewById(R.id.member_center_user_name);
        mMemberListButtonView = (MemberListButtonView) findViewById(R.id.member_center_right_list_button);
        // The button list is filled once here, before any account data is known, and this view
        // passes it no arguments.
        mMemberListButtonView.setData();

        mMemberListButtonView.setMemberTypeItemClickListener(new MemberCenterViewManager.OnItemMemberTypeViewClickListener() {
            @Override
            public void onClickListener(View focusView, int viewFlag, View rowView, MemberConfig.MemberCardItem cardItem) {
                if (mItemClickListener != null) {
                    // The card item from the button list is dropped and null is forwarded, so
                    // listeners must not rely on that argument for these buttons.
                    mItemClickListener.onClickListener(focusView, viewFlag, rowView, null);
                }
            }
        });

        mMemberListButtonView.setMemberTypeItemFocusChangeListener(new MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener() {
            @Override
            public void onFocusChangeListener(View focusView, boolean hasFocus, int viewFlag, View rowView, int sectionPosition, int positionSum) {
                if (mItemFocusChangeListener != null) {
                    mItemFocusChangeListener.onFocusChangeListener(focusView, hasFocus, viewFlag, rowView, sectionPosition, positionSum);
                }
            }
        });

        mLoginOutLayout = (FocusRelativeLayout) findViewById(R.id.member_center_login_out_layout);

        mLoginOutIconShadow = (NetFocusImageView) findViewById(R.id.member_center_login_out_img);
        mLoginOutIconShadow.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.user_avatar_default_circl278));
        FocusImageView mAvatarShadow = (FocusImageView) findViewById(R.id.member_center_login_out_shadow);
        mAvatarShadow.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.member_center_user_info_avatar_shadow));

        mLoginOutButton = (FocusTextView) findViewById(R.id.member_center_login_out_button);
        mLoginOutButton.setFocusable(true);

        // Focus look for the login button. The focused drawable goes into FocusParams, and because
        // setDrawFocusAboveContent(false) follows, it is drawn under the text. The normal
        // background is set separately.
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0, 1f);

        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.member_center_tbtn_login_focused));
        focusParams.setDrawable(focusDrawable);

        mLoginOutButton.setFocusParams(focusParams);
        mLoginOutButton.setBackgroundDrawable((ResManager.getInstance().getDrawable(R.drawable.member_center_tbtn_login_normal)));

        mLoginOutButton.setDrawFocusAboveContent(false);
        // Starts with the unfocused color, which is the same color the focus listener restores on
        // blur.
        mLoginOutButton.setTextColor(ResManager.getInstance().getColor(R.color.white_60));

        mLoginOutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click starts a login through AccountManager; this view does not switch layouts
                // here, that happens only in setData.
                AccountManager.getInstance().loginFromDefault();
            }
        });

        mLoginOutButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (mItemFocusChangeListener != null) {
                    // Reports fixed values for this single button: viewFlag 0, section 0 and
                    // positionSum 2.
                    mItemFocusChangeListener.onFocusChangeListener(v, hasFocus, 0, mLoginOutButton, 0, 2);
                }

                // Each branch sets text, color and typeface together, so focus and blur always
                // swap the whole look.
                if (hasFocus) {
                    mLoginOutButton.setText(ResManager.getInstance().getString(R.string.member_center_login_status_focus_content));
                    mLoginOutButton.setTextColor(Color.parseColor("#1e2931"));
                    mLoginOutButton.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    mLoginOutButton.setText(ResManager.getInstance().getString(R.string.member_center_login_status_normal_content));
                    mLoginOutButton.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                    mLoginOutButton.setTypeface(Typeface.DEFAULT);
                }
            }
        });
    }

    /**
     * isShown also checks ancestors. While the signed-in layout is GONE the list counts as not
     * shown, and the login button is returned. type is only passed on in the signed-in case.
     */
    public View getFocusView(int type) {
        if (mMemberListButtonView.isShown()) {
            return mMemberListButtonView.getFocusView(type);
        } else {
            return mLoginOutButton;
        }
    }

    /**
     * isPurchase false forces the signed-out layout even when an account is logged in; value is
     * not read. Both branches need peekFocusManagerLayout to find a FocusManagerLayout, or the
     * setFocusedView call throws.
     */
    public void setData(boolean isPurchase, int value) {
        GlobalDBDefine.AccountInfo mAccountInfo = AccountManager.getInstance().getLoginAccountInfo();
        if (!isPurchase) {
            mAccountInfo = null;
        }
        if (mAccountInfo == null) {
            mLoginLayout.setVisibility(GONE);
            mLoginOutLayout.setVisibility(VISIBLE);
            // Focus is requested directly and also recorded in the focus manager, with 0 as the
            // second argument.
            mLoginOutButton.requestFocus();
            peekFocusManagerLayout().setFocusedView(mLoginOutButton, 0);
        } else {
            mLoginLayout.setVisibility(VISIBLE);
            mLoginOutLayout.setVisibility(GONE);
            // The first list button, type 0, becomes the manager's focused view for the signed-in
            // layout.
            peekFocusManagerLayout().setFocusedView(mMemberListButtonView.getFocusView(0), 0);
            Drawable defaultPlaceHolder = ResManager.getInstance().getDrawable(R.drawable.user_avatar_default_circl278);
            // The portrait loads with the default avatar passed for all three drawable arguments,
            // the same as in the account info view.
            mUserIcon.loadNetImg(mAccountInfo.portrait, Integer.MAX_VALUE, defaultPlaceHolder, defaultPlaceHolder, defaultPlaceHolder);
            mUserName.setText(mAccountInfo.userName);
        }
    }

    public void setFocusManagerLayout(FocusRecyclerView focusManagerLayout) {
        mRootLayout = focusManagerLayout;
    }

    /**
     * Walks up from the parent of mRootLayout, so mRootLayout itself is never checked. It returns
     * the nearest FocusManagerLayout, or null when the parent chain ends. mRootLayout must be set
     * first, or getParent throws.
     */
    public FocusManagerLayout peekFocusManagerLayout() {
        ViewParent parent = mRootLayout.getParent();
        while (!(parent instanceof FocusManagerLayout)) {
            if (parent == null) {
                return null;
            }
            parent = parent.getParent();
        }
        // now parent must be a FocusManagerLayout:
        return (FocusManagerLayout) parent;
    }

    public void setListButtonItemClickListener(MemberCenterViewManager.OnItemMemberTypeViewClickListener listener) {
        mItemClickListener = listener;
    }

    public void setListButtonItemFocusChangeListener(MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener listener) {
        mItemFocusChangeListener = listener;
    }
}
