/*
 * Builds one cell of the horizontal quit list. setData asks PosterFactory for a poster of the
 * element's view type, swaps it in as the cell's only child, sizes it from the card layout and
 * fills it. An anonymous listener relays the poster's events: the content listener gets clicks,
 * focus changes and keys, and the row listener gets clicks and focus changes tagged with the
 * cell's position and element. Both listener fields are read when an event fires, but the
 * converter is read during setData, so setConverter must come first to affect that poster.
 */
package com.lib.baseView.rowview.templete.poster.cyclelist;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.rowview.templete.poster.base.IConverterPosterView;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IProxyItemView;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.poster.factory.PosterFactory;
import poster.image.PosterConverter;

/**
 * Cell used by the quit list: it holds one poster view created for the element's view type, and
 * forwards its events to both listeners.
 */
public class QuitListItemView extends FocusRelativeLayout {

    /**
     * The child added by the last setData, kept so the next call can remove it before adding a new
     * one.
     */
    public View mContainView;

    public OnRecyclerItemListener<ElementInfo> mListPosterItemListener;
    public IRowItemListener mContentItemKeyListener;
    public IConverter mConverter;

    public void setListener(IRowItemListener listener, OnRecyclerItemListener<ElementInfo> itemListener) {
        this.mContentItemKeyListener = listener;
        this.mListPosterItemListener = itemListener;
    }

    public QuitListItemView(Context context) {
        super(context);
        init();
    }

    public QuitListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuitListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The cell itself takes no focus, so focus lands on the poster inside it; turning off clipping
     * lets the poster's focus effect draw past the cell bounds.
     */
    private void init() {
        setFocusable(false);
        setClipToPadding(false);
        setClipChildren(false);
        setDrawFocusAboveContent(true);
    }

    public void setConverter(IConverter converter) {
        mConverter = converter;
    }

    /**
     * Falls back to the shared PosterConverter when none was set.
     */
    public IConverter getConverter() {
        if (mConverter == null) {
            return PosterConverter.getInstance();
        }

        return mConverter;
    }

    /**
     * Replaces any previously added content view, so a reused cell holds only one poster.
     */
    public void setData(final ElementInfo info, final int position) {
        // A null element leaves the previous poster in place.
        if (info != null) {
            IRowItemView<ElementInfo> contentView = PosterFactory.createViewOfType(this, info.getViewType(), info);
            // Only posters implementing IConverterPosterView receive the converter; others ignore
            // it.
            if (contentView instanceof IConverterPosterView) {
                ((IConverterPosterView) contentView).setConverter(getConverter());
            }
            if (mContainView != null) {
                removeView(mContainView);
            }
            // A proxy supplies a separate view to add; otherwise the cast requires the poster to
            // be a View itself.
            if (contentView instanceof IProxyItemView) {
                mContainView = ((IProxyItemView) contentView).getView();
            } else {
                mContainView = (View) contentView;
            }
            addView(mContainView);
            contentView.setContentListener(new IRowItemListener() {

                @Override
                public void onClick(View v) {
                    if (mContentItemKeyListener != null) {
                        mContentItemKeyListener.onClick(v);
                    }
                    // The position and info captured here are those of this setData call; the row
                    // view uses them for focus edges, arrows and click reporting.
                    if (mListPosterItemListener != null) mListPosterItemListener.onItemClickListener(v, position, info);
                }

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mContentItemKeyListener != null) {
                        mContentItemKeyListener.onFocusChange(v, hasFocus);
                    }
                    // This call lets the row view track the focused cell and move its arrows and
                    // clip rect.
                    if (mListPosterItemListener != null) mListPosterItemListener.onItemFocusChangeListener(v, position, hasFocus, info);
                }

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the content listener can consume keys; the row listener gets no key
                    // events.
                    if (mContentItemKeyListener != null) {
                        return mContentItemKeyListener.onKey(v, keyCode, event);
                    }
                    return false;
                }
            }, position);
            // Bounds start at 0,0 because the poster fills the cell; only card width and height
            // matter.
            CardLayoutInfo cardLayoutInfo = info.mCardLayoutInfo;
            // Card size alone sets the poster bounds; this assumes mCardLayoutInfo is present.
            contentView.initPosition(new Rect(0, 0, cardLayoutInfo.w, cardLayoutInfo.h));
            contentView.setData(info);
            // The tag value is the resource id itself, boxed as an Integer.
            contentView.getFocusView().setTag(Integer.valueOf(R.id.multi_tag_poster_item_tag));
        }
    }
}
