/*
 * Coordinates a subject page built from two view managers: a player panel and a program list with
 * navigation tabs. The list reports clicks, tab changes and data requests through the shared
 * eventListener, and the player reports playback progress and exits the same way. Data requests
 * for a tab are posted with a delay and answered through feedback, while ad results arrive through
 * adCallback. Both replies feed mergeData and setPageData, which show the data only once both
 * sides are ready. The selected and playing tab codes are kept both in fields and in
 * ContentStateCache, and they survive page restore through the saved bundle.
 */
package com.module.subject.manager;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.ad.subject.SequenceAdStruct;
import com.lib.ad.util.RequestCallback;
import com.lib.data.model.GlobalModel.NaviItemInfo;
import com.lib.data.model.GlobalModel.ProgramDetail;
import com.lib.data.model.GlobalModel.RouterDetailInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.common2.CommonUtil;
import j.o.y.b.page.PageBase;
import app.subject.parser.SubjectRequestManager;
import app.page.state.ContentStateCache;
import app.cache2.AdSubjectCache;
import app.cache2.SubjectListLayout;
import app.cache2.SubjectTracker;
import app.cache2.SubjectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupSubjectPageManager extends BasePageManager {
    public static final String TAG = "GroupSubjectPageManager";

    /**
     * Bundle keys under which onSaveBundle stores playNavCode and selectedNavCode, and from which
     * onRevertBundle reads them back.
     */
    public static final String PLAY_NAV_CODE_KEY = "play_nav_code_key";
    public static final String SHOW_NAV_CODE_KEY = "show_nav_code_key";

    /**
     * 页面View管理器对外传事件ID
     */
    public static final int MSG_ITEMCLICK_DATA = 256;
    public static final int MSG_PLAYEVENT_PLAY_PROGRAM = 512;
    public static final int MSG_PLAYEVENT_PLAY_EXIT = 768;
    public static final int MSG_SWITCH_SUBJECT = 1024;

    /**
     * 页面View管理器ID
     */
    public static final int PLAYER_WINDOW_VIEW_MANAGER_ID = 1;
    public static final int PROGRAM_LIST_VIEW_MANAGER_ID = 2;

    /**
     * 对各个页面组件的控制事件Event
     */
    public static final int EVENT_REQUEST_DATA = 1280;
    public static final int EVENT_SHOW_PROGRAMLIST = 4096;
    public static final int EVENT_SHOW_NODATAINFO = 2304;
    public static final int EVENT_UPDATE_DATA = 4608;
    public static final int EVENT_UPDATE_PLAYINDEX = 4864;

    public static final int EVENT_SHOW_LOADING = 2048;
    public static final int EVENT_SWITCH_NAV = 1536;
    public static final int EVENT_FOCUS_NAV = 1792;
    public static final int EVENT_INIT_NAV = 4352;
    public static final int EVENT_FOCUS_RIGHT = 5120;


    /**
     * True when the page comes back from the stack; it makes initViews and the request filter in
     * eventListener take their restore paths.
     */
    public boolean restored;

    public Activity activity;

    public View rootView;

    /**
     * Filled by addViewManager in a fixed order (player first, list second); the destroy, save and
     * revert calls walk it in that order.
     */
    public ArrayList<PageBase> viewManagers = new ArrayList<>();

    public GroupLeftViewManager leftViewManager;
    public ListWithNaviViewManager listViewManager;

    /**
     * Tab items, and a map from each item id to its index in navItems; the map is built once by
     * buildNavIndexMap.
     */
    public ArrayList<NaviItemInfo> navItems;
    public Map<String, Integer> navIndexMap;

    /**
     * 记录专题号
     */
    public String linkValue;
    /**
     * Set from the constructor's page name; it is passed with every cache lookup and subject
     * request.
     */
    public String subjectCode = "";
    /**
     * 当前程序选择的编号
     */
    public String selectedNavCode = "";
    /**
     * 当前正在播放的编号
     */
    public String playNavCode = "";

    /**
     * Set by the ad callback and the data feedback respectively; mergeData merges only when both
     * are true and then clears both.
     */
    public boolean adReady = false;

    public boolean dataReady = false;

    public FocusManagerLayout focusLayout;

    /**
     * pageName is used as the subject code for cache lookups and requests.
     */
    public GroupSubjectPageManager(String pageName, boolean isFromStack) {
        this.subjectCode = pageName;
        this.restored = isFromStack;
    }

    /**
     * Whether the page moves on to the next tab by itself; the list turns it off or on through
     * MSG_SWITCH_SUBJECT, and a player exit turns it back on.
     */
    public boolean autoRequest = true;

    public ProgramDetail subjectData;

    public List<SequenceAdItemStruct> videoAdList;

    /**
     * Guide picture ads stored under the tab code that was selected when the ad arrived; mergeData
     * reads them back by the subject's jumpUrl.
     */
    public Map<String, Object> guidePicAdMap;

    public SequenceAdItemStruct guidePicAd;

    /**
     * Tab tag read from ContentStateCache when the page is built; initViews prefers it over the
     * first tab on a fresh entry.
     */
    public String cachedNavCode;

    /**
     * rootView comes from bindActivity, so that method must run first or bindView gets null. Each
     * view manager registers the shared eventListener and gets an id (1 for the player, 2 for the
     * list), and eventListener uses that id to route the events it receives.
     */
    @Override
    public void addViewManager(PageBase[] viewManagers) {

        Uri routerUri = (Uri) CommonUtil.getMemoryData("com.app.main.router.params");
        // Router parameters are read only on a fresh entry; a restored page keeps the
        // selectedNavCode that onRevertBundle set.
        if (!restored && routerUri != null) {
            linkValue = routerUri.getQueryParameter("linkValue");
            ContentStateCache.getInstance().setCurrentCode(linkValue);
        }

        cachedNavCode = ContentStateCache.getInstance().getTagKey();

        leftViewManager = new GroupLeftViewManager(subjectCode);
        leftViewManager.registerEventListener(eventListener);
        leftViewManager.bindView(rootView);
        leftViewManager.setViewManagerId(PLAYER_WINDOW_VIEW_MANAGER_ID);
        this.viewManagers.add(leftViewManager);

        listViewManager = new ListWithNaviViewManager();
        listViewManager.registerEventListener(eventListener);
        listViewManager.bindView(rootView);
        listViewManager.setViewManagerId(PROGRAM_LIST_VIEW_MANAGER_ID);
        this.viewManagers.add(listViewManager);

    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;

        rootView = activity.findViewById(R.id.group_subject_root_layout);
        focusLayout = ((FocusManagerLayout) rootView);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On a back key press while the player is in small mode, the player is finished first, but
        // the event is not consumed here. It still goes on to the list or to the base class below.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                if (leftViewManager.ismIsSmallMode()) {
                    leftViewManager.finishPlayer();
                }
            }
        }

        // While the list holds focus, it alone decides whether every key event is consumed.
        if (listViewManager.hasFocus()) {
            return listViewManager.dispatchKeyEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initViews() {

        // The cache key depends on the entry path. A restored page looks up the tab it last
        // showed, while a fresh page looks up linkValue and also adopts it as the selected code.
        // If no ProgramDetail is cached, nothing is set up here.
        Object cachedSubject;
        if (restored) {
            cachedSubject = AdSubjectCache.getSubjectInfo(subjectCode, selectedNavCode);
        } else {
            cachedSubject = AdSubjectCache.getSubjectInfo(subjectCode, linkValue);
            selectedNavCode = linkValue;
        }

        if (cachedSubject instanceof ProgramDetail) {
            subjectData = (ProgramDetail) cachedSubject;

            // A restored page takes its tab list from the page info kept in ContentStateCache, so
            // it can differ from the tabs in the cached subject.
            if (restored) {
                ProgramDetail pageInfo = ContentStateCache.getInstance().getPageInfo();
                if (pageInfo != null) {
                    navItems = pageInfo.naviItems;
                }
            } else {
                navItems = subjectData.naviItems;
            }

            buildNavIndexMap();

            listViewManager.handleMessage(EVENT_INIT_NAV, navItems);

            String navCode;

            if (this.restored) {

                // A restored page whose selected tab is empty or equals linkValue shows the cached
                // data at once. Any other tab is requested again through eventListener, which
                // always accepts requests while restored is true.
                if (TextUtils.isEmpty(selectedNavCode) || selectedNavCode.equals(linkValue)) {

                    //标记为恢复，但是缓存的选择编号和页面传的id一致，则直接初始化data到界面
                    leftViewManager.setData(subjectData);
                    listViewManager.setData(subjectData);
                } else {
                    navCode = selectedNavCode;

                    if (eventListener != null) {
                        eventListener.handleViewManager(PROGRAM_LIST_VIEW_MANAGER_ID, EVENT_REQUEST_DATA, navCode);
                    }
                }

            } else {
                //非恢复数据，若存在缓存的导航编号，则默认选上次选中的navItem;
                // 如果不存在缓存，则默认选第一个

                if (!TextUtils.isEmpty(this.cachedNavCode) && navIndexMap.containsKey(this.cachedNavCode) && !this.cachedNavCode.equals(linkValue)) {
                    navCode = cachedNavCode;
                } else {
                    navCode = subjectData.naviItems.get(0).id;
                }

                // The chosen tab becomes the playing tab before any request, so later feedback
                // sees the play and selected keys as equal.
                playNavCode = navCode;
                ContentStateCache.getInstance().setPrimaryKey(playNavCode);
                // selectedNavCode already equals linkValue here, so a navCode that differs from it
                // passes the duplicate check in eventListener and is requested.
                if (!TextUtils.isEmpty(navCode) && !navCode.equals(linkValue)) {
                    if (eventListener != null) {
                        eventListener.handleViewManager(PROGRAM_LIST_VIEW_MANAGER_ID, EVENT_REQUEST_DATA, navCode);
                    }
                } else {

                    listViewManager.handleMessage(EVENT_FOCUS_NAV, navCode);

                    //选中的编号与页面传入的一致，直接显示数据，不请求接口了
                    leftViewManager.setData(subjectData);
                    listViewManager.setData(subjectData);
                }
            }
        }
    }

    /**
     * Receives events from both view managers, told apart by the id of the sender, and also
     * receives requests that this class sends to itself for a tab.
     */
    public EventListener eventListener = new EventListener() {

        @Override
        public <T> void handleViewManager(int from, int event, T value) {
            if (PROGRAM_LIST_VIEW_MANAGER_ID == from) {
                if (event == MSG_ITEMCLICK_DATA) {
                    if (value instanceof SubjectListLayout.ListPosition) {
                        SubjectListLayout.ListPosition position = (SubjectListLayout.ListPosition) value;
                        // The clicked list position and its enabled flag are passed to the player
                        // panel's item click listener.
                        leftViewManager.getListItemClickListener().onItemClick(position.position, position.enabled);
                    }
                } else if (event == MSG_SWITCH_SUBJECT) {
                    if (value instanceof Boolean) {
                        autoRequest = (Boolean) value;

                        listViewManager.updateAutoSwitch(autoRequest);
                    }
                } else if (event == EVENT_REQUEST_DATA) {
                    if (value instanceof String) {
                        String navCode = (String) value;

                        ServiceManager.getLogService().develop(TAG, "EVENT_REQUEST_DATA -- navCode -- " + navCode + " mCurSelectedNavCode = " + selectedNavCode);

                        // A request is skipped when the code is already selected, except on a
                        // restored page, where even the same code is requested again.
                        if (GroupSubjectPageManager.this.restored || !navCode.equals(selectedNavCode)) {

                            selectedNavCode = navCode;

                            // The secondary key in ContentStateCache tracks the selected tab; the
                            // primary key tracks the playing tab.
                            ContentStateCache.getInstance().setSecondaryKey(selectedNavCode);

                            // 延迟请求，快速切换导航时只请求最后一次
                            DelayedNavRequest request = new DelayedNavRequest(navCode);
                            focusLayout.removeCallbacks(request);
                            focusLayout.postDelayed(request, 500L);

                            // Both ready flags are cleared, so a reply left over from the previous
                            // tab cannot complete a merge for the new one.
                            dataReady = false;
                            adReady = false;
                        }
                    }
                } else if (event == 1383) {
                    // 重置列表焦点
                    leftViewManager.setRestFocusView();
                }
            } else if (PLAYER_WINDOW_VIEW_MANAGER_ID == from) {
                if (event == MSG_PLAYEVENT_PLAY_PROGRAM) {
                    if (value instanceof Integer) {
                        int playIndex = (Integer) value;
                        int lastIndex = listViewManager.getCurrentPlayingIndex();

                        // The list's play status moves only when ContentStateCache reports its
                        // keys as the same and the index really changed. The play index message is
                        // sent in every case.
                        if (ContentStateCache.getInstance().isSameKeys() && playIndex != lastIndex) {
                            listViewManager.setPlayListStatus(playIndex);
                        }

                        listViewManager.handleMessage(EVENT_UPDATE_PLAYINDEX, playIndex);
                    }
                } else if (event == MSG_PLAYEVENT_PLAY_EXIT) {
                    // When playback of a tab ends, auto switching is turned on again. If that tab
                    // is the last one, the page wraps to the first tab and requests it; otherwise
                    // the list moves to the next tab and its play index goes back to 0.
                    autoRequest = true;
                    if (value instanceof String) {
                        String navCode = (String) value;
                        int index = navIndexMap.get(navCode);
                        if (index == navItems.size() - 1) {
                            ContentStateCache.getInstance().setSecondaryKey(navItems.get(0).id);
                            ContentStateCache.getInstance().setPrimaryKey(navItems.get(0).id);
                            eventListener.handleViewManager(PROGRAM_LIST_VIEW_MANAGER_ID, EVENT_REQUEST_DATA, navItems.get(0).id);
                        } else {
                            listViewManager.switchNavi(true, true, false);
                            //传入参数选择0的位置。
                            listViewManager.handleMessage(EVENT_UPDATE_PLAYINDEX, 0);
                        }
                    }

                }
            }

        }
    };

    /**
     * Handles the replies to subject data requests. The request passes the hash of its tab code as
     * a tag, and that tag comes back as errno. A reply counts only when errno is 0 or matches the
     * hash of the currently selected code. Example: if the user moves from tab A to tab B before A
     * answers, errno equals A.hashCode() and differs from B.hashCode(), so the reply is only
     * logged.
     */
    public EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int errno, String errMsg, boolean result, T value) {
            int hashcode = TextUtils.isEmpty(selectedNavCode) ? 0 : selectedNavCode.hashCode();

            ServiceManager.getLogService().develop(TAG, "sub data request back, type = " + errno + " mCurSelectedNavCode.hashCode() = " + hashcode);

            if (errno == 0 || errno == hashcode) {

                dataReady = true;
                listViewManager.handleMessage(EVENT_SHOW_LOADING, false);

                ServiceManager.getLogService().develop(TAG, "sub data request back result = " + result + " mCurSelectedNavCode = " + selectedNavCode);

                // The reply's value is not used; the data is read back from AdSubjectCache for the
                // selected tab.
                subjectData = AdSubjectCache.getSubjectInfo(subjectCode, selectedNavCode);

                // A tab's position value decides which error code is reported: position 1 picks
                // one code and any other value picks the second code.
                int areaIndex = 0;

                if (navIndexMap != null && navIndexMap.get(selectedNavCode) != null) {
                    int index = navIndexMap.get(selectedNavCode);
                    areaIndex = navItems.get(index).position;
                }

                if (result) {
                    if (subjectData != null) {

                        if (SubjectUtils.hasSubjectItems(subjectData)) {

                            // setPageData runs even when mergeData returns false. If the data
                            // arrives before the ad, the page shows it at once and then shows it
                            // again with ads once adCallback completes the merge.
                            mergeData();
                            setPageData();
                        } else {
                            String logError = areaIndex == 1 ? "005-002-0004" : "005-002-0002";

                            SubjectUtils.reportErrorCode(logError + ", program list is empty");

                            ServiceManager.getLogService().develop(TAG, "mRequestFeedback  --  success -- else 1");

                            // An empty tab under auto switching makes it the playing tab and asks
                            // the list to move on. Example with 3 tabs: index 0 goes to 1, and
                            // index 2 wraps to 0.
                            if (autoRequest) {
                                playNavCode = selectedNavCode;
                                ContentStateCache.getInstance().setPrimaryKey(playNavCode);
                                int index = navIndexMap.get(selectedNavCode);

                                // 自动切换到下一个导航，最后一个则回到第一个
                                int nextIndex;
                                if (index < navItems.size() - 1) {
                                    nextIndex = index + 1;
                                } else if (index == navItems.size() - 1) {
                                    nextIndex = 0;
                                } else {
                                    nextIndex = index;
                                }

                                if (nextIndex < 0 || nextIndex >= navItems.size()) {
                                    return;
                                }

                                String nextCode = navItems.get(nextIndex).id;
                                listViewManager.updateAutoSwitch(autoRequest);
                                listViewManager.handleMessage(EVENT_SWITCH_NAV, nextCode);
                            } else {
                                listViewManager.handleMessage(EVENT_SHOW_NODATAINFO, true);
                            }
                        }
                    } else {

                        String logError = areaIndex == 1 ? "005-002-0003" : "005-002-0001";
                        SubjectUtils.reportErrorCode(logError + ", data request error");

                        ServiceManager.getLogService().develop(TAG, "mRequestFeedback  --  success -- else 2");
                        listViewManager.handleMessage(EVENT_SHOW_NODATAINFO, true);
                    }
                } else {

                    String logError = areaIndex == 1 ? "005-002-0003" : "005-002-0001";
                    SubjectUtils.reportErrorCode(logError + ", data request error");

                    // The index defaults to 0 when the selected code is not in navIndexMap.
                    int currentIndex = 0;
                    if (navIndexMap != null && navIndexMap.get(selectedNavCode) != null) {
                        currentIndex = navIndexMap.get(selectedNavCode);
                    }
                    ServiceManager.getLogService().develop(TAG, "mRequestFeedback  --  mIsAutoRequest -- " + autoRequest);
                    if (autoRequest) {
                        playNavCode = selectedNavCode;

                        ContentStateCache.getInstance().setPrimaryKey(playNavCode);
                    }

                    // 自动切换时最后一个导航请求失败，则回到第一个重新请求
                    if (autoRequest && currentIndex == navItems.size() - 1) {
                        if (eventListener != null) {
                            ContentStateCache.getInstance().setSecondaryKey(navItems.get(0).id);
                            ContentStateCache.getInstance().setPrimaryKey(navItems.get(0).id);
                            eventListener.handleViewManager(PROGRAM_LIST_VIEW_MANAGER_ID, EVENT_REQUEST_DATA, navItems.get(0).id);
                        }
                        return;
                    } else if (!autoRequest ||
                            (autoRequest && !ContentStateCache.getInstance().isEqualKey(playNavCode, selectedNavCode))) {
                        ServiceManager.getLogService().develop(TAG, "mRequestFeedback  --  fail -- else 3");

                        listViewManager.handleMessage(EVENT_SHOW_NODATAINFO, true);

                        // When the list has focus, the tab bar is focused unless the focused area
                        // index is 1. Without list focus, the tab bar is focused only when auto
                        // switching is off.
                        boolean isFocusListMainCol = listViewManager.hasFocus()
                                ? listViewManager.getFocusedAreaIndex() != 1 :
                                !autoRequest;

                        if (isFocusListMainCol) {
                            listViewManager.handleMessage(EVENT_FOCUS_NAV, selectedNavCode);
                        }
                    }

                    if (autoRequest) {
                        // When the failed tab is also the playing tab, the list switches to the
                        // next tab. A last tab that reaches this point keeps its own index.
                        if (ContentStateCache.getInstance().isEqualKey(playNavCode, selectedNavCode)) {
                            int index = navIndexMap.get(selectedNavCode);

                            int nextIndex;
                            if (index < navItems.size() - 1) {
                                nextIndex = index + 1;
                            } else if (index == navItems.size() - 1) {
                                nextIndex = index;
                            } else {
                                nextIndex = index;
                            }

                            String nextCode = navItems.get(nextIndex).id;

                            listViewManager.updateAutoSwitch(autoRequest);
                            listViewManager.handleMessage(EVENT_SWITCH_NAV, nextCode);
                        } else {

                            // When the failed tab is not the playing tab, the next tab's data is
                            // fetched ahead of time, wrapping from the last tab to the first. The
                            // tag is -1 and there is no feedback, so the reply never reaches the
                            // handler above. Only tabs with position 0 are fetched.
                            if (navIndexMap == null || navItems == null) {
                                return;
                            }

                            int index = navIndexMap.get(selectedNavCode);

                            // 预先请求下一个导航的数据，最后一个则请求第一个
                            int nextIndex = 0;
                            if (index < navItems.size() - 1) {
                                nextIndex = index + 1;
                            }
                            if (navItems.get(nextIndex).position == 0) {
                                SubjectRequestManager.requestSubjectData(navItems.get(nextIndex).id, subjectCode, -1, null);
                            }
                        }
                    }
                }
            } else {
                ServiceManager.getLogService().develop(TAG, "sub data request back not cur nav code, result = " + result + " mCurSelectedNavCode = " + selectedNavCode);
            }
        }
    };

    /**
     * Handles the ad result for the selected tab. adReady is set even when the result fails, so a
     * failed ad request never blocks showing the data.
     */
    public RequestCallback<SequenceAdStruct> adCallback = new RequestCallback<SequenceAdStruct>() {
        @Override
        public void onFinish(boolean result, SequenceAdStruct data) {
            ServiceManager.getLogService().develop(TAG, "squence ad back -- " + result + "--data--" + data);

            adReady = true;
            if (result && data != null) {
                videoAdList = data.mVideoAdList;
                if (!CollectionUtil.isEmpty(data.mGuidePicAdList)) {
                    if (guidePicAdMap == null) {
                        guidePicAdMap = new HashMap<>();
                    }

                    // Only the first guide picture ad is kept, both under the selected code and as
                    // the current guidePicAd.
                    guidePicAdMap.put(selectedNavCode, data.mGuidePicAdList.get(0));
                    guidePicAd = data.mGuidePicAdList.get(0);
                } else {
                    guidePicAd = null;
                }

                subjectData = AdSubjectCache.getSubjectInfo(subjectCode, selectedNavCode);
                // When the ad arrives first, mergeData returns false because dataReady is still
                // false. The page is then filled later from the feedback path.
                if (mergeData()) {
                    setPageData();
                }

            } else {
                // On an ad failure, data that has already arrived with items is shown without any
                // ads.
                if (dataReady && SubjectUtils.hasSubjectItems(AdSubjectCache.getSubjectInfo(subjectCode, selectedNavCode))) {

                    subjectData = AdSubjectCache.getSubjectInfo(subjectCode, selectedNavCode);
                    setPageData();
                }
            }
        }
    };

    /**
     * Hides the loading and no-data views, then fills the panels. The first entry fills both
     * panels directly. Later calls either hand playback to the selected tab or only refresh the
     * list when the data belongs to the tab now shown.
     */
    private void setPageData() {
        listViewManager.handleMessage(EVENT_SHOW_LOADING, false);

        listViewManager.handleMessage(EVENT_SHOW_NODATAINFO, false);

        if (leftViewManager.getIsFirstEnterPage()) {
            ServiceManager.getLogService().develop(TAG, "setData -- IsFirstEnterPage");
            leftViewManager.setData(subjectData);
            // Because && binds tighter than ||, this is true on every fresh page, and on a
            // restored page only when the list asks to get its focus back.
            if (restored && listViewManager.isResumeFocusList() || !restored) {

                listViewManager.handleMessage(EVENT_FOCUS_NAV, ContentStateCache.getInstance().getSecondaryKey());
            }

            listViewManager.setData(subjectData);
        } else {

            // If auto switching is on and the play and selected keys match, the player follows the
            // new tab. The playing code becomes the subject's jumpUrl and playback starts from
            // index 0.
            playNavCode = ContentStateCache.getInstance().getPrimaryKey();
            if (autoRequest && ContentStateCache.getInstance().isEqualKey(playNavCode, selectedNavCode)) {
                //当前请求的数据跟播放的数据一致
                ServiceManager.getLogService().develop(TAG, "setData  mIsAutoRequest -- isCurListPlaying -- mCurSelectedNavCode = " + selectedNavCode);

                playNavCode = subjectData.jumpUrl;
                ContentStateCache.getInstance().setPrimaryKey(playNavCode);

                SubjectTracker.setSubjectCode(selectedNavCode);
                leftViewManager.setData(subjectData);
                listViewManager.handleMessage(EVENT_UPDATE_PLAYINDEX, 0);
                listViewManager.setData(subjectData);
                listViewManager.handleMessage(EVENT_FOCUS_RIGHT, selectedNavCode);
            } else if (subjectData != null && !TextUtils.isEmpty(subjectData.jumpUrl) && subjectData.jumpUrl.equals(ContentStateCache.getInstance().getSecondaryKey())) {
                ServiceManager.getLogService().develop(TAG, "setData -- refresh programlist data but not change playlist data");
                listViewManager.setData(subjectData);
                leftViewManager.handleMessage(EVENT_UPDATE_DATA, subjectData);
            }
        }
    }


    /**
     * Runs only when both the ad and the data have arrived, then clears both flags and returns
     * true whether or not any ads were merged. Video ads go into the first poster group only when
     * the subject has items, an ad matches its jumpUrl and it has not been merged before. The
     * group's items are replaced only when the merged list is non-empty, and the marker then stops
     * a second merge.
     */
    private boolean mergeData() {
        boolean result = false;
        if (adReady && dataReady) {
            if (subjectData != null && SubjectUtils.hasSubjectItems(subjectData) && hasAdForSubject() && !subjectData.merged) {
                if (guidePicAdMap != null) {
                    subjectData.extra = guidePicAdMap.get(subjectData.jumpUrl);
                }

                ArrayList<RouterDetailInfo> videoAdItems = SubjectUtils.mergeAdItems(videoAdList, subjectData.posterGroups.get(0).items);
                if (videoAdItems != null && videoAdItems.size() > 0) {
                    subjectData.posterGroups.get(0).items.clear();
                    subjectData.posterGroups.get(0).items.addAll(videoAdItems);
                    subjectData.merged = true;
                }

                // The video ad list is emptied once it has been used, so later checks in
                // hasAdForSubject no longer match on it.
                videoAdList.clear();
            }
            adReady = false;
            dataReady = false;
            result = true;
        }
        ServiceManager.getLogService().develop(TAG, "mergeData --- " + result);
        return result;
    }

    /**
     * True when the first video ad or the stored guide picture ad has a sid equal to the subject's
     * jumpUrl.
     */
    private boolean hasAdForSubject() {
        if (!CollectionUtil.isEmpty(videoAdList) && videoAdList.get(0).sid.equals(subjectData.jumpUrl)) {
            return true;
        } else if (guidePicAd != null && guidePicAd.sid.equals(subjectData.jumpUrl)) {
            return true;
        }

        return false;
    }

    private void buildNavIndexMap() {

        // The map is built only on the first call, so later calls keep the old indexes even if
        // navItems changes. When two items share an id, the later index wins.
        if (navIndexMap == null) {
            navIndexMap = new HashMap<>();

            if (navItems != null) {
                for (int i = 0; i < navItems.size(); ++i) {
                    navIndexMap.put(navItems.get(i).id, i);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        for (PageBase viewManager : viewManagers) {
            viewManager.onDestroy();
        }

        // The guide ad map is dropped; adCallback creates a new one if an ad arrives later.
        guidePicAdMap = null;
    }

    @Override
    public void onRevertBundle(Object inState) {
        super.onRevertBundle(inState);

        // A bundle marks the page as restored and pushes the saved codes into ContentStateCache as
        // its primary (playing) and secondary (selected) keys. initViews reads restored and
        // selectedNavCode, so these values shape it only if this runs first.
        if (inState instanceof Bundle) {
            Bundle inStateBundle = (Bundle) inState;
            restored = true;
            playNavCode = (String) inStateBundle.get(PLAY_NAV_CODE_KEY);
            selectedNavCode = (String) inStateBundle.get(SHOW_NAV_CODE_KEY);

            ContentStateCache.getInstance().setPrimaryKey(playNavCode);
            ContentStateCache.getInstance().setSecondaryKey(selectedNavCode);
        }

        for (PageBase viewManager : viewManagers) {

            viewManager.onRevertBundle(inState);
        }
    }

    @Override
    public void onSaveBundle(Object outState) {
        super.onSaveBundle(outState);

        // The view managers save their own state before this class adds its two codes to the same
        // bundle.
        for (PageBase viewManager : viewManagers) {
            viewManager.onSaveBundle(outState);
        }

        if (outState instanceof Bundle) {
            Bundle outStateBundle = (Bundle) outState;
            outStateBundle.putString(PLAY_NAV_CODE_KEY, playNavCode);
            outStateBundle.putString(SHOW_NAV_CODE_KEY, selectedNavCode);
        }
    }

    /**
     * Sends the request for one tab code when the posted delay runs out.
     */
    public class DelayedNavRequest implements Runnable {
        public String naviCode = "";

        public DelayedNavRequest(String code) {
            naviCode = code;
        }

        @Override
        public void run() {

            int tagPos = 0;

            if (navIndexMap != null && navIndexMap.get(naviCode) != null) {
                int index = navIndexMap.get(naviCode);
                tagPos = navItems.get(index).position;
            }

            // Tabs with a position other than 0 are not requested. An error code is reported and
            // the no-data view is hidden.
            if (tagPos != 0) {
                SubjectUtils.reportErrorCode("005-002-0008, group subject not support big data, subjectCode=" + naviCode);
                listViewManager.handleMessage(EVENT_SHOW_NODATAINFO, false);
                return;
            }

            // The hash of the code is the tag that feedback compares against the selected code; an
            // empty code uses 0, which feedback always accepts.
            int hasCode = TextUtils.isEmpty(naviCode) ? 0 : naviCode.hashCode();
            ServiceManager.getLogService().develop(TAG, "requestSubjectData mNaviCode=" + naviCode + ", hashCode=" + hasCode);

            SubjectRequestManager.requestSubjectData(naviCode, subjectCode, hasCode, feedback);
        }
    }
}
