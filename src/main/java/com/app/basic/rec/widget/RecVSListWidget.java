/*
 * Shows a sports match list card with up to three match rows and a fixed bottom entry for the full
 * schedule, or a placeholder card when there are no matches. setData, or a scroll that ends while
 * the card is on screen, posts handler message 0 after 500 ms. refresh then reads the match list,
 * from HomeDataManager on a home page and from RecVideoHelper's cache otherwise, and splits off
 * the linkType 82 entry. It rebuilds child views only when the row count changes. Message 1,
 * posted 20 ms later, binds each match to its row view. Row clicks report tracking data, may show
 * a toast instead of navigating, and otherwise route through AppRouterUtil.
 */
package com.app.basic.rec.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.rowview.templete.poster.base.IConverterPosterView;
import com.lib.data.table.ElementInfo;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.data.IRowData;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.track.VodTrackReporter;
import app.bigdata.task.RecVideoHelper;
import app.element.util.ElementHelper;
import app.bigdata.MatchInfo;
import app.home.data.HomeDataManager;
import ui.layout.util.DimensionUtil;
import app.context2.ResManager;
import app.control.PageManager;
import app.base.loading.view.drawable.GradientCornerDrawable;
import app.base.loading.view.drawable.RoundCornerDrawable;
import poster.image.PosterConverter;
import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.common2.DateUtil;
import app.toast.ToastPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IRowItemView so a row container can place it, give it data and scroll state, and ask
 * for its focused child; the focused child is drawn last.
 */
public class RecVSListWidget extends FocusRelativeLayout implements IRowItemView<ElementInfo>, IConverterPosterView {
    public static final String TAG = "RecVSListWidget";

    public Rect mRect;
    public int mWidth;
    public int mHeight;
    public IRowItemListener rowItemListener;
    public IConverter mConverter;
    public ElementInfo mElementBean;

    /**
     * Last state passed to onScrollState; refreshes are scheduled only while this is 0.
     */
    public int mScrollState;

    /**
     * Cached nearest FocusRecyclerView ancestor, filled by visialbeLength; peekRecycleView returns
     * it without walking the parents again.
     */
    public FocusRecyclerView mRecycleView;

    public Drawable mShadowDrawable;

    /**
     * Screen-pixel distance the shadow reaches past each edge: 15 design units left and right, 7
     * above and 24 below.
     */
    public Rect mShadowPaddingRect;

    public Rect mShadowRect = new Rect();

    /**
     * Element's linkValue, saved in setData; the full-schedule entry reports and routes with this
     * instead of its own linkValue.
     */
    public String contentType;

    /**
     * Height of one match row; row i sits at a top margin of i times this, and the full-schedule
     * entry at three times this.
     */
    public final int mItemHeight = DimensionUtil.designToScreen(96);


    public RecVSListWidget(Context context) {
        super(context);
        initView();
    }

    public RecVSListWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    public RecVSListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * Child index to focus after initViews builds views, set through setFocusIndex; -1 means none,
     * and it goes back to -1 once used. It counts every child, including the filler view.
     */
    public int mFocusIndex = -1;
    public String mPageCode;
    /**
     * Last non-empty list from the data source; an empty or missing result keeps the previous
     * list.
     */
    public List<MatchInfo> mVsInfos = new ArrayList<>();
    /**
     * Matches without the linkType 82 entry, in source order; only the first three get row views.
     */
    public List<MatchInfo> mProgramInfoList = new ArrayList<>();

    /**
     * Row views in creation order: match rows at 0..2, then the full-schedule view last. Message 1
     * reads this by match row index.
     */
    public List<VSListItemView> mVsViews = new ArrayList<>();
    /**
     * Full-schedule entry; starts as the default built in initView and is replaced by any fetched
     * entry whose linkType is 82.
     */
    public MatchInfo mAllMatchInfo;

    /**
     * True while the placeholder card is shown, so the next non-empty refresh removes it before
     * building rows.
     */
    public boolean isShowEmpty = false;

    public boolean mIsHome = false;

    /**
     * Sets the home flag and page code before the base setData, so the refresh it schedules reads
     * from the right source.
     */
    public void setData(ElementInfo data, boolean isHome, String pageCode) {
        mIsHome = isHome;
        mPageCode = pageCode;
        setData(data);
    }

    @Override
    public void setData(ElementInfo data) {
        mElementBean = data;
        if (mElementBean != null && mElementBean.data != null) {

            ElementHelper.applyToElementCardAndData(mElementBean);

            contentType = mElementBean.data.linkValue;

            // The refresh waits 500 ms and replaces any pending one, so quick repeated calls load
            // once; an off-screen or scrolling card waits for onScrollState instead.
            boolean visiableOnScreen = visiableOnScreen();
            if (visiableOnScreen && (mScrollState == 0)) {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 500L);
            }
        }
    }


    @Override
    public ElementInfo getData() {
        return mElementBean;
    }

    @Override
    public boolean canInside() {
        return true;
    }

    @Override
    public void doRelease() {
    }

    @Override
    public void setImgRecyleTag(String s) {

    }

    @Override
    public String getImgRecyleTag() {
        return null;
    }

    @Override
    public void recycleImg() {

    }

    @Override
    public void initPosition(Rect rect) {
        // Converts the design-unit rect to screen pixels for size and margins; mWidth and mHeight
        // also size the placeholder card.
        mRect = rect;
        mWidth = DimensionUtil.designToScreen(rect.width());
        mHeight = DimensionUtil.designToScreen(rect.height());

        int left = DimensionUtil.designToScreen(rect.left);
        int top = DimensionUtil.designToScreen(rect.top);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;

        setLayoutParams(layoutParams);
    }

    private void initView() {
        // The card never takes focus itself; its row views do. Unclipped children let the shadow
        // and rows draw past the bounds, and the custom drawing order makes getChildDrawingOrder
        // take effect.
        setFocusable(false);
        setClipChildren(false);
        setClipToPadding(false);
        setChildrenDrawingOrderEnabled(true);

        int shadowLeft = DimensionUtil.designToScreen(15);
        int shadowTop = DimensionUtil.designToScreen(7);
        int shadowRight = DimensionUtil.designToScreen(15);
        int shadowBottom = DimensionUtil.designToScreen(24);
        mShadowPaddingRect = new Rect(shadowLeft, shadowTop, shadowRight, shadowBottom);
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.common_un_focus);

        // Default full-schedule entry with linkType 82, so the bottom entry exists even when the
        // source supplies none.
        mAllMatchInfo = new MatchInfo("", "全部赛程", "",
                "", 82, "sports", 0,
                "", "", 0, 0, new MatchInfo.TeamScore("", 0, ""),
                new MatchInfo.TeamScore("", 0, ""), "", 0, false, false, "",
                "", "", "", "", "", "", 0L, 0L, 0);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The shadow bounds grow outward by mShadowPaddingRect, and the shadow is drawn before the
        // children so it stays under them.
        mShadowRect.left = 0 - mShadowPaddingRect.left;
        mShadowRect.right = getWidth() + mShadowPaddingRect.right;
        mShadowRect.top = 0 - mShadowPaddingRect.top;
        mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
        if (mShadowDrawable != null) {
            mShadowDrawable.setBounds(mShadowRect);
            mShadowDrawable.draw(canvas);
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {

        // Draws the focused child last so it overlaps its neighbours, and the children after it in
        // reverse order. With 5 children and focus at index 1, drawing steps 0..4 map to children
        // 0, 4, 3, 2, 1.
        View child = getFocusItem();

        if (child == null) {
            return super.getChildDrawingOrder(childCount, i);
        }
        int focusindex = indexOfChild(child);
        if (i >= focusindex) {
            if (i < childCount - 1) {
                i = focusindex + childCount - 1 - i;
            } else {
                i = focusindex;
            }
        }
        return i;
    }


    @Override
    public IConverter getConverter() {
        // Falls back to the shared PosterConverter when none was set; its round value shapes the
        // placeholder card.
        if (mConverter != null) {
            return mConverter;
        }
        return PosterConverter.getInstance();
    }


    private void refresh() {
        if (mElementBean == null) {
            return;
        }
        if (mIsHome) {//首页

            String key = mElementBean.data.linkValue + "_" + mPageCode;//请求区分pageCode
            // For linkValue abc and page code p1 the key is abc_p1; an empty result leaves
            // mVsInfos unchanged.
            List<MatchInfo> vsInfoList = HomeDataManager.getInstance().getVsInfoList(key);
            if (!CollectionUtil.isEmpty(vsInfoList)) {
                mVsInfos = vsInfoList;
            }
        } else {//二级
            // Other pages read the cached list by linkValue; a null result keeps the previous
            // mVsInfos.
            Object homedata = RecVideoHelper.getCachedRecVideos(mElementBean.data.linkValue, List.class);
            if (homedata != null) {
                mVsInfos = (List<MatchInfo>) homedata;
            }
        }

        // mProgramInfoList is rebuilt only from a non-empty source, so an empty source leaves the
        // previous rows in place; null entries are skipped.
        if (mVsInfos.size() > 0) {
            if (mProgramInfoList == null) {
                mProgramInfoList = new ArrayList<>();
            }
            mProgramInfoList.clear();

            for (int i = 0; i < mVsInfos.size(); i++) {
                MatchInfo info = mVsInfos.get(i);

                if (info != null) {
                    if (info.linkType == 82) {
                        mAllMatchInfo = info;
                    } else {
                        mProgramInfoList.add(info);
                    }
                }
            }
        }


        // With no match rows, all children are replaced by the placeholder card.
        if (CollectionUtil.isEmpty(mProgramInfoList)) {
            isShowEmpty = true;
            removeAllViews();
            mVsViews.clear();

            initEmptyView();
        } else {
            // Expected view count is the rows shown, at most three, plus the full-schedule view: 5
            // matches give 3 + 1 = 4. On a mismatch the children are cleared so initViews builds
            // new ones; otherwise initViews returns at once and message 1 only rebinds data.
            int rowViewCount = Math.min(mProgramInfoList.size(), 3) + (mAllMatchInfo != null ? 1 : 0);
            if (isShowEmpty || mVsViews.size() != rowViewCount) {
                removeAllViews();
                mVsViews.clear();
                isShowEmpty = false;
            }

            initViews();
            // Data is bound 20 ms later through message 1, once the views exist.
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 20);
        }
    }

    private void initEmptyView() {
        // The placeholder covers the whole card with a rounded background, using the converter's
        // round for this element, and a centred label.
        RoundCornerDrawable drawable = new RoundCornerDrawable(Color.parseColor("#16ffffff"), getConverter().getRound(getData()));

        RelativeLayout layout = new FocusRelativeLayout(getContext());
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(mWidth, mHeight);
        addView(layout, params1);

        FocusImageView imageView = new FocusImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(drawable);
        layout.addView(imageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        FocusTextView tv = new FocusTextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setText("暂无比赛");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) DimensionUtil.designToScreen(28));
        tv.setTextColor(Color.parseColor("#66ffffff"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(tv, params);

    }


    public void initViews() {

        // Views are built once per row count. Later refreshes with the same count only rebind
        // data through message 1, so mVsViews indices 0..2 stay aligned with the program rows.
        if (getChildCount() > 0) {
            return;
        }
        if (CollectionUtil.isEmpty(mProgramInfoList)) {
            return;
        }


        for (int i = 0; i < mProgramInfoList.size(); i++) {

            if (i > 2) {
                break;
            }

            VSListItemView vsListItemView = new VSListItemView(getContext());
            mVsViews.add(vsListItemView);
            // Rows alternate two background colours by index parity; row 0 takes a drawable
            // instead of a plain colour so it can use the configured corner value.
            if (i % 2 == 0) {
                if (i == 0) {

                    int corner = CommonUtil.getConfigIntValue();

                    // only the top corners of the first row are rounded
                    float[] roundArr = new float[8];
                    roundArr[0] = (float) corner;
                    roundArr[1] = (float) corner;
                    roundArr[2] = (float) corner;
                    roundArr[3] = (float) corner;
                    roundArr[4] = 0;
                    roundArr[5] = 0;
                    roundArr[6] = 0;
                    roundArr[7] = 0;

                    vsListItemView.setBackgroundDrawable(BitmapCorners.createRoundRectDrawable(roundArr,
                            Color.parseColor("#545b64")));

                } else {
                    vsListItemView.setBackgroundColor(Color.parseColor("#545b64"));
                }

            } else {
                vsListItemView.setBackgroundColor(Color.parseColor("#4d535c"));
            }

            vsListItemView.setPosition(i);

            if (i == 0) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
                addView(vsListItemView, layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
                // Rows stack by top margin: row 2 starts at 2 × mItemHeight.
                layoutParams.setMargins(0, mItemHeight * i, 0, 0);
                addView(vsListItemView, layoutParams);
            }
        }

        int programInfoSize = mProgramInfoList.size();
        // With fewer than three matches, a non-focusable filler covers the empty row slots so the
        // card keeps its height. With one match, the filler starts one row down, spans two rows
        // and takes the odd-row colour of the row index it continues.
        if (programInfoSize < 3) {

            FocusTextView focusTextView = new FocusTextView(getContext());
            focusTextView.setFocusable(false);
            focusTextView.setClickable(false);

            if (1 == programInfoSize) {
                focusTextView.setBackgroundColor(Color.parseColor("#4d535c"));
            } else {
                focusTextView.setBackgroundColor(Color.parseColor("#545b64"));
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (3 - programInfoSize) * mItemHeight);
            layoutParams.setMargins(0, programInfoSize * mItemHeight, 0, 0);
            addView(focusTextView, layoutParams);
        }


        // The full-schedule view sits below the three row slots at 3 × mItemHeight, is 81 design
        // units tall and has its own gradient with rounded bottom corners. Its listeners use
        // position 3 and are set here, not in message 1.
        if (mAllMatchInfo != null) {
            VSListItemView allView = new VSListItemView(getContext());
            mVsViews.add(allView);

            int corner = CommonUtil.getConfigIntValue();


            float[] bottomCornerRadii = new float[8];
            bottomCornerRadii[0] = (float) 0;
            bottomCornerRadii[1] = (float) 0;
            bottomCornerRadii[2] = (float) 0;
            bottomCornerRadii[3] = (float) 0;
            bottomCornerRadii[4] = (float) corner;
            bottomCornerRadii[5] = (float) corner;
            bottomCornerRadii[6] = (float) corner;
            bottomCornerRadii[7] = (float) corner;

            GradientCornerDrawable elementDrawable = new GradientCornerDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.parseColor("#4b535c"),
                            Color.parseColor("#343c47")}, bottomCornerRadii);

            allView.setBackgroundDrawable(elementDrawable);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(81));
            layoutParams.setMargins(0, mItemHeight * 3, 0, 0);
            allView.setOnClickListener(new ItemClickListener(3, mAllMatchInfo));
            allView.setOnFocusChangeListener(new ItemFocusListener(3));
            addView(allView, layoutParams);
            // mVsViews already holds this view here, so one match row gives size 2 and position 2,
            // while two or three rows give position 3.
            allView.setPosition(mVsViews.size() > 2 ? 3 : 2);
            allView.setData(mAllMatchInfo, 3);
        }


        // Posted so focus moves only after the new children are attached; the index is cleared
        // before use, so it applies once.
        post(new Runnable() {
            @Override
            public void run() {
                if (mFocusIndex != -1) {
                    View view = getChildAt(mFocusIndex);
                    mFocusIndex = -1;
                    peekFocusManagerLayout().setFocusedView(view, View.FOCUS_DOWN);
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending refresh so a detached card does not reload.
        mHandler.removeMessages(0);
    }


    @Override
    public void onScrollState(int state) {
        // Scroll state 0 on a visible card schedules the same delayed refresh as setData.
        mScrollState = state;
        if (state == 0 && visiableOnScreen()) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 500L);
        }
    }


    /**
     * Message 0 runs refresh; message 1 binds match data and listeners to the row views.
     */
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refresh();
                    break;
                case 1:
                    // Binds the first three matches to views 0..2 of mVsViews, which initViews
                    // created in the same order.
                    for (int i = 0; i < mProgramInfoList.size(); i++) {

                        MatchInfo matchInfo = mProgramInfoList.get(i);

                        if (i > 2) {
                            break;
                        }

                        VSListItemView vsListItemView = mVsViews.get(i);

                        if (i == 0) {

                            // Integer.MAX_VALUE marks an unset preview length. When set, the first
                            // row's bottom length grows by the part of the card below that row: a
                            // 400 px card with 96 px rows adds 304.
                            if (mElementBean.getPreviewBottomLength() != Integer.MAX_VALUE) {
                                int height = DimensionUtil.designToScreen(mElementBean.getRect().height());

                                int previewBottomLength = mElementBean.getPreviewBottomLength();

                                previewBottomLength += height - mItemHeight;
                                vsListItemView.setPreviewTopAndBottomLength(mElementBean.getPreviewTopLength(), previewBottomLength);
                            }
                        }

                        vsListItemView.setData(matchInfo, i);
                        vsListItemView.setOnClickListener(new RecVSListWidget.ItemClickListener(i, matchInfo));
                        vsListItemView.setOnFocusChangeListener(new RecVSListWidget.ItemFocusListener(i));
                    }

                    break;
            }
        }
    };


    /**
     * Estimates how much of the card is on screen from its top y. Above the top edge the visible
     * part is height + y, so height 300 and y −100 give 200. Otherwise it is the distance from y
     * to the bottom of a screen 1080 design units tall. It also caches the recycler ancestor.
     */
    private int visialbeLength() {
        int[] location = new int[2];
        getLocationOnScreen(location);

        int y = location[1];

        mRecycleView = peekRecycleView(this);

        if (y < 0) {
            return getHeight() + y;
        } else {
            return DimensionUtil.designToScreen(1080) - y;
        }
    }


    public boolean visiableOnScreen() {
        return visialbeLength() > 0;
    }


    /**
     * Returns the cached recycler if set; otherwise it checks the given view and then each parent
     * in turn for the first FocusRecyclerView, giving null when none is found.
     */
    public FocusRecyclerView peekRecycleView(View view) {
        if (mRecycleView != null) {
            return mRecycleView;
        }

        if (view != null) {
            if (view instanceof FocusRecyclerView) {
                return (FocusRecyclerView) view;
            }
        }

        ViewParent parent = view.getParent();
        if (parent != null && (parent instanceof View)) {
            return peekRecycleView((View) parent);
        }
        return null;
    }

    /**
     * Walks up from the focus manager's focused view to find which direct child of this card
     * contains it; null if focus is outside the card or there is no focus manager ancestor.
     */
    private View getFocusItem() {
        if (peekFocusManagerLayout() == null) {
            return null;
        }
        View focusView = peekFocusManagerLayout().getFocusedView();
        if (focusView == null) {
            return null;
        }
        View view = focusView;
        while (view.getParent() != null) {
            if (view.getParent() == this) {
                return view;
            }
            if (view.getParent() instanceof View) {
                view = (View) view.getParent();
            } else {
                return null;
            }
        }
        return null;
    }

    public void setFocusIndex(int focusIndex) {
        this.mFocusIndex = focusIndex;
    }

    /**
     * Nearest FocusManagerLayout ancestor, or null when no parent is one.
     */
    public FocusManagerLayout peekFocusManagerLayout() {
        ViewParent view = getParent();
        while (!(view instanceof FocusManagerLayout)) {
            if (view == null) {
                return null;
            }
            view = view.getParent();
        }
        return (FocusManagerLayout) view;
    }


    @Override
    public void setContentListener(IRowItemListener rowItemListener, int position) {

        this.rowItemListener = rowItemListener;
    }

    @Override
    public void setConverter(IConverter converter) {
        mConverter = converter;
    }

    @Override
    public IRowData getRowData() {
        return null;
    }

    @Override
    public View getFocusView() {
        return getFocusItem();
    }

    /**
     * Click handler for one entry; positions 0..2 are match rows and 3 is the full-schedule view.
     */
    public class ItemClickListener implements OnClickListener {
        public int position;
        public MatchInfo matchInfo;


        public ItemClickListener(int position, MatchInfo matchInfo) {
            this.position = position;
            this.matchInfo = matchInfo;
        }

        @Override
        public void onClick(View v) {
            if (mElementBean != null) {
                if (mElementBean.data != null) {
                    // The tracking index joins element location and row: location 2, row 1 gives
                    // 201.
                    int index = mElementBean.data.locationIndex * 100 + position;

                    if (position == 3) {
                        // Reporting runs before the checks below, so clicks blocked by a toast are
                        // still reported.
                        VodTrackReporter.reportLinkClick(mElementBean.data, matchInfo.linkType, contentType, index);
                    } else {
                        VodTrackReporter.reportLinkClick(mElementBean.data, matchInfo.linkType, matchInfo.linkValue, index);
                    }

                    peekRecycleView(v).setLastSelectedView(v);

                    if (position != 3 && matchInfo != null) {
                        // A match row with playingStatus 1 and DateUtil.isTimeAhead(beginTime)
                        // true shows a toast and does not navigate.
                        if (matchInfo.playingStatus == 1) {
                            if (DateUtil.isTimeAhead(matchInfo.beginTime)) {
                                ToastPopup.show(PageManager.getInstance().getTopActivity(), "比赛未开始", 0).scheduleShow();
                                return;
                            }
                        }
                    }

                    if (position == 3) {
                        // The full-schedule view navigates only if some row has a playingStatus
                        // other than 3; an empty list, or one where every row is 3, shows a toast
                        // instead.
                        boolean flag = false;
                        for (int i = 0; i < mProgramInfoList.size(); i++) {
                            MatchInfo info = mProgramInfoList.get(i);
                            if (info.playingStatus != 3) {
                                flag = true;
                            }
                        }
                        if (!flag) {
                            ToastPopup.show(PageManager.getInstance().getTopActivity(), "近期无赛事", 0).scheduleShow();
                            return;
                        }
                    }

                    // The full-schedule view routes with the card's contentType as the link value;
                    // match rows use their own linkValue.
                    if (position == 3) {
                        AppRouterUtil.routerTo(getContext(), new BasicRouterInfo.Builder().setLinkType(matchInfo.linkType)
                                .setLinkValue(contentType)
                                .setContentType(contentType)
                                .build());
                    } else {
                        AppRouterUtil.routerTo(getContext(), new BasicRouterInfo.Builder().setLinkType(matchInfo.linkType)
                                .setLinkValue(matchInfo.linkValue)
                                .setContentType(contentType)
                                .build());
                    }


                }
            }
        }
    }

    /**
     * Forwards focus changes from each row to the row container's listener, if one is set.
     */
    public class ItemFocusListener implements OnFocusChangeListener {
        public int position;

        public ItemFocusListener(int position) {
            this.position = position;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (rowItemListener != null) {
                rowItemListener.onFocusChange(v, hasFocus);
            }
        }
    }

}
