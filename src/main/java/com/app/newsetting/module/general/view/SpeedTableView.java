/*
 * Drives a speedometer dial. setSpeed divides the raw value by 1024, writes it as text, maps it to
 * an angle and turns the pointer image. The first turn after a reset is a 500 ms sweep and later
 * turns jump at once. mLastPosition, mNewPosition, mFirstRotaAnimation and mFlag carry the pointer
 * state between calls. pointerBack clears that state, and setError(true) uses it before swapping
 * the text for the error icon.
 */
package com.app.newsetting.module.general.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class SpeedTableView extends FocusRelativeLayout {
    public FocusImageView mBgImage;
    public FocusImageView mPointerImage;
    public FocusImageView mErrorImage;
    public FocusTextView mSpeedText;
    /**
     * 0 means no sweep has finished since the last reset, and setSpeed then chooses the animated
     * sweep.
     */
    public float mLastPosition = 0.0f;
    public float mNewPosition = 0.0f;
    public RotateAnimation mFirstRotaAnimation;
    /**
     * Turns true when the first sweep ends. Until then, later setSpeed calls only overwrite
     * mNewPosition.
     */
    public boolean mFlag = false;

    public SpeedTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SpeedTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpeedTableView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        ResManager.getInstance().inflate(R.layout.view_setting_speed_speedtable,this,true);
        mBgImage = (FocusImageView)this.findViewById(R.id.speedtable_image_bg);
        mPointerImage = (FocusImageView)this.findViewById(R.id.speedtable_image_pointer);
        mErrorImage = (FocusImageView)this.findViewById(R.id.speedtable_image_error);
        mErrorImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_error));
        mSpeedText = (FocusTextView)this.findViewById(R.id.speedtable_text_speed);

        mBgImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.settings_network_speed_watch_bg));
        mPointerImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.settings_network_speed_watch_hand));
    }

    /**
     * Only the first call after a reset builds the animation; while mFirstRotaAnimation exists,
     * further calls do nothing. At the end, mLastPosition takes whatever mNewPosition holds at
     * that moment, which may come from a later setSpeed call.
     */
    private void rotationAinimation(float lastPosition,float newPosition){
        if(mFirstRotaAnimation == null){
            mFirstRotaAnimation = new RotateAnimation(lastPosition, newPosition,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            mFirstRotaAnimation.setDuration(500);
            mFirstRotaAnimation.setFillAfter(true);
            mPointerImage.startAnimation(mFirstRotaAnimation);

            mFirstRotaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLastPosition = mNewPosition;
                    mFlag = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * The mapping is piecewise linear and each band spans 45 degrees. With setSpeed's +45 offset,
     * 0 to 20 lands on 360 to 405, which lines up with the next band's 45 modulo 360, and the top
     * is capped at 225 + 45 = 270. Negative input keeps 0. Example: setSpeed(102400) gives 100,
     * and 0.34615386 × 80 ≈ 27.7, plus 45 ≈ 72.7 degrees.
     */
    private float setComputAngle(float speed){
        float result = 0.0f;
        setSpeedText(speed);
        if(speed>=0 && speed<=20)
        {
            result = (float) 315+(speed-0)*2.25f;
        }
        else if(speed>20&&speed<=150)
        {
            result = 0.34615386f*(speed-20);
        }

        else if(speed>150 && speed<=300)
        {
            result = 0.3f*(speed-150)+45;
        }

        else if(speed>300 && speed<=1024)
        {
            result = 0.062154695f*(speed-300)+90;
        }

        else if(speed>1024 && speed<=2048)
        {
            result = 0.043945312f*(speed-1024)+135;
        }

        else if(speed>2048 && speed<=5120)
        {
            result = 0.0146484375f*(speed-2048)+180;
        }
        else if(speed>=5120)
        {
            result = 225;
        }

        return result;

    }

    /**
     * Below 1000 the value is cut to an integer, so 999.9 gives "999Kb/s". Otherwise it is divided
     * by 1024 with one decimal, so 1500 gives "1.5Mb/s" and 1000 to 1023 give "1.0Mb/s". The
     * format uses the default locale's decimal mark.
     */
    private void setSpeedText(float speed) {
        String ssd = "speed = " + speed;
        if (speed < 1000) {
            mSpeedText.setText((int)speed+"Kb/s");
        } else {
            String avg = String.format("%.1f", speed / 1024);
            mSpeedText.setText(avg+"Mb/s");
        }
    }

    /**
     * A zero duration with fill-after makes the pointer jump to newPosition and stay there.
     */
    private void setartRotationAinimation(float lastPosition,float newPosition){
            RotateAnimation rotateAnimation = new RotateAnimation(lastPosition, newPosition,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            rotateAnimation.setDuration(0);
            rotateAnimation.setFillAfter(true);
            mPointerImage.startAnimation(rotateAnimation);
    }

    /**
     * Sets the text to "0Kb/s" and snaps the pointer to 0, so the next setSpeed sweeps again.
     */
    public void pointerBack(){
        mFlag = false;
        mLastPosition = 0.0f;
        mNewPosition = 0.0f;
        mFirstRotaAnimation = null;
        setSpeedText(0.0f);
        setartRotationAinimation(0.0f,0.0f);
    }

    public void setError(boolean flag){
        if(flag){
            pointerBack();
            mSpeedText.setVisibility(INVISIBLE);
            mErrorImage.setVisibility(VISIBLE);
        }else{
            mSpeedText.setVisibility(VISIBLE);
            mErrorImage.setVisibility(INVISIBLE);
        }
    }

    public void setSpeed(float speed){
        // The same divided value is both shown as text and mapped to an angle.
        mNewPosition = setComputAngle(speed/1024) + 45;
        if(mLastPosition == 0.0f){
            rotationAinimation(mLastPosition,mNewPosition);
        }else if(mFlag){
            setartRotationAinimation(mLastPosition,mNewPosition);
            mLastPosition = mNewPosition;
        }
    }
}
