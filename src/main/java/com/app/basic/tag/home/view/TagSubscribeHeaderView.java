package com.app.basic.tag.home.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.lib.data.model.GlobalModel;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

/**
 * Header of the tag page's programme grid: the tag's title, how many users subscribe to it and
 * the subscribe button (tag_subscribe_header_tag_subscribe_btn).
 */
public class TagSubscribeHeaderView extends FocusLinearLayout {
    public FocusTextView mTitleView;
    public FocusTextView mTotalView;
    public TagSubscribeButton mSubscribeButton;

    public TagSubscribeHeaderView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);

        mTitleView = new FocusTextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(48));
        mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white));
        addView(mTitleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mTotalView = new FocusTextView(context);
        mTotalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(26));
        mTotalView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        addView(mTotalView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mSubscribeButton = new TagSubscribeButton(context);
        mSubscribeButton.setId(R.id.tag_subscribe_header_tag_subscribe_btn);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(DimensionUtil.designToScreen(246),
                DimensionUtil.designToScreen(72));
        buttonParams.topMargin = DimensionUtil.designToScreen(20);
        addView(mSubscribeButton, buttonParams);
    }

    /**
     * Shows the tag's title (the page manager puts it in logo); nothing changes for null.
     */
    public void setData(GlobalModel.LiveInfo live) {
        if (live != null) {
            mTitleView.setText(live.logo);
        }
    }

    public void setSubscribeTotal(int total) {
        mTotalView.setText(String.format(ResManager.getInstance().getString(R.string.tag_subscribe_total), total));
    }

    public void setSubscribeClickListener(View.OnClickListener listener) {
        mSubscribeButton.setOnClickListener(listener);
    }

    /**
     * A season page ("quarter") has nothing to subscribe to: its header shows no button.
     */
    public void setQuarterStatus() {
        mSubscribeButton.setVisibility(View.GONE);
    }
}
