/*
 * Holds one ElementInfo and tracks which entry of its list is selected. Each ItemFocusListener is
 * built for one entry index and card. When an entry gains focus, the listener computes a combined
 * index and reports it. It also flags the entry in childrenInfos as selected, clears the flag on
 * the entry selected before, and records the new position. On both gain and loss it forwards the
 * event to the proxy and then to the row listener. Many IRowItemView and selection methods here
 * are empty or return null, 0 or true, so callers get no layout, focus view or row data from this
 * class.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.data.IRowData;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.track.VodTrackReporter;

/**
 * Holds the row's element and passes focus changes from its list items to the proxy and the row
 * listener.
 */
public class RecListWidget extends FocusRelativeLayout implements IRowItemView<ElementInfo>, IFocusSelected {

    public static final String VIEW_TAG = "VIEW_LIST_TAG";

    /**
     * Set to true when any entry gains focus; nothing in this class sets it back to false.
     */
    public boolean mIsFocused = false;

    public Rect mShadowPaddingRect;
    public Drawable mShadowDrawable;
    public Rect mShadowRect = new Rect();

    /**
     * Position of the last selected child; a new selection clears this one first.
     */
    public int mLastSelectedPosition = 0;

    public int mWidth, mHeight;
    public Rect mRect;
    /**
     * Stored by setContentListener and called only from ItemFocusListener, after the proxy.
     */
    public IRowItemListener rowItemListener;

    /**
     * Also gates the row listener: with no proxy set, neither one hears focus changes.
     */
    public CusOnFocusChangeListenerProxy mListenerProxy;

    public void setListenerProxy(CusOnFocusChangeListenerProxy listenerProxy) {
        mListenerProxy = listenerProxy;
    }

    public interface CusOnFocusChangeListenerProxy {
        void onFocusChange(View v, boolean hasFocus, int postion, CardInfo cardInfo);
    }

    public RecListWidget(Context context) {
        super(context);
        initView();
    }

    public RecListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

    }

    public int getChildDrawingOrder(int childCount, int i) {
        return 0;
    }

    public void onScrollState(int scrollState) {

    }

    /**
     * No-op; selection state lives only in the isSelected flags of childrenInfos.
     */
    public void setSelected(int position) {

    }

    public View getSelectedView() {
        return null;
    }

    private void setUnselected(int position) {

    }

    /**
     * 检索出拥有焦点的layout
     */
    private FocusManagerLayout peekFocusManagerLayout() {
        // Climbs the parent chain to the nearest FocusManagerLayout ancestor, or returns null at
        // the top of the tree.
        ViewParent parent = getParent();
        while (true) {
            if (parent instanceof FocusManagerLayout) {
                return (FocusManagerLayout) parent;
            } else if (parent == null) {
                return null;
            }
            parent = parent.getParent();
        }
    }

    public void doRelease() {

    }

    public boolean canInside() {
        return true;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initPosition(Rect rect) {

    }

    @Override
    public IRowData getRowData() {
        // Returns null, like getFocusView below, so callers must handle a null result.
        return null;
    }

    @Override
    public View getFocusView() {
        return null;
    }

    @Override
    public void setContentListener(IRowItemListener rowItemListener, int letterIndex) {
        // letterIndex is ignored.
        this.rowItemListener = rowItemListener;
    }

    @Override
    public String getImgRecyleTag() {
        return null;
    }

    @Override
    public void setImgRecyleTag(String recyleTag) {

    }

    @Override
    public void recycleImg() {

    }

    public ElementInfo mElementBean;

    @Override
    public ElementInfo getData() {
        return mElementBean;
    }

    @Override
    public void setData(ElementInfo item) {
        // Stores the reference only; the focus listener later reads item.data without a null
        // check, so the data must be set before an entry gains focus.
        mElementBean = item;
    }

    /**
     * Focus listener for one list entry, bound to its index and card.
     */
    public class ItemFocusListener implements ListItemView.CusOnFocusChangedListener {

        /**
         * Both values are fixed when the listener is built, one listener per entry.
         */
        public int position;
        public CardInfo cardInfo;

        public ItemFocusListener(int position, CardInfo cardInfo) {
            this.position = position;
            this.cardInfo = cardInfo;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On focus loss only the forwarding below runs, so the selection flags are left
            // unchanged.
            if (hasFocus) {
                // Encodes the card and entry into one index, for example locationIndex 3 and
                // position 7 give 307; this only stays unique while position is below 100.
                int locationIndex = cardInfo.locationIndex * 100 + position;
                // Marks the child selected only when the index lies inside childrenInfos.
                if (!CollectionUtil.isEmpty(mElementBean.data.childrenInfos) && position >= 0 && position < mElementBean.data.childrenInfos.size()) {
                    mElementBean.data.childrenInfos.get(position).isSelected = true;
                }
                // Reported on every focus gain, even when the same entry gains focus again.
                VodTrackReporter.reportTextBarFocusChange(cardInfo, locationIndex);
                mIsFocused = true;
                // When the same entry gains focus again, its flag stays true and nothing is
                // cleared.
                if (position != mLastSelectedPosition) {
                    setUnselected(mLastSelectedPosition);
                    if (!CollectionUtil.isEmpty(mElementBean.data.childrenInfos) && mLastSelectedPosition >= 0 && mLastSelectedPosition < mElementBean.data.childrenInfos.size()) {
                        mElementBean.data.childrenInfos.get(mLastSelectedPosition).isSelected = false;
                    }
                }
                setSelected(position);
                // Recorded after setSelected, so the next focus gain clears this entry.
                mLastSelectedPosition = position;
            }

            // The row listener is told only when a proxy is set; without a proxy neither one is
            // called.
            if (mListenerProxy != null) {
                mListenerProxy.onFocusChange(v, hasFocus, position, cardInfo);
                if(rowItemListener != null){
                    rowItemListener.onFocusChange(v,hasFocus);
                }
            }

        }
    }
}
