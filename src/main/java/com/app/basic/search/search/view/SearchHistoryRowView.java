/*
 * Builds a row of search history entries plus a clear button, reading the history from shared
 * preferences. setData takes the first element of the content, rebuilds all children, places each
 * history entry in a grid worked out from the card layouts, then sizes and positions the row from
 * the element's frame. dispatchKeyEvent moves focus from the clear button to an entry on DPAD
 * left. The item listener has to be set through setContentListener before setData, since the clear
 * button and each entry take it when they are created.
 */
package com.app.basic.search.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.basic.search.search.view.item.SearchBtnView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.rowview.templete.poster.TextLeftPosterView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.FrameInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.baseview.RowView;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.core.AppBootstrap;
import poster.image.PosterConverter;
import app.context2.ResManager;
import app.daldadex.factory.RowViewFactory;
import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHistoryRowView extends RowView<RecommendContentInfo, ElementInfo> {

    public static final String TAG = "SearchHistoryRowView";

    public ElementInfo mItemBean;
    public RecommendContentInfo mRecommendContentInfo;
    public IConverter mConverter;

    public SearchBtnView mClearBtnView;

    public IRowItemListener mRealPosterItemListener;

    /**
     * Number of history entries shown; it and the column count below keep their old values when
     * the stored history yields no entries.
     */
    public int mSearchHistoryTotalNum = 0;
    /**
     * Columns per grid row, equal to the number of card layouts.
     */
    public int mSearchHistoryColumnNum = 0;

    public SearchHistoryRowView(Context context) {
        super(context);
        initView();
    }

    public SearchHistoryRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchHistoryRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setClipToPadding(false);
        setFocusable(false);
        setClipChildren(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = KeyEventUtil.normalizeKey(event);
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // The clear button is the first child added, so entry k sits at child index
                    // k+1, and min(total, columns) picks the last entry of the first grid row: 7
                    // entries in 5 columns gives index 5, the fifth entry, and 3 entries gives
                    // index 3, the third. The key is consumed even when no focus move happens.
                    if (mClearBtnView != null && mClearBtnView.hasFocus()) {
                        if (getChildCount() > 1) {
                            View searchHistoryView = getChildAt(Math.min(mSearchHistoryTotalNum, mSearchHistoryColumnNum));
                            if (searchHistoryView != null) {
                                FocusManagerLayout mFocusManager = FocusUtils.findFocusManagerLayout(this);
                                if (mFocusManager != null) {
                                    mFocusManager.setFocusedView(searchHistoryView, View.FOCUS_LEFT);
                                }
                            }
                        }
                        return true;
                    }
                // Other keys, and DPAD left while the clear button lacks focus, go on to the
                // normal dispatch below.
                default:
                    break;
            }
        }

        // Exceptions from the normal dispatch are logged and the event is reported as not handled.
        try {
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "dispatchKeyEvent exception = " + e.toString());
            return false;
        }
    }

    @Override
    public void setContentListener(IRowItemListener listener, int rowPosition) {
        super.setContentListener(listener, rowPosition);
        // Kept so views created later in setData receive the same listener; views that already
        // exist are not updated.
        mRealPosterItemListener = listener;
    }

    @Override
    public void setData(RecommendContentInfo data, RowViewFactory<RecommendContentInfo, ElementInfo> factory) {
        if (data != null && !CollectionUtil.isEmpty(data.elementInfos)) {
            mRecommendContentInfo = data;
            ElementInfo elementInfo = mRecommendContentInfo.elementInfos.get(0);
            setData(elementInfo);
        }
    }

    private void setData(ElementInfo elementInfo) {
        mItemBean = elementInfo;

        // All children are removed and the button reference cleared so that addClearBtn creates a
        // fresh button; the button is added only when card layouts exist.
        removeAllViews();
        mClearBtnView = null;

        if (mItemBean != null && !CollectionUtil.isEmpty(mItemBean.cardLayoutInfoList)) {
            addClearBtn();

            CardLayoutInfo cardLayoutInfo = mItemBean.cardLayoutInfoList.get(0);
            int posterWidth = DimensionUtil.designToScreen(cardLayoutInfo.w);
            int posterHeight = DimensionUtil.designToScreen(cardLayoutInfo.h);
            int posterHorizontalSpace = 0;
            if (mItemBean.cardLayoutInfoList.size() > 1) {
                CardLayoutInfo cardLayoutInfo1 = mItemBean.cardLayoutInfoList.get(1);
                // The gap is taken in design units as the second layout's x minus the first
                // layout's width and then converted; with a single card layout it stays 0.
                posterHorizontalSpace = DimensionUtil.designToScreen(cardLayoutInfo1.x - cardLayoutInfo.w);
            }

            List<ElementInfo> elementInfoList = getHistoryElementInfoList(mItemBean.elementInfoList.get(0), cardLayoutInfo);
            if (!CollectionUtil.isEmpty(elementInfoList)) {
                mSearchHistoryTotalNum = elementInfoList.size();
                mSearchHistoryColumnNum = mItemBean.cardLayoutInfoList.size();
                for (int j = 0; j < elementInfoList.size(); j++) {
                    TextLeftPosterView itemView = new TextLeftPosterView(getContext());
                    itemView.setConverter(getConverter());
                    itemView.setData(elementInfoList.get(j));
                    itemView.setContentListener(mRealPosterItemListener, j);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(posterWidth, posterHeight);
                    int sh = DimensionUtil.designToScreen(18) + posterHeight;
                    // Integer division gives the row and the remainder gives the column, each row
                    // being 18 design units plus the poster height apart; with 4 columns, entry 5
                    // lands in row 1, column 1, so topMargin is one row step and leftMargin is one
                    // poster width plus one gap.
                    lp.topMargin = j / mSearchHistoryColumnNum * sh;
                    lp.leftMargin = j % mSearchHistoryColumnNum * (posterWidth + posterHorizontalSpace);
                    addView(itemView, lp);
                }
            }
        }

        // Runs even when no entries were added, so the frame position is applied in every case.
        initPosition();
    }

    /**
     * The button is 126 by 48 design units, aligned to the right edge, and its negative top margin
     * of 66 places it above the top of the row; it takes the listener held at creation time.
     */
    private void addClearBtn() {
        if (mClearBtnView == null) {
            mClearBtnView = new SearchBtnView(getContext());
            mClearBtnView.setId(R.id.search_history_clear_btn);
            mClearBtnView.setData(ResManager.getInstance().getString(R.string.search_keyboard_clear_btn_text));
            mClearBtnView.setEventListener(mRealPosterItemListener);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(126), DimensionUtil.designToScreen(48));
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.topMargin = DimensionUtil.designToScreen(-66);
            addView(mClearBtnView, lp);
        }
    }

    private void initPosition() {
        if (mItemBean != null && mItemBean.frameInfo != null) {
            FrameInfo frameInfo = mItemBean.frameInfo;
            // Rect takes right and bottom values, so the frame's w and h are added to x and y to
            // make width() equal to w.
            Rect targetRect = new Rect(frameInfo.x, frameInfo.y, frameInfo.x + frameInfo.w, frameInfo.y + frameInfo.h);
            // Width, left and top are converted from design to screen units while the height wraps
            // the content; these params replace any set on this view before.
            int widthScale = DimensionUtil.designToScreen(targetRect.width());
            int offsetX = DimensionUtil.designToScreen(targetRect.left);
            int offsetY = DimensionUtil.designToScreen(targetRect.top);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(widthScale, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = offsetX;
            lp.topMargin = offsetY;
            setLayoutParams(lp);
        }
    }

    public IConverter getConverter() {
        // Falls back to the shared PosterConverter instance when no converter has been set.
        return mConverter == null ? PosterConverter.getInstance() : mConverter;
    }

    public void setConverter(IConverter converter) {
        mConverter = converter;
    }

    /**
     * The element's link value is the preference key, and the stored string holds entries split by
     * ";", each split by "," into a word and a code. For example "a,1;b,2" yields two cards titled
     * a and b with link values 1 and 2 and location indexes 1 and 2. An entry without a comma is
     * skipped but still uses up its index, so location indexes keep the stored order. An empty key
     * or an empty stored string gives an empty list.
     */
    private List<ElementInfo> getHistoryElementInfoList(ElementInfo elementInfo, CardLayoutInfo cardLayoutInfo) {
        List<ElementInfo> historyElementInfoList = new ArrayList<>();
        String linkValue = "";
        if (elementInfo != null && elementInfo.data != null) {
            linkValue = elementInfo.data.linkValue;
        }
        if (TextUtils.isEmpty(linkValue)) {
            return historyElementInfoList;
        }
        String historyString = (String) AppBootstrap.getStorageManager().getSharedPreferenceData(linkValue, "", 2);
        if (!TextUtils.isEmpty(historyString)) {
            List<String> historyList = Arrays.asList(historyString.split(";"));
            if (!CollectionUtil.isEmpty(historyList)) {
                for (int i = 0; i < historyList.size(); i++) {
                    String[] strings = historyList.get(i).split(",");
                    if (elementInfo != null && strings.length > 1) {
                        String historyWord = strings[0];
                        String historyCode = strings[1];
                        CardInfo cardNewInfo = new CardInfo();
                        cardNewInfo.title = historyWord;
                        cardNewInfo.linkType = 105;
                        cardNewInfo.linkValue = historyCode;
                        cardNewInfo.locationIndex = i + 1;
                        // Row position comes from the current element, or "1" when there is none;
                        // element code and request id come from the content, or are empty when it
                        // is missing.
                        cardNewInfo.rowPosition = mItemBean != null ? String.valueOf(mItemBean.getContentRowPosition()) : "1";
                        cardNewInfo.elementCode = mRecommendContentInfo != null ? mRecommendContentInfo.elementCode : "";
                        cardNewInfo.requestId = mRecommendContentInfo != null ? mRecommendContentInfo.requestId : "";
                        ElementInfo elementInfoNew = new ElementInfo(cardLayoutInfo, cardNewInfo, elementInfo.getShapeType(), i);
                        historyElementInfoList.add(elementInfoNew);
                    }
                }
            }

        }

        return historyElementInfoList;
    }

}
