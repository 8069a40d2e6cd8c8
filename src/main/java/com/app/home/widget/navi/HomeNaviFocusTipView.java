/*
 * A non-focusable tip bubble holding one bold, horizontally centred text view. The text view stays
 * hidden until resetPosition places the tip next to an anchor rectangle. Positioning is posted to
 * the view's queue so that the measured width is available. The tip's own width decides whether it
 * extends right or left from the anchor's centre, and which background is used.
 */
package com.app.home.widget.navi;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

//首页导航焦点提示View
public class HomeNaviFocusTipView extends FocusRelativeLayout {


    public FocusTextView mTipTextView;    //Tip提示文本框

    /**
     * Padding of the tip text, scaled from design units to screen pixels once, when the class
     * loads.
     */
    public static final int TIP_TEXT_LEFT_PADDING = DimensionUtil.designToScreen(46);
    public static final int TIP_TEXT_RIGHT_PADDING = DimensionUtil.designToScreen(46);
    public static final int TIP_TEXT_TOP_PADDING = DimensionUtil.designToScreen(50);

    public HomeNaviFocusTipView(Context context) {
        super(context);
        initView(context);
    }

    public HomeNaviFocusTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeNaviFocusTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setFocusable(false);
        setClipChildren(false);
        setClipToPadding(false);

        //文本
        mTipTextView = new FocusTextView(context);
        mTipTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTipTextView.setTextColor(ResManager.getInstance().getColor(R.color.home_navi_focus_tip_color));
        mTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(24));
        mTipTextView.getPaint().setFakeBoldText(true);
        mTipTextView.setIncludeFontPadding(false);
        mTipTextView.setPadding(TIP_TEXT_LEFT_PADDING, TIP_TEXT_TOP_PADDING, TIP_TEXT_RIGHT_PADDING, 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mTipTextView);
        // Kept hidden until resetPosition has placed the tip, so it never shows at a stale
        // position.
        mTipTextView.setVisibility(INVISIBLE);
    }

    //根据锚点，设置View位置
    public void resetPosition(final Rect anchor) {

        // Deferred so that getWidth returns the laid-out width. The Rect is read only when the
        // task runs, so changes the caller makes to it before then take effect.
        post(new Runnable() {
            @Override
            public void run() {
                if (anchor != null) {
                    // Requires the tip's parent to be a FrameLayout. Any other parent's params
                    // would fail this cast.
                    FrameLayout.LayoutParams tipParams = (FrameLayout.LayoutParams) getLayoutParams();
                    int leftMargin = anchor.left + anchor.width() / 2;
                    int w = getWidth();

                    // Example, on a screen where designToScreen(1920) is 1920: anchor left 1700,
                    // width 200, tip width 300. 1700 + 300 = 2000, which overflows, so the margin
                    // becomes 1800 - 300 = 1500 and the tip ends at the anchor's centre. The check
                    // uses the anchor's left edge, not its centre.
                    if (anchor.left + w > DimensionUtil.designToScreen(1920)) {
                        leftMargin = anchor.left + anchor.width() / 2 - w;
                        HomeNaviFocusTipView.this.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.home_navi_focus_tip_right_bg));
                    } else {
                        HomeNaviFocusTipView.this.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.home_navi_focus_tip_left_bg));
                    }

                    tipParams.leftMargin = leftMargin;
                    setLayoutParams(tipParams);
                    mTipTextView.setVisibility(VISIBLE);
                }

            }
        });

    }

    public void setTipText(String tipText) {
        // Guards calls made before initView has created the text view.
        if (mTipTextView != null) {
            mTipTextView.setText(tipText);
        }
    }
}
