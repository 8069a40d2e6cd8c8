/*
 * Wraps a poster item view in a RelativeLayout and adds a bottom bar with a scrolling title and a
 * one-line subtitle under the poster. The caller calls attachPosterView, then initPosition, then
 * setData. initPosition sizes the poster and the container. setData fills the bar and grows or
 * shrinks the container depending on whether a title exists. Most IRowItemView calls are forwarded
 * to the wrapped item. Click, key and focus events from that item pass through itemListener_
 * first, which starts or stops the title marquee on the main-thread handler. With a PosterView,
 * its draw callbacks scale the whole container while focus animates.
 */
package com.lib.baseView.rowview.templete.poster.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.widget.PlayButtonView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.external.AppShareManager;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IProxyItemView;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.data.IRowData;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.focus.FocusItem;
import app.focus.drawer.FocusDrawer;
import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

/**
 * 标题和副标题，带两个文本
 */
public class TitleAndSubTitleProxyView implements IProxyItemView<ElementInfo>, IConverterPosterView {

    /**
     * Height of the bottom text bar in design units. It is subtracted raw from design-unit bounds
     * and converted with designToScreen when applied to screen pixels.
     */
    public static final int BOTTOM_HEIGHT = 89;

    public static final int MSG_START_SCROLL = 0;               //开始滚动
    public static final int MSG_RESERVED = 1;                   //待定
    public static final int MSG_SET_GRAVITY = 2;                //设置对齐方式

    public IRowItemView<ElementInfo> itemView;
    public IRowItemListener contentListener;

    public float scale;
    public RelativeLayout rootLayout;
    public int viewHeight;
    public RelativeLayout.LayoutParams containerParams;

    public FocusRelativeLayout bottomBar;
    public ScrollingTextView titleText;
    public FocusTextView subTitleText;
    public CardInfo cardInfo;

    /**
     * Runs on the main looper, so title scrolling and gravity changes happen on the UI thread even
     * when messages are sent elsewhere. doRelease clears and nulls it, which is why every sender
     * checks for null.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_SCROLL:
                    titleText.start();
                    break;
                case MSG_RESERVED:
                    break;
                case MSG_SET_GRAVITY:
                    // Left alignment is used when the text is long enough to scroll, so the
                    // marquee starts from the left edge. Shorter text is centred.
                    if (titleText.canScroll()) {
                        titleText.setGravity(Gravity.LEFT);
                    } else {
                        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public TitleAndSubTitleProxyView(Context context) {
        rootLayout = new RelativeLayout(context);
        // Children may draw outside the container, so a poster scaled up on focus is not clipped.
        rootLayout.setClipChildren(false);

        initViews(context);
    }

    /**
     * Keeps the item that all forwarding methods use, so this must run before initPosition,
     * setData or any other forwarding call. Only a PosterView gets the draw listener and focus
     * parameters; other item types are wrapped without the focus-scale callbacks.
     */
    public void attachPosterView(IRowItemView<ElementInfo> itemView) {
        this.itemView = itemView;
        if (itemView instanceof PosterView) {
            ((PosterView) this.itemView).setOnDrawListener(drawListener);
            ((PosterView) this.itemView).setFocusParams(1f, 1f);
        }
    }

    public void initViews(Context context) {
        //底部文本容器
        bottomBar = new FocusRelativeLayout(context);
        // Hidden until setData finds a non-empty title.
        bottomBar.setVisibility(View.GONE);
        bottomBar.setClipChildren(false);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(BOTTOM_HEIGHT));
        // A rule value of -1 (RelativeLayout.TRUE) pins the bar to the container bottom, below the
        // poster area reserved in initPosition.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        rootLayout.addView(bottomBar, rlp);

        //标题
        titleText = new ScrollingTextView(context);
        titleText.setGravity(Gravity.LEFT);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(32));
        titleText.setTextColor(ResManager.getInstance().getColor(R.color.white));

        RelativeLayout.LayoutParams rps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title sits near the bar top and the subtitle is pinned to the bar bottom, so the two
        // stack without an explicit relative rule.
        rps.topMargin = DimensionUtil.designToScreen(15);
        rps.leftMargin = DimensionUtil.designToScreen(6);
        rps.rightMargin = DimensionUtil.designToScreen(6);

        bottomBar.addView(titleText, rps);

        //副标题
        subTitleText = new FocusTextView(context);
        subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(26));
        subTitleText.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        subTitleText.setSingleLine(true);
        subTitleText.setEllipsize(TextUtils.TruncateAt.END);
        subTitleText.setIncludeFontPadding(false);

        rps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rps.leftMargin = DimensionUtil.designToScreen(6);
        rps.rightMargin = DimensionUtil.designToScreen(6);
        rps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

        bottomBar.addView(subTitleText, rps);
    }

    @Override
    public void initPosition(Rect viewBound) {
        //子view的矩形
        Rect posterBound = new Rect(0, 0, viewBound.width(), viewBound.height() - BOTTOM_HEIGHT);
        itemView.initPosition(posterBound);

        // The bound is in design units, so each edge is converted to screen pixels before the
        // container layout params are built. viewHeight keeps the full height, bar included, for
        // setData to restore.
        int width = DimensionUtil.designToScreen(viewBound.width());
        viewHeight = DimensionUtil.designToScreen(viewBound.height());
        int left = DimensionUtil.designToScreen(viewBound.left);
        int top = DimensionUtil.designToScreen(viewBound.top);
        containerParams = new RelativeLayout.LayoutParams(width, viewHeight);
        containerParams.leftMargin = left;
        containerParams.topMargin = top;
        rootLayout.setLayoutParams(containerParams);

        View view = null;
        // A nested proxy contributes its own root view. A plain View item is added directly.
        if (itemView instanceof IProxyItemView) {
            view = ((IProxyItemView) itemView).getView();
        } else if (itemView instanceof View) {
            view = (View) itemView;
        }

        // Added only when it has no parent, so a second initPosition call does not add it twice or
        // throw for a view already attached.
        if (view != null && view.getParent() == null) {
            rootLayout.addView(view);
        }
    }

    @Override
    public void onScrollState(int state) {
        itemView.onScrollState(state);
    }

    @Override
    public void setContentListener(IRowItemListener itemListener, int position) {
        this.contentListener = itemListener;
        // The poster receives the wrapper listener rather than the caller's. Focus handling here
        // then runs before the event reaches contentListener.
        itemView.setContentListener(itemListener_, position);
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public View getFocusView() {
        return itemView.getFocusView();
    }

    @Override
    public void doRelease() {
        if (itemView != null) {
            itemView.recycleImg();
            itemView.doRelease();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        contentListener = null;
        itemListener_ = null;
        drawListener = null;
    }

    @Override
    public String getImgRecyleTag() {
        return itemView.getImgRecyleTag();
    }

    @Override
    public void recycleImg() {
        itemView.recycleImg();
    }

    @Override
    public void setImgRecyleTag(String tag) {
        itemView.setImgRecyleTag(tag);
    }

    @Override
    public IRowData getRowData() {
        return itemView.getRowData();
    }

    @Override
    public void setConverter(IConverter converter) {
        if (itemView instanceof IConverterPosterView) {
            ((IConverterPosterView) itemView).setConverter(converter);
        }
    }

    @Override
    public IConverter getConverter() {
        IConverter converter = null;
        if (itemView instanceof IConverterPosterView) {
            converter = ((IConverterPosterView) itemView).getConverter();
        }
        return converter;
    }

    @Override
    public IRowItemView<ElementInfo> getRowItemView() {
        return itemView;
    }

    @Override
    public ElementInfo getData() {
        return itemView.getData();
    }

    @Override
    public void setData(ElementInfo elementInfo) {
        itemView.setData(elementInfo);
        // Runs after the item has the new element, because the card is read back through getData
        // from the item.
        if (getData() != null && getData().getData() != null) {
            cardInfo = getData().getData();
            if (!TextUtils.isEmpty(cardInfo.title)) {
                bottomBar.setVisibility(View.VISIBLE);
                titleText.setText(cardInfo.title);
                bindSubTitle(cardInfo);
                // containerParams is null until initPosition runs, so a setData before layout
                // updates the text but not the height.
                if (rootLayout != null && containerParams != null) {
                    containerParams.height = viewHeight;
                    rootLayout.setLayoutParams(containerParams);
                }
            } else {
                bottomBar.setVisibility(View.GONE);
                if (rootLayout != null && containerParams != null) {
                    // Without a title, the container shrinks by the bar height so that only the
                    // poster area remains.
                    containerParams.height = viewHeight - DimensionUtil.designToScreen(BOTTOM_HEIGHT);
                    rootLayout.setLayoutParams(containerParams);
                }
            }

        }
    }

    /**
     * For "movie", recommandInfo is read as a play position. Null, empty or non-numeric input is
     * treated as 0. A value of 0 leaves the subtitle empty.
     */
    private void bindSubTitle(CardInfo info) {
        String text = "";
        subTitleText.setText(text);
        if ("movie".equals(info.contentType)) {
            int playLocation = 0;
            try {
                playLocation = Integer.parseInt(info.recommandInfo);
            } catch (NumberFormatException e) {
                playLocation = 0;
            }
            if (playLocation != 0) {
                // The number is formatted as a millisecond time with only minutes and seconds
                // shown. For example, 125000 displays 02:05 in a whole-hour time zone; whole hours
                // are dropped.
                String time = DateFormat.format("mm:ss", playLocation).toString();
                text = String.format(ResManager.getInstance().getString(R.string.text_account_short_watch_set), time);
                subTitleText.setText(text);
            }

        } else if (!TextUtils.isEmpty(info.recommandInfo)) {
            // For other content types, recommandInfo is shown as an episode number. The unit word
            // is "集" (episode) for tv, comic and kids, and "期" (issue) for everything else.
            String stage = "tv".equals(info.contentType) ||
                    "comic".equals(info.contentType) ||
                    "kids".equals(info.contentType) ? "集" : "期";
            text = String.format("观看到第 %s " + stage, info.recommandInfo);
            subTitleText.setText(text);
        }
    }

    /*处理播放按钮*/
    private void updatePlayButton() {
        if (itemView instanceof PosterView) {
            RelativeLayout.LayoutParams playButtonParams = ((PosterView) itemView).getPlayButtonParams();
            PlayButtonView playButtonView = ((PosterView) itemView).getPlayButtonView();
            if (playButtonParams != null && playButtonView != null) {
                // Shown only when the global player setting and this card's playButtonFlag are
                // both 1. cardInfo is set by setData, so before any data the button is hidden.
                if (1 == AppShareManager.getInstance().getPlayerSettings().posterPlayButtonEnable && cardInfo != null && cardInfo.playButtonFlag == 1) {
                    playButtonView.setVisibility(View.VISIBLE);
                    // Raised above siblings so the poster image does not cover it.
                    playButtonView.bringToFront();
                    if (playButtonView.canPlayAnimation()) {
                        // The negative bottom margin shifts the button below the poster's bottom
                        // edge while its animation can play.
                        playButtonParams.bottomMargin = DimensionUtil.designToScreen(-30);
                        playButtonView.setLayoutParams(playButtonParams);
                    }
                } else {
                    playButtonView.setVisibility(View.GONE);
                }
            }
        }
    }

    public IOnDrawListener drawListener = new IOnDrawListener() {
        @Override
        public void onDrawFadeOutAnimation(int step, int total) {
            // step/total runs from 0 to 1, and the container scale runs from 1.0 to 1.1. For
            // example, step 5 of total 10 gives 0.5 and a scale of 1.05. Fade-in and fade-out use
            // the same mapping.
            scale = (float) step / total;
            float nScale = 1f + scale / 10.0f;
            rootLayout.setScaleX(nScale);
            rootLayout.setScaleY(nScale);
        }

        @Override
        public void onDrawFadeInAnimation(int step, int total) {
            scale = (float) step / total;
            float nScale = 1f + scale / 10.0f;
            rootLayout.setScaleX(nScale);
            rootLayout.setScaleY(nScale);
        }

        @Override
        public void onPosterCardLoad(CardInfo data) {
            if (data != null) {
                titleText.setText(data.title);
                // Refreshes the title and subtitle when the poster reports a loaded card. Unlike
                // setData, it does not change bar visibility or container height.
                bindSubTitleFrom(TitleAndSubTitleProxyView.this, data);
            }
        }

        @Override
        public void postDrawerAndItem(FocusDrawer drawer, FocusItem item) {
            // do nothing
        }
    };

    public IRowItemListener itemListener_ = new IRowItemListener() {
        @Override
        public void onClick(View view) {
            if (contentListener != null) {
                contentListener.onClick(view);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Drops any pending marquee start, so fast focus changes never leave an old start
            // queued.
            if (handler != null) {
                handler.removeMessages(MSG_START_SCROLL);
            }

            if (hasFocus) {
                // The parent is invalidated so that the scaled focus drawing outside this
                // container gets repainted.
                ViewParent wrapView = rootLayout.getParent();
                if (wrapView != null && wrapView instanceof ViewGroup) {
                    ((ViewGroup) wrapView).postInvalidate();
                }

                if (handler != null) {
                    // Scrolling begins 500 ms after focus arrives, not at once.
                    handler.sendEmptyMessageDelayed(MSG_START_SCROLL, 500);
                }

                updatePlayButton();
            } else {
                // Losing focus stops the marquee immediately.
                titleText.finish();
            }

            if (contentListener != null) {
                contentListener.onFocusChange(v, hasFocus);
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (contentListener != null) {
                return contentListener.onKey(v, keyCode, event);
            }
            return false;
        }
    };

    /**
     * Static access point for bindSubTitle, used by the draw listener through the outer instance.
     */
    public static void bindSubTitleFrom(TitleAndSubTitleProxyView titleAndSubTitleProxyView, CardInfo info) {
        titleAndSubTitleProxyView.bindSubTitle(info);
    }

}
