/*
 * One display-only row in the member center's account info: an icon, a title, a content line and a
 * current-login label. setItemInfoData loads the icon from a URL, falling back to a default
 * drawable or to the phone-number drawable when isPhoneHideImage is set. Empty title or content,
 * and a false current-login flag, make the matching view INVISIBLE, so the row keeps its
 * positions.
 */
package com.app.ucenter.memberCenter.view.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.context2.ResManager;

/**
 * Description: 会员中心 信息显示 和 用户 item
 */

public class MemberInfoItemView extends FocusRelativeLayout {
    public FocusTextView mInfoTite;//标题
    public FocusTextView mInfoContent;//内容
    public NetFocusImageView mInfoImage;//图标
    public  FocusTextView mInfoCurrentLoginStatus;

    public MemberInfoItemView(Context context) {
        super(context);
        initView();
    }

    public MemberInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberInfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setClipChildren(false);
        // Not focusable; the row only displays data.
        setFocusable(false);
        ResManager.getInstance().inflate(R.layout.view_member_center_account_info_item_view, this, true);
        mInfoTite = (FocusTextView) findViewById(R.id.member_account_info_item_title);
        mInfoContent = (FocusTextView) findViewById(R.id.member_account_info_item_content);
        mInfoImage = (NetFocusImageView) findViewById(R.id.member_account_info_item_image);
        mInfoCurrentLoginStatus = (FocusTextView) findViewById(R.id.member_account_info_item_current_login_status);
    }

    public void setItemInfoData(String infoTite, String url, String infoContent, boolean isCurrentLoginType, boolean isPhoneHideImage) {
        // isPhoneHideImage only swaps which fallback drawable is used; the URL is still loaded in
        // either case.
        Drawable defaultLogo = ResManager.getInstance().getDrawable(R.drawable.member_center_info_icon_default);//默认图片
        if (isPhoneHideImage) {
            defaultLogo = ResManager.getInstance().getDrawable(R.drawable.member_center_icon_phone_num);//手机号
        }

        // Radius 0, and the same fallback drawable fills all three drawable slots.
        mInfoImage.loadNetImg(url, 0, defaultLogo, defaultLogo, defaultLogo);
        if (!TextUtils.isEmpty(infoTite)) {
            mInfoTite.setText(infoTite);
            mInfoTite.setVisibility(VISIBLE);
        } else {
            mInfoTite.setVisibility(INVISIBLE);
        }
        if (!TextUtils.isEmpty(infoContent)) {
            mInfoContent.setText(infoContent);
            mInfoContent.setVisibility(VISIBLE);
        } else {
            mInfoContent.setVisibility(INVISIBLE);
        }

        // The label text comes from a string resource and is shown only for the current login
        // type; otherwise it is INVISIBLE.
        if (isCurrentLoginType) {
            mInfoCurrentLoginStatus.setText(ResManager.getInstance().getString(R.string.member_center_account_info_current_login_status) + "");
            mInfoCurrentLoginStatus.setVisibility(VISIBLE);
        } else {
            mInfoCurrentLoginStatus.setVisibility(INVISIBLE);
        }
    }
}
