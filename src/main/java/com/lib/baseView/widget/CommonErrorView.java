/*
 * Shows an error panel with an icon, a main message and an optional detail line, built by
 * inflating a layout into this non-focusable container. setData picks the icon from the server
 * status and fills the texts. The title's color also depends on whether a detail line is present.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class CommonErrorView extends FocusRelativeLayout {
    public FocusImageView mErrorImageView;
    public FocusTextView mErrorTitle;
    public FocusTextView mErrorHintContent;

    public CommonErrorView(Context context) {
        super(context);
        initView();
    }

    public CommonErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setFocusable(false);
        setClipChildren(false);
        // The three views found below come from this inflated layout, so its ids must match the
        // ones searched for.
        ResManager.getInstance().inflate(R.layout.view_common_error_view, this, true);
        mErrorImageView = (FocusImageView) findViewById(R.id.common_error_icon);
        mErrorTitle = (FocusTextView) findViewById(R.id.common_error_title);
        mErrorHintContent = (FocusTextView) findViewById(R.id.common_error_hint_content);
    }

    /**
     * 设置错误界面的数据
     *
     * @param serverStatus 服务器的状态
     * @param title        主提示语
     * @param detail       额外内容提示
     */
    public void setData(int serverStatus, String title, String detail) {
        Drawable errorDrawable = ResManager.getInstance().getDrawable(R.drawable.common_img_unnormal);
        if (serverStatus >= 1) {
            errorDrawable = ResManager.getInstance().getDrawable(R.drawable.common_img_brand_unnormal);
        }
        mErrorImageView.setImageDrawable(errorDrawable);

        // An empty or null title leaves the previous text and color untouched.
        if (!TextUtils.isEmpty(title)) {
            mErrorTitle.setText(title);
            mErrorTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
        }

        if (!TextUtils.isEmpty(detail)) {
            mErrorHintContent.setVisibility(VISIBLE);
            mErrorHintContent.setText(detail);
            // When a detail line is present, the title is brightened to white_80, replacing the
            // white_40 set above. So a call with both title and detail leaves the title at
            // white_80.
            mErrorTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
        } else {
            // INVISIBLE rather than GONE keeps the detail line's space in the layout.
            mErrorHintContent.setVisibility(INVISIBLE);
        }
    }
}
