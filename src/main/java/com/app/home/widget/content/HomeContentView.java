/*
 * A home-page content area built around a focus-aware row recycler. setData builds the adapter on
 * its first call, wiring the row factory and the focus and key listeners into one click listener;
 * later calls only swap the rows. The row factory creates each row holder and keeps the feeds,
 * blockbuster and history rows in fields that the focus, key, back and release logic check later.
 * Scroll callbacks pause and resume image loading, notify the visible rows and send page events to
 * the content listener, including a load-more event near the end of the list. Preview lengths on
 * the recycler are rewritten by setData, by focus changes and by down-key handling, so whichever
 * writes last wins.
 */
package com.app.home.widget.content;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.basic.rec.holder.RecTitleHolder;
import com.app.basic.rec.widget.RecPlayAreaWidget;
import com.app.basic.rec.widget.RecPlayNoTitleWidget;
import com.app.basic.rec.widget.RecPlayWidget;
import com.app.basic.rec.widget.VSListItemView;
import com.app.home.entity.HomeDefine;
import com.app.home.entity.HomeNaviCardInfo;
import com.app.home.feeds.AbstractFeedsRowView;
import com.app.home.feeds.FullListFeedsRowView;
import com.app.home.feeds.FullNoListFeedsRowView;
import com.app.home.feeds.WindowListFeedsRowView;
import com.app.home.widget.base.HomeRootLayout;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.rowview.templete.poster.base.IConverterPosterView;
import com.lib.baseView.rowview.templete.poster.blockbuster.BlockbusterRowView;
import com.lib.baseView.rowview.templete.poster.multiline.MultiLineRowView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.baseview.FocusRowRecycleView;
import com.quadarix.daldadex.baseview.RowView;
import com.nostra13.universalimageloader.core.ImageLoader;

import module.common.base.util.image.ImageLoadUtil;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import app.theme.RowViewUtil;
import app.home.data.HomeDataManager;
import app.home.init.HomeInitHelper;
import app.home.init.HomeLogger;
import app.home.row.factory.RowItemDecoration;
import app.home.row.listener.RowItemClickListener;
import app.home.stats.HomeBiUtil;
import module.layout.inflate.LayoutInflaterProvider;
import app.analytics.RecExposureUtil;
import poster.image.HomeImageConverter;
import app.poster.factory.PosterFactory;
import app.daldadex.adapter.RowAdapter;
import app.daldadex.factory.RowViewFactory;
import app.daldadex.holder.RowHolder;

import java.util.List;

public class HomeContentView extends AbstractContentView {
    public static final String TAG="HomeContentView";
    /**
     * 内容栏
     **/
    public FocusRowRecycleView mRecycleView;
    /**
     * 内容数据适配器
     **/
    public RowAdapter<RecommendContentInfo, ElementInfo> mRecycleAdapter;
    /**
     * 信息流布局
     **/
    public AbstractFeedsRowView mFeedsRowView = null;
    /**
     * 独立布局
     **/
    public BlockbusterRowView mBlockbusterRowView = null;
    /**
     * 独立布局
     **/
    public HistoryRowView mHistoryRowView = null;
    /**
     * 内容栏装饰
     **/
    public final RowItemDecoration mContentRecycleItemDecoration = new RowItemDecoration();
    /**
     * 预览尾部长度
     **/
    public int mPreviewBottomLength = DimensionUtil.designToScreen(100);
    /**
     * 预览头部长度
     **/
    public int mPreviewTopLength = DimensionUtil.designToScreen(250);

    /**
     * Sends event 23 with the sub-navigation card when one is set, otherwise with the top-level
     * card. setData posts it once, right after the first adapter is attached, and release removes
     * it if it is still pending.
     */
    public Runnable mShowContentRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHomeContentListener != null) {
                if (mHomeSubNaviCardInfo != null) {
                    mHomeContentListener.onPageContentEvent(23, mHomeSubNaviCardInfo);
                } else {
                    mHomeContentListener.onPageContentEvent(23, mHomeNaviCardInfo);
                }
            }
        }
    };

    public HomeContentView(Context context) {
        super(context);
        // When called from these constructors, field initializers such as mOnScrollListener and
        // mRecycler have already run, because Java runs them as soon as the super constructor
        // returns.
        initView(context);
    }

    public HomeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);

        // Attaches the inflated layout to this view, so the findViewById below can resolve the
        // recycler.
        LayoutInflaterProvider.getInflater().inflate(R.layout.home_content_view, this, true);

        mRecycleView = (FocusRowRecycleView) findViewById(R.id.home_page_content_recycle_view);
        // These starting preview lengths come from the field initializers (100 and 250 design
        // units). setData and the focus listener overwrite them later.
        mRecycleView.setPreviewEnabled(true);
        mRecycleView.setPreviewBottomLength(mPreviewBottomLength);
        mRecycleView.setPreviewTopLength(mPreviewTopLength);
        // setData later removes the item animator completely when the first adapter is attached.
        mRecycleView.getItemAnimator().setSupportsChangeAnimations(false);
        // 禁掉内容区部分横向跑焦问题
        mRecycleView.setDisableHorizontalParentFocusSearch(true);
        mRecycleView.setOnScrollListener(mOnScrollListener);
        mRecycleView.addItemDecoration(mContentRecycleItemDecoration);
        // Scroll moves shorter than 30 design units are passed to the recycler to be ignored.
        mRecycleView.setIgnoreMoveLength(DimensionUtil.designToScreen(30));
    }

    /**
     * Row factory handed to the adapter in setData. Besides building rows, createHolder keeps the
     * special row types in fields so other handlers can reach them.
     */
    public RowViewFactory<RecommendContentInfo, ElementInfo> mRecycler = new RowViewFactory<RecommendContentInfo, ElementInfo>() {

        @Override
        public String getImageRecycleTag() {
            return "launcherImg";
        }

        @Override
        public IRowItemView<ElementInfo> createItemView(ViewGroup parent, ElementInfo element) {
            // A converter is set only on posters that accept one, so the home image converter
            // handles every convertible poster.
            IRowItemView<ElementInfo> itemView = PosterFactory.createView(parent, element);
            if (itemView instanceof IConverterPosterView) {
                ((IConverterPosterView) itemView).setConverter(HomeImageConverter.getInstance());
            }
            return itemView;
        }

        @Override
        public RowHolder<RecommendContentInfo, ElementInfo> createHolder(ViewGroup parent, int viewType) {
            // Passes this factory as well, so the posters inside each row are built by
            // createItemView above.
            RowHolder<RecommendContentInfo, ElementInfo> holder = app.home.row.factory.RowViewFactory.createRowView(parent, viewType,
                    this, HomeImageConverter.getInstance());
            View view = holder.itemView;
            // Every RowView gets right-side parent focus search turned off.
            if (view instanceof RowView) {
                ((RowView) view).setDisableRightParentFocusSearch(true);
            }
            // The feeds row is meant to be the last one, so both preview lengths drop to zero. A
            // later focus change restores the top length and keeps the bottom length at zero while
            // this field is set.
            if (view instanceof AbstractFeedsRowView) {
                mFeedsRowView = (AbstractFeedsRowView) view;
                mFeedsRowView.setFocusManagerLayout(mFocusManagerLayout);
                // mSideMargin is computed in setData before the adapter is attached, so it is
                // already set when holders are created.
                mFeedsRowView.setSideMargin(mSideMargin);

                if (mRecycleView != null) {
                    mRecycleView.setPreviewBottomLength(0);
                    mRecycleView.setPreviewTopLength(0);
                }

                // Event 24 is posted so it fires after the holder is returned. It is skipped if
                // release cleared the feeds row in the meantime.
                HomeContentView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mHomeContentListener != null && mFeedsRowView != null) {
                            mHomeContentListener.onPageContentEvent(24, null);
                        }
                    }
                });
            } else if (view instanceof BlockbusterRowView) {
                mBlockbusterRowView = (BlockbusterRowView) view;
                mBlockbusterRowView.setPageTag(1);

                // The top margin depends on the navigation level. Level 1 uses the first-row
                // constant; level 2 uses the sub constant and also stores the content view's top
                // in HomeDataManager. Any other level leaves the margin unset. For example, a
                // content top of 120 at level 1 gives 120 + HOME_CONTENT_FIRST_ROW_TOP.
                RelativeLayout contentView = HomeInitHelper.getInstance().getContentView();
                if (contentView != null) {
                    int topMargin = 0;
                    if (1 == mNaviLevel) {
                        topMargin = contentView.getTop() + HomeDefine.HOME_CONTENT_FIRST_ROW_TOP;
                        mBlockbusterRowView.setTopMargin(topMargin);
                    } else if (2 == mNaviLevel) {
                        HomeDataManager.getInstance().setSelectedTabIndex(contentView.getTop());
                        topMargin = contentView.getTop() + HomeDefine.HOME_CONTENT_FIRST_ROW_TOP_SUB;
                        mBlockbusterRowView.setTopMargin(topMargin);
                    }

                }

            } else if (view instanceof HistoryRowView) {
                // Kept so release can call release on it.
                mHistoryRowView = (HistoryRowView) view;
            }
            return holder;
        }
    };

    /**
     * Reacts only to scroll-state changes; onScrolled just calls super.
     */
    public FocusRecyclerView.OnScrollListener mOnScrollListener = new FocusRecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            HomeLogger.log(TAG, "onScrollStateChanged newState = " + newState);
            if (mFocusManagerLayout != null) {
                // Focus requests are ignored while the list is dragging or settling and are
                // accepted again once it is idle. doBackEvent relies on this to switch focus
                // handling back on after its scroll.
                mFocusManagerLayout.ignoreRequestFocus(newState != FocusRecyclerView.SCROLL_STATE_IDLE);
                if (mFocusManagerLayout instanceof HomeRootLayout) {
                    ((HomeRootLayout) mFocusManagerLayout).setHomeRecyclerViewScrollState(newState);
                }
            }
            //通知 各个rowView 滑动状态 ，缓存图片
            notifyScrollStateChanged(newState);
            // On idle: image loading resumes, event 13 fires when the list has no items, event 10
            // may ask for more rows, and event 12 and an exposure check always follow.
            if (newState == FocusRecyclerView.SCROLL_STATE_IDLE) {
                ImageLoader.getInstance().resume();
                ImageLoadUtil.setScrollPaused(false, mRecycleView);
                if (mRecycleView != null) {
                    if (mRecycleView.getLayoutManager().getItemCount() == 0) {
                        if (mHomeContentListener != null) {
                            mHomeContentListener.onPageContentEvent(13, null);
                        }
                    }
                    //加载更多
                    int firstVisiblePos = mRecycleView.getLayoutManager().findFirstVisibleItemPosition();
                    int rowCount = mRecycleView.getLayoutManager().getItemCount();
                    // Load more fires when the first visible row is within 4 of the item count.
                    // With 10 rows, first visible 6 gives 10 >= 10 and fires; first visible 5
                    // gives 9 and does not. The >= 0 check excludes the -1 returned when nothing
                    // is visible.
                    if (firstVisiblePos >= 0 && rowCount > 0 && (firstVisiblePos + 4) >= rowCount) {
                        if (mHomeContentListener != null) {
                            mHomeContentListener.onPageContentEvent(10, null);
                        }
                    }
                }

                if (mHomeContentListener != null) {
                    mHomeContentListener.onPageContentEvent(12, null);
                }
                RecExposureUtil.checkExposure(mRecycleView);
            } else {
                // Every non-idle state, including each step from dragging to settling, pauses
                // image loading and fires event 11.
                ImageLoader.getInstance().pause();
                ImageLoadUtil.setScrollPaused(true, mRecycleView);
                if (mHomeContentListener != null) {
                    mHomeContentListener.onPageContentEvent(11, null);
                }
            }
        }

        @Override
        public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    public View.OnFocusChangeListener mViewOnFocusChangeListener = new View.OnFocusChangeListener() {

        // Only gaining focus is handled. The defaults are applied first and the special cases
        // below override them, so their order matters.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (mRecycleView != null) {
                    // The recycler uses this recorded view to restore focus, and
                    // getLastSelectedView returns it.
                    mRecycleView.setLastSelectedView(v);
                    mRecycleView.setPreviewTopLength(mPreviewTopLength);
                    if (mFeedsRowView != null) {
                        mRecycleView.setPreviewBottomLength(0);
                    } else {
                        mRecycleView.setPreviewBottomLength(mPreviewBottomLength);
                    }
                }

                Object obj = v.getTag(R.id.blockbuster_list_data_tag);
                // Blockbuster posters are recognised by a tag on the view. They report their card
                // data as event 150 and get a longer 300-unit bottom preview.
                if (obj instanceof Integer && (Integer) obj == R.id.blockbuster_poster_item_tag) {
                    ElementInfo element = RowViewUtil.findElementInfo(v);
                    if (element != null) {
                        CardInfo aux = element.data;
                        if (aux != null) {
                            if (mHomeContentListener != null) {
                                mHomeContentListener.onPageContentEvent(150, aux);
                            }
                        }
                    }
                    if (mRecycleView != null) {
                        mRecycleView.setPreviewBottomLength(DimensionUtil.designToScreen(300));
                    }
                }

                // List items of this type shorten the top preview to 100 units, replacing the
                // value set above.
                if (v instanceof VSListItemView) {
                    if (mRecycleView != null) {
                        mRecycleView.setPreviewTopLength(DimensionUtil.designToScreen(100));
                    }
                }

            }
        }
    };

    public View.OnKeyListener mViewOnKeyListener = new View.OnKeyListener() {

        // Returning true consumes the key and stops the default focus move. Only ACTION_DOWN is
        // examined.
        @Override
        public boolean onKey(final View view, int i, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Left on the leftmost item of a row is swallowed, so focus cannot leave the row
                // that way.
                if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_LEFT && RowViewUtil.isLeftEdgeItem(view)) {
                    return true;
                }

                ElementInfo elementInfo = RowViewUtil.findElementInfo(view);

                if (elementInfo != null) {
                    final int rowPosition = elementInfo.getRowPosition();
                    if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Before the recycler moves focus down, a multi-line next row gets its
                        // preferred view recorded as last selected, so focus lands there.
                        RowView nextRowView = getNextFocusRowView(rowPosition);
                        if (nextRowView instanceof MultiLineRowView) {
                            View needFocusView = ((MultiLineRowView) nextRowView).getNeedFocusView();
                            if (needFocusView != null) {
                                if (mRecycleView != null) {
                                    mRecycleView.setLastSelectedView(needFocusView);
                                }
                            }
                        }
                        // On row 0, if the first attached child holds a RecPlayWidget, the bottom
                        // preview becomes 80 units at navigation level 1 and 400 at other levels.
                        if (mRecycleView != null && rowPosition == 0) {
                            ViewGroup viewGroup = (ViewGroup) mRecycleView.getChildAt(0);
                            if (viewGroup != null && viewGroup.getChildCount() > 0) {
                                for (int j = 0; j < viewGroup.getChildCount(); j++) {
                                    if (viewGroup.getChildAt(j) instanceof RecPlayWidget) {
                                        if (1 == mNaviLevel) {
                                            mRecycleView.setPreviewBottomLength(DimensionUtil.designToScreen(80));
                                        } else {
                                            mRecycleView.setPreviewBottomLength(DimensionUtil.designToScreen(400));
                                        }
                                        break;
                                    }
                                }
                            }

                        }
                    }
                    if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_UP) {//up
                        // getPreFocusRowView returns a RowView, and assigning it here compiles
                        // only because RowView is a RelativeLayout subtype.
                        RelativeLayout rowView = getPreFocusRowView(rowPosition);
                        if (rowView instanceof BlockbusterRowView) {
                            View needFocusView = ((BlockbusterRowView) rowView).getNeedFocusView();
                            if (needFocusView != null) {
                                if (mRecycleView != null){
                                    mRecycleView.setLastSelectedView(needFocusView);
                                }
                            }
                        } else if (rowView != null && rowView.getChildCount() > 0 && mRecycleView != null) {
                            for (int childIndex = 0; childIndex < rowView.getChildCount(); childIndex++) {
                                View childAt = rowView.getChildAt(childIndex);
                                // When the row above has a play area with a focusable no-title
                                // widget, the list scrolls to the top over 150 ms. Focus moves to
                                // that widget 200 ms later, after the scroll has ended, and the
                                // key is consumed.
                                if (childAt instanceof RecPlayAreaWidget){
                                    final RecPlayNoTitleWidget aux = ((RecPlayAreaWidget) childAt).getRecPlayNoTitleWidget();
                                    if (aux != null && aux.getFocusView() != null) {
                                        mRecycleView.smoothScrollTo(0, DimensionUtil.designToScreen(0), 150);
                                        postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mFocusManagerLayout != null && aux.getFocusView() != null) {
                                                    mFocusManagerLayout.setFocusedView(aux.getFocusView(), View.FOCUS_UP);
                                                }
                                            }
                                        }, 200);
                                        return true;
                                    }
                                }
                            }
                        }

                    }
                    if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Left from a direct child of a RecPlayWidget is swallowed.
                        if (view.getParent() instanceof RecPlayWidget) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    };

    /**
     * 到下regionViewIndex开始去找RowView，若是TitleView，继续查下个RowView， 若regionViewIndex超出边界则return null
     */
    private RowView getNextFocusRowView(int rowPosition) {
        // Skips title holders one position at a time. For example, if row 3 is a title, a call
        // from row 2 returns row 4. It returns null past the last item, or when the target row is
        // not laid out, because findViewByPosition then gives null.
        if (mRecycleView != null) {
            int itemCount = mRecycleView.getLayoutManager().getItemCount();
            if ((rowPosition + 1) < itemCount) {
                View view = mRecycleView.getLayoutManager().findViewByPosition(rowPosition + 1);
                if (view instanceof RecTitleHolder) {
                    return getNextFocusRowView(rowPosition + 1);
                } else {
                    return (RowView) view;
                }
            }
        }
        return null;
    }

    /**
     * 到上regionViewIndex开始去找RowView，若是TitleView，继续查上个RowView， 若regionViewIndex超出边界则return null
     */
    private RowView getPreFocusRowView(int rowPosition) {
        // The mirror of getNextFocusRowView. The recursion stops once it would go below position
        // 0.
        if ((rowPosition - 1) >= 0) {
            if (mRecycleView != null) {
                View view = mRecycleView.getLayoutManager().findViewByPosition(rowPosition - 1);
                if (view instanceof RecTitleHolder) {
                    return getPreFocusRowView(rowPosition - 1);
                } else {
                    return (RowView) view;
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back goes to the feeds row when one exists and the page type is 2, and its result is
        // returned. Otherwise the list scrolls to the top through doBackEvent and the key is
        // consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == KeyEventUtil.normalizeKey(event)) {
                if (mFeedsRowView != null && 2 == HomeDataManager.getInstance().getPageType()) {
                    return mFeedsRowView.dispatchKeyEvent(event);
                } else {
                    HomeBiUtil.uploadReturnFirstScreen();
                    doBackEvent();
                    return true;
                }
            } else if (KeyEvent.KEYCODE_DPAD_UP == KeyEventUtil.normalizeKey(event)) {
                // hasFocus returns true only when mRecycleView is non-null, so the dereference
                // below is guarded. The recycler handles up first. If it cannot, and this is a
                // sub-navigation page that is idle (scroll state 0), event 22 is sent and the key
                // consumed.
                if (hasFocus()) {
                    boolean state = mRecycleView.dispatchKeyEvent(event);
                    if (!state && mHomeSubNaviCardInfo != null && mHomeContentListener != null) {
                        if (mRecycleView.getScrollState() == 0) {
                            mHomeContentListener.onPageContentEvent(22, null);
                            return true;
                        }
                    }
                    return state;
                }
            }
        }
        // Other keys, and up without focus, go through the normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void findFocusView(HomeNaviCardInfo naviCard) {
        // Does nothing until data, the recycler and the focus layout are all in place. Only page
        // type 2 with a feeds row is handled.
        if (naviCard == null || mRecycleView == null || mRecycleAdapter == null || mFocusManagerLayout == null) {
            return;
        }

        if (2 == naviCard.pageType) {
            if (mFeedsRowView != null) {
                if (mFeedsRowView instanceof WindowListFeedsRowView || mFeedsRowView instanceof FullListFeedsRowView) {
                    View focusView = mFeedsRowView.getFocusView();
                    if (focusView == null) {
                        // Falls back to searching mRecycleView downward from a 1-pixel rectangle
                        // just above and left of its origin.
                        focusView = FocusFinder.getInstance().findFocusableView(mRecycleView, new Rect(-1, -1, 0, 0), View.FOCUS_DOWN);
                    }

                    if (focusView != null) {
                        mFocusManagerLayout.setFocusedView(focusView, View.FOCUS_DOWN);
                        if (mHomeContentListener != null) {
                            // Event 104 is only for the full-list variant. The window-list variant
                            // gets focus but no event.
                            if (mFeedsRowView instanceof FullListFeedsRowView) {
                                mHomeContentListener.onPageContentEvent(104, null);
                            }
                        }
                    }
                } else if (mFeedsRowView instanceof FullNoListFeedsRowView) {
                    if (mHomeContentListener != null) {
                        mHomeContentListener.onPageContentEvent(106, null);
                    }
                }

            }
        }

    }

    @Override
    public void setFirstRowTop(final int titleTop, final int rowTop) {
        mContentRecycleItemDecoration.setFirstRowTops(titleTop, rowTop);
    }

    @Override
    public void setData(List<RecommendContentInfo> rows, final HomeNaviCardInfo naviCard) {
        // Null or empty rows are ignored completely, and naviCard is not recorded. naviCard must
        // be non-null, because it is dereferenced.
        if (CollectionUtil.isEmpty(rows)) {
            return;
        }

        // Level 1 stores the top card and level 2 the sub card; any other level stores neither.
        // Only release clears the sub card, so once one is set the level is forced to 2 even when
        // this call passed level 1.
        mNaviLevel = naviCard.naviLevel;
        if (1 == mNaviLevel) {
            mHomeNaviCardInfo = naviCard;
        } else if (2 == mNaviLevel) {
            mHomeSubNaviCardInfo = naviCard;
        }

        if (mHomeSubNaviCardInfo != null) {
            mNaviLevel = 2;
        }

        // Bottom preview is 50 units at level 2 and 100 otherwise. Top preview becomes 200,
        // replacing the initial 250.
        if (2 == mNaviLevel) {
            mPreviewBottomLength = DimensionUtil.designToScreen(50);
        } else {
            mPreviewBottomLength = DimensionUtil.designToScreen(100);
        }
        mPreviewTopLength = DimensionUtil.designToScreen(200);

        mRecycler.setRecycleLimit(1);
        mRecycleView.setPreviewBottomLength(mPreviewBottomLength);
        mRecycleView.setPreviewTopLength(mPreviewTopLength);

        if (mHomeNaviCardInfo != null) {
            mContentRecycleItemDecoration.setTitleStyle(mHomeNaviCardInfo.pageType);
        }

        // First call: the adapter and listeners are built here. Later calls only swap the rows, so
        // side margin and listeners are never recomputed.
        if (mRecycleAdapter == null) {//第一次无数据

            if (!HomeInitHelper.getInstance().isFirstOnCreate()) {
                ImageLoader.getInstance().resume();
            }

            initContentPreload();

            RecommendContentInfo rowData = rows.get(0);
            if (rowData != null && rowData.frameInfo != null) {
                if (rowData.frameInfo.w > 0) {
                    // Centres rows narrower than the 1920-unit design width by padding the left
                    // side only. For example, a frame width of 1600 gives designToScreen(320) / 2
                    // on screen.
                    mSideMargin = DimensionUtil.designToScreen(1920 - rowData.frameInfo.w) / 2;
                    mRecycleView.setPadding(mSideMargin, 0, 0, 0);
                }
            }

            // One click listener carries the focus and key listeners above and the content
            // listener to every item the adapter binds.
            RowItemClickListener clickListener = new RowItemClickListener(getContext());
            clickListener.setFocusListener(mViewOnFocusChangeListener);
            clickListener.setKeyListener(mViewOnKeyListener);
            clickListener.setContentListener(mHomeContentListener);

            mRecycleAdapter = new RowAdapter<>(rows, clickListener, mRecycler);
            mRecycleAdapter.setHasStableIds(true);
            mRecycleView.setItemAnimator(null);
            mContentRecycleItemDecoration.setDataSource(mRecycleAdapter);
            mRecycleView.setAdapter(mRecycleAdapter);

            // Posted to the recycler, so it runs after the adapter is attached.
            mRecycleView.post(mShowContentRunnable);
        } else {
            mRecycleAdapter.setRows(rows);
            mRecycleAdapter.notifyDataSetChanged();
        }

        // Exposure is checked 700 ms after every call, first or repeated.
        mRecycleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecExposureUtil.checkExposure(mRecycleView);
            }
        }, 700);

    }

    private void initContentPreload() {
        // While the converter does not report itself resumed, only 300 units above are preloaded
        // and none below. Otherwise 1080 units are preloaded in both directions.
        if (!HomeImageConverter.getInstance().isOnResume()) {
            mRecycleView.setPreloadBottomSpace(0);
            mRecycleView.setPreloadTopSpace(DimensionUtil.designToScreen(300));
        } else {
            mRecycleView.setPreloadBottomSpace(DimensionUtil.designToScreen(1080));
            mRecycleView.setPreloadTopSpace(DimensionUtil.designToScreen(1080));
        }
    }

    @Override
    public void release(boolean isReleaseData) {
        // Only a data release resets the level to 1, drops the top card and clears the stored tab
        // index to -1. The sub card is dropped in either case.
        if (isReleaseData) {
            mNaviLevel = 1;
            mHomeNaviCardInfo = null;
            HomeDataManager.getInstance().setSelectedTabIndex(-1);
        }
        mHomeSubNaviCardInfo = null;
        if (mFeedsRowView != null) {
            mFeedsRowView.release();
            mFeedsRowView = null;
        }
        // The blockbuster row is only dropped, not released.
        if (mBlockbusterRowView != null) {
            mBlockbusterRowView = null;
        }
        if (mHistoryRowView != null) {
            mHistoryRowView.release();
            mHistoryRowView = null;
        }
        if (mRecycleAdapter != null) {
            mRecycleAdapter = null;
        }
        // Pending show-content events are removed before the recycler is dropped. After this,
        // getContentView returns null and the null-checking handlers do nothing.
        if (mRecycleView != null) {
            mRecycleView.releaseItems();
            mRecycleView.removeAllViews();
            mRecycleView.removeCallbacks(mShowContentRunnable);
            mRecycleView = null;
        }
        if (mRecycler != null) {
            mRecycler.releaseAll();
        }
        // The root layout's reference to the recycler is cleared too, and the focus layout must be
        // set again through setFocusManagerLayout.
        if (mFocusManagerLayout instanceof HomeRootLayout) {
            ((HomeRootLayout) mFocusManagerLayout).setHomeRecyclerView(null);
        }
        mFocusManagerLayout = null;
    }

    @Override
    public void onStop(boolean keepVisibleItems) {
        if (mRecycleView == null) {
            return;
        }
        // keepVisibleItems stops only the items outside the visible area; otherwise every item is
        // stopped. Exposure tracking is released in both cases.
        if (keepVisibleItems) {
            mRecycleView.stopItemsOutsideVisible();
        } else {
            mRecycleView.stopAllItems();
        }
        RecExposureUtil.releaseExposure();
    }

    @Override
    public void onResume() {
        // Skipped until setData has built the adapter.
        if (mRecycleView != null && mRecycleAdapter != null) {
            mRecycleView.resumeItems();
            RecExposureUtil.checkExposure(mRecycleView);
        }
    }

    @Override
    public void doBackEvent() {
        if (mRecycleView == null) {
            return;
        }

        if (mFocusManagerLayout != null) {
            // Focus requests are blocked during the scroll to the top. The scroll listener
            // unblocks them when the state becomes idle.
            mFocusManagerLayout.ignoreRequestFocus(true);
        }
        HomeLogger.log(TAG, "doBackEvent scroll to top!!!!");

        mRecycleView.smoothScrollTo(0, DimensionUtil.designToScreen(0));

        if (mHomeContentListener != null) {
            mHomeContentListener.onPageContentEvent(14, null);
        }
    }

    /**
     * 通知 各个rowView 滑动状态 ，缓存图片
     */
    private void notifyScrollStateChanged(int newState) {
        if (mRecycleView == null) {
            return;
        }
        // Only rows currently attached are notified; recycled rows get nothing.
        int size = mRecycleView.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = mRecycleView.getChildAt(i);
            if (view instanceof RowView) {
                RowView rowView = (RowView) view;
                rowView.onScrollState(newState);
            }
        }
    }

    public AbstractFeedsRowView getFeedsRowView() {
        return mFeedsRowView;
    }

    @Override
    public boolean hasFocus() {
        // Reports false while the recycler is missing, INVISIBLE or GONE, whatever its children
        // hold.
        if (mRecycleView != null && mRecycleView.getVisibility() == View.VISIBLE) {
            return mRecycleView.hasFocus();
        }
        return false;
    }

    @Override
    public View getContentView() {
        return mRecycleView;
    }

    @Override
    public View getLastSelectedView() {
        if (mRecycleView != null)
            return mRecycleView.getLastSelectedView();
        return null;
    }

    @Override
    public void setFocusManagerLayout(FocusManagerLayout focusManagerLayout) {
        super.setFocusManagerLayout(focusManagerLayout);
        // Gives the home root layout this view's recycler. It may be null if called after release.
        if (focusManagerLayout instanceof HomeRootLayout) {
            ((HomeRootLayout) focusManagerLayout).setHomeRecyclerView(mRecycleView);
        }
    }

    @Override
    public void resetExposure() {
        RecExposureUtil.resetExposure(mRecycleView);
    }

}
