/*
 * Binds the right-hand content panel. bindView casts the view to FocusFrameLayout, finds the title
 * and content children by id and turns off child clipping on the root and the content, so children
 * can draw outside their bounds. setData does nothing, so filling the panel is left to subclasses.
 */
package com.lib.baseView.channel;

import android.view.View;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.BasicTokenViewManager;
import com.quadarix.app.library.R;

public abstract class ChannelRightViewManager extends BasicTokenViewManager {
    public FocusFrameLayout rootView;
    public FocusFrameLayout contentView;
    public FocusTextView titleView;

    /**
     * Fixed 1564-pixel width at full parent height, not passed through DimensionUtil.
     */
    public FrameLayout.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(1564, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        rootView = (FocusFrameLayout) v;
        rootView.setClipChildren(false);
        titleView = (FocusTextView) rootView.findViewById(R.id.poster_right_menu_title);
        contentView = (FocusFrameLayout) rootView.findViewById(R.id.poster_right_content_view);
        contentView.setClipChildren(false);
    }

    @Override
    public <T> void setData(T data) {

    }
}
