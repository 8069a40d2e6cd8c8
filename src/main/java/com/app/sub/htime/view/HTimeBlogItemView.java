/*
 * A focusable text row: init inflates its layout, gives the inner container a normal background
 * and sets up a 1.0-scale focus frame with no padding, drawn beneath the content. Focus changes
 * only swap the text colour between white when focused and white_40 otherwise.
 */
package com.app.sub.htime.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;

public class HTimeBlogItemView extends FocusRelativeLayout {

    //内容文字
    public FocusTextView mContent;
    //条目容器
    public FocusRelativeLayout mHTimeBlogItemLayout;
    /**
     * Kept as a field so the frame drawable stays reachable after init.
     */
    public FocusDrawable mFocusDrawable;

    public HTimeBlogItemView(Context context) {
        super(context);
        init();
    }

    public HTimeBlogItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public HTimeBlogItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    private void init() {
        ResManager.getInstance().inflate(R.layout.subject_horizontal_time_blog_item_view, this, true);
        mContent = (FocusTextView) findViewById(R.id.subject_horizontaltime_blog_item_content);
        mHTimeBlogItemLayout = (FocusRelativeLayout) findViewById(R.id.htime_line_blog_item_layout);
        Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.item_btn_normal);
        mHTimeBlogItemLayout.setBackgroundDrawable(drawable);

        initFocusParam();
    }
    private void initFocusParam() {
        setFocusable(true);

        // Draws the focus frame under the text so the content stays readable.
        setDrawFocusAboveContent(false);

        setFocusPadding(0,0,0,0);

        // Assigns the inherited field directly, with a scale of 1.0 so focus does not enlarge the
        // row.
        mFocusParams = new FocusParams(1.0f, 1.0f, 0, 1.0f);

        Drawable drawable = getContext().getResources().getDrawable(R.drawable.item_btn_focused);

        mFocusDrawable = new FocusDrawable(drawable);
        mFocusParams.setDrawable(mFocusDrawable);
    }

    /**
     * @param focusFlag  true表示获取焦点  false表示失去焦点
     * 设置焦点和非焦点的不同状态
     */
    private void setFocusChangedState(boolean focusFlag){
        // Only the text colour follows focus; the frame itself comes from the focus params.
        if(focusFlag){
            mContent.setTextColor(getResources().getColor(R.color.white));

        }else{
            mContent.setTextColor(getResources().getColor(R.color.white_40));

        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // super runs first so the framework's own focus handling is done before the colour
        // changes.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        setFocusChangedState(gainFocus);
    }
}
