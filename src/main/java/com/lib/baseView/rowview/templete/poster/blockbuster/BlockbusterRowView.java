/*
 * Shows a row with a horizontal poster list and a detail content view above it, which shows the
 * card of the focused poster. setData binds the first element of the row to the list, then
 * initPosition sizes and places the row, the list and the content view from that element's frame
 * and first card layout, converting design units with DimensionUtil. Focus events from list items
 * come in through mRowItemListener and are debounced on a main-looper Handler for 300 ms. After
 * that, doItemData forwards the event to the outer listener and updates or hides the content view.
 * dispatchKeyEvent records the last key code, and doItemData reads it when focus is lost.
 */
package com.lib.baseView.rowview.templete.poster.blockbuster;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.basic.detail.utils.IExposure;
import com.app.home.blockbusters.BlockbustersContentView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.rowview.resume.ResumeData;
import com.lib.baseView.rowview.templete.poster.base.AbstractListRowView;
import com.lib.baseView.rowview.templete.poster.cyclelist.ListPosterRecyclerView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.FrameInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.analytics.RecExposureUtil;
import app.daldadex.factory.RowViewFactory;
import app.ui.poster.adapter.LayoutTypes;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

/**
 * 大首页重磅推荐
 */
public class BlockbusterRowView extends AbstractListRowView implements IExposure {
    public static final String TAG = "BlockbusterRowView";

    /**
     * Default top offset for the row: 120 design units converted to screen pixels. initPosition
     * subtracts it from the frame's y.
     */
    public static final int TOP_LENGTH = DimensionUtil.designToScreen(120);

    /**
     * When mPageTag equals this value, the content view stays visible after focus leaves with
     * DPAD_DOWN.
     */
    public static final int PAGE_TAG_HOME = 1;

    /**
     * The only message id the handler acts on; it debounces focus changes.
     */
    public static final int MSG_POSTER_SCROLL = 1;

    /**防止initView重复初始化*/
    public boolean mIsInited;

    public ListPosterRecyclerView mListPosterRecyclerView;
    /**
     * Starts GONE and is made VISIBLE by updateInfo.
     */
    public BlockbustersContentView mContentView;

    /**
     * The element currently bound to the list. setData compares its elementCode to detect new
     * content.
     */
    public ElementInfo mItemBean;
    /**
     * Set by the first setData only; later bindings do not replace it until release clears it.
     */
    public ElementInfo mParentElementInfo;

    /**当前焦点View*/
    public View mCurFocusView;
    /**
     * Focus state from the latest focus callback, read by doItemData after the delay.
     */
    public boolean mIsFocus = false;

    /**
     * Gate for setData. When true, the next element is bound; it is cleared after binding and set
     * again when the element code changes.
     */
    public boolean mIsFirstLoad = true;

    /**
     * Subtracted from the frame's y in initPosition, so a change made through setTopMargin applies
     * only at the next binding.
     */
    public int mTopMargin = TOP_LENGTH;

    /**
     * Bound to the main looper, so doItemData runs on the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg == null) return;
            if(msg.what == MSG_POSTER_SCROLL){
                // Drops any duplicate pending message before handling this one.
                mHandler.removeMessages(MSG_POSTER_SCROLL);
                doItemData();
            }
        }
    };

    /**
     * Defaults to 0, so unless setPageTag(PAGE_TAG_HOME) is called, losing focus with DPAD_DOWN
     * hides the content view.
     */
    public int mPageTag;
    /**
     * Last normalized key code of any action, up events included.
     */
    public int mPreKeyCode;

    /**焦点变化延迟处理:通知监听并更新内容视图*/
    private void doItemData() {
        // The outer listener receives only the debounced focus state, not every raw event.
        if(mRealPosterItemListener != null){
            mRealPosterItemListener.onFocusChange(mCurFocusView,mIsFocus);
        }
        if(mIsFocus){
            IRowItemView itemView = null;
            // The focused view may be the item itself or a direct child of it. Any other nesting
            // leaves itemView null, and the content view is left unchanged.
            if (mCurFocusView instanceof IRowItemView) {
                itemView = (IRowItemView)mCurFocusView;
            } else if (mCurFocusView.getParent() != null && mCurFocusView.getParent() instanceof IRowItemView) {
                itemView = (IRowItemView)mCurFocusView.getParent();
            }
            if (itemView != null && itemView.getData() instanceof ElementInfo) {
                ElementInfo itemData = (ElementInfo)itemView.getData();
                updateInfo(itemData.data);//更新下拉视图
            }
        } else {
            // When focus is lost, the content view is hidden only if the last key was DPAD_DOWN
            // and the page is not the home page.
            if (KeyEvent.KEYCODE_DPAD_DOWN == mPreKeyCode && PAGE_TAG_HOME != mPageTag) {
                if(mContentView != null){
                    mContentView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Each constructor calls initView. The mIsInited guard turns any repeated call into a no-op.
     */
    public BlockbusterRowView(Context context) {
        super(context);
        initView(context);
    }

    public BlockbusterRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BlockbusterRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Recorded for every event, before the left-key check below.
        mPreKeyCode = KeyEventUtil.normalizeKey(event);
        // Pressing LEFT on the first item of the focused list is not passed to the children. It
        // returns true on a rec page so focus stays put, and false otherwise.
        if(KeyEvent.KEYCODE_DPAD_LEFT == KeyEventUtil.normalizeKey(event) && event.getAction() == KeyEvent.ACTION_DOWN &&
                mListPosterRecyclerView != null && mListPosterRecyclerView.hasFocus()
                && mListPosterRecyclerView.getListPosterItemFocusIndex() == 0){
            return mIsRecPage ? true : false;
        }
        // An exception from child dispatch is logged, and the event is reported as unhandled.
        try{
            return super.dispatchKeyEvent(event);
        } catch (Exception e){
            ServiceManager.getLogService().publish(TAG,"dispatchKeyEvent exception = " + e.toString());
        }
        return false;
    }

    @Override
    public void initView(Context context) {
        if(mIsInited){
            return;
        }
        super.initView(context);
        mIsInited = true;
        mListPosterRecyclerView = new ListPosterRecyclerView(context);
        mListPosterRecyclerView.setPageData(mContentMaxWidth,mContentMinWidth,mIsRecPage);
        // The fixed id lets the content view align its bottom to the list.
        mListPosterRecyclerView.setId(R.id.blockbuster_poster_recycle_view);
        mListPosterRecyclerView.setViewType(1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Example: max width 400 and min width 300 give a leftMargin of -50.
        params.leftMargin = -(mContentMaxWidth - mContentMinWidth) / 2;//列表整体左移(最大宽-最小宽)的一半
        addView(mListPosterRecyclerView, params);

        mContentView = new BlockbustersContentView(getContext());
        // The content view is 1098 design units wide, bottom-aligned with the list and 46 units
        // above its bottom edge. initPosition later recomputes the bottom margin.
        RelativeLayout.LayoutParams codeContentViewParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(1098), LayoutParams.WRAP_CONTENT);
        codeContentViewParams.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.blockbuster_poster_recycle_view);
        codeContentViewParams.bottomMargin = DimensionUtil.designToScreen(46);
        addView(mContentView,codeContentViewParams);
        mContentView.setVisibility(GONE);
    }

    @Override
    public void setData(RecommendContentInfo rowData, RowViewFactory<RecommendContentInfo, ElementInfo> converter) {
        super.setData(rowData, converter);
        // New row data may change the page widths, so they are applied to the list again.
        if(mListPosterRecyclerView != null) mListPosterRecyclerView.setPageData(mContentMaxWidth,mContentMinWidth,mIsRecPage);
        // Only the first element of the row is used. A null or empty row leaves the current
        // binding as it is.
        if(rowData != null && !CollectionUtil.isEmpty(rowData.elementInfos)) {
            setData(rowData.elementInfos.get(0));
        }
    }

    private void setData(ElementInfo elementInfo){
        // A different element code re-arms binding. The same code, or a missing code on either
        // side, leaves mIsFirstLoad unchanged, so identical data is not bound again.
        if(mItemBean != null && mItemBean.data != null && elementInfo != null &&
                elementInfo.data != null && !TextUtils.equals(mItemBean.data.elementCode,elementInfo.data.elementCode)){
            mIsFirstLoad = true;
        }
        if(!mIsFirstLoad){
            return;
        }
        ServiceManager.getLogService().publish(TAG, "setData!!!!");
        mIsFirstLoad = false;
        mItemBean = elementInfo;
        if(mParentElementInfo == null){
            mParentElementInfo = elementInfo;
        }
        // This listener routes item focus through the debounce before it reaches the outer
        // listener.
        mListPosterRecyclerView.setContentListener(mRowItemListener);
        mListPosterRecyclerView.setConverter(getConverter());
        mListPosterRecyclerView.setParentElementInfo(mItemBean);
        // A null focus layout with index 0 and offset 0 binds from the start. resetData passes a
        // real layout and position instead.
        mListPosterRecyclerView.setData(mItemBean,null,0,0);
        initPosition();
    }

    private void initPosition(){
        int posterX ;
        int posterY;
        if(mItemBean == null || mItemBean.frameInfo == null) return;
        FrameInfo frameInfo =  mItemBean.frameInfo;
        // The Rect's right and bottom are x + w and y + h, so width() is w and height() is h.
        Rect posterRect = new Rect(frameInfo.x, frameInfo.y, frameInfo.x + frameInfo.w, frameInfo.y + frameInfo.h);
        // Converted to screen pixels, then raised to at least mContentMaxWidth.
        int posterWidth = DimensionUtil.designToScreen(posterRect.width());
        /**!!!注意:整个海报列表向左平移("(contentmaxwidth-contentminwidth)/2"),从而达到左对齐*/
        if(posterWidth < mContentMaxWidth){//海报宽度小于contentMaxWidth
            // Example: a poster 300 px wide with mContentMaxWidth 400 becomes 400 px.
            posterWidth = mContentMaxWidth;
        }
        int posterHeight = DimensionUtil.designToScreen(posterRect.height());
        posterX = DimensionUtil.designToScreen(posterRect.left);
        posterY = DimensionUtil.designToScreen(posterRect.top);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(posterWidth,posterHeight);
        params.leftMargin = posterX;
        // Example: a frame at y 500 design units is placed at the converted 500 minus mTopMargin
        // (120 converted by default).
        params.topMargin = posterY - mTopMargin;
        setLayoutParams(params);

        CardLayoutInfo cardLayoutInfo = null;
        // Only the first card layout is used. Without one, the list keeps its previous height and
        // top margin, and the content view's margin is just the 46-unit base.
        if(!CollectionUtil.isEmpty(mItemBean.cardLayoutInfoList)){
            cardLayoutInfo = mItemBean.cardLayoutInfoList.get(0);
        }
        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) mListPosterRecyclerView.getLayoutParams();
        // The same half-difference shift as in initView; the list is also widened to
        // mContentMaxWidth.
        int paddingLeft = -(mContentMaxWidth - mContentMinWidth) / 2;
        listParams.leftMargin = paddingLeft;
        listParams.width = mContentMaxWidth;
        if(cardLayoutInfo != null){
            listParams.height = DimensionUtil.designToScreen(cardLayoutInfo.h);
            listParams.topMargin = DimensionUtil.designToScreen(cardLayoutInfo.y);
        }
        mListPosterRecyclerView.setLayoutParams(listParams);

        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
        // The bottom margin is 46 units plus the card height. Because the list's height equals the
        // card height, the content view sits 46 units above the top of the list. Example: h 300
        // gives 46 + 300, each converted separately.
        int bottomMargin = DimensionUtil.designToScreen(46);
        if(cardLayoutInfo != null){
            bottomMargin += DimensionUtil.designToScreen(cardLayoutInfo.h);
        }
        contentParams.bottomMargin = bottomMargin;
        mContentView.setLayoutParams(contentParams);
    }

    public IRowItemListener mRowItemListener = new IRowItemListener(){

        @Override
        public void onClick(View view) {
            if(mRealPosterItemListener != null) mRealPosterItemListener.onClick(view);
        }

        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            if(mRealPosterItemListener != null) return mRealPosterItemListener.onKey(view,i,keyEvent);
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // After release, mHandler is null and focus events are ignored.
            if(mHandler != null) {
                mCurFocusView = v;
                mIsFocus = hasFocus;
                mHandler.removeMessages(MSG_POSTER_SCROLL);
                // Each event restarts the 300 ms timer. Moving quickly across three posters
                // triggers a single doItemData, for the last one.
                mHandler.sendEmptyMessageDelayed(MSG_POSTER_SCROLL,300);
            }
        }

    };

    @Override
    public View getFocusView() {
        if(mListPosterRecyclerView != null) return mListPosterRecyclerView.getFocusView();
        return null;
    }

    @Override
    public View getFirstView() {
        if(mListPosterRecyclerView != null) {
            // findViewByPosition returns null if item 0 is not laid out. That null is passed
            // straight to LayoutTypes.getFocusView.
            View view = mListPosterRecyclerView.getLayoutManager().findViewByPosition(0);//此处获取第一个
            return LayoutTypes.getFocusView(view);
        }
        return null;
    }

    @Override
    public int getListPosterItemFocusIndex() {
        if(mListPosterRecyclerView != null) return mListPosterRecyclerView.getListPosterItemFocusIndex();
        return 0;
    }

    @Override
    public int getListPosterOffset() {
        if(mListPosterRecyclerView != null) return mListPosterRecyclerView.getLeftOffset();
        return 0;
    }

    /**
     * Binds the list again with a focus layout and a saved index and offset.
     */
    public void resetData(FocusManagerLayout focusManagerLayout,int index,int offset) {
        if(mListPosterRecyclerView != null) {
            mListPosterRecyclerView.setData(mItemBean,focusManagerLayout,index,offset);
        }
    }

    @Override
    public void resetToFirstFocus() {
        if(mListPosterRecyclerView != null) {
            int firstVisibleItemPosition = mListPosterRecyclerView.getFirstCompletelyVisibleItemPosition();
            if(firstVisibleItemPosition != 0){
                int distNum = Math.abs(firstVisibleItemPosition);
                // Example: first visible item 3 gives 0, so the list jumps. Item 8 gives an 80 ms
                // smooth scroll. The duration is capped at 20000.
                int distance = distNum <=5?0:distNum*10;
                int duration = Math.min(20000,distance);

                if(duration == 0){
                    mListPosterRecyclerView.scrollToPositionWithOffset(0,0);
                } else {
                    mListPosterRecyclerView.smoothScrollToPositionWithOffset(0,0,duration);
                }
                // Focus is moved 50 ms after the scroll time, so item 0's view exists once the
                // scroll has finished.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mListPosterRecyclerView == null) return;
                        View view = LayoutTypes.getFocusView(mListPosterRecyclerView.getLayoutManager().findViewByPosition(0));
                        if(view != null) peekFocusManagerLayout().setFocusedView(view, View.FOCUS_DOWN);
                    }
                }, duration + 50);
            } else {
                View view = LayoutTypes.getFocusView(mListPosterRecyclerView.getLayoutManager().findViewByPosition(0));
                // Skips setting focus if item 0 already holds it.
                if(view != null && view != peekFocusManagerLayout().getFocusedView()) {
                    peekFocusManagerLayout().setFocusedView(view,View.FOCUS_DOWN);
                }
            }
        }
    }

    /**
     * Takes effect at the next initPosition, which runs when setData binds an element.
     */
    public void setTopMargin(int topMargin){
        mTopMargin = topMargin;
    }

    @Override
    public void setContentListener(IRowItemListener onKeyListener, int horizontalGalleryTag) {
        super.setContentListener(onKeyListener, horizontalGalleryTag);
        // Kept separately as the target that mRowItemListener forwards to after the debounce.
        mRealPosterItemListener = onKeyListener;
    }

    @Override
    public void onExposed(boolean isExposed) {
        if (null!=mListPosterRecyclerView){
            // Exposure state is reset before the new exposure is reported.
            RecExposureUtil.resetExposure(mListPosterRecyclerView);
            mListPosterRecyclerView.onExposed(isExposed);
        }
    }

    @Override
    public void release() {
        super.release();
        if(mListPosterRecyclerView != null){
            mListPosterRecyclerView.release();
            mListPosterRecyclerView = null;
        }
        if(mHandler != null){
            // Pending focus messages are dropped, so no delayed doItemData runs after teardown.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mRowItemListener = null;
        mCurFocusView = null;
        if(mContentView != null){
            mContentView.release();
            removeView(mContentView);
            mContentView = null;
        }
        mItemBean = null;
        mParentElementInfo = null;
    }

    @Override
    public void doFocusView(FocusManagerLayout focusManagerLayout, ResumeData resumeData) {
        if(mListPosterRecyclerView != null && resumeData != null){
            // Restores list scroll and focus from the saved child index and inner offset.
            mListPosterRecyclerView.scrollAndFocus(focusManagerLayout,resumeData.focusListChildIndex,resumeData.focusListChildInnerOffset);
        }
    }

    public View getNeedFocusView() {
        // Prefers the last view seen in a focus callback; otherwise falls back to the focus view
        // of the first list item.
        if(mCurFocusView != null){
            return mCurFocusView;
        } else if(mListPosterRecyclerView != null){
            View view = LayoutTypes.getFocusView(mListPosterRecyclerView.getLayoutManager().findViewByPosition(0));//获取第一个
            return view;
        }
        return null;
    }

    public void setPageTag(int pageTag){
        mPageTag = pageTag;
    }

    public void updateInfo(CardInfo cardInfo){
        if(cardInfo == null) return;
        if(mContentView == null){
            return;
        }
        // Made visible on every update and filled with the focused poster's card.
        mContentView.setVisibility(VISIBLE);
        mContentView.setData(cardInfo);
    }
}
