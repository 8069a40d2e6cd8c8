/*
 * Connects the page lifecycle to the single AppRecommedViewManager: initViews requests the
 * recommend list, and its feedback hands the result to setData, while save, restore and key events
 * are forwarded. onDestroy removes the two memory entries that the view manager reads back when
 * restoring.
 */
package com.app.reco.home.manager;

import android.app.Activity;
import android.view.KeyEvent;

import com.lib.core.CoreManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.trans.page.bus.BaseViewManager;

import subject.AppRecommendRequests;

public class AppRecommendPageManager extends BasePageManager {

    /**
     * 页面根容器
     */
    private Activity activity;

    /**
     * PageManager管理的子ViewManager
     */
    private AppRecommedViewManager recommendViewManager;

    /**
     * 数据加载回馈监听器
     */
    private EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int reqCode, String msg, boolean isSuccessful, T bundle) {
            // Only success is checked; a null bundle still reaches setData, which skips the
            // recommend views but still requests the common list.
            if (isSuccessful) {
                recommendViewManager.setData(bundle);
            }
        }
    };

    @Override
    public void initViews() {
        /**
         * 执行数据请求
         */
    	AppRecommendRequests.requestRecommendList(feedbackListener);
    }

    @Override
    public void addViewManager(BaseViewManager[] managers) {
        /**
         * 持有第一个ViewManager的引用
         */
    	recommendViewManager = (AppRecommedViewManager) managers[0];
    }

    @Override
    public void bindActivity(Activity activity) {
        /**
         * 持有Activity界面
         */
        this.activity = activity;
    }

    @Override
    public void onRevertBundle(Object params) {
        /**
         * 根据上次保存的数据恢复界面
         */
    	if (null != recommendViewManager) {
    		recommendViewManager.onRevertBundle(params);
        }
    }

    @Override
    public void onSaveBundle(Object params) {
        /**
         * 保存当前界面状态
         */
    	if (null != recommendViewManager) {
    		recommendViewManager.onSaveBundle(params);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	if (null != recommendViewManager) {
    		recommendViewManager.dispatchKeyEvent(event);
        }
        // The view manager's return value is ignored; the result always comes from the base class.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /**
         * 清除该页面保存的内存数据
         */
        CoreManager.getInstance().deleteMemoryData("com.app.apprecommend.common.mermory.data");
        CoreManager.getInstance().deleteMemoryData("com.app.reco.bestrec.mermory.data");
    }
}
