/*
 * A tab cell used while editing navigation tabs, with a centred title, an optional lock icon in
 * the bottom-right corner and arrows drawn just outside its edges for the directions it may move.
 * setData applies lock state, colors and background from a HomeNaviCardInfo, and onFocusChanged
 * recolors and bolds the title and then reports focus to the IRowItemListener. setEditMode stores
 * a mode and a set of FLAG_ bits, which onDraw reads to draw arrows and isShakeAble reads to
 * decide shake feedback. The focus scale and gradient highlight from initFocusParam are also
 * exposed through the IShakeView methods.
 */
package com.app.naviedit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.home.entity.HomeNaviCardInfo;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.common2.CommonUtil;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.base.loading.view.drawable.GradientCornerDrawable;
import app.base.loading.view.drawable.RoundCornerDrawable;

public class NaviEditTabItemView extends FocusRelativeLayout implements IShakeView{
    public FocusTextView mBtnTextView;
    public IRowItemListener mBtnListener;
    public FocusImageView mLockView;

    public NaviEditTabItemView(Context context) {
        super(context);
        initView(context);
    }

    public NaviEditTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NaviEditTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Title states for changeTitleViewStatus, numbered 0 to 3 in this order.
     */
    public static final int UN_FOCUS = 0;
    public static final int FOCUS = UN_FOCUS + 1;
    public static final int SELECTED = FOCUS + 1;
    public static final int UN_SELECTED = SELECTED + 1;

    /**
     * Field initializers run before the constructor body calls initView, so this color is ready
     * when the title is created; setData replaces it for each item, and every non-focused state
     * falls back to it.
     */
    public int mNormalTextColor = ResManager.getInstance().getColor(R.color.white_80);
    /**
     * FOCUS gives a white, bold title; the other three states restore mNormalTextColor and normal
     * weight, and SELECTED and UN_SELECTED also toggle the view's selected state. Any other value
     * changes nothing.
     */
    private void changeTitleViewStatus(int status) {
        switch (status) {
            case FOCUS:
                mBtnTextView.setTextColor(ResManager.getInstance().getColor(R.color.white));
                setTextBold(true);
                break;
            case SELECTED:
                setSelected(true);
                mBtnTextView.setTextColor(mNormalTextColor);
                setTextBold(false);
                break;
            case UN_FOCUS:
                mBtnTextView.setTextColor(mNormalTextColor);
                setTextBold(false);
                break;
            case UN_SELECTED:
                setSelected(false);
                mBtnTextView.setTextColor(mNormalTextColor);
                setTextBold(false);
                break;
            default:
                break;
        }
    }



    /**
     * Converted once from design units to screen pixels when the class loads; horizontal arrows
     * are 27 by 22 design units, vertical ones 22 by 27, each kept 5 units off the cell edge.
     */
    public static final int LEFT_RIGHT_ARROW_WIDTH = DimensionUtil.designToScreen(27);
    public static final int LEFT_RIGHT_ARROW_HEIGHT = DimensionUtil.designToScreen(22);
    public static final int UP_DOWN_ARROW_WIDTH = DimensionUtil.designToScreen(22);
    public static final int UP_DOWN_ARROW_HEIGHT = DimensionUtil.designToScreen(27);
    public static final int ARROW_AND_PARENT_SPACE = DimensionUtil.designToScreen(5);

    /**
     * Bits of mShowFlags; any mix of them can be set at once.
     */
    public static final int FLAG_LEFT = 0x2;
    public static final int FLAG_RIGHT = 0x4;
    public static final int FLAG_UP = 0x8;
    public static final int FLAG_DOWN = 0x10;

    public int mShowFlags;

    /**
     * Zero means not editing, and then isShakeAble answers true whatever mShowFlags holds.
     */
    public int mEditMode = 0;

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Title styling follows the superclass's own focus handling, and the listener is told
        // last, after the new look is applied.
        changeTitleViewStatus(gainFocus ? FOCUS : UN_FOCUS);
        if (mBtnListener != null) {
            mBtnListener.onFocusChange(this, gainFocus);
        }
    }

    private void drawLeftArrow(Canvas canvas) {
        Drawable leftArrow = ResManager.getInstance().getDrawable(R.drawable.home_navi_tab_move_left_arrow);
        Rect r = new Rect();
        getDrawingRect(r);
        int centerY = r.height() / 2;
        // The arrow sits wholly left of x = 0 and is centred vertically. With design units mapping
        // 1:1 and a 90-high cell, centerY is 45 and the bounds are (-32, 34, -5, 56).
        int left = -ARROW_AND_PARENT_SPACE - LEFT_RIGHT_ARROW_WIDTH;
        int top = centerY - LEFT_RIGHT_ARROW_HEIGHT / 2;
        int right = -ARROW_AND_PARENT_SPACE;
        int bottom = centerY + LEFT_RIGHT_ARROW_HEIGHT / 2;
        leftArrow.setBounds(left, top, right, bottom);
        leftArrow.draw(canvas);
    }

    private void drawRightArrow(Canvas canvas) {
        Drawable rightArrow = ResManager.getInstance().getDrawable(R.drawable.home_navi_tab_move_right_arrow);
        Rect r = new Rect();
        getDrawingRect(r);
        int centerY = r.height() / 2;
        // Mirrors the left arrow on the far side: for a 199-wide cell at 1:1 it spans x = 204 to
        // 231.
        int left = ARROW_AND_PARENT_SPACE + r.width();
        int top = centerY - LEFT_RIGHT_ARROW_HEIGHT / 2;
        int right = ARROW_AND_PARENT_SPACE + LEFT_RIGHT_ARROW_WIDTH + r.width();
        int bottom = centerY + LEFT_RIGHT_ARROW_HEIGHT / 2;
        rightArrow.setBounds(left, top, right, bottom);
        rightArrow.draw(canvas);
    }

    private void drawUpArrow(Canvas canvas) {
        Drawable upArrow = ResManager.getInstance().getDrawable(R.drawable.home_navi_tab_move_up_arrow);
        Rect r = new Rect();
        getDrawingRect(r);
        int centerX = r.width() / 2;
        int left = centerX - UP_DOWN_ARROW_WIDTH / 2;
        // The up arrow is centred horizontally and ends 5 units above the cell's top edge, so all
        // of it has negative y.
        int top = -ARROW_AND_PARENT_SPACE - UP_DOWN_ARROW_HEIGHT;
        int right = centerX + UP_DOWN_ARROW_WIDTH / 2;
        int bottom = -ARROW_AND_PARENT_SPACE;
        upArrow.setBounds(left, top, right, bottom);
        upArrow.draw(canvas);
    }

    private void drawDownArrow(Canvas canvas) {
        Drawable downArrow = ResManager.getInstance().getDrawable(R.drawable.home_navi_tab_move_down_arrow);
        Rect r = new Rect();
        getDrawingRect(r);
        int centerX = r.width() / 2;
        int left = centerX - UP_DOWN_ARROW_WIDTH / 2;
        // Begins 5 units below the bottom edge; for a 90-high cell at 1:1 it spans y = 95 to 122.
        int top = ARROW_AND_PARENT_SPACE + r.height();
        int right = centerX + UP_DOWN_ARROW_WIDTH / 2;
        int bottom = ARROW_AND_PARENT_SPACE + UP_DOWN_ARROW_HEIGHT + r.height();
        downArrow.setBounds(left, top, right, bottom);
        downArrow.draw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Arrows are drawn after the superclass content so they sit on top, and each bit is tested
        // on its own, so several arrows can show together.
        if ((mShowFlags & FLAG_LEFT) != 0) {
            drawLeftArrow(canvas);
        }
        if ((mShowFlags & FLAG_RIGHT) != 0) {
            drawRightArrow(canvas);
        }
        if ((mShowFlags & FLAG_UP) != 0) {
            drawUpArrow(canvas);
        }
        if ((mShowFlags & FLAG_DOWN) != 0) {
            drawDownArrow(canvas);
        }
    }

    @Override
    public boolean isShakeAble(int direction) {
        // In edit mode the cell shakes only toward directions with no arrow. With mShowFlags =
        // FLAG_LEFT | FLAG_DOWN (0x12), DPAD_LEFT gives 0x12 & 0x2 = 2, so no shake, while DPAD_UP
        // gives 0 and shakes. Directions other than the four DPAD key codes return true.
        if (mEditMode == 0) {
            return true;
        }
        switch (direction) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return (mShowFlags & FLAG_UP) == 0;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return (mShowFlags & FLAG_DOWN) == 0;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return (mShowFlags & FLAG_LEFT) == 0;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return (mShowFlags & FLAG_RIGHT) == 0;
        }
        return true;
    }

    private void  initView(Context context) {
        setDrawFocusAboveContent(false);
        setClipChildren(false);
        setClipToPadding(false);
        mBtnTextView = new FocusTextView(context);
        mBtnTextView.setGravity(Gravity.CENTER);
        mBtnTextView.setTextColor(mNormalTextColor);
        mBtnTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
        mBtnTextView.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The title is added first, so the lock icon added next is drawn above it where the two
        // overlap.
        addView(mBtnTextView,layoutParams);

        //锁定图标
        mLockView = new FocusImageView(context);
        mLockView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams lockParams = new RelativeLayout.LayoutParams(
                DimensionUtil.designToScreen(18), DimensionUtil.designToScreen(20));
        lockParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lockParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lockParams.rightMargin = DimensionUtil.designToScreen(8);
        lockParams.bottomMargin = DimensionUtil.designToScreen(8);
        addView(mLockView,lockParams);
        // Stays hidden until setData binds a locked item.
        mLockView.setVisibility(View.GONE);
        initFocusParam();
    }

    /**
     * 配置放大参数
     */
    private void initFocusParam() {
        // The same inherited mFocusParams is passed to setFocusParams here and returned by
        // getShakeFocusParams. Its highlight is a left-to-right gradient between two color
        // resources, with the corner value from CommonUtil that the backgrounds in setData also
        // use.
        mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1.0f);
        GradientCornerDrawable getFocusBackground = new GradientCornerDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{ResManager.getInstance().getColor(R.color.search_btn_left_color),ResManager.getInstance().getColor(R.color.search_btn_right_color)},CommonUtil.getConfigIntValue());

        FocusDrawable focusDrawable = new FocusDrawable(getFocusBackground);
        mFocusParams.setDrawable(focusDrawable);
        setFocusParams(mFocusParams);
        setFocusPadding(0, 0, 0, 0);
    }

    public void setData(HomeNaviCardInfo data) {
        // A null item leaves text, colors, lock icon and focusability untouched, so a recycled
        // cell keeps the look of its previous item.
        if(data != null ){
            // Only lockStatus 0 makes the cell focusable and only 1 counts as locked; any other
            // value gives an unlocked look on a cell that cannot take focus.
            mIsLocked = 1 == data.lockStatus;
            setFocusable(data.lockStatus == 0 ? true : false);
            mBtnTextView.setText(data.title);
            Drawable backDrawable;
            if(1 == data.lockStatus){
                backDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white_4), CommonUtil.getConfigIntValue());
                // Updating mNormalTextColor, not just the current text color, makes later
                // unfocused states keep the dimmer locked color instead of white_80.
                mNormalTextColor = ResManager.getInstance().getColor(R.color.white_50);
                mBtnTextView.setTextColor(mNormalTextColor);
                mLockView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.home_navi_tab_edit_icon_locked));
                mLockView.setVisibility(View.VISIBLE);
            }else{
                mNormalTextColor = ResManager.getInstance().getColor(R.color.white_80);
                mBtnTextView.setTextColor(mNormalTextColor);
                backDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white_10),CommonUtil.getConfigIntValue());
                // Clearing the icon here matters for a recycled cell that last showed a locked
                // item.
                mLockView.setImageDrawable(null);
                mLockView.setVisibility(View.GONE);
            }
            setBackgroundDrawable(backDrawable);
        }
    }

    public boolean mIsLocked = false;

    public boolean isIsLocked() {
        return mIsLocked;
    }

    public void setEditMode(int mode,int showFlags) {
        // Identical values return early; otherwise the new values take effect the next time onDraw
        // or isShakeAble runs.
        if (mode == mEditMode && showFlags == mShowFlags) {
            return;
        }
        mShowFlags = showFlags;
        mEditMode = mode;
    }

    public void setContentListener(IRowItemListener mBtnListener) {
        this.mBtnListener = mBtnListener;
    }

    private void setTextBold(boolean fakeBold) {
        // Returns quietly when the title or its paint is not available.
        if(mBtnTextView == null){
            return;
        }
        TextPaint paint = mBtnTextView.getPaint();
        if(paint == null){
            return;
        }
        paint.setFakeBoldText(fakeBold);
    }

    @Override
    public FocusParams getShakeFocusParams() {
        return mFocusParams;
    }

    @Override
    public void onShakeCancle() {
        // Restores the identity transform, undoing any scale or offset a shake left behind.
        setScaleX(1);
        setScaleY(1);
        setTranslationX(0);
        setTranslationY(0);
    }

    @Override
    public View getShakeView() {
        return this;
    }
}
