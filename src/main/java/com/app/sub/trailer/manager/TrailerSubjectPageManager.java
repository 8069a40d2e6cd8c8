/*
 * Builds the trailer subject page: it inflates the content layout into managerLayout, then creates
 * the left and right managers on it. Page data and bundle save and restore are passed to both
 * managers in the order they were added. One shared listener relays events between the managers: a
 * list item click from id 2 goes to the left manager's click listener, and a play event from id 1
 * updates the right list's play status. Key events go to the right list while it holds focus.
 */
package com.app.sub.trailer.manager;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.app.sub.base.BaseSubPageManager;
import com.lib.trans.page.bus.BasePageManager;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import j.o.y.b.page.PageBase;

import java.util.ArrayList;

public class TrailerSubjectPageManager extends BaseSubPageManager {
	public static final int WINDOW_VIEW_MANAGER_ID = 1;
	public static final int LIST_VIEW_MANAGER_ID = 2;

	public static final int MSG_ITEMCLICK_DATA = 256;
	public static final int MSG_TRAILER_PLAY_PROGRAM = 512;
	public View mContentView;
	/**
	 * Filled in addViewManager, left then right; setData and the bundle calls follow this order.
	 */
	public ArrayList<PageBase> mViewManagers = new ArrayList<PageBase>();
	
	public TrailerLeftViewManager mLeftViewManager;
	public TrailerRightListViewManager mRightViewManager;

	public TrailerSubjectPageManager(String pageKey) {
		super(pageKey);
	}

	@Override
	public void addViewManager(PageBase[] viewManagers) {
		// The layout is attached to managerLayout, and both managers look up their views inside
		// mContentView, so this must come before bindView.
		mContentView = ResManager.getInstance().inflate(R.layout.subject_shortvideo_view, this.managerLayout, true);
		
		mLeftViewManager = new TrailerLeftViewManager();
		mLeftViewManager.bindView(mContentView);
		// Both managers report through the same listener, which calls back into the other manager.
		mLeftViewManager.registerEventListener(this.mEventListener);
		this.mViewManagers.add(this.mLeftViewManager);
		
		mRightViewManager = new TrailerRightListViewManager();
		mRightViewManager.bindView(mContentView);
		mRightViewManager.registerEventListener(this.mEventListener);
		this.mViewManagers.add(this.mRightViewManager);
	}

	@Override
	public void bindActivity(Activity activity) {
		super.bindActivity(activity);
	}

	@Override
	public void initViews() {
		super.initViews();
		// With no page model, neither manager is given data.
		if (this.pageModel != null) {
			for (PageBase viewManager : mViewManagers) {
				viewManager.setData(pageModel);
			}
		}
	}
	
	@Override
	public void onRevertBundle(Object bundle) {
		super.onRevertBundle(bundle);		
		for (PageBase viewManager : mViewManagers) {
			viewManager.onRevertBundle(bundle);
		}

	}

	@Override
	public void onSaveBundle(Object bundle) {
		super.onSaveBundle(bundle);		
		for (PageBase viewManager : mViewManagers) {
			viewManager.onSaveBundle(bundle);
		}

	}
	
	public BasePageManager.EventListener mEventListener = new BasePageManager.EventListener() {
		@SuppressWarnings("unchecked")
		@Override
		public <T> void handleViewManager(int vmId, int eventId, T data) {
			if (LIST_VIEW_MANAGER_ID == vmId) {
				if (eventId == MSG_ITEMCLICK_DATA) {
					// The event data must be an Integer row position; any other type throws
					// ClassCastException.
					mLeftViewManager.getListItemClickListener().onItemClick((Integer)data);
				}
			} else if (WINDOW_VIEW_MANAGER_ID == vmId) {
				if(eventId == MSG_TRAILER_PLAY_PROGRAM){
					mRightViewManager.setPlayListStatus((Integer)data);
				}
			} else if(1929 == vmId){
				if(eventId == 1929){
					mLeftViewManager.setRestFocusView();
				}
			}
		}
	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The right list gets key events first while it has focus; otherwise the base page handles
		// them.
		if(mRightViewManager.hasFocus()){
			return mRightViewManager.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}
}
