/*
 * Builds and runs a focus-driven recommendation page. It turns per-site table data, read from
 * PreferenceStore under the page token, into one flat list of row entries, then shows them in a
 * FocusRowRecycleView through RowAdapter. handleMessage is the entry point. The first data
 * response calls setData, which creates the list. Later responses rebuild the rows or append a
 * page, and release and restore detach and re-attach the list. loadRows and loadRowsFromTable
 * share the running rowPosition and contentRowPosition counters and the player flags that
 * applyRowLayout passes to PlayerDelegate. onSaveBundle stores a ResumeData that onRevertBundle,
 * restoreResumePosition and restoreRunnable later use to scroll back and refocus.
 */
package com.app.basic.rec.manager;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.app.basic.rec.blockbuster.BlockbusterPlayerDelegate;
import com.app.basic.rec.holder.RecTitleHolder;
import com.app.basic.rec.widget.IVSListItem;
import com.app.basic.rec.widget.RecListWidget;
import com.app.basic.rec.widget.RecPlayListItemView;
import com.app.basic.rec.widget.RecPlayNoTitleWidget;
import com.app.basic.rec.widget.RecPlayWidget;
import com.app.basic.rec.widget.RecVSListWidget;
import com.app.basic.vod.IRestFocus;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.ad.util.AdOperationUtil;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.channel.view.ChannelLeftListHeadItemView;
import com.lib.baseView.channel.view.ScrollingNaviTextTabLayout;
import com.lib.baseView.rowview.resume.ResumeData;
import com.lib.baseView.rowview.templete.poster.base.AbstractListRowView;
import com.lib.baseView.rowview.templete.poster.base.IConverterPosterView;
import com.lib.baseView.rowview.templete.poster.blockbuster.BlockbusterRowView;
import com.lib.baseView.rowview.templete.poster.multiline.MultiLineRowView;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableInfos;
import com.lib.data.table.TableItemInfo;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.lib.am.activity.view.toolbar.ToolBarBtnView;
import com.quadarix.android.toolbar.ToolBarView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IProxyItemView;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.base.IRowView;
import com.quadarix.daldadex.baseview.FocusRowRecycleView;
import com.quadarix.daldadex.baseview.RowView;
import com.quadarix.daldadex.listener.IRowItemListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.analytics.RecExposureUtil;
import app.poster.factory.PosterFactory;
import app.ui.poster.adapter.LayoutTypes;
import poster.image.PosterConverter;
import app.common2.PreferenceStore;
import app.track.VodTrackReporter;
import app.bigdata.task.RecVideoHelper;
import app.bigdata.CardGroupSet;
import app.cardlink.CardLinkUtil;
import app.cardlink.PlayerDelegate;
import app.cardlink.RecommendRefresher;
import app.row.RowHolderFactory;
import app.theme.RowViewUtil;
import app.theme.ThemeHelper;
import app.vod.common.TemplateHelper;
import app.daldadex.adapter.RowAdapter;
import app.daldadex.factory.RowViewFactory;
import app.daldadex.holder.RowHolder;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.focus.layout.FocusScrollState;
import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RecViewManager extends BasicTokenViewManager implements IRestFocus {

    public static final String TAG = "RecViewManager";
    /**
     * Bundle key for the ResumeData that onSaveBundle writes and onRevertBundle reads back.
     */
    public static final String KEY_RESUME_DATA = "KEY_RESUME_DATA";

    /**
     * Message codes switched on in handleMessage. Callers must use exactly these values, because
     * every case there except the literal 3840 is keyed by one of them.
     */
    public static final int HANDLE_EVENT_DATA_RESPONSE = 256;
    public static final int HANDLE_EVENT_DATA_RELEASE = 263;
    public static final int HANDLE_EVENT_DATA_RESTORE = 264;
    public static final int HANDLE_EVENT_LIMITLESS_DATA_RESPONSE = 265;
    public static final int HANDLE_EVENT_BLOCK_BUSTER_FULL_DISPATCH_KEY = 272;
    public static final int HANDLE_EVENT_BLOCK_BUSTER_SMALL_DISPATCH_KEY = 273;

    public static final int EVENT_PAGE_REQUEST_NORMAL = 0;
    public static final int EVENT_PAGE_REQUEST_ERROR_FEEDBACK = 1;
    public static final int EVENT_PAGE_REQUEST_ERROR_NET_ERROR = 2;

    /**
     * Sent through eventListener by the runnable that applyRowLayout posts, right after focus has
     * been moved to the first visible row.
     */
    public static final int EVENT_LEFT_UN_FOCUS = 512;

    /**
     * Received in handleMessage with a Boolean that is stored in rightResumed. A true value stops
     * applyRowLayout from taking the initial focus.
     */
    public static final int EVENT_RIGHT_IS_RESUME = 513;

    //请求更多table数据
    public static final int EVENT_NOTIFY_REQUEST_DATA = 768;

    /**
     * Received in handleMessage. A Boolean true sets limitlessState to 2 and false sets it to 1.
     * Only the value 1 stops further load-more requests.
     */
    public static final int EVENT_LIMITLESS_DATA_ERROR = 1536;

    //电影全片播放事件
    public static final int EVENT_BLOCKBUSTER_VIDEO_FULL_PLAY = 1792;

    /**
     * rootView is the view given to bindView. rowRecycleView is created in setData and is later
     * detached or re-attached, not recreated. focusLayout is the nearest FocusManagerLayout
     * ancestor and is looked up lazily.
     */
    public ViewGroup rootView;
    public FocusRowRecycleView rowRecycleView;
    public FocusManagerLayout focusLayout;

    public ToolBarView toolBarView;
    public FocusTextView loadingTitle;

    public RowAdapter rowAdapter;
    /**
     * Flat list of row entries that the adapter binds by position. It mixes content rows with
     * synthetic title entries (rowViewType -1) and bottom-brief entries (rowViewType -2). It stays
     * null until some table yields rows.
     */
    public List<RecommendContentInfo> recommendList;

    /**
     * When siteInfo is set it decides the table key and siteCode is ignored. siteCode is used only
     * while siteInfo is null.
     */
    public GlobalModel.ThemeInfo.ThemeItem siteInfo;
    public String siteCode;

    //播放控制类
    public PlayerDelegate playerController;
    //竞速控制类
    public RecommendRefresher raceController;
    //列表是否已向下滚动
    public boolean scrolledDown = false;
    //调整通栏背景UI
    public NetFocusImageView backgroundImage;
    /**
     * Last image URL that doRecBackground applied. It is reset to "" so the next call reloads even
     * the same URL.
     */
    public String backgroundCode = "";

    /**
     * Created once by initBlockbusterDelegate when a row has the blockbusterLayout style, and set
     * back to null in onDestroy. Every use checks it for null first.
     */
    public BlockbusterPlayerDelegate blockbusterDelegate;

    public String currentSiteKey;//当前站点key

    /**
     * Focus snapshot used to restore the page. onSaveBundle rebuilds it and also caches it here,
     * and onRevertBundle reads it from the bundle.
     */
    public ResumeData resumeData;
    //播放器区域数据、播放区域位置信息
    public ElementInfo playElement;
    /**
     * playElement and playerListElement are picked from the first row by loadRows. playRect is
     * recomputed in screen pixels by applyRowLayout and passed to playerController.setup.
     */
    public ElementInfo playerListElement;
    public Rect playRect;

    //判断标志
    public String elementCode = "";//当前焦点元素
    public String linkType = "";
    /**
     * Normalized code of the last key seen by dispatchKeyEvent. Only DOWN lets the idle handler
     * request more data, and only UP or DOWN lets the background change on scroll.
     */
    public int lastKeyCode = 0;
    /**
     * Read by feedbackListener, which drops late big-data replies when it is true, and by
     * onFocusChange, which skips exposure reports when it is true.
     */
    public boolean _released = false;       //该View是否已经被释放

    /**
     * These flags are set only by loadRows, and only for the first row of the first table. If both
     * player kinds appear in that row, all three flags are cleared.
     */
    public boolean hasNoTitlePlayer = false;//无标题播放器
    public boolean hasPlayer = false;       //带标题播放区域
    public boolean hasPlayerList = false;   //播放列表

    /**
     * Set by onRevertBundle. setData clears it once it has started restoring the position. While
     * true, applyRowLayout does not move focus itself.
     */
    public boolean resuming = false;
    public boolean restFocused = false;     //是否已滚动到顶部
    /**
     * False when the saved state shows that the site list or the toolbar had focus.
     * restoreRunnable then scrolls back but leaves focus outside the list.
     */
    public boolean focusOnList = true;
    public boolean rightResumed = false;

    /**
     * 0 after any data response, 1 or 2 after EVENT_LIMITLESS_DATA_ERROR. Only 1 blocks load-more
     * requests in the idle handler.
     */
    public int limitlessState = 0;
    /**
     * Set when a load-more request is sent and cleared by the next data response. This keeps
     * repeated idle events from sending duplicate requests.
     */
    public boolean loadingMore = false;

    /**
     * Running adapter position. It goes up by one for each entry added by loadRows or
     * loadRowsFromTable. It is reset to 0 only when the whole list is rebuilt, so appended pages
     * continue the numbering. contentRowPosition counts only content rows and starts at 1.
     */
    public int rowPosition = 0;
    public int contentRowPosition = 1;
    //渐变背景生效行起始位置
    public int backgroundChangeStart = -1;
    //焦点当前位置
    public int focusRowPosition = 0;

    /**
     * Creates item views and row holders. Posters that implement IConverterPosterView get the
     * shared PosterConverter instance.
     */
    public RowViewFactory<RecommendContentInfo, ElementInfo> viewFactory = new RowViewFactory<RecommendContentInfo, ElementInfo>() {
        @Override
        public IRowItemView<ElementInfo> createItemView(ViewGroup container, ElementInfo data) {
            IRowItemView<ElementInfo> itemView = PosterFactory.createView(container, data);
            if (itemView instanceof IConverterPosterView) {
                ((IConverterPosterView) itemView).setConverter(PosterConverter.getInstance());
            }
            return itemView;
        }

        @Override
        public RowHolder<RecommendContentInfo, ElementInfo> createHolder(ViewGroup parent, int rowType) {
            // Passes this same factory into every holder, so items inside nested rows are also
            // built through createItemView.
            return RowHolderFactory.createRowHolder(parent, rowType, RecViewManager.this.viewFactory, PosterConverter.getInstance());
        }
    };

    /**
     * Passed to each RowAdapter created here. Every row's items share it for clicks, focus changes
     * and key handling.
     */
    public IRowItemListener rowItemListener = new IRowItemListener() {
        @Override
        public void onClick(View view) {

            // Focusable children are sometimes wrapped, so the item is taken from the view itself
            // or from its direct parent.
            IRowItemView itemIewView = null;
            if (view instanceof IRowItemView) {
                itemIewView = (IRowItemView) view;
            } else if (view.getParent() instanceof IRowItemView) {
                itemIewView = (IRowItemView) view.getParent();
            }
            ElementInfo elementInfo = (ElementInfo) itemIewView.getData();
            // A card whose linkType is 106 does not navigate. Instead, restFocus sends focus back
            // to the top of the list.
            if (elementInfo.getData() != null && 106 == elementInfo.getData().linkType) {
                // 直接返回顶部
                restFocus();
                return;
            }

            // Recorded before routing so that buildResumeData can find this row when the page
            // comes back.
            rowRecycleView.setLastSelectedView(view);
            int videoLinkType = elementInfo.data.linkType;
            // Clicks on cards with linkType 100 or 101 do nothing. Player cells (playerNoTitle or
            // player) start playback through playerController, and all other cells route to a
            // page.
            if (100 != videoLinkType && 101 != videoLinkType) {
                if (!"playerNoTitle".equals(elementInfo.getViewType()) && !"player".equals(elementInfo.getViewType())) {
                    // Carousel cells, and shape-type-12 cards with children, route to the child at
                    // carouselIndex. For example, carouselIndex 2 routes to the third child and
                    // reports position 2.
                    if ("carousel".equals(elementInfo.getViewType())
                            || (12 == elementInfo.getShapeType() && elementInfo.getData().childrenInfos != null
                            && elementInfo.getData().childrenInfos.size() > 0)) {
                        CardInfo cardInfo = elementInfo.data;
                        int position = cardInfo.carouselIndex;
                        CardInfo goCardInfo = cardInfo.childrenInfos.get(position);
                        // For linkType 80, linkValue is copied into contentType on the card object
                        // itself before routing.
                        if (goCardInfo.linkType == 80) {
                            goCardInfo.contentType = goCardInfo.linkValue;
                        }
                        VodTrackReporter.reportLocationClickAt(goCardInfo, position);
                        VodTrackReporter.reportPageAreaExpose(elementInfo.data);
                        AppRouterUtil.routerTo(rowRecycleView.getContext(), goCardInfo);
                        return;
                    }
                    CardInfo goCardInfo = elementInfo.data;
                    if (goCardInfo.linkType == 80) {
                        goCardInfo.contentType = goCardInfo.linkValue;
                    }
                    VodTrackReporter.reportLocationClick(elementInfo.data);
                    VodTrackReporter.reportPageAreaExpose(elementInfo.data);
                    AppRouterUtil.routerTo(rowRecycleView.getContext(), elementInfo.data);
                } else {
                    VodTrackReporter.reportPageAreaExpose(elementInfo.data);
                    playerController.playElement(elementInfo);
                }
            }
        }

        @Override
        public void onFocusChange(View view, boolean focus) {

            // On focus gain, the bottom preview length is first reset to 200 design units. It is
            // then widened to 300 only for blockbuster poster items, so a 300 value does not carry
            // over to ordinary rows.
            if (focus) {
                rowRecycleView.setLastSelectedView(view);

                if (view instanceof RecPlayNoTitleWidget || view instanceof RecPlayWidget) {
                    VodTrackReporter.reportWindowFocus();
                }

                if (rowRecycleView != null) {
                    rowRecycleView.setPreviewBottomLength(DimensionUtil.designToScreen(200));
                }
                Object listTag = view.getTag(R.id.blockbuster_list_data_tag);
                // This tag pair marks poster items inside the blockbuster list. Their card data is
                // pushed into the banner delegate.
                if (listTag instanceof Integer && (Integer) listTag == R.id.blockbuster_poster_item_tag) {
                    IRowItemView rowView = null;
                    if (view instanceof IRowItemView) {
                        rowView = (IRowItemView) view;
                    } else if (view.getParent() != null && view.getParent() instanceof IRowItemView) {
                        rowView = (IRowItemView) view.getParent();
                    }
                    if (rowView != null && rowView.getData() instanceof ElementInfo) {
                        ElementInfo elementInfo = (ElementInfo) rowView.getData();
                        if (elementInfo.data != null && blockbusterDelegate != null) {
                            blockbusterDelegate.setData(elementInfo.data);
                        }
                    }
                    if (rowRecycleView != null) {
                        rowRecycleView.setPreviewBottomLength(DimensionUtil.designToScreen(300));
                    }
                }
            } else if (!_released) {
                if (view instanceof IRowItemView) {
                    ElementInfo elementInfo = (ElementInfo) ((IRowItemView) view).getData();
                    if (elementInfo != null && elementInfo.data != null && !TextUtils.isEmpty(elementInfo.data.elementCode)
                            && !elementInfo.data.elementCode.equals(elementCode)) {
                        elementCode = elementInfo.data.elementCode;
                        VodTrackReporter.reportPageAreaExpose(elementInfo.data);
                    }
                } else if (view.getParent() instanceof IRowItemView) {
                    ElementInfo elementInfo = (ElementInfo) ((IRowItemView) view.getParent()).getData();
                    if (elementInfo != null && elementInfo.data != null && !TextUtils.isEmpty(elementInfo.data.elementCode)
                            && !elementInfo.data.elementCode.equals(elementCode)) {
                        elementCode = elementInfo.data.elementCode;
                        VodTrackReporter.reportPageAreaExpose(elementInfo.data);
                    }
                }
            }
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Only ACTION_DOWN is handled. Returning true consumes the key, and false lets normal
            // focus search run.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // LEFT on the left-edge item of a row is swallowed, so focus stays in that row.
                if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_LEFT
                        && RowViewUtil.isLeftEdgeItem(view)) {
                    return true;
                }

                IRowItemView rowView = null;
                if (view instanceof IRowItemView) {
                    rowView = (IRowItemView) view;
                } else if (view.getParent() != null && view.getParent() instanceof IRowItemView) {
                    rowView = (IRowItemView) view.getParent();
                }
                if (rowView != null && rowView.getData() instanceof ElementInfo) {
                    ElementInfo elementInfo = (ElementInfo) rowView.getData();
                    // This is the adapter position that loadRows stamped on the element.
                    // findNextRow and findPreviousRow step from it while skipping title holders.
                    int rowPosition = elementInfo.getRowPosition();
                    // 向下遥控器时，下一排为横向多排行则记录其焦点视图
                    if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Before DOWN moves into a multi-line row, that row's own focus view is
                        // set as last selected, so the list restores focus to it instead of using
                        // geometry.
                        RowView nextRow = findNextRow(rowPosition);
                        if (nextRow instanceof MultiLineRowView) {
                            View nextRowView = ((MultiLineRowView) nextRow)
                                    .getNeedFocusView();
                            if (nextRowView != null) {
                                rowRecycleView.setLastSelectedView(nextRowView);
                            }
                        }
                    }

                    // 向上遥控器滚动到上一排
                    if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_UP) {
                        // Same idea for UP into a blockbuster row, using the banner's chosen focus
                        // view.
                        RowView nextRow = findPreviousRow(rowPosition);
                        if (nextRow instanceof BlockbusterRowView) {
                            View nextRowView = ((BlockbusterRowView) nextRow)
                                    .getNeedFocusView();
                            if (nextRowView != null) {
                                rowRecycleView.setLastSelectedView(nextRowView);
                            }
                        }
                    }
                }

                if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_LEFT && view.getParent() instanceof RecPlayWidget) {
                    // 播放器内屏蔽向左按键
                    return true;
                }
            }
            return false;
        }
    };

    // 记录页面上一次的滚动状态
    public int scrollState = 0;

    // 处理刷新列表时地滚动状态
    public FocusRecyclerView.OnScrollListener scrollListener = new FocusRecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The state is also saved to PreferenceStore under key_recycler_view_scroll_state, and
            // onStop writes 0 there.
            PreferenceStore.savePreference("key_recycler_view_scroll_state", newState);
            scrollState = newState;
            ServiceManager.getLogService().publish(TAG, "onScrollStateChanged newState = " + newState);
            dispatchScrollState(newState);
            // When the list goes idle: the race view is hidden, image loading resumes, the players
            // resume, focus or background is settled, the banner may resume, and more data may be
            // requested.
            if (newState == 0) {
                raceController.setVisible(false);
                scrolledDown = false;
                ImageLoader.getInstance().resume();
                FocusScrollState.setScrolling(false, rowRecycleView);
                if (hasNoTitlePlayer || hasPlayer) {
                    playerController.onResume();
                }
                // restFocus set restFocused when it started a smooth scroll to the top while focus
                // was parked on rootView. The real focus is placed here in a post, so it happens
                // after the idle layout pass.
                if (restFocused) {
                    rowRecycleView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (hasNoTitlePlayer || hasPlayer) {
                                playerController.onResume();
                            }
                            focusFirstVisibleView(true);
                            /** 列表背景需求 起始 */
                            if (102 == Integer.parseInt(linkType) && backgroundImage != null) {
                                focusRowPosition = 0;
                                ViewGroup backgroundChild = (ViewGroup) rowRecycleView.getChildAt(0);
                                if (!(backgroundChild instanceof BlockbusterRowView)
                                        || BlockbusterRowView.TOP_LENGTH + backgroundChild.getTop() != 0) {
                                    ThemeHelper.getInstance().applyRecBackground(backgroundImage, true, false, false);
                                }
                            }
                            /** 列表背景需求 结束 */
                        }
                    });
                    restFocused = false;
                } else {
                    // On any other idle, the gradient background is updated, again unless a
                    // blockbuster row sits exactly at rest at the top.
                    ViewGroup backgroundChild = (ViewGroup) rowRecycleView.getChildAt(0);
                    if (!(backgroundChild instanceof BlockbusterRowView && BlockbusterRowView.TOP_LENGTH + backgroundChild.getTop() == 0)) {
                        //获取背景颜色 匹配焦点行位置，改变背景
                        updateBackgroundOnScroll();
                    }
                }
                //首行为通栏且完全展示时恢复通栏播放
                ViewGroup backgroundChild = (ViewGroup) rowRecycleView.getChildAt(0);
                // The banner resumes only when the first attached child is a blockbuster row at
                // rest, that is, with top equal to -TOP_LENGTH.
                if (null != blockbusterDelegate && backgroundChild instanceof BlockbusterRowView && BlockbusterRowView.TOP_LENGTH + backgroundChild.getTop() == 0) {
                    blockbusterDelegate.resume();
                }
                // Load-more check. Example: with itemCount 20, a last fully visible position of 16
                // gives 16 + 4 >= 20, so a request is sent, while 15 does not. The loading title
                // appears only when position 19, the last entry, is fully visible. Both steps need
                // DOWN as the last key.
                if (1 != limitlessState && !loadingMore) {
                    int lastCompletelyVisibleItemPosition = rowRecycleView.getLayoutManager().findLastCompletelyVisibleItemPosition();
                    int itemCount = rowRecycleView.getLayoutManager().getItemCount();
                    ServiceManager.getLogService().publish(TAG, "onScrollStateChanged SCROLL_STATE_IDLE" +
                            " lastCompletelyVisibleItemPosition = " + lastCompletelyVisibleItemPosition +
                            ", itemCount = " + itemCount);
                    if (lastCompletelyVisibleItemPosition >= 0 && itemCount > 0) {
                        if (KeyEvent.KEYCODE_DPAD_DOWN == lastKeyCode) {
                            if (lastCompletelyVisibleItemPosition + 1 == itemCount) {
                                if (loadingTitle != null) {
                                    loadingTitle.setVisibility(View.VISIBLE);
                                }
                            }
                            if (lastCompletelyVisibleItemPosition + 4 >= itemCount
                                    && 1 != limitlessState && eventListener != null) {
                                loadingMore = true;
                                eventListener.handleViewManager(getViewManagerId(), EVENT_NOTIFY_REQUEST_DATA, null);
                            }
                        }
                    }
                }
                // Exposure is checked again on every idle, because other rows may now be on
                // screen.
                RecExposureUtil.checkExposure(rowRecycleView);
            } else {
                // While scrolling, the race view is shown, image loading is paused, and the
                // players and banner are paused.
                raceController.setVisible(true);
                ImageLoader.getInstance().pause();
                FocusScrollState.setScrolling(true, rowRecycleView);
                if (hasNoTitlePlayer || hasPlayer) {
                    playerController.onPause();
                }
                if (blockbusterDelegate != null) {
                    blockbusterDelegate.pause();
                }
            }
        }

        @Override
        public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The first downward step of a scroll pauses the players once. scrolledDown is reset
            // to false when the list goes idle.
            if (dy > 0 && !scrolledDown) {
                scrolledDown = true;

                if (hasNoTitlePlayer || hasPlayer) {
                    playerController.onPause();
                }
            }
        }
    };

    @Override
    public void bindView(View v) {
        super.bindView(v);

        linkType = AppRouterUtil.getCurrPageRouteUri().getQueryParameter("linkType");
        rootView = (ViewGroup) v;
        // The transparent focus drawable lets restFocus park focus on rootView without drawing a
        // highlight.
        if (rootView instanceof FocusFrameLayout) {
            ((FocusFrameLayout) rootView).setFocusParams(new FocusParams(1f, 1f, 1f, 1f, new FocusDrawable(new ColorDrawable(Color.TRANSPARENT))));
        }

        FrameLayout parentLayout = FocusUtils.findFocusManagerLayout(rootView);
        if (parentLayout != null) {
            backgroundImage = (NetFocusImageView) parentLayout.findViewById(R.id.rec_image_view);
            toolBarView = (ToolBarView) parentLayout.findViewById(R.id.poster_right_toolbar);
            loadingTitle = (FocusTextView) parentLayout.findViewById(R.id.rec_content_load_title);
            if (loadingTitle != null) {
                loadingTitle.setText("正在加载中...");
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // lastKeyCode is recorded before any early return, so the scroll-idle logic sees every
        // key, including ones the player consumes.
        lastKeyCode = KeyEventUtil.normalizeKey(event);
        // 首先交给播放器处理
        if (playerController != null && playerController.dispatchKey(event)) {
            return true;
        }

        // While the list is still scrolling, DOWN goes straight to the list and is consumed. This
        // skips the normal focus search for that key.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                && rowRecycleView != null && scrollState != 0) {
            rowRecycleView.dispatchKeyEvent(event);
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    public PlayerDelegate getPlayerDelegate() {
        return playerController;
    }

    @Override
    public <T> void handleMessage(int what, T arg) {
        super.handleMessage(what, arg);
        switch (what) {
            case EVENT_RIGHT_IS_RESUME:
                if (arg instanceof Boolean) {
                    rightResumed = (boolean) arg;
                }
                break;

            case EVENT_LIMITLESS_DATA_ERROR:
                if (loadingTitle != null) {
                    loadingTitle.setVisibility(View.GONE);
                }
                if (arg instanceof Boolean) {
                    limitlessState = (boolean) arg ? 2 : 1;
                }
                break;
            case HANDLE_EVENT_DATA_RESPONSE:
                // A fresh response clears the released flag, the paging flags and the loading
                // title before any data is handled.
                _released = false;
                loadingMore = false;
                limitlessState = 0;
                if (loadingTitle != null) {
                    loadingTitle.setVisibility(View.GONE);
                }

                // First response: the list does not exist yet. The argument chooses siteInfo or
                // siteCode, and setData builds the whole list.
                if (rowRecycleView == null) {

                    if (arg != null && arg instanceof GlobalModel.ThemeInfo.ThemeItem) {
                        siteInfo = (GlobalModel.ThemeInfo.ThemeItem) arg;
                    } else if (arg != null && arg instanceof String) {
                        siteCode = (String) arg;
                    }
                    //直接设置数据
                    setData(arg);
                } else {
                    // Later responses rebuild recommendList only when the site code changed.
                    // Otherwise the current list is just rebound below.
                    if (arg != null && arg instanceof GlobalModel.ThemeInfo.ThemeItem) {
                        GlobalModel.ThemeInfo.ThemeItem themeItem = (GlobalModel.ThemeInfo.ThemeItem) arg;
                        // On a site switch, recommendList is rebuilt from the new site's tables.
                        if (siteInfo == null || !themeItem.siteCode.equals(siteInfo.siteCode)) {
                            siteInfo = themeItem;
                            //节目
                            Map map = PreferenceStore.getExtra(pageToken, "rec", Map.class);
                            if (map == null) {
                                return;
                            }
                            LinkedList<TableInfos> tableLists = null;
                            if (siteInfo != null) {
                                // The table key is the part of siteCode before the first '^'. For
                                // example, "abc^2" gives the key "abc".
                                currentSiteKey = siteInfo.siteCode.split("\\^")[0];
                                tableLists = (LinkedList<TableInfos>) map.get(currentSiteKey);
                                // When siteInfo is present, the left padding is 290 design units
                                // instead of the 132 set in setData.
                                rowRecycleView.setPadding(DimensionUtil.designToScreen(290), 0, 0, 0);
                            } else {
                                currentSiteKey = siteCode;
                                tableLists = (LinkedList<TableInfos>) map.get(currentSiteKey);
                            }

                            if (CollectionUtil.isEmpty(tableLists)) {
                                return;
                            }
                            recommendList = new ArrayList<>();
                            rowPosition = 0;
                            contentRowPosition = 1;
                            int index = 0;
                            for (TableInfos tableInfos : tableLists) {
                                // Only the first TableInfos is loaded with isFullRefresh true.
                                // That keeps its player rows, while later tables drop theirs.
                                List<RecommendContentInfo> rowViews = loadRows(tableInfos, index == 0, false);
                                if (!CollectionUtil.isEmpty(rowViews)) {
                                    recommendList.addAll(rowViews);
                                }
                                index++;
                            }
                            // Creates a new PlayerDelegate and recomputes playRect for the rebuilt
                            // rows.
                            applyRowLayout();
                        }
                    }
                    if (recommendList == null) {
                        return;
                    }
                    // The adapter can still be missing here if setData returned early because the
                    // map or tables were empty.
                    if (rowAdapter == null) {
                        rowAdapter = new RowAdapter<>(recommendList, rowItemListener, viewFactory);
                        rowRecycleView.setAdapter(rowAdapter);
                        // Exposure state is reset and checked again after the first layout, so the
                        // new rows start unreported.
                        rowRecycleView.post(new Runnable() {
                            @Override
                            public void run() {
                                RecExposureUtil.resetExposure(rowRecycleView);
                                RecExposureUtil.checkExposure(rowRecycleView);
                            }
                        });
                    } else {
                        rowAdapter.setRows(recommendList);
                        rowAdapter.notifyDataSetChanged();
                    }
                    int playIndex = 0, xPosition = -1;
                    if (resuming && null != resumeData) {
                        playIndex = resumeData.playIndex;
                        xPosition = resumeData.xPosition;
                    }
                    playerController.setup(focusLayout, hasNoTitlePlayer, hasPlayer, hasPlayerList,
                            playRect, playElement, playerListElement, resuming, playIndex, xPosition);
                    // The list view is re-added if a release removed it from rootView.
                    if (rootView.getChildCount() == 0) {
                        rootView.addView(rowRecycleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
                break;
            // Restore re-attaches the same list view that release removed, keeping its adapter,
            // only when it is not already attached.
            case HANDLE_EVENT_DATA_RESTORE: {
                if (rowRecycleView != null && rowRecycleView.getParent() == null) {
                    _released = false;
                    rootView.addView(rowRecycleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            break;
            case HANDLE_EVENT_DATA_RELEASE:
                // Release keeps the list view and adapter objects. It scrolls to position 0,
                // clears their rows and detaches the list, so a later restore or data response can
                // attach it again.
                _released = true;
                if (hasNoTitlePlayer || hasPlayer) {
                    if (playerController != null) {
                        playerController.release();
                    }
                }
                AdOperationUtil.unRegiesterPosterCreater();
                if (rowRecycleView != null && rowAdapter != null) {
                    ArrayList<RecommendContentInfo> rows = new ArrayList<>();
                    rowRecycleView.getLayoutManager().scrollToPosition(0);
                    rowAdapter.setRows(rows);
                    rowAdapter.notifyDataSetChanged();
                    rootView.removeAllViews();
                }
                if (raceController != null) {
                    raceController.stopRefresh();
                }
                break;
            case HANDLE_EVENT_LIMITLESS_DATA_RESPONSE:
                // Paging response. For the same site, only the rows of the last TableInfos are
                // converted and appended. rowPosition keeps counting from the current list.
                _released = false;
                loadingMore = false;
                limitlessState = 0;
                if (loadingTitle != null) {
                    loadingTitle.setVisibility(View.GONE);
                }
                if (rowRecycleView == null) {
                    return;
                }

                if (arg != null && arg instanceof GlobalModel.ThemeInfo.ThemeItem) {
                    //节目更新
                    GlobalModel.ThemeInfo.ThemeItem themeItem = (GlobalModel.ThemeInfo.ThemeItem) arg;
                    if (siteInfo != null && themeItem.siteCode.equals(siteInfo.siteCode)) {
                        Map map = PreferenceStore.getExtra(pageToken, "rec", Map.class);
                        if (map == null) return;
                        LinkedList<TableInfos> tableLists = null;
                        if (siteInfo != null) {
                            currentSiteKey = siteInfo.siteCode.split("\\^")[0];
                            tableLists = (LinkedList<TableInfos>) map.get(currentSiteKey);
                        } else {
                            currentSiteKey = siteCode;
                            tableLists = (LinkedList<TableInfos>) map.get(currentSiteKey);
                        }
                        if (CollectionUtil.isEmpty(tableLists)) {
                            return;
                        }
                        // The last table in the stored list is taken to be the newly arrived page.
                        List<RecommendContentInfo> rowViews = loadRowsFromTable(tableLists.get(tableLists.size() - 1));
                        if (!CollectionUtil.isEmpty(rowViews)) {
                            recommendList.addAll(rowViews);
                        }
                    } else {
                        //站点变化，重新加载全部节目
                        siteInfo = themeItem;
                        Map map = PreferenceStore.getExtra(pageToken, "rec", Map.class);
                        if (map == null) return;
                        LinkedList<TableInfos> tableLists = null;
                        if (siteInfo != null) {
                            currentSiteKey = siteInfo.siteCode.split("\\^")[0];
                            tableLists = (LinkedList<TableInfos>) map.get(currentSiteKey);
                            rowRecycleView.setPadding(DimensionUtil.designToScreen(290), 0, 0, 0);
                        } else {
                            currentSiteKey = siteCode;
                            tableLists = (LinkedList<TableInfos>) map.get(currentSiteKey);
                        }

                        if (CollectionUtil.isEmpty(tableLists)) {
                            return;
                        }
                        recommendList = new ArrayList<>();
                        rowPosition = 0;
                        contentRowPosition = 1;
                        int index = 0;
                        for (TableInfos tableInfos : tableLists) {
                            List<RecommendContentInfo> rowViews = loadRows(tableInfos, index == 0, false);
                            if (!CollectionUtil.isEmpty(rowViews)) {
                                recommendList.addAll(rowViews);
                            }
                            index++;
                        }
                        applyRowLayout();
                    }
                } else if (arg != null && arg instanceof String) {
                    //节目更新
                    siteCode = (String) arg;
                    Map map = PreferenceStore.getExtra(pageToken, "rec", Map.class);
                    if (map == null) return;
                    LinkedList<TableInfos> tableLists = null;
                    if (siteInfo != null) {
                        currentSiteKey = siteInfo.siteCode.split("\\^")[0];
                        tableLists = (LinkedList<TableInfos>) map.get(currentSiteKey);
                    } else {
                        currentSiteKey = siteCode;
                        tableLists = (LinkedList<TableInfos>) map.get(currentSiteKey);
                    }
                    if (CollectionUtil.isEmpty(tableLists)) {
                        return;
                    }
                    List<RecommendContentInfo> rowViews = loadRowsFromTable(tableLists.get(tableLists.size() - 1));
                    if (!CollectionUtil.isEmpty(rowViews)) {
                        recommendList.addAll(rowViews);
                    }
                }
                if (CollectionUtil.isEmpty(recommendList)) {
                    return;
                }
                if (rowAdapter == null) {
                    rowAdapter = new RowAdapter<>(recommendList, rowItemListener, viewFactory);
                    rowRecycleView.setAdapter(rowAdapter);
                } else {
                    // If focus is on the left list header, the toolbar or the tab strip, this
                    // returns before the adapter is notified.
                    View focusedView = focusLayout.getFocusedView();
                    if (focusedView instanceof ChannelLeftListHeadItemView ||
                            focusedView instanceof ToolBarBtnView || focusedView instanceof ScrollingNaviTextTabLayout) {
                        return;
                    }

                    // The focused row's adapter position and child index, or a multi-line row's
                    // tag and item indices, are captured before notifyDataSetChanged rebinds the
                    // views.
                    RowView rowView = findRowView(focusedView);
                    ResumeData resumeData = new ResumeData();
                    int rowPosition = 0;
                    int childIndex = 0;
                    if (rowView != null) {
                        rowPosition = rowRecycleView.getChildAdapterPosition(rowView);
                        if (rowView instanceof MultiLineRowView) {
                            resumeData.focusListChildIndex = ((MultiLineRowView) rowView).getMultiTagIndex();
                            resumeData.focusListChildInnerIndex = ((MultiLineRowView) rowView).getListPosterItemFocusIndex();
                            resumeData.focusListChildInnerOffset = 0;
                        } else {
                            childIndex = rowView.indexOfChild(focusedView);
                        }

                    }
                    // This local focusLayout shadows the field. Its focus requests are ignored
                    // during the rebind, and the posted FocusRestoreTask receives the captured
                    // position, child index and resume data.
                    FocusManagerLayout focusLayout = rowRecycleView.getFocusManagerLayout();
                    if (focusLayout != null) {
                        focusLayout.ignoreRequestFocus(true);
                    }
                    rowAdapter.setRows(recommendList);
                    rowAdapter.notifyDataSetChanged();
                    rowRecycleView.post(new FocusRestoreTask(this, rowPosition, focusLayout, resumeData, childIndex));
                }

                break;

            case HANDLE_EVENT_BLOCK_BUSTER_FULL_DISPATCH_KEY:
                if (blockbusterDelegate != null) {
                    blockbusterDelegate.showContent();
                }
                break;
            case HANDLE_EVENT_BLOCK_BUSTER_SMALL_DISPATCH_KEY:
                if (blockbusterDelegate != null) {
                    blockbusterDelegate.scheduleHide();
                }
                break;
            // Message 3840 merges channel ad info into recommendList. It then rebinds the attached
            // rows whose elementCode appears in the merged result.
            case 3840:
                if (recommendList != null) {
                    List<RecommendContentInfo> data = AdOperationUtil.mergeChannelAdInfo(siteInfo, recommendList);
                    this.rowAdapter.setRows(recommendList);
                    refreshMatchingRows(data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        _released = true;
        AdOperationUtil.unRegiesterPosterCreater();
        if (playerController != null) {
            playerController.release();
        }
        if (blockbusterDelegate != null) {
            blockbusterDelegate.destroy();
            blockbusterDelegate = null;
        }
    }

    @Override
    public <T> void onRevertBundle(T data) {
        super.onRevertBundle(data);
        Bundle bundle = (Bundle) data;
        resuming = true;

        boolean focusOnSite = bundle.getBoolean("KEY_FOCUS_SITE_FOCUSED", false);
        boolean focusOnToolBar = bundle.getBoolean("KEY_FOCUS_TOOLBAR_FOCUSED", false);
        // Focus counts as on the list only if neither the site list nor the toolbar had it when
        // the state was saved.
        focusOnList = !focusOnSite && !focusOnToolBar;

        resumeData = (ResumeData) bundle.getSerializable(KEY_RESUME_DATA);
        if (toolBarView != null) {
            toolBarView.onRevertFocus(bundle);
        }
    }

    @Override
    public <T> void onSaveBundle(T data) {
        super.onSaveBundle(data);
        Bundle bundle = (Bundle) data;
        bundle.putSerializable(KEY_RESUME_DATA, resumeData = buildResumeData());
        if (null != toolBarView && toolBarView.onSaveFocus(bundle)) {
            bundle.putBoolean("KEY_FOCUS_TOOLBAR_FOCUSED", true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        _released = true;
        if (feedbackListener != null) {
            feedbackListener = null;
        }
        if (playerController != null) {
            playerController.destroy();
        }
        if (blockbusterDelegate != null) {
            blockbusterDelegate.stop();
        }
        if (raceController != null) {
            raceController.stopRefresh();
        }
        if (rowRecycleView != null) {
            rowRecycleView.stopAllItems();
        }
        AdOperationUtil.unRegiesterPosterCreater();
        RecExposureUtil.releaseExposure();
        PreferenceStore.savePreference("key_recycler_view_scroll_state", 0);
        if (backgroundImage != null) {
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage.setImageBitmap(null);
        }
        if (toolBarView != null) {
            toolBarView.release();
        }
    }

    @Override
    public boolean restFocus() {

        if (rowRecycleView != null && rowRecycleView.getParent() != null && rowRecycleView.getChildCount() > 0) {
            int position = rowRecycleView.getLayoutManager().findFirstVisibleItemPosition();
            final View rowView = rowRecycleView.getLayoutManager().findViewByPosition(position);
            // A blockbuster first row counts as at the top once TOP_LENGTH plus its top is at
            // least 0. Other first rows need a top of at least 0.
            if (position == 0 && rowView instanceof BlockbusterRowView
                    && (rowView.getTop() + BlockbusterRowView.TOP_LENGTH) >= 0) {
                return focusFirstVisibleView(true);
            } else if (position == 0 && rowView != null && rowView.getTop() >= 0) {
                return focusFirstVisibleView(true);
            } else {
                // Otherwise the list scrolls back to the top and focus is parked on rootView. The
                // idle handler then sees restFocused and places the real focus.
                rowRecycleView.smoothScrollToPosition(0);
                // Otherwise focus is parked on the focusable rootView, so no list item keeps focus
                // while the list scrolls. The idle handler sees restFocused and places the real
                // focus.
                FocusManagerLayout focusLayout = rowRecycleView.getFocusManagerLayout();
                if (focusLayout != null) {
                    rootView.setFocusable(true);
                    focusLayout.setFocusedViewWithoutAnimation(rootView, View.FOCUS_DOWN);
                }
                restFocused = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the first focusable view by searching downward from a rect just above the list's
     * origin. A player's own focus view replaces it whenever a player row exists. A leading title
     * holder is skipped, and a list row is reset to its first item. Returns false when the target
     * already has focus.
     */
    private boolean focusFirstVisibleView(boolean anim) {
        ServiceManager.getLogService().publish(TAG, "focus first visible view");
        FocusManagerLayout focusLayout = rowRecycleView.getFocusManagerLayout();
        View firstVisibleView = rowRecycleView.getChildAt(0);
        if (focusLayout != null && firstVisibleView != null) {
            View focusView = FocusFinder.getInstance().findNextFocusFromRect(rowRecycleView, new Rect(-1, -1, 0, 0), View.FOCUS_DOWN);
            if (playerController != null && (hasNoTitlePlayer || hasPlayer)) {
                focusView = playerController.getFocusView2();
            }
            // 首个可见行为标题时跳到下一行
            if (firstVisibleView instanceof RecTitleHolder && rowRecycleView.getChildCount() > 1) {
                firstVisibleView = rowRecycleView.getChildAt(1);
            }
            if (firstVisibleView instanceof AbstractListRowView) {
                AbstractListRowView listRow = ((AbstractListRowView) firstVisibleView);
                if (listRow.getFirstView() != focusLayout.getFocusedView()) {
                    listRow.resetToFirstFocus();
                    return true;
                }
            }
            if (null != focusView) {
                if (focusView == focusLayout.getFocusedView()) {
                    return false;
                } else {
                    if (anim) {
                        focusLayout.setFocusedView(focusView, View.FOCUS_RIGHT);
                    } else {
                        focusLayout.setFocusedViewWithoutAnimation(focusView, View.FOCUS_RIGHT);
                    }
                    return true;
                }
            } else {
                // When nothing is focusable, rootView is made unfocusable again. This undoes what
                // restFocus did to park focus on it.
                rootView.setFocusable(false);
            }
        }
        return false;
    }

    /**
     * Walks up from the focused view's parent until it reaches a RowView, and returns null past
     * the root. A RowView passed in directly is not returned itself.
     */
    private RowView findRowView(View focusedView) {
        if (focusedView == null) {
            return null;
        }
        View parent = focusedView.getParent() instanceof View ? (View) focusedView.getParent() : null;
        if (parent instanceof RowView) {
            return (RowView) parent;
        } else {
            return findRowView(parent);
        }
    }

    /**
     * Steps to the next adapter position and skips title holders recursively. Returns null past
     * the end, or when that position has no laid-out view.
     */
    private RowView findNextRow(int rowPosition) {
        int itemCount = rowRecycleView.getLayoutManager().getItemCount();
        int index = rowPosition + 1;
        if (index < itemCount) {
            View view = rowRecycleView.getLayoutManager().findViewByPosition(index);
            if (view instanceof RecTitleHolder) {
                return findNextRow(index);
            }
            return (RowView) view;
        }
        return null;
    }

    /**
     * Mirror of findNextRow going upward. It stops at position 0.
     */
    private RowView findPreviousRow(int rowPosition) {
        int index = rowPosition - 1;
        if (index >= 0) {
            View view = rowRecycleView.getLayoutManager().findViewByPosition(index);
            if (view instanceof RecTitleHolder) {
                return findPreviousRow(index);
            }
            return (RowView) view;
        }
        return null;
    }

    @Override
    public <T> void setData(T data) {

        rowRecycleView = new FocusRowRecycleView(rootView.getContext());
        rowRecycleView.setPadding(DimensionUtil.designToScreen(132), 0, 0, DimensionUtil.designToScreen(50));
        rowRecycleView.setClipToPadding(false);
        rowRecycleView.setFocusPreloadEnabled(true);
        // raceController must exist before loadRows runs, because loadRows hands race elements to
        // it.
        viewFactory.setRecycleLimit(2);
        raceController = new RecommendRefresher(rowRecycleView);
        // The stored "rec" extra maps a site key to its LinkedList of TableInfos, and it is scoped
        // by pageToken.
        Map map = PreferenceStore.getExtra(pageToken, "rec", Map.class);
        if (map == null) {
            return;
        }
        LinkedList<TableInfos> tableLists = null;
        if (siteInfo != null) {
            currentSiteKey = siteInfo.siteCode.split("\\^")[0];
            tableLists = (LinkedList<TableInfos>) map.get(currentSiteKey);
            rowRecycleView.setPadding(DimensionUtil.designToScreen(290), 0, 0, 0);
        } else {
            currentSiteKey = siteCode;
            tableLists = (LinkedList<TableInfos>) map.get(currentSiteKey);
        }

        if (CollectionUtil.isEmpty(tableLists)) {
            return;
        }
        int index = 0;
        for (TableInfos tableInfos : tableLists) {
            List<RecommendContentInfo> rowViews = loadRows(tableInfos, index == 0, false);
            if (!CollectionUtil.isEmpty(rowViews)) {
                // recommendList is created only when a table yields rows, so it stays null when
                // all tables are empty. If it already exists, rows are appended to it.
                if (recommendList == null) {
                    recommendList = new ArrayList<>();
                }
                recommendList.addAll(rowViews);
            }
            index++;
        }
        if (CollectionUtil.isEmpty(recommendList)) {
            return;
        }

        //背景图适配
        if (102 == Integer.parseInt(linkType)) {
            RecommendContentInfo recInfo = recommendList.get(0);
            if (recInfo != null && recInfo.frameInfo != null && recInfo.frameInfo.w > 0) {
                int padding = DimensionUtil.designToScreen(1920 - recInfo.frameInfo.w) / 2;
                rowRecycleView.setPadding(padding, 0, 0, DimensionUtil.designToScreen(50));
                FrameLayout.LayoutParams toolBarViewLayoutParam = (FrameLayout.LayoutParams) toolBarView.getLayoutParams();
                toolBarViewLayoutParam.leftMargin = padding;
                toolBarView.setLayoutParams(toolBarViewLayoutParam);
            }
        }
        // Stable ids with no item animator let notifyDataSetChanged rebind rows in place without
        // change animations.
        rowAdapter = new RowAdapter<>(recommendList, rowItemListener, viewFactory);
        rowAdapter.setHasStableIds(true);
        rowRecycleView.setItemAnimator(null);
        rowRecycleView.setAdapter(rowAdapter);
        rootView.addView(rowRecycleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Called after the list is added, because applyRowLayout reads the view's parent chain and
        // paddings to place the player.
        applyRowLayout();
        // While resuming, the focus layout stops picking a first focus, so restoreRunnable decides
        // where focus goes.
        if (resuming && focusLayout != null) {
            focusLayout.setFindFirstFocusEnable(false);
        }
        rowRecycleView.setClipChildren(false);
        rowRecycleView.setIgnoreMoveLength(DimensionUtil.designToScreen(20));
        rowRecycleView.setTag(R.id.find_focus_view, 3);
        rowRecycleView.setClipToPadding(false);
        rowRecycleView.addItemDecoration(spacingDecoration);
        rowRecycleView.setPreloadTopSpace(DimensionUtil.designToScreen(540));
        rowRecycleView.setPreloadBottomSpace(DimensionUtil.designToScreen(540));
        rowRecycleView.setPreviewTopLength(DimensionUtil.designToScreen(200));
        rowRecycleView.setPreviewBottomLength(DimensionUtil.designToScreen(200));
        rowRecycleView.setDisableVerticalParentFocusSearch(TemplateHelper.applyClipPadding(rootView, true));
        // DOWN from the bottom row never searches outside the list. Whether vertical search
        // outside it is disabled more broadly depends on TemplateHelper.applyClipPadding.
        rowRecycleView.setDisableVerticalBottomParentFocusSearch(true);
        rowRecycleView.setOnScrollListener(scrollListener);
        // When either player row is present, the root's parent is brought in front of its
        // siblings.
        if (hasNoTitlePlayer) {
            ((View) rootView.getParent()).bringToFront();
        }
        if (hasPlayer) {
            ((View) rootView.getParent()).bringToFront();
        }
        // When resuming, the position is restored now. Otherwise exposure is checked after 500 ms
        // to allow the first layout.
        if (resuming) {
            resuming = false;
            restoreResumePosition();
        } else {
            rowRecycleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecExposureUtil.checkExposure(rowRecycleView);
                }
            }, 500);
        }

    }

    /**
     * Sets the bottom gap after each row, in design units, with the first matching rule winning:
     * the last row gets 100, a title row 24, a row before a title 48, a row before a bottom brief
     * 24, and any other row 36. For example, a title followed by another title gets 24, because
     * the title check runs first.
     */
    public FocusRecyclerView.ItemDecoration spacingDecoration = new FocusRecyclerView.ItemDecoration() {

        @Override
        public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int count = rowAdapter.getItemCount();
            int position = ((FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams()).getViewAdapterPosition();
            RecommendContentInfo recommendContentInfo = (RecommendContentInfo) rowAdapter.getRow(position);
            RecommendContentInfo nextcommendContentInfo = null;
            if (position + 1 < count) {
                nextcommendContentInfo = (RecommendContentInfo) rowAdapter.getRow(position + 1);
            }
            int factor = 0;
            if (position + 1 == count) {
                factor = 100;
                outRect.bottom = DimensionUtil.designToScreen(factor);
                return;
            }

            if (-1 == recommendContentInfo.getRowViewType()) {
                factor = 24;
                outRect.bottom = DimensionUtil.designToScreen(factor);
                return;
            }
            if (nextcommendContentInfo != null && -1 == nextcommendContentInfo.getRowViewType()) {
                factor = 48;
                outRect.bottom = DimensionUtil.designToScreen(factor);
                return;
            }
            if (nextcommendContentInfo != null && -2 == nextcommendContentInfo.getRowViewType()) {
                factor = 24;
                outRect.bottom = DimensionUtil.designToScreen(factor);
                return;
            }
            factor = 36;
            outRect.bottom = DimensionUtil.designToScreen(factor);
        }
    };

    /**
     * Runs after scrollToPositionWithOffset has laid out the saved row. It turns the saved adapter
     * position into a child index, sets the background, finds the row, and moves focus into the
     * saved child or inner item.
     */
    public Runnable restoreRunnable = new Runnable() {

        @Override
        public void run() {
            int topRowPosition = 0;
            View focusRowView = rowRecycleView.getChildAt(topRowPosition);
            if (null == focusRowView) {
                return;
            }
            FocusRecyclerView.RecyclerLayoutParams params = (FocusRecyclerView.RecyclerLayoutParams) focusRowView.getLayoutParams();
            topRowPosition = params.getViewAdapterPosition();

            // Example: a saved focusRowPosition of 7 with the first attached child at adapter
            // position 5 gives child index 2.
            int focusPosition = (null == resumeData ? 0 : resumeData.focusRowPosition) - topRowPosition;

            /** 列表背景需求 起始 */
            if (102 == Integer.parseInt(linkType) && backgroundImage != null) {
                // Uses the same threshold as updateBackgroundOnScroll. The index must be at or
                // past backgroundChangeStart for the gradient variant to be chosen.
                if (backgroundChangeStart <= focusPosition) {
                    ThemeHelper.getInstance().applyRecBackground(backgroundImage, false, false, true);
                } else {
                    ThemeHelper.getInstance().applyRecBackground(backgroundImage, true, false, true);
                }
                focusRowPosition = focusPosition;
            }
            /** 列表背景需求 结束 */
            // 从焦点行位置开始找到第一个RowView
            do {
                // Steps forward from that child until it reaches a RowView, which skips title
                // holders. getChildAt returns null past the end, and the loop also stops at the
                // child count.
                focusRowView = rowRecycleView.getChildAt(focusPosition);
                focusPosition++;
            } while (focusPosition < rowRecycleView.getChildCount()
                    && !(focusRowView instanceof RowView));

            if (focusRowView != null && focusRowView instanceof RowView) {
                RowView rowView = (RowView) focusRowView;
                // When focus is not returning to the list and the banner row sits at rest, the
                // banner and its info panel are primed with the first item's card.
                if (rowView instanceof BlockbusterRowView && !focusOnList
                        && rowView.getChildCount() > 0 && (rowView.getTop() + BlockbusterRowView.TOP_LENGTH) == 0) {
                    View firstChild = ((BlockbusterRowView) rowView).getFirstView();

                    IRowItemView rowItemView = null;
                    if (firstChild instanceof IRowItemView) {
                        rowItemView = (IRowItemView) firstChild;
                    } else if (firstChild.getParent() instanceof IRowItemView) {
                        rowItemView = (IRowItemView) firstChild.getParent();
                    }
                    if (rowItemView != null && rowItemView.getData() instanceof ElementInfo) {
                        ElementInfo firstChildData = (ElementInfo) rowItemView.getData();
                        if (firstChildData.data != null && null != blockbusterDelegate) {
                            blockbusterDelegate.setData(firstChildData.data);
                            ((BlockbusterRowView) rowView).updateInfo(firstChildData.data);
                        }
                    }
                }
                // List rows restore their own inner focus from resumeData and end the run early,
                // without the exposure check.
                if (rowView instanceof AbstractListRowView && focusOnList) {
                    ((AbstractListRowView) rowView).doFocusView(rowRecycleView.getFocusManagerLayout(), resumeData);
                    return;
                }
                int childCount = rowView.getChildCount();
                int focusIndex = 0;
                // A saved child index at or beyond the current child count falls back to 0.
                if (null != resumeData && resumeData.focusChildIndex < childCount) {
                    focusIndex = resumeData.focusChildIndex;
                }
                View child = rowView.getChildAt(focusIndex);
                // 每个封装control的view强行套一层，但是这样会导致获取的control为每个的顶层view而不是封装的
                // 在此进行穿透查找
                IRowItemView itemView;
                if (child instanceof IRowItemView) {
                    itemView = (IRowItemView) child;
                } else {
                    itemView = LayoutTypes.findRowItemView(child);
                }
                if (itemView instanceof IRowItemView) {
                    ElementInfo elementInfo = (ElementInfo) itemView.getData();
                    // In playlist and race items, focus goes to the saved inner child. A
                    // RecListWidget focuses that child directly, and a RecVSListWidget is told the
                    // index.
                    if ("player_list".equals(elementInfo.getViewType()) || "race".equals(elementInfo.getViewType())) {
                        if (itemView instanceof RecListWidget) {
                            View itemListChild = ((ViewGroup) itemView).getChildAt(resumeData.focusChildInnerIndex);
                            if (focusOnList && itemListChild != null) {
                                rowRecycleView.getFocusManagerLayout().setFocusedViewWithoutAnimation(itemListChild, View.FOCUS_DOWN);
                            }
                        } else if (itemView instanceof RecVSListWidget) {
                            ((RecVSListWidget) itemView).setFocusIndex(resumeData.focusChildInnerIndex);
                        }
                    } else if ("playerNoTitle".equals(elementInfo.getViewType())) {
                        if (focusOnList && playerController != null) {
                            playerController.doFocusView(rowRecycleView.getFocusManagerLayout(), resumeData.focusRecPlayList, resumeData.playIndex, resumeData.xPosition);
                        }
                    } else {
                        View focusView = itemView.getFocusView();
                        if (focusOnList && focusView != null) {
                            rowRecycleView.getFocusManagerLayout().setFocusedViewWithoutAnimation(focusView, View.FOCUS_DOWN);
                        }
                    }
                } // end if RowItemView
            }

            RecExposureUtil.checkExposure(rowRecycleView);
        }
    };

    /**
     * Does nothing when there is no snapshot. Otherwise it scrolls the saved row to its saved
     * offset, then posts restoreRunnable so it runs after the new children exist.
     */
    private void restoreResumePosition() {
        if (resumeData != null) {
            rowRecycleView.getLayoutManager().scrollToPositionWithOffset(resumeData.focusRowPosition, resumeData.focusRowOffset);
            new Handler().post(restoreRunnable);
        }
    }

    // 通知各行当前滚动状态
    private void dispatchScrollState(int newState) {
        // Every attached RowView hears each scroll-state change, so its items can react.
        int childCount = rowRecycleView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = rowRecycleView.getChildAt(index);
            if (child instanceof RowView) {
                ((RowView) child).onScrollState(newState);
            }
        }
    }

    /**
     * Converts one appended table into row entries, with title and bottom-brief entries around
     * each content row. Unlike loadRows, it skips every player and playlist row, does no toolbar
     * or gradient setup, and applies -500 and -600 without the linkType check or the
     * elementInfoList check.
     */
    private List<RecommendContentInfo> loadRowsFromTable(TableInfos tableInfos) {

        if (tableInfos == null) {
            return null;
        }

        /**
         * start 大数据相关判断
         */
        boolean hasBigData = CardLinkUtil.hasBigDataElement(currentSiteKey, pageToken);
        List<String> elementCodes = new ArrayList<String>();
        /**
         * end 大数据相关判断
         */
        List<RecommendContentInfo> views = new ArrayList<RecommendContentInfo>();
        for (TableItemInfo itemInfo : tableInfos.tables) {
            for (RecommendContentInfo recommendContentInfo : itemInfo.recommendContentInfos) {
                boolean isBigData = recommendContentInfo.dataType == 4;

                if (recommendContentInfo.needShowTitle()) {
                    RecommendContentInfo recommendTitleInfo = new RecommendContentInfo();
                    recommendTitleInfo.elementName = recommendContentInfo.elementName;
                    recommendTitleInfo.titleList = recommendContentInfo.titleList;
                    recommendTitleInfo.bigDataElementCode = recommendContentInfo.elementCode;
                    if (isBigData) {
                        recommendTitleInfo.dataType = 4;
                    }
                    recommendTitleInfo.rowViewType = -1;
                    recommendTitleInfo.frameInfo = recommendContentInfo.frameInfo;
                    views.add(recommendTitleInfo);
                    rowPosition++;
                }

                String elementCode = recommendContentInfo.elementCode;
                String bigDataCategory = recommendContentInfo.bigDataCategory;
                recommendContentInfo.bigDataElementCode = elementCode;
                if (!hasBigData && isBigData && !TextUtils.isEmpty(bigDataCategory)) {
                    // Example: elementCode "A" with category "B" gives the key "A|B". contains()
                    // keeps duplicate keys out of the request.
                    String elementCodeCateGory = elementCode + "|" + bigDataCategory;
                    if (!elementCodes.contains(elementCodeCateGory)) {
                        elementCodes.add(elementCodeCateGory);
                    }
                }

                boolean hasNoTitlePlayer = false;
                boolean hasPlayer = false;
                boolean hasPlayerList = false;
                for (ElementInfo elementInfo : recommendContentInfo.elementInfos) {
                    elementInfo.setRowPosition(rowPosition);
                    elementInfo.setContentRowPosition(contentRowPosition);
                    elementInfo.setViewType(PosterFactory.getPosterType(recommendContentInfo, elementInfo));

                    if (elementInfo.getViewType().equals("playerNoTitle")) {
                        hasNoTitlePlayer = true;
                    } else if (elementInfo.getViewType().equals("player")) {
                        hasPlayer = true;
                    } else if (elementInfo.getViewType().equals("player_list")) {
                        hasPlayerList = true;
                    } else if (elementInfo.getViewType().equals("race")) {
                        raceController.addItem(elementInfo);
                    }
                }
                if (hasNoTitlePlayer || hasPlayer || hasPlayerList) {
                    continue;
                }

                recommendContentInfo.needShowTitle();

                rowPosition++;

                // The row view type is set in a fixed order, and later matches override earlier
                // ones: 0, then -100 (viewType 2), then -500 (viewType 5), then -200
                // (specialViewType 1), then -600 (blockbuster), then -830 (subscribe).
                recommendContentInfo.setRowViewType(0);
                if (2 == recommendContentInfo.viewType) {
                    recommendContentInfo.setRowViewType(-100);
                }
                if (5 == recommendContentInfo.viewType) {
                    recommendContentInfo.setRowViewType(-500);
                }
                if (1 == recommendContentInfo.specialViewType) {
                    recommendContentInfo.setRowViewType(-200);
                }
                if (!CollectionUtil.isEmpty(recommendContentInfo.elementInfos)) {
                    ElementInfo elementInfo = recommendContentInfo.elementInfos.get(0);
                    if (elementInfo != null && elementInfo.data != null && "blockbusterLayout".equals(elementInfo.data.styleType)) {//通栏布局
                        recommendContentInfo.setRowViewType(-600);
                        initBlockbusterDelegate();
                    }
                }
                if (!CollectionUtil.isEmpty(recommendContentInfo.elementInfos)) {
                    ElementInfo elementInfo = recommendContentInfo.elementInfos.get(0);
                    if (elementInfo != null && elementInfo.data != null && "subscribeLayout".equals(elementInfo.data.styleType)) {//订阅海报图
                        recommendContentInfo.setRowViewType(-830);
                    }
                }
                views.add(recommendContentInfo);

                if (recommendContentInfo.needShowBottomTitle()) {
                    RecommendContentInfo recommendTitleInfo = new RecommendContentInfo();
                    recommendTitleInfo.bottomBrief = recommendContentInfo.bottomBrief;
                    recommendTitleInfo.rowViewType = -2;
                    recommendTitleInfo.frameInfo = recommendContentInfo.frameInfo;
                    views.add(recommendTitleInfo);
                    rowPosition++;
                }

                contentRowPosition++;
            }
        }
        if (hasBigData) {
            CardGroupSet bigView = CardLinkUtil.getBigDataElement(currentSiteKey, pageToken);
            CardLinkUtil.fillBigDataElements(views, bigView);
        }

        // The reply arrives through feedbackListener, which fills the rows later if the page has
        // not been released.
        if (!hasBigData && !elementCodes.isEmpty()) {
            RecVideoHelper.requestChannelTheme(VodTrackReporter.channelType,
                    VodTrackReporter.stationCode, currentSiteKey, elementCodes, feedbackListener);
        }

        if (CardLinkUtil.hasSubjectRefresh(currentSiteKey, pageToken)) {
            CardLinkUtil.releaseSubjectRefreshList(currentSiteKey, pageToken);
        }

        // Ad info is merged only for sites that have a contentType.
        if (siteInfo != null && !TextUtils.isEmpty(siteInfo.contentType)) {
            AdOperationUtil.mergeChannelAdInfo(siteInfo, views);
        }
        return views;
    }

    /**
     * Converts one TableInfos into row entries. isFullRefresh keeps player rows, and only the
     * first table gets true. isChannelData chooses the playlist's selected child for the poster,
     * and every call here passes false. Player elements in the first row of the first table are
     * captured into the shared player fields that applyRowLayout uses.
     */
    private List<RecommendContentInfo> loadRows(TableInfos tableInfos, boolean isFullRefresh, boolean isChannelData) {

        if (tableInfos == null) {
            return null;
        }
        // 工具栏配置
        if (!TextUtils.isEmpty(tableInfos.layoutPositionCode) && toolBarView != null) {
            toolBarView.setVisibility(View.VISIBLE);
            toolBarView.setLayoutCode(tableInfos.layoutPositionCode);
            toolBarView.setStatisticBIInfo(tableInfos.pageCode, tableInfos.pageTitle, "rec_home_btn_open_vip");
        }

        /**
         * start 大数据相关判断
         */
        boolean hasBigData = CardLinkUtil.hasBigDataElement(currentSiteKey, pageToken);
        List<String> elementCodes = new ArrayList<String>();
        /**
         * end 大数据相关判断
         */
        List<RecommendContentInfo> views = new ArrayList<RecommendContentInfo>();
        // Counts TableItemInfo within this call. tableIndex 0 with rowPosition 0 identifies the
        // page's very first row. Once earlier tables have added entries, rowPosition is above 0.
        int tableIndex = 0;
        for (TableItemInfo itemInfo : tableInfos.tables) {
            for (RecommendContentInfo recommendContentInfo : itemInfo.recommendContentInfos) {
                boolean isBigData = recommendContentInfo.dataType == 4;
                if (recommendContentInfo.needShowTitle()) {
                    RecommendContentInfo recommendTitleInfo = new RecommendContentInfo();
                    recommendTitleInfo.elementName = recommendContentInfo.elementName;
                    recommendTitleInfo.titleList = recommendContentInfo.titleList;
                    recommendTitleInfo.bigDataElementCode = recommendContentInfo.elementCode;
                    if (isBigData) {
                        recommendTitleInfo.dataType = 4;
                    }
                    recommendTitleInfo.rowViewType = -1;
                    recommendTitleInfo.frameInfo = recommendContentInfo.frameInfo;
                    views.add(recommendTitleInfo);
                    rowPosition++;
                }

                String elementCode = recommendContentInfo.elementCode;
                String bigDataCategory = recommendContentInfo.bigDataCategory;
                recommendContentInfo.bigDataElementCode = elementCode;
                if (!hasBigData && isBigData && !TextUtils.isEmpty(bigDataCategory)) {
                    String elementCodeCateGory = elementCode + "|" + bigDataCategory;
                    if (!elementCodes.contains(elementCodeCateGory)) {
                        elementCodes.add(elementCodeCateGory);
                    }
                }

                boolean hasNoTitlePlayer = false;
                boolean hasPlayer = false;
                boolean hasPlayerList = false;
                for (ElementInfo elementInfo : recommendContentInfo.elementInfos) {
                    elementInfo.setRowPosition(rowPosition);
                    elementInfo.setContentRowPosition(contentRowPosition);
                    elementInfo.setViewType(PosterFactory.getPosterType(recommendContentInfo, elementInfo));

                    if (elementInfo.getViewType().equals("playerNoTitle")) {
                        hasNoTitlePlayer = true;
                        // Only a player in that first row becomes the page player. Its top preview
                        // length is set to 0.
                        if (tableIndex == 0 && rowPosition == 0) {
                            playElement = elementInfo;
                            playElement.setPreviewTopLength(0);
                            this.hasNoTitlePlayer = true;
                        }
                    } else if (elementInfo.getViewType().equals("player")) {
                        hasPlayer = true;
                        if (tableIndex == 0 && rowPosition == 0) {
                            playElement = elementInfo;
                            this.hasPlayer = true;
                        }
                    } else if (elementInfo.getViewType().equals("player_list")) {
                        hasPlayerList = true;
                        if (tableIndex == 0 && rowPosition == 0) {
                            playerListElement = elementInfo;
                            playerListElement.setPreviewTopLength(0);
                            this.hasPlayerList = true;

                            // With a no-title player, its poster comes from a playlist child. On
                            // resume that is child focusChildInnerIndex / 2, which falls back to 0
                            // when out of range; for example, inner index 5 gives child 2.
                            // Otherwise it is child 0, which is also marked selected.
                            if (this.hasNoTitlePlayer) {
                                if (resuming && null != resumeData) {
                                    if (resumeData.focusChildInnerIndex != -1) {
                                        int childInnerIndex = resumeData.focusChildInnerIndex / 2;
                                        if (childInnerIndex < 0 || childInnerIndex >= playerListElement.data.childrenInfos.size()) {
                                            childInnerIndex = 0;
                                        }
                                        playElement.data.imgUrl = playerListElement.data.childrenInfos.get(childInnerIndex).imgUrl;
                                    }
                                } else if (isChannelData) {
                                    int focusIndex = CardLinkUtil.findSelectedIndex(playerListElement.data.childrenInfos);
                                    playElement.data.imgUrl = playerListElement.data.childrenInfos.get(focusIndex).imgUrl;
                                } else {
                                    playElement.data.imgUrl = playerListElement.data.childrenInfos.get(0).imgUrl;
                                    playerListElement.data.childrenInfos.get(0).isSelected = true;
                                }
                            }
                        }
                    } else if (elementInfo.getViewType().equals("race")) {
                        raceController.addItem(elementInfo);
                    }
                }
                // Tables after the first drop any row that holds a player or playlist.
                if (!isFullRefresh && (hasNoTitlePlayer || hasPlayer || hasPlayerList)) {
                    continue;
                }
                // A first row with both a no-title player and a titled player clears all three
                // flags and is skipped, so no player is used.
                if (tableIndex == 0 && rowPosition == 0 && this.hasNoTitlePlayer && this.hasPlayer) {
                    this.hasNoTitlePlayer = false;
                    this.hasPlayer = false;
                    this.hasPlayerList = false;
                    continue;
                }
                //没有播放列表时用播放器数据补充一个播放列表
                if (this.hasNoTitlePlayer && !this.hasPlayerList) {
                    ElementInfo elementInfo = this.playElement;

                    elementInfo.getData().childrenInfos = new ArrayList<>();
                    elementInfo.getData().childrenInfos.add(CardLinkUtil.prepareCardInfo(this.playElement));

                    this.playerListElement = elementInfo;

                    elementInfo.setPreviewTopLength(0);
                    this.hasPlayerList = true;

                    if (this.hasNoTitlePlayer) {
                        if (resuming && null != resumeData) {
                            if (resumeData.focusChildInnerIndex != -1) {
                                int childInnerIndex = resumeData.focusChildInnerIndex / 2;
                                if (childInnerIndex < 0 || childInnerIndex >= playerListElement.data.childrenInfos.size()) {
                                    childInnerIndex = 0;
                                }
                                playElement.data.imgUrl = playerListElement.data.childrenInfos.get(childInnerIndex).imgUrl;
                            }
                        } else if (isChannelData) {
                            int focusIndex = CardLinkUtil.findSelectedIndex(playerListElement.data.childrenInfos);
                            playElement.data.imgUrl = playerListElement.data.childrenInfos.get(focusIndex).imgUrl;
                        } else {
                            playElement.data.imgUrl = playerListElement.data.childrenInfos.get(0).imgUrl;
                            playerListElement.data.childrenInfos.get(0).isSelected = true;
                        }
                    }
                }
                // Past the first row, rows with a no-title player or a playlist are left out of
                // the list. Titled-player rows are kept.
                if (tableIndex > 0 || rowPosition > 0) {
                    if (hasNoTitlePlayer || hasPlayerList) {
                        continue;
                    }
                }

                // tempPosition is where the row right after a first-row player lands: 1, or 2 when
                // its title entry comes first. Top-line elements of that row get a 150 preview on
                // top and 810 minus the image height below; for example, an image height of 300
                // gives 510.
                int tempPosition = 1;
                if (recommendContentInfo.needShowTitle()) {
                    tempPosition = 2;
                }
                if (rowPosition == tempPosition && this.hasNoTitlePlayer) {
                    for (ElementInfo elementInfo : recommendContentInfo.elementInfos) {
                        int imageHeight = elementInfo.getRect().height();
                        if (elementInfo.mCardLayoutInfo.y == 0) {
                            elementInfo.setPreviewTopLength(DimensionUtil.designToScreen(150));
                            elementInfo.setPreviewBottomLength(DimensionUtil.designToScreen(810 - imageHeight));
                        }
                    }
                }

                // With a titled player, top-line elements of every later row get 150-unit previews
                // above and below.
                if (this.hasPlayer) {
                    for (ElementInfo elementInfo : recommendContentInfo.elementInfos) {
                        elementInfo.getRect().height();
                        if (elementInfo.mCardLayoutInfo.y == 0) {
                            elementInfo.setPreviewTopLength(DimensionUtil.designToScreen(150));
                            elementInfo.setPreviewBottomLength(DimensionUtil.designToScreen(150));
                        }
                    }
                }

                // The first row whose elementCode matches the gradient start code records its
                // adapter position. The < 0 check keeps the first match only.
                if (!TextUtils.isEmpty(tableInfos.gradientBackGroundStartCode)
                        && TextUtils.equals(tableInfos.gradientBackGroundStartCode, recommendContentInfo.elementCode)
                        && this.backgroundChangeStart < 0) {
                    this.backgroundChangeStart = rowPosition;
                    ServiceManager.getLogService().publish(TAG, "gradientBackGroundStartCode = " + tableInfos.gradientBackGroundStartCode +
                            ", mBackgroundChangeStartPosition = " + this.backgroundChangeStart);
                }

                recommendContentInfo.setRowViewType(0);
                if (2 == recommendContentInfo.viewType) {
                    recommendContentInfo.setRowViewType(-100);
                }
                // Here the -500 type also needs linkType 102, unlike in loadRowsFromTable.
                if (5 == recommendContentInfo.viewType && 102 == Integer.parseInt(linkType)) {
                    recommendContentInfo.setRowViewType(-500);
                }
                if (1 == recommendContentInfo.specialViewType) {
                    recommendContentInfo.setRowViewType(-200);
                }
                if (!CollectionUtil.isEmpty(recommendContentInfo.elementInfos) && 102 == Integer.parseInt(linkType)) {
                    ElementInfo elementInfo = recommendContentInfo.elementInfos.get(0);
                    if (elementInfo != null && elementInfo.data != null && "blockbusterLayout".equals(elementInfo.data.styleType)) {//通栏布局
                        // A blockbuster row without an elementInfoList is skipped. Its title
                        // entry, if one was added, stays in the list.
                        if (CollectionUtil.isEmpty(elementInfo.elementInfoList)) {
                            continue;
                        }
                        recommendContentInfo.setRowViewType(-600);
                        initBlockbusterDelegate();
                    }
                }
                if (!CollectionUtil.isEmpty(recommendContentInfo.elementInfos)) {
                    ElementInfo elementInfo = recommendContentInfo.elementInfos.get(0);
                    if (elementInfo != null && elementInfo.data != null && "subscribeLayout".equals(elementInfo.data.styleType)) {//订阅海报图
                        recommendContentInfo.setRowViewType(-830);
                    }
                }

                rowPosition++;
                views.add(recommendContentInfo);

                if (recommendContentInfo.needShowBottomTitle()) {
                    RecommendContentInfo recommendTitleInfo = new RecommendContentInfo();
                    recommendTitleInfo.bottomBrief = recommendContentInfo.bottomBrief;
                    recommendTitleInfo.rowViewType = -2;
                    recommendTitleInfo.frameInfo = recommendContentInfo.frameInfo;
                    views.add(recommendTitleInfo);
                    rowPosition++;
                }
                // This stores the last index of this call's local list, which is the bottom-brief
                // entry when one was added. It is not an index into recommendList.
                recommendContentInfo.setRowPosition(views.size() - 1);

                contentRowPosition++;
            }
            tableIndex++;
        }
        if (hasBigData) {
            CardGroupSet bigView = CardLinkUtil.getBigDataElement(currentSiteKey, pageToken);
            CardLinkUtil.fillBigDataElements(views, bigView);
        }

        // 没有大数据，需要进行大数据的请求
        if (!hasBigData && !elementCodes.isEmpty()) {
            RecVideoHelper.requestChannelTheme(VodTrackReporter.channelType,
                    VodTrackReporter.stationCode, currentSiteKey, elementCodes, feedbackListener);
        }

        if (CardLinkUtil.hasSubjectRefresh(currentSiteKey, pageToken)) {
            CardLinkUtil.releaseSubjectRefreshList(currentSiteKey, pageToken);
        }

        if (siteInfo != null && !TextUtils.isEmpty(siteInfo.contentType)) {
            AdOperationUtil.mergeChannelAdInfo(siteInfo, views);
        }
        return views;
    }

    /**
     * Creates a fresh player, turns the first-row player's design rect into screen pixels, passes
     * the flags and resume indices to setup, starts race refreshing, and may post the initial
     * focus.
     */
    private void applyRowLayout() {

        initPlayerController();
        int marginLeft = 0;
        int marginTop = 0;
        int paddingLeft = 0;
        int paddingTop = 0;
        // The offset is the container's X and Y plus the paddings of every layer down to the list.
        // When rootView is not directly inside the focus layout, its parent's padding is added
        // too.
        if (rootView.getParent() instanceof FocusManagerLayout) {

            marginLeft = (int) rootView.getX();
            marginTop = (int) rootView.getY();
            paddingLeft = rootView.getPaddingLeft() + rowRecycleView.getPaddingLeft();
            paddingTop = rootView.getPaddingTop() + rowRecycleView.getPaddingTop();
        } else {
            View root = (View) rootView.getParent();
            marginLeft = (int) root.getX();
            marginTop = (int) root.getY();
            paddingLeft = root.getPaddingLeft() + rootView.getPaddingLeft() + rowRecycleView.getPaddingLeft();
            paddingTop = root.getPaddingTop() + rootView.getPaddingTop() + rowRecycleView.getPaddingTop();

        }

        playRect = new Rect();
        if (playElement != null) {
            int left = DimensionUtil.designToScreen(playElement.getRect().left);
            int right = DimensionUtil.designToScreen(playElement.getRect().right);
            int top = DimensionUtil.designToScreen(playElement.getRect().top);
            int bottom = DimensionUtil.designToScreen(playElement.getRect().bottom);
            // The right edge works out to origin + right, because left + right - left cancels.
            // Example: origin 132 with a design rect from 0 to 1200 at a 1:1 scale gives left 132
            // and right 1332.
            playRect.set(marginLeft + paddingLeft + left, marginTop + paddingTop + top,
                    marginLeft + paddingLeft + left + right - left, marginTop + paddingTop + top + bottom - top);
        } else {
            // Without a player element, the rect holds only the origin, and its right and bottom
            // are 0.
            playRect = new Rect(marginLeft + paddingLeft, marginTop + paddingTop, 0, 0);
        }
        int playIndex = 0, xPosition = -1;
        if (resuming && null != resumeData) {
            playIndex = resumeData.playIndex;
            xPosition = resumeData.xPosition;
        }
        playerController.setup(focusLayout, hasNoTitlePlayer, hasPlayer, hasPlayerList,
                playRect, playElement, playerListElement, resuming, playIndex, xPosition);
        raceController.startRefresh();
        // Initial focus is skipped when resuming, or when the right pane reported that it resumed.
        if (!resuming && !rightResumed) {
            rowRecycleView.post(new Runnable() {

                @Override
                public void run() {
                    focusFirstVisibleView(true);
                    if (eventListener != null) {
                        eventListener.handleViewManager(getViewManagerId(), EVENT_LEFT_UN_FOCUS, null);
                    }
                }
            });
        }
    }

    /**
     * Finds the FocusManagerLayout ancestor once. After that, every call releases any existing
     * player and creates a new one tied to the current list. If no such layout is found, the
     * current player is left as it was.
     */
    private void initPlayerController() {
        if (focusLayout == null) {
            ViewParent parent = rootView.getParent();
            if (parent instanceof FocusManagerLayout) {
                focusLayout = (FocusManagerLayout) parent;
            } else {
                while (parent != null && !(parent instanceof FocusManagerLayout)) {
                    parent = parent.getParent();
                }
                if (parent instanceof FocusManagerLayout) {
                    focusLayout = (FocusManagerLayout) parent;
                }
            }
        }
        if (focusLayout != null) {
            if (playerController != null) {
                playerController.release();
            }
            playerController = new PlayerDelegate();
            playerController.setSourceInfo(siteInfo);
            playerController.setRowRecycleView(rowRecycleView);
            // 播放器背景需求
            if (102 == Integer.parseInt(linkType) && backgroundImage != null && !resuming) {
                ThemeHelper.getInstance().applyRecBackground(backgroundImage, true, true, false);
            }
        }
    }

    /**
     * 创建页面回退所必须的参数
     */
    private ResumeData buildResumeData() {
        if (rowRecycleView == null) {
            return null;
        }
        View focusedView = rowRecycleView.getLastSelectedView();
        if (focusedView == null) {
            return null;
        }

        IRowView focusedRow = null;
        int focusChildIndex = 0;

        int focusChildInnerIndex = -1;
        int focusListChildIndex = 0;
        int focusListChildInnerIndex = 0;
        int focusListChildInnerOffset = 0;
        boolean focusRecPlayList = false;
        // When the selected view is itself a row, all child indices keep their defaults.
        if (focusedView instanceof IRowView) {
            focusedRow = (IRowView) focusedView;
        } else {

            View view = focusedView;
            while (focusedRow == null && view != null) {
                if (view.getParent() instanceof IRowView) {
                    focusedRow = (IRowView) view.getParent();
                    focusChildIndex = ((ViewGroup) focusedRow).indexOfChild(view);
                    IRowItemView rowItemView = null;
                    if (focusedRow instanceof AbstractListRowView) {
                        AbstractListRowView rowView = (AbstractListRowView) focusedRow;
                        View innerFocusView = rowView.getFocusView();
                        if (innerFocusView instanceof IRowItemView) {
                            rowItemView = (IRowItemView) innerFocusView;
                        }

                        if (focusedRow instanceof MultiLineRowView) {
                            MultiLineRowView multiLineRowView = (MultiLineRowView) focusedRow;
                            focusListChildIndex = multiLineRowView.getMultiTagIndex();
                            focusListChildInnerIndex = multiLineRowView.getListPosterItemFocusIndex();
                        } else {
                            focusListChildIndex = rowView.getListPosterItemFocusIndex();
                        }

                        focusListChildInnerOffset = rowView.getListPosterOffset();
                        ServiceManager.getLogService().publish(TAG, "getResumeData" +
                                " ListRowView focusListChildIndex = " + focusListChildIndex +
                                ", itemView = " + rowItemView);
                    } else {
                        // The item is looked for in order: the view itself, its parent, a proxy's
                        // wrapped item, and then its first IRowItemView child.
                        if (view instanceof IRowItemView) {
                            rowItemView = (IRowItemView) view;
                        } else if (view.getParent() instanceof IRowItemView) {
                            rowItemView = (IRowItemView) view.getParent();
                        } else if (view instanceof IProxyItemView) {
                            rowItemView = ((IProxyItemView) view).getRowItemView();
                        } else if (view instanceof ViewGroup) {
                            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                                View child = ((ViewGroup) view).getChildAt(i);
                                if (child instanceof IRowItemView) {
                                    rowItemView = (IRowItemView) child;
                                    break;
                                }
                            }
                        }
                    }

                    if (rowItemView instanceof IRowItemView) {
                        ElementInfo elementInfo = (ElementInfo) rowItemView.getData();
                        if (elementInfo != null) {
                            if ("player_list".equals(elementInfo.getViewType()) || "race".equals(elementInfo.getViewType())) {
                                // The inner index is an IVSListItem's own position, or else the
                                // selected view's index among this child's direct children, which
                                // is -1 if it is not one of them.
                                focusChildInnerIndex = focusedView instanceof IVSListItem ?
                                        ((IVSListItem) focusedView).getPosition() : ((ViewGroup) view).indexOfChild(focusedView);
                            } else if ("playerNoTitle".equals(elementInfo.getViewType())) {
                                if (focusLayout.getFocusedView() instanceof RecPlayListItemView) {
                                    focusRecPlayList = true;
                                }
                            }
                        }
                    }
                } else if (view.getParent() instanceof View) {
                    view = (View) view.getParent();
                } else {
                    break;
                }
            }
        }

        if (focusedRow == null) {
            return null;
        }

        ResumeData resumeData = new ResumeData();
        // Multi-line rows store their adapter position. Other rows store their layout position.
        if (focusedRow instanceof MultiLineRowView) {
            resumeData.focusRowPosition = rowRecycleView.getChildAdapterPosition((MultiLineRowView) focusedRow);
        } else {
            resumeData.focusRowPosition = ((FocusRecyclerView.RecyclerLayoutParams) ((View) focusedRow).getLayoutParams()).getViewLayoutPosition();
        }

        Rect drawRect = new Rect();
        // The row's drawing rect is converted into list coordinates. Its top becomes the offset
        // that restoreResumePosition passes to scrollToPositionWithOffset.
        try {
            ((View) focusedRow).getDrawingRect(drawRect);
            rowRecycleView.offsetDescendantRectToMyCoords((View) focusedRow, drawRect);
        } catch (Exception e) {
            return null;
        }
        resumeData.focusRowOffset = drawRect.top;
        // Blockbuster rows add TOP_LENGTH, which matches the restore checks where a top of
        // -TOP_LENGTH means the row is at rest.
        if (focusedRow instanceof BlockbusterRowView) {
            resumeData.focusRowOffset = resumeData.focusRowOffset + BlockbusterRowView.TOP_LENGTH;
        }
        resumeData.focusChildIndex = focusChildIndex;
        resumeData.focusChildInnerIndex = focusChildInnerIndex;
        resumeData.focusListChildIndex = focusListChildIndex;
        resumeData.focusListChildInnerIndex = focusListChildInnerIndex;
        resumeData.focusListChildInnerOffset = focusListChildInnerOffset;

        resumeData.focusRecPlayList = focusRecPlayList;

        // Play index and x position are saved only for the no-title player. They feed
        // playerController.setup on resume.
        if (playerController != null && hasNoTitlePlayer) {
            resumeData.playIndex = playerController.getPlayIndex();
            resumeData.xPosition = playerController.getXPosition();
        }
        return resumeData;
    }

    /**
     * Callback for the big-data request sent by loadRows and loadRowsFromTable. On success it
     * fills recommendList from the cache and merges ads. Visible big-data rows are refreshed now
     * when the list is idle, or in a post otherwise.
     */
    public EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {

        @Override
        public <T> void processFeedback(int requestCode, String requestUrl, boolean isSuccess, T isFinal) {

            if (_released) {
                //防止退出后重新进入，大数据覆盖问题
                return;
            }

            if (isSuccess && rowRecycleView != null) {
                // 推荐内容为大数据填充数据
                List<RecommendContentInfo> views = recommendList;
                CardGroupSet bigDataElements = CardLinkUtil.getBigDataElement(currentSiteKey, pageToken);
                CardLinkUtil.fillBigDataElements(views, bigDataElements);
                if (siteInfo != null && !TextUtils.isEmpty(siteInfo.contentType)) {
                    AdOperationUtil.mergeChannelAdInfo(siteInfo, views);
                }
                if (scrollState == 0) {
                    refreshBigDataRows();
                } else {
                    rowRecycleView.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshBigDataRows();
                        }
                    });
                }
            }
        }
    };

    /**
     * Refresh views when the rowInfo filled with current listData has
     * the same id with the item view's id.
     */
    private void refreshMatchingRows(List<RecommendContentInfo> listRowInfo) {
        // Row codes are gathered first. Each attached child then looks up its entry in
        // recommendList by adapter position and is rebound if its code is among them.
        if (rowRecycleView == null || listRowInfo == null || listRowInfo.size() <= 0) {
            return;
        }

        List<String> listRowIds = new ArrayList<String>();
        for (RecommendContentInfo rowInfo : listRowInfo) {
            listRowIds.add(rowInfo.elementCode);
        }

        int attachCount = rowRecycleView.getChildCount();
        for (int index = 0; index < attachCount; index++) {
            ViewGroup childRowView = (ViewGroup) rowRecycleView.getChildAt(index);
            int position = ((FocusRecyclerView.RecyclerLayoutParams) childRowView.getLayoutParams())
                    .getViewAdapterPosition();
            RecommendContentInfo rowInfo = recommendList.get(position);
            if (listRowIds.contains(rowInfo.elementCode)) {
                RowHolder rowHolder = (RowHolder) rowRecycleView.getChildViewHolder(childRowView);
                rowHolder.setData(rowInfo);
            }
        }
    }

    /**
     * 初始化通栏播放器
     */
    private void initBlockbusterDelegate() {

        if (blockbusterDelegate == null) {

            if (focusLayout == null) {

                ViewParent parent = rootView.getParent();
                if (parent instanceof FocusManagerLayout) {
                    focusLayout = (FocusManagerLayout) parent;
                } else {
                    while (parent != null && !(parent instanceof FocusManagerLayout)) {
                        parent = parent.getParent();
                    }
                    if (parent instanceof FocusManagerLayout) {
                        focusLayout = (FocusManagerLayout) parent;
                    }
                }

            }

            blockbusterDelegate = new BlockbusterPlayerDelegate(focusLayout, rowRecycleView);
            blockbusterDelegate.setListener(playListener);
            blockbusterDelegate.initPlayer();
        }
    }

    // 刷新当前可见的大数据行
    private void refreshBigDataRows() {

        if (rowRecycleView != null) {

            int attachCount = rowRecycleView.getChildCount();
            for (int index = 0; index < attachCount; index++) {
                ViewGroup childRowView = (ViewGroup) rowRecycleView.getChildAt(index);
                int position = ((FocusRecyclerView.RecyclerLayoutParams) childRowView.getLayoutParams())
                        .getViewAdapterPosition();
                RecommendContentInfo rowInfo = recommendList.get(position);

                if (rowInfo.dataType == 4) {
                    RowHolder rowHolder = (RowHolder) rowRecycleView.getChildViewHolder(childRowView);
                    rowHolder.setData(rowInfo);
                }
            }
        }
    }

    /**
     * Banner callbacks for the page background and for full-screen playback.
     */
    public BlockbusterPlayerDelegate.BlockbusterPlayListener playListener = new BlockbusterPlayerDelegate.BlockbusterPlayListener() {

        @Override
        public void doRecBackground(String imageUrl) {
            // focusRowPosition is reset to 0, so the next scroll comparison treats focus as being
            // above the gradient start. The image is reloaded only for a new URL or an empty one.
            focusRowPosition = 0;
            if (!TextUtils.equals(imageUrl, backgroundCode) || TextUtils.isEmpty(imageUrl)) {
                ThemeHelper.getInstance().loadBackgroundImage(backgroundImage, imageUrl, false);
            }
            backgroundCode = imageUrl;
        }

        @Override
        public void releasePosterBackground(boolean isHomePage) {
            // Clears both image layers. On the home page the view theme is applied again
            // afterwards.
            backgroundCode = "";
            if (backgroundImage != null) {
                backgroundImage.setBackgroundDrawable(null);
                backgroundImage.setImageBitmap(null);
                if (isHomePage) {
                    ThemeHelper.getInstance().applyViewTheme(backgroundImage);
                }
            }
        }

        @Override
        public void videoIsFullPlay(boolean isFull) {
            if (eventListener != null) {
                eventListener.handleViewManager(getViewManagerId(), EVENT_BLOCKBUSTER_VIDEO_FULL_PLAY, isFull);
            }
        }
    };

    /**
     * Changes the background only when focus crosses backgroundChangeStart. Example with start 4:
     * moving from row 3 to row 5 applies the variant with a first flag of false, and moving from
     * row 5 to row 2 applies it with true. Moves that stay on one side change nothing. A
     * blockbuster row clears the image and resets the stored row to 0.
     */
    private void updateBackgroundOnScroll() {
        if ((KeyEvent.KEYCODE_DPAD_DOWN == lastKeyCode || KeyEvent.KEYCODE_DPAD_UP == lastKeyCode)
                && 102 == Integer.parseInt(linkType)
                && backgroundImage != null && backgroundChangeStart > 0) {

            View focusView = rowRecycleView.getLastSelectedView();
            if (focusView != null) {
                View focusRowView = findRowView(focusView);
                if (focusRowView != null) {
                    if (focusRowView instanceof BlockbusterRowView) {
                        backgroundImage.setBackgroundDrawable(null);
                        backgroundImage.setImageBitmap(null);
                        focusRowPosition = 0;
                    } else {
                        backgroundCode = "";
                        // This local shadows the field. The field keeps the previous row until it
                        // is overwritten after the comparison.
                        int focusRowPosition = ((FocusRecyclerView.RecyclerLayoutParams) focusRowView.getLayoutParams()).getViewLayoutPosition();
                        if (backgroundChangeStart <= focusRowPosition) {//backgroundChangeStart 渐变背景生效行起始位置
                            if (this.focusRowPosition < backgroundChangeStart) {//如果焦点没到达过生效点
                                ServiceManager.getLogService().publish(TAG, "doRecBackground focusRowPosition = " + focusRowPosition +
                                        ", mFocusRowPosition = " + this.focusRowPosition + ", mBackgroundChangeStartPosition = " + backgroundChangeStart);
                                ThemeHelper.getInstance().applyRecBackground(backgroundImage, false, false, false);
                            }
                        } else {
                            if (this.focusRowPosition >= backgroundChangeStart) { //如果焦点经过了生效点
                                ServiceManager.getLogService().publish(TAG, "doRecBackground focusRowPosition = " + focusRowPosition +
                                        ", mFocusRowPosition = " + this.focusRowPosition + ", mBackgroundChangeStartPosition = " + backgroundChangeStart);
                                ThemeHelper.getInstance().applyRecBackground(backgroundImage, true, false, false);
                            }
                        }
                        this.focusRowPosition = focusRowPosition;
                    }
                }
            }
        }
    }
}
