/*
 * A text-only poster tile whose FocusTextView title changes size, alignment, colour and
 * focusability with the item's link type. init builds focus params with a button-style focus
 * background and adds the title once. initPosition sizes the tile from a design rect with
 * wrap-content height and picks a focus zoom from the rect's area. setData calls initFocus again,
 * which replaces the FocusParams with a fresh 1.05 one, so any scale chosen by an earlier
 * initPosition is lost. Title colours follow four status codes that come from focus changes and
 * setSelectStatus, and setContentListener routes focus and key events to a row listener.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.ElementInfo;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class TextPosterView extends PosterView {

    /**
     * Status codes read by changeTitleViewStatus; any other value matches no case and leaves the
     * colour unchanged.
     */
    public static final int UN_FOCUS = 0;
    public static final int FOCUS = 1;
    public static final int SELECTED = 2;
    public static final int UN_SELECTED = 3;
    public Rect mRect;
    public int mWidth, mHeight;
    public FocusTextView mTitleView;
    public RelativeLayout.LayoutParams mLayoutParams;

    public TextPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TextPosterView(Context context) {
        super(context);
        init();
    }

    @Override
    public void init() {
        setClipChildren(false);
        setFocusable(true);
        // The tile is not clickable; key events reach the row listener through setContentListener.
        setClickable(false);
        setDrawFocusAboveContent(false);
        initFocus();
        addTitleView();
    }

    @Override
    public void initFocus() {
        // Zoom of 1.05 on both axes with the feeds button focus background; setData calls this
        // again, replacing the object each time.
        mFocusParams = new FocusParams(1.05f, 1.05f, 0, 1);
        mFocusParams.setMoveInterpolator(ip_scale);
        mFocusParams.setZoomInterpolator(ip_allback);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.feeds_btn_focused_bg));
        mFocusParams.setDrawable(focusDrawable);
        setFocusParams(mFocusParams);
        setFocusPadding(16, 6, 16, 35);
    }

    public void addTitleView() {
        // The null check keeps the title to one child across calls from init and setData.
        if (mTitleView == null) {
            mTitleView = new FocusTextView(getContext());
            mTitleView.setGravity(Gravity.CENTER);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(40));
            mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            mTitleView.setSingleLine();
            // The MATCH_PARENT height is overwritten on the next line, so the title is always 66
            // design units tall.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.height = DimensionUtil.designToScreen(66);
            addView(mTitleView, params);
        }
    }

    /**
     * 改变标题颜色
     */
    public void changeTitleViewStatus(int status) {
        // An unfocused tile shows white if it is selected and white_60 otherwise. A focused tile
        // always gets the fixed dark colour. SELECTED picks dark or white by focus. UN_SELECTED
        // always uses white_60, even while the tile is focused.
        switch (status) {
            case UN_FOCUS:
                if (isSelected()) {
                    mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white));
                } else {
                    mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                }
                break;
            case FOCUS:
                mTitleView.setTextColor(Color.parseColor("#1e2931"));
                break;
            case SELECTED:
                this.setSelected(true);
                if (this.isFocused()) {
                    mTitleView.setTextColor(Color.parseColor("#1e2931"));
                } else {
                    mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white));
                }
                break;
            case UN_SELECTED:
                this.setSelected(false);
                mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                break;
        }
    }

    @Override
    public void initPosition(Rect rect) {
        mRect = rect;
        mWidth = DimensionUtil.designToScreen(rect.width());
        mHeight = DimensionUtil.designToScreen(rect.height());
        int marginL = DimensionUtil.designToScreen(rect.left);
        int marginT = DimensionUtil.designToScreen(rect.top);
        // The height is WRAP_CONTENT, so rect.height() only reaches mHeight and the area
        // calculation.
        mLayoutParams = new RelativeLayout.LayoutParams(mWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = marginL;
        mLayoutParams.topMargin = marginT;

        // The scale is written to the FocusParams that exists at this moment; a later initFocus
        // replaces that object with a fresh 1.05 one.
        if (mFocusParams != null) {
            // 按区域大小选择放大倍数
            float area = rect.width() * rect.height();
            float scale;
            if (rect.width() >= 1016) {
                scale = 1.05f;
            } else if (area < 52900.0f) {
                scale = 1.18f;
            } else if (area > 240000.0f) {
                scale = 1.1f;
            } else {
                scale = 1.15f;
            }
            mFocusParams.setScaleX(scale);
            mFocusParams.setScaleY(scale);
        }

        setLayoutParams(mLayoutParams);
    }


    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        changeTitleViewStatus(gainFocus ? FOCUS : UN_FOCUS);
    }

    @Override
    public void dealPlayButton(boolean forceDisMiss) {
        super.dealPlayButton(forceDisMiss);
        // After the inherited handling, a visible play button is hidden again, so this tile never
        // shows one.
        if (mPlayButtonView != null && mPlayButtonView.getVisibility() == VISIBLE) {
            mPlayButtonView.setVisibility(GONE);
        }
    }

    @Override
    public boolean isHighLightAble() {
        return false;
    }

    public void setSelectStatus(boolean isSelect) {
        changeTitleViewStatus(isSelect ? SELECTED : UN_SELECTED);
    }

    @Override
    public View getShakeView() {
        return this;
    }

    @Override
    public FocusParams getShakeFocusParams() {
        return getFocusParams();
    }

    @Override
    public void setData(ElementInfo mItemBean) {
        super.setData(mItemBean);
        initFocus();
        // The item is stored on the view under item_data_tag, and the position is stored under
        // item_position_tag in setContentListener.
        setTag(R.id.item_data_tag, mItemBean);
        addTitleView();
        if (null != mItemBean.getData()) {
            mTitleView.setText(mItemBean.getData().title);
            int linkType = mItemBean.getData().linkType;
            // This reuses the title's existing layout params; the changes to them take effect
            // through setLayoutParams at the end of the block.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
            // Link type 101 makes the tile non-focusable, with left-aligned 48-unit white_80 text,
            // vertical centring and a -4 left margin. Every other type gets focusable, centred
            // 40-unit white_60 text centred horizontally.
            if (101 == linkType) {
                setFocusable(false);
                mTitleView.setGravity(Gravity.LEFT | Gravity.START);
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(48));
                mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                layoutParams.leftMargin = DimensionUtil.designToScreen(-4);
            } else {
                setFocusable(true);
                mTitleView.setGravity(Gravity.CENTER);
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(40));
                mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            }
            mTitleView.setLayoutParams(layoutParams);
        }
        // Clears the inherited unfocused drawable.
        mUnFocusDrawable = null;
    }

    @Override
    public void setContentListener(IRowItemListener listener, int showPosition) {
        // The same row listener receives both focus changes and key events for this tile.
        setOnFocusChangeListener(listener);
        setOnKeyListener(listener);
        setTag(R.id.item_position_tag, showPosition);
    }
}
