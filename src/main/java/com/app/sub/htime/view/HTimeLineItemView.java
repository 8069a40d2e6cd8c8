/*
 * A timeline list cell: init inflates the item layout and finds the short-video poster, time text,
 * two dots and images. Focus on the inner short-video poster, not on the cell, switches between
 * the normal and focused dot.
 */
package com.app.sub.htime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class HTimeLineItemView extends FocusRelativeLayout {

    //时间轴上的圆点, 普通和获焦两种状态
    public FocusImageView mDotNormal;
    /**
     * Exactly one of the two dots is visible at any moment.
     */
    public FocusImageView mDotFocused;

    public FocusShortVideoPosterView mShortVideoView;

    public FocusTextView mTimeTextView;

    public NetFocusImageView mPosterImage;
    public NetFocusImageView mVipTagView;

    public HTimeLineItemView(Context context) {
        super(context);
        init();
    }

    public HTimeLineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public HTimeLineItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    private void init() {
        ResManager.getInstance().inflate(R.layout.subject_horizontal_time_list_item_view, this, true);
        mShortVideoView = (FocusShortVideoPosterView)findViewById(R.id.htimeline_shortvideo_view);
        mTimeTextView = (FocusTextView)findViewById(R.id.horizontaltime_time_view);
        mDotNormal = (FocusImageView)findViewById(R.id.horizontaltime_item_dot_normal);
        mDotFocused = (FocusImageView)findViewById(R.id.horizontaltime_item_dot_focus);
        mPosterImage = (NetFocusImageView)findViewById(R.id.horizontaltime_item_img);
        mVipTagView =(NetFocusImageView)findViewById(R.id.htimeline_short_video_view_vip);
        // Listens on the poster because the poster, not this cell, is the focusable view.
        mShortVideoView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                changeItemFocus(hasFocus);
            }
        });

        // Lets the enlarged focused poster draw past the cell's bounds.
        setClipChildren(false);
    }

    /**
     * INVISIBLE rather than GONE keeps both dots' space, so the neighbouring views do not shift
     * when focus moves.
     */
    private void changeItemFocus(boolean hasFocus) {
        if (hasFocus) {
            mDotNormal.setVisibility(View.INVISIBLE);
            mDotFocused.setVisibility(View.VISIBLE);
        } else {
            mDotNormal.setVisibility(View.VISIBLE);
            mDotFocused.setVisibility(View.INVISIBLE);
        }
    }

}
