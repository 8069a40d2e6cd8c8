/*
 * Runs the home page content area. setData turns cached table data for a navigation card into a
 * growing list of recommendation rows and hands that list to a content view it creates on first
 * use. handleMessage takes commands from outside: a full reset, refocus, feed index changes and
 * player nudges. Two listeners route events from the content view and from the player delegates.
 * They create or replace the blockbuster delegate (blockManager), start the feeds player
 * (feedsManager) and a live refresher (feedsRowManager), and restyle the shared background image.
 * dispatchKeyEvent records keyCode on every key, and later content events read it to choose
 * behaviour that depends on direction.
 */
package com.app.home.manager;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import com.app.home.entity.FeedsItemInfo;
import com.app.home.entity.HomeDefine;
import com.app.home.entity.HomeNaviCardInfo;
import com.app.home.entity.HomeTableInfos;
import com.app.home.feeds.AbstractFeedsRowView;
import com.app.home.feeds.WindowListFeedsRowView;
import com.app.home.widget.base.HomeRootLayout;
import com.app.home.widget.content.AbstractContentView;
import com.app.home.widget.content.HomeBlockBustersContentView;
import com.app.home.widget.content.HomeContentView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.hm.playsdk.define.PlayDefine;
import com.lib.ad.util.HomeAdHelper;
import com.lib.baseView.rowview.templete.poster.blockbuster.BlockbusterRowView;
import com.lib.control.activity.BaseActivity;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableInfos;
import com.lib.data.table.TableItemInfo;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.baseview.FocusRowRecycleView;
import com.quadarix.daldadex.baseview.RowView;

import app.control.PageManager;
import app.toast.ToastPopup;
import app.common2.PreferenceStore;
import app.common2.UiHelper;
import j.o.y.b.page.PageBase;
import poster.image.HomeImageConverter;
import app.ui.poster.adapter.LayoutTypes;
import app.context2.ResManager;
import app.home.data.HomeDataManager;
import app.home.data.HomeRefreshManager;
import app.home.feeds.playback.FeedsPlayerDelegate;
import app.home.init.HomeContentHelper;
import app.home.init.HomeInitHelper;
import app.home.init.HomeLogger;
import app.home.init.RecommendLiveRefresher;
import app.home.blockbuster.BlockbusterPlayerDelegate2;
import app.home.blockbuster.HomeBlockbusterPagePlayerDelegate;
import app.home.blockbuster.PlayerDelegate;
import app.home.theme.HomeThemeManager;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every field is public, and contentListener, playerListener, handleMessage and setData all read
 * and write them. A change to one field's meaning therefore reaches all four paths.
 */
public class HomeContentViewManager extends PageBase {
    public static final String TAG = "HomeContentViewManager";
    /**
     * Set in bindView by casting the bound view. hasFocus checks whether it is a HomeRootLayout
     * before resetting the focus search root.
     */
    public FocusManagerLayout rootLayout;
    /**
     * Created only by createContentView, and only while null. Message 800 releases and detaches
     * it, then sets it back to null.
     */
    public AbstractContentView contentView;
    /**
     * Taken from HomeInitHelper in bindView. Most listener cases and handleMessage 800 clear, hide
     * or restyle it, so its look reflects whichever path touched it last.
     */
    public NetFocusImageView backgroundImage;
    /**
     * Created only by handleMessage 768 with feed index 1. It is released and set to null by
     * message 800.
     */
    public FeedsPlayerDelegate feedsManager;
    /**
     * Replaced by the result of HomeContentHelper.createScrollHandler in content events 15, 16, 17
     * and 25. That result may be null, so every use checks for null first.
     */
    public PlayerDelegate blockManager;
    /**
     * Created at most once by content event 21 while null. Event 11 suspends it, event 12 resumes
     * it, and message 800 clears its elements and drops it.
     */
    public RecommendLiveRefresher feedsRowManager;
    /**
     * The level-one card stored by setData. Message 800 drops it only when its payload is Boolean
     * true.
     */
    public HomeNaviCardInfo naviCardInfo;
    public HomeNaviCardInfo subNaviCardInfo;
    /**
     * Accumulates rows across every setData call for the current page. Only message 800 sets it
     * back to null, so each setData passes the whole list and not just the newest page.
     */
    public List<RecommendContentInfo> recommendContents;
    /**
     * True after a page whose type is neither 1 nor 2 was loaded, meaning more table entries are
     * expected. Content event 10 reads it together with keyCode.
     */
    public boolean loading = false;
    public boolean backToTopShown = false;
    /**
     * Count of table entries already converted into rows. setData resumes its loop from this index
     * and then sets it to the array size.
     */
    public int loadedCount = 0;
    /**
     * Normalized code of the last key passed to dispatchKeyEvent. It is stored before any delegate
     * can consume the key.
     */
    public int keyCode = 0;
    /**
     * Row position where background switching starts. It stays -1 until the first content event
     * 20, and the checks require it to be above 0, so 0 also disables switching.
     */
    public int backgroundChangeStartPosition = -1;
    /**
     * Layout position of the row last seen by updateHomeBackground. The next call compares against
     * it to detect crossing backgroundChangeStartPosition.
     */
    public int focusRowPosition = 0;
    /**
     * Set from the card in setData. It becomes 2 when the first entry of a level-one page carries
     * sub navigation.
     */
    public int naviLevel = 1;
    /**
     * Page type string last used to load the background in player events 21 and 40. It is cleared
     * on player event 3 and on message 800 so the next load is not skipped.
     */
    public String lastPageType = "";

    // events sent by the content view.
    public final HomeDefine.HomeContentListener contentListener = new HomeDefine.HomeContentListener() {
        @Override
        public void onPageContentEvent(int eventId, Object data) {
            switch (eventId) {
                case 101:
                    // Forwards an Integer payload upward with code 802, the same forwarding that
                    // player event 20 performs.
                    if (eventListener != null && data instanceof Integer) {
                        eventListener.handleViewManager(getViewManagerId(), 802, data);
                    }
                    break;
                case 102:
                // Events 102 and 107 both show the feeds guide, and event 108 hides it again.
                case 107:
                    if (feedsManager != null) {
                        feedsManager.showGuideView(true);
                    }
                    break;
                case 104:
                    if (eventListener != null) {
                        eventListener.handleViewManager(getViewManagerId(), 773, true);
                    }
                    break;
                case 106:
                    if (feedsManager != null) {
                        feedsManager.handleFeedsCommand(4, null);
                    }
                    break;
                case 108:
                    if (feedsManager != null) {
                        feedsManager.showGuideView(false);
                    }
                    break;
                case 150:
                    // Only a CardInfo payload reaches the block delegate's setData.
                    if (blockManager != null && data instanceof CardInfo) {
                        blockManager.setData(data);
                    }
                    break;
                case 151:
                    if (data instanceof ElementInfo) {
                        ElementInfo info = (ElementInfo) data;
                        // Only elements whose view type is "player" or "playerNoTitle" reach the
                        // block delegate. The linkType check below runs on its own, whatever the
                        // view type.
                        if (("playerNoTitle".equals(info.getViewType()) || "player".equals(info.getViewType()))
                                && blockManager != null) {
                            blockManager.onDelegateMessage(4, info);
                        }
                        CardInfo elementData = info.data;
                        // A card with linkType 106 makes the content view handle a back event and
                        // then notifies upward with 774.
                        if (elementData != null && 106 == elementData.linkType && contentView != null) {
                            contentView.doBackEvent();
                            if (eventListener != null) {
                                eventListener.handleViewManager(getViewManagerId(), 774, null);
                            }
                        }
                    }
                    break;
                case 10:
                    // Acts only when the last key was DPAD_DOWN and more entries are pending.
                    // Scrolling down while loading is true sends 769, and any other key sends
                    // nothing.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && loading && eventListener != null) {
                        eventListener.handleViewManager(getViewManagerId(), 769, null);
                    }
                    break;
                case 11:
                    // With a down key, event 11 also notifies 773 with true. The block delegate is
                    // released either way, and its second flag is true only for DPAD_DOWN.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && eventListener != null) {
                        eventListener.handleViewManager(getViewManagerId(), 773, true);
                    }
                    if (blockManager != null) {
                        blockManager.release(true, keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? true : false);
                    }
                    if (feedsRowManager != null) {
                        // Suspends the live refresher; content event 12 resumes it.
                        feedsRowManager.setSuspended(true);
                    }
                    break;
                case 12:
                    // update home background.
                    updateHomeBackground();
                    // show back to top tip.
                    showBackToTopTip();
                    // Event 12 undoes event 11: after the background and tip checks it destroys
                    // the block delegate and resumes the refresher.
                    if (blockManager != null) {
                        blockManager.onDestroy();
                    }
                    if (feedsRowManager != null) {
                        feedsRowManager.setSuspended(false);
                    }
                    break;
                case 13:
                    if (eventListener != null) {
                        eventListener.handleViewManager(getViewManagerId(), 773, false);
                    }
                    break;
                case 14:
                    // Stores 1 under the back-to-top tip key. The background is then restyled by
                    // the type of the row holding the last selected view, and only when background
                    // switching is active.
                    PreferenceStore.savePreference("key_home_back_to_top_tip_switch", Integer.valueOf(1));
                    if (backgroundImage != null && backgroundChangeStartPosition > 0 && contentView != null) {
                        View lastSelectedView = contentView.getLastSelectedView();
                        if (lastSelectedView != null) {
                            RowView rowView = findParentRowView(lastSelectedView);
                            if (rowView != null) {
                                if (rowView instanceof BlockbusterRowView) {
                                    backgroundImage.setBackgroundDrawable(null);
                                    backgroundImage.setImageBitmap(null);
                                } else {
                                    HomeThemeManager.getInstance().setHomeBackgroundViewTheme(backgroundImage, true, false, false);
                                }
                                // Resetting to 0 makes the next updateHomeBackground treat the
                                // focus as coming from above the start row.
                                focusRowPosition = 0;
                            }
                        }
                    }
                    if (blockManager != null) {
                        blockManager.onDelegateMessage(3, null);
                    }
                    break;
                case 15:
                    // Cases 15, 16, 17 and 25 pass the current delegate, the inner content view, a
                    // per-case mode and naviLevel to createScrollHandler. The result replaces
                    // blockManager and gets playerListener before any data is given to it.
                    if (data instanceof ElementInfo && contentView != null) {
                        blockManager = HomeContentHelper.getInstance().createScrollHandler(blockManager,
                                contentView.getContentView(), 2, naviLevel);
                        if (blockManager != null) {
                            blockManager.setDelegateListener(playerListener);
                            blockManager.setData(data);
                        }
                    }
                    break;
                case 16:
                    if (data instanceof Map && contentView != null) {
                        blockManager = HomeContentHelper.getInstance().createScrollHandler(blockManager,
                                contentView.getContentView(), 3, naviLevel);
                        if (blockManager != null) {
                            blockManager.setDelegateListener(playerListener);
                            blockManager.setData(data);
                        }
                    }
                    break;
                case 17:
                    if (contentView != null) {
                        blockManager = HomeContentHelper.getInstance().createScrollHandler(blockManager,
                                contentView.getContentView(), 1, naviLevel);
                        if (blockManager != null) {
                            blockManager.setDelegateListener(playerListener);
                        }
                    }
                    break;
                case 18:
                    if (eventListener != null && data instanceof String) {
                        // The same map that player event 23 sends, but with the add-index flag
                        // false.
                        Map<String, Object> map = new HashMap<>();
                        map.put("feeds_list_request_add_index_flag", false);
                        map.put("feeds_page_type_flag", data);
                        eventListener.handleViewManager(getViewManagerId(), 800, map);
                    }
                    break;
                case 19:
                    notifyTabLoadState();
                    break;
                case 20:
                    // The first Integer wins, and later event 20 payloads are ignored until
                    // message 800 puts -1 back.
                    if (data instanceof Integer && backgroundChangeStartPosition < 0) {
                        backgroundChangeStartPosition = (Integer) data;
                    }
                    break;
                case 21:
                    if (data instanceof ElementInfo && feedsRowManager == null
                            && naviCardInfo != null && contentView != null) {
                        String pageCode = naviCardInfo.pageCode;
                        if (naviLevel == 2 && subNaviCardInfo != null) {
                            pageCode = subNaviCardInfo.pageCode;
                        }
                        if (contentView.getContentView() instanceof FocusRowRecycleView) {
                            feedsRowManager = new RecommendLiveRefresher(
                                    (FocusRowRecycleView) contentView.getContentView(), pageCode);
                            feedsRowManager.addElement((ElementInfo) data);
                            feedsRowManager.startTimer();
                        }
                    }
                    break;
                case 22:
                    if (eventListener != null) {
                        eventListener.handleViewManager(getViewManagerId(), 776, null);
                    }
                    break;
                case 23:
                    if (eventListener != null) {
                        eventListener.handleViewManager(getViewManagerId(), 777, data);
                    }
                    break;
                case 24:
                    // Needs a delegate made earlier by handleMessage 768. Without one, or with an
                    // empty page code, nothing starts.
                    if (contentView instanceof HomeContentView) {
                        AbstractFeedsRowView feedsRowView = ((HomeContentView) contentView).getFeedsRowView();
                        if (feedsRowView == null) {
                            break;
                        }
                        String pageCode = HomeDataManager.getInstance().getPageCodeForType();
                        if (feedsManager != null && !TextUtils.isEmpty(pageCode)) {
                            // The player is started on the feeds row only once. When no feeds list
                            // is cached for the page code, index 1 is set even if the player was
                            // already running.
                            if (!feedsManager.isStarted()) {
                                feedsManager.setFeedsRowView(feedsRowView);
                                feedsManager.initPlayer();
                            }
                            if (!HomeDataManager.getInstance().hasFeedsListInfo(pageCode)) {
                                feedsManager.setFeedsIndex(1);
                            }
                        }
                    }
                    break;
                case 25:
                    // Skipped when blockManager already is the page delegate, so repeated 25
                    // events do not rebuild it. The listener and content view are wired only if
                    // the handler returned that type.
                    if (contentView != null && !(blockManager instanceof HomeBlockbusterPagePlayerDelegate)) {
                        blockManager = HomeContentHelper.getInstance().createScrollHandler(blockManager,
                                contentView.getContentView(), 4, naviLevel);
                        if (blockManager instanceof HomeBlockbusterPagePlayerDelegate) {
                            blockManager.setDelegateListener(playerListener);
                            if (contentView instanceof HomeBlockBustersContentView) {
                                ((HomeBlockbusterPagePlayerDelegate) blockManager).setContentView(((HomeBlockBustersContentView) contentView).getBlockbusterContentView());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives events from FeedsPlayerDelegate, set in handleMessage 768, and from block delegates
     * wired in content events 15, 16, 17, 25 and message 805.
     */
    public PlayDefine.PlayerDelegateListener playerListener = new PlayDefine.PlayerDelegateListener() {

        @Override
        public void onDelegateEvent(int eventId, Object param, Object object) {
            switch (eventId) {
                case 0:
                case 1:
                case 4:
                    // Events 0, 1 and 4 all clear both the drawable and the bitmap of the
                    // background.
                    if (backgroundImage != null) {
                        backgroundImage.setBackgroundDrawable(null);
                        backgroundImage.setImageBitmap(null);
                    }
                    break;
                case 2:
                    if (param instanceof Boolean) {
                        // 801 is forwarded only while a feeds delegate exists. Separately, when
                        // the sender is a WindowListFeedsRowView, the background visibility
                        // follows the Boolean.
                        if (feedsManager != null
                                && eventListener != null) {
                            eventListener.handleViewManager(getViewManagerId(), 801, param);
                        }
                        if (object instanceof WindowListFeedsRowView && backgroundImage != null) {
                            backgroundImage.setVisibility(((Boolean) param).booleanValue() ? View.VISIBLE : View.INVISIBLE);
                        }
                    }
                    break;
                case 3:
                    if (param instanceof Boolean) {
                        // Clearing lastPageType forces the next event 21 or 40 to reload the
                        // background, even for the same page type.
                        lastPageType = "";
                        if (backgroundImage != null) {
                            backgroundImage.setBackgroundDrawable(null);
                            backgroundImage.setImageBitmap(null);
                            // True applies the home background theme. False clears the stored
                            // background URL and paints the default drawable.
                            if ((Boolean) param) {
                                HomeThemeManager.getInstance().setHomeBackgroundTheme(backgroundImage);
                            } else {
                                HomeThemeManager.getInstance().clearBackgroundUrl();
                                // set normal background.
                                backgroundImage.setBackgroundDrawable(HomeThemeManager.getInstance().createBackgroundDrawable());
                            }
                        }
                    }
                    break;
                case 5:
                    if (param instanceof Boolean) {
                        if (backgroundImage != null) {
                            backgroundImage.setVisibility(((Boolean) param).booleanValue() ? View.VISIBLE : View.INVISIBLE);
                        }
                    } else {
                        // Any payload that is not a Boolean simply shows the background.
                        if (backgroundImage != null) {
                            backgroundImage.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 20:
                    if (eventListener != null && param instanceof Integer) {
                        eventListener.handleViewManager(getViewManagerId(), 802, param);
                    }
                    break;
                case 21:
                case 40:
                    // While a feeds delegate exists, the block delegate branch is never reached. A
                    // FeedsItemInfo with a Boolean shows the background or sets it to GONE, then
                    // paints it black.
                    if (feedsManager != null) {
                        if (param instanceof FeedsItemInfo && object instanceof Boolean) {
                            backgroundImage.setVisibility(((Boolean) object).booleanValue() ? View.VISIBLE : View.GONE);
                            ColorDrawable drawable = new ColorDrawable(ResManager.getInstance().getColor(R.color.black));
                            backgroundImage.setImageDrawable(drawable);
                            HomeThemeManager.getInstance().clearBackgroundUrl();
                        }
                    } else if (blockManager != null && param instanceof String
                            && (blockManager instanceof BlockbusterPlayerDelegate2
                            || blockManager instanceof HomeBlockbusterPagePlayerDelegate)) {
                        String currentPageType = (String) param;
                        focusRowPosition = 0;
                        // A load happens only when the page type changed or is empty. For example,
                        // "A" followed by "A" loads once, while "" loads every time.
                        if (!TextUtils.equals(currentPageType, lastPageType)
                                || TextUtils.isEmpty(currentPageType)) {
                            HomeThemeManager.getInstance().loadHomeBackground(backgroundImage, currentPageType, false);
                        }
                        lastPageType = currentPageType;
                    }
                    break;
                case 22:
                    if (param instanceof AbstractFeedsRowView) {
                        // A feeds row sender gets a plain black background drawable.
                        ColorDrawable drawable = new ColorDrawable(ResManager.getInstance().getColor(R.color.black));
                        backgroundImage.setBackgroundDrawable(drawable);
                    }
                    break;
                case 23:
                    if (eventListener != null && param instanceof String) {
                        // request feeds list with index added.
                        Map<String, Object> map = new HashMap<>();
                        // Same request as content event 18, but asking for the index to be added.
                        map.put("feeds_list_request_add_index_flag", true);
                        map.put("feeds_page_type_flag", param);
                        eventListener.handleViewManager(getViewManagerId(), 800, map);
                    }
                    break;
                case 24:
                    if (eventListener != null) {
                        eventListener.handleViewManager(getViewManagerId(), 774, null);
                    }
                    break;
                case 25:
                    if (eventListener != null) {
                        eventListener.handleViewManager(getViewManagerId(), 773, true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void bindView(View view) {
        // The bound view must be a FocusManagerLayout, or the cast throws. The background starts
        // with the normal drawable.
        super.bindView(view);
        rootLayout = (FocusManagerLayout) view;
        backgroundImage = HomeInitHelper.getInstance().getBackgroundImageView();
        backgroundImage.setBackgroundDrawable(UiHelper.createNormalBackground());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Stored before delegates see the key, so content events raised during this dispatch read
        // the current key even when a delegate consumes it.
        this.keyCode = KeyEventUtil.normalizeKey(event);
        if (feedsManager != null) {
            // Priority order: the feeds delegate, then the block delegate, then full-screen and
            // back handling, then the base class.
            if (feedsManager.dispatchKey(event)) {
                return true;
            }
        }
        if (blockManager != null) {
            if (blockManager.onKeyEvent(event)) {
                return true;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // A full-screen block delegate swallows every key-down left unconsumed, and gets
            // message 1.
            if (blockManager != null && blockManager.isFullScreen()) {
                blockManager.onDelegateMessage(1, null);
                return true;
            }
            if (KeyEvent.KEYCODE_BACK == KeyEventUtil.normalizeKey(event)) {
                // Back counts as handled only if the content view consumed it. The 774 notice is
                // then posted, so it runs after this dispatch finishes, and is skipped when the
                // page type is 2.
                if (contentView != null
                        && contentView.dispatchKeyEvent(event)) {
                    int type = HomeDataManager.getInstance().getPageType();
                    if (2 != type) {
                        contentView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (eventListener != null) {
                                    eventListener.handleViewManager(getViewManagerId(), 774, null);
                                }
                            }
                        });
                    }
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public <T> void handleMessage(int eventId, T data) {
        // The base class handles the message first; the switch below adds this manager's own
        // handling.
        super.handleMessage(eventId, data);
        switch (eventId) {
            case 768: {
                String pageCode = HomeDataManager.getInstance().getPageCodeForType();
                // Needs an Integer feed index, a HomeContentView and a non-empty page code. Any
                // other payload is ignored.
                if (data instanceof Integer
                        && contentView instanceof HomeContentView
                        && !TextUtils.isEmpty(pageCode)) {
                    int feedIndex = (Integer) data;
                    // Index 1 creates the feeds delegate when absent, so a higher index before any
                    // index 1 finds no delegate and does nothing.
                    if (1 == feedIndex
                            && feedsManager == null) {
                        feedsManager = new FeedsPlayerDelegate();
                        feedsManager.setPageCode(pageCode);
                        feedsManager.setPlayerDelegateListener(playerListener);
                    }
                    final AbstractFeedsRowView rowView = ((HomeContentView) contentView).getFeedsRowView();
                    if (rowView == null) {
                        return;
                    }
                    // The first start is posted to the content view so it runs later. It then sets
                    // index 1 there and returns, skipping the direct setFeedsIndex below.
                    if (1 == feedIndex
                            && feedsManager != null
                            && !feedsManager.isStarted()) {
                        if (contentView != null) {
                            contentView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (feedsManager != null) {
                                        feedsManager.setFeedsRowView(rowView);
                                        feedsManager.initPlayer();
                                        feedsManager.setFeedsIndex(1);
                                    }
                                }
                            });
                        }
                        return;
                    }
                    if (feedsManager != null) {
                        // For example, index 3 with a delegate that has already started is passed
                        // straight through.
                        feedsManager.setFeedsIndex(feedIndex);
                    }
                }
                break;
            }
            case 848:
                // Prompts a block delegate that is not full screen with message 2, and a feeds
                // delegate that is not playing with command 1.
                if (blockManager != null
                        && !blockManager.isFullScreen()) {
                    blockManager.onDelegateMessage(2, null);
                }
                if (feedsManager != null
                        && !feedsManager.isPlaying()) {
                    feedsManager.handleFeedsCommand(1, null);
                }
                break;
            case 800: {
                // Full reset of paging, navigation and players. Only a Boolean true payload also
                // drops the level-one card, sets naviLevel to 1 and restores the default first-row
                // margins.
                PreferenceStore.deleteMemoryValue("key_home_feeds_list_info");
                loadedCount = 0;
                loading = false;
                recommendContents = null;
                // a true flag resets the first level navigation as well.
                boolean resetAll = true;
                if (data instanceof Boolean && (Boolean) data) {
                    naviLevel = 1;
                    naviCardInfo = null;
                } else {
                    resetAll = false;
                }
                subNaviCardInfo = null;
                if (backgroundImage != null) {
                    backgroundImage.setVisibility(View.VISIBLE);
                    backgroundImage.setBackgroundDrawable(UiHelper.createNormalBackground());
                    backgroundImage.setImageBitmap(null);
                }
                if (contentView != null) {
                    if (resetAll) {
                        contentView.setFirstRowTop(HomeDefine.HOME_CONTENT_TITLE_FIRST_ROW_TOP,
                                HomeDefine.HOME_CONTENT_FIRST_ROW_TOP);
                    }
                    // The content view is released and detached from HomeInitHelper before its
                    // children are removed and the field is set to null, so a later setData builds
                    // a fresh one.
                    contentView.resetExposure();
                    contentView.release(resetAll);
                    HomeInitHelper.getInstance().removeContentView();
                    contentView.removeAllViews();
                    contentView = null;
                }
                if (feedsManager != null) {
                    feedsManager.release();
                    feedsManager = null;
                }
                if (blockManager != null) {
                    blockManager.release(false, false);
                    blockManager = null;
                }
                if (feedsRowManager != null) {
                    feedsRowManager.clearElements();
                    feedsRowManager = null;
                }
                // Restores the background-switch fields to their start values, so the first
                // content event 20 sets a new start row.
                focusRowPosition = 0;
                backgroundChangeStartPosition = -1;
                lastPageType = "";
                // Singleton helpers are reset last, after every delegate owned here is released.
                HomeContentHelper.getInstance().reset();
                HomeInitHelper.getInstance().releasePlayer();
                HomeInitHelper.getInstance().clearTopMask();
                HomeInitHelper.getInstance().removeBottomMask();
                HomeInitHelper.getInstance().clearFeedsInfoView();
                HomeRefreshManager.getInstance().setPlaying(false);
                break;
            }
            case 801:
                if (contentView != null) {
                    // The sub card is preferred when both cards are present.
                    if (subNaviCardInfo != null) {
                        contentView.findFocusView(subNaviCardInfo);
                    } else if (naviCardInfo != null) {
                        contentView.findFocusView(naviCardInfo);
                    }
                }
                break;
            case 802:
                // The sub card is stored only when a content view exists to receive it.
                if (contentView != null
                        && data instanceof HomeNaviCardInfo) {
                    this.subNaviCardInfo = (HomeNaviCardInfo) data;
                    contentView.setSubNaviCardInfo(subNaviCardInfo);
                }
                break;
            case 803:
                if (feedsManager != null) {
                    feedsManager.showGuideView(true);
                }
                break;
            case 804:
                // The same payload goes to both delegates, as feeds command 3 and block message 5.
                if (feedsManager != null) {
                    feedsManager.handleFeedsCommand(3, data);
                }
                if (blockManager != null) {
                    blockManager.onDelegateMessage(5, data);
                }
                break;
            case 805:
                if (blockManager != null) {
                    blockManager.setDelegateListener(playerListener);
                }
                break;
            default:
                break;
        }
    }

    /**
     * check view manager had focused.
     *
     * @return true for focused,false for no focus.
     */
    public boolean hasFocus() {
        // A full-screen block delegate counts as focused even without view focus. When the content
        // view has focus, the focus search root is also reset as a side effect.
        if (blockManager != null
                && blockManager.isFullScreen()) {
            return true;
        }
        if (contentView != null
                && contentView.hasFocus()) {
            if (rootLayout instanceof HomeRootLayout) {
                // reset root view of FocusSearch.
                ((HomeRootLayout) rootLayout).resetRootViewOfFocusSearch();
            }
            return true;
        }
        return false;
    }

    /**
     * Tells the host whether this manager should get keys.
     */
    public boolean isNeedDoKeyEvent() {
        if (hasFocus()) {
            return true;
        }
        // When a block delegate exists, its full-screen state alone decides the result and the
        // feeds delegate is not checked.
        if (blockManager != null) {
            return blockManager.isFullScreen();
        } else if (feedsManager != null) {
            if (feedsManager.isPlaying()) {
                return true;
            }
            if (feedsManager.isFeedsFocused()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeLogger.log(TAG, "onResume!");
        // Marks the image converter as resumed before the content view and delegates resume.
        HomeImageConverter.getInstance().setResumed(true);
        if (contentView != null) {
            contentView.onResume();
        }
        if (feedsManager != null) {
            feedsManager.resumePlayer();
        }
        if (blockManager != null) {
            blockManager.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        HomeLogger.log(TAG, "onStop!");
        if (contentView != null) {
            // The content view is told whether it was visible at stop time.
            boolean isVisible = contentView.getVisibility() == View.VISIBLE;
            contentView.onStop(isVisible);
        }
        if (feedsManager != null) {
            feedsManager.pausePlayer();
        }
        if (blockManager != null) {
            blockManager.onStop();
        }
        // The shared HomeInitHelper player is released on every stop, whatever the delegates hold.
        HomeInitHelper.getInstance().releasePlayer();
    }

    /**
     * set view manager data.
     *
     * @param param request object.
     */
    @Override
    public <T> void setData(T param) {
        // Only a card with a non-empty page code loads data. Anything else falls through to
        // showEmptyState.
        if (param instanceof HomeNaviCardInfo) {
            HomeNaviCardInfo card = (HomeNaviCardInfo) param;
            if (!TextUtils.isEmpty(card.pageCode)) {
                SparseArray homeTableInfoArray = null;
                naviLevel = card.naviLevel;
                // Level 1 reads the page memory by code and type. Level 2 reuses that memory when
                // its page code equals the level-one card's, and otherwise reads sub navigation
                // memory. Any other level leaves the array null.
                if (1 == naviLevel) {
                    naviCardInfo = card;
                    homeTableInfoArray = HomeDataManager.getInstance().getPageContentMemory(naviCardInfo.pageCode, naviCardInfo.pageType);
                } else if (2 == naviLevel) {
                    subNaviCardInfo = card;
                    if (naviCardInfo != null && TextUtils.equals(card.pageCode, naviCardInfo.pageCode)) {
                        homeTableInfoArray = HomeDataManager.getInstance().getPageContentMemory(naviCardInfo.pageCode, naviCardInfo.pageType);
                    } else {
                        homeTableInfoArray = HomeDataManager.getInstance().getSubNaviPageContentMemory(card.pageCode);
                    }
                }
                if (!CollectionUtil.isEmpty(homeTableInfoArray)) {
                    HomeLogger.log(TAG, "setData homeTableInfoArray size = " + homeTableInfoArray.size());
                    // Paging is complete when every entry is converted. For example, size 3 with
                    // loadedCount 3 stops loading and reports 771 with 3.
                    if (loadedCount >= homeTableInfoArray.size()) {
                        loading = false;
                        if (eventListener != null) {
                            eventListener.handleViewManager(getViewManagerId(), 771, loadedCount);
                        }
                        return;
                    }
                    // get 0 position.
                    TableInfos firstTableInfo = (HomeTableInfos) homeTableInfoArray.valueAt(0);
                    if (firstTableInfo != null
                            && !CollectionUtil.isEmpty(firstTableInfo.tables)) {
                        TableItemInfo itemTable = firstTableInfo.tables.get(0);
                        if (itemTable != null
                                && !CollectionUtil.isEmpty(itemTable.recommendContentInfos)) {
                            RecommendContentInfo recommendInfo = itemTable.recommendContentInfos.get(0);
                            if (recommendInfo != null) {
                                createContentView(recommendInfo.pageType);
                            } else {
                                createContentView(0);
                            }
                            // This assumes the view was created above.
                            if (card.naviLevel == 2) {
                                contentView.setNaviCardInfo(naviCardInfo);
                            }
                        }
                    }

                    // Fallback when entry 0 has no tables or no contents.
                    if (contentView == null) {
                        createContentView(0);
                    }
                    int size = homeTableInfoArray.size();
                    // Resumes from the last count. For example, loadedCount 2 with size 5 converts
                    // entries 2, 3 and 4, and loadedCount then becomes 5.
                    for (int index = loadedCount; index < size; index++) {
                        HomeTableInfos homeTableInfo = (HomeTableInfos) homeTableInfoArray.valueAt(index);
                        // Sub navigation is only detected on entry 0 of a level-one card whose
                        // page type is not 2. That switches naviLevel to 2, moves the first row
                        // down, sends 775 and saves the sub page codes.
                        if (1 == card.naviLevel
                                && 2 != card.pageType
                                && 0 == index
                                && homeTableInfo.hasSubNaviContentInfo()) {
                            // set level.
                            naviLevel = 2;
                            // set first row top margin for sub level content.
                            contentView.setFirstRowTop(HomeDefine.HOME_CONTENT_TITLE_FIRST_ROW_TOP_SUB
                                    , HomeDefine.HOME_CONTENT_FIRST_ROW_TOP_SUB);
                            if (eventListener != null) {
                                eventListener.handleViewManager(getViewManagerId(), 775, homeTableInfo.naviContentInfo);
                            }
                            HomeDataManager.getInstance().saveSubNaviPageCodeInfo(homeTableInfo.naviContentInfo.cards);
                        }
                        // The flag is true only for entry 0, and contentListener is attached so
                        // built rows can raise content events.
                        List<RecommendContentInfo> recommendList = HomeContentHelper.getInstance().buildRecommendList(homeTableInfo, (0 == index), contentListener);
                        if (!CollectionUtil.isEmpty(recommendList)) {
                            if (recommendContents == null) {
                                recommendContents = new ArrayList<RecommendContentInfo>();
                            }
                            recommendContents.addAll(recommendList);
                        }
                    }
                    // Empty only if nothing has accumulated from any page. The paging state then
                    // resets and the empty state is shown.
                    if (CollectionUtil.isEmpty(recommendContents)) {
                        loading = false;
                        loadedCount = 0;
                        notifyTabLoadState();
                        showEmptyState();
                        return;
                    }
                    // The background theme is applied on the first page only.
                    if (loadedCount == 0) {
                        HomeThemeManager.getInstance().setHomeBackgroundViewTheme(backgroundImage, true, true, false);
                    }
                    loadedCount = homeTableInfoArray.size();
                    // Page types 1 and 2 load in one pass. Other types set loading and ask for the
                    // next part with 770, carrying the new count.
                    if (2 == card.pageType
                            || 1 == card.pageType) {
                        loading = false;
                    } else {
                        loading = true;
                        if (eventListener != null) {
                            eventListener.handleViewManager(getViewManagerId(), 770, loadedCount);
                        }
                    }
                    if (contentView.getVisibility() != View.VISIBLE) {
                        contentView.setVisibility(View.VISIBLE);
                    }
                    // Ads are merged into the whole accumulated list before that list is handed to
                    // the content view together with the card.
                    if (naviCardInfo != null) {
                        // merge rec ad list.
                        HomeAdHelper.getInstance().mergerRecAdData(naviCardInfo.pageCode, recommendContents);
                    }
                    contentView.setData(recommendContents, card);
                    return;
                }
                // Reached when the array is empty or null. Paging resets and the tab is notified,
                // then showEmptyState runs below.
                loading = false;
                loadedCount = 0;
                notifyTabLoadState();
            }
        }
        showEmptyState();
    }

    /**
     * notify the top navigation that the tab finished loading.
     */
    private void notifyTabLoadState() {
        // Sends 772 with false, and only when the current page type is 2.
        if (2 == HomeDataManager.getInstance().getPageType()) {
            if (eventListener != null) {
                eventListener.handleViewManager(getViewManagerId(), 772, false);
            }
        }
    }

    /**
     * show empty view.
     */
    private void showEmptyState() {
        // Without a listener nothing happens, not even hiding the content view. Otherwise 771 with
        // the current count is sent, followed by 768.
        if (eventListener != null) {
            if (contentView != null) {
                contentView.setVisibility(View.INVISIBLE);
            }
            eventListener.handleViewManager(getViewManagerId(), 771, loadedCount);
            eventListener.handleViewManager(getViewManagerId(), 768, null);
        }
    }

    /**
     * create content implements.
     *
     * @param pageType pageType
     */
    private void createContentView(int pageType) {
        // The page type state is recorded on every call, even when the content view already exists
        // and nothing is built.
        HomeDataManager.getInstance().setPageTypeState(pageType);
        FocusRelativeLayout contentLayout = HomeInitHelper.getInstance().getContentLayout();
        if (contentView == null
                && contentLayout != null) {
            // page type 9 uses the alternate content type.
            int contentType = 9 == pageType ? 1 : 0;
            HomeInitHelper.getInstance().initContentView(contentType);
            contentView = HomeInitHelper.getInstance().getContentView();
            // The new view gets the root layout and contentListener before any data arrives. At
            // level 2 its first row starts lower.
            contentView.setFocusManagerLayout(rootLayout);
            contentView.setContentListener(contentListener);
            if (2 == naviLevel) {
                // set first row top margin for sub level content.
                contentView.setFirstRowTop(HomeDefine.HOME_CONTENT_TITLE_FIRST_ROW_TOP_SUB
                        , HomeDefine.HOME_CONTENT_FIRST_ROW_TOP_SUB);
            }
        }
    }

    /**
     * show back to top.
     */
    private void showBackToTopTip() {
        // Shown at most once per instance, because backToTopShown is never reset. It is also
        // skipped when HomeDataManager reports the tip switch as set.
        if (backToTopShown) {
            return;
        }
        boolean showed = HomeDataManager.getInstance().isBackToTopTipSwitch();
        if (showed) {
            return;
        }
        if (contentView != null) {
            View focusedView = contentView.getLastSelectedView();
            if (focusedView == null) {
                return;
            }
            IRowItemView rowItemView = null;
            // The selected view may be a row item itself, or a view inside one that LayoutTypes
            // resolves.
            if (focusedView instanceof IRowItemView) {
                rowItemView = (IRowItemView) focusedView;
            } else {
                rowItemView = LayoutTypes.findRowItemView(focusedView);
            }
            if (rowItemView != null) {
                ElementInfo elementInfo = (ElementInfo) rowItemView.getData();
                if (elementInfo != null
                        && elementInfo.getContentRowPositionInRecycleView() > 10) {
                    BaseActivity activity = PageManager.getInstance().getTopActivity();
                    if (activity != null) {
                        backToTopShown = true;
                        ToastPopup.show(activity, ResManager.getInstance().getString(R.string.home_page_back_to_top_tip), 0)
                                .scheduleShow();
                    }
                }
            }
        }
    }

    /**
     * update view.
     */
    private void updateHomeBackground() {
        // Runs only for up, down and back keys, and only after event 20 set a start row above 0.
        if ((KeyEvent.KEYCODE_DPAD_DOWN == keyCode
                || KeyEvent.KEYCODE_DPAD_UP == keyCode
                || KeyEvent.KEYCODE_BACK == keyCode)
                && backgroundImage != null
                && backgroundChangeStartPosition > 0) {
            if (contentView != null) {
                View focusedView = contentView.getLastSelectedView();
                if (focusedView != null) {
                    int tabPosition = 0;
                    View rowView = findParentRowView(focusedView);
                    if (rowView != null) {
                        // A blockbuster row clears the background and resets focusRowPosition
                        // instead of comparing positions.
                        if (rowView instanceof BlockbusterRowView) {
                            // release resource.
                            backgroundImage.setBackgroundDrawable(null);
                            backgroundImage.setImageBitmap(null);
                            focusRowPosition = 0;
                        } else {
                            // Assumes the row's layout params are RecyclerLayoutParams; the cast
                            // throws for any other params.
                            tabPosition = ((FocusRecyclerView.RecyclerLayoutParams) rowView.getLayoutParams()).getViewLayoutPosition();
                            int position = backgroundChangeStartPosition;
                            // The theme changes only when focus crosses the start row. For
                            // example, with start 3 and previous position 1, moving to row 4
                            // applies the theme with a false first flag. Going back from 4 to row
                            // 2 applies it with true.
                            if (position <= tabPosition) {
                                if (focusRowPosition < position) {
                                    HomeLogger.log(TAG, "doHomeBackground focusRowPosition = " + tabPosition
                                            + ", mFocusRowPosition = " + focusRowPosition
                                            + ", mBackgroundChangeStartPosition = " + backgroundChangeStartPosition);
                                    HomeThemeManager.getInstance().setHomeBackgroundViewTheme(backgroundImage, false, false, false);
                                }
                            } else {
                                if (focusRowPosition >= position) {
                                    HomeLogger.log(TAG, "doHomeBackground focusRowPosition = " + tabPosition
                                            + ", mFocusRowPosition = " + focusRowPosition
                                            + ", mBackgroundChangeStartPosition = " + backgroundChangeStartPosition);
                                    HomeThemeManager.getInstance().setHomeBackgroundViewTheme(backgroundImage, true, false, false);
                                }
                            }
                            // The current row is stored in every non-blockbuster case, so the next
                            // call compares against it.
                            focusRowPosition = tabPosition;
                        }
                    }
                }
            }
        }
    }

    /**
     * find focused row view.
     *
     * @param focusedView focusedView
     * @return RowView
     */
    private RowView findParentRowView(View focusedView) {
        // Walks up the parent chain recursively and returns the first parent that is a RowView.
        // The view passed in is never tested itself, and a chain that ends without a View parent
        // returns null.
        if (focusedView == null) return null;
        View parentView = focusedView.getParent() instanceof View ? (View) focusedView.getParent() : null;
        if (parentView instanceof RowView) {
            return (RowView) parentView;
        } else {
            return findParentRowView(parentView);
        }
    }

}
