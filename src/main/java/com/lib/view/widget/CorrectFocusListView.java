/*
 * Focus list subclass that, when a child gains focus, calls updateFocus with that child's position
 * before the base handling. It only does so if a FocusManagerLayout ancestor exists and the
 * selected row is past the header rows. It also stores the last selected view in its own field for
 * the base class's getter and setter.
 */
package com.lib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;

/**
 * 修复焦点错乱问题
 */
public class CorrectFocusListView extends FocusListView {

    /**
     * Holds whatever setLastSelectedView received, including null, until resetLastSelectView
     * clears it.
     */
    public View mLastSelectedView;
    
    public CorrectFocusListView(Context context) {
        super(context);
    }

    public CorrectFocusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CorrectFocusListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	public void onChildFocused(boolean on, int position) {
		if (on){
			FocusManagerLayout layout = peekFocusManagerLayout();
			int pos = getSelectedItemPosition();
			// Example: with 2 headers and selected position 1, updateFocus is skipped. With
			// selected position 2, it runs.
			if (layout != null && pos >= getHeaderViewsCount()){
				this.updateFocus(position);
			}
		}
		// The base handling always runs, for focus loss too, and comes after any updateFocus call.
		super.onChildFocused(on, position);
	}
	
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
	
	@Override
	public FocusManagerLayout peekFocusManagerLayout() {
    	// Same upward search as the grid: the nearest FocusManagerLayout ancestor, or null if
    	// there is none.
    	ViewParent vp = getParent();
        while (!(vp instanceof FocusManagerLayout) && vp != null){
        	vp = vp.getParent();
        }
        if (vp != null && vp instanceof FocusManagerLayout){
            return (FocusManagerLayout) vp;
        }else{
            return null;
        }
	}
	
	@Override
	public void setLastSelectedView(View v) {
		mLastSelectedView = v;
	}
	
	@Override
	public View getLastSelectedView() {
		return mLastSelectedView;
	}
	
	public void resetLastSelectView() {
		mLastSelectedView = null;
	}

}
