/*
 * Shows an error placeholder made of an icon, a title and an optional hint line, all inflated from
 * a layout resource and filled in by setData. Each constructor runs initView, so the three child
 * fields are set before setData can be called.
 */
package com.app.home.widget.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class HomeErrorView extends FocusRelativeLayout {

    public FocusTextView       mErrorTitle;
    public FocusTextView       mErrorHintContent;
    public FocusImageView      mErrorImageView;

    public HomeErrorView(Context context) {
        super(context);
        initView();
    }

    public HomeErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this view
     * before they are looked up by id. The casts assume the layout declares these ids with these
     * widget types.
     */
    private void initView() {
        setFocusable(false);
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.home_error_view, this, true);
        mErrorImageView = (FocusImageView) findViewById(R.id.home_error_icon);
        mErrorTitle = (FocusTextView) findViewById(R.id.home_error_title);
        mErrorHintContent = (FocusTextView) findViewById(R.id.home_error_hint_content);
    }


    /**
     * The icon drawable is set on every call. A null or empty title keeps whatever text the title
     * already shows. A null or empty hint hides the hint line with GONE, so it takes no space. For
     * example, setData("x", "") shows the title "x" and no hint line.
     */
    public void setData(String title, String hintContent) {
        mErrorImageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.home_error_icon));
        if (!TextUtils.isEmpty(title)) {
            mErrorTitle.setText(title);
        }
        if (!TextUtils.isEmpty(hintContent)) {
            mErrorHintContent.setVisibility(View.VISIBLE);
            mErrorHintContent.setText(hintContent);
        } else {
            mErrorHintContent.setVisibility(View.GONE);
        }
    }

}
