/*
 * Drives the detail panel. It stays passive until the page manager sends a show message carrying a
 * record, which fills and reveals the panel, or a hide message, which makes it invisible while
 * keeping its layout space.
 */
package com.app.ucenter.consumeRecord.manager;

import android.view.View;

import com.app.ucenter.consumeRecord.view.ConsumeRecordDetailView;

import app.order.model.ConsumeRecordInfo;
import j.o.y.b.page.PageBase;

/**
 * 我的消费记录子页面详细信息看板
 * 
 */
public class ConsumeRecordDetailViewManager extends PageBase
{
	
	public ConsumeRecordDetailView detailView;
	
	@Override
	public void bindView(View view) 
	{
		super.bindView(view);
		detailView = (ConsumeRecordDetailView)view;
	}
	
	/**
	 * 取得详细信息看板的可见性
	 * @return 可见属性值
	 */
	public int getDetailViewVisibility()
	{
		return detailView.getVisibility();
	}
	
	@Override
	public <T> void setData(T data) 
	{
	}
	
	@Override
	public <T> void handleMessage(int action, T data) 
	{
		super.handleMessage(action, data);
		
		switch(action)
		{
		case ConsumeRecordPageManager.KEY_SHOW_DETAIL:
			// The data must be a ConsumeRecordInfo; any other type throws on this cast.
			ConsumeRecordInfo info = (ConsumeRecordInfo)data;
			this.detailView.setData(info);
			this.detailView.setVisibility(View.VISIBLE);
			break;
		case ConsumeRecordPageManager.KEY_HIDE_DETAIL:
			this.detailView.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
