/*
 * Hosts a focus-aware list, an error tip and a loading indicator inflated from one layout, and
 * switches which of them is visible. Every constructor runs init, which leaves the list visible
 * and the other two hidden. Callers drive the states through showLoadingView, showErrorTips and
 * showContentView. setViewPlayState puts a play icon on the list row whose tag equals the given
 * url and clears it from the rest.
 */
package com.hm.playsdk.viewModule.list.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.viewModule.list.carousel.view.item.IPlayIcon;
import com.quadarix.app.library.R;

import app.context2.ResManager;

/**
 * Description :直播
 */

public class LiveBaseListView extends FocusRelativeLayout
{

    public FocusRecyclerView mRecyclerView;
    public FocusTextView mErrorTipView;
    public FocusRelativeLayout mProgressView;

    public LiveBaseListView(Context context)
    {
        super(context);
        init();
    }

    public LiveBaseListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public LiveBaseListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // Inflating with attach set to true puts the layout inside this view, so the findViewById
        // calls below can find its children.
        ResManager.getInstance().inflate(R.layout.view_live_base_list, this, true);
        mRecyclerView = (FocusRecyclerView) findViewById(R.id.live_base_recycler_view);
        mRecyclerView.setAlpha(1);
        mRecyclerView.setFocusMemoryEnabled(true);
        // Clipping is turned off so children can draw outside the list's padding and bounds.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setClipChildren(false);
        mErrorTipView = (FocusTextView) findViewById(R.id.live_base_error_tip_txt_view);
        mErrorTipView.setVisibility(INVISIBLE);
        mProgressView = (FocusRelativeLayout) findViewById(R.id.live_base_progress_layout_view);
        mProgressView.setVisibility(INVISIBLE);
    }

    @Override
    public void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
    }

    public void setLastSelectedView(View view)
    {
        mRecyclerView.setLastSelectedView(view);
    }

    public View getLastSelectedView()
    {
        return mRecyclerView.getLastSelectedView();
    }

    public FocusRecyclerView getRecyclerView()
    {
        return mRecyclerView;
    }

    public FocusTextView getErrorTipView()
    {
        return mErrorTipView;
    }

    /**
     * The alpha goes to whichever of the two views is being shown; the loading view is left
     * untouched either way.
     */
    public void showErrorTips(boolean isShow, float alpha)
    {
        if (isShow)
        {
            mErrorTipView.setAlpha(alpha);
            mErrorTipView.setVisibility(VISIBLE);
            mRecyclerView.setVisibility(INVISIBLE);
        }
        else
        {
            mRecyclerView.setAlpha(alpha);
            mErrorTipView.setVisibility(INVISIBLE);
            mRecyclerView.setVisibility(VISIBLE);
        }
    }

    public void setListViewVisible(boolean isVisible)
    {
        if (isVisible)
        {
            mRecyclerView.setVisibility(VISIBLE);
        }
        else
        {
            mRecyclerView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Showing hides both the list and the error tip, but hiding affects only the indicator, so the
     * list stays invisible until showContentView or showErrorTips is called.
     */
    public void showLoadingView(boolean isShow)
    {
        if (isShow)
        {
            mProgressView.setVisibility(VISIBLE);
            mRecyclerView.setVisibility(INVISIBLE);
            mErrorTipView.setVisibility(INVISIBLE);
        }
        else
        {
            mProgressView.setVisibility(INVISIBLE);
        }
    }

    public void showContentView(boolean isShow)
    {
        if (isShow)
        {
            mRecyclerView.setVisibility(VISIBLE);
        }
        else
        {
            mRecyclerView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Looks only at the list, so it returns false while the error tip or the loading view has
     * replaced it.
     */
    public boolean isShow()
    {
        return mRecyclerView.getVisibility() == VISIBLE;
    }

    /**
     * The error tip wins when it is visible; otherwise the list is returned even if it is hidden.
     */
    public View getShowView()
    {
        View view = mRecyclerView;
        if (mErrorTipView.getVisibility() == VISIBLE)
        {
            view = mErrorTipView;
        }
        return view;
    }

    /**
     * Walks only the rows attached to the list right now, so rows bound later are not updated by
     * this call.
     */
    public void setViewPlayState(String url)
    {

        int count = mRecyclerView.getChildCount();
        View childView = null;
        for (int i = 0; i < count; ++i)
        {
            childView = mRecyclerView.getChildAt(i);
            if(childView instanceof IPlayIcon)
            {
                // Rows are matched by a tag equal to the url; a null or empty url matches nothing
                // and hides every icon, the same result as cleanPlayState.
                if(!TextUtils.isEmpty(url) && url.equals(childView.getTag())) 
                {
                    ((IPlayIcon) childView).showPlayIcon();
                } else
                {
                    ((IPlayIcon) childView).hidePlayIcon();
                }
            }
        }
    }

    /**
     * Hides the icon on every attached row that implements IPlayIcon and skips other children.
     */
    public void cleanPlayState()
    {
        int count = mRecyclerView.getChildCount();
        View childView = null;
        for (int i = 0; i < count; ++i)
        {
            childView = mRecyclerView.getChildAt(i);
            if(childView instanceof IPlayIcon)
            {
                ((IPlayIcon) childView).hidePlayIcon();
            }
        }
    }
}
