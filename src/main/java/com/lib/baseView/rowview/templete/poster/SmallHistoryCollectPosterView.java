/*
 * A poster tile whose whole content is one full-size background view, switched between a normal
 * and a focused drawable. setData first installs two bundled bitmaps with rounded corners. If the
 * element has at least two poster images, it then asynchronously requests the childrenViewUrl of
 * the first and second, which replace the normal and focused drawables. doBackgroundViewDrawable
 * chooses between the two by mGainFocus and runs after binding and on every focus change.
 * Callbacks discard results once the view has been rebound to another element, and doRelease drops
 * both drawables.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.common2.BitmapCorners;
import app.home.request.HomeHttpRequest;
import ui.layout.util.BitmapLoader;

import java.util.Collection;

public class SmallHistoryCollectPosterView extends PosterView {
    public FocusImageView mBackgroundView;
    /**
     * Shown while unfocused; starts as the bundled default and may be replaced by the first poster
     * image's callback.
     */
    public Drawable mNormalDrawable;
    /**
     * Shown while focused; starts as the bundled focused bitmap and may be replaced by the second
     * poster image's callback.
     */
    public Drawable mFocusDrawable;

    public SmallHistoryCollectPosterView(Context context) {
        super(context);
    }

    public SmallHistoryCollectPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallHistoryCollectPosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFocus() {
        setFocusable(true);
        setFocusParams(1f, 1f);
    }

    @Override
    public void addContentView(CardInfo card) {
        if (mBackgroundView == null) {
            mBackgroundView = new FocusImageView(getContext());
            mBackgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Sized from mWidth and mHeight as they are when the view is first created; later
            // calls reuse the existing view.
            addView(mBackgroundView, new RelativeLayout.LayoutParams(mWidth, mHeight));
        }
    }

    @Override
    public void doRelease() {
        // Clears the background before nulling the fields, so the view stops referencing the
        // bitmaps too.
        super.doRelease();
        if (mBackgroundView != null) {
            mBackgroundView.setBackgroundDrawable(null);
        }

        mNormalDrawable = null;
        mFocusDrawable = null;
    }

    @Override
    public void setData(ElementInfo elementInfo) {

        super.setData(elementInfo);
        super.mUnFocusDrawable = null;
        // Without a converter or focus parameters, nothing below runs and the background keeps its
        // previous drawables.
        if (getConverter() != null && mFocusParams != null) {
            final int round = getConverter().getRound(elementInfo);
            // A null element or null data falls back to corner type 0.
            int cornerType = elementInfo != null && elementInfo.data != null ? elementInfo.data.roundCornerType : 0;
            final int[] cornerRadii = BitmapCorners.getCornerRadii(cornerType, round);
            // The focused drawable always uses corner type 0 with the same radius, whatever the
            // element's own corner type.
            final int[] focusCornerRadii = BitmapCorners.getCornerRadii(0, round);

            {
                Bitmap bitmap = BitmapLoader.loadBitmap(getContext(), R.drawable.history_collect_small_default);
                mNormalDrawable = new BitmapCorners.CornerBitmapDrawable(bitmap, cornerRadii, 0);
            }
            {
                Bitmap bitmap = BitmapLoader.loadBitmap(getContext(), R.drawable.history_collect_small_focused);
                mFocusDrawable = new BitmapCorners.CornerBitmapDrawable(bitmap, focusCornerRadii, 0);
            }
            // Applies the defaults at once, so the tile shows something while the requests are
            // pending.
            doBackgroundViewDrawable();


            // Needs at least two poster images: index 0 feeds the normal drawable and index 1 the
            // focused one. With only one image, neither request is made.
            if (elementInfo != null && elementInfo.data != null &&
                    CollectionUtil.getSize((Collection<?>) elementInfo.data.posterImgs) > 1) {

                if (!TextUtils.isEmpty(elementInfo.data.posterImgs.get(0).childrenViewUrl)) {
                    HomeHttpRequest.getInstance().requestLinkedPreload(elementInfo.data.posterImgs.get(0).childrenViewUrl, new EventParams.IFeedback() {
                        @Override
                        public <T> void processFeedback(int msgId, String errorText, boolean isSuccess, T object) {
                            // The identity check drops the result if the view was bound to a
                            // different element before the request returned.
                            if (isSuccess && object instanceof Bitmap && getData() == elementInfo) {
                                Bitmap bitmap = (Bitmap) object;
                                mNormalDrawable = new BitmapCorners.CornerBitmapDrawable(bitmap, cornerRadii, 0);
                                // While focused, the new normal drawable is only stored; the next
                                // focus loss shows it through doBackgroundViewDrawable.
                                if (!mGainFocus && mBackgroundView != null) {
                                    mBackgroundView.setBackgroundDrawable(mNormalDrawable);

                                }
                            }
                        }
                    });
                }
                if (!TextUtils.isEmpty(elementInfo.data.posterImgs.get(1).childrenViewUrl)) {
                    HomeHttpRequest.getInstance().requestLinkedPreload(elementInfo.data.posterImgs.get(1).childrenViewUrl, new EventParams.IFeedback() {
                        @Override
                        public <T> void processFeedback(int msgId, String errorText, boolean isSuccess, T object) {
                            if (isSuccess && object instanceof Bitmap && getData() == elementInfo) {
                                Bitmap bitmap = (Bitmap) object;
                                mFocusDrawable = new BitmapCorners.CornerBitmapDrawable(bitmap, focusCornerRadii, 0);
                                // While unfocused, the new focused drawable is only stored until
                                // focus is gained.
                                if (mGainFocus && mBackgroundView != null) {
                                    mBackgroundView.setBackgroundDrawable(mFocusDrawable);
                                }
                            }
                        }
                    });

                }
            }
        }
    }

    private void doBackgroundViewDrawable() {
        if (mBackgroundView != null) {
            mBackgroundView.setBackgroundDrawable(mGainFocus ? mFocusDrawable : mNormalDrawable);
        }
    }

    @Override
    public void onFocusChange(boolean gainFocus) {
        super.onFocusChange(gainFocus);
        doBackgroundViewDrawable();
    }

    @Override
    public Rect getFocusFrameRect() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

}
