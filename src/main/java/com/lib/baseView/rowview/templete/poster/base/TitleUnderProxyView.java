/*
 * Wraps a poster item view in a RelativeLayout and adds a single scrolling title strip along its
 * bottom edge. attachPosterView must run first; for a PosterView it also builds the title view,
 * and initPosition and setData then depend on that view. initPosition sizes the poster and the
 * container differently for circular posters. setData shows or hides the title and resizes the
 * container. Focus events from the item pass through itemListener, which drives the marquee
 * through the main-thread handler. The poster's draw callbacks fade the title's alpha with the
 * focus animation.
 */
package com.lib.baseView.rowview.templete.poster.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IProxyItemView;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.data.IRowData;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.focus.FocusItem;
import app.focus.drawer.FocusDrawer;
import ui.layout.util.DimensionUtil;
import app.common2.HighLightUtil;
import app.context2.ResManager;

/**
 * 标题在下边
 */

public class TitleUnderProxyView implements IProxyItemView<ElementInfo>, IConverterPosterView {

    /**
     * Height of the title strip in design units.
     */
    public static final int TITLE_HEIGHT = 46;

    public static final int MSG_START_SCROLL = 0;
    public static final int MSG_GRAVITY_CENTER = 1;

    public IRowItemView<ElementInfo> itemView;
    public IRowItemListener contentListener;

    public float scale;
    public RelativeLayout rootLayout;
    public ScrollingTextView titleText;
    public int viewHeight = 0;
    public RelativeLayout.LayoutParams containerParams;
    /**
     * Set in initPosition from the poster. A circular poster gives up strip space inside the
     * bound; other posters get extra height below it.
     */
    public boolean isCircle = false;

    public TitleUnderProxyView(Context context) {
        rootLayout = new RelativeLayout(context);
        rootLayout.setClipChildren(false);
    }

    public void attachPosterView(IRowItemView<ElementInfo> itemView) {
        this.itemView = itemView;
        if (itemView instanceof PosterView) {
            ((PosterView) itemView).setOnDrawListener(drawListener);
            ((PosterView) itemView).getFocusParams().setOffsetX((float) -DimensionUtil.designToScreen(10));

            // The title view is built here, using the container's context, and only for PosterView
            // items.
            initViews(rootLayout.getContext());
        }
    }


    /**
     * 此处焦点特殊处理
     */
    @Override
    public void initPosition(Rect viewBound) {
        //子view的矩形
        Rect posterBound = new Rect(0, 0, viewBound.width(), viewBound.height());

        if (itemView instanceof PosterView) {
            isCircle = ((PosterView) itemView).isCircle();
            // A circular poster gets a rect shortened by the strip, so the title fits inside the
            // given bound.
            if (isCircle) {
                posterBound = new Rect(0, 0, viewBound.width(), viewBound.height() - TITLE_HEIGHT);
            }

            itemView.initPosition(posterBound);
            ((PosterView) itemView).getFocusParams().setScaleX(1.1f);
            ((PosterView) itemView).getFocusParams().setScaleY(1.1f);
        }

        int width = DimensionUtil.designToScreen(viewBound.width());
        viewHeight = DimensionUtil.designToScreen(viewBound.height());
        int left = DimensionUtil.designToScreen(viewBound.left);
        int top = DimensionUtil.designToScreen(viewBound.top);
        // For non-circular posters, the container extends past the bound by the strip. For
        // example, a 200-unit-high bound gives designToScreen(200) plus designToScreen(46) pixels.
        int height = isCircle ? viewHeight : viewHeight + DimensionUtil.designToScreen(TITLE_HEIGHT);
        containerParams = new RelativeLayout.LayoutParams(width, height);
        containerParams.leftMargin = left;
        containerParams.topMargin = top;
        rootLayout.setLayoutParams(containerParams);

        View view = null;
        if (itemView instanceof IProxyItemView) {
            view = ((IProxyItemView) itemView).getView();
        } else if (itemView instanceof View) {
            view = (View) itemView;
        }

        // Added only when it has no parent, so repeated layout does not attach it twice.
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
        // The item reports to the wrapper listener, which forwards to contentListener after its
        // own focus handling.
        itemView.setContentListener(this.itemListener, position);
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
        // Pending messages are removed before the handler is dropped, so no delayed scroll runs on
        // a released view.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        drawListener = null;
        contentListener = null;
        itemListener = null;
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
        // The item gets the data first, because the title is read back through getData.
        itemView.setData(elementInfo);

        String title = "";
        if (getData() != null && getData().getData() != null && getData().getData().title != null) {
            title = getData().getData().title;
        }

        if (!TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.VISIBLE);
            String highLight = elementInfo.data.highLight;
            titleText.setText(title);
            // Applies highlight styling to the part of the title that matches highLight.
            HighLightUtil.highlightText(titleText, title, highLight, ResManager.getInstance().getColor(R.color.white_40));

            if (handler != null) {
                // Alignment is chosen in a handler message instead of inline, so it runs on a
                // later main-loop turn after the new text is set.
                handler.sendEmptyMessage(MSG_GRAVITY_CENTER);
            }

        } else {
            titleText.setVisibility(View.GONE);
            //标题隐藏时，重新设置高度
            if (containerParams != null) {
                // Shrinks the container by the strip height, down to the poster height set in
                // initPosition.
                containerParams.height = isCircle ? viewHeight - DimensionUtil.designToScreen(TITLE_HEIGHT) : viewHeight;
                rootLayout.setLayoutParams(containerParams);
            }
        }
    }

    public void initViews(Context context) {
        titleText = new ScrollingTextView(context);
        titleText.setVisibility(View.GONE);
        titleText.setGravity(Gravity.CENTER);
        titleText.setIncludeFontPadding(false);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
        titleText.setTextColor(ResManager.getInstance().getColor(R.color.white_40));

        // The strip view is 32 design units high, which is 14 less than TITLE_HEIGHT, and is
        // pinned to the container bottom.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(TITLE_HEIGHT - 14));
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        rootLayout.addView(titleText, rlp);
    }

    public IOnDrawListener drawListener = new IOnDrawListener() {
        @Override
        public void onDrawFadeOutAnimation(int step, int total) {
            // Stores animation progress from 0 to 1. postDrawerAndItem turns it into title alpha.
            scale = (float) step / total;
        }

        @Override
        public void onDrawFadeInAnimation(int step, int total) {
            scale = (float) step / total;
        }

        @Override
        public void onPosterCardLoad(CardInfo data) {
            if (data != null) {
                titleText.setText(data.title);
            }
        }

        @Override
        public void postDrawerAndItem(FocusDrawer drawer, FocusItem item) {
            // Maps progress to an alpha byte from 0x99 to 0xff. For example, scale 0.5 gives 153 +
            // 51 = 204 (0xcc), and the color becomes #ccFFFFFF, which is white at that alpha.
            int nScale = 0x99 + (int) (scale * (0xff - 0x99));
            titleText.setTextColor(Color.parseColor("#" + Integer.toHexString(nScale) + "FFFFFF"));
        }
    };

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_SCROLL: {
                    titleText.start();
                }
                break;
                case MSG_GRAVITY_CENTER: {
                    // Scrollable text is left-aligned so the marquee starts at the edge. Short
                    // text is centred.
                    if (titleText.canScroll()) {
                        titleText.setGravity(Gravity.LEFT);
                    } else {
                        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                }
                break;
                default: {
                }
                break;
            }
        }
    };

    public IRowItemListener itemListener = new IRowItemListener() {

        @Override
        public void onClick(View view) {
            if (contentListener != null) {
                contentListener.onClick(view);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (handler != null) {
                // Cancels any queued marquee start before deciding whether to queue a new one.
                handler.removeMessages(MSG_START_SCROLL);
            }

            if (hasFocus) {
                ViewParent wrapView = rootLayout.getParent();
                // Invalidates the parent so the focus effect drawn outside this container is
                // repainted.
                if (wrapView != null && wrapView instanceof ViewGroup) {
                    ((ViewGroup) wrapView).postInvalidate();
                }

                if (handler != null) {
                    // The marquee starts 500 ms after focus is gained.
                    handler.sendEmptyMessageDelayed(MSG_START_SCROLL, 500);
                }
            } else {
                // Losing focus stops the marquee at once.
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

}
