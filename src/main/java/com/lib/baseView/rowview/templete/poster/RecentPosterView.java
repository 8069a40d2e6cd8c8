/*
 * Renders a recently-watched tile made of a full-size background, a vertically centred container
 * with two single-line text rows, and a top-right marker image. setData builds rounded colour
 * drawables for the focused and normal states. When the item has at least two poster images, it
 * asks for their bitmaps and replaces those drawables when the results arrive. It then writes the
 * title and a watch-progress hint from the item's history. Focus changes swap the text colours,
 * start or stop the first row's scrolling, and swap the background through
 * doBackgroundViewDrawable.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.base.loading.view.drawable.RoundCornerDrawable;
import app.common2.BitmapCorners;
import app.context2.ResManager;
import app.home.request.HomeHttpRequest;

public class RecentPosterView extends PosterView {
    public final static String TAG = "RecentPosterView";
    public NetFocusImageView mLogoView;
    public FocusLinearLayout mContainer;
    public FocusTextView mHistory0;
    public FocusTextView mHistory1;
    public FocusImageView mBackgroundView;
    public Drawable mFocusDrawable;
    public Drawable mNormalDrawable;

    public RecentPosterView(Context context) {
        super(context);
    }

    public RecentPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecentPosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFocus() {
        setFocusable(true);
        setFocusParams(1f, 1f);
        // Draws the focus frame beneath the content rather than over the background and text.
        setDrawFocusAboveContent(false);
    }

    @Override
    public void addContentView(CardInfo data) {
        addBackgroundView();
        addHistoryView();
    }

    private void addBackgroundView() {
        if (mBackgroundView == null) {
            mBackgroundView = new FocusImageView(getContext());
            mBackgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(mBackgroundView, new RelativeLayout.LayoutParams(mWidth, mHeight));
        }
    }

    /**
     * Builds everything once under the null guard; the logo is added before the container and so
     * sits below it in z-order.
     */
    public void addHistoryView() {
        if (mContainer == null) {
            addLogoView();
            mContainer = new FocusLinearLayout(getContext());
            mContainer.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            addView(mContainer, layoutParams);

            // The first row is the scrolling title at 32 with a shadow; the second is a dimmer
            // 26-size hint placed 6 below it.
            mHistory0 = buildInTextView(true, ResManager.getInstance().getColor(R.color.white), 32, true, 0);
            mHistory0.setPadding(DimensionUtil.designToScreen(30), 0, DimensionUtil.designToScreen(65), 0);
            mHistory1 = buildInTextView(false, ResManager.getInstance().getColor(R.color.white_40), 26, false, 6);
            mHistory1.setPadding(DimensionUtil.designToScreen(30), 0, DimensionUtil.designToScreen(30), 0);
        }
    }

    /**
     * Adds the row to mContainer as it is built, so mContainer must exist first and the call order
     * sets the row order.
     */
    private FocusTextView buildInTextView(boolean isScroll, int textColor, int textSize,
                                          boolean open, int top) {
        FocusTextView textView;
        if (isScroll) {
            textView = new ScrollingTextView(getContext());
        } else {
            textView = new FocusTextView(getContext());
        }
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setIncludeFontPadding(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(textSize));
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLines(1);
        textView.setSingleLine();
        // Only rows built with open set get the soft translucent shadow.
        if(open) {
            textView.setShadowLayer(DimensionUtil.designToScreen(2), 0, DimensionUtil.designToScreen(2), Color.parseColor("#4CFFFFFF"));
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimensionUtil.designToScreen(top);
        mContainer.addView(textView, lp);
        return textView;
    }

    public void addLogoView() {
        if (mLogoView == null) {
            mLogoView = new NetFocusImageView(getContext());
            mLogoView.setScaleType(ImageView.ScaleType.FIT_XY);
            mLogoView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_history_tag_new));
            // Stays hidden until setData sees a new episode for a non-movie entry.
            mLogoView.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(35), DimensionUtil.designToScreen(32));
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            lp.rightMargin = DimensionUtil.designToScreen(20);
            lp.topMargin = DimensionUtil.designToScreen(20);
            addView(mLogoView, lp);
        }
    }

    @Override
    public void doRelease() {
        super.doRelease();
        if(mBackgroundView != null){
            mBackgroundView.setBackgroundDrawable(null);
        }
        mFocusDrawable = null;
        mNormalDrawable = null;
    }

    @Override
    public Rect getFocusFrameRect() {
        // Frames the whole view from its origin to its current size, with no inset.
        return new Rect( 0, 0,getWidth(), getHeight());
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focused rows switch to black and 60% black to read on the white focus background;
        // unfocused rows go back to white and 40% white.
        if(gainFocus) {
            mHistory0.setTextColor(ResManager.getInstance().getColor(R.color.black));
            // The instanceof check guards the scroll calls, which exist only on ScrollingTextView;
            // addHistoryView builds the first row with scrolling on.
            if(mHistory0 instanceof  ScrollingTextView) {
                ((ScrollingTextView)mHistory0).start(500);
            }
            mHistory1.setTextColor(ResManager.getInstance().getColor(R.color.black_60));

        }else {
            mHistory0.setTextColor(ResManager.getInstance().getColor(R.color.white));
            if(mHistory0 instanceof  ScrollingTextView) {
                ((ScrollingTextView)mHistory0).finish();
            }

            mHistory1.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
        }
        doBackgroundViewDrawable();
    }

    private void doBackgroundViewDrawable() {
        if(mBackgroundView != null) {
            // Picks the drawable from the inherited focus flag; either one may already have been
            // replaced by a loaded bitmap.
            mBackgroundView.setBackgroundDrawable(mGainFocus ? mFocusDrawable : mNormalDrawable);
        }
    }

    @Override
    public void setData(ElementInfo data) {
        super.setData(data);
        // Clears the inherited unfocused drawable before the new state drawables are built.
        mUnFocusDrawable = null;
        if ((getConverter() != null) && (mFocusParams != null)) {
            int round = getConverter().getRound(data);
            int roundCornerType = 0;
            if((data != null) && (data.data != null)) {
                roundCornerType = data.data.roundCornerType;
            }
            // The normal state uses the item's own corner type, while the focused state always
            // uses type 0 with the same radius.
            final int[] normalRoundType = BitmapCorners.getCornerRadii(roundCornerType, round);
            final int[] focusRoundType = BitmapCorners.getCornerRadii(0, round);
            // Captured so late callbacks can tell whether the view has since been rebound to
            // another item.
            final ElementInfo boundData = data;
            // Each of the four corner values is written twice to fill eight entries, one pair per
            // corner.
            float[] normalRound = new float[]{
                normalRoundType[0],normalRoundType[0],
                    normalRoundType[1], normalRoundType[1],
                    normalRoundType[2], normalRoundType[2],
                    normalRoundType[3], normalRoundType[3],};
            float[] focusRound = new float[]{
                    focusRoundType[0], focusRoundType[0],
                    focusRoundType[1], focusRoundType[1],
                    focusRoundType[2], focusRoundType[2],
                    focusRoundType[3], focusRoundType[3]
                    };
            mFocusDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white),focusRound);
            mNormalDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.recent_watch_default_color),normalRound);

            doBackgroundViewDrawable();
            // Needs at least two poster images: index 0 supplies the normal background and index 1
            // the focused one.
            if ((data != null) && (data.data != null) && (CollectionUtil.getSize(data.data.posterImgs) > 1)) {
                if(!TextUtils.isEmpty(data.data.posterImgs.get(0).childrenViewUrl)) {
                    HomeHttpRequest.getInstance().requestLinkedPreload(data.data.posterImgs.get(0).childrenViewUrl, new EventParams.IFeedback() {
                        @Override
                        public <T> void processFeedback(int what, String message, boolean success, T result) {
                            // Drops the bitmap unless the load succeeded, the result is a Bitmap,
                            // and the view still shows the same item.
                            if ((success) && (result instanceof Bitmap) && (getData() == boundData)) {
                                Bitmap bitmap = (Bitmap) result;
                                mNormalDrawable = new BitmapCorners.CornerBitmapDrawable(bitmap, normalRoundType, 0);
                                // Updates the stored drawable either way, but shows it only when
                                // the tile is unfocused, so the focused background stays in place.
                                if(!mGainFocus && mBackgroundView != null) {
                                    mBackgroundView.setBackgroundDrawable(mNormalDrawable);
                                }
                            }
                        }
                    });

                }
                if (!TextUtils.isEmpty(data.data.posterImgs.get(1).childrenViewUrl)) {
                    HomeHttpRequest.getInstance().requestLinkedPreload(data.data.posterImgs.get(1).childrenViewUrl, new EventParams.IFeedback() {
                        @Override
                        public <T> void processFeedback(int what, String message, boolean success, T result) {
                            if ((success) && (result instanceof Bitmap) && (getData() == boundData)) {
                                Bitmap bitmap = (Bitmap) result;
                                mFocusDrawable = new BitmapCorners.CornerBitmapDrawable(bitmap, focusRoundType, 0);
                                // Shows the focused bitmap only when the tile currently has focus;
                                // otherwise it is kept for the next focus gain.
                                if(mGainFocus && mBackgroundView != null) {
                                    mBackgroundView.setBackgroundDrawable(mFocusDrawable);
                                }
                            }
                        }
                    });
                }
            }
        }
        CardInfo.InfoHiStory history = getData().getData().infoHiStory;
        if (history != null) {
            mHistory0.setText(history.title);
            if ("movie".equals(history.type)) {
                // Progress is rounded to a whole percent and never shown below 1. For example, 30
                // of 120 gives 25, while a duration of 0 or a value that rounds to 0 shows 1%.
                int percent = 1;
                if (history.duration > 0) {
                    percent = Math.round(history.viewDuration * 100.0F / history.duration);
                }
                percent = percent > 0 ? percent : 1;
                String hint = String.format("观看到 %s ", percent + "%");
                mHistory1.setText(hint);
            } else {
                // Non-movie entries show the episode number, with one suffix for "tv", "comic" and
                // "kids" and another for every other type.
                String hint = String.format("观看到第 %s " +
                        ("tv".equals(history.type) ||
                                "comic".equals(history.type) || "kids".equals(history.type)
                                ? "集" : "期"), history.viewEpisode);
                mHistory1.setText(hint);
                // The marker image appears only for non-movie entries flagged with a new episode,
                // and is hidden otherwise.
                if (history.hasNewEpisode) {
                    mLogoView.setVisibility(View.VISIBLE);
                } else {
                    mLogoView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
