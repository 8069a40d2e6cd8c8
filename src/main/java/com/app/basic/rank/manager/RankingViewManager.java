/*
 * Runs a TV ranking page made of a row of category tabs, a row of ranking tabs under it, a
 * horizontal program list, a detail panel and a small preview player for the focused program. Data
 * arrives through setData(data, pageId). It is cached in RankingCacheManager under pageId and
 * rankCode and then bound to the tab rows and the list. Focus changes on tabs and programs update
 * shared index fields and post 200 ms delayed runnables on mainHandler. These either show cached
 * programs or ask the registered tab listener to load them. All three scroll listeners share
 * listScrollState, so pending work is cancelled while a list scrolls and reposted when it goes
 * idle. Showing a program's details schedules preview playback 250 ms later, and player events
 * swap the poster and the player; focus state and rankCode are saved to a Bundle and rebuilt from
 * the cache on restore.
 */
package com.app.basic.rank.manager;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.rank.adapter.RankingProgramAdapter;
import com.app.basic.rank.inter.OnTabFocusChangeListener;
import com.app.basic.rank.widget.RankFocusImageButton;
import com.app.basic.rank.widget.RankInfoView;
import com.app.basic.rank.widget.RankProgramItemView;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import app.selreria.adapter.SelreriaListAdapter;
import app.selreria.adapter.SelreriaTabAdapter;
import ranking.cache.RankingCacheManager;
import ranking.model.RankingModels.RankingCategory;
import ranking.model.RankingModels.RankingItem;
import ranking.model.RankingModels.RankingPage;
import ranking.model.RankingModels.RankingProgram;
import ranking.stat.RankingHelper;
import ranking.stat.RankingReport;
import app.ui.dialog.DialogPresenter;
import app.toast.ToastPopup;
import account.http.UserDataRequests;
import app.control.PageManager;
import app.playback2.BackPressHandler;
import app.common2.CommonUtil;
import app.common2.HighLightUtil;
import j.o.y.b.page.PageBase;
import app.context2.ResManager;
import app.history.cache.StorageHelper;
import app.openapi.OpenApiUtil;
import play.message.PlayerStateMsg;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜页面
 */
public class RankingViewManager extends PageBase {
    /**
     * Values for refreshType, read by setData and setProgramListData. REFRESH_ALL binds tabs,
     * details and list and then moves focus onto the selected program.
     * REFRESH_PROGRAM_WITHOUT_FOCUS only replaces the program list and leaves focus where it is.
     */
    public static final int REFRESH_ALL = 1; // 直接显示全部数据
    public static final int REFRESH_PROGRAM_WITHOUT_FOCUS = 2; // 显示program数据不要设置焦点

    public static final String TAG = "RankingViewManager";


    /**
     * Keys written by onSaveBundle and read back by onRevertBundle; each key must stay paired with
     * the same field on both sides.
     */
    public static final String FOCUS_PROGRAM_INDEX_KEY = "program_focus_index_key"; // 焦点位置在哪个节目上
    public static final String FOCUS_FIRST_TAB_INDEX_KEY = "focus_first_tab_index_key"; // 第一排的焦点位置
    public static final String FOCUS_SEC_TAB_INDEX_KEY = "focus_sec_tab_index_key"; // 第二排的焦点位置
    public static final String FOCUS_IS_PROGRAM_COLLECTED_KEY = "focus_is_program_collected_key"; // 节目是否已收藏
    public static final String FOCUS_PROGRAM_CODE_KEY = "focus_program_code_key"; // 榜单编码
    public static final String CURRENT_PAGE_ID_KEY = "current_page_id_key";
    /**
     * Identifies this page in RankingCacheManager. Together with rankCode it keys cached
     * RankingPage data, and onDestroy releases everything cached under it.
     */
    public String pageId;

    /**
     * Read from the route in bindView and set to "all" when missing or empty; it is only sent with
     * the enter report.
     */
    public String contentType;  //内容类型
    public String sid;

    /**
     * Set by onRevertBundle. While true, bindRankingData keeps the restored focus indexes and
     * focusProgramId instead of taking sid, firstIdx and secondIdx from the data.
     */
    public boolean isRestored;


    public FocusTextView rankingNameView; //分类名字
    public FocusTextView programNameView; //节目名字
    public RankFocusImageButton collectButton;  //收藏
    public RankInfoView rankInfoView;
    public FocusTextView introTextView;
    public FocusManagerLayout focusManagerLayout;
    public RankingPage rankingData;
    public String fromPage;   //来源页面
    /**
     * When true, the next program focus shows details even if its position equals
     * focusProgramIndex, and that focus clears it. onRevertBundle sets it because the restored
     * program's index already matches the saved one.
     */
    public boolean isFirstInPage = false;

    public NetFocusImageView backgroundView; //排行榜背景图
    public NetFocusImageView rankingIconView; //排行榜icon
    public NetFocusImageView posterView; //横版海报
    public NetFocusImageView maskView; //海报遮罩

    public FocusRecyclerView firstTabRecyclerView;
    public FocusRecyclerView secTabRecyclerView;

    public FocusListView programListView; //节目list
    public PlayerView playerView;

    public SelreriaTabAdapter firstTabAdapter;
    public SelreriaListAdapter secTabAdapter;

    public List<RankingCategory> firstTabList;
    public List<RankingItem> secTabList;

    public RankingProgramAdapter programAdapter;
    public List<RankingProgram> programList;
    /**
     * Program whose details, collect state and preview are on screen; the collect button and
     * startPlayRunnable read it when they run, not when they are posted.
     */
    public RankingProgram currentProgram;
    public RankingCategory currentFirstTab; // 当前焦点在一级标签位置
    /**
     * Index into firstTabList. firstTabItemListener compares against it to detect a real category
     * change, and it picks which category's items fill the second row.
     */
    public int focusFirstTabIndex = 0;
    /**
     * Index into secTabList. It supplies the ranking code used in reports and the ranking name
     * shown in the detail panel, and it is reset to 0 when the category changes.
     */
    public int focusSecTabIndex = 0;
    /**
     * Ranking code of the list that is shown or being requested, and half of the cache key. It
     * comes from the data in setData, from the first item of a newly focused category, or from a
     * focused ranking tab.
     */
    public String rankCode = ""; // 榜单编码
    /**
     * linkValue2 of the program to focus. bindRankingData searches the list for it, taking it from
     * rankingData.sid unless the page was restored.
     */
    public String focusProgramId;
    public int focusProgramIndex = 0;
    public boolean isProgramCollected = false;

    /**
     * Cleared whenever playback is rescheduled or fails, and set once showPosterRunnable has
     * swapped the poster for the player; player event 43 is answered with its negation.
     */
    public boolean isPlayPending = false; //视频画面是否已显示
    public int refreshType = REFRESH_ALL;

    public String linkValue;

    /**
     * Preview area handed to the player: design x from 840 to 1920 and y from 0 to 607, each
     * scaled through DimensionUtil.designToScreen.
     */
    public final Rect playerRect = new Rect(DimensionUtil.designToScreen(840), 0, DimensionUtil.designToScreen(1920), DimensionUtil.designToScreen(607));

    /**
     * Ids reported as viewed in the previous visible window. recordViewedPrograms replaces it with
     * each new window, so a program is reported again only after it leaves the window and comes
     * back; showing a new list clears it.
     */
    public List<String> viewedProgramIds = new ArrayList<>(); // 已上报曝光的节目

    /**
     * Last scroll state seen by any of the three scroll listeners. Focus listeners post their
     * delayed work only while it is 0, which is idle.
     */
    public int listScrollState = 0; //列表的滚动状态
    public Handler mainHandler = CommonUtil.getMainHandler();


    /**
     * Public hook forwarded by programItemClickListener; nothing in this class assigns it.
     */
    public AdapterView.OnItemClickListener itemClickListener;

    /**
     * Receives the result of the collect lookup started in showProgramDetail. Any non-null value
     * counts as collected, and the button is redrawn to match.
     */
    public EventParams.IFeedback collectFeedback = new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int backCode, String msg, boolean isOK, T value) {
                isProgramCollected = value != null;
                updateCollectButton();
            }
        };

    public OnTabFocusChangeListener<RankingCategory> firstTabFocusListener;// 一级标签焦点监听器

    public OnTabFocusChangeListener<RankingItem> secTabFocusListener; //二级标签焦点监听器

    /**
     * The click is reported with the action about to happen, "collect" or "cancel_collect", before
     * the state is flipped.
     */
    public View.OnClickListener collectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports carry the focused ranking tab's code when tabs exist, otherwise an empty
                // code. Positions are 1-based, so focusProgramIndex 0 is sent as "1".
                if (secTabList != null && secTabList.size() > 0) {
                    RankingReport.reportProgramClick("collect", fromPage, "", currentProgram.contentType, secTabList.get(focusSecTabIndex).code, String.valueOf(focusProgramIndex + 1), currentProgram.linkValue2, isProgramCollected ? "cancel_collect" : "collect");
                } else {
                    RankingReport.reportProgramClick("collect", fromPage, "", currentProgram.contentType, "", String.valueOf(focusProgramIndex + 1), currentProgram.linkValue2, isProgramCollected ? "cancel_collect" : "collect");
                }


                // The flag is flipped first, so the local record, the add or delete request, the
                // collect event, the button and the toast all use the new state.
                isProgramCollected = !isProgramCollected;
                DBDefine.INFO_HISTORY collect = RankingHelper.toHistory(currentProgram, "");
                StorageHelper.getInstance().setCollectRecord(collect, isProgramCollected);
                if (isProgramCollected) {
                    UserDataRequests.addCollect(currentProgram.linkValue2, currentProgram.contentType, currentProgram.episode, null);
                } else {
                    UserDataRequests.deleteCollect(currentProgram.linkValue2, null);
                }

                OpenApiUtil.sendCollectEvent(collect, isProgramCollected);
                updateCollectButton();
                int resId = isProgramCollected ? R.string.detail_collect_success_toast : R.string.detail_cancel_collect_toast;
                ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(resId), 0).scheduleShow();
            }
        };
    public AdapterView.OnItemClickListener programItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
                // The list is marked selected after the click has been forwarded.
                programListView.setSelected(true);
            }
        };

    /**
     * Callbacks from the program list items; RankingProgramAdapter is built with
     * programItemFocusListener in setProgramListData.
     */
    public interface OnProgramItemFocusChangeListener {

        /**
         * 节目焦点监听器
         *
         * @param hasFocus 是否获取焦点
         * @param bean     节目信息
         * @param position 当前焦点位置
         */
        void onItemFocusChange(View view, boolean hasFocus, RankingProgram bean, int position);

        /**
         * 点击事件
         */
        void onItemClickListener(View view, int position, RankingProgram bean);
    }

    public OnProgramItemFocusChangeListener programItemFocusListener =
            new OnProgramItemFocusChangeListener() {

                @Override
                public void onItemFocusChange(View view, boolean hasFocus,
                                              final RankingProgram bean,
     final int position) {
                    ServiceManager.getLogService().publish(TAG, "mOnProgramItemFocusChangeListener : hasFocus = " + hasFocus + "   mListScrollState = " + listScrollState + "   bean.title = " +
                            bean.title + "  position = " + position);
                    if (hasFocus) {
                        // Refocusing the same item does nothing, except on the first focus after
                        // entering or restoring. Example: a restored focusProgramIndex of 3
                        // focused on item 3 would otherwise never show its details.
                        if (isFirstInPage || focusProgramIndex != position) {
                            isFirstInPage = false;
                            currentProgram = bean;
                            focusProgramIndex = position;
                            focusProgramId = bean.linkValue2;
                            // Only the last of several quick focus moves shows details. While the
                            // list scrolls nothing is posted, and programScrollListener posts the
                            // refresh when scrolling stops.
                            mainHandler.removeCallbacks(programFocusRunnable);
                            if (listScrollState == 0) {
                                mainHandler.postDelayed(programFocusRunnable, 200);
                            }
                        }
                    }
                }

                @Override
                public void onItemClickListener(View view, int position,
                                                final RankingProgram bean) {
                    // The current page is cached before routing away, so onRevertBundle can
                    // rebuild it from the cache on return.
                    RankingCacheManager.getInstance().cacheRankingData(pageId, rankCode, rankingData);
                    currentProgram = bean;
                    focusProgramIndex = position;
                    // 跳转
                    BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
                    builder.setLinkType(bean.linkType);
                    builder.setLinkValue(bean.linkValue2);
                    AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), builder.build());

                    // Click report, with the same ranking-code and 1-based position rules as the
                    // collect report.
                    if (secTabList != null && secTabList.size() > 0) {
                        RankingReport.reportProgramClick("click", fromPage, "", bean.contentType, secTabList.get(focusSecTabIndex).code, String.valueOf(focusProgramIndex + 1), bean.linkValue2, "");
                    } else {
                        RankingReport.reportProgramClick("click", fromPage, "", bean.contentType, "", String.valueOf(focusProgramIndex + 1), bean.linkValue2, "");
                    }
                }
            };

    public OnRecyclerItemListener<RankingCategory> firstTabItemListener = new OnRecyclerItemListener<RankingCategory>() {
                
                @Override
                public void onItemFocusChangeListener(final View view, final int position, boolean hasFocus, final RankingCategory bean) {
                    ServiceManager.getLogService().publish(TAG, "mFirstTabItemListenerProxy : position = " + position + "   hasFocus = " + hasFocus);
                    // A move to another category resets the ranking tab and program indexes to 0
                    // and takes rankCode from the category's first item, so bean.items must not be
                    // empty. Any pending category refresh is cancelled.
                    if (hasFocus && focusFirstTabIndex != position) {
                        focusSecTabIndex = 0;
                        focusProgramIndex = 0;
                        rankCode = bean.items.get(0).code;
                        currentFirstTab = bean;
                        mainHandler.removeCallbacks(firstTabDataRunnable);
                    }
                    // The refresh is posted only when the lists are idle and a category listener
                    // is registered; otherwise the scroll listener posts it when scrolling stops.
                    if (hasFocus && listScrollState == 0 && focusFirstTabIndex != position) {
                        if (firstTabFocusListener != null) {
                            if (listScrollState == 0) {
                                mainHandler.postDelayed(firstTabDataRunnable, 200);
                            }
                        }
                    }
                    // focusFirstTabIndex is updated only here, after the change checks above,
                    // which is why those checks still compare against the previous category.
                    if (view instanceof FocusTextView) {
                        final FocusTextView textView = (FocusTextView) view;
                        if (hasFocus) {
                            focusFirstTabIndex = position;
                            textView.setTextColor(Color.parseColor("#1e2931"));
                            textView.setSelected(true);
                            ServiceManager.getLogService().publish(TAG, "mFirstTabItemListenerProxy : tabText = " + bean);
                        } else {
                            // 失去焦点后延迟判断,焦点已离开列表时保留当前标签的选中态
                            textView.setSelected(false);
                            // Runs after focus has settled. If the row still holds focus, or this
                            // tab is no longer the chosen one, the text is dimmed to white_40.
                            // Otherwise focus left the row from the chosen tab, which stays
                            // selected at white_80.
                            firstTabRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (firstTabRecyclerView.hasFocus()
                                        || focusFirstTabIndex != position) {
                                        textView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                                    } else {
                                        textView.setSelected(true);
                                        textView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onItemClickListener(View view, int position, RankingCategory bean) {

                }
                
            };
    public OnRecyclerItemListener<RankingItem> secTabItemListener = new OnRecyclerItemListener<RankingItem>() {
                @Override
                public void onItemFocusChangeListener(final View view, final int position, boolean hasFocus, final RankingItem bean) {
                    ServiceManager.getLogService().publish(TAG, "mSecTabItemListenerProxy : position = " + position + "   hasFocus = " + hasFocus);

                    // The refresh is reposted before the indexes change, but it reads rankCode
                    // only when it runs 200 ms later, so it sees the new code.
                    if (hasFocus && focusSecTabIndex != position) {
                        mainHandler.removeCallbacks(secTabScrollRunnable);
                        if (listScrollState == 0 && secTabFocusListener != null) {
                            mainHandler.postDelayed(secTabScrollRunnable, 200);
                        }
                        focusSecTabIndex = position;
                        // Changing ranking tabs starts the new list at its first program.
                        focusProgramIndex = 0;
                        rankCode = bean.code;

                    }
                    if (view instanceof FocusTextView) {
                        final FocusTextView textView = (FocusTextView) view;
                        if (hasFocus) {
                            textView.setTextColor(Color.parseColor("#1e2931"));
                            textView.setSelected(true);
                            ServiceManager.getLogService().publish(TAG, "mSecTabItemListenerProxy : tabText = " + bean);
                        } else {
                            // 失去焦点后延迟判断,焦点已离开列表时保留当前标签的选中态
                            textView.setSelected(false);
                            firstTabRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Same dim-or-keep colouring as the category row, judged
                                    // against focusSecTabIndex.
                                    if (firstTabRecyclerView.hasFocus() || focusSecTabIndex != position) {
                                        textView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                                    } else {
                                        textView.setSelected(true);
                                        textView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onItemClickListener(View view, int position, RankingItem bean) {

                }
                
            };

    /**
     * 一级标签切换后刷新二级标签和节目列表
     */
    public final Runnable firstTabDataRunnable = new Runnable() {
                @Override
                public void run() {
                    // Refills the ranking row from the focused category, then shows cached
                    // programs for rankCode without moving focus. On a cache miss it asks
                    // firstTabFocusListener to load the new row's first ranking code, which equals
                    // the rankCode set on focus. Any exception, such as a missing listener, is
                    // printed and dropped.
                    try {
                        setSecTabData(currentFirstTab.items);
                        RankingPage rankingData = RankingCacheManager.getInstance().getRankingData(pageId, rankCode);
                        if (rankingData != null && rankingData.programs != null && rankingData.programs.size() > 0) {
                            ServiceManager.getLogService().publish(TAG, "mFirstTabItemListenerProxy : cachedProgramListData.size() = " + rankingData.programs.size());
                            refreshType = REFRESH_PROGRAM_WITHOUT_FOCUS;
                            showProgramList(rankingData.programs);
                        } else {// 如果没数据
                            ServiceManager.getLogService().publish(TAG, "mFirstTabItemListenerProxy : no cache data request net");
                            if (secTabList != null && secTabList.size() > 0) {
                                firstTabFocusListener.onTabItemFocusChangeListener("", secTabList.get(0).code);
                            }
                        }
                    } catch (Exception e) {
e.printStackTrace();
                    }
                }
            };
    /**
     * 二级标签切换后刷新节目列表
     */
    public final Runnable secTabScrollRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Same cache lookup keyed by pageId and the ranking tab's rankCode; on a
                        // miss secTabFocusListener is asked to load that code.
                        RankingPage rankingData = RankingCacheManager.getInstance().getRankingData(pageId, rankCode);
                        if (rankingData != null && rankingData.programs != null && rankingData.programs.size() > 0) {
                            ServiceManager.getLogService().publish(TAG, "mSecTabScrollRunnable : cachedProgramListData.size() = " + rankingData.programs.size());
                            refreshType = REFRESH_PROGRAM_WITHOUT_FOCUS;
                            showProgramList(rankingData.programs);
                        } else {// 如果没数据
                            ServiceManager.getLogService().publish(TAG, "mSecTabScrollRunnable : no cache data request net ");
                            secTabFocusListener.onTabItemFocusChangeListener("", rankCode);
                        }
                    } catch (Exception e) {
e.printStackTrace();
                    }
                }
            };
    public final Runnable programFocusRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Shows details for whichever program is current when the delay ends.
                        showProgramDetail(currentProgram);
                    } catch (Exception e) {
e.printStackTrace();
                    }
                }
            };
    public final Runnable startPlayRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Builds the play request from currentProgram when it runs, using vid2 as
                        // the video id, empty pid and sid, a fixed link type and playerRect as the
                        // area.
                        ServiceManager.getLogService().develop(TAG, "startPlay : " + focusProgramIndex);
                        PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
                        builder.setContentType(currentProgram.contentType)
                                .setLinkType(95)
                                .setTitle(currentProgram.title);
                        builder.setPid("").setSid("").setVid(currentProgram.vid2)
                                .setRect(playerRect);
                        playerView.startPlay(builder.build());
                    } catch (Exception e) {
e.printStackTrace();
                    }
                }
            };
    public final Runnable showPosterRunnable = new Runnable() {
                @Override
                public void run() {
                    // Marks the video as shown and swaps the poster out for the player.
                    isPlayPending = true;
                    posterView.setVisibility(View.GONE);
                    if (playerView != null) {
                        playerView.setVisibility(View.VISIBLE);
                    }
                }
            };
    public final FocusRecyclerView.OnScrollListener firstTabScrollListener = new FocusRecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
                    // The state is shared with the other lists, so repeated reports of the same
                    // state are skipped.
                    if (listScrollState == newState) {
                        return;  //相同的状态只需要处理一次
                    }
                    listScrollState = newState;
                    // Any state change cancels a pending category refresh. Reaching idle reposts
                    // it 200 ms later, even without a tab change, so the category under focus when
                    // scrolling stops is loaded.
                    mainHandler.removeCallbacks(firstTabDataRunnable);// 取消通知焦点改变
                    if (newState == FocusRecyclerView.SCROLL_STATE_IDLE) {
                        ServiceManager.getLogService().publish(TAG, "mOnFirstTabListListScrollListener  scrollState = SCROLL_STATE_IDLE");
                        mainHandler.postDelayed(firstTabDataRunnable, 200);
                    }
                }
            };
    public final FocusRecyclerView.OnScrollListener secTabScrollListener = new FocusRecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
                    ServiceManager.getLogService().publish(TAG, "mOnSecTabListListScrollListener  scrollState = " + newState + ", mListScrollState = " + listScrollState);
                    if (listScrollState == newState) {
                        return; //相同的状态只需要处理一次
                    }
                    listScrollState = newState;
                    // Same pattern for the ranking row: scrolling cancels the pending refresh and
                    // idle reposts it.
                    mainHandler.removeCallbacks(secTabScrollRunnable);// 取消通知焦点改变
                    if (newState == FocusRecyclerView.SCROLL_STATE_IDLE) {
                        ServiceManager.getLogService().publish(TAG, "mOnSecTabListListScrollListener  scrollState = SCROLL_STATE_IDLE");
                        mainHandler.postDelayed(secTabScrollRunnable, 200);
                    }
                }
            };

    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);
        // Only a Bundle is written. It stores indexes, the collect flag and the cache key (pageId
        // and rankCode), not the program data itself.
        if (bundle instanceof Bundle) {
            ((Bundle) bundle).putInt(FOCUS_PROGRAM_INDEX_KEY, focusProgramIndex);
            ((Bundle) bundle).putInt(FOCUS_FIRST_TAB_INDEX_KEY, focusFirstTabIndex);
            ((Bundle) bundle).putInt(FOCUS_SEC_TAB_INDEX_KEY, focusSecTabIndex);
            ((Bundle) bundle).putBoolean(FOCUS_IS_PROGRAM_COLLECTED_KEY, isProgramCollected);
            ((Bundle) bundle).putString(FOCUS_PROGRAM_CODE_KEY, rankCode);
            ((Bundle) bundle).putString(CURRENT_PAGE_ID_KEY, pageId);
            ServiceManager.getLogService().publish(TAG, "onSaveBundle mPageId = " + pageId);
        }
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        // Restores the saved fields, then rebuilds the page from cached data with REFRESH_ALL. If
        // nothing is cached under pageId and rankCode, setData stores pageId and returns without
        // binding.
        if (bundle != null && bundle instanceof Bundle) {
            isRestored = true;
            focusProgramIndex = ((Bundle) bundle).getInt(FOCUS_PROGRAM_INDEX_KEY);
            focusFirstTabIndex = ((Bundle) bundle).getInt(FOCUS_FIRST_TAB_INDEX_KEY);
            focusSecTabIndex = ((Bundle) bundle).getInt(FOCUS_SEC_TAB_INDEX_KEY);
            isProgramCollected = ((Bundle) bundle).getBoolean(FOCUS_IS_PROGRAM_COLLECTED_KEY);
            rankCode = ((Bundle) bundle).getString(FOCUS_PROGRAM_CODE_KEY);
            pageId = ((Bundle) bundle).getString(CURRENT_PAGE_ID_KEY);
            // Redraws the button from the saved flag before the collect lookup in
            // showProgramDetail runs.
            updateCollectButton();
            ServiceManager.getLogService().publish(TAG, "onRevertBundle mPageId = " + pageId);
            rankingData = RankingCacheManager.getInstance().getRankingData(pageId, rankCode);
            refreshType = REFRESH_ALL;
            // Set so that the restored program's focus shows its details even though the index has
            // not changed.
            setIsFirstInPage(true);
            setData(rankingData, pageId);
        }
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Route query values: contentType, sid, the last segment of fromPage, and linkValue.
        // linkValue is used as the ranking code in view reports on pages without tabs.
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        if (uri != null) {
            contentType = uri.getQueryParameter("contentType");
            contentType = TextUtils.isEmpty(contentType) ? "all" : contentType;
            sid = uri.getQueryParameter("sid");
            fromPage = CommonUtil.getLastSegment(uri.getQueryParameter("fromPage"));
            linkValue = uri.getQueryParameter("linkValue");
        }
        if (firstTabList == null) {
            firstTabList = new ArrayList<>();
        }

        if (secTabList == null) {
            secTabList = new ArrayList<>();
        }


        // The page root must be a FocusManagerLayout. All views are looked up here, so bindView
        // must run before setData or any data method.
        this.focusManagerLayout = (FocusManagerLayout) view;
        focusManagerLayout.setFindFirstFocusEnable(false);

        backgroundView = view.findViewById(R.id.ranking_view_bg);
        backgroundView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ranking_page_bg));
        rankingIconView = view.findViewById(R.id.iv_ranking_icon);
        posterView = view.findViewById(R.id.iv_horizontal_poster);
        maskView = view.findViewById(R.id.iv_horizontal_mask);
        maskView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ranking_mask));
        rankingNameView = view.findViewById(R.id.tv_ranking_name);
        programNameView = view.findViewById(R.id.tv_program_name);
        collectButton = view.findViewById(R.id.group_collect_btn);
        collectButton.setDefaultFocusParams();
        collectButton.setOnClickListener(collectClickListener);
        rankInfoView = view.findViewById(R.id.rank_info_view);
        introTextView = view.findViewById(R.id.ranking_base_info_intro_tv);
        introTextView.setLineSpacing(DimensionUtil.designToScreen(11), 1f);

        // Both tab rows share setupRecyclerView settings and horizontal layout managers, and each
        // gets its own scroll listener for debouncing.
        firstTabRecyclerView = view.findViewById(R.id.first_tab_recycleview);
        setupRecyclerView(firstTabRecyclerView);
        LinearLayoutManager firstTabLayoutManager = new LinearLayoutManager(PageManager.getInstance().getTopActivity(), 0, false);
        firstTabRecyclerView.setLayoutManager(firstTabLayoutManager);
        firstTabRecyclerView.setOnScrollListener(firstTabScrollListener);

        secTabRecyclerView = view.findViewById(R.id.sec_tab_recycleview);
        setupRecyclerView(secTabRecyclerView);
        LinearLayoutManager secTabLayoutManager = new LinearLayoutManager(PageManager.getInstance().getTopActivity(), 0, false);
        secTabRecyclerView.setLayoutManager(secTabLayoutManager);
        secTabRecyclerView.setOnScrollListener(secTabScrollListener);


        // The player reports through playerEventListener, which drives the poster and player swap.
        playerView = view.findViewById(R.id.ranking_player_view);
        playerView.setPlayEventListener(playerEventListener);
        initProgramList(view);

    }

    /**
     * Forgets earlier exposures, so the next window reports every visible program.
     */
    public void clearViewSidList() {
        if (viewedProgramIds != null) {
            viewedProgramIds.clear();
        }
    }

    /**
     * 显示获取内容失败的提示框,点击返回或取消时退出页面
     */
    public void dealViewAndshowTipDialog() {
        String msg = ResManager.getInstance().getString(
            R.string.dialog_failed_get_content_try_again);
        // The ranking icon stays hidden until showProgramDetail shows a program again.
        rankingIconView.setVisibility(View.GONE);
        String backText = ResManager.getInstance().getString(R.string.dialog_back_btn);
        String title = ResManager.getInstance().getString(R.string.dialog_title_prompt);
        new DialogPresenter.Builder(PageManager.getInstance().getTopActivity()).setMessage(title).
            setTitle(msg).
            setPositiveButton(backText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both the button and cancelling the dialog leave the page through
                    // BackPressHandler.
                    BackPressHandler.onBackPressed();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    BackPressHandler.onBackPressed();
                }
            }).show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are intercepted; everything else, and any case not handled below,
        // goes to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_LEFT
                || KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // While the collect button has focus, left and right are consumed, so focus cannot
                // move sideways from it.
                if (collectButton.hasFocus()) {
                    return true;
                }

            } else if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_UP) {
                // Moving up from the program list lands on the ranking tab at focusSecTabIndex
                // rather than the one nearest on screen, but only when the ranking row is visible.
                if (programListView.hasFocus()) {
                    //当前焦点在节目列表，向上时移到二级标签
                    if (secTabRecyclerView.getVisibility() == View.VISIBLE) {
                        //如果二级标签可见，获取焦点
                        View view = secTabRecyclerView.getLayoutManager().findViewByPosition(
                            focusSecTabIndex);
                        focusManagerLayout.setFocusedView(view, View.FOCUS_UP);
                        return true;
                    }
                }
            } else if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Moving down from the category row lands on the ranking tab at focusSecTabIndex
                // when that row is visible.
                if (firstTabRecyclerView.hasFocus() && secTabRecyclerView.getVisibility() == View.VISIBLE) {
                    //第一排的焦点在一级标签并且二级标签可见的时候，焦点移动至二级标签
                    View focusView =
                        secTabRecyclerView.getLayoutManager().findViewByPosition(focusSecTabIndex);
                    focusManagerLayout.setFocusedView(focusView, View.FOCUS_DOWN);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceManager.getLogService().publish(TAG, "onDestroy");
        // Drops all ranking data cached under this page's id.
        RankingCacheManager.getInstance().releasePage(pageId);
    }

    /**
     * Ignores its argument; data must come through setData(data, pageId).
     */
    @Override
    public <T> void setData(T data) {

    }

    public <T> void setData(T data, String pageId) {
        // pageId is stored before the null check, so a null page still sets the cache key and then
        // returns without binding.
        this.pageId = pageId;
        this.rankingData = (RankingPage) data;
        if (rankingData == null) {
            return;
        }
        // The data's own ranking code replaces any code derived from tabs, and the page is cached
        // under it.
        this.rankCode = rankingData.rankingCode;
        RankingCacheManager.getInstance().cacheRankingData(pageId, rankCode, rankingData);
        // refreshType is not reset here. Once a tab runnable sets REFRESH_PROGRAM_WITHOUT_FOCUS,
        // only onRevertBundle or setRefreshType brings back REFRESH_ALL.
        switch (refreshType) {
            case REFRESH_ALL:
                bindRankingData(rankingData);
                break;
            case REFRESH_PROGRAM_WITHOUT_FOCUS:
                if (rankingData.programs != null && rankingData.programs.size() > 0) {
                    showProgramList(rankingData.programs);
                }
                break;
        }
    }

    /**
     * 设置一级标签数据
     *
     * @param data 数据
     */
    public void setFirstTabData(ArrayList<RankingCategory> data) {
        // Empty or null data leaves the row untouched. The first call creates the adapter with the
        // initial selection and listener, and later calls swap items and notify.
        // focusFirstTabIndex must be a valid index into data, or the get below throws.
        if (data != null && data.size() > 0) {

            firstTabList = data;
            if (firstTabAdapter == null) {
                firstTabAdapter = new SelreriaTabAdapter();
                firstTabRecyclerView.setAdapter(firstTabAdapter);
                firstTabAdapter.setItems(firstTabList, focusFirstTabIndex);
                firstTabAdapter.setListener(firstTabItemListener);
            } else {
                firstTabAdapter.setItems(data);
                firstTabAdapter.notifyDataSetChanged();
            }

            // Marks the chosen category by name and scrolls it into view at an offset of 132
            // design pixels, scaled.
            firstTabAdapter.setSelectedText(firstTabList.get(focusFirstTabIndex).name);
            // 聚焦在合适位置
            firstTabRecyclerView.scrollToPositionWithOffset(focusFirstTabIndex, DimensionUtil.designToScreen(132));
        }
    }

    /**
     * 设置二级标签数据
     *
     * @param data 数据
     */
    public void setSecTabData(ArrayList<RankingItem> data) {
        // Same create-or-update flow for the ranking row. focusSecTabIndex must be a valid index
        // into data.
        if (data != null && data.size() > 0) {
            secTabList = data;
            if (secTabAdapter == null) {
                secTabAdapter = new SelreriaListAdapter();
                secTabRecyclerView.setAdapter(secTabAdapter);
                secTabAdapter.setItems(secTabList, focusSecTabIndex);
                secTabAdapter.setListener(secTabItemListener);
            } else {
                secTabAdapter.setItems(data);
                secTabAdapter.notifyDataSetChanged();
            }

            secTabAdapter.setSelectedText(secTabList.get(focusSecTabIndex).name);
            // 聚焦在合适位置
            secTabRecyclerView.scrollToPositionWithOffset(focusSecTabIndex, 132);
        }
    }

    /**
     * Shared settings for both tab rows: children may draw outside bounds, focus is remembered,
     * and 288 design pixels of preview are kept on each side.
     */
    private void setupRecyclerView(final FocusRecyclerView view) {
        view.setClipChildren(false);
        view.setDisableHorizontalParentFocusSearch(true);
        view.setFocusMemoryEnabled(true);
        view.setTag(R.id.find_focus_view, 1);
        view.setPreviewLeftLength(DimensionUtil.designToScreen(288));
        view.setPreviewRightLength(DimensionUtil.designToScreen(288));
    }

    private void showProgramList(List<RankingProgram> programList) {
        // The list must not be empty, because its first item is shown. Callers check this, and tab
        // changes have already reset focusProgramIndex to 0, so the details and the list selection
        // agree.
        clearViewSidList();
        this.programList = programList;

        currentProgram = programList.get(0);
        showProgramDetail(currentProgram);
        setProgramListData(this.programList);
    }

    // 绑定一级二级分类数据以及程序详情数据
    private void bindRankingData(RankingPage rankingData) {
        // A fresh entry focuses the program named by the data's sid; a restored page keeps its
        // saved id.
        if (!isRestored) {
            focusProgramId = rankingData.sid;
        }
        programList = rankingData.programs;
        if ((programList != null) && (programList.size() > 0)) {
            // Linear search by linkValue2, which must be non-null on every program checked. With
            // no match, currentProgram and the details stay as they were and focusProgramIndex
            // keeps its previous value.
            for (int i = 0; i < programList.size(); i++) {
                RankingProgram bean = programList.get(i);
                if (bean.linkValue2.equals(focusProgramId)) {
                    currentProgram = bean;
                    focusProgramIndex = i;
                    showProgramDetail(currentProgram);
                    break;
                }
            }
        }
        // Reports entering the page with the 1-based position of the focused program.
        RankingReport.reportEnter(fromPage, sid, contentType, rankingData.rankingCode, String.valueOf(focusProgramIndex + 1));
        // With categories, the indexes come from the data unless restored, both rows are shown and
        // the intro is capped at 3 lines. Without categories, the rows are hidden and the intro
        // gets 5 lines.
        if (rankingData.categories != null && rankingData.categories.size() > 0) {
            if (!isRestored) {
                this.focusFirstTabIndex = rankingData.firstIdx;
                this.focusSecTabIndex = rankingData.secondIdx;
            }
            firstTabRecyclerView.setVisibility(View.VISIBLE);
            secTabRecyclerView.setVisibility(View.VISIBLE);
            this.firstTabList = rankingData.categories;
            // The category and item lists must be ArrayList instances, because the setters below
            // take ArrayList and the casts would otherwise throw.
            this.secTabList = firstTabList.get(focusFirstTabIndex).items;
            setFirstTabData((ArrayList<RankingCategory>) firstTabList);
            setSecTabData((ArrayList<RankingItem>) secTabList);
            introTextView.setMaxLines(3);
        } else { // 没有标签的页面
            firstTabRecyclerView.setVisibility(View.GONE);
            secTabRecyclerView.setVisibility(View.GONE);
            introTextView.setMaxLines(5);
        }
        // The list is bound last; under REFRESH_ALL this also moves focus onto the item at
        // focusProgramIndex.
        setProgramListData(programList);
    }

    private void updateCollectButton() {
        // Does nothing before bindView has found the button. Otherwise it picks the text and the
        // normal and focused star icons from the collect flag and always shows the button.
        if (collectButton == null) {
            return;
        }

        Drawable leftDrawable;
        Drawable focusDrawable;
        int resId = RankingHelper.getCollectTextRes(isProgramCollected);
        if (isProgramCollected) {
            leftDrawable = ResManager.getInstance().getDrawable(R.drawable.star_faved_normal);
            focusDrawable = ResManager.getInstance().getDrawable(R.drawable.star_faved_focused);
        } else {
            leftDrawable = ResManager.getInstance().getDrawable(R.drawable.star_fav_normal);
            focusDrawable = ResManager.getInstance().getDrawable(R.drawable.star_fav_focused);
        }
        collectButton.setBtnText(ResManager.getInstance().getString(resId));
        collectButton.setBtnIcons(leftDrawable, focusDrawable);
        collectButton.setVisibility(View.VISIBLE);
    }

    /**
     * 展示节目信息
     */
    private void showProgramDetail(final RankingProgram bean) {
        // The collect state is queried asynchronously; collectFeedback redraws the button when the
        // answer arrives.
        StorageHelper.getInstance().queryCollectRecordByKey(bean.linkValue2, 0, collectFeedback); // 获取当前节目的收藏状态
        if (rankingIconView.getVisibility() != View.VISIBLE) {
            rankingIconView.setVisibility(View.VISIBLE);
        }
        posterView.setVisibility(View.VISIBLE);
        Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.ranking_mask);
        // The mask drawable fills all three drawable arguments of the poster load.
        posterView.loadNetImg(bean.hugeImgUrl, 0, drawable, drawable, drawable);
        // The heading is the focused ranking tab's name, cut to 480 design pixels; pages without
        // tabs use the page title, so rankingData must be set.
        if (secTabList != null && secTabList.size() > 0) {
            String rankName = HighLightUtil.ellipsizeText(secTabList.get(focusSecTabIndex).name, DimensionUtil.designToScreen(480),
                rankingNameView.getTextSize());
            rankingNameView.setText(rankName);
        } else {
            rankingNameView.setText(rankingData.title);
        }
        String title = HighLightUtil.ellipsizeText(bean.title, DimensionUtil.designToScreen(480),
                programNameView.getTextSize());
        // The program title is cut to the same 480 design-pixel width.
        programNameView.setText(title);
        rankInfoView.setData(bean, 700);
        showProgramIntro(bean);
        // 视频播放
        schedulePlayback();
    }

    private void showProgramIntro(RankingProgram bean) {
        // An empty information text is replaced by a placeholder, which is written back into the
        // bean.
        if (bean == null) {
            return;
        }
        if (TextUtils.isEmpty(bean.information)) {
            bean.information = ResManager.getInstance().getString(R.string.star_info_null);
        }
        List<String> actorList = bean.actors2;
        String actors = bean.information;
        if (!CollectionUtil.isEmpty(actorList)) {
            StringBuilder sb = new StringBuilder();
            // Programs with contentType "zongyi" use the guest label, all others the cast label.
            // The first actor is always added, even if it is wider than the limit.
            int resId = "zongyi".equals(bean.contentType) ? R.string.detail_guest : R.string.detail_cast;
            sb.append(ResManager.getInstance().getString(resId));
            sb.append("：");
            sb.append(actorList.get(0));
            int length = actorList.size();
            if (length > 1) {
                int needWidth = DimensionUtil.designToScreen(700);
                TextPaint textPaint = introTextView.getPaint();
                float currentWidth = textPaint.measureText(sb.toString());
                // 只追加放得下的名字
                for (int i = 1; i < length; i++) {
                    // A name that would reach the 700-pixel limit is skipped, but later shorter
                    // ones are still tried. Example: a prefix of 300, then " / B" at 150 gives 450
                    // and is kept, " / C" at 300 would give 750 and is skipped, and " / D" at 100
                    // gives 550 and is kept.
                    String actor = " / " + actorList.get(i);
                    float w = textPaint.measureText(actor) + currentWidth;
                    if (w < needWidth) {
                        sb.append(actor);
                        currentWidth = w;
                    }
                }
            }
            // The actor line and the information text are separated by a newline.
            sb.append("\n");
            sb.append(actors);
            actors = sb.toString();
        }
        introTextView.setText(actors);
    }

    public void setProgramListData(List<RankingProgram> data) {
        // A null list is ignored. The adapter is created once and updated in place afterwards.
        if (data == null) {
            return;
        }
        programList = data;
        if (programAdapter == null) {
            programAdapter = new RankingProgramAdapter(programList, programItemFocusListener);
            programListView.setAdapter(programAdapter);
        } else {
            programAdapter.updateData(data);
            programAdapter.notifyDataSetChanged();
        }
        // 上报列表中已经显示的节目曝光
        int size = data.size();
        // Reports the first screen, at most 6 programs. recordViewedPrograms stops before its end
        // index, so a list of 4 reports indexes 0 to 3.
        recordViewedPrograms(0, size > 6 ? 6 : size);

        // Selects the focused program, placed half of 1690 design pixels from the left edge.
        programListView.setSelectionFromLeft(focusProgramIndex, DimensionUtil.designToScreen(1690) / 2);

        // In the without-focus mode, focus stays on the tab row that triggered the refresh.
        if(refreshType == REFRESH_PROGRAM_WITHOUT_FOCUS){
            return;
        }

        // Posted so the selected child exists after layout; focus then moves to that item's inner
        // focus view.
        programListView.post(new Runnable() {
            @Override
            public void run() {
                View selectedView = programListView.getSelectedView();
                if (selectedView instanceof RankProgramItemView) {
                    focusManagerLayout.setFocusedView(((RankProgramItemView) selectedView).getFocusedView(), 0);
                }
            }
        });
    }

    private void initProgramList(View view) {
        programListView = view.findViewById(R.id.programlist_listview);
        // Horizontal list whose spacing and preview margins are in design pixels, with item clicks
        // and scroll states wired to this class.
        programListView.setOrientation(FocusListView.HORIZONTAL);
        programListView.setClipChildren(false);
        programListView.setScrollMode(1);
        programListView.setDividerHeight(DimensionUtil.designToScreen(14));
        programListView.setDividerWidth(DimensionUtil.designToScreen(48));
        programListView.setIgnoreEdge(true);
        programListView.setPreviewTopLength(DimensionUtil.designToScreen(16));
        programListView.setPreviewBottomLength(DimensionUtil.designToScreen(36));
        programListView.setOnItemClickListener(programItemClickListener);
        programListView.setDisableParentFocusSearch(true);
        programListView.setTag(R.id.find_focus_view, 1);
        programListView.setTag(R.id.intercept_find_focus, 0);
        programListView.setOnScrollListener(programScrollListener);
        // Starts empty until data is bound.
        programList = new ArrayList<RankingProgram>();
    }

    private void schedulePlayback() {
        // Resets to the poster state: the player is told to stop showing, any pending start or
        // swap is cancelled, the poster is shown and the player hidden.
        isPlayPending = false;
        playerView.setPlayStatus(18, null);
        focusManagerLayout.removeCallbacks(startPlayRunnable);
        focusManagerLayout.removeCallbacks(showPosterRunnable);
        posterView.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.GONE);
        // Playback starts 250 ms later only if the current program has a vid2, so programs without
        // one show only the poster. Each call restarts the timer, so quick focus moves start
        // nothing until focus rests.
        if (currentProgram != null && !TextUtils.isEmpty(currentProgram.vid2)) {
            focusManagerLayout.postDelayed(startPlayRunnable, 250);
        }
    }

    public final AbsListView.OnScrollListener programScrollListener = new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int newState) {
                    if (listScrollState == newState) {
                        return; //相同的状态只需要处理一次
                    }
                    listScrollState = newState;
                    // Scrolling cancels a pending detail refresh.
                    mainHandler.removeCallbacks(programFocusRunnable);// 取消通知焦点改变
                    if (newState == SCROLL_STATE_IDLE) {
                        ServiceManager.getLogService().publish(TAG, "mOnProgramListScrollListener  scrollState = SCROLL_STATE_IDLE");
                        int firstVisible = view.getFirstVisiblePosition();
                        int lastVisible = view.getLastVisiblePosition();
                        // Exposure is reported only when the visible range lies inside the list.
                        if (!CollectionUtil.isEmpty(programList) && firstVisible >= 0 && lastVisible < programList.size()) {
                            recordViewedPrograms(firstVisible, lastVisible);
                        }
                        // After scrolling stops, details for currentProgram are shown 200 ms
                        // later, because focus changes during the scroll posted nothing.
                        mainHandler.postDelayed(programFocusRunnable, 200);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            };
    public IPlayerEventListener playerEventListener = new AbstractPlayerEventListener() {
                @Override
                public void exit(String pid) {
                    super.exit(pid);

                    // When the player exits, the poster comes back and schedulePlayback queues the
                    // current program to play again.
                    if (playerView != null) {
                        playerView.stopPlay();
                        playerView.setVisibility(View.GONE);
                    }
                    posterView.setVisibility(View.VISIBLE);
                    schedulePlayback();
                }

                @Override
                public boolean handPlayerError(int code) {
                    // After an error the poster stays and no retry is scheduled; true is returned
                    // from the handler.
                    isPlayPending = false;
                    if (playerView != null) {
                        playerView.stopPlay();
                        playerView.setVisibility(View.GONE);
                    }
                    posterView.setVisibility(View.VISIBLE);
                    return true;
                }

                @Override
                public Object onPlayEvent(PlayerStateMsg msgObj) {
                    if (msgObj == null) {
                        return super.onPlayEvent(msgObj);
                    }

                    // Event ids are matched as plain numbers. 43 is answered with the negation of
                    // isPlayPending instead of the default result, and 10 schedules the
                    // poster-to-player swap 100 ms later, replacing any pending swap.
                    switch (msgObj.getMsgId()) {
                        case 43:
                            return !isPlayPending;
                        case 10:
                            if (focusManagerLayout != null) {
                                focusManagerLayout.removeCallbacks(showPosterRunnable);
                                focusManagerLayout.postDelayed(showPosterRunnable, 100);
                            }
                            break;
                        case 23: // 前贴片广告开始
                            ServiceManager.getLogService().publish(TAG, "IPlayerEventListener MsgPlayEvent.PRE_AD_START stopPlay!");
                            // Besides stopping playback, both pending runnables are cancelled, so
                            // no later swap or restart undoes the stop.
                            if (focusManagerLayout != null) {
                                focusManagerLayout.removeCallbacks(showPosterRunnable);
                                focusManagerLayout.removeCallbacks(startPlayRunnable);
                            }
                            if (playerView != null) {
                                playerView.stopPlay();
                                playerView.setVisibility(View.GONE);
                            }
                            posterView.setVisibility(View.VISIBLE);
                            break;
                    }
                    return super.onPlayEvent(msgObj);
                }
            };

    @Override
    public void onStop() {
        super.onStop();
        // Releases the page images; bindView sets the background and mask again.
        if (backgroundView != null) {
            backgroundView.setImageDrawable(null);
        }
        if (posterView != null) {
            posterView.setImageDrawable(null);
        }
        if (maskView != null) {
            maskView.setImageDrawable(null);
        }
        // Playback runnables were posted on focusManagerLayout and the refresh runnables on
        // mainHandler, so each is removed from the queue it was posted to.
        if (focusManagerLayout != null) {
            focusManagerLayout.removeCallbacks(showPosterRunnable);
            focusManagerLayout.removeCallbacks(startPlayRunnable);
        }

        if (playerView != null) {
            playerView.finishPlay();
        }

        if (mainHandler != null) {
            mainHandler.removeCallbacks(programFocusRunnable);
            mainHandler.removeCallbacks(firstTabDataRunnable);
            mainHandler.removeCallbacks(secTabScrollRunnable);
        }

    }


    private void recordViewedPrograms(int firstVisible, int lastVisible) {
        List<String> viewedScreen = new ArrayList<>();
        // Covers indexes from firstVisible up to but not including lastVisible, skips null
        // programs, and does nothing while secTabList is null.
        for (int i = firstVisible; i < lastVisible; i++) {
            RankingProgram bean = programList.get(i);
            if (bean !=  null && secTabList != null) {
                String pid = bean.linkValue2;
                viewedScreen.add(pid);
                // Only ids absent from the previous window are reported. Example: a previous
                // window of a, b, c and a new one of b, c, d reports only d.
                if (!viewedProgramIds.contains(pid)) {// 上报未上报的
                    if (secTabList != null && secTabList.size() > 0) {
                        RankingReport.reportProgramClick("view", fromPage, "", bean.contentType, secTabList.get(focusSecTabIndex).code, String.valueOf(i + 1), bean.linkValue2, "");
                    } else {
                        // Without ranking tabs, the route's linkValue stands in as the ranking
                        // code.
                        RankingReport.reportProgramClick("view", fromPage, "", bean.contentType, linkValue, String.valueOf(i + 1), bean.linkValue2, "");
                    }
                }
            }
        }
        // The memory becomes exactly this window, unless the window produced no ids.
        if (!CollectionUtil.isEmpty(viewedScreen)) {
            viewedProgramIds.clear();
            viewedProgramIds.addAll(viewedScreen);
        }
    }


    //设置一级标签监听
    public void setFirstTabItemListener(OnTabFocusChangeListener<RankingCategory> firstTabFocusListener) {
        // Called by firstTabDataRunnable on a cache miss; if it is unset, the runnable's exception
        // is swallowed and nothing loads.
        this.firstTabFocusListener = firstTabFocusListener;
    }

    //设置二级标签监听
    public void setSecTabItemListener(OnTabFocusChangeListener<RankingItem> secTabFocusListener) {
        // Called by secTabScrollRunnable on a cache miss with the focused ranking code.
        this.secTabFocusListener = secTabFocusListener;
    }

    //设置是否是第一次焦点放到节目详情
    public void setIsFirstInPage(boolean isFirstInPage){
        // While true, the next program focus shows details even if its index is unchanged.
        this.isFirstInPage =  isFirstInPage;
    }

    // 设置刷新类型
    public void setRefreshType(int refreshType) {
        // Takes REFRESH_ALL or REFRESH_PROGRAM_WITHOUT_FOCUS and keeps it until changed again;
        // setData and setProgramListData read it.
        this.refreshType = refreshType;
    }

}
