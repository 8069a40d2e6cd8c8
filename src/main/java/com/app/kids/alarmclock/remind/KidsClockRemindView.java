/*
 * Shows a reminder dialog with two stacked choices, rest or keep watching, then switches to a
 * single thank-you button with flower animations once a choice is made. Key presses drive it:
 * dispatchKeyEvent moves focus between the pair through mFocusPosition, and ENTER or BACK calls
 * changeMode. changeMode swaps the visible images and text and can run the flower grow, bloom and
 * blinking-light animations, timing the light with a lazily created timer. The listener hears
 * goOnWatching when the viewer keeps watching and goToRest when the single button is confirmed.
 * release() stops the timer and flower animations and drops the background.
 */
package com.app.kids.alarmclock.remind;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.app.kids.goodnight.view.KidsGoodNightButtonView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.util.BaseTimer;
import com.lib.view.widget.dialog.view.DialogRootLayout;
import com.quadarix.app.library.R;

import ui.layout.util.KeyEventUtil;
import android.animation.AnimatorListenerAdapter;
import app.common2.UiHelper;
import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

import java.util.Random;

public class KidsClockRemindView extends DialogRootLayout {
    public KidsClockRemindListener mKidsClockRemindListener;
    /**
     * Created on first use by changeMode or showMode and set back to null by release, so a later
     * call builds a fresh one.
     */
    public BaseTimer timer ;
    /**
     * Every constructor ends in initView, so the layout is inflated and the children are bound
     * whichever way the view is created.
     */
    public KidsClockRemindView(Context context) {
        super(context);
        initView(context);
    }

    public KidsClockRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KidsClockRemindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Kept so setVisibility can put the same background back each time the view is shown again
     * after being hidden.
     */
    public Drawable mGDBackground;
    public int mFocusPosition = 0; // 0：去休息  1：继续看

    public FocusLinearLayout mButton_layout ;
    public KidsGoodNightButtonView mButtonView_sleep ;
    public KidsGoodNightButtonView mButtonView_look ;
    public KidsGoodNightButtonView mButtonView ;
    public FocusImageView mImgRelax, mImgThx,  mImgYupai;
    public FocusTextView mTextViewRemindOne, mTextViewRemindTwo;
    public FocusImageView mImgLineShortImg, mImgCat, mImgIsLandImg;
    public FocusImageView mImgFlower, mImgFlowerBloom ,mImgFlowerLight;
    /**
     * Drawable ids picked once in initView, so every flower animation of this instance reuses the
     * same flower and bloom pair.
     */
    public int resFlowerBloom;
    public int resFlower;

    public void setListener(KidsClockRemindListener mKidsClockRemindListener){
        this.mKidsClockRemindListener = mKidsClockRemindListener;
    }

    private void initView(Context context){
        // Inflates with attach set to true, so the findViewById calls below resolve against this
        // view's own children.
        ResManager.getInstance().inflate(R.layout.view_kids_clock_remind,this,true);
        mGDBackground = UiHelper.createNormalBackground();
        setBackgroundDrawable(mGDBackground);

        mButton_layout = (FocusLinearLayout) findViewById(R.id.kids_clock_remind_button_layout);
        mButton_layout.setVisibility(View.VISIBLE);
        mButtonView_sleep = (KidsGoodNightButtonView) findViewById(R.id.kids_clock_thx_button_sleep);
        mButtonView_sleep.setButtonText(ResManager.getInstance().getString(R.string.kids_clock_remind_gorelax));
        mButtonView_sleep.setFocusChangedState(true);
        // The view opens with the rest button focused and the continue button unfocused, matching
        // position 0.
        mFocusPosition = 0;
        mButtonView_look = (KidsGoodNightButtonView) findViewById(R.id.kids_clock_thx_button_look);
        mButtonView_look.setButtonText(ResManager.getInstance().getString(R.string.kids_clock_remind_continue));
        mButtonView_look.setFocusChangedState(false);

        // The single thank-you button starts unfocused; changeMode later makes it visible and
        // focused.
        mButtonView = (KidsGoodNightButtonView) findViewById(R.id.kids_clock_thx_button);

        mButtonView.setButtonText(ResManager.getInstance().getString(R.string.kids_clock_thx_nothx));
        mButtonView.setFocusChangedState(false);

        mImgRelax = (FocusImageView) findViewById(R.id.kids_clock_remind_relax);
        mImgRelax.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_clock_remind_relax));

        mImgThx = (FocusImageView) findViewById(R.id.kids_clock_remind_thx);
        mImgThx.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_clock_remind_thx));

        mImgYupai = (FocusImageView) findViewById(R.id.kids_clock_remind_notice_yupai);
        mImgYupai.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_setting_yupai));

        mTextViewRemindOne = (FocusTextView) findViewById(R.id.kids_clock_remind_notice_one);
        mTextViewRemindTwo = (FocusTextView) findViewById(R.id.kids_clock_remind_notice_two);

        mImgLineShortImg = (FocusImageView) findViewById(R.id.kids_alarm_clock_setting_line_short_img);
        mImgLineShortImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_setting_line_short));

        mImgCat = (FocusImageView) findViewById(R.id.kids_clock_remind_cat_princess);
        mImgCat.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_clock_remind_cat_princess));

        mImgIsLandImg = (FocusImageView) findViewById(R.id.kids_clock_thx_island_img);
        mImgIsLandImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_clock_thx_island));

        mImgFlower = (FocusImageView) findViewById(R.id.kids_clock_thx_flower);
        // Flower and bloom share one pivot, converted from design units to screen pixels, so both
        // scale around the same point and line up while animating.
        mImgFlower.setPivotX(DimensionUtil.designToScreen(88));
        mImgFlower.setPivotY(DimensionUtil.designToScreen(240));
        mImgFlowerBloom = (FocusImageView) findViewById(R.id.kids_clock_thx_flower_bloom);
        mImgFlowerBloom.setPivotX(DimensionUtil.designToScreen(88));
        mImgFlowerBloom.setPivotY(DimensionUtil.designToScreen(240));
        mImgFlowerLight = (FocusImageView) findViewById(R.id.kids_clock_thx_flower_light);

        // nextInt(2) returns 0 or 1, so the choice is between the flower0 and flower1 pairs.
        generateResFlower(new Random().nextInt(2));
    }

    /**
     * A position with no matching case leaves both ids as they were.
     */
    private void generateResFlower(int position){
        switch (position) {
            case 0:
                resFlower = R.drawable.kids_clock_thx_flower0;
                resFlowerBloom = R.drawable.kids_clock_thx_flower0_bloom;
                break;
            case 1:
                resFlower = R.drawable.kids_clock_thx_flower1;
                resFlowerBloom = R.drawable.kids_clock_thx_flower1_bloom;
                break;
            case 2:
                resFlower = R.drawable.kids_clock_thx_flower2;
                resFlowerBloom = R.drawable.kids_clock_thx_flower2_bloom;
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The background is attached before the view becomes visible and removed only after it is
        // hidden, so a hidden view holds no background drawable.
        if(visibility == VISIBLE){
            setBackgroundDrawable(mGDBackground);
        }
        super.setVisibility(visibility);
        if(visibility != VISIBLE){
            setBackgroundDrawable(null);
        }
    }

    private void flowerAnimation() {
        mImgFlower.setImageDrawable(ResManager.getInstance().getDrawable(resFlower));
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                mImgFlower.setVisibility(View.GONE);
            }
        };
        // The zero-duration call sets the start state, opaque at half size; the second then fades
        // the flower out while growing it to full size over 3000 ms, and the listener sets it to
        // GONE at the end.
        mImgFlower.animate().alpha(1f).scaleX(0.5f).scaleY(0.5f)
                .setDuration(0)
                .start();
        mImgFlower.animate().alpha(0f).scaleX(1f).scaleY(1f)
                .setDuration(3000)
                .setListener(listener)
                .start();
    }

    /**
     * Same half-to-full growth over 3000 ms as flowerAnimation, but alpha is left alone and
     * nothing hides the view afterwards, so the flower stays on screen.
     */
    private void flowerAnimationGoon() {
        mImgFlower.setImageDrawable(ResManager.getInstance().getDrawable(resFlower));
        mImgFlower.animate().scaleX(0.5f).scaleY(0.5f)
                .setDuration(0)
                .start();
        mImgFlower.animate().scaleX(1f).scaleY(1f)
                .setDuration(3000)
                .start();
    }

    /**
     * Grows the bloom from nothing to full size and opacity over 3000 ms, running alongside the
     * fading flower so one seems to turn into the other.
     */
    private void flowerBloomAnimation() {
        mImgFlowerBloom.setImageDrawable(ResManager.getInstance().getDrawable(resFlowerBloom));
        mImgFlowerBloom.animate().alpha(0f).scaleX(0f).scaleY(0f)
                .setDuration(0)
                .start();
        mImgFlowerBloom.animate().alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(3000)
                .start();
    }

    private void flowerLightAnimation() {
        // Fades in over 500 ms, then the reverse repeat fades out over 500 ms, giving a one-second
        // blink that repeats until the animation is cleared.
        AlphaAnimation alphaAnimation= new AlphaAnimation(0.0f,1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        mImgFlowerLight.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_clock_thx_flower_light));
        mImgFlowerLight.startAnimation(alphaAnimation);
    }

    /**
     * Makes the same view switch as changeMode, but sets both pair buttons to focused and starts
     * the light at once instead of through the timer.
     */
    private void goToSleep() {
        mButton_layout.setVisibility(View.GONE);
        mButtonView_sleep.setFocusChangedState(true);
        mButtonView_look.setFocusChangedState(true);

        mButtonView.setVisibility(View.VISIBLE);
        mButtonView.setFocusChangedState(true);

        mImgRelax.setVisibility(View.GONE);
        mImgThx.setVisibility(View.VISIBLE);
        setViewLayout(mImgYupai,698,397);

        mTextViewRemindTwo.setVisibility(View.GONE);
        mTextViewRemindOne.setText(ResManager.getInstance().getString(R.string.kids_clock_thx_notice));
        setViewLayout(mTextViewRemindOne,771,414);

        mImgCat.setVisibility(View.GONE);
        flowerAnimation();
        flowerBloomAnimation();
        flowerLightAnimation();
    }

    /**
     * Resets the timer first so a pending delayed light callback is dropped, then removes the
     * background and cancels any view animation on the flower and the bloom.
     */
    public void release() {
        if (timer != null) {
            timer.reset();
            timer = null;
        }
        setBackgroundDrawable(null);
        if (mImgFlower != null) {
            if (mImgFlower.getAnimation() != null) {
                mImgFlower.getAnimation().setAnimationListener(null);
                mImgFlower.getAnimation().cancel();
            }
            mImgFlower.clearAnimation();
        }
        if (mImgFlowerBloom != null) {
            if (mImgFlowerBloom.getAnimation() != null) {
                mImgFlowerBloom.getAnimation().setAnimationListener(null);
                mImgFlowerBloom.getAnimation().cancel();
            }
            mImgFlowerBloom.clearAnimation();
        }
    }

    /**
     * The view must already have layout params, since their width and height are copied. Margins
     * are applied as given in pixels. RelativeLayout rules from the old params are not carried
     * over, because the new params are built from plain margin params.
     */
    public void setViewLayout(View view,int margin_left,int margin_top){
        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        marginParams.setMargins(margin_left, margin_top, 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Chooses which flower sequence changeMode and showMode play: bloom plays the fade, bloom and
     * later light, while flower plays only the growth and later light.
     */
    public enum CLOCK_REMIND_MODE {
        MODE_FLOWER_BLOOM,
        MODE_FLOWER,
    }

    public void changeMode(CLOCK_REMIND_MODE mode) {
        changeMode(mode,true);
    }

    /**
     * Hides the two-choice layout and shows the focused thank-you button, the thank-you image, the
     * moved notice text and repositioned image, and hides the cat. This leaves dispatchKeyEvent in
     * its second state.
     */
    public void changeMode(CLOCK_REMIND_MODE mode,boolean isNecessary) {
        mButton_layout.setVisibility(View.GONE);
        mButtonView_sleep.setFocusChangedState(false);
        mButtonView_look.setFocusChangedState(false);

        mButtonView.setVisibility(View.VISIBLE);
        mButtonView.setFocusChangedState(true);

        mImgRelax.setVisibility(View.GONE);
        mImgThx.setVisibility(View.VISIBLE);
        setViewLayout(mImgYupai,698,397);


        mTextViewRemindTwo.setVisibility(View.GONE);
        mTextViewRemindOne.setText(ResManager.getInstance().getString(R.string.kids_clock_thx_notice));
        setViewLayout(mTextViewRemindOne,771,414);

        mImgCat.setVisibility(View.GONE);

        // With isNecessary false only the view switch happens; dispatchKeyEvent passes false on
        // the continue and BACK paths, so no animation plays there.
        if (isNecessary) {
            if (timer == null) {
                timer = new BaseTimer();
            }
            if (mode == CLOCK_REMIND_MODE.MODE_FLOWER_BLOOM) {
                flowerAnimation();
                flowerBloomAnimation();
                // Both bloom-mode animations last 3000 ms, so with a 5000 ms delay the light
                // starts 2000 ms after they finish.
                timer.startDelayed(5000, new BaseTimer.TimerCallBack() {
                    @Override
                    public void callback() {
                        flowerLightAnimation();
                    }
                });
            } else if (mode == CLOCK_REMIND_MODE.MODE_FLOWER) {
                flowerAnimationGoon();
                // The growth lasts 3000 ms, so this 2000 ms delay starts the light 1000 ms before
                // the flower reaches full size.
                timer.startDelayed(2000, new BaseTimer.TimerCallBack() {
                    @Override
                    public void callback() {
                        flowerLightAnimation();
                    }
                });
            }
        }
    }

    /**
     * Plays the same animation branch as changeMode with isNecessary true, but leaves the layout
     * untouched, reusing the timer if one exists.
     */
    public void showMode(CLOCK_REMIND_MODE mode){
        if (timer == null) {
            timer = new BaseTimer();
        }
        if (mode == CLOCK_REMIND_MODE.MODE_FLOWER_BLOOM) {
            flowerAnimation();
            flowerBloomAnimation();
            timer.startDelayed(5000, new BaseTimer.TimerCallBack() {
                @Override
                public void callback() {
                    flowerLightAnimation();
                }
            });
        } else if (mode == CLOCK_REMIND_MODE.MODE_FLOWER) {
            flowerAnimationGoon();
            timer.startDelayed(2000, new BaseTimer.TimerCallBack() {
                @Override
                public void callback() {
                    flowerLightAnimation();
                }
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = KeyEventUtil.normalizeKey(event);
        // Only ACTION_DOWN events are handled; every other action is consumed here and never
        // reaches the parent dispatch.
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return true;
        // isShown also checks ancestors, so this branch needs the whole dialog visible, not just
        // the button layout.
        if(mButton_layout.isShown()){
            // While the pair is shown, the single button is kept unfocused on every key press.
            mButtonView.setFocusChangedState(false);
            if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                if (mFocusPosition == 0) {
                    mFocusPosition =1;
                    mButtonView_sleep.setFocusChangedState(false);
                    mButtonView_look.setFocusChangedState(true);
                }
                // Consumed even when focus is already on the lower button, so the parent never
                // moves focus out of the pair.
                return true;
            }else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
                if (mFocusPosition == 1) {
                    mFocusPosition =0;
                    mButtonView_sleep.setFocusChangedState(true);
                    mButtonView_look.setFocusChangedState(false);
                }
                return true;
            }else if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                if(mFocusPosition == 0){
                    changeMode(CLOCK_REMIND_MODE.MODE_FLOWER_BLOOM);
                    return true;
                } else if(mFocusPosition == 1){
                    if(mKidsClockRemindListener != null){
                        mKidsClockRemindListener.goOnWatching();
                    }
                    // The listener is called before the view switch, and passing false skips the
                    // animations.
                    changeMode(CLOCK_REMIND_MODE.MODE_FLOWER, false);
                    return true;
                }
            }else if (keyCode == KeyEvent.KEYCODE_BACK) {
                if(mKidsClockRemindListener != null){
                    mKidsClockRemindListener.goOnWatching();
                }
                changeMode(CLOCK_REMIND_MODE.MODE_FLOWER, false);
                return true;
            }
        }else if(mButtonView.isShown()){
            mButtonView.setFocusChangedState(true);
            if ((keyCode == KeyEvent.KEYCODE_ENTER) || keyCode == KeyEvent.KEYCODE_BACK) {
                if(mKidsClockRemindListener != null){
                    mKidsClockRemindListener.goToRest();
                }
                return true;
            }
        }

        // Keys not handled above, such as left or right, and any key when neither state is shown
        // fall through to normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Implemented by the host to react to the viewer's choice; both calls are skipped when no
     * listener is set.
     */
    public interface KidsClockRemindListener {
        void goToRest();
        void goOnWatching();
    }
}
