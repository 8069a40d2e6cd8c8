/*
 * Shows one test row: a title and a status icon. setData puts the row in its waiting look, with a
 * dimmed title and a hidden icon. startAnimation(status) chooses the icon and title colour for a
 * pass, an error or a hidden state, then pops the icon in with a 500 ms scale from its centre. All
 * three constructors build the child views through initView.
 */
package com.app.newsetting.module.general.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.newsetting.entity.SettingDefine;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.conner.RoundCornerView;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class TestingText extends FocusRelativeLayout {

    public TextView titleText;

    public ImageView statusImage;

    public RoundCornerView mShadowImg;

    public Animation mScaleAnimation;

    /**
     * A single instance is made in initView and reused for every startAnimation call. fillAfter
     * false means the icon returns to its normal size once the scale ends.
     */
    private ScaleAnimation createScaleAnim() {
        ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(500);
        scaleAnim.setFillAfter(false);

        return scaleAnim;
    }

    /**
     * Loads the title, the status icon and the shadow from the inflated layout, and fixes the
     * shadow's alpha at 0.3.
     */
    private void initView() {
        ResManager.getInstance().inflate(R.layout.view_setting_nettesting_text, this, true);
        titleText = (FocusTextView) findViewById(R.id.nettesting_text_title);
        statusImage = (FocusImageView) findViewById(R.id.nettesting_image_status);
        mShadowImg = (RoundCornerView) findViewById(R.id.item_shadow_img);
        mShadowImg.setCustomAlpha(0.3f);

        mScaleAnimation = createScaleAnim();
    }

    /**
     * Sets the text and returns the row to its waiting look, whatever state it was in before.
     */
    public void setData(String title) {
        titleText.setText(title);
        titleText.setTextColor(ResManager.getInstance().getColor(R.color.white_30));
        statusImage.setVisibility(INVISIBLE);
    }

    /**
     *  开启动画效果
     *  0 选中的模式
     *  1 错误的模式
     *  2 隐藏图片的模式
     */
    public void startAnimation(int status) {
        // The icon is made visible before the branch, and status 2 hides it again. A status
        // outside 0 to 2 leaves the drawable and colour as they were but still shows the icon and
        // plays the scale.
        statusImage.setVisibility(VISIBLE);
        if (0 == status) {
            //正确的时候的
            statusImage.setImageDrawable(ResManager.getInstance().getDrawable(SettingDefine.KEY_FLAG_CHECKBOX));
            titleText.setTextColor(ResManager.getInstance().getColor(R.color.white));
        } else if (1 == status) {
            //错误的时候
            titleText.setTextColor(ResManager.getInstance().getColor(R.color.white_30));
            statusImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_error));
        }else if(2 == status){
            //隐藏的
            statusImage.setVisibility(INVISIBLE);
            titleText.setTextColor(ResManager.getInstance().getColor(R.color.white_30));
        }
        // Runs for every status, including 2, where the icon is invisible and the scale has no
        // visible effect.
        statusImage.startAnimation(mScaleAnimation);
    }

    public TestingText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public TestingText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TestingText(Context context) {
        super(context);
        initView();

    }
}
