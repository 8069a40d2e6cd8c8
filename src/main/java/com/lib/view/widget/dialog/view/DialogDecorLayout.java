/*
 * Vertical container for the dialog's title, message and button row that turns remote key presses
 * into button focus moves and clicks. Left and right move a drawn focus state between the visible
 * ShadowTextView children of mFocusLayout, enter clicks the one that has it, and other keys go to
 * the message view before the normal dispatch. The public fields must be assigned by the builder,
 * as DialogRootLayout does; while mFocusLayout is null, left, right and enter are consumed without
 * effect.
 */
package com.lib.view.widget.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogDecorLayout extends LinearLayout {

    public TextView mTitleTextView;

    public DialogContentView mMessageContentView;

    public LinearLayout mFocusLayout;

    public DialogDecorLayout(Context context) {
        super(context);
    }

    public DialogDecorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogDecorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Acts on key-up so the click happens once per press, and always returns true so neither the
     * down nor the up event of enter reaches other views. Only the first visible button that draws
     * focus is clicked; if none is focused, nothing happens.
     */
    private boolean clickOk(int action){
        if(action == KeyEvent.ACTION_UP){
            if (mFocusLayout != null){
                int childCount = mFocusLayout.getChildCount();
                for(int i=0; i<childCount; i++ ){
                    View child = mFocusLayout.getChildAt(i);
                    if(child.getVisibility() == View.VISIBLE && child instanceof ShadowTextView){
                        ShadowTextView shadowTextView = (ShadowTextView) child;
                        if(shadowTextView.getDrawFocus()){
                            child.performClick();
                            break;
                        }
                    }
                }

            }
        }
        return true;
    }
    /**
     * Acts on key-down but consumes both actions. Example: visible buttons [A, B, C] with B
     * focused; left gives index 0, so B is cleared and A set. With A focused, left gives -1, which
     * is out of range, so focus stays where it is.
     */
    private boolean moveFocus(boolean isLeft, int action){
        if(action == KeyEvent.ACTION_DOWN){
            if(mFocusLayout != null){
                ShadowTextView shadowTextView;
                int childCount = mFocusLayout.getChildCount();
                ShadowTextView focusView = null;
                List<ShadowTextView> views = new ArrayList<>();
                for(int i=0; i<childCount; i++ ){
                    View child = mFocusLayout.getChildAt(i);
                    if(child.getVisibility() == View.VISIBLE && child instanceof ShadowTextView){
                        shadowTextView = (ShadowTextView) child;
                        views.add(shadowTextView);
                        if(shadowTextView.getDrawFocus()){
                            focusView = shadowTextView;
                        }
                    }
                }
                if(focusView != null && views.size() > 0){
                    int focusIndex = views.indexOf(focusView);
                    if(isLeft){
                        focusIndex--;
                    }else{
                        focusIndex++;
                    }
                    if(focusIndex >= 0 && focusIndex <=views.size()-1){
                        focusView.setFocusStatus(false);
                        ShadowTextView newFocusView = views.get(focusIndex);
                        newFocusView.setFocusStatus(true);
                    }
                }

            }



        }
        return true;
    }
    /**
     * Left, right and enter are always consumed here, so they never reach the message view or the
     * child views.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = KeyEventUtil.normalizeKey(event);
        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
            return moveFocus(true, event.getAction());
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
            return moveFocus(false, event.getAction());
        }else if(keyCode == KeyEvent.KEYCODE_ENTER){
            return clickOk(event.getAction());
        }
        if(mMessageContentView != null && mMessageContentView.dispatchKeyEvent(event)){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
