/*
 * Wraps a row poster item in a RelativeLayout with a rounded title strip at its bottom, and
 * exposes the pair to the row as one proxy item. initPosition gives the poster the cell minus the
 * strip height and places the container. setData and onPosterCardLoad fill the title, and
 * setConverter and setData round the corners. The proxy sets itself as the item's content listener
 * and forwards clicks, focus changes and keys to the outer listener. The fade callbacks store a
 * progress value that postDrawerAndItem uses to blend the title colour and scale the strip;
 * subclasses change the strip's height, layout and colours by overriding initView, initColors and
 * getFocusHeight.
 */
package com.lib.baseView.rowview.templete.poster.base;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusTextView;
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
import poster.image.PosterConverter;
import app.common2.CommonUtil;
import app.context2.ResManager;

/**
 * 短视频组件（带标题和圆角蒙板）
 */
public class ShortVideoProxyView implements IProxyItemView<ElementInfo>, IConverterPosterView, IRowItemListener, IOnDrawListener {
    /**
     * Design-unit height of the title strip. It is also subtracted from the poster's rect and sent
     * to PosterView as its focus padding height.
     */
    public static final int FOCUS_HEIGHT = 108;

    public IRowItemView<ElementInfo> itemView;
    public IRowItemListener contentListener;

    public RelativeLayout.LayoutParams layoutParams;
    public RelativeLayout container;
    public FocusTextView textView;

    public int viewWidth, viewHeight;
    /**
     * Last fade value, currentValue / maxValue, so 0 to 1 for a value within range; a maxValue of
     * 0 gives NaN or Infinity through float division instead of throwing.
     */
    public float fadeProgress;
    /**
     * True after a fade-in callback and false after a fade-out; subclasses use it to read
     * fadeProgress in the right direction.
     */
    public boolean fadingIn;

    public ArgbEvaluator evaluator = new ArgbEvaluator();
    public int normalColor, focusedColor;
    public IConverter converter;

    public ShortVideoProxyView(Context context) {
        // initColors runs before initView because initView reads the colours it sets.
        initColors(context);
        container = new RelativeLayout(context);
        // With clipping off, the title strip may be scaled or shifted beyond the container's
        // bounds and still be drawn.
        container.setClipChildren(false);
        initView(context);
    }

    public void initView(Context context) {
        textView = new FocusTextView(context);
        textView.setPadding(DimensionUtil.designToScreen(26), DimensionUtil.designToScreen(19), DimensionUtil.designToScreen(26), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
        textView.setGravity(Gravity.TOP);
        textView.setTextColor(normalColor);
        textView.setMaxLines(2);
        textView.setIncludeFontPadding(false);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLineSpacing(DimensionUtil.designToScreen(44), 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(getFocusHeight()));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        container.addView(textView, params);
    }

    /**
     * Wires a PosterView to this proxy by making the proxy its draw listener, so fade progress
     * reaches onDrawFadeInAnimation and onDrawFadeOutAnimation, and by reserving the strip height.
     */
    public void attachPosterView(IRowItemView<ElementInfo> view) {
        itemView = view;
        if (itemView instanceof PosterView) {
            ((PosterView) itemView).setOnDrawListener(this);
            ((PosterView) itemView).setFocusPaddingHeight(getFocusHeight());
        }
    }

    public void initColors(Context context) {
        this.normalColor = Color.parseColor("#99FFFFFF");
        this.focusedColor = Color.parseColor("#FFFFFFFF");
    }

    @Override
    public void doRelease() {
        // Releases the wrapped item, then drops the listener and converter so getConverter falls
        // back to the shared PosterConverter.
        if (itemView != null) {
            itemView.recycleImg();
            itemView.doRelease();
        }
        contentListener = null;
        converter = null;
    }

    @Override
    public IConverter getConverter() {
        if (converter != null) {
            return converter;
        }
        return PosterConverter.getInstance();
    }

    @Override
    public View getFocusView() {
        return itemView.getFocusView();
    }

    @Override
    public String getImgRecyleTag() {
        return itemView.getImgRecyleTag();
    }

    @Override
    public IRowData getRowData() {
        return itemView.getRowData();
    }

    @Override
    public IRowItemView<ElementInfo> getRowItemView() {
        return itemView;
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void initPosition(Rect rect) {
        // The poster gets the cell minus the strip, in design units: a 400×300 rect gives a
        // 400×192 poster, which leaves 108 for the title aligned to the bottom.
        Rect itemRect = new Rect(0, 0, rect.width(), rect.height() - getFocusHeight());
        itemView.initPosition(itemRect);

        viewWidth = DimensionUtil.designToScreen(rect.width());
        viewHeight = DimensionUtil.designToScreen(rect.height());
        int left = DimensionUtil.designToScreen(rect.left);
        int top = DimensionUtil.designToScreen(rect.top);

        layoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        container.setLayoutParams(layoutParams);

        // Takes the proxy's view when the item is itself a proxy, or the item as a View. It is
        // inserted at index 0 so it draws under the title, and only when it has no parent, because
        // Android refuses to add a child that already has one.
        View view = null;
        if (itemView instanceof IProxyItemView) {
            view = ((IProxyItemView) itemView).getView();
        } else if (itemView instanceof View) {
            view = (View) itemView;
        }
        if (null != view && view.getParent() == null) {
            container.addView(view, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (null != contentListener) {
            contentListener.onClick(v);
        }
    }

    @Override
    public void onDrawFadeInAnimation(int currentValue, int maxValue) {
        fadeProgress = ((float) currentValue) / maxValue;
        fadingIn = true;
    }

    @Override
    public void onDrawFadeOutAnimation(int currentValue, int maxValue) {
        fadeProgress = ((float) currentValue) / maxValue;
        fadingIn = false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (null != contentListener) {
            contentListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (null != contentListener) {
            return contentListener.onKey(v, keyCode, event);
        }
        return false;
    }

    @Override
    public void onPosterCardLoad(CardInfo cardInfo) {
        setTitle(null == cardInfo ? "" : cardInfo.title);
    }

    @Override
    public void onScrollState(int newState) {
        itemView.onScrollState(newState);
    }

    @Override
    public void postDrawerAndItem(FocusDrawer focusDrawer, FocusItem focusItem) {
        if (null != focusItem) {
            // Colour is blended from normalColor at progress 0 to focusedColor at 1.
            int color = (Integer) evaluator.evaluate(getFadeProgress(), normalColor, focusedColor);
            textView.setTextColor(color);
            // The pivot is centred horizontally on the container and placed vertically relative to
            // the container's centre, and the strip takes its scale from the focusItem values.
            textView.setPivotX(container.getWidth() / 2f);
            textView.setPivotY(textView.getHeight() - container.getHeight() / 2f);
            textView.setScaleX(focusItem.positionY);
            textView.setScaleY(focusItem.scaleValue);
        }
    }

    @Override
    public void recycleImg() {
        itemView.recycleImg();
    }

    @Override
    public void setContentListener(IRowItemListener listener, int position) {
        contentListener = listener;
        itemView.setContentListener(this, position);
    }

    @Override
    public void setConverter(IConverter converter) {
        this.converter = converter;
        // The converter is also passed to an item that accepts one. The poster is given rounding
        // only in the first two entries of its round array, to go with the strip's rounded bottom
        // corners.
        if (itemView instanceof IConverterPosterView) {
            ((IConverterPosterView) itemView).setConverter(converter);
        }
        if (itemView instanceof PosterView) {
            int radius = getRoundRadius();
            ((PosterView) itemView).setUserRoundArray(new int[]{radius, radius, 0, 0});
        }
    }

    @Override
    public void setImgRecyleTag(String tag) {
        itemView.setImgRecyleTag(tag);
    }

    @Override
    public ElementInfo getData() {
        return itemView.getData();
    }

    @Override
    public void setData(ElementInfo data) {
        // The poster's round array is set before its data is applied.
        if (itemView instanceof PosterView) {
            int radius = getRoundRadius();
            ((PosterView) itemView).setUserRoundArray(new int[]{radius, radius, 0, 0});
        }
        itemView.setData(data);
        setTitleFromInfo(data);
        int radius = getRoundRadius();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ResManager.getInstance().getColor(R.color.black_30));
        // GradientDrawable corner pairs run top-left, top-right, bottom-right, bottom-left, so
        // only the strip's bottom corners are rounded and its top meets the poster flush.
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        textView.setBackgroundDrawable(drawable);
    }

    /**
     * Starts from the configured radius, then uses the converter's round for the current data
     * whenever getConverter gives a non-null converter.
     */
    public int getRoundRadius() {
        int radius = CommonUtil.getConfigIntValue();
        if (null != getConverter()) {
            radius = getConverter().getRound(getData());
        }
        return radius;
    }

    /**
     * Subclasses may override this to change the progress used for the colour blend.
     */
    public float getFadeProgress() {
        return fadeProgress;
    }

    public void setTitle(String title) {
        textView.setText(null == title ? "" : title);
    }

    /**
     * Falls back to an empty title when the info, its data or the title is null; subclasses that
     * override setTitle get the same fallback.
     */
    public void setTitleFromInfo(ElementInfo info) {
        String title = "";
        if (null != info && null != info.getData() && info.getData().title != null) {
            title = info.getData().title;
        }
        setTitle(title);
    }

    public int getFocusHeight() {
        return FOCUS_HEIGHT;
    }
}
