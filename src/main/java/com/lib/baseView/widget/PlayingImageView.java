/*
 * Shows a looping ten-frame "now playing" animation as the view's background and keeps it running
 * only while the view is meant to be seen. Every constructor calls initView, which builds the
 * animation and starts it if the view is already visible. setVisibility(boolean) changes
 * visibility and the animation together, and the start and stop helpers skip calls that would not
 * change the running state.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.quadarix.app.library.R;

import app.context2.ResManager;

/**
 * 自定义播放中的图标
 *
 */

public class PlayingImageView extends FocusImageView {

    /**
     * Built once in initView; the start and stop helpers still check for null before using it.
     */
    public AnimationDrawable mPlayAnimation;

    public PlayingImageView(Context context) {
        super(context);
        initView();
    }

    public PlayingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        // The icon only shows status, so it is kept out of focus handling.
        this.setFocusable(false);

        mPlayAnimation = new AnimationDrawable();
        // Each frame is shown for 100 ms, so one pass over the ten frames takes about one second.
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.video_playing_icon_play_0), 100);
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.video_playing_icon_play_1), 100);
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.video_playing_icon_play_2), 100);
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.video_playing_icon_play_3), 100);
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.video_playing_icon_play_4), 100);
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.video_playing_icon_play_5), 100);
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.video_playing_icon_play_6), 100);
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.video_playing_icon_play_7), 100);
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.video_playing_icon_play_8), 100);
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.video_playing_icon_play_9), 100);
        // Not one-shot, so the animation loops until stopAnimation is called.
        mPlayAnimation.setOneShot(false);

        this.setBackgroundDrawable(mPlayAnimation);

        // Matches the animation to the visibility the view has at construction time.
        if (this.getVisibility()==View.VISIBLE)
            mPlayAnimation.start();
        else
            mPlayAnimation.stop();
    }



    /**
     * Overloads the framework setter with a boolean; INVISIBLE keeps the view's layout space, and
     * stopping the animation avoids drawing frames nobody sees.
     */
    public void setVisibility(boolean show){

        if (show){
            this.setVisibility(View.VISIBLE);
            this.startAnimation();
        }else{
            this.setVisibility(View.INVISIBLE);
            this.stopAnimation();
        }
    }


    /*
        开启播放中的动画
     */
    public void startAnimation(){
        // Starts only when not already running, so repeated calls do not restart from frame 0.
        if (mPlayAnimation!=null && !mPlayAnimation.isRunning()){
            mPlayAnimation.start();
        }
    }

    /*
        停止播放中的动画
     */
    public void stopAnimation(){
        if (mPlayAnimation!=null && mPlayAnimation.isRunning()){
            mPlayAnimation.stop();
        }

    }
}
