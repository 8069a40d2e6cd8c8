/*
 * Builds one row of a live-channel program list by inflating item_live_channe_program and holding
 * its title, playing indicator, host icon, host name, split line and category views. setData fills
 * the texts from a RouterDetailInfo, and setPlayingDrawable attaches an animation to the
 * indicator. Focus changes swap the host icon between its normal and focused drawables and the
 * title colour between white_80 and white. The indicator's animation is read back from its
 * background on focus, so focus only starts it once setPlayingDrawable has set an
 * AnimationDrawable there.
 */
package com.app.basic.play.liveChannel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.data.model.GlobalModel;
import com.lib.view.widget.navi.NaviTabLayout;
import com.quadarix.app.library.R;

import app.context2.ResManager;

/**
 * 直播频道节目列表条目
 *
 */
public class LiveChannelProgramItemView extends NaviTabLayout{

    public ScrollingTextView tvTitle;
    public FocusImageView ivPlayingStatu;
    public FocusImageView ivAnchorStub;
    public FocusTextView tvAnchorName;
    public FocusImageView ivSplitLine;
    public FocusTextView tvCategory;

    public LiveChannelProgramItemView(Context context) {
        super(context);
        initView();
        // The row is made focusable here so it can receive the focus changes handled below.
        setFocusable(true);
    }

    private void initView() {
        ResManager.getInstance().inflate(R.layout.item_live_channe_program, this, true);
        tvTitle = (ScrollingTextView) findViewById(R.id.item_live_channel_program_title);
        ivPlayingStatu = (FocusImageView) findViewById(R.id.item_live_channel_program_playing_anim);
        ivAnchorStub = (FocusImageView) findViewById(R.id.item_live_channel_program_anchor_img);
        // The row starts with the unfocused host icon, matching the state that blur applies.
        ivAnchorStub.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_live_host_normal));
        tvAnchorName = (FocusTextView) findViewById(R.id.item_live_channel_program_anchor_name);
        ivSplitLine = (FocusImageView) findViewById(R.id.item_live_channel_program_split_line);
        tvCategory = (FocusTextView) findViewById(R.id.item_live_channel_program_category);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            ivAnchorStub.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_live_host_focused));
            tvTitle.setTextColor(Color.WHITE);
            Drawable drawable = ivPlayingStatu.getBackground();
            // Any other background type, or no background, is skipped.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
            tvTitle.start();
        } else {
            ivAnchorStub.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_live_host_normal));
            tvTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
            tvTitle.finish();
        }
    }

    /**
     * The split line is shown only when both tagLine and note are non-empty. An empty tagLine
     * hides it first, and an empty note hides it even after a tagLine has made it visible.
     */
    public void setData(GlobalModel.RouterDetailInfo routerDetailInfo) {
        tvTitle.setText(routerDetailInfo.title);
        if (!TextUtils.isEmpty(routerDetailInfo.tagLine)) {
            tvAnchorName.setText(routerDetailInfo.tagLine);
            ivSplitLine.setVisibility(VISIBLE);
        } else {
            tvAnchorName.setText("");
            ivSplitLine.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(routerDetailInfo.note)) {
            tvCategory.setText(routerDetailInfo.note);
        } else {
            ivSplitLine.setVisibility(GONE);
            tvCategory.setText("");
        }
    }

    /**
     * Stopping before starting restarts the animation from its first frame even if it was already
     * running. Passing null clears the background.
     */
    public void setPlayingDrawable(AnimationDrawable drawable) {
        ivPlayingStatu.setBackgroundDrawable(drawable);
        if (drawable != null) {
            drawable.stop();
            drawable.start();
        }
    }
}
