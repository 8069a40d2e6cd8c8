/*
 * Drives the left tab column of a user-center screen. It loads the tab list from an in-memory
 * cache or a JSON config, builds header views for type-1 tabs, and maps list rows to tabList
 * entries. List selections are debounced through handler, which turns a list position into a tab
 * index and passes the chosen tab to eventListener through selectTab. curCateId, headCount,
 * scrollY and isRestoring are shared by these paths. onRevertBundle has to run before setData for
 * a restored page to reuse the saved category and scroll offset.
 */
package com.app.ucenter.home.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.app.ucenter.home.adapter.UserCenterLeftTabAdapter;
import com.app.ucenter.home.model.UCenterTabInfo;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.lib.baseView.channel.ChannelLeftViewManager;
import com.lib.baseView.channel.view.ChannelLeftListHeadItemView;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.view.widget.CorrectFocusListView;
import com.lib.view.widget.badge.BadgeView;
import com.lib.view.widget.navi.NaviTabLayout;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.core.AppBootstrap;
import app.common2.PreferenceStore;
import app.message.MessageMonitor;
import ucenter.UCenterStat;
import ucenter.UCenterUtils;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

public class UserCenterLeftViewManager extends ChannelLeftViewManager
{
    public static final String TAG ="UserCenterLeftViewManager";
    public List<UCenterTabInfo> tabList;
    public UserCenterLeftTabAdapter adapter;
    /**
     * Type of the current tab, matched against UCenterTabInfo.type; INVALID_INDEX makes
     * applySelection fall back to list position 1.
     */
    public int curCateId = 2;
    /**
     * Base distance for applySelection's non-restoring offset; this class never assigns it.
     */
    public int firstItemOffset;
    public BadgeView badgeView;

    public static final int HANDLE_CONTENT_REQUEST = 1;
    public static final int HANDLE_RELEASE_MODEL = 2;
    public static final int HANDLE_FOCUS_REQUEST = 3;
    public static final int INVALID_INDEX = -1;
    public static final String TAB_CONFIG_KEY = "tab_configure";

    /**
     * Number of type-1 tabs turned into header views. getHeadItemViews adds one per header on
     * every call, and the value offsets every conversion between list positions and tabList
     * indices.
     */
    public int headCount = 0;
    /**
     * Set by onRevertBundle and cleared by highlightTab; while true, setData skips the tabCode
     * preselection and applySelection reuses scrollY.
     */
    public boolean isRestoring = false;
    public int scrollY = 0;
    /**
     * Last list position handled by handler; the value 1 marks the header's content as showing, so
     * a repeated selection of it is ignored.
     */
    public int selectedPosition = INVALID_INDEX;
    public boolean clickMsgBtn=false;
    /**
     * Sub-tab handed to the type-2 tab in selectTab; its default 2 matches the preference default
     * used by onSaveBundle.
     */
    public int childCateId = 2;

    /**
     * Handles both debounced list selections (what 0) and the delayed header content request from
     * applySelection; msg.obj must be an ItemPosition.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            ItemPosition itemPosition = (ItemPosition) msg.obj;
            final int position = itemPosition.position;
            View selectedView = itemPosition.itemView;
            if (selectedView != null) {
                // The row's Y is kept so onSaveBundle can store it and a restore can scroll back
                // to it; an ItemPosition without a view resets it to 0.
                scrollY = (int) selectedView.getY();
            } else {
                scrollY = 0;
            }

            int index = msg.what;
            if (index == 0) {
                // 重复选中消息头部标签时不再切换
                if (selectedPosition == 1 && position == selectedPosition && headCount > 0) {
                    return;
                }
                // List positions count the header block as one row, so with headers the tab index
                // is position + headCount - 1. For example, headCount 2 and position 1 give
                // tabList index 2; without headers the position is used unchanged.
                int tabPos = position;
                if (headCount > 0) {
                    tabPos += headCount - 1;
                }
                selectTab(tabPos);
            } else if (index == HANDLE_CONTENT_REQUEST) {
                // 直接切换到头部标签对应的内容
                selectTab(position);
                // Marks the header as selected, so a later what-0 message for position 1 is
                // dropped by the check above.
                selectedPosition = 1;
                return;
            }
            selectedPosition = position;
        };
    };

    @Override
    public void bindView(View view) {
        super.bindView(view);
        CorrectFocusListView listView = leftView.getListView();
        if (null != listView) {
            listView.setTag(R.id.find_focus_view, 1);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            // 140 design units converted to screen pixels push the list below the title area.
            rlp.topMargin = DimensionUtil.designToScreen(140);
            listView.setLayoutParams(rlp);
        }
    }

    @Override
    public BaseAdapter getAdapter() {
        // The adapter receives headCount as it stands at this call, so the value depends on
        // whether getHeadItemViews has already run.
        adapter = new UserCenterLeftTabAdapter(tabList,headCount);
        return adapter;
    }

    /**
     * Linear search for the first tab whose type equals curCateId; returns null when tabList is
     * null or no tab matches.
     */
    public UCenterTabInfo getCurTabInfo(){
        if(tabList!=null){
            for(int i=0;i<tabList.size();i++){
                UCenterTabInfo tabInfo = tabList.get(i);
                if(tabInfo.type==curCateId){
                    return tabInfo;
                }
            }
        }
        return null;
    }

    @Override
    public List<? extends View> getHeadItemViews() {
        // One header view is built per type-1 tab. Each is tagged with Integer 1, which getTitles
        // searches for, and shows a remind icon while MessageMonitor reports unread messages.
        // Clicks go to TabClickListener instead of the list selection path. tabList must already
        // be loaded.
        List<View> list = new ArrayList<>();
        View itemView;
        for(int i=0;i<tabList.size();i++){
            UCenterTabInfo tabInfo = tabList.get(i);
            if(1==tabInfo.type){
                ChannelLeftListHeadItemView headView = new ChannelLeftListHeadItemView(leftView.getContext());
                headView.setTitle(tabInfo.title);
                headView.setIcon(R.drawable.ic_navi_notifi_normal);
                headView.setFocusIcon(R.drawable.ic_navi_notifi_focused);
                headView.setOnClickListener(new TabClickListener(tabInfo));
                headView.setTag(1);
                itemView = headView;
                if (MessageMonitor.getInstance().getUnreadCount() > 0) {
                    headView.setRemindIconState(true);
                    ServiceManager.getLogService().develop(TAG,"oh, it has message");
                } else {
                    headView.setRemindIconState(false);
                    ServiceManager.getLogService().develop(TAG,"no message to show!");
                }
                list.add(itemView);
                headCount++;
            }
        }
        return list;
    }

    @Override
    public String[] getTitleAndSubTitle() {
        return new String[]{ResManager.getInstance().getString(R.string.user_center_title),""};
    }

    @Override
    public <T> void handleMessage(int eventId, T obj) {
        super.handleMessage(eventId, obj);
        if(eventId == HANDLE_FOCUS_REQUEST){
            ServiceManager.getLogService().develop(TAG,"mCurCateId="+curCateId
                    +" selectPos="+leftView.getListView().getSelectedItemPosition());
            // Position 0 is the header row, so focus goes to the tagged header view; otherwise the
            // selected list row gets focus.
            if(leftView.getListView().getSelectedItemPosition() == 0){
                getTitles();
            }else{
                leftView.getFocusManagerLayout().setFocusedView(leftView.getListView().getSelectedView(), View.FOCUS_DOWN);
            }
        }
    }

    public boolean hasFocus(){
        return leftView.hasFocus();
    }

    @Override
    public void onItemSelectedListener(AdapterView adapterView, View view, int position, long l) {
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = new ItemPosition(view, position);
        // Removing pending what-0 messages and delaying by 200 ms means only the last selection in
        // a quick scroll reaches selectTab.
        handler.removeMessages(0);
        handler.sendMessageDelayed(msg, 200);
        CorrectFocusListView lView = leftView.getListView();
        if(null != lView ){
            if(view != lView.getLastSelectedView()){
                // setSelectStatus later reads this view.
                lView.setLastSelectedView(view);
            }
        }

    }

    @Override
    public <T> void onRevertBundle(T data) {
        if(data instanceof Bundle){
            isRestoring = true;
            Bundle bundle = (Bundle) data;
            // Bundle.getInt yields 0 for missing keys. Writing childCateId back to the preference
            // makes onSaveBundle read the same value later.
            scrollY = bundle.getInt("scrollY");
            curCateId = bundle.getInt("cateId");
            childCateId = bundle.getInt("childCateId");
            PreferenceStore.savePreference("key_history_current_focused_tab_index", childCateId);//粗暴地覆盖更新下上次浏览的哪个大标签
        }
    }

    @Override
    public <T> void onSaveBundle(T data) {
        if(data instanceof Bundle){
            Bundle bundle = (Bundle) data;
            bundle.putInt("scrollY",scrollY);
            bundle.putInt("cateId", curCateId);
            bundle.putBoolean("clickMsgBtn", clickMsgBtn);
            bundle.putInt("childCateId", PreferenceStore.getPreference("key_history_current_focused_tab_index", 2));
        }
    }

    @Override
    public <T> void setData(T data) {
        tabList = loadTabList();
        // data must be a String or null, or the cast throws. A non-empty value is matched against
        // each tabCode to preselect curCateId, which is left unchanged if no tab matches.
        String observerFgKey = (String) data;
        if(!isRestoring && !TextUtils.isEmpty(observerFgKey)){// 非恢复状态，且订阅者fragment有设置需求
            for(int i=0; i<tabList.size();i++){
                UCenterTabInfo tabInfo = tabList.get(i);
                if(tabInfo.tabCode.equals(observerFgKey)){
                    curCateId = tabInfo.type;
                    break;
                }
            }
        }
        // curCateId is final for this pass before the entrance statistic is reported and before
        // applySelection positions the list after super.setData.
        cacheCurrentTab();
        if(isRestoring) {// 恢复页面时首页分类不需要首次获取焦点
            leftView.getFocusManagerLayout().setFindFirstFocusEnable(false);
        }
        super.setData(data);
        applySelection();
    }

    public void setSelectStatus(boolean status) {
        // Applies or clears the selected look on the row last recorded by onItemSelectedListener;
        // other view types are ignored.
        View itemView = leftView.getListView().getLastSelectedView();
        if (itemView instanceof NaviTabLayout) {
            if (status) {
                ((NaviTabLayout) itemView).setSelectStatus();
            } else {
                ((NaviTabLayout) itemView).resetStatus();
            }
        }
    }

    @Override
    public void setTitleSize(int fontSize) {
        super.setTitleSize(fontSize);
    }

    public void setUpdateTipIcon(boolean bShow) {
        CorrectFocusListView listView = leftView.getListView();
        if (listView == null) {
            return;
        }
        // The badge is created once, on the focused child found at the first call, and is reused
        // afterwards. It is shown only when bShow is true and curCateId is 3 or 4, and hidden
        // otherwise. Nothing happens unless the focused child is a NaviTabLayout.
        View childView = listView.getFocusedChild();
        if (childView instanceof NaviTabLayout) {
            if (null == badgeView) {
                badgeView = BadgeView.target(childView);
            }
            if (bShow && (curCateId == 3 
                || curCateId == 4 )) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setLayoutGravity(21)
                        .setBadgeMargin(0, 0, DimensionUtil.designToScreen(30), 0)
                        .setSize(DimensionUtil.designToScreen(18),
                                DimensionUtil.designToScreen(18))
                        .setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.indicator_navi_new));
            } else {
                if(badgeView!=null) {
                    badgeView.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    /**
     * Carries a row and its position through handler messages; the position-only constructor
     * leaves itemView null, which resets scrollY to 0.
     */
    public class ItemPosition {
        public View itemView;
        public int position;

        public ItemPosition(View itemView, int position) {
            this.itemView = itemView;
            this.position = position;
        }

        public ItemPosition(int position) {
            this.position = position;
        }
    }

    public class TabClickListener implements View.OnClickListener{
        public UCenterTabInfo tabInfo;
        public TabClickListener(UCenterTabInfo tabInfo){
            this.tabInfo = tabInfo;
        }
        @Override
        public void onClick(View view) {
            // Header clicks record the tab's type as curCateId and route with link type 85 instead
            // of calling selectTab.
            clickMsgBtn=true;
            UCenterStat.reportNoticeClick();
            curCateId = tabInfo.type;
            BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
            builder.setLinkType(85);
            AppRouterUtil.routerTo(leftView.getContext(), builder.build());
        }
    }
    //从配置文件里获取tab列表
    private List<UCenterTabInfo> loadTabList(){
        List<UCenterTabInfo> tabList;
        // A cached List under TAB_CONFIG_KEY is returned as is; ucenter_config.json is parsed only
        // when none is cached, and the result is cached.
        Object object = AppBootstrap.getStorageManager().getMemoryData(TAB_CONFIG_KEY);
        if(object instanceof List){
            tabList = (ArrayList<UCenterTabInfo>)object;
        }else{
            tabList = UCenterUtils.loadTabInfos("ucenter_config.json",leftView.getContext());
            AppBootstrap.getStorageManager().saveMemoryData(TAB_CONFIG_KEY,tabList);
        }
        return tabList;
    }

    private void applySelection(){
        if (curCateId == INVALID_INDEX) {
            // With no category, list position 1 is selected at distance 177.
            leftView.setSelectPositionFrom(1, 177);
        }else{
            int index = 0;
            for(int i=0;i<tabList.size();i++){
                UCenterTabInfo tabInfo = tabList.get(i);
                if(tabInfo.type == curCateId){
                    // For a header tab, index stays 0 and the content switch is posted as a
                    // delayed HANDLE_CONTENT_REQUEST carrying headCount as its position.
                    // removeMessages(0) cancels a pending list selection, not an earlier content
                    // request.
                    if(i < headCount){
                        // 头部标签延时切换内容
                        Message msg = handler.obtainMessage();
                        msg.what = HANDLE_CONTENT_REQUEST;
                        msg.obj = new ItemPosition(headCount);
                        handler.removeMessages(0);
                        handler.sendMessageDelayed(msg, 200);
                    }else{
                        if(headCount>0){
                            // Inverse of handler's mapping: headCount 1 and a tab at index 3 give
                            // list position 3.
                            index= i-headCount+1;
                        }else{
                            index = i;
                        }
                    }
                    // Each row is taken as 90 units below firstItemOffset, so index 3 gives
                    // firstItemOffset + 270. The loop stops at the first match; if no tab matches,
                    // nothing is selected and isRestoring stays set.
                    int dis = isRestoring ? scrollY : firstItemOffset + index * 90;
                    leftView.setSelectPositionFrom(index, dis);
                    highlightTab(index,tabInfo.type);
                    break;
                }
            }
        }
    }
    private void cacheCurrentTab(){
        // Only reports the channel-entrance statistic; nothing is reported when getCurTabInfo
        // returns null.
        UCenterTabInfo tabInfo = getCurTabInfo();
        if(tabInfo!=null){
            UCenterStat.reportChannelEntrance(tabInfo.tabCode);
        }
    }
    private void highlightTab(final int index,final int cateId){
        // Acts once per restore: isRestoring is cleared before posting, so later calls return
        // early. The posted Runnable runs after the list lays out its rows. Index 0 uses child 1
        // as the row, otherwise the selected view, and type 1 also moves focus to the header.
        if(!isRestoring){
            return;
        }
        isRestoring = false;
        leftView.post(new Runnable() {
            @Override
            public void run() {
                if(cateId == 1){
                    UserCenterLeftViewManager.this.getTitles();
                }
                View selectedView;
                if(index==0) {
                    selectedView = UserCenterLeftViewManager.this.leftView.getListView().getChildAt(1);
                }else{
                    selectedView = UserCenterLeftViewManager.this.leftView.getListView().getSelectedView();
                }
                if(selectedView instanceof NaviTabLayout){
                    ((NaviTabLayout) selectedView).setSelectStatus();
                }
            }
        });
    }

    private void getTitles(){
        ViewGroup headLayout;
        View titleView = null;
        ViewGroup listView = leftView.getListView();
        // Child 0 is treated as the header container. The first child tagged Integer 1 gets focus,
        // and nothing happens if none is found or there is no focus manager layout.
        headLayout = (ViewGroup) listView.getChildAt(0);
            if (null != headLayout && headLayout.getChildCount() > 0) {
                for ( int i = 0; i < headLayout.getChildCount(); i++) {
                    Object object = headLayout.getChildAt(i).getTag();
                    if (object instanceof Integer && ((Integer) object) == 1) {
                        titleView = headLayout.getChildAt(i);
                        break;
                    }
                }
            }
        if (null != titleView && leftView.getFocusManagerLayout() != null) {
            leftView.getFocusManagerLayout().setFocusedView(titleView, View.FOCUS_DOWN);
        }
    }
    private void selectTab(int position){
        // The listener is told to release the current model before the new tab is sent with event
        // 1. position must be a valid tabList index, and only a type-2 tab gets childCateId
        // written into it.
        eventListener.handleViewManager(getViewManagerId(),HANDLE_RELEASE_MODEL,null);
        UCenterTabInfo tabInfo = tabList.get(position);
        curCateId = tabInfo.type;
        if(curCateId== 2){//记录并传入历史页要显示的标签页
            tabInfo.childCategoryId = childCateId;
        }
        eventListener.handleViewManager(getViewManagerId(),1,tabInfo);
    }
}
