/*
 * Coordinates the collection page: the left tab, right content and edit menu managers all report
 * to one EventListener, which switches on their ids 1, 2 and 3. Picking a tab shows the loading
 * bar and requests that tab's history, and feedbackListener then either sends the item to the
 * right manager as message 256 or shows the empty view, which sends 512. When the right side goes
 * empty, focus returns to the tabs; edit menu events restore focus and forward actions to the
 * right manager. The host calls addViewManager, bindActivity, optionally onRevertBundle, and then
 * initViews, since initViews reads views found by bindActivity.
 */
package com.app.kids.collect.manager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.app.kids.dao.dataManager.KidsBiUtil;

import core.base.data.helper.KidsHistoryHelper;
import core.base.data.model.kids.collect.SiteItem;
import core.base.data.request.KidsHistoryRequest;
import com.lib.trans.page.bus.BaseViewManager;
import j.o.y.b.page.PageBase;
import app.common2.CommonUtil;
import ui.layout.util.KeyEventUtil;
import app.context2.ResManager;

public class KidsCollectPageManager extends BasePageManager<PageBase>{

    /**
     * Ids given to the three view managers; the event listener tells them apart by these.
     */
    public static final int KIDS_COLLCET_CHANNEL_LEFT_ID = 1;
    public static final int KIDS_COLLCET_CHANNEL_RIGHT_ID = 2;
    public static final int KIDS_COLLCET_CHANNEL_RIGHT_MENU_ID = 3;

    public FocusManagerLayout focusManager;
    public View loadingView;
    public View emptyView;
    public FocusTextView emptyTitleText;
    public NetFocusImageView contentBgImage;
    public NetFocusImageView rootBgImage;

    public KidsCollectLeftViewManager leftManager;
    public KidsCollectRightViewManager rightManager;
    public KidsRightEditManager editManager;

    public SiteItem selectedItem;
    /**
     * The focused view saved when the edit menu opens, so focus can return to it when the menu
     * closes.
     */
    public View lastFocusedView;

    public String biPage = "kids";
    public String biSource = "kids_center";


    public BasePageManager.EventListener eventListener = new BasePageManager.EventListener() {
        @Override
        public <T> void handleViewManager(int id, int event, T data) {
            switch(id){
                case KIDS_COLLCET_CHANNEL_LEFT_ID:
                    SiteItem tempSelected = (SiteItem) data;
                    selectedItem = tempSelected;
                    // Loading stays visible until feedbackListener hides it.
                    loadingView.setVisibility(View.VISIBLE);
                    handleSelectionChanged();
                    break;
                case KIDS_COLLCET_CHANNEL_RIGHT_ID:
                    showEmptyView();
                    // An empty right side sends focus back to the left list's last selected row.
                    leftManager.handleMessage(KidsCollectLeftViewManager.HANDLE_FOCUS_REQUEST,null);
                    break;
                case KIDS_COLLCET_CHANNEL_RIGHT_MENU_ID:
                    // Focus returns to the view saved when the menu opened before any action is
                    // forwarded.
                    lastFocusedView.requestFocus();
                    switch (event){
                        // Menu event codes are forwarded as right manager messages: 1024 becomes
                        // 4, 1040 becomes 6, and 1056 runs toggleMenuFocus(false). Other codes
                        // only restore focus.
                        case 1024:
                            rightManager.handleMessage(4,null);
                            break;
                        case 1040:
                            rightManager.handleMessage(6,null);
                            break;
                        case 1056:
                            toggleMenuFocus(false);
                            break;
                    }
                    break;
            }
        }
    };
    public EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int code, String errorMsg, boolean joinSite, T obj) {
            loadingView.setVisibility(View.INVISIBLE);
            // joinSite marks a successful request; the code and message are not read.
            if (joinSite){
               // Success alone is not enough: KidsHistoryHelper must also hold entries for the
               // tab's type, or the empty view is shown.
               if (KidsHistoryHelper.hasHistory(selectedItem.type)){
                   //有数据，且请求成功
                   emptyView.setVisibility(View.INVISIBLE);
                   rightManager.handleMessage(256,selectedItem);
               }else{
                   //请求成功，但没有数据
                   showEmptyView();
               }
            }else{
                //请求失败,显示提示界面
                showEmptyView();
            }
        }
    };

    @Override
    public void addViewManager(PageBase... managers) {
        // Managers arrive by position: index 0 is left, 1 is right, 2 is edit.
        leftManager = (KidsCollectLeftViewManager)managers[0];
        rightManager = (KidsCollectRightViewManager)managers[1];
        editManager = (KidsRightEditManager)managers[2];


        leftManager.setViewManagerId(KIDS_COLLCET_CHANNEL_LEFT_ID);
        rightManager.setViewManagerId(KIDS_COLLCET_CHANNEL_RIGHT_ID);
        editManager.setViewManagerId(KIDS_COLLCET_CHANNEL_RIGHT_MENU_ID);

        leftManager.registerEventListener(eventListener);
        rightManager.registerEventListener(eventListener);
        editManager.registerEventListener(eventListener);

    }

    @Override
    public void bindActivity(Activity activity) {
        focusManager = (FocusManagerLayout) activity.findViewById(R.id.kids_collect_focus_manager);
        rootBgImage = (NetFocusImageView) focusManager.findViewById(R.id.kids_collect_bg_img);
    }

    @Override
    public void initViews() {
        // Views are looked up inside focusManager, so bindActivity must have run first.
        loadingView = focusManager.findViewById(R.id.kids_collect_loading_bar);
        emptyView = focusManager.findViewById(R.id.kids_collect_right_content_empty_layout);
        emptyTitleText = (FocusTextView)focusManager.findViewById(R.id.view_kids_collect_wall_horizontal_text_null);
        focusManager.findViewById(R.id.view_kids_collect_wall_horizontal_img_null).setBackgroundDrawable(
                ResManager.getInstance().getDrawable(R.drawable.kids_collect_null_data_cat));

        contentBgImage = (NetFocusImageView) focusManager.findViewById(R.id.kids_collect_bg_img);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#020f31"), Color.parseColor("#004890")});
        contentBgImage.setBackgroundDrawable(drawable);

        // Simplify mode uses a plain colour; otherwise the collection background drawable is used.
        if (CommonUtil.isSimplifyMode()
                ){
            contentBgImage.setBackgroundColor(ResManager.getInstance().getColor(R.color.color_kids_simplify_mode_bg));
        }else{
            contentBgImage.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_collect_bg));
        }
        // Message 0 makes the left manager build its tabs and apply any restored index.
        leftManager.handleMessage(0,null);

        // This STARTSHOW report with true is paired with one with false in onDestroy.
        KidsBiUtil.reportEvent(null, KidsBiUtil.BiBehavior.STARTSHOW, true, biSource);
        rightManager.setBIData(biPage, biSource);
        leftManager.setBIData(biPage, biSource);
    }

    @Override
    public void onDestroy() {
        KidsBiUtil.reportEvent(null, KidsBiUtil.BiBehavior.STARTSHOW, false, biSource);
        rightManager.onDestroy();
        leftManager.onDestroy();
        if (leftManager != null){
            leftManager.unRegistEventListener();
        }
        if (rightManager != null){
            rightManager.unRegistEventListener();
        }
        if (editManager != null){
            editManager.unRegistEventListener();
        }
        feedbackListener = null;
        super.onDestroy();
    }

    @Override
    public <E> void onSaveBundle(E bundle) {
        super.onSaveBundle(bundle);
        // Only the left and right managers keep state across the bundle; the edit menu is not
        // saved.
        leftManager.onSaveBundle(bundle);
        rightManager.onSaveBundle(bundle);

    }

    @Override
    public <E> void onRevertBundle(E bundle) {
        super.onRevertBundle(bundle);
        leftManager.onRevertBundle(bundle);
        rightManager.onRevertBundle(bundle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no right-side items, every key goes straight to the superclass, so the menu cannot
        // open on an empty tab.
        if (rightManager.getAdapterCount() > 0) {
            if (editManager.isMenuShow()) {
                // While the menu is shown it sees keys first; keys it does not consume fall
                // through.
                if (editManager.dispatchKeyEvent(event)) {
                    return true;
                }
            } else {
                int key = KeyEventUtil.normalizeKey(event);
                if (KeyEvent.KEYCODE_MENU == key && event.getAction() == KeyEvent.ACTION_DOWN){
                    // The menu opens only when focus is outside the left tab list.
                    if (!leftManager.hasFocus()){
                        toggleMenuFocus(true);
                        return true;
                    }
                }
            }
            // Keys then reach the left manager, which may report a BI event; a non-null
            // selectedItem means a tab has been chosen.
            if (selectedItem != null) {
                if (leftManager != null && leftManager.dispatchKeyEvent(event)) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void handleSelectionChanged() {
        // feedbackListener reads selectedItem again when the reply arrives, rather than reusing
        // the type requested here.
        int uiType = selectedItem.type;
        KidsHistoryRequest.requestHistory(uiType, feedbackListener);
    }

    private void showEmptyView(){
        // Message 512 tells the right manager the tab is empty; the text then depends on the type,
        // and other types keep the previous text.
        emptyView.setVisibility(View.VISIBLE);
        rightManager.handleMessage(512,selectedItem);
        switch (selectedItem.type){
            case 1:
                emptyTitleText.setText(ResManager.getInstance().getString(R.string.kids_collect_null_data_history));
                break;
            case 2:
                emptyTitleText.setText(ResManager.getInstance().getString(R.string.kids_collect_null_data_episode));
                break;
            case 3:
                emptyTitleText.setText(ResManager.getInstance().getString(R.string.kids_collect_null_data_subject));
                break;
        }

    }


    /**
     * Takes a boxed Boolean. Opening saves the currently focused view after the edit manager gets
     * message 0 with the flag; closing puts focus back on the saved view through focusManager and
     * requestFocus.
     */
    private void toggleMenuFocus(Object data){
        boolean show = (Boolean)data;
        editManager.handleMessage(0, data);
        if (show){
            lastFocusedView = focusManager.getFocusedView();
        }else{
            focusManager.setFocusedView(lastFocusedView, -1);
            lastFocusedView.requestFocus();
        }
    }
}
