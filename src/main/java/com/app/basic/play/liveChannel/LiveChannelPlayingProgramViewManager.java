/*
 * Shows a now-playing info panel with a looping three-frame animation, a title, a host line and a
 * category line. bindView must run first to look up the views and build the animation; showView
 * and hideView then keep the animation running only while the panel is visible.
 */
package com.app.basic.play.liveChannel;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.GlobalModel;
import com.quadarix.app.library.R;

import j.o.y.b.page.PageBase;
import app.context2.ResManager;

public class LiveChannelPlayingProgramViewManager extends PageBase {

    public FocusTextView titleView;
    public FocusImageView animView;
    public FocusImageView anchorImageView;
    public FocusTextView anchorNameView;
    public FocusImageView splitLineView;
    public FocusTextView categoryView;
    public View infoLayout;
    public AnimationDrawable playingAnimation;

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        titleView = (FocusTextView) rootView.findViewById(R.id.live_channel_playing_info_title);
        animView = (FocusImageView) rootView.findViewById(R.id.live_channel_playing_anim);
        anchorImageView = (FocusImageView) rootView.findViewById(R.id.live_channel_playing_anchor_img);
        anchorImageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_live_host_normal));
        anchorNameView = (FocusTextView) rootView.findViewById(R.id.live_channel_playing_anchor_name);
        splitLineView = (FocusImageView) rootView.findViewById(R.id.live_channel_playing_split_line);
        categoryView = (FocusTextView) rootView.findViewById(R.id.live_channel_playing_category);
        infoLayout = rootView.findViewById(R.id.live_channel_playing_info_layout);
        // Keeps the info panel itself out of focus navigation.
        infoLayout.setFocusable(false);

        //播放标识动画
        playingAnimation = new AnimationDrawable();
        // Three frames at 150 ms each give a 450 ms cycle, repeated because one-shot is turned
        // off.
        playingAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
        playingAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
        playingAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
        playingAnimation.setOneShot(false);
        animView.setBackgroundDrawable(playingAnimation);
    }

    @Override
    public <T> void setData(T data) {
        // The panel is made visible before the null check, so a null model shows it with the
        // previous texts left in place.
        showView();
        final GlobalModel.RouterDetailInfo model = (GlobalModel.RouterDetailInfo) data;
        if (model == null) {
            return;
        }
        titleView.setText(TextUtils.isEmpty(model.title) ? "" : model.title);
        if (!TextUtils.isEmpty(model.tagLine)) {
            anchorNameView.setText(model.tagLine);
            splitLineView.setVisibility(View.VISIBLE);
        } else {
            anchorNameView.setText("");
            splitLineView.setVisibility(View.GONE);
        }
        // The split line stays visible only when both tagLine and note are present; a missing note
        // hides it even after a tagLine made it visible.
        if (!TextUtils.isEmpty(model.note)) {
            categoryView.setText(model.note);
        } else {
            splitLineView.setVisibility(View.GONE);
            categoryView.setText("");
        }
    }

    /**
     * Shows a bare title with host and category cleared and the split line hidden, for cases where
     * only a title is known.
     */
    public void setTitle(String title) {
        showView();
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        anchorNameView.setText("");
        splitLineView.setVisibility(View.GONE);
        splitLineView.setVisibility(View.GONE);
        categoryView.setText("");
    }

    public void showView() {
        infoLayout.setVisibility(View.VISIBLE);
        playingAnimation.start();
    }

    public void hideView() {
        playingAnimation.stop();
        infoLayout.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return infoLayout.getVisibility() == View.VISIBLE;
    }
}
