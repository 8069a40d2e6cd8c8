/*
 * Screen that shows the user's consumption records as a list with a detail panel. On creation it
 * inflates the layout and binds one view manager to the list and one to the detail view. It then
 * hands both to the page manager, restores any saved state and only then lets the page manager
 * build its views.
 */
package com.app.ucenter.consumeRecord;

import android.os.Bundle;
import android.view.ViewGroup;

import com.app.ucenter.consumeRecord.manager.ConsumeRecordDetailViewManager;
import com.app.ucenter.consumeRecord.manager.ConsumeRecordListViewManager;
import com.app.ucenter.consumeRecord.manager.ConsumeRecordPageManager;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

import app.context2.ResManager;

/**
 * 我的消费记录页面Activity类
 * 
 */
public class ConsumeRecordActivity extends MedusaActivity
{

	/**
     * 初始化PageManager
     */
    @Override
    public void initPageManager() 
    {
        pageManager = new ConsumeRecordPageManager();
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        ViewGroup root = (ViewGroup)ResManager.getInstance().inflate(R.layout.activity_consume_record, null, false);
        setContentView2(root);
        
        ConsumeRecordListViewManager listManager = new ConsumeRecordListViewManager();
        listManager.bindView(root.findViewById(R.id.consume_record_main_list));
        
        ConsumeRecordDetailViewManager detailManager = new ConsumeRecordDetailViewManager();
        detailManager.bindView(root.findViewById(R.id.consume_record_detail));
        
        // Order matters: the page manager casts the first argument to the list manager and the
        // second to the detail manager.
        pageManager.addViewManager(listManager, detailManager);
        pageManager.bindActivity(singleActivity);
        
        // Restoring before initViews means the list manager already holds its saved row when the
        // loaded orders arrive.
        if(savedInstanceState != null)
        {
        	pageManager.onRevertBundle(savedInstanceState);
        }
        
        pageManager.initViews();
    }    
}
