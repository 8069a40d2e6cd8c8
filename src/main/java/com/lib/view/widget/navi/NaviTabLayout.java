/*
 * A focusable tab frame that shows either the usual focus frame or its own colored bar growing
 * along a chosen path. On focus change, calcDrawStatus decides from the move direction and the
 * last key recorded by dispatchKeyEvent; checkKeyCode turns that into mUseSpecialFocus and the
 * frame's alpha, and changeViewForStatus stores the status and redraws. The fade hooks set the bar
 * length from animation progress, and onDraw paints the bar beneath the children.
 */
package com.lib.view.widget.navi;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

public class NaviTabLayout<E extends View> extends FocusFrameLayout implements INaviItemView {
    public static final String TAG = "NaviTabLayout";
    /**
     * Status codes handled by changeViewForStatus and kept in mCurrentStatus.
     */
    public static final int UNSELECTED = 3;
    public static final int SELECTED = 2;
    public static final int FOCUS = 1;
    public static final int UN_FOCUS = 0;

    public Rect mSpecialFocusRect = new Rect();
    public E mTabView;
    public INaviTabCalcDrawer mCalcDrawer;
    public FocusDrawable mFocusDrawable;

    public INaviItemInfo mItemInfo;
    public int mPosition;

    public int mCurrentStatus;
    public int mDrawNaviTabLength;
    /**
     * Shortest bar length, 10 design pixels on screen; it is added to every animated length and
     * offsets the color blend.
     */
    public int mNaviTabLength = DimensionUtil.designToScreen(10);

    /**
     * Last key seen by dispatchKeyEvent; the built-in rule reads it when focus leaves.
     */
    public int mPreKeycode;
    public boolean mFocused;
    /**
     * When true, checkKeyCode hides the frame and turns the bar on.
     */
    public boolean mIgnoreDrawStatus;
    public boolean mUseSpecialFocus = false;

    /**
     * Growth directions for mNaviPath; the built-in focus rule only tests for L_R and treats every
     * other path like R_L.
     */
    public static final int L_R = 0;
    public static final int R_L = 1;
    public static final int T_B = 2;
    public static final int B_T = 3;
    public int mNaviPath = 0;

    /**
     * Both white by default, so drawSpecialFocus skips the color blend until setColor makes them
     * differ.
     */
    public int colorEnd = Color.parseColor("#FFFFFF");
    public int colorStart = Color.parseColor("#FFFFFF");
    public int colorText = Color.WHITE;
    public int colorTextFocus = Color.WHITE;

    public ArgbEvaluator mEval = new ArgbEvaluator();
    public Interpolator mIp = new DecelerateInterpolator(5);

    public float mAlpha = 0.6f;

    public NaviTabLayout(Context context) {
        super(context);
        init(context);
    }

    public NaviTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NaviTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs from every constructor, before a subclass's own field initializers; subclasses override
     * it, call super first, then add their views.
     */
    public void init(Context context) {
        setDrawFocusAboveContent(false);
        setClipChildren(false);
        mFocusDrawable = new FocusDrawable(new ColorDrawable(colorEnd));
        mFocusParams = new FocusParams(1f, 1f, 0f, 1f, 15, 250);
        mFocusParams.setDrawable(mFocusDrawable);
        setFocusPadding(0, DimensionUtil.designToScreen(-8), 0, DimensionUtil.designToScreen(-8));
        setFocusable(true);
        setLayoutParams(new FocusRecyclerView.RecyclerLayoutParams(DimensionUtil.designToScreen(270), DimensionUtil.designToScreen(96)));
    }

    private void setDrawNaviTabLength(int length) {
        mDrawNaviTabLength = length;
    }

    // Decides whether the tab draws its own sliding focus bar instead of the regular focus frame
    private boolean calcDrawStatus(boolean focused, int keyCode, int naviPath) {
        boolean drawStatus = false;
        if (mCalcDrawer != null) {
            drawStatus = mCalcDrawer.calcDrawStatus(focused, keyCode, naviPath, mPreKeycode, mPosition);
        } else {
            // Built-in rule: 22 and 21 are the Android DPAD_RIGHT and DPAD_LEFT key codes, while
            // keyCode here is the focus direction from onFocusChanged. On an L_R list the bar is
            // used when focus arrives moving left, or when it leaves moving right or after a right
            // key; leaving with mPreKeycode 22 gives true.
            int validOffset = naviPath == L_R ? 22 : 21;
            int endOffset = naviPath == L_R ? View.FOCUS_LEFT : View.FOCUS_RIGHT;
            int startOffset = naviPath == L_R ? View.FOCUS_RIGHT : View.FOCUS_LEFT;
            return (focused && keyCode == endOffset) || (!focused && (keyCode == startOffset || mPreKeycode == validOffset));
        }
        return drawStatus;
    }

    /**
     * Reattaches the drawable, shows the frame only when the bar is off, and copies the decision
     * into mUseSpecialFocus.
     */
    private void checkKeyCode() {
        if (mIgnoreDrawStatus) {
            mFocusParams.setDrawable(mFocusDrawable);
            mFocusParams.setAlpha(0f);
            mUseSpecialFocus = true;
        } else {
            mFocusParams.setDrawable(mFocusDrawable);
            mFocusParams.setAlpha(1f);
            mUseSpecialFocus = false;
        }
    }

    private void drawSpecialFocus(Canvas canvas) {
        Rect focusRect = getItemRect();
        // The bar spans mDrawNaviTabLength from one edge along the path (L_R with the item rect
        // starting at 0 and length 100 gives x 0 to 100) and the full item rect across it.
        int startX = mNaviPath == R_L ? focusRect.width() - mDrawNaviTabLength : focusRect.left;
        int endX = mNaviPath == L_R ? mDrawNaviTabLength : focusRect.right;

        int startY = mNaviPath == B_T ? focusRect.height() - mDrawNaviTabLength : focusRect.top;
        int endY = mNaviPath == T_B ? mDrawNaviTabLength : focusRect.bottom;

        Rect padding = getPaddingRect();
        mSpecialFocusRect.left = startX - padding.left;
        mSpecialFocusRect.top = startY - padding.top;
        mSpecialFocusRect.right = endX + padding.right;
        mSpecialFocusRect.bottom = endY + padding.bottom;

        // Blend the bar color by how far it has grown along the navigation path
        if (colorStart != colorEnd) {
            // Growth past the minimum: item width 270, tab length 10 and bar width 140 give
            // 130/260 = 0.5, which the decelerate curve with factor 5 maps to about 0.999, so the
            // color reaches colorEnd early.
            float colorRatio = 0;
            if (mNaviPath == L_R || mNaviPath == R_L) {
                colorRatio = mSpecialFocusRect.width() - mNaviTabLength;
                colorRatio /= (focusRect.width() - mNaviTabLength);
            } else {
                colorRatio = mSpecialFocusRect.height() - mNaviTabLength;
                colorRatio /= (focusRect.height() - mNaviTabLength);
            }
            float eval = mIp.getInterpolation(colorRatio);
            // The cast that follows relies on init having wrapped a ColorDrawable.
            int color = (int) mEval.evaluate(eval, colorStart, colorEnd);
            ((ColorDrawable) mFocusDrawable.drawable).setColor(color);
        }
        mFocusDrawable.setAlpha(255);
        mFocusDrawable.setBounds(mSpecialFocusRect);
        mFocusDrawable.draw(canvas);
    }

    public void changeViewForStatus(int status) {
        // Stored for setSelectStatus; only the selected pair changes view state, and an unknown
        // value is stored without a redraw.
        mCurrentStatus = status;
        switch (mCurrentStatus) {
            case UN_FOCUS:

                postInvalidate();
                break;
            case FOCUS:
                postInvalidate();
                break;
            case SELECTED:
                setSelected(true);
                postInvalidate();
                break;
            case UNSELECTED:
                setSelected(false);
                postInvalidate();
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs for every key event through this view, down and up, before normal dispatch.
        mPreKeycode = KeyEventUtil.normalizeKey(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public INaviItemInfo getItemInfo() {
        return mItemInfo;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    public E getTabView() {
        return mTabView;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawn before super.onDraw so children paint over the bar; otherwise the shared drawable
        // goes back to colorEnd for the regular frame.
        if (mUseSpecialFocus) {
            drawSpecialFocus(canvas);
        } else {
            ((ColorDrawable) mFocusDrawable.drawable).setColor(colorEnd);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onDrawFadeInAnimation(int progress, int max) {
        super.onDrawFadeInAnimation(progress, max);
        if (mUseSpecialFocus) {
            // Length is progress/max of the span plus the minimum: width 270, tab length 10 and
            // progress 50 of 100 give 145, and the end gives 280; vertical spans leave out the
            // minimum, ending at the height.
            int value = 0;
            if (mNaviPath == L_R || mNaviPath == R_L) {
                value = getWidth();
            } else {
                value = getHeight() - mNaviTabLength;
            }
            int offset = (int) ((progress / (float) max) * value) + mNaviTabLength;
            setDrawNaviTabLength(offset);
        }
    }

    @Override
    public void onDrawFadeOutAnimation(int progress, int max) {
        super.onDrawFadeOutAnimation(progress, max);
        if (mUseSpecialFocus) {
            // Same formula as fade-in, so length follows progress directly.
            int value = 0;
            if (mNaviPath == L_R || mNaviPath == R_L) {
                value = getWidth();
            } else {
                value = getHeight() - mNaviTabLength;
            }
            int offset = (int) ((progress / (float) max) * value) + mNaviTabLength;
            setDrawNaviTabLength(offset);
        }
    }

    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        mFocused = hasFocus;
        // Must precede checkKeyCode, which reads this flag; mPreKeycode still holds the last key
        // dispatched here.
        mIgnoreDrawStatus = calcDrawStatus(hasFocus, direction, mNaviPath);
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        checkKeyCode();
        changeViewForStatus(mFocused ? FOCUS : UN_FOCUS);
    }

    @Override
    public void resetStatus() {
        // Turns the bar off and marks the tab unselected.
        mUseSpecialFocus = false;
        changeViewForStatus(UNSELECTED);
    }

    public void setCalcDrawer(INaviTabCalcDrawer calcDrawer) {
        mCalcDrawer = calcDrawer;
    }

    /**
     * Reuses the text color for focused text.
     */
    public void setColor(int color, int startColor, int endColor) {
        colorText = color;
        colorStart = startColor;
        colorEnd = endColor;
        colorTextFocus = colorText;
    }

    public void setColor(int color, int colorFocus, int startColor, int endColor) {
        colorText = color;
        colorStart = startColor;
        colorEnd = endColor;
        colorTextFocus = colorFocus;
    }

    @Override
    public void setContentListener(IContentListener listener) {
        // One object takes all three roles, replacing any listeners set before.
        setOnClickListener(listener);
        setOnFocusChangeListener(listener);
        setOnKeyListener(listener);
    }

    @Override
    public void setData(INaviItemInfo itemInfo, int position) {
        mPosition = position;
        mItemInfo = itemInfo;
    }

    public void setDefaultAlpha(float alpha) {
        mAlpha = alpha;
    }

    public void setNaviPath(int path) {
        mNaviPath = path;
    }

    public void setNaviTabLength(int length) {
        mNaviTabLength = length;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public void setSelectStatus() {
        // Repeat calls do nothing once selected. The bar marks the selection even unfocused: full
        // width when focused, otherwise the minimum length.
        if (mCurrentStatus == SELECTED) {
            return;
        }
        mUseSpecialFocus = true;

        if (hasFocus()) {
            setDrawNaviTabLength(getWidth());
        } else {
            setDrawNaviTabLength(mNaviTabLength);
        }
        changeViewForStatus(SELECTED);
    }

    /**
     * Empty here; the text subclass sets the label.
     */
    public void setTabText(String text) {

    }
}
