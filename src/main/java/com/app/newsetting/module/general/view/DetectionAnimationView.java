/*
 * A layout holding one image that reports the state of a detection step. setModel(0) shows the
 * in-progress drawable and slides it across the parent in an endless loop, while 1 and 2 stop the
 * slide and show the complete or error drawable. Every constructor inflates the same layout first,
 * so animationImge is set before setModel can run.
 */
package com.app.newsetting.module.general.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.quadarix.app.library.R;

import app.context2.ResManager;

public class DetectionAnimationView extends AbsoluteLayout {

    public ImageView animationImge;

    public DetectionAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DetectionAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DetectionAnimationView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        ResManager.getInstance().inflate(R.layout.view_testing_detection,this,true);
        animationImge = (ImageView)this.findViewById(R.id.detetion_image_animation);
    }

    private void startAnim(){
        // X runs from one parent width left of the image's start to one parent width right of it,
        // and Y stays fixed, so the image sweeps across the whole parent.
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(500);
        // Loops until setModel(1) or setModel(2) clears it; each setModel(0) call starts a fresh
        // animation in its place.
        translateAnimation.setRepeatCount(Animation.INFINITE);
        animationImge.startAnimation(translateAnimation);
    }

    /**
     * Any value other than 0, 1 or 2 leaves the image and animation as they are.
     */
    public void setModel(int model){
        if(model == 0){
            animationImge.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.settings_network_testing_progress_normal));
            startAnim();
        }else if(1 == model){
            animationImge.clearAnimation();
            animationImge.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.settings_network_testing_progress_complete));
        }else if(2 == model){
            animationImge.clearAnimation();
            animationImge.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.settings_network_testing_progress_error));
        }
    }
}
