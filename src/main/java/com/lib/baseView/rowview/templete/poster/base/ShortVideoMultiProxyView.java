/*
 * Shows a short-video poster's title in a strip that is one line while unfocused and grows to two
 * lines as the poster takes focus. setTitle stores both the full title and a copy cut to fit the
 * strip's width. On each focus-drawer pass, postDrawerAndItem uses the fade progress that the base
 * class records to pick which copy to show. The same progress sets the strip's background colour
 * and how far the strip is shifted down, so a truncated title slides up as focus fades in.
 */
package com.lib.baseView.rowview.templete.poster.base;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.focus.FocusItem;
import app.focus.drawer.FocusDrawer;
import ui.layout.util.DimensionUtil;
import app.common.view.poster.drawable.RoundRectDrawable;

/**
 * 短视频多行标题组件
 */
public class ShortVideoMultiProxyView extends ShortVideoProxyView {
    /**
     * Design-unit height of the title strip: 60 here, against 108 in the base class.
     */
    public static final int MULTI_FOCUS_HEIGHT = 60;
    /**
     * Design-unit value used as the title's line spacing, the extra strip height, the starting
     * downward shift, and the value given to RoundRectDrawable.
     */
    public static final int DEFAULT_SPACING = 40;

    /**
     * Set by initColors, which the base constructor calls before this class's field initializers
     * run; backgroundColor keeps its value only because it has no initializer.
     */
    public int backgroundColor, panelColor;
    public CharSequence ellipsizedText = "";
    public String fullText = "";
    public boolean focused;

    public ShortVideoMultiProxyView(Context context) {
        super(context);
    }

    /**
     * Compares against the text already shown, so a frame where nothing changed does not reset
     * lines or text.
     */
    private void refreshText() {
        if (focused) {
            if (!fullText.equals(textView.getText())) {
                textView.setSingleLine(false);
                textView.setMaxLines(2);
                if (null != fullText) {
                    textView.setText(fullText);
                }
            }
        } else {
            if (!ellipsizedText.equals(textView.getText())) {
                textView.setMaxLines(1);
                textView.setSingleLine(true);
                if (null != ellipsizedText) {
                    textView.setText(ellipsizedText);
                }
            }
        }
    }

    @Override
    public void initView(Context context) {
        textView = new FocusTextView(context);
        // Padding is scaled from design units; setTitle subtracts the horizontal padding from the
        // width it lets the title use.
        textView.setPadding(DimensionUtil.designToScreen(18), DimensionUtil.designToScreen(15), DimensionUtil.designToScreen(18), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
        textView.setGravity(Gravity.TOP);
        textView.setTextColor(normalColor);
        textView.setSingleLine();
        textView.setIncludeFontPadding(false);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLineSpacing(DimensionUtil.designToScreen(DEFAULT_SPACING), 0);
        int radius = getRoundRadius();
        textView.setBackgroundDrawable(new RoundRectDrawable(backgroundColor, DimensionUtil.designToScreen(DEFAULT_SPACING), new float[]{0, 0, 0, 0, radius, radius, radius, radius}));
        // The strip is DEFAULT_SPACING taller than getFocusHeight and is pushed down by the same
        // amount, so in design units its top edge starts 60 units above the container bottom and
        // the extra 40 units lie below that bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(getFocusHeight() + DEFAULT_SPACING));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        container.addView(textView, params);
        textView.setTranslationY(DimensionUtil.designToScreen(DEFAULT_SPACING));
    }

    @Override
    public void initColors(Context context) {
        this.normalColor = context.getResources().getColor(R.color.white_60);
        this.focusedColor = context.getResources().getColor(R.color.black_80);
        backgroundColor = context.getResources().getColor(R.color.white_10);
        this.panelColor = Color.parseColor("#FFF5F5F5");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        focused = hasFocus;
    }

    @Override
    public void postDrawerAndItem(FocusDrawer focusDrawer, FocusItem focusItem) {
        super.postDrawerAndItem(focusDrawer, focusItem);
        if (null != focusItem) {
            // Two thresholds: while fading in, the text switches at progress 0.6 or more; while
            // fading out, at 0.4 or less. At 0.5 in either direction the text stays as it is.
            // refreshText then chooses by the focused flag, not by the fade direction.
            if ((fadingIn && fadeProgress >= 0.6f) || (!fadingIn && fadeProgress <= 0.4f)) {
                refreshText();
            }
            int color = backgroundColor;
            // At progress 0.5 the alpha is (int)127.5 = 127, giving #F5F5F5 at about half opacity;
            // at 0.1 or below the unfocused backgroundColor is kept.
            if (fadeProgress > 0.1f) {
                color = Color.argb((int) (fadeProgress * 255f), 245, 245, 245);
            }
            float radius = DimensionUtil.designToScreen(DEFAULT_SPACING);
            // Only a truncated title shrinks the offset: at progress 0.25 it is 0.75 × spacing,
            // and at 1 it is 0, so the strip rises by the full spacing; a title that fits keeps
            // the full downward offset.
            if (null != ellipsizedText && null != fullText && !ellipsizedText.equals(fullText)) {
                //标题被省略时，随进度向上展开
                radius = (1f - fadeProgress) * DimensionUtil.designToScreen(DEFAULT_SPACING);
            }
            int cornerRadius = getRoundRadius();
            textView.setBackgroundDrawable(new RoundRectDrawable(color, (int) radius, new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius}));
            // Multiplied by scaleY because the view is scaled around its pivot.
            textView.setTranslationY(radius * textView.getScaleY());
        }
    }

    @Override
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            fullText = "";
            ellipsizedText = "";
        } else {
            // Relies on initPosition having set viewWidth; before that call viewWidth is 0, so
            // maxWidth is at most zero.
            TextPaint paint = textView.getPaint();
            int width = (int) paint.measureText(title);
            int maxWidth = viewWidth - textView.getPaddingLeft() - textView.getPaddingRight();
            // Example: if the title measures 400 px and 300 px is free after padding,
            // ellipsizedText becomes the title cut to 300 px with an ellipsis; fullText always
            // holds the whole title.
            if (width > maxWidth) {
                ellipsizedText = TextUtils.ellipsize(title, paint, maxWidth, TextUtils.TruncateAt.END);
            } else {
                ellipsizedText = title;
            }
            fullText = title;
        }
        textView.setText(focused ? fullText : ellipsizedText);
    }

    @Override
    public int getFocusHeight() {
        return MULTI_FOCUS_HEIGHT;
    }
}
