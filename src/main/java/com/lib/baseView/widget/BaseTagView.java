/*
 * Shows up to two network-loaded tag images side by side. setData turns each tag key into an image
 * address through AppShareManager's table lookup and adds an image view only for a non-empty
 * result. Each call clears all children first, so the view shows only the latest pair of tags. The
 * container itself never takes focus.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.external.AppShareManager;
import com.lib.view.widget.WrapContentNetFocusImageView;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;

public class BaseTagView extends FocusRelativeLayout {
    public WrapContentNetFocusImageView mLeftTagView;
    public WrapContentNetFocusImageView mRightTagView;

    public BaseTagView(Context context) {
        super(context);
        initView();
    }

    public BaseTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setFocusable(false);
    }

    /**
     * 设置数据
     *
     * @param leftTagId  左角标key
     * @param RightTagId 右角标key
     */
    public void setData(String leftTagId, String RightTagId) {
        // Drops the previous tag views so that repeated setData calls do not pile up images.
        removeAllViews();
        String tag = AppShareManager.getInstance().getTableValue(leftTagId);
        if (!TextUtils.isEmpty(tag)) {
            // A key with no table value, or an empty one, adds nothing, and that side of the tag
            // pair stays absent.
            addLeftTag(tag);
        }

        tag = AppShareManager.getInstance().getTableValue(RightTagId);
        if (!TextUtils.isEmpty(tag)) {
            addRightTag(tag);
        }
    }

    private void addLeftTag(String leftTag) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLeftTagView = new WrapContentNetFocusImageView(getContext());
        // The fixed id lets the right tag's RIGHT_OF rule point at this view.
        mLeftTagView.setId(R.id.base_tag_left_tag_id);
        addView(mLeftTagView, params);
        mLeftTagView.loadNetImg(leftTag);
    }

    private void addRightTag(String rightTag) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With a left tag the right tag goes to its right with a 10-unit gap. Without one it sits
        // at the top-left, RelativeLayout's default position.
        if (mLeftTagView != null) {
            params.addRule(RelativeLayout.RIGHT_OF, mLeftTagView.getId());
            params.leftMargin = DimensionUtil.designToScreen(10);
        }
        mRightTagView = new WrapContentNetFocusImageView(getContext());
        addView(mRightTagView, params);
        mRightTagView.loadNetImg(rightTag);
    }
}
