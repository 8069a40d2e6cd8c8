/*
 * Runs the vertical tab list on the left of the collection page. Any message other than
 * HANDLE_FOCUS_REQUEST builds the three default tabs, attaches the adapter and selection listener,
 * and then applies an index restored by onRevertBundle. HANDLE_FOCUS_REQUEST instead gives focus
 * back to the last selected row. Each selection records its index and sends the matching SiteItem
 * to the page's listener, and a D-pad right press reports a BI event for the current tab.
 */
package com.app.kids.collect.manager;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.app.kids.collect.adapter.KidsCollectLeftViewAdapter;
import com.app.kids.collect.view.KidsCollectLeftView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.quadarix.app.library.R;

import core.base.data.model.kids.collect.SiteItem;
import shared.log.bi.channel.BiLogger;
import ui.layout.util.KeyEventUtil;
import com.lib.trans.page.bus.BaseViewManager;
import app.context2.ResManager;

import java.util.ArrayList;

public class KidsCollectLeftViewManager extends BaseViewManager {

    /**
     * The page manager sends this when the right side becomes empty, to pull focus back here.
     */
    public static final int HANDLE_FOCUS_REQUEST = 4;
    public static final String INDEX_KEY = "kids_collect_left_index_key";

    public KidsCollectLeftView leftView;
    public KidsCollectLeftViewAdapter adapter;
    public FocusListView listView;

    /**
     * Set by onRevertBundle and cleared in handleMessage, so the saved index is applied only after
     * the tabs are attached.
     */
    public boolean pendingRestore = false;
    public ArrayList<SiteItem> titleList = new ArrayList<SiteItem>();
    public int selectedIndex = 0;
    public Context context;
    /**
     * Null until the first selection. dispatchKeyEvent reads its type, and the page manager
     * forwards keys here only once its own selectedItem, sent from onTabSelected, is set.
     */
    public SiteItem selectedItem;
    public String biPage = "";
    public String biSource = "";


    public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
            selectedIndex = i;
            onTabSelected(selectedIndex);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public <T> void setData(T data) {

    }

    @Override
    public void bindView(View view){
        super.bindView(view);
        this.leftView = (KidsCollectLeftView)view;
        this.context = this.leftView.getContext();
        listView = (FocusListView)leftView.findViewById(R.id.kids_collect_left_listview);
        listView.setOrientation(FocusListView.VERTICAL);
        //禁止父容器直接挪动焦点
        listView.setDisableParentFocusSearch(true);
        //由自己维护焦点
        listView.setTag(R.id.find_focus_view, Integer.valueOf(1));
    }

    @Override
    public <T> void handleMessage(int eventId, T data) {
        super.handleMessage(eventId,data);
        if (eventId == HANDLE_FOCUS_REQUEST){
            FocusManagerLayout layout = peekFocusManagerLayout();
            // Focus goes to the last selected row, entering with FOCUS_DOWN.
            layout.setFocusedView(listView.getLastSelectedView(), View.FOCUS_DOWN);
        }else {
            //初始化数据
            addDefaultTabs();
            // The page manager sends id 0 from initViews, which reaches this branch.
            adapter = new KidsCollectLeftViewAdapter(context, titleList);
            listView.setAdapter(adapter);
            listView.setOnItemSelectedListener(itemSelectedListener);

            if (pendingRestore) {
                pendingRestore = false;
                // Example: if the bundle was saved while the subject tab was chosen, selectedIndex
                // comes back as 2 and that row is selected again here.
                listView.setSelection(selectedIndex);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyAction = event.getAction();
        int key = KeyEventUtil.normalizeKey(event);

        // 按向右时发送BI
        if (keyAction == KeyEvent.ACTION_DOWN && key == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // getTabKey maps the tab type to the BI key; the event still passes on to the
            // superclass below.
            BiLogger.report(getTabKey(selectedItem.type), this.biPage, this.biSource, "");
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);
        ((Bundle)bundle).putInt(INDEX_KEY,selectedIndex);
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        pendingRestore = true;
        // Bundle.getInt gives 0 when the key is absent, so a bundle without it restores the first
        // tab.
        selectedIndex =  ((Bundle)bundle).getInt(INDEX_KEY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (leftView != null) {
            listView.setOnItemSelectedListener(null);
        }
        itemSelectedListener = null;
    }

    public boolean hasFocus(){
        return listView.hasFocus();
    }

    /**
     * Walks up the list's parents until a FocusManagerLayout is found, and returns null if the
     * chain ends first.
     */
    public FocusManagerLayout peekFocusManagerLayout() {
        FocusManagerLayout layout = null;
        ViewParent parent = listView.getParent();
        while (!(parent instanceof FocusManagerLayout)) {
            if (parent == null) {
                break;
            }
            parent = parent.getParent();
        }

        if (parent instanceof FocusManagerLayout) {
            layout = (FocusManagerLayout)parent;
        }
        return layout;
    }

    public void setBIData(String biPage,String biSource){
        this.biPage = biPage;
        this.biSource = biSource;
    }

    /**
     * Types 1, 2 and 3 match the row types of the right adapter and the empty texts chosen by the
     * page manager.
     */
    private void addDefaultTabs(){
        SiteItem historyTab = new SiteItem();
        historyTab.title = ResManager.getInstance().getString(R.string.kids_collect_tab_history);
        historyTab.type = 1;
        titleList.add(historyTab);
        SiteItem episodeTab = new SiteItem();
        episodeTab.title = ResManager.getInstance().getString(R.string.kids_collect_tab_episode);
        episodeTab.type = 2;
        titleList.add(episodeTab);
        SiteItem subjectTab = new SiteItem();
        subjectTab.title = ResManager.getInstance().getString(R.string.kids_collect_tab_subject);
        subjectTab.type = 3;
        titleList.add(subjectTab);
    }

    private void onTabSelected(int index){
        selectedItem = titleList.get(index);
        if (eventListener != null) {
            // Event 1 carries the chosen SiteItem; the page manager reacts by showing the loading
            // bar and requesting that tab's history.
            eventListener.handleViewManager(getViewManagerId(), 1, selectedItem);
        }
    }

    private String getTabKey(int dataType){
        // Types outside 1 to 3 report an empty key.
        String tabKey = "";
        switch (dataType){
            case 1:
                tabKey = "history";
                break;
            case 2:
                tabKey = "collect";
                break;
            case 3:
                tabKey = "subject";
                break;
        }
        return tabKey;
    }

}
