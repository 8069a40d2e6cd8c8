/*
 * Builds a horizontally scrolling poster row for a quit-recommend screen: a background layout
 * holds a frame whose clip rect can change, two arrow images, and a horizontal FocusListView
 * inside that frame. The public setData first takes a program list from the second entry of
 * QuitRecommendManager's list and reports up to the first three items as viewed. It then hands the
 * first element of the given data to the private setData, which sizes every layer through
 * initPosition and installs a new QuitListPosterAdapter. dispatchKeyEvent records whether the
 * current key is a left or right press, and the item focus listener reads those flags to toggle
 * the arrows. Exposure reporting goes through doViewBi, which keeps the sids of the last reported
 * window in mViewSidList so repeats are skipped.
 */
package com.lib.baseView.rowview.templete.poster.cyclelist;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.basic.vod.view.VodRectFrameLayout;
import com.app.home.quit.view.QuitRecommendView;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.FrameInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.baseview.RowView;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.home.quit.QuitRecommendManager;
import app.home.quit.QuitRecommendTracker;
import app.context2.ResManager;
import app.daldadex.factory.RowViewFactory;
import app.ui.poster.adapter.LayoutTypes;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import poster.image.PosterConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环滚动的行布局
 */
public class QuitCycleListRowView extends RowView<RecommendContentInfo, ElementInfo> {
    public static final String TAG = "QuitCycleListRowView";

    /**
     * Stored by setContentListener and passed to the adapter only when setData reloads, so it must
     * be set before that load to reach the adapter.
     */
    public IRowItemListener mRealPosterItemListener;
    /**
     * Element currently shown; its data.elementCode is compared in the private setData to decide
     * whether to rebuild.
     */
    public ElementInfo mItemBean;

    /**
     * Layout params are kept as fields so that initPosition can resize the same objects after
     * initView has attached the views.
     */
    public FrameLayout.LayoutParams mPosterRecycleViewParams;

    public RelativeLayout.LayoutParams mRectFrameLayoutParams;

    public RelativeLayout.LayoutParams mRectFrameLayoutBgParams;

    public RelativeLayout.LayoutParams mLeftArrowParams;

    public RelativeLayout.LayoutParams mRightArrowParams;

    /**
     * Inner frame that holds the list; the focus listener changes its clip padding rect when the
     * first or last item gains focus.
     */
    public VodRectFrameLayout mVodRectFrameLayout;
    public FocusRelativeLayout mVodRectFrameLayoutBg;
    public FocusListView mPosterListView;
    public FocusImageView mLeftArrowView;
    public FocusImageView mRightArrowView;

    /**
     * Gates the private setData so the adapter is built only once, unless a different elementCode
     * sets this back to true.
     */
    public boolean mIsFirstLoad = true;
    /**
     * Gap between cards, derived in initPosition as the second card's x minus the first card's w:
     * x=310 and w=300 give 10 design units before conversion.
     */
    public int mDividerWidth;
    /**
     * Set on the first load and never replaced afterwards.
     */
    public ElementInfo mParentElementInfo;
    /**
     * When null, getConverter falls back to the PosterConverter singleton.
     */
    public IConverter mConverter;
    /**
     * Last item view whose focus changed, whether it gained or lost focus; getNeedFocusView
     * returns it first.
     */
    public View mCurFocusView;
    /**
     * Set by dispatchKeyEvent on a left or right ACTION_DOWN and cleared by any other event,
     * including the ACTION_UP of the same key. The focus callback therefore sees the flag only
     * while the press is being dispatched.
     */
    public boolean isKeyCodeLeft;
    public boolean isKeyCodeRight;
    /**
     * Only null-checked here: arrows are updated only while this listener is set.
     */
    public QuitRecommendView.IQuitRecommendItemListener mQuitRecommendItemListener;
    /**
     * Items taken from QuitRecommendManager, used for arrows and exposure; it is a separate list
     * from the one given to the adapter.
     */
    public ArrayList<ElementInfo> mProgramList;
    /**
     * Sids reported in the most recent exposure window, used by doViewBi to skip repeats.
     */
    public List<String> mViewSidList = new ArrayList<>();

    /**
     * Internal item listener handed to the adapter together with mRealPosterItemListener.
     */
    public final OnRecyclerItemListener<ElementInfo> mListPosterItemListener = new OnRecyclerItemListener<ElementInfo>() {

        @Override
        public void onItemFocusChangeListener(View v, int position, boolean hasFocus, ElementInfo objects) {
            mCurFocusView = v;
            if (hasFocus) {
                mPosterListView.setLastSelectedView(v);
                // Arrows move only when a left or right key press caused this focus change and the
                // position is valid.
                if (isKeyCodeLeft && mQuitRecommendItemListener != null && position >= 0) {
                    doArrowView(View.FOCUS_LEFT, position);
                } else if (isKeyCodeRight && mQuitRecommendItemListener != null && position >= 0) {
                    doArrowView(View.FOCUS_RIGHT, position);
                }
                // Position 0 gets a left clip inset of -10 design units and the last item gets a
                // right inset of -10. Middle positions leave the rect as it is, and it is zeroed
                // whenever an item loses focus.
                if (position == 0) {
                    mVodRectFrameLayout.setClipPaddingRect(new Rect(DimensionUtil.designToScreen(-10), 0, 0, 0));
                } else if (mProgramList != null && position == mProgramList.size() - 1) {
                    mVodRectFrameLayout.setClipPaddingRect(new Rect(DimensionUtil.designToScreen(0), 0, DimensionUtil.designToScreen(-10), 0));
                }
            } else {
                mVodRectFrameLayout.setClipPaddingRect(new Rect(0, 0, 0, 0));
            }
        }

        @Override
        public void onItemClickListener(View v, int position, ElementInfo objects) {
            // Click handling here only reports the click, using the item's linkValue as sid and
            // the position as a string.
            if (objects != null && objects.data != null) {
                GlobalModel.ProgramInfo programInfo = objects.data;
                String sid = programInfo.linkValue;
                QuitRecommendTracker.reportExitRecClick("0", "", "1", sid, String.valueOf(position), "recommend", objects.data.alg, objects.data.biz, objects.data.requestId);
            }
        }
    };

    public final AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Scroll state 0 is the idle state; exposure is reported only when scrolling stops.
            if (scrollState == 0) {//停止滚动
                int first = view.getFirstVisiblePosition();
                int last = view.getLastVisiblePosition();
                // The bounds check keeps first and last inside mProgramList before its indices are
                // used.
                if (!CollectionUtil.isEmpty(mProgramList) && first >= 0 && last < mProgramList.size()) {
                    doViewBi(first, last);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Every constructor builds the same view tree through initView.
     */
    public QuitCycleListRowView(Context context) {
        super(context);

        initView(context);
    }

    public QuitCycleListRowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public QuitCycleListRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void initView(Context context) {
        // Hierarchy built here: this row holds the background, the background holds the frame and
        // both arrows, and the frame holds the list.
        mVodRectFrameLayoutBg = new FocusRelativeLayout(getContext());
        mVodRectFrameLayoutBg.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.quit_program_bg));
        mVodRectFrameLayoutBg.setFocusable(false);
        // Clipping is turned off on every layer so that children can draw outside their parents'
        // bounds.
        mVodRectFrameLayoutBg.setClipChildren(false);
        mVodRectFrameLayoutBg.setClipToPadding(false);
        // 初始化View，设置背景图片等
        mRectFrameLayoutBgParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which turns the rule on.
        mRectFrameLayoutBgParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // The -48 top and bottom margins match the 96 that initPosition adds to the background
        // height, which is 2 × 48.
        mRectFrameLayoutBgParams.topMargin = DimensionUtil.designToScreen(-48);
        mRectFrameLayoutBgParams.bottomMargin = DimensionUtil.designToScreen(-48);
        addView(mVodRectFrameLayoutBg, mRectFrameLayoutBgParams);

        mVodRectFrameLayout = new VodRectFrameLayout(getContext());
        mVodRectFrameLayout.setClipPaddingRect(new Rect(0, 0, 0, 0));
        mVodRectFrameLayout.setClipChildren(false);
        mVodRectFrameLayout.setClipToPadding(false);
        // 初始化View，设置背景图片等
        mRectFrameLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mRectFrameLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // These negative margins mirror the list's 30 and 111 offsets. initPosition makes the
        // frame 60 wider (2 × 30) and 222 taller (2 × 111) than the list, so the list sits inside
        // the frame and the frame extends past the background.
        mRectFrameLayoutParams.leftMargin = DimensionUtil.designToScreen(-30);
        mRectFrameLayoutParams.rightMargin = DimensionUtil.designToScreen(-30);
        mRectFrameLayoutParams.topMargin = DimensionUtil.designToScreen(-111);
        mRectFrameLayoutParams.bottomMargin = DimensionUtil.designToScreen(-111);
        mVodRectFrameLayoutBg.addView(mVodRectFrameLayout, mRectFrameLayoutParams);

        mLeftArrowView = new FocusImageView(getContext());
        mLeftArrowView.setScaleType(ImageView.ScaleType.FIT_XY);
        mLeftArrowView.setImageResource(R.drawable.quit_recommend_icon_arrow_left);
        mLeftArrowView.setVisibility(View.GONE);
        // Both arrows are 30 × 46 design units and stay hidden until setData or doArrowView shows
        // them.
        mLeftArrowParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(30), DimensionUtil.designToScreen(46));
        mLeftArrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        mLeftArrowParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        mVodRectFrameLayoutBg.addView(mLeftArrowView, mLeftArrowParams);

        mRightArrowView = new FocusImageView(getContext());
        mRightArrowView.setScaleType(ImageView.ScaleType.FIT_XY);
        mRightArrowView.setImageResource(R.drawable.quit_recommend_icon_arrow_right);
        mRightArrowView.setVisibility(View.GONE);
        mRightArrowParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(30), DimensionUtil.designToScreen(46));
        mRightArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        mRightArrowParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        mVodRectFrameLayoutBg.addView(mRightArrowView, mRightArrowParams);

        mPosterListView = new FocusListView(context);
        mPosterListView.setClipChildren(false);
        mPosterListView.setClipToPadding(false);
        mPosterListView.setFocusable(false);
        mPosterListView.setOrientation(FocusListView.HORIZONTAL);
        mPosterListView.setScrollMode(1);
        mPosterListView.setTag(R.id.find_focus_view, 1);
        // A transparent divider drawable; its width is set later from mDividerWidth.
        mPosterListView.setDivider(new ColorDrawable(0));
        mPosterListView.setOnScrollListener(mOnScrollListener);
        mPosterRecycleViewParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Offsets the list inside the frame by the same amounts the frame is pulled out by its
        // negative margins.
        mPosterRecycleViewParams.leftMargin = DimensionUtil.designToScreen(30);
        mPosterRecycleViewParams.topMargin = DimensionUtil.designToScreen(111);
        mVodRectFrameLayout.addView(mPosterListView, mPosterRecycleViewParams);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // The normalized key code is compared, but the action is read from the raw event.
            int keyCode = KeyEventUtil.normalizeKey(event);
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                isKeyCodeLeft = true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                isKeyCodeRight = true;
            } else {
                isKeyCodeLeft = false;
                isKeyCodeRight = false;
            }
            // The flags are set before the super call, so focus callbacks triggered during this
            // dispatch can read them.
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            // Any exception during dispatch is logged, and the event is reported as not handled.
            ServiceManager.getLogService().publish(TAG, "dispatchKeyEvent exception = " + e.toString());
        }
        return false;
    }

    public void setLeftArrowView(boolean show) {
        if (show) {
            mLeftArrowView.setVisibility(View.VISIBLE);
        } else {
            mLeftArrowView.setVisibility(View.GONE);
        }
    }

    /**
     * 移动箭头
     *
     */
    private void doArrowView(int keyCode, int position) {
        // With three or fewer items everything fits, so the arrows are never changed.
        int size = CollectionUtil.getSize(mProgramList);
        if (size <= 3) {
            return;
        }
        // Example with 6 items: moving left to position 1 hides the left arrow and shows the right
        // one, since 1 < 4. Moving right to position 2 shows the left arrow, and moving right to
        // position 4 (4 ≥ 6 − 2) hides the right arrow.
        if (View.FOCUS_LEFT == keyCode) {
            if (position < 2) {
                setLeftArrowView(false);
            }
            if (position < size - 2) {
                setRightArrowView(true);
            }
        } else if (View.FOCUS_RIGHT == keyCode) {
            if (position >= 2) {
                setLeftArrowView(true);
            }
            if (position >= size - 2) {
                setRightArrowView(false);
                // At the right end, the last three items, indices size−3 to size−1, are reported
                // as viewed.
                doViewBi(mProgramList.size() - 3, mProgramList.size());
            }
        }
    }

    public void setRightArrowView(boolean show) {
        if (show) {
            mRightArrowView.setVisibility(View.VISIBLE);
        } else {
            mRightArrowView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setContentListener(IRowItemListener contentListener, int index) {
        super.setContentListener(contentListener, index);

        // Kept so that the next adapter built in the private setData receives the outer listener.
        mRealPosterItemListener = contentListener;
    }

    /**
     * 初始化位置
     */
    private void initPosition() {
        ServiceManager.getLogService().publish(TAG, "initPosition");

        // Nothing is resized unless mItemBean and its frameInfo are present.
        if (mItemBean != null && mItemBean.frameInfo != null) {
            FrameInfo frameInfo = mItemBean.frameInfo;
            // FrameInfo w and h are added to x and y for the right and bottom of the Rect, so
            // rect.width() is w.
            Rect rect = new Rect(frameInfo.x, frameInfo.y, frameInfo.x + frameInfo.w, frameInfo.y + frameInfo.h);

            // 设置尺寸
            int width = DimensionUtil.designToScreen(rect.width());
            int height = DimensionUtil.designToScreen(rect.height());

            // Shape type 5 adds 46 design units to the row height; the background height gets the
            // same addition below.
            if (mItemBean.getShapeType() == 5) {
                height += DimensionUtil.designToScreen(46);
            }

            int marginLeft = DimensionUtil.designToScreen(rect.left);
            // The top margin comes from the first child's card layout y and stays 0 when that
            // child or its card info is missing.
            int marginTop = 0;
            ArrayList<ElementInfo> listSon = mItemBean.elementInfoList;
            if (!CollectionUtil.isEmpty(listSon) && listSon.get(0) != null && listSon.get(0).mCardLayoutInfo != null) {
                marginTop = DimensionUtil.designToScreen(listSon.get(0).mCardLayoutInfo.y);
            }

            RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(width, height);
            rowParams.leftMargin = marginLeft;
            rowParams.topMargin = marginTop;
            // The row's own layout params are replaced with RelativeLayout params built from the
            // frame position and size.
            setLayoutParams(rowParams);

            // The inner layers are resized only when the item has its own card layout, which
            // supplies the card width w and height h.
            if (mItemBean.mCardLayoutInfo != null) {
                // A missing first child leaves the card list null, so the divider width keeps its
                // previous value.
                ArrayList<CardLayoutInfo> cardLayoutInfoList = CollectionUtil.isEmpty(listSon) || listSon.get(0) == null ? null : listSon.get(0).cardLayoutInfoList;
                if (cardLayoutInfoList != null && cardLayoutInfoList.size() > 1) {
                    mDividerWidth = DimensionUtil.designToScreen(cardLayoutInfoList.get(1).x - cardLayoutInfoList.get(0).w);
                }
                // The row shows three cards and two gaps. With w=300 and a gap of 10, the
                // background is 900+20+160=1080, the frame 980 and the list 920 design units, each
                // converted.
                mRectFrameLayoutBgParams.width = DimensionUtil.designToScreen(mItemBean.mCardLayoutInfo.w * 3 + mDividerWidth * 2 + 160);
                mRectFrameLayoutBgParams.height = DimensionUtil.designToScreen(mItemBean.mCardLayoutInfo.h + 96);
                if (mItemBean.getShapeType() == 5) {
                    mRectFrameLayoutBgParams.height += DimensionUtil.designToScreen(46);
                }
                mVodRectFrameLayoutBg.setLayoutParams(mRectFrameLayoutBgParams);

                mRectFrameLayoutParams.width = DimensionUtil.designToScreen(mItemBean.mCardLayoutInfo.w * 3 + mDividerWidth * 2 + 60);
                // height has already been converted, so only the 222 is converted here before the
                // two are added.
                mRectFrameLayoutParams.height = DimensionUtil.designToScreen(222) + height;
                mVodRectFrameLayout.setLayoutParams(mRectFrameLayoutParams);

                mPosterRecycleViewParams.width = DimensionUtil.designToScreen(mItemBean.mCardLayoutInfo.w * 3 + mDividerWidth * 2);
                mPosterRecycleViewParams.height = height;
                mPosterListView.setLayoutParams(mPosterRecycleViewParams);

                // Places the arrows 25 design units inside the background's left and right edges.
                if (mLeftArrowParams != null) {
                    mLeftArrowParams.leftMargin = DimensionUtil.designToScreen(25);
                    mLeftArrowView.setLayoutParams(mLeftArrowParams);
                }
                if (mRightArrowParams != null) {
                    mRightArrowParams.rightMargin = DimensionUtil.designToScreen(25);
                    mRightArrowView.setLayoutParams(mRightArrowParams);
                }
            }
        }
    }

    /**
     * Returns the last focus-changed item, or else whatever LayoutTypes.getFocusView gives for the
     * list's first child.
     */
    public View getNeedFocusView() {
        if (mCurFocusView != null) {
            return mCurFocusView;
        }
        if (mPosterListView != null) {

            return LayoutTypes.getFocusView(mPosterListView.getChildAt(0));
        }
        return null;
    }

    public void setConverter(IConverter converter) {
        mConverter = converter;
    }

    public IConverter getConverter() {
        if (mConverter == null) {
            return PosterConverter.getInstance();
        }
        return mConverter;
    }

    public void setQuitRecommendItemListener(QuitRecommendView.IQuitRecommendItemListener listener) {
        mQuitRecommendItemListener = listener;
    }

    /**
     * 上报曝光
     *
     * @param start
     * @param end
     */
    private void doViewBi(int start, int end) {
        // start is inclusive and end exclusive, and neither is bounds-checked here, so callers
        // must keep 0 ≤ start and end ≤ size.
        if (CollectionUtil.isEmpty(mProgramList)) {
            return;
        }
        List<String> current = new ArrayList<>();
        ElementInfo info;
        String currentSid;
        // Example: after [a,b,c] has been reported, a window [b,c,d] reports only d. The stored
        // list then becomes [b,c,d], so a reappears in the reports after it has left the window.
        for (int i = start; i < end; i++) {
            info = mProgramList.get(i);
            // Items without data or a linkValue are neither reported nor remembered.
            if (info != null && info.data != null && !TextUtils.isEmpty(info.data.linkValue)) {
                currentSid = info.data.linkValue;
                current.add(currentSid);
                if (!mViewSidList.contains(currentSid)) {
                    QuitRecommendTracker.reportExitRecView(currentSid, String.valueOf(i), "recommend", info.data.alg, info.data.biz, info.data.requestId);
                }
            }
        }
        // An empty window keeps the previous sids, so nothing is re-reported on the next call.
        if (!CollectionUtil.isEmpty(current)) {
            mViewSidList.clear();
            mViewSidList.addAll(current);
        }
    }

    @Override
    public void setData(RecommendContentInfo dataInfo, RowViewFactory<RecommendContentInfo, ElementInfo> factory) {
        List<RecommendContentInfo> list = QuitRecommendManager.getInstance().getRecommendList();
        // The manager list needs more than two entries; the program list comes from the first
        // element of entry 1.
        if (!CollectionUtil.isEmpty(list) && list.size() > 2) {
            RecommendContentInfo childInfo = list.get(1);
            if (!CollectionUtil.isEmpty(childInfo.elementInfos)) {
                ElementInfo info = childInfo.elementInfos.get(0);
                if (info != null && !CollectionUtil.isEmpty(info.elementInfoList)) {
                    mProgramList = info.elementInfoList;
                    int size = mProgramList.size();
                    // More than three items shows the right arrow and caps the first exposure
                    // report at three items.
                    if (size > 3) {
                        mRightArrowView.setVisibility(View.VISIBLE);
                        size = 3;
                    }
                    doViewBi(0, size);
                }
            }
        }

        // The row's own content comes from the first element of dataInfo, not from the manager
        // list.
        if (dataInfo != null && !CollectionUtil.isEmpty(dataInfo.elementInfos)) {
            ElementInfo tempItemInfo = dataInfo.elementInfos.get(0);
            setData(tempItemInfo);
        }
    }

    private void setData(ElementInfo itemBean) {
        // 此处判断ItemBean是否相同，不同则重新加载
        if (mItemBean != null && mItemBean.data != null && itemBean != null && itemBean.data != null) {
            if (!TextUtils.equals(mItemBean.data.elementCode, itemBean.data.elementCode)) {
                mIsFirstLoad = true;
            }
        }
        if (mIsFirstLoad) {
            mIsFirstLoad = false;

            mItemBean = itemBean;
            if (mParentElementInfo == null) {
                mParentElementInfo = itemBean;
            }

            // initPosition has to run before setDividerWidth because it computes mDividerWidth.
            initPosition();

            mPosterListView.setDividerWidth(mDividerWidth);

            // 处理子View
            if (!CollectionUtil.isEmpty(mItemBean.elementInfoList)) {
                ArrayList<ElementInfo> tempElementList = new ArrayList<>();
                for (int index = 0; index < mItemBean.elementInfoList.size(); index++) {
                    ElementInfo sonElementInfo = mItemBean.elementInfoList.get(index);
                    // Each child gets its view type, positions and table code and name from the
                    // parent; every child's data must be non-null here.
                    sonElementInfo.setViewType(LayoutTypes.getLayoutKey(sonElementInfo));
                    sonElementInfo.setNaviPosition(mItemBean.getNaviPosition());
                    sonElementInfo.setRowPosition(mItemBean.getRowPosition());
                    sonElementInfo.setContentRowPosition(mItemBean.getContentRowPosition());
                    sonElementInfo.data.tableCode = mItemBean.data.tableCode;
                    sonElementInfo.data.tableName = mItemBean.data.tableName;
                    tempElementList.add(sonElementInfo);
                }

                // 数据空时不显示，此处加一层保护
                if (!CollectionUtil.isEmpty(tempElementList)) {
                    // The same list object is refilled, so the adapter below receives mItemBean's
                    // own list.
                    mItemBean.elementInfoList.clear();
                    mItemBean.elementInfoList.addAll(tempElementList);
                }
            }

            // A new adapter is built on each reload, with both listeners and the current
            // converter.
            QuitListPosterAdapter adapter = new QuitListPosterAdapter(mItemBean.elementInfoList);
            adapter.setListener(mRealPosterItemListener, mListPosterItemListener);
            adapter.setConverter(getConverter());
            mPosterListView.setAdapter(adapter);

            // The selection is queued on the view's message queue, so it runs after the adapter
            // set here, not during this call.
            post(new Runnable() {
                @Override
                public void run() {
                    mPosterListView.setSelection(0);
                }
            });
        }
    }
}
