/*
 * Manages the vertical program list of a sub page: setData takes a ProgramDetail, counts the items
 * of its first poster group, picks an adapter by contentType and marks the playing row. The play
 * index comes either from the model's coverUrl or from a restored Bundle. bundleRestored, set in
 * onRevertBundle, makes the restored value win, so onRevertBundle must run before setData for that
 * to hold. Clicks and left-key presses are passed up through eventListener, and a click also sends
 * a stats report and moves the playing mark. Playing marks are drawn directly only on rows
 * currently on screen, and the adapter is told the index as well.
 */
package com.app.sub.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import com.app.sub.bigsvideo.adapter.LargeWindowListAdapter;
import com.app.sub.svideo.adapter.ShortVideoListAdapter;
import com.app.sub.trailer.adapter.TrailerRightListAdapter;
import com.app.sub.util.ViewHelper;
import com.app.sub.vtime.adapter.VTimeLineProgramListAdapter;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.GlobalModel;
import com.quadarix.app.library.R;

import app.subject.util.StatsReporter;
import app.subject.util.SubjectUtils;
import app.control.PageManager;
import j.o.y.b.page.PageBase;
import app.list.scroll.ImageLoaderScrollListener;
import app.toast.ToastPopup;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 节目列表
 */
public class BaseListViewManager extends PageBase {

    public FocusManagerLayout managerLayout;
    public FocusListView listView;
    public FocusTextView programCountView;
    public BaseSubListAdapter adapter;

    public Context context;
    public List<GlobalModel.RouterDetailInfo> items;
    public GlobalModel.ProgramDetail pageModel;


    /**
     * True once a Bundle has been restored; setData then keeps playIndex instead of deriving it
     * from coverUrl.
     */
    public boolean bundleRestored;
    //列表获得焦点所引
    public int focusIndex;
    //列表正在播放的节目索引
    public int playIndex;
    //列表是否得到焦点
    public boolean listHasFocus;

    //焦点设置
    public boolean focused;

    /**
     * Keys written by onSaveBundle and read by onRevertBundle; both sides must use the same key
     * for a value to survive.
     */
    public static final String LIST_FOCUS_INDEX_KEY = "list_focus_index";
    public static final String PLAYING_INDEX_KEY = "playing_index";
    public static final String LIST_HASFOCUS_KEY = "list_hasfocus";

    public static final int BASE_LIST_VIEW_MANAGER_ID = 1929;


    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.context = view.getContext();
        this.managerLayout = (FocusManagerLayout) view;
        programCountView = (FocusTextView) view.findViewById(R.id.subject_programlist_count);
        listView = (FocusListView) view.findViewById(R.id.subject_vertical_listview);
        listView.setScrollMode(1);
        listView.setPreviewTopLength(0);
        listView.setIgnoreEdge(true);
        listView.setOffsetPreViewLength(true);
        listView.setPreviewBottomLength(48);
        listView.setDisableParentFocusSearch(true);
        listView.setOnItemClickListener(itemClickListener);
        listView.setTag(R.id.find_focus_view, 1);
        // Defaults to true; onRevertBundle overwrites it with the saved focus state.
        listHasFocus = true;
        listView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Tracks the list's own focus; onSaveBundle asks listView.hasFocus() directly
                // instead.
                focused = hasFocus;
            }
        });
        listView.setOnScrollListener(new ImageLoaderScrollListener(true, true, null));

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handles only key-down events, and only while focus is inside the list; anything else
        // returns false so the caller can route it elsewhere.
        if (event.getAction() == KeyEvent.ACTION_DOWN && listView.hasFocus()) {
            if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (eventListener != null) {
                    // Left is consumed even when no listener is set, so focus never leaves the
                    // list by itself; the manager ID is sent as both the id and the message.
                    eventListener.handleViewManager(BASE_LIST_VIEW_MANAGER_ID, BASE_LIST_VIEW_MANAGER_ID, null);
                }
                return true;
            } else {
                // Other keys go to the list, and its return value decides whether the event counts
                // as handled.
                return listView.dispatchKeyEvent(event);
            }
        }
        return false;
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        if (bundle instanceof Bundle) {
            bundleRestored = true;
            Bundle b = (Bundle) bundle;
            // getInt yields 0 when the key is absent, so the first row is restored in that case.
            focusIndex = b.getInt(LIST_FOCUS_INDEX_KEY);
            playIndex = b.getInt(PLAYING_INDEX_KEY);
            listHasFocus = (Boolean) b.get(LIST_HASFOCUS_KEY);
        }
    }


    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);
        if (bundle instanceof Bundle) {
            Bundle b = (Bundle) bundle;
            // Saves the list's live selected position, not the focusIndex field.
            b.putInt(LIST_FOCUS_INDEX_KEY, listView.getSelectedItemPosition());
            b.putInt(PLAYING_INDEX_KEY, playIndex);
            b.putBoolean(LIST_HASFOCUS_KEY, listView.hasFocus());
        }
        // Clearing coverUrl means a later setData on this same model cannot pick the play index
        // from it again, once pageModel is set.
        if (pageModel != null) {
            pageModel.coverUrl = null;
        }
    }

    @Override
    public <T> void setData(T object) {
        if (object instanceof GlobalModel.ProgramDetail) {
            pageModel = (GlobalModel.ProgramDetail) object;

            // Without posters nothing below runs: items, the count text and the adapter stay as
            // they were.
            if (SubjectUtils.hasPosters(pageModel)) {

                // The count shown and the coverUrl lookup both use this merged list, while
                // createAdapter reads posterGroups.get(0).items directly.
                items = SubjectUtils.mergeVirtualList(pageModel.posterGroups.get(0).items);
                int count = items.size();

                //设置显示节目数目
                programCountView.setText(String.format(ResManager.getInstance().getString(R.string.sub_str_num), count));

                // coverUrl is filled from the router's secondLevel attribute in
                // BaseSubPageManager.initViews and is matched against items to find the row to
                // mark. The lookup is skipped after a restore so the saved playIndex is kept.
                if (!bundleRestored && !TextUtils.isEmpty(pageModel.coverUrl)) {
                    playIndex = SubjectUtils.indexOfLinkValue(pageModel.coverUrl, items);
                }

                // Can be null for an unhandled contentType; setAdapter still receives it.
                adapter = createAdapter(context, pageModel);
                if (adapter != null)
                    adapter.setCurrentPlayIndex(playIndex);
                listView.setAdapter(adapter);
                // Passes the current playIndex, so it unmarks and re-marks the same row while
                // scrolling it into view.
                setPlayListStatus(playIndex);
            }
        }
    }

    /**
     * 创建合适类型的List adapter
     */
    public BaseSubListAdapter createAdapter(Context context, GlobalModel.ProgramDetail pageModel) {
        ArrayList<GlobalModel.RouterDetailInfo> list =  pageModel.posterGroups.get(0).items;
        int contentType = pageModel.contentType;
        // contentType 2 also switches on status: status 0 and 1 each get their own adapter, and
        // any other status falls back to VTimeLineProgramListAdapter, as does contentType 7. Any
        // contentType other than 2, 7 or 8 returns null.
        switch (contentType) {
            case 2:
                int status = pageModel.status; // 0：带窗
                if(status==0){// 带窗
                    return new LargeWindowListAdapter(context, list);
                }else if(status==1){// 短视频
                    return new ShortVideoListAdapter(context, list);
                }else{
                    return new VTimeLineProgramListAdapter(context, list);
                }
            case 7:
                return new VTimeLineProgramListAdapter(context, list);
            case 8:
                return new TrailerRightListAdapter(context, list, pageModel.isTrailer);
            default:
                return null;
        }
    }

    /**
     * 设置列表指定的播放位置，并处理显示当前item播放状态
     */
    public void setPlayListStatus(int position) {
        if (adapter != null)
            adapter.setCurrentPlayIndex(position);
        // The old row is unmarked before playIndex is overwritten on the last line; doing it
        // afterwards would lose track of which row to clear.
        setVisibleItemPlaying(playIndex, false);
        // Places the row half the list height from the top, e.g. a 600 px tall list puts the row's
        // top at 300 px. Marking comes after the scroll so the on-screen check uses the new
        // visible range.
        listView.setSelectionFromTop(position, listView.getHeight() / 2);
        setVisibleItemPlaying(position, true);
        playIndex = position;
    }

    public void updatePlayListStatus(int position){
        adapter.setCurrentPlayIndex(position);
        setVisibleItemPlaying(playIndex, false);
        // Same steps as setPlayListStatus, but the row is placed at a fixed offset of 304 design
        // units converted to screen pixels instead of half the list height.
        int f = DimensionUtil.designToScreen(304);
        listView.setSelectionFromTop(position, f);
        setVisibleItemPlaying(position, true);
        playIndex = position;
    }

    /**
     * 列表项点击
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The listener is told the clicked position first; the stats report and the toast
            // follow.
            if (eventListener != null)
                eventListener.handleViewManager(BaseSubPageManager.LIST_VIEW_MANAGER_ID, BaseSubPageManager.MSG_ITEMCLICK_DATA, position);

            //-----------埋点----------//
            Object itemData = adapter.getItem(position);
            if (itemData != null) {
                GlobalModel.RouterDetailInfo poster = (GlobalModel.RouterDetailInfo) itemData;
                if (pageModel != null) {
                    SparseArray<GlobalModel.PosterGroup> posterGroups = pageModel.posterGroups;
                    String postersName = "";
                    // Both branches send the same report; with no poster groups the group name
                    // stays empty.
                    if (posterGroups != null && posterGroups.size() > 0) {
                        postersName = pageModel.posterGroups.get(0).name;
                        // The position is reported one-based, e.g. the first row is sent as "1".
                        StatsReporter.reportSubjectClick(pageModel.jumpUrl, "", pageModel.contentType, postersName,
                                String.valueOf(position + 1), "", poster.linkType + "", poster.linkValue,
                                poster.title, poster.parentSid, poster.alg, poster.biz);
                    } else {
                        StatsReporter.reportSubjectClick(pageModel.jumpUrl, "", pageModel.contentType, postersName,
                                String.valueOf(position + 1), "", poster.linkType + "", poster.linkValue,
                                poster.title, poster.parentSid, poster.alg, poster.biz);
                    }
                }
                //--------Toast---------//
                if (poster.joinCount == 1) {
                    // Only joinCount 1 or 3 shows a toast, each with its own string; any other
                    // value shows none.
                    ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.sub_playbefore_toast), 1).scheduleShow();
                } else if (poster.joinCount == 3) {
                    ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.sub_playend_toast), 1).scheduleShow();

                }
            }

            //-------------end------------//

            if (playIndex != position) {
                // Clicking the row already playing changes nothing; otherwise the adapter, the old
                // row and the new row are updated in that order before playIndex moves.
                adapter.setCurrentPlayIndex(position);
                setVisibleItemPlaying(playIndex, false);
                setVisibleItemPlaying(position, true);
                playIndex = position;
            }
        }
    };


    /**
     * Only rows on screen have child views, so the child is found by its offset from the first
     * visible position, e.g. first 5 and index 7 gives child 2; rows off screen are not touched
     * here.
     */
    private void setVisibleItemPlaying(int index, boolean playing) {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        if (first <= index && index <= last) {
            ViewHelper.ISubListItem view = (ViewHelper.ISubListItem) listView.getChildAt(index - first);
            if (view != null) {
                view.setPlayingStatus(playing);
            }
        }
    }

}
