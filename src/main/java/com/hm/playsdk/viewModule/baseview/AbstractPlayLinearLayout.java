/*
 * Focusable LinearLayout base for play views. Key events that normal dispatch leaves unhandled are
 * turned into onGetKeyDown or onGetKeyUp calls, which subclasses override. It keeps its own focus
 * params and focus padding and hands them to the focus framework through getFocusParams and
 * getPaddingRect. Subclasses can pass keys on to an optional base listener through
 * handActionDownByBase or handActionUpByBase, and child layout params are converted to screen
 * dimensions when they are generated.
 */
package com.hm.playsdk.viewModule.baseview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.hm.playsdk.viewModule.base.IPlayViewKeyEventListener;

import app.play.util.PlayUtil;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public abstract class AbstractPlayLinearLayout extends FocusLinearLayout implements IPlayViewKeyEventListener {
    /**
     * Null until clearFocusDrable or setFocusParams runs, so getFocusParams returns null before
     * either is called.
     */
    public FocusParams mFocusParams = null;
    public IPlayViewKeyEventListener mBaseKeyListener;
    /**
     * setFocusPadding(int...) writes into this Rect in place, while setFocusPadding(Rect) replaces
     * it with the caller's object.
     */
    public Rect mFocusPadding = new Rect();
    /**
     * 设置默认的焦点样式
     */
    public void clearFocusDrable(){
        // Uses a transparent drawable and zero padding, so the focus frame paints nothing visible.
        mFocusParams = new FocusParams(1.0f, 1.0f, 0f, 0f);
        mFocusParams.setDrawable(new FocusDrawable(new ColorDrawable(Color.TRANSPARENT)));
        setFocusPadding(0, 0, 0, 0);

    }

    @Override
    public FocusParams getFocusParams() {
        return mFocusParams;
    }

    @Override
    public Rect getPaddingRect() {
        return mFocusPadding;
    }

    public AbstractPlayLinearLayout(Context context) {
        super(context);
    }

    public AbstractPlayLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractPlayLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        PlayUtil.logDebugMessage(AbstractPlayLinearLayout.class.getName() + ".dispatchKeyEvent", "keyCode = " + event.getKeyCode());
        // Normal dispatch runs first; the subclass hooks get the key only if it comes back
        // unhandled, needCatchEvent is true and the view is VISIBLE.
        boolean back = super.dispatchKeyEvent(event);
        if(!back && needCatchEvent() && getVisibility() == View.VISIBLE){
            // Only ACTION_UP goes to onGetKeyUp; every other action, including ACTION_DOWN, goes
            // to onGetKeyDown.
            if(event.getAction() == KeyEvent.ACTION_UP){
                back = onGetKeyUp(event.getKeyCode(), event);
            }else{
                back = onGetKeyDown(event.getKeyCode(), event);
            }
        }
        return back;
    }

    @Deprecated
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Final and always false, so subclasses cannot handle keys here and must use the
        // onGetKeyDown hook that dispatchKeyEvent calls.
        return false;
    }

    @Deprecated
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    //处理按键
    public boolean handActionDownByBase(int keyCode , KeyEvent event){
        // Returns false when no base listener is set, so callers can treat the key as unhandled.
        if(null != mBaseKeyListener){
            return mBaseKeyListener.onGetKeyDown(keyCode,event);
        }else{
            return false;
        }
    }

    //处理按键
    public boolean handActionUpByBase(int keyCode , KeyEvent event){
        if(null != mBaseKeyListener){
            return mBaseKeyListener.onGetKeyUp(keyCode,event);
        }else{
            return false;
        }
    }
    /**
     * Subclasses return false to keep dispatchKeyEvent from calling the onGetKey hooks at all.
     */
    public boolean needCatchEvent(){
        return true;
    }
    /**
     * 监听按下按键
     *
     * @param keyCode : 按键id
     * @param event   : 按键事件
     */
    @Override
    public boolean onGetKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
    /**
     * 监听抬起按键
     *
     * @param keyCode : 按键id
     * @param event   : 按键事件
     */
    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event){
        return false;
    };


    public void setBaseKeyListener(IPlayViewKeyEventListener baseKeyListener) {
        mBaseKeyListener = baseKeyListener;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
    /**
     * 通过ScreenAdapter调整LayoutParams中的尺寸
     */
    @Override
    public LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Child params are rescaled through DimensionUtil before use; the cast relies on the
        // converted object still being a LinearLayout.LayoutParams.
        return (LinearLayout.LayoutParams) DimensionUtil.toScreenLayoutParams(super.generateLayoutParams(p));
    }

    public void setFocusParams(FocusParams focusParams) {
        mFocusParams = focusParams;
    }

    public void setFocusPadding(Rect padding){
        // Keeps the caller's Rect by reference, so later edits to it, or calls to the int
        // overload, change that same object.
        mFocusPadding = padding;
    }

    public void setFocusPadding(int left, int top, int right, int bottom){
        mFocusPadding.left = left;
        mFocusPadding.top = top;
        mFocusPadding.right = right;
        mFocusPadding.bottom = bottom;
    }
}
