/*
 * Builds a home-screen row that puts a recently-watched poster and collect posters into one shared
 * container, and keeps that container in step with the stored watch history and the sign-in state.
 * setData splits the row's elements: recent and collect entries go into
 * mRecentElementInfoInfoList, and collect and all other entries are handed to the base row.
 * getPostItemView answers a collect element with a HistoryRecentLayout that spans the
 * recent/collect area, then fills it through addHistoryChildView. update reads the history table
 * asynchronously and either refreshes the recent poster in place or rebuilds the container's
 * children. It runs on construction, on account sync, on attach and when the row becomes visible.
 * release sets mIsStop, so later update and addHistoryChildView calls do nothing.
 */
package com.app.home.widget.content;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.am.sync.AccountDataSyncListener;
import com.lib.baseView.rowview.templete.poster.RecentPosterView;
import com.lib.baseView.rowview.templete.poster.SmallHistoryCollectPosterView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.baseview.RowView;
import com.zalneren.define.DBDefine;

import androidx.annotation.NonNull;

import app.home.data.HomeDataManager;
import app.home.init.HomeInitHelper;
import app.home.init.HomeLogger;
import app.context2.ResManager;
import app.history.cache.StorageHelper;
import app.poster.factory.PosterFactory;
import app.daldadex.factory.RowViewFactory;
import account.AccountManager;
import app.common.account.sync.AccountDataSyncManager;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HistoryRowView extends RowView<RecommendContentInfo, ElementInfo>
{
    public static final String TAG = "HistoryRowView";

    /**
     * Recent poster most recently built by addHistoryChildView; update refreshes its data in place
     * when neither the sign-in state nor the presence of history has changed.
     */
    public RecentPosterView mRecentWatchPosterView;

    /**
     * Container for the recent and collect child views. It is created once in getPostItemView and
     * reused for later collect elements; it is null again after release.
     */
    public HistoryRecentLayout mHistoryRecentLayout;

    /**
     * Clones of the launRecentlyLayout and launCollectLayout elements, in data order. The first
     * and last entries give the bounds of the shared container, and each entry's index drives its
     * corner type.
     */
    public List<ElementInfo> mRecentElementInfoInfoList;

    /**
     * Last launRecentlyLayout clone seen in setData. Its contentType filters the history records,
     * and it is the card refreshed in place by update.
     */
    public ElementInfo mHistoryRecentElementInfo;

    /**
     * Last launCollectLayout clone seen in setData; it is the template for the single big collect
     * poster shown when there is no watch history.
     */
    public ElementInfo mHistoryCollectElementInfo;

    /**
     * History record chosen by update and copied into the recent card by fillRecentlyWatchedInfo.
     */
    public DBDefine.INFO_HISTORY mFirstInfoHistory = null;

    public boolean mHasWatchHistoryFlag = false;

    /**
     * Sign-in state as of the last rebuild; update rebuilds the children whenever the current
     * state differs from it.
     */
    public boolean mIsLogin = false;

    /**
     * Set on detach when a container child held focus, so that the next rebuild in update moves
     * focus back to the first child; update always clears it at the end.
     */
    public boolean mIsFocusRecentWatch = false;

    /**
     * True when the scaled heights of the recent and collect cards add up to the scaled frame
     * height; this turns on corner types and split lines between children.
     */
    public boolean mHistoryPosterIsFull = false;

    /**
     * Stop flag checked by update, addHistoryChildView and the visibility handler; release sets it
     * and attach clears it.
     */
    public boolean mIsStop = false;

    /**
     * Type filter for history records, taken from the recent card. An empty value means the newest
     * record is used whatever its type.
     */
    public String mContentType = "";

    public HistoryRowView(Context context)
    {
        super(context);
        initView();
    }

    /**
     * Shared by every constructor. It takes the sign-in snapshot before registering for sync
     * events and starting the first history query.
     */
    private void initView()
    {
        setClipToPadding(false);
        setFocusable(false);
        setClipChildren(false);
        mIsStop = false;
        mIsLogin = AccountManager.getInstance().isLoggedIn();
        AccountDataSyncManager.getInstance().addListener(mAccountDataSyncListener);
        update();
    }

    public HistoryRowView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public HistoryRowView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Sync callback that starts a fresh history query only when the reported state equals 1; every
     * other state is just logged.
     */
    public AccountDataSyncListener mAccountDataSyncListener = new AccountDataSyncListener()
    {

        @Override
        public void onSyncState(int state)
        {
            HomeLogger.log(TAG, "AccountDataSyncListener onSyncState state = " + state);
            if (1 == state)
            {
                update();
            }
        }
    };

    /**
     * Reads the "newHistoryRecord" table and reacts in its callback. A change in sign-in state, or
     * a change between having and not having a matching record, rebuilds all children. Otherwise
     * the recent poster is only refreshed with the chosen record.
     */
    private void update()
    {
        HomeLogger.log(TAG, "update! mIsStop = " + mIsStop);
        if (mIsStop)
        {
            return;
        }
        StorageHelper.getInstance().queryTableAll("newHistoryRecord", new EventParams.IFeedback()
        {
            @Override
            public <T> void processFeedback(int what, String msg, boolean isSuccess, T result)
            {
                // Stays false unless a matching record is found, so a failed query, a result of
                // another type or an empty list is handled as "no history".
                boolean hasWatchHistoryFlag = false;
                if (null != result && result instanceof DBDefine.INFO_HISTORY_STORE)
                {
                    DBDefine.INFO_HISTORY_STORE info = (DBDefine.INFO_HISTORY_STORE) result;
                    if (!CollectionUtil.isEmpty(info.history))
                    {
                        HomeLogger.log(TAG, "update! query historyRecord processFeedback contentType = "+mContentType);
                        ArrayList<DBDefine.INFO_HISTORY> items = info.history;

                        //一、根据contentType来设置最新观看的内容，若contentType为空，则返回主模板的
                        if (TextUtils.isEmpty(mContentType))
                        {
                            // With no type filter the first stored record is taken, for example
                            // index 0 of a three-item list.
                            mFirstInfoHistory = info.history.get(0);
                            hasWatchHistoryFlag=true;
                        }
                        else
                        {
                            //遍历返回符合要求的第一条
                            for (int i = 0; i < items.size(); i++)
                            {
                                DBDefine.INFO_HISTORY itemInfoHistory = items.get(i);
                                // Null records are skipped. The first record whose type equals
                                // mContentType wins; if none match, mFirstInfoHistory keeps its
                                // earlier value and the flag stays false.
                                if (itemInfoHistory != null && TextUtils.equals(mContentType, itemInfoHistory.type))
                                {
                                    //符合contentType的type
                                    mFirstInfoHistory = info.history.get(i);
                                    hasWatchHistoryFlag=true;
                                    break;
                                }

                            }
                        }
                    }
                }
                boolean isLogin = AccountManager.getInstance().isLoggedIn();
                if (isLogin != mIsLogin)
                {
                    mIsLogin = isLogin;
                    // The history flag is stored before addHistoryChildView, because that method
                    // reads it to choose between per-item posters and the big collect poster.
                    mHasWatchHistoryFlag = hasWatchHistoryFlag;
                    if (mHistoryRecentLayout != null)
                    {
                        mHistoryRecentLayout.removeAllViews();
                    }
                    addHistoryChildView();
                    // Focus goes back to the first child only if it was inside the container when
                    // the row was detached; FOCUS_RIGHT is the direction passed to the root
                    // layout.
                    if (mIsFocusRecentWatch && mHistoryRecentLayout != null && mHistoryRecentLayout.getChildCount() > 0)
                    {
                        View historyPosterView = mHistoryRecentLayout.getChildAt(0);
                        FocusManagerLayout rootView = HomeInitHelper.getInstance().getRootLayout();
                        if (rootView != null && historyPosterView != null)
                        {
                            rootView.setFocusedView(historyPosterView, View.FOCUS_RIGHT);
                        }
                    }
                }
                else
                {
                    HomeLogger.log(TAG, "update! mHasWatchHistoryFlag = " + mHasWatchHistoryFlag + ", hasWatchHistoryFlag = " + hasWatchHistoryFlag);
                    if (hasWatchHistoryFlag == mHasWatchHistoryFlag)
                    {
                        // 用户状态不变，最近观看是否变化，有则更新最近观看，没则不作变化
                        if (mHasWatchHistoryFlag && mRecentWatchPosterView != null)
                        {
                            if (mHistoryRecentElementInfo != null && mHistoryRecentElementInfo.data != null)
                            {
                                // Only the card data is refreshed here; the view tree is kept.
                                HomeDataManager.getInstance().fillRecentlyWatchedInfo(mHistoryRecentElementInfo.data, mFirstInfoHistory);
                                if (!CollectionUtil.isEmpty(mRecentElementInfoInfoList))
                                {
                                    // indexOf returns -1 if the card is not in the list, and
                                    // getRoundCornerType maps -1 to 1000. Unlike
                                    // addHistoryChildView, this path sets the corner type whether
                                    // or not mHistoryPosterIsFull is set.
                                    int position = mRecentElementInfoInfoList.indexOf(mHistoryRecentElementInfo);
                                    mHistoryRecentElementInfo.data.roundCornerType = getRoundCornerType(position, mRecentElementInfoInfoList.size());
                                }
                                mRecentWatchPosterView.setData(mHistoryRecentElementInfo);
                            }
                        }
                    }
                    else
                    {
                        mHasWatchHistoryFlag = hasWatchHistoryFlag;
                        if (mHistoryRecentLayout != null)
                        {
                            mHistoryRecentLayout.removeAllViews();
                        }
                        addHistoryChildView();
                        if (mIsFocusRecentWatch && mHistoryRecentLayout != null && mHistoryRecentLayout.getChildCount() > 0)
                        {
                            View historyPosterView = mHistoryRecentLayout.getChildAt(0);
                            FocusManagerLayout rootView = HomeInitHelper.getInstance().getRootLayout();
                            if (rootView != null && historyPosterView != null)
                            {
                                rootView.setFocusedView(historyPosterView, View.FOCUS_RIGHT);
                            }
                        }
                    }
                }
                // Cleared on every callback, so a saved focus request is used by at most one query
                // result.
                mIsFocusRecentWatch = false;
            }
        });
    }

    /**
     * Rebuilds the container's children from mRecentElementInfoInfoList. It does nothing if the
     * list is empty, the container has not been created yet, or the row is stopped.
     */
    private void addHistoryChildView()
    {
        HomeLogger.log(TAG, "addHistoryChildView mIsStop = "+mIsStop);
        if (!CollectionUtil.isEmpty(mRecentElementInfoInfoList) && mHistoryRecentLayout != null && !mIsStop)
        {
            mHistoryRecentLayout.removeAllViews();

            int listSize = CollectionUtil.getSize(mRecentElementInfoInfoList);

            // With history, each recent or collect entry gets its own poster. Without it, one big
            // collect poster covers the whole area.
            if (mHasWatchHistoryFlag)
            {
                for (int i = 0; i < listSize; i++)
                {
                    ElementInfo elementInfo = mRecentElementInfoInfoList.get(i);
                    if (elementInfo == null || elementInfo.data == null)
                    {
                        continue;
                    }
                    try
                    {
                        // Each entry is cloned before its card is edited, and the corner type is
                        // reset to 0 so that it only becomes non-zero when the area is full.
                        ElementInfo eleInfo = (ElementInfo) elementInfo.clone();
                        CardInfo cardInfo = eleInfo.data;

                        cardInfo.roundCornerType = 0;

                        if (TextUtils.equals("launRecentlyLayout", cardInfo.styleType))
                        {
                            if (mHistoryPosterIsFull)
                            {
                                cardInfo.roundCornerType = getRoundCornerType(i, listSize);
                            }
                            HomeDataManager.getInstance().fillRecentlyWatchedInfo(cardInfo, mFirstInfoHistory);
                            RecentPosterView view = new RecentPosterView(getContext());
                            view.initPosition(eleInfo.getRect());
                            view.setData(eleInfo);
                            view.setContentListener(mRowItemListener, mPosition);
                            mHistoryRecentLayout.addView(view);
                            // If more than one recent entry exists, the last one built becomes the
                            // poster that update refreshes.
                            mRecentWatchPosterView = view;
                        }
                        else if (TextUtils.equals("launCollectLayout", cardInfo.styleType))
                        {
                            if (mHistoryPosterIsFull)
                            {
                                cardInfo.roundCornerType = getRoundCornerType(i, listSize);
                            }

                            SmallHistoryCollectPosterView view = new SmallHistoryCollectPosterView(getContext());
                            view.initPosition(eleInfo.getRect());
                            view.setData(eleInfo);
                            view.setContentListener(mRowItemListener, mPosition);
                            mHistoryRecentLayout.addView(view);
                        }
                        // A split line is added below every child except the last; for a two-item
                        // list only index 0 gets one.
                        if (mHistoryPosterIsFull && i+1 < listSize){
                            if(eleInfo.mCardLayoutInfo != null){
                                addSplitLineView(eleInfo.mCardLayoutInfo);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        HomeLogger.log(TAG, "addHistoryChildView exception = " + e);
                    }
                }
            }
            else
            {
                // A single entry with no history adds nothing and leaves the container empty.
                if (listSize > 1)
                {
                    CardLayoutInfo firstLayoutInfo = mRecentElementInfoInfoList.get(0).mCardLayoutInfo;
                    CardLayoutInfo lastLayoutInfo = mRecentElementInfoInfoList.get(listSize - 1).mCardLayoutInfo;
                    if (firstLayoutInfo != null && lastLayoutInfo != null)
                    {
                        // 覆盖首尾两个 CardLayoutInfo 范围的 CardLayoutInfo
                        CardLayoutInfo cardLayoutInfo = new CardLayoutInfo(firstLayoutInfo.w, (lastLayoutInfo.y + lastLayoutInfo.h), firstLayoutInfo.x, firstLayoutInfo.y);

                        CardInfo cardInfo = new CardInfo();
                        cardInfo.cast(mHistoryCollectElementInfo.data);
                        if (!CollectionUtil.isEmpty(mHistoryCollectElementInfo.data.posterImgs))
                        {
                            // A new list receives the poster images, so later edits to this card's
                            // list do not change the list held by mHistoryCollectElementInfo.
                            cardInfo.posterImgs = new ArrayList<>();
                            cardInfo.posterImgs.addAll(mHistoryCollectElementInfo.data.posterImgs);
                        }
                        cardInfo.styleType = "launCollectBigLayout";
                        // The third poster image's view url is used when there are at least three
                        // images and that url is not empty; otherwise a fixed default asset name
                        // is used.
                        if (CollectionUtil.getSize(cardInfo.posterImgs) > 2 && !TextUtils.isEmpty(cardInfo.posterImgs.get(2).childrenViewUrl))
                        {
                            cardInfo.imgUrl = cardInfo.posterImgs.get(2).childrenViewUrl; // 图片的 View url充当 imgUrl
                        }
                        else
                        {
                            cardInfo.imgUrl = "medusa_default:history_collect_big.png";
                        }

                        ElementInfo elementInfo = new ElementInfo(cardLayoutInfo, cardInfo, mHistoryCollectElementInfo.getShapeType(), mHistoryCollectElementInfo.data.locationIndex);
                        // The view type is resolved from the row data and this new element before
                        // the base class creates the view.
                        elementInfo.setViewType(PosterFactory.getPosterType(getData(), elementInfo));
                        IRowItemView rowItemView = super.getPostItemView(elementInfo);
                        if (rowItemView != null)
                        {
                            rowItemView.setData(elementInfo);
                            rowItemView.setContentListener(mRowItemListener, mPosition);
                            // getContentView gives the view that is actually added to the
                            // container for the item.
                            mHistoryRecentLayout.addView(getContentView(rowItemView));
                        }
                    }
                }
            }

        }
    }

    /**
     * 添加分割线
     */
    private void addSplitLineView(CardLayoutInfo cardLayoutInfo)
    {
        if (cardLayoutInfo == null)
        {
            return;
        }
        // One-pixel line (one design unit scaled to the screen) across the full width; its top
        // margin puts it at the bottom edge of the card above. For example, y 0 and h 200 put it
        // at designToScreen(200).
        ImageView splitLine = new FocusImageView(mHistoryRecentLayout.getContext());
        splitLine.setImageDrawable(new ColorDrawable(ResManager.getInstance().getColor(R.color.history_small_split_bg_color)));
        splitLine.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(1));
        layoutParams.topMargin = DimensionUtil.designToScreen((cardLayoutInfo.y + cardLayoutInfo.h));
        mHistoryRecentLayout.addView(splitLine, layoutParams);
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        HomeLogger.log(TAG, "onAttachedToWindow!");
        // Attaching clears the stop flag before querying, so the children are rebuilt with current
        // history each time the row comes back.
        mIsStop = false;
        update();
    }

    @Override
    public void onDetachedFromWindow()
    {
        HomeLogger.log(TAG, "onDetachedFromWindow mIsStop = "+mIsStop);
        // A stopped row skips the focus check and only runs the base detach.
        if (mIsStop)
        {
            super.onDetachedFromWindow();
            return;
        }
        mIsFocusRecentWatch = false;
        FocusManagerLayout rootView = HomeInitHelper.getInstance().getRootLayout();
        if (rootView != null && mHistoryRecentLayout != null && mHistoryRecentLayout.getChildCount() > 0)
        {
            View focus = rootView.getFocusedView();
            if (focus != null)
            {
                // Only direct children of the container are compared with the root's focused view.
                for (int i = 0; i < mHistoryRecentLayout.getChildCount(); i++)
                {
                    View historyChild = mHistoryRecentLayout.getChildAt(i);
                    if (historyChild == focus)
                    {
                        mIsFocusRecentWatch = true;
                        break;
                    }
                }
            }
        }
        super.onDetachedFromWindow();
        HomeLogger.log(TAG, "onDetachedFromWindow! IsFocusRecentWatch = "+mIsFocusRecentWatch);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        if (mIsStop)
        {
            return;
        }
        if (visibility == View.VISIBLE)
        {
            // The query starts 500 ms after the row becomes visible. update checks mIsStop again
            // when it runs, so a release during the delay makes it do nothing.
            postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    update();
                }
            }, 500);
        }
    }

    @Override
    public void release()
    {
        super.release();
        HomeLogger.log(TAG, "release!");
        // Set first so that a history callback still pending, or a delayed update, builds nothing
        // after this point.
        mIsStop = true;
        mHistoryRecentElementInfo = null;
        mHistoryCollectElementInfo = null;
        if (mRecentElementInfoInfoList != null)
        {
            mRecentElementInfoInfoList = null;
        }
        if (mRecentWatchPosterView != null)
        {
            // The recent poster is recycled here and again in the child loop below if it is still
            // in the container.
            mRecentWatchPosterView.recycleImg();
            mRecentWatchPosterView.doRelease();
            mRecentWatchPosterView = null;
        }
        if (mHistoryRecentLayout != null)
        {
            for (int i = 0; i < mHistoryRecentLayout.getChildCount(); i++)
            {
                View view = mHistoryRecentLayout.getChildAt(i);
                if (view instanceof IRowItemView)
                {
                    IRowItemView itemView = (IRowItemView) view;
                    itemView.recycleImg();
                    itemView.doRelease();
                    // removeView runs on this row, not on the container, so the container's child
                    // count does not change during the loop.
                    removeView(getContentView(itemView));
                }
            }
            mHistoryRecentLayout.doRelease();
            mHistoryRecentLayout = null;
        }
        if (mAccountDataSyncListener != null)
        {
            // Unregistering stops sync events from reaching this row; the field is then null, so
            // this block runs at most once.
            AccountDataSyncManager.getInstance().removeListener(mAccountDataSyncListener);
            mAccountDataSyncListener = null;
        }
    }

    /**
     * When asked for a view for a collect element, it returns the shared container instead of a
     * single poster. This happens only when there are at least two recent/collect entries and both
     * a recent and a collect card exist. All other elements go to the base class.
     */
    @Override
    public IRowItemView<ElementInfo> getPostItemView(ElementInfo elementInfo)
    {
        if (elementInfo != null && elementInfo.data != null && TextUtils.equals("launCollectLayout", elementInfo.data.styleType))
        {
            int listSize = CollectionUtil.getSize(mRecentElementInfoInfoList);
            if (listSize > 1 && mHistoryRecentElementInfo != null && mHistoryCollectElementInfo != null)
            {
                CardLayoutInfo firstLayoutInfo = mRecentElementInfoInfoList.get(0).mCardLayoutInfo;
                CardLayoutInfo lastLayoutInfo = mRecentElementInfoInfoList.get(listSize - 1).mCardLayoutInfo;
                if (firstLayoutInfo != null && lastLayoutInfo != null)
                {
                    // 覆盖首尾两个 CardLayoutInfo 范围的 CardLayoutInfo
                    CardLayoutInfo cardLayoutInfo = new CardLayoutInfo(firstLayoutInfo.w, (lastLayoutInfo.y + lastLayoutInfo.h), firstLayoutInfo.x, firstLayoutInfo.y);

                    CardInfo cardInfo = new CardInfo();
                    cardInfo.cast(mHistoryRecentElementInfo.data);
                    // The container card starts from the recent card's data and only its style
                    // changes, so PosterFactory can pick the container view type.
                    cardInfo.styleType = "launCollectLayoutContainer";
                    ElementInfo containerElementInfo = new ElementInfo(cardLayoutInfo, cardInfo, mHistoryRecentElementInfo.getShapeType(), mHistoryRecentElementInfo.data.locationIndex);

                    containerElementInfo.setViewType(PosterFactory.getPosterType(getData(), containerElementInfo));
                    // The first matching call creates and fills the container; later collect
                    // elements get the same instance back.
                    IRowItemView historyLayout = mHistoryRecentLayout;
                    if (historyLayout == null)
                    {
                        historyLayout = super.getPostItemView(containerElementInfo);
                        // The container is stored and filled only if the base class returned a
                        // HistoryRecentLayout; any other view is returned without being stored.
                        if (historyLayout instanceof HistoryRecentLayout) // 这个 HistoryRecentLayout 是包含最近观看与收藏子 view 的容器
                        {
                            mHistoryRecentLayout = (HistoryRecentLayout) historyLayout;
                            addHistoryChildView();
                        }
                    }
                    return historyLayout;
                }
            }
        }
        return super.getPostItemView(elementInfo);
    }

    /**
     * Splits the incoming row before the base class sees it. Recent cards are kept out of the base
     * element list, while collect cards stay in it so getPostItemView can replace them with the
     * container.
     */
    @Override
    public void setData(RecommendContentInfo data, RowViewFactory<RecommendContentInfo, ElementInfo> factory)
    {
        HomeLogger.log(TAG, "setData!");
        // The row is wrapped in a new RecommendContentInfo, and its element list is replaced
        // below.
        RecommendContentInfo dataInfo = new RecommendContentInfo(data);
        if (CollectionUtil.getSize(dataInfo.elementInfos) > 0)
        {
            try
            {
                List<ElementInfo> rightCollectElementInfos = new Vector<>();
                int historyPosterTotalHeight = 0;
                // The list is cleared and refilled on every call, so entries from earlier data are
                // not kept.
                if (mRecentElementInfoInfoList == null)
                {
                    mRecentElementInfoInfoList = new ArrayList<>();
                }
                mRecentElementInfoInfoList.clear();
                for (ElementInfo elementInfo : dataInfo.elementInfos)
                {
                    if (elementInfo == null || elementInfo.data == null)
                    {
                        continue;
                    }
                    ElementInfo clonedElementInfo = (ElementInfo) elementInfo.clone();
                    if (TextUtils.equals("launRecentlyLayout", clonedElementInfo.data.styleType)) // 最近观看收藏区域内的最近观看
                    {
                        mHistoryRecentElementInfo = clonedElementInfo;
                        mContentType=clonedElementInfo.data.contentType;
                        HomeLogger.log(TAG, "setData! contentType = "+mContentType+", title = "+mHistoryRecentElementInfo.data.title);

                        mRecentElementInfoInfoList.add(mHistoryRecentElementInfo);
                        if (clonedElementInfo.mCardLayoutInfo != null)
                        {
                            // Heights are converted to screen units one by one before adding, the
                            // same way the frame height is converted below.
                            historyPosterTotalHeight += DimensionUtil.designToScreen(clonedElementInfo.mCardLayoutInfo.h);
                        }
                    }
                    else if (TextUtils.equals("launCollectLayout", clonedElementInfo.data.styleType)) // 最近观看收藏区域内的收藏
                    {
                        mHistoryCollectElementInfo = clonedElementInfo;
                        mRecentElementInfoInfoList.add(clonedElementInfo);
                        rightCollectElementInfos.add(clonedElementInfo);
                        if (clonedElementInfo.mCardLayoutInfo != null)
                        {
                            historyPosterTotalHeight += DimensionUtil.designToScreen(clonedElementInfo.mCardLayoutInfo.h);
                        }
                    }
                    else
                    {
                        // 剩下的归为 collect 收藏区域内其馀收藏
                        rightCollectElementInfos.add(clonedElementInfo);
                    }

                }
                HomeLogger.log(TAG, "setData! historyPosterTotalHeight = "+historyPosterTotalHeight+", "
                        + "RecommendContentInfo frameInfo "+(dataInfo.frameInfo != null ? "height = "+dataInfo.frameInfo.h+"" :"is null!"));
                if (historyPosterTotalHeight > 0)
                {
                    // For example, cards of 200 and 200 design units in a 400-unit frame set the
                    // flag, provided the scaled values add up exactly. The flag is never cleared
                    // here.
                    if (dataInfo.frameInfo != null && (historyPosterTotalHeight == DimensionUtil.designToScreen(dataInfo.frameInfo.h)))
                    {
                        mHistoryPosterIsFull = true;
                    }
                }
                // Only collect and other cards stay for the base class. If an exception was thrown
                // earlier, the base class gets dataInfo as it stood at that moment.
                dataInfo.elementInfos.clear();
                dataInfo.elementInfos.addAll(rightCollectElementInfos);
            }
            catch (Exception e)
            {
                HomeLogger.log(TAG, "setData exception = " + e);
            }
        }
        super.setData(dataInfo, factory);
    }

    /**
     * Maps a list index to a corner type: index 0 gives 1, the last index gives 3, and anything
     * else gives 1000. A one-item list returns 1 because index 0 is checked first; in a two-item
     * list indexes 0 and 1 give 1 and 3.
     */
    private int getRoundCornerType(int positon, int listSize)
    {
        if (positon == 0)
        {
            return 1;
        }
        else if (positon == listSize - 1)
        {
            return 3;
        }
        else
        {
            return 1000;
        }
    }
}
