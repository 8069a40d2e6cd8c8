/*
 * Focusable RelativeLayout base for play views. A key that normal dispatch leaves unhandled goes
 * to onGetKeyDown or onGetKeyUp, but only while the view is visible and needCatchEvent allows it.
 * It holds focus params and a focus padding Rect that the focus framework reads back, and it
 * forwards keys to an optional base listener when a subclass asks.
 */
package com.hm.playsdk.viewModule.baseview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.hm.playsdk.viewModule.base.IPlayViewKeyEventListener;

import app.focus.FocusDrawable;
import app.focus.FocusParams;

public abstract class AbstractPlayRelativeLayout extends FocusRelativeLayout implements IPlayViewKeyEventListener {
    /**
     * Stays null until clearFocusDrable or setFocusParams assigns it.
     */
    public FocusParams mFocusParams = null;
    public IPlayViewKeyEventListener mBaseKeyListener;
    public Rect mFocusPadding = new Rect();
    /**
     * 设置默认的焦点样式
     */
    public void clearFocusDrable(){
        // Transparent drawable and zero padding, so no focus frame is visible.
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

    public AbstractPlayRelativeLayout(Context context) {
        super(context);
    }

    public AbstractPlayRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractPlayRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean back = super.dispatchKeyEvent(event);
        // The hooks run only when normal dispatch returned false, needCatchEvent is true and the
        // view is VISIBLE; INVISIBLE or GONE views get no hook calls.
        if(!back && needCatchEvent() && getVisibility() == View.VISIBLE){
            // Only ACTION_UP maps to onGetKeyUp; every other action maps to onGetKeyDown.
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
        // Final so subclasses cannot override it and must put key handling in onGetKeyDown; the
        // framework's default handling still runs here.
        return super.onKeyDown(keyCode, event);
    }

    @Deprecated
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    //处理按键
    public boolean handActionDownByBase(int keyCode , KeyEvent event){
        // Returns false when no base listener is set.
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

    @Override
    public void setFocusParams(FocusParams focusParams) {
        mFocusParams = focusParams;
    }

    @Override
    public void setFocusPadding(Rect padding){
        // Keeps the caller's Rect by reference rather than copying its values.
        mFocusPadding = padding;
    }

    @Override
    public void setFocusPadding(int left, int top, int right, int bottom){
        // Writes into the current Rect in place; after setFocusPadding(Rect), this changes the
        // caller's object.
        mFocusPadding.left = left;
        mFocusPadding.top = top;
        mFocusPadding.right = right;
        mFocusPadding.bottom = bottom;
    }
}
