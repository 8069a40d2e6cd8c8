/*
 * Draws a 48-by-48 design-unit indicator made of two translucent white backgrounds and two arrow
 * images, and keeps it hidden until show() plays its entrance. init builds this stack and sets
 * FrameLayout params on the view itself, so it expects a FrameLayout parent, where it sits
 * vertically centered 30 units from the left. show() starts four independent animators at once:
 * the outer background scales up and fades to 0.15 alpha, the inner one pulses and then fades
 * away, and the two arrows fade in at staggered times.
 */
package com.app.launcher.viewpresenter.widget.baseview;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadarix.app.library.R;

import core.skin.res.SkinResources;
import core.view.graphics.drawable.shape.ShapeColorDrawable;
import ui.layout.util.DimensionUtil;

public class ExpandAnimView extends RelativeLayout {

    public ImageView arrow0;
    public ImageView arrow1;
    public ImageView bg0;
    public ImageView bg1;


    public ExpandAnimView(Context context) {
        super(context);
        init();
    }

    public ExpandAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each child is vertically centered and offset only by leftMargin; a width or height of -1 is
     * MATCH_PARENT, so both backgrounds fill the box.
     */
    private ImageView addInitView(int width, int height, int leftMargin) {
        ImageView img = new ImageView(getContext());
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams lp = new LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.leftMargin = leftMargin;
        addView(img, lp);
        return img;
    }

    private void init() {
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(DimensionUtil.designToScreen(48)
                , DimensionUtil.designToScreen(48));
        rlp.gravity = Gravity.CENTER_VERTICAL;
        rlp.leftMargin = DimensionUtil.designToScreen(30);

        setLayoutParams(rlp);

        bg0 = addInitView(-1, -1, 0);
        // Both backgrounds get identical drawables; only their animations in show() tell them
        // apart.
        bg0.setImageDrawable(new ShapeColorDrawable(Color.WHITE, new int[]{0x7FFFFFFF}));

        bg1 = addInitView(-1, -1, 0);
        bg1.setImageDrawable(new ShapeColorDrawable(Color.WHITE, new int[]{0x7FFFFFFF}));


        // The left arrow is 17×26 units at 8 from the left and the right arrow is 12×20 at 25, so
        // the right arrow starts where the left one ends (8 + 17 = 25).
        arrow0 = addInitView(DimensionUtil.designToScreen(17), DimensionUtil.designToScreen(26), DimensionUtil.designToScreen(8));
        arrow0.setImageDrawable(SkinResources.getInstance().getDrawable(R.drawable.ic_anim_arrow_left));

        arrow1 = addInitView(DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(20), DimensionUtil.designToScreen(25));
        arrow1.setImageDrawable(SkinResources.getInstance().getDrawable(R.drawable.ic_anim_arrow_right));

        // Starts invisible so nothing shows before show(); show() only ever sets it visible.
        setVisibility(View.INVISIBLE);
    }

    public void show() {
        setVisibility(View.VISIBLE);

        {//bgScale
            // Over 200 ms the outer background grows from 20% to full size while its alpha rises
            // from 0 to 0.15.
            PropertyValuesHolder scalePropH = PropertyValuesHolder.ofKeyframe("scaleX",
                    Keyframe.ofFloat(0, 0.2f),
                    Keyframe.ofFloat(1f, 1f)
            );
            PropertyValuesHolder scalePropV = PropertyValuesHolder.ofKeyframe("scaleY",
                    Keyframe.ofFloat(0, 0.2f),
                    Keyframe.ofFloat(1f, 1f)
            );
            PropertyValuesHolder alphaProp = PropertyValuesHolder.ofKeyframe("alpha",
                    Keyframe.ofFloat(0, 0f),
                    Keyframe.ofFloat(1f, 0.15f)
            );

            ObjectAnimator bgAnim = ObjectAnimator.ofPropertyValuesHolder(bg0, scalePropH, scalePropV, alphaProp)
                    .setDuration(200);
            bgAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            bgAnim.start();
        }

        {//bgAlphaAnim
            // Over 450 ms the inner background stays at zero scale and alpha until 0.33 (about 149
            // ms). It then reaches full size with alpha 0.2 at 0.78 (about 351 ms), and fades to 0
            // by 450 ms while keeping full size.
            PropertyValuesHolder scalePropH = PropertyValuesHolder.ofKeyframe("scaleX",
                    Keyframe.ofFloat(0, 0f),
                    Keyframe.ofFloat(0.33f * 1, 0f),
                    Keyframe.ofFloat(0.78f * 1, 1f),
                    Keyframe.ofFloat(1f, 1f)
            );

            PropertyValuesHolder scalePropV = PropertyValuesHolder.ofKeyframe("scaleY",
                    Keyframe.ofFloat(0, 0f),
                    Keyframe.ofFloat(0.33f * 1, 0f),
                    Keyframe.ofFloat(0.78f * 1, 1f),
                    Keyframe.ofFloat(1f, 1f)
            );

            PropertyValuesHolder alphaProp = PropertyValuesHolder.ofKeyframe("alpha",
                    Keyframe.ofFloat(0, 0f),
                    Keyframe.ofFloat(0.33f * 1, 0f),
                    Keyframe.ofFloat(0.78f * 1, 0.2f),
                    Keyframe.ofFloat(1f, 0f)
            );

            ObjectAnimator bgInnerAlphaAnim = ObjectAnimator.ofPropertyValuesHolder(bg1, scalePropH, scalePropV, alphaProp)
                    .setDuration(450);
            bgInnerAlphaAnim.setInterpolator(new LinearInterpolator());
            bgInnerAlphaAnim.start();

        }

        {//arrowA1 into
            // The right arrow runs for 500 × 0.7 = 350 ms and stays invisible until 0.428 × 350 ≈
            // 150 ms, then fades in to full alpha.
            PropertyValuesHolder alphaProp = PropertyValuesHolder.ofKeyframe("alpha",
                    Keyframe.ofFloat(0, 0f),
                    Keyframe.ofFloat(0.428f * 1, 0f),
                    Keyframe.ofFloat(1f, 1f)
            );

            ObjectAnimator arrowA1Anim = ObjectAnimator.ofPropertyValuesHolder(arrow1, alphaProp)
                    .setDuration((long) (500 * 0.7));
            arrowA1Anim.setInterpolator(new AccelerateDecelerateInterpolator());
            arrowA1Anim.start();

        }
        {//arrowA0 into
            // The left arrow stays invisible for 0.625 × 400 = 250 ms and reaches full alpha at
            // 400 ms, so it appears after the right arrow, which starts at about 150 ms.
            PropertyValuesHolder alphaProp = PropertyValuesHolder.ofKeyframe("alpha",
                    Keyframe.ofFloat(0, 0f),
                    Keyframe.ofFloat(0.625f * 1, 0f),
                    Keyframe.ofFloat(1f, 1f)
            );

            ObjectAnimator arrowA0Anim = ObjectAnimator.ofPropertyValuesHolder(arrow0, alphaProp)
                    .setDuration(400);
            arrowA0Anim.setInterpolator(new AccelerateDecelerateInterpolator());
            arrowA0Anim.start();

        }
    }
}
