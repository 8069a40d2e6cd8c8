/*
 * Manages the record list. On data it installs click and right-key handlers that remember the
 * chosen row and its vertical offset and report that record upward. On a recreated screen it puts
 * the list back at the saved row and moves focus there.
 */
package com.app.ucenter.consumeRecord.manager;

import android.os.Bundle;
import android.view.View;

import com.app.ucenter.messageCenter.view.MessgeCenterListView;
import com.telvino.lib.uisdk.widget.AdapterView;

import j.o.y.b.page.PageBase;

import java.util.ArrayList;

import app.order.model.ConsumeRecordInfo;

/**
 * 我的消费记录子页面列表看板
 * 
 */
public class ConsumeRecordListViewManager extends PageBase
{
	public MessgeCenterListView listView;
	public ConsumeRecordListAdapter adapter;
	public ArrayList<ConsumeRecordInfo> messages;
	
	//Activity旋转移动到后台时数据恢复所需要的标识数据
	public static final String POSITION_KEY = "";
	public static final String CONTENT_SCROLL_KEY = "KEY_CONTENT_SCROLL";
	/**
	 * Set only by onRevertBundle and consumed by the next setData, so a restored position is
	 * applied at most once.
	 */
	public boolean restorePending = false;
	public int scrollOffset = 0;
	/**
	 * -1 means no row is chosen; restoreScrollPosition skips restoring in that case.
	 */
	public int selectedPosition = -1;
	
	@Override
	public void bindView(View view) 
	{
		super.bindView(view);
		listView = (MessgeCenterListView)view;
	}
	
	@Override
	public <T> void onRevertBundle(T extra) 
	{
		super.onRevertBundle(extra);
		restorePending = true;
		Bundle bundle = (Bundle)extra;
		scrollOffset = bundle.getInt(CONTENT_SCROLL_KEY, 0);
		// A missing key gives 0 rather than -1, so a restore without a saved row still selects the
		// first row.
		selectedPosition = bundle.getInt(POSITION_KEY, 0);
	}
	
	@Override
	public <T> void onSaveBundle(T extra) 
	{
		super.onSaveBundle(extra);
		restorePending = false;
		Bundle bundle = (Bundle)extra;
		bundle.putInt(CONTENT_SCROLL_KEY, scrollOffset);
		listView.getFocusedView();
		//保存当前选中项的position
		bundle.putInt(POSITION_KEY, selectedPosition);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(T data) 
	{
		if (null == data)
			return;
		
		messages = (ArrayList<ConsumeRecordInfo>)data;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				selectedPosition = position;
				// The row's top within the list becomes the restore offset; for example, a row
				// drawn 120 pixels down is later restored 120 pixels from the top.
				scrollOffset = (int)view.getY();
				sendSelectedItemEvent();
			}
		});
		
		listView.setOnRightKeyListener(new MessgeCenterListView.OnMessageItemRightKey() {
			@Override
			public void onRightKey() {
				if(listView!=null){
					// The right key reports the currently selected row, so it opens the detail
					// without a click.
					selectedPosition = listView.getSelectedItemPosition();
					if(listView.getSelectedView()!=null)
						scrollOffset = (int)listView.getSelectedView().getY();
				}
				sendSelectedItemEvent();
			}
		});
		
		configureList();
		adapter = new ConsumeRecordListAdapter(listView.getContext(), messages);
		listView.setAdapter(adapter);
		restoreScrollPosition();
	}
	
	private void configureList()
	{
		listView.setDisableParentFocusSearch(true);
		listView.setNumColumns(1);
		listView.setPreviewBottomLength(0);
		listView.setClipChildren(false);
	}
	
	private void restoreScrollPosition()
	{
		if(restorePending){
			restorePending = false;
			if(selectedPosition==-1)
				return;
			listView.setSelectionFromTop(selectedPosition, scrollOffset);
			// Focus is moved after a 200 ms delay, which gives the list time to lay out the
			// restored selection before its view is looked up.
			listView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					listView.peekFocusManagerLayout().setFindFirstFocusEnable(true);
					View newSelView = listView.getFocusView(listView.getSelectedView());
					listView.peekFocusManagerLayout().setFocusedView(newSelView, View.FOCUS_DOWN);
				}
			}, 200);
			selectedPosition = -1;
		}
	}
	
	private void sendSelectedItemEvent()
	{
		if (eventListener != null)
		{
			// selectedPosition must be a valid index into messages here, or get throws.
			eventListener.handleViewManager(getViewManagerId(), ConsumeRecordPageManager.EVENT_JUMP_DETAIL, messages.get(selectedPosition));
		}
	}
}
