/*
 * Non-focusable vertical list that rebuilds its rows on every setLayoutData call. Each call
 * removes the old rows, then adds one MemberInfoItemView per account entry, centered horizontally
 * with a top margin. Only the first row carries a heading, chosen by charge. A row is flagged when
 * its entry's source equals currentSource.
 */
package com.app.ucenter.memberCenter.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.app.ucenter.memberCenter.view.item.MemberInfoItemView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.lib.data.model.GlobalDBDefine;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

import java.util.List;

/**
 * 功   能: 会员中心列表项
 */

public class MemberInfoListItemView extends FocusLinearLayout {
    public static final int LAYOUT_WIDTH = DimensionUtil.designToScreen(1920);
    public static final int LYOUT_HIGHT = DimensionUtil.designToScreen(48);
    public static final int TOP_PADDING = DimensionUtil.designToScreen(30);

    /**
     * Row i is stored at index i. Callers must therefore pass at most four entries.
     */
    public MemberInfoItemView[] mInfoItemView = new MemberInfoItemView[4];

    public MemberInfoListItemView(Context context) {
        super(context);
        initView();
    }

    public MemberInfoListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberInfoListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setClipChildren(false);
        setFocusable(false);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 设置信息列表
     *
     * @param charge 为 true 时首项显示基础账号信息标题，否则显示第三方账号信息标题
     */
    public void setLayoutData(boolean charge, List<GlobalDBDefine.AccountInfoThird> accountInfoThirdTypeList, String currentSource) {

        // Old rows are removed before the null check, so passing null leaves the list empty.
        removeAllViews();

        if (accountInfoThirdTypeList == null) {
            return;
        }

        // One LayoutParams instance is shared by every row: 1920x48 design units with a 30-unit
        // top margin.
        LayoutParams layoutParams = new LayoutParams(LAYOUT_WIDTH, LYOUT_HIGHT);
        layoutParams.setMargins(0, TOP_PADDING, 0, 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        String headTxt = "";
        boolean isConfigLike;
        for (int i = 0; i < accountInfoThirdTypeList.size(); i++) {
            mInfoItemView[i] = new MemberInfoItemView(getContext());
            // equals is called on each entry's source, so every source must be non-null. A null
            // currentSource simply compares false.
            isConfigLike = accountInfoThirdTypeList.get(i).source.equals(currentSource);
            // Only i == 0 gets a heading. For example, charge true gives row 0 the basic-account
            // title, charge false gives it the third-party title, and rows 1 and up get an empty
            // string.
            headTxt = (i == 0) ? charge ? ResManager.getInstance().getString(R.string.member_center_basic_account_info_title) : ResManager.getInstance().getString(R.string.member_center_third_party_account_info_title) : "";
            mInfoItemView[i].setItemInfoData(headTxt, accountInfoThirdTypeList.get(i).icon, accountInfoThirdTypeList.get(i).nickname, isConfigLike, false);
            mInfoItemView[i].setLayoutParams(layoutParams);
            addView(mInfoItemView[i]);
        }
    }
}
