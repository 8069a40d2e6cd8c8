/*
 * Focus grid that keeps a rightward key press on its last item inside the grid, and finds the
 * nearest focus manager layout above it in the view tree.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;

public class FocusExtGridView extends FocusGridView
{
    public FocusExtGridView(Context context)
    {
        super(context);
    }

    public FocusExtGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FocusExtGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On DPAD_RIGHT at the last item the key is consumed so focus stays in the grid. Here
        // this applies only once the grid holds at least one full row.
        if (getCount()>=getNumColumns()&&keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
            if((getCount()-1)==getSelectedItemPosition()){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean preOnKeyDown(int keyCode, KeyEvent keyEvent) {
        // Unlike onKeyDown, this check has no row-size condition. DPAD_RIGHT on the last item is
        // consumed even when the grid holds fewer items than columns.
        if ( keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
            if((getCount()-1)==getSelectedItemPosition()){
                return true;
            }
        }
        return super.preOnKeyDown(keyCode, keyEvent);
    }

    @Override
    public FocusManagerLayout peekFocusManagerLayout()
    {
        // Walks up the parents until it reaches the first FocusManagerLayout. If none exists the
        // loop ends with parent null, and null is returned.
        ViewParent parent = getParent();
        while (parent != null)
        {
            if (parent instanceof FocusManagerLayout)
            {
                break;
            }

            parent = parent.getParent();
        }

        if (parent instanceof FocusManagerLayout)
        {
            return (FocusManagerLayout)parent;
        }
        return null;
    }
    /**
     * Delegates to getSelectedViewFocusChild to find the focus child inside the given selected
     * item view.
     */
    public View getFocusView(View selectedView)
    {
        return FocusExtGridView.this.getSelectedViewFocusChild(selectedView);
    }

}
