/*
 * Drives the live channel page: it reads the entry Uri, picks either the channel list view or a
 * single-program player page, and feeds the list view with sites and their programs. initData is
 * the entry point and expects addViewManager and bindActivity to have run first, since it uses
 * both view pages and the activity. Sites come from the site tree in PreferenceStore, fetched by
 * ProgramLoader when absent. They are narrowed to those tagged playPage, and the one matching
 * liveType or liveType2 becomes the starting site. Program lists pass through an in-memory cache
 * and a filter, and load failures end in a dialog that backs out of the page.
 */
package com.app.basic.play.liveChannel;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lib.baseView.BasicTokenPageManager;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.home.parser.ProgramLoader;
import j.o.y.b.page.PageBase;
import app.common2.PreferenceStore;
import app.context2.ResManager;
import app.playback2.BackPressHandler;
import app.ui.dialog.DialogPresenter;
import j.o.loading.LoadingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveChannelPageManager extends BasicTokenPageManager implements BasePageManager.EventListener {
    public static final String TAG = "LiveChannelPageManager";

    public Activity activity;
    public LiveChannelViewManager viewManager;
    public PageBase programViewManager;
    /**
     * Target of dispatchKeyEvent; it is assigned by initData or showDefaultProgram, so initData
     * has to run before key events arrive.
     */
    public PageBase currentViewManager;//1：频道列表和节目单 2：web直播节目单

    /**
     * mainType and subType are concatenated into the site tree cache key, e.g. "webcast" +
     * "site_webcast" gives "webcastsite_webcast"; mainType is also passed to loadProgramList.
     */
    public String mainType = "webcast";
    public String subType = "site_webcast";
    /**
     * In-memory program lists per site, keyed by siteCode + contentType, holding lists already
     * filtered by getCachedPrograms.
     */
    public Map<String, ArrayList<GlobalModel.RouterDetailInfo>> programCache = new HashMap<>();

    public String sid;//入口携带的sid
    public String title;//入口携带的标题
    public String liveType;
    public String liveType2;
    /**
     * Position within playSites (not within data.items) of the starting site; -1 means no site has
     * matched liveType yet, and filterSites only sets it while it is still negative.
     */
    public int siteIndex = -1;
    public ArrayList<GlobalModel.ThemeInfo.ThemeItem> playSites;


    @Override
    public void initViews() {

    }

    @Override
    public void addViewManager(final PageBase[] viewManagers) {
        super.addViewManager(viewManagers);
        // The array order is fixed: index 0 must be the LiveChannelViewManager, or the cast fails,
        // and index 1 is the single-program page used by showDefaultProgram.
        viewManager = (LiveChannelViewManager) viewManagers[0];
        programViewManager = viewManagers[1];
        // Registering makes focus-change events from the list view arrive in handleViewManager.
        viewManager.registerEventListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        return currentViewManager.dispatchKeyEvent(event);
    }

    @Override
    public <T> void handleViewManager(final int vmId, final int eventId, final T param) {
        switch (eventId) {
            case LiveChannelDefine.EVENT_CATEGORY_FOCUS_CHANGED:
                if (param instanceof GlobalModel.ThemeInfo.ThemeItem) {
                    // A focus move onto another site shows that site's programs as they are
                    // (showDefaultProgram false), without the fallback to the single-program page
                    // used at entry.
                    loadSitePrograms((GlobalModel.ThemeInfo.ThemeItem) param, false);
                }
                break;
        }
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads the entry parameters and chooses the path: with neither liveType given, play sid
     * directly; otherwise show loading and resolve the site list, from the stored tree if present,
     * else after ProgramLoader fetches it.
     */
    public void initData(Uri uri) {
        sid = uri.getQueryParameter("sid");
        title = uri.getQueryParameter("title");
        liveType = uri.getQueryParameter("liveType");
        liveType2 = uri.getQueryParameter("liveType2");

        ServiceManager.getLogService().publish(TAG, String.format("sid:%s, liveType:%s, liveType2:%s", sid, liveType, liveType2));

        // 直接播放右侧的节目单
        if (TextUtils.isEmpty(liveType) && TextUtils.isEmpty(liveType2)) {
            showDefaultProgram();
            return;
        }

        currentViewManager = viewManager;
        String cacheKey = mainType + subType;

        // 进入直播频道页获取站点列表
        LoadingUtil.showLoading(activity);
        Map<String, GlobalModel.ThemeInfo> cachedSitesMap = (Map<String, GlobalModel.ThemeInfo>) PreferenceStore.getExtra(pageToken, "KEY_PROGSITE_LIST", Map.class);
        // A stored map without this key, or with a null value under it, counts as a miss and
        // triggers a fetch.
        if (cachedSitesMap != null && cachedSitesMap.containsKey(cacheKey) && cachedSitesMap.get(cacheKey) != null) {
            // 有站点缓存
            filterSites(cachedSitesMap.get(cacheKey));
        } else {
            ProgramLoader.loadSiteTree(mainType, subType, new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(final int retCode, final String message, final boolean isCache, final T result) {
                    // The callback ignores its result argument and rereads the stored tree; if the
                    // store still has no map or no entry for the key, filterSites gets null and
                    // shows the error dialog.
                    Map<String, GlobalModel.ThemeInfo> cachedSitesMap = (Map<String, GlobalModel.ThemeInfo>) PreferenceStore.getExtra(pageToken, "KEY_PROGSITE_LIST", Map.class);
                    if (cachedSitesMap == null) {
                        filterSites(null);
                    } else {
                        filterSites(cachedSitesMap.get(cacheKey));
                    }
                }
            }, 0, pageId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the activity turns late loader callbacks into no-ops, since filterSites,
        // loadSitePrograms and showLoadError all return early when it is null.
        activity = null;
    }

    private void showDefaultProgram() {
        // Switching currentViewManager here also reroutes all later key events to the player page.
        currentViewManager = programViewManager;
        programViewManager.setData(sid);
    }

    /**
     * Keeps only playPage-tagged sites and picks the starting one; e.g. items [A untagged, B
     * tagged, C tagged and matching] give playSites [B, C] and siteIndex 1. Empty input, no tagged
     * site, or no match each end the flow early.
     */
    private void filterSites(GlobalModel.ThemeInfo data) {
        if (this.activity == null) {
            return;
        }
        // Hidden before any outcome so the loading indicator from initData is gone before the
        // error dialog, the player or the list appears.
        LoadingUtil.hideLoading(this.activity);

        if (data == null || CollectionUtil.isEmpty(data.items)) {
            showLoadError();
            ServiceManager.getLogService().publish(TAG, "webcast tree sites is empty");
            return;
        }

        int actIndex = -1;
        playSites = new ArrayList<>();
        for (GlobalModel.ThemeInfo.ThemeItem item : data.items) {
            List<String> tags = item.tags;
            if (tags != null && tags.contains("playPage")) {//播放页频道
                playSites.add(item);
                ++actIndex;
                // The first matching tagged site wins; later matches are ignored because siteIndex
                // is no longer negative.
                if (this.siteIndex < 0 && matchesLiveType(item.siteCode)) {
                    this.siteIndex = actIndex;
                }
            }
        }

        if (CollectionUtil.isEmpty(playSites)) {
            showLoadError();
            ServiceManager.getLogService().publish(TAG, "filter webcast tree sites is empty");
            return;
        }
        if (siteIndex < 0) {
            // liveType没有匹配到站点列表里的站点，直接播放入口携带的节目
            ServiceManager.getLogService().publish(TAG, "misMatch liveType");
            showDefaultProgram();
            return;
        }
        advanceSite(false);
    }

    /**
     * A siteCode with underscores matches when any of its parts equals liveType or liveType2, e.g.
     * "x_y" matches liveType "y"; without an underscore the whole code is compared, and an empty
     * code does not match.
     */
    private boolean matchesLiveType(String siteCode) {
        boolean result = false;
        if (!TextUtils.isEmpty(siteCode)) {
            if (siteCode.contains("_")) {
                String[] siteCodes = siteCode.split("_");
                if (siteCodes != null) {
                    for (String code : siteCodes) {
                        result = CollectionUtil.equalOfAny(code, new String[]{liveType, liveType2});
                        if (result) {
                            break;
                        }
                    }
                }
            } else {
                result = CollectionUtil.equalOfAny(siteCode, new String[]{liveType, liveType2});
            }
        }
        return result;
    }

    /**
     * With isUserAction false the current siteIndex is used as is; with true it first moves to the
     * next site and, past the last one, shows the error dialog instead of wrapping. The category
     * list gets all of playSites with the selected index, and programs load in entry mode.
     */
    private void advanceSite(boolean isUserAction) {
        if (isUserAction) {
            if (++this.siteIndex >= this.playSites.size()) {
                // 数据已经循环完
                showLoadError();
                return;
            }
        }
        this.viewManager.setCategoryData(playSites, this.siteIndex);
        loadSitePrograms(this.playSites.get(this.siteIndex), true);
    }

    /**
     * Shows a loading state, then serves programs from getCachedPrograms; on a miss it calls
     * ProgramLoader.loadProgramList and, in the callback, runs getCachedPrograms again instead of
     * using the callback result, so the loader is expected to leave its list in PreferenceStore.
     */
    private void loadSitePrograms(final GlobalModel.ThemeInfo.ThemeItem item, final boolean showDefaultProgram) {
        if (this.activity == null) {
            return;
        }
        this.viewManager.showProgramLoading();
        ArrayList<GlobalModel.RouterDetailInfo> videoList = getCachedPrograms(item);
        if (CollectionUtil.isEmpty(videoList)) {
            ProgramLoader.loadProgramList(this.activity, this.mainType, item, 1, new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int retCode, String message, boolean isCache, T result) {
                    showPrograms(getCachedPrograms(item), showDefaultProgram);
                }
            }, 0, pageId);
            return;
        }
        showPrograms(videoList, showDefaultProgram);
    }

    /**
     * In entry mode the list is shown only when it contains the entry sid, with that sid selected;
     * an empty list or a missing sid falls back to playing the sid on the single-program page.
     * Outside entry mode the list is passed on regardless, even if empty.
     */
    private void showPrograms(ArrayList<GlobalModel.RouterDetailInfo> videoList, boolean showDefaultProgram) {
        if (showDefaultProgram) {
            if (!CollectionUtil.isEmpty(videoList)) {
                int sidPos = -1;
                for (int i = 0; i < videoList.size(); ++i) {
                    if (TextUtils.equals(videoList.get(i).sid, this.sid)) {
                        sidPos = i;
                        break;
                    }
                }

                if (sidPos < 0) {
                    // 节目单里没有入口携带的节目
                    showDefaultProgram();
                } else {
                    // 有此频道，切到此频道的此节目
                    viewManager.setProgramData(videoList, this.sid);
                }

            } else {
                // 此频道没有节目单
                showDefaultProgram();
            }
        } else {
            viewManager.setProgramData(videoList, this.sid);
        }
    }

    /**
     * Looks in programCache first, then in the stored KEY_LIST_PROG map under the same siteCode +
     * contentType key, taking its entry for key 1. A stored list is filtered and the filtered copy
     * is cached so later calls skip filtering; an empty cached list is not trusted and the store
     * is read again.
     */
    private ArrayList<GlobalModel.RouterDetailInfo> getCachedPrograms(GlobalModel.ThemeInfo.ThemeItem item) {
        ArrayList<GlobalModel.RouterDetailInfo> videoList = null;
        String cacheKey = item.siteCode + item.contentType;
        if (this.programCache.containsKey(cacheKey)) {
            videoList = this.programCache.get(cacheKey);
            if (!CollectionUtil.isEmpty(videoList)) {
                // 有效缓存
                return videoList;
            }
        }

        Object obj = PreferenceStore.getExtra(pageToken, "KEY_LIST_PROG", Map.class);
        if (obj != null) {
            Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>> cachedListProgInfo = (Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>>) obj;
            if (cachedListProgInfo.containsKey(cacheKey)) {
                Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>> vList = cachedListProgInfo.get(cacheKey);
                if (vList != null) {
                    videoList = vList.get(1);
                }
            }
        }
        if (!CollectionUtil.isEmpty(videoList)) {
            ArrayList<GlobalModel.RouterDetailInfo> videList = new ArrayList<>();
            for (GlobalModel.RouterDetailInfo model : videoList) {
                if (model != null) {
                    // 直播视频只显示已经开始播放的
                    if (model.linkType == 27 && (model.startTime - ServiceManager.getTimeService().getMillis() < 0)) {
                        videList.add(model);
                    } else if (model.linkType != 27 && model.linkType != 1) {
                        videList.add(model);
                    }
                    // 过滤掉linkType=1的直播频道
                }
            }
            // The filtered list can be empty even when the stored one was not; it is cached and
            // returned anyway, and callers treat it as having no programs.
            this.programCache.put(cacheKey, videList);
            return videList;
        }

        // Only null or an empty list reaches this return; callers check both cases with
        // CollectionUtil.isEmpty.
        return videoList;
    }

    /**
     * Dismissing the dialog, by its back button or otherwise, triggers a back press, so each error
     * shown here ends by leaving the page.
     */
    private void showLoadError() {
        if (this.activity == null) {
            return;
        }
        new DialogPresenter.Builder(this.activity)
                .setMessage(ResManager.getInstance().getString(R.string.dialog_title_prompt))
                .setTitle(ResManager.getInstance().getString(R.string.dialog_failed_get_content_try_again))
                .setNegativeButton(ResManager.getInstance().getString(R.string.dialog_back_btn), null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        BackPressHandler.onBackPressed();
                    }
                })
                .show();
    }
}
