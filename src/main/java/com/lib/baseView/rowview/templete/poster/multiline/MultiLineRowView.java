/*
 * Shows a row made of a horizontal strip of tag names with a poster list under it, where the
 * focused tag decides which posters are shown. setData(RecommendContentInfo) hands the first group
 * element to the private setData, which drops all child views and resets state. It then picks the
 * start tag, either the remembered multiTagIndex or the first tag whose linkType is 100, rebuilds
 * both lists and loads that tag's posters from PreferenceStore under a page-specific key. Focusing
 * a tag later stores its linkValue and, after a 300 ms main-looper message, swaps in the posters
 * for that tag. An empty cache schedules up to ten reloads 500 ms apart.
 */
package com.lib.baseView.rowview.templete.poster.multiline;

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
import com.app.basic.vod.view.VodRectFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.baseView.rowview.resume.ResumeData;
import com.lib.baseView.rowview.templete.poster.TextPosterView;
import com.lib.baseView.rowview.templete.poster.base.AbstractListRowView;
import com.lib.baseView.rowview.templete.poster.cyclelist.ListPosterRecyclerView;
import com.lib.control.PageRecord;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.FrameInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.listener.IRowItemListener;

import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;
import ui.layout.util.KeyEventUtil;
import app.ui.poster.adapter.LayoutTypes;
import app.row.poster.PosterRowAdapter;
import app.analytics.RecExposureUtil;
import app.control.PageManager;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.daldadex.factory.RowViewFactory;

import java.util.ArrayList;
import java.util.List;

public class MultiLineRowView extends AbstractListRowView implements IExposure {
    public static final String TAG = "MultiLineRowView";

    /**
     * Created lazily by addListPosterView and set to null by setData and release, so any use must
     * check for null.
     */
    public ListPosterRecyclerView mListPosterRecyclerView;
    /**
     * Group element bound to this row: its elementInfoList holds the tags, its frameInfo gives the
     * tag strip's design size, and data.multiTagIndex carries the remembered tag across binds.
     */
    public ElementInfo mItemBean;
    /**
     * elementCode of the tag chosen in setData; it becomes part of the PreferenceStore key built
     * by getMultiTagLayoutMemoryKey.
     */
    public String mElementCode;
    public FocusRecyclerView mMultiTagNameRecyclerView;
    public static final int MULTI_TAG_NAME_POSTER_SPACE = 32; // 标签和海报的间距
    public static final int MULTI_ELEMENT_TITLE_SHOW_SPACE = 45;//标题内容组标签和海报的间距
    public RecommendContentInfo mRowData;
    /**
     * linkValue of the tag whose posters are shown now. changePosterList skips any code equal to
     * it, so it is set to "" wherever the same code must be loaded again.
     */
    public String mCurrShowMultiTagCode;
    /**
     * linkValue waiting to be loaded by MSG_TAG_NAME_SCROLL or MSG_REFRESH_POSTER; it is written
     * when a tag gains focus and when a retry is scheduled.
     */
    public String mFocusMultiTagCode;
    /**
     * Index of the selected tag, or -1 for none. When it is -1, readers fall back to index 0.
     */
    public int mMultiTagCodePosition = -1;// 默认不记忆焦点
    /**
     * Index of the first tag whose linkType is 100. It is used by getFirstView, by
     * resetToFirstFocus and by the decoration's top offset, and stays -1 when no tag has linkType
     * 100.
     */
    public int mMultiTagCodeStartFocusIndex = -1;// 默认不记忆焦点
    /**
     * Focus view of the tag focused most recently. DPAD_UP from the poster list and
     * getNeedFocusView return focus here, and the tag it belongs to keeps its selected look while
     * the posters have focus.
     */
    public View mLastMultiTagNameFocusView;
    /**
     * Clipping wrapper around the poster list, used only when mIsRecPage is false.
     */
    public VodRectFrameLayout mRecFrameLayout;
    /**
     * Extra bottom padding, in design units, added to the tag items; initView sets it from the
     * current page class and leaves it at 0 for any other page.
     */
    public int mTitlePreviewBottomLength = 0;
    /**
     * Static, so every instance and TagNameItemDecoration share one value, and each initView or
     * setData overwrites it with that view's max-minus-min content width.
     */
    public static int mMaxMinSpace;
    /**
     * One decoration per view; setData fills in its spacing and start index before the tag list is
     * built.
     */
    public TagNameItemDecoration mMultiTagNameItemDecoration = new TagNameItemDecoration();
    /**
     * Screen-pixel size of the row. A value of 0 means the row is not yet positioned: initPosition
     * returns early once either value is positive, and setData zeroes both values before calling
     * it.
     */
    public int mWidth;
    public int mHeight;
    /**
     * Decremented once for each empty-cache retry scheduled in changePosterList.
     */
    public int mAutoRefreshPosterNum = 10;// 海报数据为空时自动重试的剩余次数
    /**
     * Message ids for the handler below: focus-loss reset, delayed tag switch and empty-cache
     * retry.
     */
    public static final int MSG_FOCUS_STATUS = 1;
    public static final int MSG_TAG_NAME_SCROLL = 2;
    public static final int MSG_REFRESH_POSTER = 3;

    /**
     * Set to false by setData; in the shown code it is read only by setData's log line.
     */
    public boolean mIsFirst = true;

    /**
     * Last item in either list that gained focus; getFocusView returns it.
     */
    public View mFocusView;
    /**
     * True while an item in the row has focus. It is cleared 300 ms after a focus loss unless
     * another gain cancels the message first, which keeps bringToFront from running on every move
     * inside the row.
     */
    public boolean mIsFocus = false;

    /**
     * Runs on the main looper because its handlers touch views; release removes all messages and
     * sets this field to null, so later null checks turn pending work into no-ops.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_FOCUS_STATUS:
                    /**
                     * 行失去焦点后重置焦点状态
                     */
                    if (mHandler != null) {
                        // Drops any other queued copies so a single reset runs.
                        mHandler.removeMessages(MSG_FOCUS_STATUS);
                    }
                    mIsFocus = false;
                    break;

                case MSG_TAG_NAME_SCROLL:
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_TAG_NAME_SCROLL);
                        // The last argument is false, so an empty cache for the focused tag does
                        // not start retries.
                        changePosterList(mFocusMultiTagCode, null, 0, 0, false);
                    }
                    break;
                case MSG_REFRESH_POSTER: {
                    // Cleared so the equality check in changePosterList cannot skip reloading the
                    // same code.
                    mCurrShowMultiTagCode = "";
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_REFRESH_POSTER);
                        // The last argument is true, so a cache that is still empty schedules the
                        // next retry while the budget lasts.
                        changePosterList(mFocusMultiTagCode, null, 0, 0, true);
                    }
                    break;
                }
            }
        }
    };

    public MultiLineRowView(Context context) {
        super(context);
        initView(context);
    }

    public MultiLineRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MultiLineRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Picks mTitlePreviewBottomLength from the last segment of the current page class, for example
     * -32 for VodActivity or RecHomeActivity. It also sets the shared mMaxMinSpace from this
     * view's content widths.
     */
    @Override
    public void initView(Context context) {
        super.initView(context);

        PageRecord pageRecord = PageManager.getInstance().getCurrentRecord();
        if (pageRecord != null && pageRecord.pageClass != null) {
            String className = CommonUtil.getLastSegment(pageRecord.pageClass.toString());
            if (TextUtils.equals(className, "VodActivity")
                    || TextUtils.equals(className, "RecHomeActivity")) {
                mTitlePreviewBottomLength = -32;
            } else if (TextUtils.equals(className, "LauncherActivity")) {
                mTitlePreviewBottomLength = 77;
            } else if (TextUtils.equals(className, "HomeActivity")) {
                mTitlePreviewBottomLength = -123;
            }
        }
        mMaxMinSpace = mContentMaxWidth - mContentMinWidth;
    }

    /**
     * 初始化多标签下的海报列表
     */
    private void addListPosterView() {
        if (mListPosterRecyclerView == null) {
            mListPosterRecyclerView = new ListPosterRecyclerView(getContext());
            mListPosterRecyclerView.setPageData(mContentMaxWidth, mContentMinWidth, mIsRecPage);
            mListPosterRecyclerView.setParentElementInfo(mItemBean);//属于哪个行
            mListPosterRecyclerView.setId(R.id.multi_tag_poster_list);
            mListPosterRecyclerView.setNextFocusUpId(R.id.multi_tag_name_list);
            mListPosterRecyclerView.setContentListener(mRowItemListener);
            mListPosterRecyclerView.setConverter(getConverter());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Outside rec pages the list sits inside a wrapper that is mContentMinWidth wide. The
            // wrapper's negative clip rect and disabled child clipping let posters draw past its
            // left, top and bottom edges.
            if (!mIsRecPage) {
                if (mRecFrameLayout == null) {
                    mRecFrameLayout = new VodRectFrameLayout(getContext());
                    mRecFrameLayout.setFocusable(false);
                    mRecFrameLayout.setId(R.id.multi_tag_poster_recycle_rec_view);
                    mRecFrameLayout.setClipPaddingRect(new Rect(DimensionUtil.designToScreen(-90),
                            DimensionUtil.designToScreen(-48), 0, DimensionUtil.designToScreen(-200)));
                    mRecFrameLayout.setClipChildren(false);
                    mRecFrameLayout.setClipToPadding(false);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mContentMinWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    addView(mRecFrameLayout, params);
                }
                mRecFrameLayout.addView(mListPosterRecyclerView, layoutParams);
            } else {
                // Rec pages add the list directly and shift it left by half the width difference;
                // for example, max 1920 and min 1600 give a left margin of -160 px.
                layoutParams.leftMargin = -(mContentMaxWidth - mContentMinWidth) / 2;
                addView(mListPosterRecyclerView, layoutParams);
            }
            if (null != mMultiTagNameRecyclerView) {
                mMultiTagNameRecyclerView.setNextFocusDownId(R.id.multi_tag_poster_list);
            }
        }
    }

    /**
     * Handles DPAD_UP from the poster list and DPAD_LEFT on the first item of either list before
     * default dispatch. Any exception from default dispatch is logged and reported as unhandled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent dp) {
        // Moves focus to the last tag, or to the tag at mMultiTagCodePosition (0 when -1). The
        // event is consumed even when no tag view is found, so focus never leaves the row upward
        // from the poster list.
        if (mListPosterRecyclerView != null && mListPosterRecyclerView.hasFocus()
                && KeyEvent.KEYCODE_DPAD_UP == KeyEventUtil.normalizeKey(dp) && dp.getAction() == KeyEvent.ACTION_DOWN) {
            FocusManagerLayout focusManagerLayout = FocusUtils.findFocusManagerLayout(this);

            if (null != focusManagerLayout && null != mMultiTagNameRecyclerView) {
                if (null != mLastMultiTagNameFocusView) {
                    focusManagerLayout.setFocusedView(mLastMultiTagNameFocusView, View.FOCUS_UP);
                } else {
                    int focusIndex = 0;
                    if (-1 != mMultiTagCodePosition) {
                        focusIndex = mMultiTagCodePosition;
                    }
                    View itemView = mMultiTagNameRecyclerView.getLayoutManager().findViewByPosition(focusIndex);
                    View focusView = LayoutTypes.getFocusView(itemView);
                    if (null != focusView) {
                        focusManagerLayout.setFocusedView(focusView, View.FOCUS_UP);
                    }
                }
            }
            return true;
        }

        // At index 0 of either list the result is mIsRecPage: rec pages consume the key, and other
        // pages return false without passing the key to children.
        if (KeyEvent.KEYCODE_DPAD_LEFT == KeyEventUtil.normalizeKey(dp) && dp.getAction() == KeyEvent.ACTION_DOWN) {
            if (null != mMultiTagNameRecyclerView && mMultiTagNameRecyclerView.hasFocus()) {
                if (0 == mMultiTagCodePosition) {
                    return mIsRecPage;
                }
            }
            if (null != mListPosterRecyclerView && mListPosterRecyclerView.hasFocus()) {
                if (0 == mListPosterRecyclerView.getListPosterItemFocusIndex()) {
                    return mIsRecPage;
                }
            }
        }
        // Exceptions from the default dispatch are caught so a failing child cannot stop key
        // handling; the error is logged and false is returned.
        try {
            return super.dispatchKeyEvent(dp);
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "dispatchKeyEvent exception = " + e.toString());
            return false;
        }
    }

    /**
     * 展示子项海报
     *
     * @param multiTagCode
     * @param focusManagerLayout
     * @param focusPosition      内部index
     * @param focusPadding       内部偏移
     * @param isNullResetCode    是否重置当前海报集Code
     */
    private void changePosterList(String multiTagCode, FocusManagerLayout focusManagerLayout, int focusPosition, int focusPadding, boolean isNullResetCode) {
        if (!TextUtils.isEmpty(multiTagCode) && !TextUtils.equals(multiTagCode, mCurrShowMultiTagCode)) {
            if (mHandler != null) {
                // A real load supersedes any retry still queued for an earlier code.
                mHandler.removeMessages(MSG_REFRESH_POSTER);
            }
            mCurrShowMultiTagCode = multiTagCode;
            addListPosterView();
            RecommendContentInfo recommontentInfos = (RecommendContentInfo) PreferenceStore.getPreference(getMultiTagLayoutMemoryKey(), null);
            if (recommontentInfos != null && !CollectionUtil.isEmpty(recommontentInfos.elementInfos)) {
                // The first cached element is the poster group; each of its children takes this
                // row's positions and table info, and its layoutCode is set to the tag code.
                ElementInfo itemBean = recommontentInfos.elementInfos.get(0);
                for (int i = 0; i < itemBean.elementInfoList.size(); i++) {
                    ElementInfo element = itemBean.elementInfoList.get(i);
                    element.setViewType(LayoutTypes.getLayoutKey(element));
                    element.setNaviPosition(mItemBean.getNaviPosition());
                    element.data.tableCode = mItemBean.data.tableCode;
                    element.data.tableName = mItemBean.data.tableName;
                    element.setRowPosition(mItemBean.getRowPosition());
                    element.setContentRowPosition(mItemBean.getContentRowPosition());
                    element.data.layoutCode = multiTagCode;
                    if (mItemBean.frameInfo != null) {
                        // Preview top offset in design units is the tag strip height plus
                        // 32+50+45+50; for example, frameInfo.h 60 gives 237 before conversion to
                        // screen pixels.
                        element.setPreviewTopLength(DimensionUtil.designToScreen(mItemBean.frameInfo.h + MULTI_TAG_NAME_POSTER_SPACE
                                + 50 + MULTI_ELEMENT_TITLE_SHOW_SPACE + 50));
                    }
                }
                FrameInfo parentRect = mItemBean.frameInfo;
                FrameInfo currRect = itemBean.frameInfo;
                // Rect is built as (x, y, max w, parent h + child h + 32), so width() is max w
                // minus x and height() is the summed height minus y. With x=y=0, widths 1600 and
                // 1700 and heights 60 and 300, the result is 1700 by 392 design units.
                Rect rect = new Rect(parentRect.x, parentRect.y,
                        Math.max(parentRect.w, currRect.w),
                        parentRect.h + currRect.h + MULTI_TAG_NAME_POSTER_SPACE);

                mWidth = DimensionUtil.designToScreen(rect.width());
                int paddingSize = mContentMaxWidth;
                // The width never drops below mContentMaxWidth, which is already in screen pixels.
                if (mWidth < paddingSize) {
                    mWidth = paddingSize;
                }
                mHeight = DimensionUtil.designToScreen(rect.height());
                // Shape type 5 adds 46 design units of height here and again for the list
                // container below.
                if (itemBean.getShapeType() == 5) {
                    mHeight += DimensionUtil.designToScreen(46);
                }
                // Places the posters under the strip: 32 plus the strip height plus 45 more when
                // the group title is not shown. For example, h=60 gives 92, or 137 without a
                // title, in design units.
                int topMargin = DimensionUtil.designToScreen(MULTI_TAG_NAME_POSTER_SPACE);// 标签和海报列表的间距

                if (null != mItemBean.frameInfo) {
                    topMargin += DimensionUtil.designToScreen(mItemBean.frameInfo.h);
                }
                if (mItemBean.data != null && !mItemBean.data.elementNeedShowTitle()) {
                    topMargin += DimensionUtil.designToScreen(MULTI_ELEMENT_TITLE_SHOW_SPACE);
                }

                int height = DimensionUtil.designToScreen(currRect.h);
                if (itemBean.getShapeType() == 5) {
                    height += DimensionUtil.designToScreen(46);
                }
                // Sizes whichever view is attached to this row: the wrapper on non-rec pages,
                // otherwise the list itself.
                if (!mIsRecPage && mRecFrameLayout != null) {
                    RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mRecFrameLayout.getLayoutParams();
                    ll.width = mContentMaxWidth;
                    ll.height = height;
                    ll.topMargin = topMargin;
                    mRecFrameLayout.setLayoutParams(ll);
                } else {
                    RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mListPosterRecyclerView.getLayoutParams();
                    ll.width = mContentMaxWidth;
                    ll.height = height;
                    ll.topMargin = topMargin;
                    mListPosterRecyclerView.setLayoutParams(ll);
                }

                itemBean.setNaviPosition(mItemBean.getNaviPosition());
                itemBean.setRowPosition(mItemBean.getRowPosition());
                itemBean.setContentRowPosition(mItemBean.getContentRowPosition());
                itemBean.data.tableCode = mItemBean.data.tableCode;
                itemBean.data.tableName = mItemBean.data.tableName;
                mListPosterRecyclerView.setParentElementInfo(mItemBean);//属于哪个行
                // 设置海报内容
                mListPosterRecyclerView.setData(itemBean, focusManagerLayout, focusPosition, focusPadding);
            } else if (isNullResetCode && mAutoRefreshPosterNum > 0) {
                mAutoRefreshPosterNum--;
                mFocusMultiTagCode = mCurrShowMultiTagCode;
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_POSTER, 500);
                }
            }
        }
    }

    /**
     * Spaces the tag items. Every item but the last gets rightSpace on its right; the last gets
     * mMaxMinSpace, or half of it when centered, so 320 gives 160. When the start index is 1 or
     * more, every item after position 0 also gets a top offset of 32/4 = 8 design units.
     */
    public static class TagNameItemDecoration extends FocusRecyclerView.ItemDecoration {
        public int rightSpace;
        public boolean isCentered;
        public int startFocusIndex = 0;

        /**
         * space is the design gap between the first two cards converted to pixels; setData passes
         * mIsRecPage as isCenter.
         */
        public void setSpacing(int space, boolean isCenter) {
            this.rightSpace = space;
            this.isCentered = isCenter;
        }

        public void setStartFocusIndex(int startFocusIndex) {
            this.startFocusIndex = startFocusIndex;
        }

        @Override
        public void getItemOffsets(Rect rect, View child, FocusRecyclerView parent, FocusRecyclerView.State state) {
            super.getItemOffsets(rect, child, parent, state);
            FocusRecyclerView.RecyclerLayoutParams layoutParams = (FocusRecyclerView.RecyclerLayoutParams) child.getLayoutParams();
            //判断下当前View是不是最后一个view
            int position = layoutParams.getViewLayoutPosition();
            int size = parent.getAdapter().getItemCount();
            boolean isLast = false;
            if (position == size - 1) {
                isLast = true;
            }

            int singleHeight = mMaxMinSpace;
            if (isCentered) {
                singleHeight = mMaxMinSpace / 2;
            }

            rect.right = isLast ? singleHeight : rightSpace;

            if (startFocusIndex >= 1 && position > 0) {
                rect.top = DimensionUtil.designToScreen(MULTI_TAG_NAME_POSTER_SPACE / 4);
            }
        }
    }

    /**
     * Builds the tag strip once per bind, and only when tags exist. Its size comes from frameInfo
     * in design units, and it falls back to full width and wrapped height.
     */
    private void addMultiTagNameView() {
        if (mMultiTagNameRecyclerView == null && mItemBean != null
                && !CollectionUtil.isEmpty(mItemBean.elementInfoList)) {// 标签内容
            mMultiTagNameRecyclerView = new FocusRecyclerView(getContext());
            mMultiTagNameRecyclerView.setId(R.id.multi_tag_name_list);
            mMultiTagNameRecyclerView.setFocusable(false);
            mMultiTagNameRecyclerView.setClipChildren(false);
            mMultiTagNameRecyclerView.setClipToPadding(false);

            mMultiTagNameRecyclerView.setDisableHorizontalParentFocusSearch(true);
            mMultiTagNameRecyclerView.setFocusMemoryEnabled(true);
            mMultiTagNameRecyclerView.setItemAnimator(null);
            mMultiTagNameRecyclerView.setTag(R.id.find_focus_view, 1);
            mMultiTagNameRecyclerView.setTag(R.id.intercept_find_focus, 1);
            // Orientation 0 lays the tags out horizontally.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), 0, false);// 横向排列
            mMultiTagNameRecyclerView.setLayoutManager(layoutManager);
            mMultiTagNameRecyclerView.addItemDecoration(mMultiTagNameItemDecoration);

            RelativeLayout.LayoutParams lp = null != mItemBean.frameInfo
                    ? new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(mItemBean.frameInfo.w), DimensionUtil.designToScreen(mItemBean.frameInfo.h))
                    : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (mItemBean.data != null && !mItemBean.data.elementNeedShowTitle()) {
                lp.topMargin = DimensionUtil.designToScreen(MULTI_ELEMENT_TITLE_SHOW_SPACE);
            }
            addView(mMultiTagNameRecyclerView, lp);

            int paddingBottom = 0;
            if (null != mItemBean.frameInfo) {
                // Bottom padding handed to every tag item is 1080 - h - 344 +
                // mTitlePreviewBottomLength; for example, h=60 on VodActivity gives 644 design
                // units.
                paddingBottom = DimensionUtil.designToScreen(1080 - mItemBean.frameInfo.h - 344
                        + mTitlePreviewBottomLength);
            }

            // Tags take this row's navigation and row positions so their clicks and exposure
            // report the owning row.
            for (int i = 0; i < mItemBean.elementInfoList.size(); i++) {

                ElementInfo element = mItemBean.elementInfoList.get(i);
                element.setNaviPosition(mItemBean.getNaviPosition());
                element.setRowPosition(mItemBean.getRowPosition());
                element.setContentRowPosition(mItemBean.getContentRowPosition());
            }
            PosterRowAdapter rowAdapter = new PosterRowAdapter();
            rowAdapter.setListeners(mRowItemListener, mListTitleItemListener);
            rowAdapter.setConverter(getConverter());
            rowAdapter.setItems(mItemBean.elementInfoList, paddingBottom, mItemBean);
            mMultiTagNameRecyclerView.setAdapter(rowAdapter);
            // Posted so it runs after the first layout, when findViewByPosition can return the
            // remembered tag. Before that layout it returns null, which leaves
            // mLastMultiTagNameFocusView null.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mMultiTagNameRecyclerView != null) {
                        int defPosition = 0;// 没有缓存数据时默认第一个
                        if (-1 != mMultiTagCodePosition) {
                            defPosition = mMultiTagCodePosition;
                        }
                        View itemView = mMultiTagNameRecyclerView.getLayoutManager().findViewByPosition(defPosition);
                        mLastMultiTagNameFocusView = LayoutTypes.getFocusView(itemView);// 默认焦点View
                        if (null != itemView && itemView instanceof TextPosterView) {
                            TextPosterView textPosterView = (TextPosterView) itemView;
                            textPosterView.setSelectStatus(true);
                        }
                    }
                }
            });

        }
    }

    /**
     * Returns the tag to focus when focus enters the row from outside, meaning neither list holds
     * focus. It tries the last tag first, then the tag at the remembered index or 0. It returns
     * null when focus is already inside the row.
     */
    public View getNeedFocusView() {
        if (null == mMultiTagNameRecyclerView
                || !mMultiTagNameRecyclerView.hasFocus()) {
            if (null == mListPosterRecyclerView
                    || !mListPosterRecyclerView.hasFocus()) {
                ServiceManager.getLogService().publish(TAG, "getNeedFocusView LastMultiTagNameFocusView = " + mLastMultiTagNameFocusView
                        + ", mMultiTagCodePosition = " + mMultiTagCodePosition);
                if (mLastMultiTagNameFocusView != null) {
                    return mLastMultiTagNameFocusView;
                } else if (mMultiTagNameRecyclerView != null) {
                    int position = 0;
                    if (-1 != mMultiTagCodePosition) {
                        position = mMultiTagCodePosition;
                    }
                    View subView = mMultiTagNameRecyclerView.getLayoutManager().findViewByPosition(position);
                    return LayoutTypes.getFocusView(subView);
                }
                return null;
            }
        }

        ServiceManager.getLogService().publish(TAG, "getNeedFocusView MultiTagNameRecyclerView hasFocus = "
                + mMultiTagNameRecyclerView.hasFocus() + ", ListPosterRecyclerView hasFocus = " + mListPosterRecyclerView.hasFocus());
        return null;
    }

    /**
     * Sizes and places this row from frameInfo. Here the rect runs from x,y to x+w, y+h+32, so
     * w=1600 and h=60 give 1600 by 92 design units. The height is left as WRAP_CONTENT, and the
     * x,y position becomes the margins.
     */
    public void initPosition() {
        if (mWidth > 0 || mHeight > 0) {// 已定位过则不再重复定位
            return;
        }

        if (null != mItemBean && null != mItemBean.frameInfo) {
            Rect rect = new Rect(mItemBean.frameInfo.x, mItemBean.frameInfo.y,
                    mItemBean.frameInfo.x + mItemBean.frameInfo.w, mItemBean.frameInfo.y + mItemBean.frameInfo.h + MULTI_TAG_NAME_POSTER_SPACE);
            mWidth = DimensionUtil.designToScreen(rect.width());
            int paddingSize = mContentMaxWidth;
            if (mWidth < paddingSize) {
                mWidth = paddingSize;
            }
            mHeight = DimensionUtil.designToScreen(rect.height());

            int left = DimensionUtil.designToScreen(rect.left);
            int top = DimensionUtil.designToScreen(rect.top);

            RelativeLayout.LayoutParams lm = new RelativeLayout.LayoutParams(mWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lm.leftMargin = left;
            lm.topMargin = top;
            setLayoutParams(lm);
        }
    }

    @Override
    public View getFocusView() {
        return mFocusView;
    }

    /**
     * 标签名称焦点监听
     */
    public OnRecyclerItemListener<ElementInfo> mListTitleItemListener = new OnRecyclerItemListener<ElementInfo>() {
        @Override
        public void onItemClickListener(View itemView, int position, ElementInfo data) {
        }

        @Override
        public void onItemFocusChangeListener(View itemView, int position, boolean hasFocus, ElementInfo data) {
            if (hasFocus) {
                mMultiTagCodePosition = position;
                if (mItemBean != null && mItemBean.data != null) {
                    mItemBean.data.multiTagIndex = position;
                }
            }

        }
    };

    /**
     * Shared by the tag adapter and the poster list; it tracks focus and selection and then
     * forwards every call to mRealPosterItemListener.
     */
    public IRowItemListener mRowItemListener = new IRowItemListener() {

        @Override
        public void onClick(View itemView) {
            if (mRealPosterItemListener != null) {
                mRealPosterItemListener.onClick(itemView);
            }
        }

        @Override
        public void onFocusChange(View child, boolean hasFocus) {
            // After release the handler is null and focus events are ignored here, including
            // forwarding.
            if (null == mHandler) {
                return;
            }

            /**
             * 聚焦成功，栈置顶 失去焦点，若是下一帧还是有焦点，则走第一个if切换到前台， 否则走第二个消除
             */
            mHandler.removeMessages(MSG_FOCUS_STATUS);
            // Every focus change cancels a pending tag switch unless the remembered tag index is
            // 0. A tag that gains focus queues a new switch, so moving quickly across tags loads
            // only the one focus rests on.
            if (mMultiTagCodePosition != 0) {
                mHandler.removeMessages(MSG_TAG_NAME_SCROLL);
            }

            if (hasFocus) {
                if (!mIsFocus) {
                    MultiLineRowView.this.bringToFront();// 层级最高
                }
                mIsFocus = true;

            } else {
                // Deferred so that a gain arriving within 300 ms cancels the reset and mIsFocus
                // stays true.
                mHandler.sendEmptyMessageDelayed(MSG_FOCUS_STATUS, 300);
            }

            if (hasFocus && child != null) {
                mFocusView = child;
            }

            // Tag items carry R.id.multi_tag_name_item_tag as an Integer view tag, which is how
            // they are told apart from posters.
            if (null != child && child.getTag() instanceof Integer) {
                Integer type = (Integer) child.getTag();
                if (R.id.multi_tag_name_item_tag == type.intValue()) { // 标签名称
                    if (hasFocus) {//标签获取焦点
                        // The previous tag is deselected only when a different TextPosterView
                        // takes over, so at most one tag looks selected.
                        if (null != mLastMultiTagNameFocusView
                                && mLastMultiTagNameFocusView instanceof TextPosterView
                                && mLastMultiTagNameFocusView != child
                                && child instanceof TextPosterView) {
                            final TextPosterView textPosterView = (TextPosterView) mLastMultiTagNameFocusView;
                            textPosterView.setSelectStatus(false);
                        }

                        if (child instanceof TextPosterView) {
                            final TextPosterView textPosterView = (TextPosterView) child;
                            textPosterView.setSelectStatus(true);
                        }
                        if (child instanceof IRowItemView) {
                            IRowItemView view = (IRowItemView) child;
                            mLastMultiTagNameFocusView = view.getFocusView();
                            ElementInfo dataObj = (ElementInfo) view.getData();
                            if (dataObj != null && dataObj.data != null) {
                                mFocusMultiTagCode = dataObj.data.linkValue;
                                // The poster list changes 300 ms after focus settles, through
                                // MSG_TAG_NAME_SCROLL.
                                mHandler.sendEmptyMessageDelayed(MSG_TAG_NAME_SCROLL, 300);
                            }
                        }
                    } else {
                        if (child instanceof TextPosterView) {
                            final TextPosterView textPosterView = (TextPosterView) child;
                            textPosterView.setSelected(false);
                            if (mMultiTagNameRecyclerView != null) {
                                // Checked after the focus move completes. When the strip no longer
                                // holds focus and this was the last tag, it stays selected to mark
                                // which tag's posters are shown; otherwise it is deselected.
                                mMultiTagNameRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!mMultiTagNameRecyclerView.hasFocus() &&
                                                mLastMultiTagNameFocusView == textPosterView) {
                                            textPosterView.setSelectStatus(true);
                                        } else {
                                            textPosterView.setSelectStatus(false);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }

            if (mRealPosterItemListener != null) {
                mRealPosterItemListener.onFocusChange(child, hasFocus);
            }
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (mRealPosterItemListener != null) {
                return mRealPosterItemListener.onKey(view, keyCode, event);
            }
            return false;
        }
    };

    /**
     * Focus view of the first tag with linkType 100, or null when there is none or it is not laid
     * out.
     */
    @Override
    public View getFirstView() {
        if (mMultiTagNameRecyclerView != null
                && -1 != mMultiTagCodeStartFocusIndex) {
            View itemView = mMultiTagNameRecyclerView.getLayoutManager().findViewByPosition(mMultiTagCodeStartFocusIndex);
            return LayoutTypes.getFocusView(itemView);
        }
        return null;
    }

    @Override
    public void resetToFirstFocus() {
        if (mMultiTagNameRecyclerView != null
                && -1 != mMultiTagCodeStartFocusIndex) {
            View itemView = mMultiTagNameRecyclerView.getLayoutManager().findViewByPosition(mMultiTagCodeStartFocusIndex);
            View focusView = LayoutTypes.getFocusView(itemView);
            if (null != focusView && focusView != peekFocusManagerLayout().getFocusedView()) {
                peekFocusManagerLayout().setFocusedView(focusView, View.FOCUS_DOWN);
            }
        }
    }

    /**
     * 获取多标签布局缓存的key
     */
    private String getMultiTagLayoutMemoryKey() {
        String keysuffix = "launcher_" + mElementCode + "_";
        PageRecord pageRecord = PageManager.getInstance().getCurrentRecord();
        if (pageRecord != null && pageRecord.pageClass != null) {
            String className = CommonUtil.getLastSegment(pageRecord.pageClass.toString());
            ServiceManager.getLogService().publish(TAG, "getMultiTagLayoutMemoryKey fromPage = " + className
                    + ", mElementCode = " + mElementCode);
            if (TextUtils.equals(className, "RecHomeActivity")) {
                keysuffix = "rec_" + mElementCode + "_";
            } else if (TextUtils.equals(className, "VodActivity")) {
                keysuffix = "vod_" + mElementCode + "_";
            } else if (TextUtils.equals(className, "LauncherActivity")) {
                keysuffix = "launcher_" + mElementCode + "_";
            } else if (TextUtils.equals(className, "HomeActivity")) {
                keysuffix = "home_" + mElementCode + "_";
            }
        }
        return keysuffix + mCurrShowMultiTagCode;
    }

    /**
     * -1 when no tag is selected.
     */
    public int getMultiTagIndex() {
        return mMultiTagCodePosition;
    }

    @Override
    public RecommendContentInfo getData() {
        return mRowData;
    }

    @Override
    public void recycle() {
        super.recycle();
        if (mListPosterRecyclerView != null) {
            mListPosterRecyclerView.clearItems();
        }
    }

    @Override
    public void release() {
        super.release();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mListPosterRecyclerView != null) {
            mListPosterRecyclerView.release();
            mListPosterRecyclerView = null;
        }
        if (mMultiTagNameRecyclerView != null) {
            int childCount = mMultiTagNameRecyclerView.getChildCount();
            // Walks the children backwards so each removal does not shift the children still to be
            // visited.
            for (int i = childCount - 1; i >= 0; i--) {
                View childView = mMultiTagNameRecyclerView.getChildAt(i);
                if (childView instanceof IRowItemView) {
                    IRowItemView rowItemView = (IRowItemView) childView;
                    rowItemView.recycleImg();
                    rowItemView.doRelease();
                    View view = getContentView(rowItemView);
                    mMultiTagNameRecyclerView.removeView(view);
                }
            }
            mMultiTagNameRecyclerView = null;
        }
        mRecFrameLayout = null;
        mListTitleItemListener = null;
        mRowItemListener = null;
        mRealPosterItemListener = null;
        mFocusView = null;
        mLastMultiTagNameFocusView = null;
    }

    @Override
    public void setContentListener(IRowItemListener listener, int multiTagCode) {
        super.setContentListener(listener, multiTagCode);
        mRealPosterItemListener = listener;
    }

    @Override
    public void setData(RecommendContentInfo rowInfo, RowViewFactory<RecommendContentInfo, ElementInfo> factory) {
        super.setData(rowInfo, factory);
        mRowData = rowInfo;
        mMaxMinSpace = mContentMaxWidth - mContentMinWidth;
        if (rowInfo != null && !CollectionUtil.isEmpty(rowInfo.elementInfos)) {
            setData(rowInfo.elementInfos.get(0));
        }
    }


    private void setData(ElementInfo groupElementInfo) {
        ServiceManager.getLogService().publish(TAG, "setData mIsFirst = " + mIsFirst);
        if (groupElementInfo != null && groupElementInfo.data != null) {
            ServiceManager.getLogService().publish(TAG, "setData elementCode = " + groupElementInfo.data.elementCode
                    + ", elementName = " + groupElementInfo.data.elementName);
            ServiceManager.getLogService().publish(TAG, "setData tableCode = " + groupElementInfo.data.tableCode
                    + ", tableName = " + groupElementInfo.data.tableName);
        }

        // Views and references are dropped first, so the lazy builders below create fresh lists
        // for this data.
        removeAllViews();
        mMultiTagNameRecyclerView = null;
        mListPosterRecyclerView = null;
        mRecFrameLayout = null;

        mIsFirst = false;

        mItemBean = groupElementInfo;
        String multiTagCode = "";
        mCurrShowMultiTagCode = "";
        mMultiTagCodePosition = -1;// 默认不记忆焦点
        mMultiTagCodeStartFocusIndex = -1;
        // The retry budget, the focus memory and the sizes are reset on every bind.
        mAutoRefreshPosterNum = 10;
        mWidth = 0;
        mHeight = 0;

        // Runs after mWidth and mHeight are zeroed, so the row is placed again on every bind.
        initPosition();

        if (null != mItemBean) {
            // Every tag takes this row's view type, positions and table info, and the list is
            // refilled with the same elements in the same order.
            if (!CollectionUtil.isEmpty(mItemBean.elementInfoList)) {// 数据清洗
                List<ElementInfo> temp = new ArrayList<ElementInfo>();
                for (int i = 0; i < mItemBean.elementInfoList.size(); i++) {
                    ElementInfo element = mItemBean.elementInfoList.get(i);
                    element.setViewType(LayoutTypes.getLayoutKey(element));
                    element.setNaviPosition(mItemBean.getNaviPosition());
                    element.setRowPosition(mItemBean.getRowPosition());
                    element.setContentRowPosition(mItemBean.getContentRowPosition());
                    if (element.data != null) {
                        element.data.tableName = mItemBean.data.tableName;
                        element.data.tableCode = mItemBean.data.tableCode;
                    }
                    temp.add(element);

                    // Records the first tag with linkType 100; for example, link types [1, 100,
                    // 100] give start index 1, which also turns on the decoration's top offset.
                    if (element.data != null && 100 == element.data.linkType
                            && -1 == mMultiTagCodeStartFocusIndex) {
                        mMultiTagCodeStartFocusIndex = i;
                        mMultiTagNameItemDecoration.setStartFocusIndex(mMultiTagCodeStartFocusIndex);
                    }
                }
                if (!CollectionUtil.isEmpty(temp)) {
                    mItemBean.elementInfoList.clear();
                    mItemBean.elementInfoList.addAll(temp);
                }
            }

            // Gap between the first two cards, for example card0.w 200 and card1.x 230 give 30
            // design units.
            if (!CollectionUtil.isEmpty(mItemBean.cardLayoutInfoList) && mItemBean.cardLayoutInfoList.size() > 1) {
                CardLayoutInfo item0 = mItemBean.cardLayoutInfoList.get(0);
                CardLayoutInfo item1 = mItemBean.cardLayoutInfoList.get(1);
                int currSpace = DimensionUtil.designToScreen(item1.x - item0.w);
                mMultiTagNameItemDecoration.setSpacing(currSpace, mIsRecPage);
            }
        }

        // Prefers the remembered tag while its index is in range, and takes its code only when
        // that tag's linkType is 100.
        if (null != mItemBean && !CollectionUtil.isEmpty(mItemBean.elementInfoList)
                && null != mItemBean.data && mItemBean.data.multiTagIndex >= 0
                && mItemBean.data.multiTagIndex < mItemBean.elementInfoList.size()) {// 判断下数据记忆

            mMultiTagCodePosition = mItemBean.data.multiTagIndex;

            ElementInfo item = mItemBean.elementInfoList.get(mMultiTagCodePosition);

            if (null != item && null != item.data && 100 == item.data.linkType) {
                mElementCode = item.data.elementCode;
                multiTagCode = item.data.linkValue;
            }

        }

        // Otherwise falls back to the first tag with linkType 100 and writes that index back as
        // the remembered one. When no tag qualifies, the code stays empty and changePosterList
        // does nothing.
        if (TextUtils.isEmpty(multiTagCode) && null != mItemBean && !CollectionUtil.isEmpty(mItemBean.elementInfoList)) {
            for (int i = 0; i < mItemBean.elementInfoList.size(); i++) {
                ElementInfo item = mItemBean.elementInfoList.get(i);

                if (null != item && null != item.data && 100 == item.data.linkType) {// 记忆failed&重推
                    mElementCode = item.data.elementCode;
                    mMultiTagCodePosition = i;
                    if (null != mItemBean.data) {
                        mItemBean.data.multiTagIndex = i;
                    }
                    multiTagCode = item.data.linkValue;
                    break;
                }
            }
        }

        // The strip is built before the poster list, so addListPosterView can link the strip's
        // down-focus to it.
        addMultiTagNameView();
        // 加载海报
        addListPosterView();
        changePosterList(multiTagCode, null, 0, 0, true);
    }

    @Override
    public void doFocusView(FocusManagerLayout focusManagerLayout, ResumeData resumeData) {
        if (resumeData == null) {
            return;
        }

        if (mMultiTagNameRecyclerView == null
                || mMultiTagCodePosition == resumeData.focusListChildIndex
                || mMultiTagCodePosition < 0
                || mMultiTagCodePosition >= mMultiTagNameRecyclerView.getChildCount()) {

            mListPosterRecyclerView.scrollAndFocus(focusManagerLayout, resumeData.focusListChildInnerIndex, resumeData.focusListChildInnerOffset);
        } else {
            View itemView = mMultiTagNameRecyclerView.getLayoutManager().findViewByPosition(mMultiTagCodePosition);
            if (itemView instanceof TextPosterView) {
                ((TextPosterView) itemView).setSelectStatus(false);
            }

            mMultiTagCodePosition = resumeData.focusListChildIndex;

            itemView = mMultiTagNameRecyclerView.getLayoutManager().findViewByPosition(mMultiTagCodePosition);
            mLastMultiTagNameFocusView = LayoutTypes.getFocusView(itemView);// 默认焦点View
            if (null != itemView && itemView instanceof TextPosterView) {
                TextPosterView textPosterView = (TextPosterView) itemView;
                textPosterView.setSelectStatus(true);
            }

            mMultiTagNameRecyclerView.setLastSelectedView(itemView);// 匹配下状态
            if (itemView instanceof IRowItemView) {
                IRowItemView view = (IRowItemView) itemView;
                ElementInfo dataObj = (ElementInfo) view.getData();
                if (dataObj != null && dataObj.data != null) {
                    // Cleared so the reload runs even if this code is already shown; retries stay
                    // off for this path.
                    mCurrShowMultiTagCode = "";
                    changePosterList(dataObj.data.linkValue, focusManagerLayout, resumeData.focusListChildInnerIndex
                            , resumeData.focusListChildInnerOffset, false);
                }
            }
        }
    }

    /**
     * 0 when no data is bound.
     */
    public int getRowPosition() {
        return mItemBean != null ? mItemBean.getRowPosition() : 0;
    }

    @Override
    public int getListPosterItemFocusIndex() {
        if (null != mListPosterRecyclerView) {
            return mListPosterRecyclerView.getListPosterItemFocusIndex();
        }
        return 0;
    }

    @Override
    public int getListPosterOffset() {
        if (null != mListPosterRecyclerView) {
            return mListPosterRecyclerView.getLeftOffset();
        }
        return 0;
    }

    @Override
    public void onExposed(final boolean isExposed) {
        if (null != mListPosterRecyclerView) {
            RecExposureUtil.resetExposure(mListPosterRecyclerView);
            mListPosterRecyclerView.onExposed(isExposed);
        }
    }

    @Override
    public void onScrollState(int state) {
        if (mListPosterRecyclerView != null) {
            int count = mListPosterRecyclerView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = mListPosterRecyclerView.getChildAt(i);
                IRowItemView rowItemView = null;
                if (child instanceof IRowItemView) {
                    rowItemView = (IRowItemView) child;
                } else {
                    rowItemView = LayoutTypes.findRowItemView(child);
                }
                if (rowItemView != null) {
                    rowItemView.onScrollState(state);
                }
            }
        }
        if (mMultiTagNameRecyclerView != null) {
            int count = mMultiTagNameRecyclerView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = mMultiTagNameRecyclerView.getChildAt(i);
                IRowItemView rowItemView = null;
                if (child instanceof IRowItemView) {
                    rowItemView = (IRowItemView) child;
                } else {
                    rowItemView = LayoutTypes.findRowItemView(child);
                }
                if (rowItemView != null) {
                    rowItemView.onScrollState(state);
                }
            }
        }
    }
}
