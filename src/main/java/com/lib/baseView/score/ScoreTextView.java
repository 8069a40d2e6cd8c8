/*
 * Focusable text view styled as a score badge: green text on a translucent gradient background
 * built from the color array.
 */
package com.lib.baseView.score;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusTextView;

import ui.layout.util.DimensionUtil;

public class ScoreTextView extends FocusTextView{

    //默认制造一个左右的渐变背景色
    public int[] color = new int[]{Color.parseColor("#99333333"),Color.parseColor("#99333333")};

    public ScoreTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Runs after the field initializers, so color is already set when the background is built.
     */
    private void init() {
        setBgRound(DimensionUtil.designToScreen(8));
        setTextColor(Color.parseColor("#1fd858"));
    }

    public ScoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds a left-to-right GradientDrawable from color with all corner radii zero and installs
     * it as the background; after editing color, call this again to show the change.
     */
    public void setBgRound(int round){
        /** 绘制效果 */
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color);
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        setBackgroundDrawable(gradientDrawable);
    }

}
