/*
 * Lets a row treat a poster IRowItemView as a single item, while the view it places is a
 * TwoFocusedElementInnerView holding the poster plus its title and button strips. attachPosterView
 * must run first, since most methods dereference itemView. The row then calls initPosition,
 * setData and setContentListener. Most other calls just go to the poster. Poster and button events
 * both pass through focusListener. On focus gain it redraws the parent and updates the play
 * button, then forwards every event to the row's listener.
 */
package com.lib.baseView.rowview.templete.poster.base;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.rowview.templete.poster.TitleAtBottomCenterPosterView;
import com.lib.baseView.widget.PlayButtonView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.external.AppShareManager;
import com.quadarix.daldadex.base.IProxyItemView;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.data.IRowData;
import com.quadarix.daldadex.listener.IRowItemListener;

import ui.layout.util.DimensionUtil;

public class TwoFocusedElementProxyView implements IProxyItemView<ElementInfo>,IConverterPosterView{
    public IRowItemView<ElementInfo> itemView;

    public IRowItemListener contentListener;

    /**上漂高度*/
    public static final int TOP_HEIGHT = 71;
    /**下漂高度*/
    public static final int BOTTOM_HEIGHT = 80;

    public static final int FOCUS_FLAG = 1;

    public TwoFocusedElementInnerView innerView;

    /**
     * Card taken from the poster's data in setData; updatePlayButtonVisibility reads it.
     */
    public CardInfo cardInfo;

    /**
     * Shared by the poster and the reserve button. It becomes null after doRelease.
     */
    public IRowItemListener focusListener = new IRowItemListener() {
        @Override
        public void onClick(View view) {
            if (contentListener != null){
                contentListener.onClick(view);
            }
        }

        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                // The whole parent is redrawn, not just innerView, since the strips lie outside
                // innerView's bounds.
                ViewParent viewParent = innerView.getParent();
                if (viewParent != null && viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).postInvalidate();
                }
                updatePlayButtonVisibility();
            }
            if (contentListener != null){
                contentListener.onFocusChange(view, b);
            }
        }

        @Override
        public boolean onKey(View view, int i, KeyEvent event) {
            if (contentListener != null) {
                return contentListener.onKey(view, i, event);
            }
            return false;
        }
    };

    public TwoFocusedElementProxyView(Context context){
        // Placeholder full-size params, replaced with real ones in initPosition.
        innerView = new TwoFocusedElementInnerView(context);
        innerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        innerView.setClipChildren(false);
    }

    public void attachPosterView(IRowItemView<ElementInfo> v){
        itemView = v;
        // Gives the poster a 1.1x focus scale on both axes.
        if (itemView instanceof TitleAtBottomCenterPosterView){
            ((TitleAtBottomCenterPosterView) itemView).setFocusParams(1.1F, 1.1F);
        }
    }

    @Override
    public void doRelease() {
        // Poster images are recycled before the poster is released. After this, setContentListener
        // would hand null to the poster and the button.
        if (itemView != null){
            itemView.recycleImg();
            itemView.doRelease();
        }

        if (innerView != null){
            innerView.release();
        }
        contentListener = null;
        focusListener = null;
    }

    @Override
    public IConverter getConverter() {
        // Returns null when the poster has no converter support.
        if (itemView instanceof IConverterPosterView){
            return ((IConverterPosterView) itemView).getConverter();
        }
        return null;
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
        return innerView;
    }

    @Override
    public void initPosition(Rect position) {
        // The poster keeps the cell's size but sits at the origin inside innerView, which carries
        // the real offset.
        Rect itemPosition = new Rect(0, 0, position.width(), position.height());
        itemView.initPosition(itemPosition);
        // All values are in design units. For a cell (100,50)-(400,250): w and h come from 300 and
        // 200, leftMargin from 100, and topMargin is designToScreen(50) + designToScreen(71).
        int w = DimensionUtil.designToScreen(position.width());
        int h = DimensionUtil.designToScreen(position.height());
        int l = DimensionUtil.designToScreen(position.left);
        int t = DimensionUtil.designToScreen(position.top);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
        param.leftMargin = l;
        param.topMargin = t + DimensionUtil.designToScreen(TOP_HEIGHT);
        param.height = h;
        innerView.setLayoutParams(param);

        // Finds the poster's on-screen view, whether it is a proxy or a View itself.
        View itemView1 = null;
        if (itemView instanceof IProxyItemView){
            itemView1 = ((IProxyItemView) itemView).getView();
        } else if (itemView instanceof View){
            itemView1 = (View)itemView;
        }
        // Added only when parentless, so repeated initPosition calls never add it twice, and a
        // poster already placed elsewhere is left where it is.
        if (itemView1 != null && itemView1.getParent() == null){
            innerView.addView(itemView1);
        }
    }

    @Override
    public void onScrollState(int scrollState) {
        itemView.onScrollState(scrollState);
    }

    @Override
    public void recycleImg() {
        itemView.recycleImg();
    }

    @Override
    public void setContentListener(IRowItemListener listener, int reusePosition) {
        // The row's listener is kept here. The poster and the button are given focusListener
        // instead, so focus handling happens first.
        contentListener = listener;
        itemView.setContentListener(focusListener, reusePosition);
        innerView.setContentListener(focusListener);
    }

    @Override
    public void setConverter(IConverter cvt) {
        if (itemView instanceof IConverterPosterView){
            ((IConverterPosterView) itemView).setConverter(cvt);
        }
    }

    @Override
    public void setImgRecyleTag(String recycleTag) {
            itemView.setImgRecyleTag(recycleTag);
    }

    @Override
    public ElementInfo getData() {
        return itemView.getData();
    }

    @Override
    public void setData(ElementInfo model) {
        // The poster takes the model first. cardInfo is then read back from whatever the poster
        // stores, and nothing else runs if that data is null.
        itemView.setData(model);
        if (getData() != null && getData().getData() != null){
            cardInfo = getData().getData();

            innerView.setData(model, cardInfo);

            // Sets the bottom title only for that poster type and only with a non-empty card
            // title.
            if (!TextUtils.isEmpty(cardInfo.title) && itemView instanceof TitleAtBottomCenterPosterView) {
                ((TitleAtBottomCenterPosterView) itemView).setTitleData(cardInfo.title);
            }
        }
    }

    /** Shows the play button only when the switch is on and the card asks for it. */
    private void updatePlayButtonVisibility() {
        // Other poster types are left unchanged.
        if (itemView instanceof TitleAtBottomCenterPosterView) {
            RelativeLayout.LayoutParams params = ((TitleAtBottomCenterPosterView) itemView).getPlayButtonParams();
            PlayButtonView playButtonView = ((TitleAtBottomCenterPosterView) itemView).getPlayButtonView();
            if (params == null || playButtonView == null) {
                return;
            }
            // Shows the button only when the player setting posterPlayButtonEnable is 1, cardInfo
            // is set, and the card's playButtonFlag is 1. Every other case hides it.
            if (1 == AppShareManager.getInstance().getPlayerSettings().posterPlayButtonEnable && cardInfo != null) {
                if (cardInfo.playButtonFlag == 1) {
                    playButtonView.setVisibility(View.VISIBLE);
                    playButtonView.bringToFront();
                    // Only an animating button is moved down, to a -30 design-unit bottom margin.
                    if (playButtonView.canPlayAnimation()) {
                        params.bottomMargin = DimensionUtil.designToScreen(-30);
                        playButtonView.setLayoutParams(params);
                    }
                } else {
                    playButtonView.setVisibility(View.GONE);
                }
            } else {
                playButtonView.setVisibility(View.GONE);
            }
        }
    }
}
