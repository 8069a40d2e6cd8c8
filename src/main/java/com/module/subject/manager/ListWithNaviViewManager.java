/*
 * Runs a two-pane page with a navigation list of groups and a program list for the focused group,
 * both held by one NavDoubleListView. bindView must run first, because it wires the listeners and
 * sets the views every other method uses. Message 4352 in handleMessage builds navIndexMap (group
 * code to row), and the focus listener, setData and the posted focus tasks all look positions up
 * in it. ContentStateCache's primary key (the played group) and secondary key (the focused group)
 * decide scroll and selection. onRevertBundle sets restoring, so the next setData replays saved
 * focus instead of computing positions.
 */
package com.module.subject.manager;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.lib.view.widget.navi.INaviItemView;
import com.module.subject.adapter.ProgramListAdapter;
import com.module.subject.widget.NavDoubleListView;
import com.module.subject.widget.NaviListView;
import com.module.subject.widget.ProgramListItemView;
import com.quadarix.app.library.R;

import app.cache2.SubjectListLayout;
import app.cache2.SubjectTracker;
import app.cache2.SubjectUtils;
import app.page.state.ContentStateCache;
import ui.layout.util.KeyEventUtil;
import j.o.y.b.page.PageBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Owns the click, focus and refresh listeners on the double list and forwards requests through
 * PageBase's eventListener with numeric action codes.
 */
public class ListWithNaviViewManager extends PageBase {
    public static final String LOG_TAG = "ListWithNaviViewManager";
    public static final String FOCUS_AREA_INDEX_KEY = "focus_area_index_key";
    public static final String PROGRAM_PLAY_INDEX_KEY = "program_play_index_key";
    public static final String FOCUS_AREA_SELECTED_KEY = "focus_area_selected_key";
    public static final String NAV_LIST_FOCUS_INDEX_KEY = "nav_list_focus_index_key";
    public static final String NAV_LIST_FOCUS_OFFSET_KEY = "nav_list_focus_offset_key";
    public static final String LIST_FOCUS_INDEX_KEY = "list_focus_index_key";
    /**
     * getFocusedAreaIndex only returns NOFOCUS_ON_LIST, FOCUS_ON_NAVLIST or FOCUS_ON_PROGRAMLIST,
     * and the restore branch of setData compares the saved value against them.
     */
    public static final int NOFOCUS_ON_LIST = -1;
    public static final int FOCUS_ON_NAVLIST = 1;
    public static final int FOCUS_ON_PROGRAMLIST = 2;
    public static final int FOCUS_ON_PLAYBTN = 3;

    public NavDoubleListView doubleListView;
    public FocusManagerLayout focusManagerLayout;
    public GlobalModel.ProgramDetail pageData;

    public ArrayList<GlobalModel.NaviItemInfo> navItems;
    public ArrayList<GlobalModel.RouterDetailInfo> programItems;
    /**
     * Last status reported by programListRefreshListener; setData reads it to choose between
     * keeping the scroll, jumping to the last row or jumping to the first row.
     */
    public NavDoubleListView.PAGE_STATUS pageStatus = NavDoubleListView.PAGE_STATUS.PAGE_REFRESH;
    public int currentPlayingIndex;
    /**
     * Starts as FOCUS_ON_NAVLIST, so isResumeFocusList is true until a restored bundle holds
     * NOFOCUS_ON_LIST.
     */
    public int focusAreaIndex = 1;
    public int navListFocusOffset;
    public int listFocusIndex;
    public boolean focusAreaSelected;
    /**
     * Set by onRevertBundle and cleared at the end of the restore branch in setData, so only one
     * data load replays the saved state.
     */
    public boolean restoring = false;// 从保存的状态恢复焦点时使用
    /**
     * Row index the program list scrolls to after a load when the primary and secondary keys
     * match; derived either from a list snapshot taken on group change or from a saved program
     * code.
     */
    public int playingFirstTopPosition = 0;
    public FocusListView programListView;
    public int focusedNavPosition;
    /**
     * Null until navigation data arrives, which is why most lookups check it for null before
     * reading; an unknown code yields null, and callers then keep their previous or default
     * position.
     */
    public Map<String, Integer> navIndexMap;
    /**
     * Child count of the program list captured together with playingFirstTopPosition; the
     * auto-switch math in setData uses it as the number of visible rows.
     */
    public int programListVisibleCount = 0;
    public String navCode = "";
    public String lastNavCode = "";
    /**
     * Set from switchNavi or updateAutoSwitch; when true, a navigation focus change also moves the
     * primary key to the new group.
     */
    public boolean naviSwitched = false;
    public boolean autoSwitch = false;
    public boolean focusPending = false;

    public String focusNavCode;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        focusManagerLayout = (FocusManagerLayout) view;
        focusManagerLayout.setFindFirstFocusEnable(false);
        doubleListView = (NavDoubleListView) view.findViewById(R.id.view_double_list);

        doubleListView.setNavFocusChangeListener(navFocusChangeListener);
        doubleListView.setOnProgramListFocusChangeListener(programListRefreshListener);
        doubleListView.setOnProgramListItemClickListener(programItemClickListener);
        doubleListView.setEventListener(eventListener);
        doubleListView.setFocusManagerLayout(focusManagerLayout);
    }


    /**
     * On a click it saves the list position through the listener, marks the clicked row as
     * playing, and reports the click for the page's first poster group.
     */
    public AdapterView.OnItemClickListener programItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 保存焦点列表位置
            SubjectListLayout.ListPosition listPosition = new SubjectListLayout.ListPosition();
            // The selected flag of the list is saved with the position, so the listener receives
            // both where the click happened and whether the list showed as selected.
            listPosition.position = position;
            listPosition.enabled = parent.isSelected();
            if (eventListener != null)
                eventListener.handleViewManager(2, 256, listPosition);
            // 保存当前二级key
            ContentStateCache.getInstance().setPrimaryKey(ContentStateCache.getInstance().getSecondaryKey());

            // 手动改变播放位置
            updatePlayIndex(position);
            // Stays equal to the index updatePlayIndex just stored.
            currentPlayingIndex = position;
            Object tempObj = doubleListView.getProgramListAdapter().getItem(position);
            if (tempObj instanceof GlobalModel.RouterDetailInfo) {
                GlobalModel.RouterDetailInfo itemdata = (GlobalModel.RouterDetailInfo) tempObj;
                if (pageData != null) {
                    String sid = "";
                    // The report's group id is the name of the first poster group, or an empty
                    // string when the page has no groups.
                    if (pageData.posterGroups != null && pageData.posterGroups.size() > 0) {
                        sid = pageData.posterGroups.get(0).name;
                    }
                    String parentCode = ContentStateCache.getInstance().getCurrentCode();
                    // Positions are reported one-based, so a click on row 0 is sent as "1".
                    SubjectTracker.reportSubjectClick(pageData.jumpUrl, parentCode, pageData.contentType + "", sid, String.valueOf(position + 1), "", itemdata.linkType + "",
                            itemdata.linkValue, itemdata.title, itemdata.parentSid, itemdata.alg, itemdata.biz);
                }
            }
        }
    };


    /**
     * Reacts only to focus gains; a code that is empty or equal to the current secondary key is
     * ignored, so refocusing the same group does not reload anything.
     */
    public NavDoubleListView.OnNavListFocusChangeListener navFocusChangeListener = new NavDoubleListView.OnNavListFocusChangeListener() {
        @Override
        public void onFocusChange(boolean hasFocus, String navItemCode) {
            if (hasFocus) {
                String curNavCode = ContentStateCache.getInstance().getSecondaryKey();
                ServiceManager.getLogService().develop(LOG_TAG, "onFocusChange hasFocus -- navItemCode -- " + navItemCode + " curNavCode = " + curNavCode);
                // 导航获取到焦点,二级key与导航选中项不同的话,刷新列表
                if (!TextUtils.isEmpty(navItemCode) && !navItemCode.equals(curNavCode)) {
                    /* 导航切换,显示加载状态 */
                    doubleListView.getProgramListView().setVisibility(View.INVISIBLE);
                    doubleListView.getNullDataTxt().setVisibility(View.INVISIBLE);
                    doubleListView.setListLoading(true);
                    autoSwitch = true;

                    // 导航切换,上报统计
                    SubjectTracker.reportGroupNavigation(navItemCode, null == pageData ? "" : pageData.headerText,
                            null == pageData ? "" : pageData.footerText);

                    // Row of the newly focused group, falling back to 0 when the code is unknown
                    // or the map is not built.
                    int focusNavPos = 0;
                    if (null != navIndexMap && null != navIndexMap.get(navItemCode)) {
                        focusNavPos = navIndexMap.get(navItemCode);
                    }

                    // oldIndex is the row of the played group (primary key); curIndex is the row
                    // of the group focused before this change (navCode still holds it).
                    lastNavCode = ContentStateCache.getInstance().getPrimaryKey();
                    int oldIndex = 0;
                    if (navIndexMap != null && navIndexMap.get(lastNavCode) != null) {
                        oldIndex = navIndexMap.get(lastNavCode);
                    }
                    int curIndex = 0;
                    if (navIndexMap != null && navIndexMap.get(navCode) != null) {
                        curIndex = navIndexMap.get(navCode);
                    }
                    // Snapshots the program list only when focus moves one row away from the
                    // played group in the direction of travel. Example: primary at 4, previous
                    // focus at 4, new focus 3: 4 - 3 == 1 and 3 < 4, so the first visible row and
                    // child count of the list being left are kept for setData.
                    if ((oldIndex - focusNavPos == 1 && focusNavPos < curIndex)
                            || (focusNavPos - oldIndex == 1 && focusNavPos > curIndex)) {
                        playingFirstTopPosition = doubleListView.getProgramListView().getFirstVisiblePosition();
                        programListVisibleCount = doubleListView.getProgramListView().getChildCount();
                    }

                    navCode = navItemCode;
                    if (navIndexMap != null && navIndexMap.get(navCode) != null) {
                        focusedNavPosition = navIndexMap.get(navCode);
                    }
                    // When a switch is pending, primary and secondary keys end up equal, which
                    // setData later reads through isSameKeys.
                    if (naviSwitched) {
                        lastNavCode = navCode;
                        ContentStateCache.getInstance().setPrimaryKey(lastNavCode);
                    }
                    // The secondary key is updated last, after the old value was compared against
                    // above.
                    ContentStateCache.getInstance().setSecondaryKey(navCode);

                    // The new group code is handed to the listener with action 1280.
                    if (eventListener != null)
                        eventListener.handleViewManager(getViewManagerId(), 1280, navItemCode);
                }
            }
        }
    };

    /**
     * Stores every status in pageStatus for setData; only PAGE_GAINFOCUS also sends an exposure
     * report.
     */
    public NavDoubleListView.OnProgramListRefreshListener programListRefreshListener = new NavDoubleListView.OnProgramListRefreshListener() {

        @Override
        public void onFocusChange(NavDoubleListView.PAGE_STATUS status) {
            pageStatus = status;
            if (NavDoubleListView.PAGE_STATUS.PAGE_GAINFOCUS == status) {
                // Refreshes navCode from the secondary key so the report names the group whose
                // list is shown.
                navCode = ContentStateCache.getInstance().getSecondaryKey();
                String code = "";
                if (pageData != null) {
                    code = pageData.contentType + "";
                }
                String navIndex = "";
                // The group row is reported as text, or as an empty string when the code is not in
                // the map; each page field below likewise falls back to an empty string when
                // pageData is null.
                if (navIndexMap != null && navIndexMap.get(navCode) != null) {
                    navIndex = navIndexMap.get(navCode) + "";
                }
                String sn = "";
                if (pageData != null) {
                    sn = pageData.mediaType + "";
                }
                String headerText = "";
                if (pageData != null) {
                    headerText = pageData.headerText;
                }
                String footerText = "";
                if (pageData != null) {
                    footerText = pageData.footerText;
                }
                String extraText = "";
                if (pageData != null) {
                    extraText = pageData.extraText;
                }
                SubjectTracker.reportSubsubjectExpose(navCode, code, navIndex, sn, extraText, headerText, footerText);
            }
        }
    };

    /**
     * Focuses the navigation row for focusNavCode. It is posted after a scroll so the row has been
     * laid out, and it expects navIndexMap to have been built, since it reads the map without a
     * null check.
     */
    public Runnable focusNavListTask = new Runnable() {
        @Override
        public void run() {
            if (navIndexMap.get(focusNavCode) != null) {
                int focusIndex = navIndexMap.get(focusNavCode);
                ServiceManager.getLogService().develop(LOG_TAG, "mFocusNavListRunnable -- focusIndex = " + focusIndex);
                View tempView = doubleListView.getNavListView().getLayoutManager().findViewByPosition(focusIndex);
                focusManagerLayout.setFocusedView(tempView, 0);
            }
        }
    };

    /**
     * Puts the playing row at the first-row padding and then focuses the program list; posted with
     * a delay from message 5120 after the navigation list has been scrolled.
     */
    public Runnable focusProgramListTask = new Runnable() {
        @Override
        public void run() {
            doubleListView.getProgramListView().setSelectionFromTop(currentPlayingIndex, SubjectListLayout.LIST_FIRST_PADDING_TOP);
            focusManagerLayout.setFocusedView(doubleListView.getProgramListView(), 0);
        }
    };

    /**
     * Handles only key-down events while the double list holds focus; anything else returns false
     * so the caller can handle it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && doubleListView.hasFocus()) {
            // Left on the program list is consumed and turned into action 1383 for the listener;
            // every other key goes to the double list's own handling.
            if (doubleListView.getProListViewFocused() && KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (eventListener != null) {
                    eventListener.handleViewManager(getViewManagerId(), 1383, null);
                }
                return true;
            } else {
                return doubleListView.dispatchKeyEvent(event);
            }
        }
        return false;
    }

    // 获取焦点区域
    public int getFocusedAreaIndex() {
        int focusArea = -1;
        if (doubleListView.getNavListView().hasFocus()) {
            focusArea = FOCUS_ON_NAVLIST;
        } else if (doubleListView.getProgramListView().hasFocus()) {
            focusArea = FOCUS_ON_PROGRAMLIST;
        }

        return focusArea;
    }

    public boolean hasFocus() {
        return doubleListView.hasFocus();
    }

    public int getCurrentPlayingIndex() {
        return currentPlayingIndex;
    }

    /**
     * False only when the saved focus area was NOFOCUS_ON_LIST.
     */
    public boolean isResumeFocusList() {
        return focusAreaIndex != NOFOCUS_ON_LIST;
    }

    /**
     * Loads one group's programs. On a fresh load it picks a scroll row and applies it after
     * layout; on a restore it replays the saved scroll and focus. Nothing is done unless the data
     * is a ProgramDetail with items.
     */
    @Override
    public <T> void setData(T data) {
        if ((data instanceof GlobalModel.ProgramDetail)) {
            focusManagerLayout.ignoreRequestFocus(true);
            doubleListView.getNullDataTxt().setVisibility(View.INVISIBLE);
            pageData = (GlobalModel.ProgramDetail) data;
            // The page's jumpUrl serves as the navigation code, so it is looked up in navIndexMap
            // to find the group row.
            focusNavCode = pageData.jumpUrl;
            if (null != navIndexMap && null != navIndexMap.get(focusNavCode)) {
                focusedNavPosition = navIndexMap.get(focusNavCode);
            }

            if (SubjectUtils.hasSubjectItems(pageData)) {
                doubleListView.getProgramListView().setVisibility(View.VISIBLE);
                programItems = pageData.posterGroups.get(0).items;

                // Outside a restore, the list shows as selected only when the played and focused
                // groups match; during a restore the saved flag is kept.
                if (!restoring) {
                    focusAreaSelected = ContentStateCache.getInstance().isSameKeys();
                }
                doubleListView.getProgramListView().setSelected(focusAreaSelected);
                // Pre-selects before the data is set: the first row when paging down, a large
                // index when paging up, and the posted task below settles on count - 1.
                if (pageStatus == NavDoubleListView.PAGE_STATUS.PAGE_DOWN) {
                    doubleListView.getProgramListView().setSelectionInt(0);
                } else if (pageStatus == NavDoubleListView.PAGE_STATUS.PAGE_UP) {
                    doubleListView.getProgramListView().setSelectionInt(999);
                }

                doubleListView.setProgramListData(programItems, focusedNavPosition, currentPlayingIndex);

                if (!restoring) {
                    if (autoSwitch && !naviSwitched) {
                        // 自动切换导航,根据播放位置计算播放序号所在位置
                        int delta2 = currentPlayingIndex - playingFirstTopPosition;
                        // Keeps the playing row inside the visible window after an automatic
                        // switch. Example: playing 12, top 5, 8 visible rows: delta2 = 7 >= 6 and
                        // 12 is not the last row, so top becomes 12 - 5 = 7, leaving the playing
                        // row third from the bottom. If playing is above the top, it becomes the
                        // top.
                        if (delta2 >= programListVisibleCount - 2 && currentPlayingIndex < doubleListView.getProgramListAdapter().getCount() - 1) {
                            playingFirstTopPosition = currentPlayingIndex - (programListVisibleCount - 3);
                        }
                        // 播放项在可见区域上方时,将其置顶
                        else if (delta2 < 0) {
                            playingFirstTopPosition = currentPlayingIndex;
                        }
                    } else {
                        // 查找上次记录的节目位置
                        if (ContentStateCache.getInstance().getPageInfo() != null) {
                            // Looks up a program code stored under this page's jumpUrl and takes
                            // the first item whose linkValue matches it as both the top row and
                            // the adapter's playing index.
                            String secondCode = ContentStateCache.getInstance().getExtra(pageData.jumpUrl);
                            ArrayList<GlobalModel.RouterDetailInfo> subList = pageData.posterGroups.get(0).items;
                            if (!TextUtils.isEmpty(secondCode) && SubjectUtils.hasSubjectItems(pageData)) {
                                for (int i = 0; i < subList.size(); i++) {
                                    GlobalModel.RouterDetailInfo routerDetail = subList.get(i);
                                    if (secondCode.equals(routerDetail.linkValue)) {
                                        playingFirstTopPosition = i;
                                        doubleListView.getProgramListAdapter().setCurrentPlayIndex(playingFirstTopPosition);
                                        ServiceManager.getLogService().develop(LOG_TAG, "secondCode -- " + secondCode
                                                + " mPlayingFirstTopPosition = " + playingFirstTopPosition);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Posted so the scroll runs after the new data is laid out.
                    doubleListView.post(new Runnable() {
                        @Override
                        public void run() {
                            // 一二级key相同且未切换导航时,定位到 mPlayingFirstTopPosition
                            int scrollIndex = 0;
                            // Without matching keys, or after a pending switch, the list starts
                            // from row 0 instead of the remembered row.
                            if (ContentStateCache.getInstance().isSameKeys() && !(naviSwitched)) {
                                scrollIndex = playingFirstTopPosition;
                            }
                            if (pageStatus == NavDoubleListView.PAGE_STATUS.PAGE_REFRESH) {
                                doubleListView.getProgramListView().setSelectionFromTop(scrollIndex, 0);
                            } else if (pageStatus == NavDoubleListView.PAGE_STATUS.PAGE_UP) {
                                int count = doubleListView.getProgramListAdapter().getCount();
                                // Paging up lands on the last row with the last-row padding and
                                // enters focus from below; paging down lands on row 0 and enters
                                // from above.
                                doubleListView.getProgramListView().setSelectionFromTop(count - 1, SubjectListLayout.LIST_LAST_PADDING_TOP);
                                focusManagerLayout.setFocusedView(doubleListView.getProgramListView(), View.FOCUS_UP);
                            } else if (pageStatus == NavDoubleListView.PAGE_STATUS.PAGE_DOWN) {
                                doubleListView.getProgramListView().setSelectionFromTop(0, SubjectListLayout.LIST_FIRST_PADDING_TOP);
                                focusManagerLayout.setFocusedView(doubleListView.getProgramListView(), View.FOCUS_DOWN);
                            }
                        }
                    });
                } else {
                    // Restore path: the saved playing row and the saved navigation offset
                    // (rect.top from onSaveBundle) are applied directly, before focus is restored
                    // in a posted task.
                    doubleListView.getProgramListView().setSelectionFromTop(currentPlayingIndex, getItemTopPadding(currentPlayingIndex));
                    doubleListView.getNavListView().scrollToPositionWithOffset(focusedNavPosition, navListFocusOffset);
                    // 首先判断焦点所在区域并恢复焦点
                    if (FOCUS_ON_NAVLIST == focusAreaIndex) {
                        // Rows only exist after the scroll is laid out, so focus is placed in a
                        // posted task and the row is recorded as the last selected one for later
                        // saves.
                        doubleListView.post(new Runnable() {
                            @Override
                            public void run() {
                                View tempView = doubleListView.getNavListView().getLayoutManager().findViewByPosition(focusedNavPosition);
                                focusManagerLayout.setFocusedView(tempView, 0);
                                doubleListView.getNavListView().setLastSelectedView(tempView);
                            }
                        });
                    } else if (FOCUS_ON_PROGRAMLIST == focusAreaIndex) {
                        // The navigation row only gets its selected look while focus goes to the
                        // program list.
                        doubleListView.post(new Runnable() {
                            @Override
                            public void run() {
                                INaviItemView tempView = (INaviItemView) doubleListView.getNavListView().getLayoutManager().findViewByPosition(focusedNavPosition);
                                if (null != tempView) {
                                    tempView.setSelectStatus();
                                }
                                focusManagerLayout.setFocusedView(doubleListView.getProgramListView(), 0);
                            }
                        });

                    } else {
                        // With no focused area, only the selected look and last-selected row are
                        // restored and focus is left alone.
                        doubleListView.post(new Runnable() {
                            @Override
                            public void run() {
                                INaviItemView tempView = (INaviItemView) doubleListView.getNavListView().getLayoutManager().findViewByPosition(focusedNavPosition);
                                if (null != tempView) {
                                    tempView.setSelectStatus();
                                    doubleListView.getNavListView().setLastSelectedView((View) tempView);
                                }
                            }
                        });
                    }
                    // Cleared here, so only one data load replays the saved state.
                    restoring = false;
                }
            }
        }
    }

    /**
     * Missing keys read as 0 or false from the Bundle; a focus area of 0 matches neither list and
     * takes the selection-only restore branch in setData.
     */
    @Override
    public <T> void onRevertBundle(T data) {
        super.onRevertBundle(data);
        if (data instanceof Bundle) {
            restoring = true;
            Bundle bundle = ((Bundle) data);
            focusAreaIndex = bundle.getInt(FOCUS_AREA_INDEX_KEY);
            currentPlayingIndex = bundle.getInt(PROGRAM_PLAY_INDEX_KEY);
            focusedNavPosition = bundle.getInt(NAV_LIST_FOCUS_INDEX_KEY);
            navListFocusOffset = bundle.getInt(NAV_LIST_FOCUS_OFFSET_KEY);
            listFocusIndex = bundle.getInt(LIST_FOCUS_INDEX_KEY);
            focusAreaSelected = bundle.getBoolean(FOCUS_AREA_SELECTED_KEY);
        }
    }

    /**
     * Saves focus area, navigation row and its top offset, program selection and playing index
     * under the keys that onRevertBundle reads back.
     */
    @Override
    public <T> void onSaveBundle(T data) {
        super.onSaveBundle(data);
        if (data instanceof Bundle) {
            Bundle bundle = ((Bundle) data);
            INaviItemView tempView = (INaviItemView) doubleListView.getNavListView().getLastSelectedView();
            Rect rect = new Rect();
            // Converts the last selected row's bounds into navigation-list coordinates so rect.top
            // is its offset within the list; if there is no such row the exception is logged, and
            // the offset and row are both saved as 0.
            try {
                ((View) tempView).getDrawingRect(rect);
                doubleListView.getNavListView().offsetDescendantRectToMyCoords((View) tempView, rect);
            } catch (Exception ex) {
                ServiceManager.getLogService().develop(LOG_TAG, "onSaveBundle execption " + ex);
            }
            bundle.putInt(FOCUS_AREA_INDEX_KEY, this.getFocusedAreaIndex());
            bundle.putInt(NAV_LIST_FOCUS_INDEX_KEY, null != tempView ? tempView.getPosition() : 0);
            bundle.putInt(NAV_LIST_FOCUS_OFFSET_KEY, rect.top);
            bundle.putInt(LIST_FOCUS_INDEX_KEY, doubleListView.getProgramListView().getSelectedItemPosition());
            bundle.putBoolean(FOCUS_AREA_SELECTED_KEY, doubleListView.getProgramListView().isSelected());
            bundle.putInt(PROGRAM_PLAY_INDEX_KEY, currentPlayingIndex);
        }
    }

    /**
     * Each action code expects a specific payload type, and a payload of another type is ignored
     * or treated as false.
     */
    @Override
    public <T> void handleMessage(int action, T data) {
        super.handleMessage(action, data);
        switch (action) {
            case 2048:   //列表加载状态
                // A non-Boolean payload counts as false, which turns loading off.
                Boolean loading = data instanceof Boolean ? (Boolean) data : false;
                doubleListView.setListLoading(loading);
                break;
            case 2304:        //列表无数据
                Boolean noData = data instanceof Boolean ? (Boolean) data : false;
                doubleListView.getNullDataTxt().setVisibility(noData ? View.VISIBLE : View.INVISIBLE);
                break;
            case 4352:  //导航数据
                // Rebuilds the code-to-row map from scratch; with duplicate ids, the later row
                // overwrites the earlier one.
                if (data instanceof ArrayList) {
                    navItems = (ArrayList<GlobalModel.NaviItemInfo>) data;
                    navIndexMap = new HashMap<>();
                    if (navItems != null) {
                        int size = navItems.size();
                        for (int i = 0; i < size; i++) {
                            navIndexMap.put(navItems.get(i).id, i);
                        }

                        doubleListView.setNavListData(navItems);
                    }
                }
                break;
            case 4096:   //群组内列表加载完毕，展现群组内列表
                if (data instanceof Boolean) {
                    Boolean status = (Boolean) data;
                    if (status)
                        doubleListView.getProgramListView().setVisibility(View.VISIBLE);
                    else
                        doubleListView.getProgramListView().setVisibility(View.INVISIBLE);
                }
                break;
            // Clears focus, scrolls the target row into view using the list's preview top length,
            // then focuses it after 200 ms so the scroll can lay the row out.
            case 1792:   //跳转到指定分组焦点
                if (data instanceof String) {
                    focusNavCode = (String) data;
                    if (null != navIndexMap && null != navIndexMap.get(focusNavCode)) {
                        focusedNavPosition = navIndexMap.get(focusNavCode);
                    }
                    NaviListView navListView = doubleListView.getNavListView();
                    if (null != navListView) {
                        focusManagerLayout.clearFocus();
                        navListView.scrollToPositionWithOffset(focusedNavPosition, navListView.getPreviewTopLength());
                    }
                    doubleListView.postDelayed(focusNavListTask, 200);
                }
                break;
            // Focuses the row on the next frame and calls the navigation focus listener directly,
            // so the same group-change steps run as when the user moves focus.
            case 1536:   //自动切换分组焦点
                if (data instanceof String) {
                    String jumpUrl = (String) data;
                    focusNavCode = jumpUrl;

                    if (null != navIndexMap && null != navIndexMap.get(focusNavCode)) {
                        focusedNavPosition = navIndexMap.get(focusNavCode);
                    }
                    doubleListView.post(focusNavListTask);
                    navFocusChangeListener.onFocusChange(true, focusNavCode);
                }
                break;
            case 5120:   //跳转到分组位置：导航有焦点时聚焦导航，否则聚焦节目列表

                // This action casts data to String without a type check, so its payload must be a
                // String or null; a null code matches nothing in the map and keeps the previous
                // row.
                if (doubleListView.getNavListView().hasFocus()) {
                    focusNavCode = (String) data;
                    if (null != navIndexMap && null != navIndexMap.get(focusNavCode)) {
                        focusedNavPosition = navIndexMap.get(focusNavCode);
                    }
                    ServiceManager.getLogService().develop(LOG_TAG, "mFocusedNavPosition = " + focusedNavPosition);
                    NaviListView navListView = doubleListView.getNavListView();
                    if (null != navListView) {
                        focusManagerLayout.clearFocus();
                        navListView.scrollToPositionWithOffset(focusedNavPosition, navListView.getPreviewTopLength());
                    }
                    doubleListView.postDelayed(focusNavListTask, 200);
                } else {
                    focusNavCode = (String) data;
                    if (null != navIndexMap && null != navIndexMap.get(focusNavCode)) {
                        focusedNavPosition = navIndexMap.get(focusNavCode);
                    }
                    NaviListView navListView = doubleListView.getNavListView();
                    if (null != navListView) {
                        navListView.scrollToPositionWithOffset(focusedNavPosition, navListView.getPreviewTopLength());
                    }
                    // Focus is not cleared on this branch: the target row gets the selected look
                    // and the program list is focused 200 ms later.
                    doubleListView.changeNavSelectedStatus(focusedNavPosition);
                    doubleListView.postDelayed(focusProgramListTask, 200);
                }
                break;
            case 4864:
                if (data instanceof Integer) {
                    // Only the stored index changes; row play markers are not updated, unlike
                    // updatePlayIndex.
                    currentPlayingIndex = (Integer) data;
                }
                break;
        }
    }

    /**
     * 切换导航
     */
    public void switchNavi(boolean pendingFocus, boolean isDown, boolean autoSwitch) {
        // The pending-focus flag doubles as naviSwitched, which decides whether the next focus
        // change moves the primary key.
        naviSwitched = pendingFocus;
        doubleListView.switchNavi(pendingFocus, isDown, autoSwitch);
    }

    public void updateAutoSwitch(boolean autoSwitch) {
        // Also forces the autoSwitch field to true whatever the argument, so setData takes the
        // auto-switch branch unless naviSwitched is true.
        naviSwitched = autoSwitch;
        this.autoSwitch = true;
    }

    /**
     * Order matters: the old marker is cleared using currentPlayingIndex before that field is
     * overwritten. Only rows on screen are updated directly; the adapter also receives the new
     * index.
     */
    public void updatePlayIndex(int playIndex) {
        programListView = doubleListView.getProgramListView();
        if (programListView.getAdapter() != null) {
            ProgramListAdapter adapter = (ProgramListAdapter) programListView.getAdapter();
            adapter.setCurrentPlayIndex(playIndex);
        }

        setItemPlayingStatus(currentPlayingIndex, false);
        setItemPlayingStatus(playIndex, true);

        // 更新正在播放的序号
        currentPlayingIndex = playIndex;
    }

    /**
     * 手动重新定位播放位置,并居中显示
     */
    public void setPlayListStatus(int playIndex) {
        programListView = doubleListView.getProgramListView();
        if (doubleListView.getProgramListAdapter() != null) {
            ProgramListAdapter adapter = doubleListView.getProgramListAdapter();
            adapter.setCurrentPlayIndex(playIndex);
        }

        setItemPlayingStatus(currentPlayingIndex, false);
        // The old marker is cleared before the scroll and the new one set after it, so each is
        // looked up against the visible range at that moment.
        programListView.setSelectionFromTop(playIndex, doubleListView.getProgramListView().getHeight() / 2);
        setItemPlayingStatus(playIndex, true);

        // 更新正在播放的序号
        currentPlayingIndex = playIndex;
    }

    /**
     * Converts an adapter index to a child index by subtracting the first visible position.
     * Example: first 10, last 17, index 12 gives child 2; indices off screen are skipped. It
     * relies on programListView having been set by its callers.
     */
    private void setItemPlayingStatus(int index, boolean status) {
        int headerCount = 0;

        int first = programListView.getFirstVisiblePosition() - headerCount;
        int last = programListView.getLastVisiblePosition() - headerCount;
        if (first <= index && index <= last) {
            ProgramListItemView view = (ProgramListItemView) programListView.getChildAt(index - first);
            if (null != view) {
                view.setPlayingStatus(status);
            }
        }
    }

    /**
     * Top offset used to place a restored row. Example with 20 rows: index 0 gets the first-row
     * padding, index 2 gets it plus 2 row steps, index 10 is capped at 3 steps, index 18 gets 6 -
     * (20 - 18 - 1) = 5 steps, and index 19 gets the last-row padding.
     */
    private int getItemTopPadding(int index) {
        int totalCount = doubleListView.getProgramListAdapter().getCount();
        int offsetIndex = index;
        if (index > 3 && index < totalCount - 3) {
            offsetIndex = 3;
        } else if (index > totalCount - 3 && index < totalCount) {
            offsetIndex = 6 - (totalCount - index - 1);
        }

        if (index == 0) {
            return SubjectListLayout.LIST_FIRST_PADDING_TOP;
        } else if (index == totalCount - 1) {
            return SubjectListLayout.LIST_LAST_PADDING_TOP;
        } else {
            return SubjectListLayout.LIST_FIRST_PADDING_TOP
                    + offsetIndex * (SubjectListLayout.LIST_HEIGHT + SubjectListLayout.LIST_GAP);
        }
    }
}
