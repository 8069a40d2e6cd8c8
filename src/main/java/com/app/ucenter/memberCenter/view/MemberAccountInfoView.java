/*
 * Shows the signed-in account page. It inflates a fixed layout, binds the avatar, nickname and two
 * account lists from an AccountInfo, and offers a logout button. Every constructor calls initView,
 * so the child fields are set before any other method runs. After that, setAccountInfoData fills
 * in the account data. The button opens a confirmation dialog whose positive choice logs out and
 * then triggers back handling.
 */
package com.app.ucenter.memberCenter.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.app.ucenter.memberCenter.view.item.AccountManagerButtonView;
import com.app.ucenter.memberCenter.view.widget.MemberInfoListItemView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import account.AccountManager;
import app.playback2.BackPressHandler;
import app.control.PageManager;
import app.ui.dialog.DialogPresenter;
import app.context2.ResManager;

public class MemberAccountInfoView extends FocusRelativeLayout {

    public static final String TAG = "MemberAccountInfoView";

    public NetFocusImageView mUserAvatar;
    public FocusImageView mAvatarShadow;
    public FocusTextView mNickName;
    public MemberInfoListItemView mBasicInfoItem;
    public MemberInfoListItemView mThirdInfoList;
    public AccountManagerButtonView mLoginOutButton;

    public MemberAccountInfoView(Context context) {
        super(context);
        initView();
    }

    public MemberAccountInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberAccountInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        // The container itself takes no focus, so focus goes to the logout button, the only child
        // made focusable here. Turning clipping off lets children draw outside this view's bounds.
        setFocusable(false);
        setClipChildren(false);
        // Inflating with attach set to true makes the layout's views children of this view, so the
        // findViewById calls below can find them. Those lookups must come after this line.
        ResManager.getInstance().inflate(R.layout.view_member_center_account_info_view, this, true);

        mUserAvatar = (NetFocusImageView) findViewById(R.id.member_center_account_info_avatar_image);
        mAvatarShadow = (FocusImageView) findViewById(R.id.member_center_account_info_avatar_shadow);
        mAvatarShadow.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.member_center_user_info_avatar_shadow));

        mNickName = (FocusTextView) findViewById(R.id.member_center_account_info_nickname);
        mBasicInfoItem = (MemberInfoListItemView) findViewById(R.id.member_center_account_info_basic_info_list);
        mThirdInfoList = (MemberInfoListItemView) findViewById(R.id.member_center_account_info_third_info_list);
        mLoginOutButton = (AccountManagerButtonView) findViewById(R.id.member_account_info_login_out_button);

        // The click listener is set before setData, so the button works as soon as the view is
        // built.
        mLoginOutButton.setFocusable(true);
        mLoginOutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginOutDialog();
            }
        });
        mLoginOutButton.setData(ResManager.getInstance().getString(R.string.member_account_info_login_out_btn));
    }

    private void showLoginOutDialog() {
        // The dialog is built on the activity that PageManager reports as top, not on this view's
        // own context, so a live top activity is needed when the button is clicked.
        DialogPresenter.Builder builder = new DialogPresenter.Builder(PageManager.getInstance().getTopActivity());
        builder.setMessage("确认退出帐号？");

        builder.setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logout runs first and the back handler second, so the page is left only after
                // the account has been cleared.
                AccountManager.getInstance().logout();
                BackPressHandler.onBackPressed();
            }
        });
        // The cancel button has no listener, so it runs no action of its own; setCancelable(true)
        // below also lets the dialog be dismissed without choosing either button.
        builder.setNegativeButton("取消", null);
        DialogPresenter mDialog = builder.create();
        mDialog.setCancelable(true);
        mDialog.show();
    }

    /**
     * Binds a single AccountInfo, and a null argument fails at the first log line. The basic list
     * gets thirdAccounts with flag true, and the third list gets boundAccounts with flag false,
     * each with the same loginType.
     */
    public void setAccountInfoData(GlobalDBDefine.AccountInfo accountInfo) {
        ServiceManager.getLogService().publish(TAG, "setAccountInfoData basicInfoList  = " + accountInfo.thirdAccounts);
        ServiceManager.getLogService().publish(TAG, "setAccountInfoData thirdInfoList  = " + accountInfo.boundAccounts);
        // One default drawable is passed for all three drawable arguments of loadNetImg.
        Drawable defaultPlaceHolder = ResManager.getInstance().getDrawable(R.drawable.user_avatar_default_circl278);
        mUserAvatar.loadNetImg(accountInfo.portrait, Integer.MAX_VALUE, defaultPlaceHolder, defaultPlaceHolder, defaultPlaceHolder);
        mNickName.setText(accountInfo.userName);
        mBasicInfoItem.setLayoutData(true, accountInfo.thirdAccounts, accountInfo.loginType);
        mThirdInfoList.setLayoutData(false, accountInfo.boundAccounts, accountInfo.loginType);
    }
}
