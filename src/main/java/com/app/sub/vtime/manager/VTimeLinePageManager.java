/*
 * Builds the vertical timeline subject page from one inflated layout shared by a left manager with
 * id 1 and a right manager with id 2. Both are kept in viewManagers in that order, which is also
 * the order in which they receive the page model, saved state and restored state. A shared
 * eventListener routes messages from one manager to the other. Key events go to the right manager
 * while it holds focus.
 */
package com.app.sub.vtime.manager;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.app.sub.base.BaseSubPageManager;
import com.lib.trans.page.bus.BasePageManager;
import com.quadarix.app.library.R;

import j.o.y.b.page.PageBase;
import app.context2.ResManager;

import java.util.ArrayList;

public class VTimeLinePageManager extends BaseSubPageManager {
	public VTimeLineLeftViewManager leftViewManager;
	public VTimeLineRightViewManager rightViewManager;
	public ArrayList<PageBase> viewManagers = new ArrayList<PageBase>();
	public View pageView;
	
	public VTimeLinePageManager(String tag) {
		super(tag);
	}

	@Override
	public void bindActivity(Activity activity) {
		super.bindActivity(activity);
	}
	
	@Override
	public void addViewManager(PageBase[] offsetManager) {
		// Inflates straight into managerLayout, so both managers must be bound after this call for
		// their findViewById lookups to succeed.
		pageView = ResManager.getInstance().inflate(R.layout.subject_vtime_view, managerLayout, true);
		
		leftViewManager = new VTimeLineLeftViewManager();
		leftViewManager.bindView(pageView);
		leftViewManager.registerEventListener(eventListener);
		// These ids are what handleViewManager compares objectId against: 1 for the left manager
		// and 2 for the right one.
		leftViewManager.setViewManagerId(1);
		viewManagers.add(leftViewManager);

		rightViewManager = new VTimeLineRightViewManager();
		rightViewManager.bindView(pageView);
		rightViewManager.registerEventListener(eventListener);
		rightViewManager.setViewManagerId(2);
		viewManagers.add(rightViewManager);
	}

	@Override
	public void initViews() {
		super.initViews();
		// give pager manager all model to every views are update
		if (pageModel != null) {
			for (PageBase viewManager : viewManagers) {
				viewManager.setData(pageModel);
			}
		}
	}
	
    @Override
	public void onRevertBundle(Object inState) {
		super.onRevertBundle(inState);
		for(PageBase viewManager : viewManagers) {
			viewManager.onRevertBundle(inState);
		}
	}

    @Override
	public void onSaveBundle(Object outState) {
		super.onSaveBundle(outState);
		for(PageBase viewManager : viewManagers) {
			viewManager.onSaveBundle(outState);
		}
	}

	
	public BasePageManager.EventListener eventListener = new BasePageManager.EventListener() {

		@SuppressWarnings("unchecked")
		@Override
		public <T> void handleViewManager(int objectId, int msg, T obj) {
			// Messages from the right manager: 256 passes a clicked index to the left manager's
			// click handling, and 768 moves the watch button's right focus. Messages from the left
			// manager: 512 sets the right manager's list status. 256 and 512 unbox obj directly,
			// so they need a non-null Integer, while 768 is skipped when obj is null.
			if (2 == objectId) {
				if(256 == msg) {
					leftViewManager.getListItemClickListener().onItemClick((Integer) obj);
				} else if(768 == msg && obj != null) {
					int watchBtnRightFocusId = (Integer) obj;
					leftViewManager.changePlayBtnRightFocusId(watchBtnRightFocusId);
				}
			} else if (1 == objectId) {
				if(512 == msg) {
					rightViewManager.setPlayListStatus((Integer) obj);
				}
			} else if(1929 == objectId) {
				if(1929 == msg) {
					leftViewManager.setRestFocusView();
				}
			}
		}

	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// addViewManager must have run before any key event, because rightViewManager is read here
		// without a null check.
		if(rightViewManager.hasFocus()) {
			return rightViewManager.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}
	
}
