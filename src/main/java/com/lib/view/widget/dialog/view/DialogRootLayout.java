/*
 * Builds a full-screen dialog root: a background fill with a centred DialogDecorLayout, 850 design
 * units wide, holding a title, the scrolling message and a row of three hidden buttons. initNormal
 * must be called once to create this tree; the constructors alone leave it empty and every view
 * field null. Sizes go through DimensionUtil so they follow the design grid, and the decor layout
 * is given references to the title, message and button row so its key handling can reach them. Key
 * dispatch here swallows the navigation keys so they never leave the dialog.
 */
package com.lib.view.widget.dialog.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import app.context2.ResManager;

public class DialogRootLayout extends FocusRelativeLayout {

    public DialogDecorLayout mDecorLayout;

    public TextView mTitleTextView;

    public DialogContentView mMessageContentView;

    public LinearLayout mFocusLayout;

    public ShadowTextView mButtonPositive;

    public ShadowTextView mButtonNegative;

    public ShadowTextView mButtonNeutral;

    public DialogRootLayout(Context context) {
        super(context);
    }

    public DialogRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogRootLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Positive is added first with no offset; the other two are moved 7 design units closer to the
     * button before them. All start GONE, so callers must make the ones they use visible and mark
     * one focused with setFocusStatus before left, right or enter have any effect.
     */
    private void addButton(LinearLayout focusLayout) {
        mButtonPositive = createButton(focusLayout, 0);
        mButtonNegative = createButton(focusLayout, -7);
        mButtonNeutral = createButton(focusLayout, -7);
    }

    private void addContentView(DialogDecorLayout decorLayout) {
        mMessageContentView = new DialogContentView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.topMargin = DimensionUtil.designToScreen(35);
        decorLayout.addView(mMessageContentView, layoutParams);
        // Passing the same instance to the decor layout lets its key handling hand up and down to
        // the message scroller.
        decorLayout.mMessageContentView = this.mMessageContentView;
    }

    private void addDialogDecorLayout() {
        mDecorLayout = new DialogDecorLayout(getContext());
        mDecorLayout.setOrientation(LinearLayout.VERTICAL);
        mDecorLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                DimensionUtil.designToScreen(850),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // -1 is RelativeLayout.TRUE, so the box is centred both ways in the root.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        addView(mDecorLayout, lp);
        mDecorLayout.setBackgroundDrawable(
                ResManager.getInstance().getDrawable(R.drawable.dialog_content_bg));
        mDecorLayout.setPadding(
                DimensionUtil.designToScreen(25),
                DimensionUtil.designToScreen(53),
                DimensionUtil.designToScreen(25),
                DimensionUtil.designToScreen(51)
        );
        // Children are added in display order: title, then message, then the button row.
        addTitleView(mDecorLayout);
        addContentView(mDecorLayout);
        addFocusLayout(mDecorLayout);
    }

    private void addFocusLayout(DialogDecorLayout decorLayout) {
        mFocusLayout = new LinearLayout(getContext());
        // Buttons draw their focus frame outside their own bounds, so the row must not clip its
        // children.
        mFocusLayout.setClipChildren(false);
        mFocusLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimensionUtil.designToScreen(135)
        );
        layoutParams.topMargin = DimensionUtil.designToScreen(37);
        decorLayout.addView(mFocusLayout, layoutParams);
        addButton(mFocusLayout);
        decorLayout.mFocusLayout = this.mFocusLayout;
        mFocusLayout.setPadding(
                DimensionUtil.designToScreen(32),
                0,
                DimensionUtil.designToScreen(32),
                0
        );
    }

    private void addTitleView(DialogDecorLayout decorLayout) {
        mTitleTextView = new TextView(getContext());
        mTitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitleTextView.setTextColor(getContext().getResources().getColor(R.color.white));
        mTitleTextView.setIncludeFontPadding(false);
        mTitleTextView.setSingleLine();
        // Like the other text sizes this call uses the pixel unit, since the value is already
        // scaled to the screen.
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(44));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        decorLayout.addView(mTitleTextView, layoutParams);
        setBoldText(mTitleTextView, true);
        decorLayout.mTitleTextView = mTitleTextView;
        mTitleTextView.setPadding(
                DimensionUtil.designToScreen(48),
                0,
                DimensionUtil.designToScreen(48),
                0
        );
    }

    /**
     * Uses the raw key code, not the normalized one. Consumes arrow, centre, enter and menu keys
     * that no inner view took, so they cannot move focus out of the dialog; any other key, such as
     * back, returns false and is left to the caller.
     */
    public static boolean consumeBaseKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MENU:
                return true;
        }

        return false;
    }

    private ShadowTextView createButton(LinearLayout focusLayout, int argumentCode) {
        ShadowTextView button = new ShadowTextView(getContext());
        button.setVisibility(View.GONE);
        Rect paddingRect = button.getPaddingRect();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Zero width with weight 1 splits the row equally among the visible buttons; GONE ones
        // take no share.
        layoutParams.weight = 1;
        // Margins equal the button's paddingRect so the frame it draws outside its bounds, grown
        // by the same rect, fits in the gap. Example: at a scale of 1, a shifted button gets
        // leftMargin -7 + 26 = 19.
        layoutParams.leftMargin = DimensionUtil.designToScreen(argumentCode) + paddingRect.left;
        layoutParams.topMargin = paddingRect.top;
        layoutParams.rightMargin = paddingRect.right;
        layoutParams.bottomMargin = paddingRect.bottom;
        focusLayout.addView(button, layoutParams);
        return button;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // After a consumed left or right, the root is also invalidated so the change in button
        // frames is repainted.
        if (mDecorLayout != null && mDecorLayout.dispatchKeyEvent(event)) {
            int keyCode = KeyEventUtil.normalizeKey(event);
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                postInvalidate();
            }
            return true;
        } else
            return consumeBaseKeyEvent(event);
    }

    public void initNormal() {
        setBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
        addDialogDecorLayout();
    }

    public void setBoldText(TextView textView, boolean boldText) {
        TextPaint paint = textView.getPaint();
        if (paint != null) {
            if (boldText)
                paint.setFakeBoldText(true);
            else
                paint.setFakeBoldText(false);
        }
    }
}
