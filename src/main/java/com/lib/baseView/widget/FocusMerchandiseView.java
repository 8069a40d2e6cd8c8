/*
 * Builds a focusable poster-and-title tile. Every constructor inflates the same layout and sets up
 * the focus highlight. setData then loads the poster from a URL and sets the title text. The two
 * child views are public fields, so callers can also reach them directly.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;

public class FocusMerchandiseView extends FocusRelativeLayout {

    public NetShadowFocusImageView mImageView;

    public FocusTextView mTitleView;

    public FocusMerchandiseView(Context context) {
        super(context);
        initView(context);
    }

    public FocusMerchandiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FocusMerchandiseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // With clipping off, children may draw outside their own bounds, for example while
        // enlarged, without being cut off.
        setClipChildren(false);
        setFocusable(true);

        // Inflating with this as the attached root makes the layout's views children of this tile.
        // The findViewById lookups below depend on this step running first.
        LayoutInflater.from(context).inflate(R.layout.focus_merchandise_view, this, true);

        mImageView = (NetShadowFocusImageView) findViewById(R.id.focus_merchandise_view_poster);
        mTitleView = (FocusTextView) findViewById(R.id.focus_merchandise_view_title);

        // 聚焦框效果
        FocusParams param = new FocusParams(
                1.1f, 1.1f,
                0f, 1f,
                0f, -10f,
                12,200);
        param.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        setOverlayRoundedConnerRadius(4);
        setFocusPadding(new Rect(48, 16, 48, 90));
        setFocusParams(param);
    }

    /**
     * 设置图片和标题
     */
    public void setData(String posterURL, String title) {
        // The 4 passed here is the same value given to setOverlayRoundedConnerRadius in initView.
        mImageView.loadNetImg(posterURL, 4);
        mTitleView.setText(title);
    }
}
