/*
 * Shows a testing stage as two layered images, a background and an icon, each with a grey and a
 * bright copy, and plays a two-step reveal of the bright copies. startTestingImage scales the
 * bright background from zero to full size over 500 ms. The background's end listener shows it and
 * starts a 200 ms scale on the bright icon. The icon's end listener shows the icon and calls the
 * callback set through setCallBcak, if one is set. setTestingImage loads the drawables and hides
 * the bright layers, and reSetImage stops any running scale and hides them again.
 */
package com.app.newsetting.module.general.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class TestingImage extends FocusRelativeLayout {

    public ImageView bgBrighImage;
    public ImageView bgGreyImage;

    public ImageView iconBrighImage;
    public ImageView iconGreyImage;

    public ScaleAnimation bgScaleAnimation;

    public ScaleAnimation iconScaleAnimation;

    public TestingImageCallBack cb;


    /**
     * Builds a scale from 0 to 1 on both axes, pivoting on the view's centre (0.5 of its own width
     * and height). Because fillAfter is false, the view drops the animation's transform when it
     * ends, so the bright layer stays shown only because the end listeners set it VISIBLE.
     */
    private ScaleAnimation createScaleAnim(long duration) {
        ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(duration);
        scaleAnim.setFillAfter(false);

        return scaleAnim;
    }

    /**
     * Every constructor calls this after super. The layout is inflated with attach set to true, so
     * the child images belong to this view and findViewById can find them. The listeners are
     * attached here, so the background-then-icon chain exists before any start call.
     */
    private void initView() {
        ResManager.getInstance().inflate(R.layout.view_testing_nettesting_image, this, true);

        bgGreyImage = (ImageView) findViewById(R.id.nettesting_image_grey_bg);
        bgBrighImage = (ImageView) findViewById(R.id.nettesting_image_brigh_bg);

        iconGreyImage = (ImageView) findViewById(R.id.nettesting_image_grey_icon);
        iconBrighImage = (ImageView) findViewById(R.id.nettesting_image_brigh_icon);

        bgScaleAnimation = createScaleAnim(500);
        iconScaleAnimation = createScaleAnim(200);

        bgScaleAnimation.setAnimationListener(mBgAnimationListener);
        iconScaleAnimation.setAnimationListener(mIconAnimationListener);
    }

    /**
     * Last step of the reveal chain: it only runs after the background listener has started the
     * icon animation.
     */
    public Animation.AnimationListener mIconAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            //完成动画效果
            iconBrighImage.setVisibility(VISIBLE);
            // The callback may be null, for example after reSetUI in the manager detaches it, and
            // then the reveal ends silently.
            if (cb != null) {
                cb.onFinish();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * First step of the chain: once the 500 ms background scale ends, it keeps the background
     * shown and starts the 200 ms icon scale, so a full reveal takes about 700 ms.
     */
    public Animation.AnimationListener mBgAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            //开启下一步动画
            bgBrighImage.setVisibility(VISIBLE);
            iconBrighImage.startAnimation(iconScaleAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Returns the view to its grey state. clearAnimation ends any scale still running on the
     * bright layers before they are hidden.
     */
    public void reSetImage() {
        if (bgBrighImage != null) {
            bgBrighImage.clearAnimation();
            bgBrighImage.setVisibility(INVISIBLE);
        }
        if (iconBrighImage != null) {
            iconBrighImage.clearAnimation();
            iconBrighImage.setVisibility(INVISIBLE);
        }
        bgGreyImage.setVisibility(VISIBLE);
        iconGreyImage.setVisibility(VISIBLE);
    }

    public void setCallBcak(TestingImageCallBack c) {
        this.cb = c;
    }

    /**
     * greyIcon and brighIcon are drawable resource ids for the icon layer only. Both background
     * drawables are fixed, and the bright layers start hidden until startTestingImage reveals
     * them.
     */
    public void setTestingImage(int greyIcon, int brighIcon) {
        bgGreyImage.setVisibility(VISIBLE);
        bgGreyImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.settings_network_testing_icon_bg_normal));
        iconGreyImage.setImageDrawable(ResManager.getInstance().getDrawable(greyIcon));

        bgBrighImage.setVisibility(INVISIBLE);
        iconBrighImage.setVisibility(INVISIBLE);

        bgBrighImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.settings_network_testing_icon_bg_highlighted));
        iconBrighImage.setImageDrawable(ResManager.getInstance().getDrawable(brighIcon));
    }

    /**
     * Starts only the background animation. The icon animation and the callback follow from the
     * listeners set up in initView.
     */
    public void startTestingImage() {
        bgBrighImage.startAnimation(bgScaleAnimation);
    }


    public TestingImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public TestingImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TestingImage(Context context) {
        super(context);
        initView();

    }

    /**
     * Called once the bright icon's scale animation has ended.
     */
    public interface TestingImageCallBack {

        void onFinish();

    }
}
