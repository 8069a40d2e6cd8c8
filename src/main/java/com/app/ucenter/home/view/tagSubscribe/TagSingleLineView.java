/*
 * Lays out one row of tag buttons. setData clears the row and creates a TagItemView for each entry
 * of a position-keyed map, placing it by the entry's left margin and size. The views are kept
 * under the same keys so getTagItemView can look them up.
 */
package com.app.ucenter.home.view.tagSubscribe;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 标签订阅item页面的标签单行
 */

public class TagSingleLineView extends FocusRelativeLayout {

    protected Map<Integer, TagItemView> mItemViews;
    protected Map<Integer, TagItemLayout> mItemLayouts;
    /**
     * Kept so that tag views created in later setData calls get the same click listener.
     */
    private OnClickListener mClickListener;

    public TagSingleLineView(Context context) {
        super(context);
        init();
    }

    public TagSingleLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagSingleLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Returns null before the first setData call, or for a key that has no view.
     */
    public TagItemView getTagItemView(int postion) {
        return mItemViews != null ? mItemViews.get(postion) : null;
    }

    public Map<Integer, TagItemLayout> getItemLayouts() {
        return mItemLayouts;
    }


    public void setData(Map<Integer, TagItemLayout> singleLinelayouts) {
        this.removeAllViews();

        mItemViews = new HashMap<>();
        mItemLayouts = singleLinelayouts;

        // Only keys 0 to size-1 are visited: a map with keys 0 and 2 has size 2, so key 0 is
        // built, key 1 is skipped and key 2 is never reached.
        for (int key = 0; key < singleLinelayouts.size(); key++) {// 确保key在0~size-1之间
            if (!singleLinelayouts.containsKey(key)) {
                continue;
            }
            TagItemLayout item = singleLinelayouts.get(key);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(item.width, item.height);
            params.leftMargin = item.left;

            TagItemView tagItemView = new TagItemView(this.getContext());
            tagItemView.setData(item);
            this.addView(tagItemView, params);

            // Only a listener set before this setData call is attached; one set afterwards reaches
            // the row itself but not these children.
            if (mClickListener != null) {
                tagItemView.setOnClickListener(mClickListener);
            }
            mItemViews.put(key, tagItemView);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        mClickListener = l;
    }

    private void init() {
        this.setClipChildren(false);
    }
}
