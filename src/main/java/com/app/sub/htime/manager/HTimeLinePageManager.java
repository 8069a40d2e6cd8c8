/*
 * Combines a timeline view manager with an optional comment view manager on one inflated layout.
 * In simplify mode the comment manager is never created. currentManager holds which of the two
 * gets key events. Key events are routed to it, and messages from either manager through
 * eventListener switch it: reaching the timeline's scroll end hands control to the comments. An UP
 * key the comment list doesn't use hands control back. Data, save and restore calls are passed to
 * every registered manager in order.
 */
package com.app.sub.htime.manager;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.app.sub.base.BaseSubPageManager;
import com.lib.trans.page.bus.BasePageManager;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.common2.CommonUtil;
import j.o.y.b.page.PageBase;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;

public class HTimeLinePageManager extends BaseSubPageManager {
	/**
	 * Message codes are 256, 512 and 768, so they never collide with each other.
	 */
	public static final int MSG_HASCOMMENTS_DATA = 256;
	public static final int MSG_SCROLL_UP_END = 256 * 2;
	public static final int MSG_SCROLL_DOWN_END = 256 * 3;

	/**
	 * These ids tag each manager so eventListener can tell who sent a message.
	 */
	public static final int TIMELINE_VIEW_MANAGER_ID = 1;
	public static final int COMMENT_VIEW_MANAGER_ID = 2;

	public HTimeLineViewManager timelineManager;
	public BlogCommentViewManager commentManager;
	/**
	 * Starts as timelineManager in addViewManager, and eventListener and UP handling switch it.
	 */
	public PageBase currentManager;

	public View contentView;

	public ArrayList<PageBase> viewManagers = new ArrayList<PageBase>();

	/**
	 * Set from simplify mode in addViewManager; when true, commentManager stays null and is never
	 * added to viewManagers.
	 */
	public boolean commentsDisabled = false;

	public HTimeLinePageManager(String pageType) {
		super(pageType);
	}

	@Override
	public void addViewManager(PageBase[] views) {
		// The layout is inflated into managerLayout and both managers bind to this same view, each
		// finding its own children.
		contentView = ResManager.getInstance().inflate(R.layout.htime_subject_view, managerLayout, true);

		timelineManager = new HTimeLineViewManager();
		timelineManager.bindView(contentView);
		timelineManager.setViewManagerId(TIMELINE_VIEW_MANAGER_ID);
		timelineManager.registerEventListener(eventListener);
		viewManagers.add(timelineManager);

		commentsDisabled = CommonUtil.isSimplifyMode();
		if (!commentsDisabled) {
			commentManager = new BlogCommentViewManager();
			commentManager.bindView(contentView);
			commentManager.setViewManagerId(COMMENT_VIEW_MANAGER_ID);
			commentManager.registerEventListener(eventListener);
			viewManagers.add(commentManager);
		}
		currentManager = timelineManager;
	}

	@Override
	public void bindActivity(Activity activity) {
		super.bindActivity(activity);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = KeyEventUtil.normalizeKey(event);
			boolean returnValue;
			switch (keyCode) {
				// Down, left and right always go to whichever manager currently has focus.
				case KeyEvent.KEYCODE_DPAD_DOWN:
					returnValue = currentManager.dispatchKeyEvent(event);
					return returnValue;
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					returnValue = currentManager.dispatchKeyEvent(event);
					return returnValue;
				// When the comment manager has focus and doesn't use UP, the timeline scrolls down
				// and takes focus. The key counts as handled either way.
				case KeyEvent.KEYCODE_DPAD_UP:
					if (!commentsDisabled) { // 如果true，直接显示时刻表
						if (currentManager == commentManager) {
							if (!currentManager.dispatchKeyEvent(event)) {
								timelineManager.scrollToDown();
								currentManager = timelineManager;
							}
							return true;
						}
					}
					return currentManager.dispatchKeyEvent(event);
				default:
					break;
			}
		}
		// Key-up actions and other keys are not handled here.
		return false;
	}

	@Override
	public void initViews() {
		super.initViews();
		// Every manager gets the same page model; for the comment manager this starts the comment
		// request.
		if (pageModel != null) {
			for (PageBase pageBase : viewManagers) {
				pageBase.setData(pageModel);
			}
		}
	}

	@Override
	public void onRevertBundle(Object bundle) {
		// Restore is passed to each manager in registration order, matching onSaveBundle.
		for (PageBase pageBase : viewManagers) {
			pageBase.onRevertBundle(bundle);
		}
	}

	@Override
	public void onSaveBundle(Object bundle) {
		for (PageBase pageBase : viewManagers) {
			pageBase.onSaveBundle(bundle);
		}
	}

	public BasePageManager.EventListener eventListener = new BasePageManager.EventListener() {
		@Override
		public <T> void handleViewManager(int viewManagerId, int msg, T obj) {
			if (viewManagerId == TIMELINE_VIEW_MANAGER_ID) {
				// The timeline's up-scroll end puts the comment list at its top and gives it key
				// focus.
				if (HTimeLinePageManager.MSG_SCROLL_UP_END == msg) {// Scrolling
					// Status
					// of
					// timelineManager
					// changes
					// to be in
					// commentManager.
					commentManager.noticeScrollEnd(true);
					currentManager = commentManager;
				} else if (HTimeLinePageManager.MSG_SCROLL_DOWN_END == msg) {
					// The down-scroll end shows the comment list and hides its arrow without
					// changing focus.
					commentManager.noticeScrollEnd(false);
				}
			} else if (viewManagerId == COMMENT_VIEW_MANAGER_ID) {
				if (HTimeLinePageManager.MSG_HASCOMMENTS_DATA == msg) {// Comments
					// data
					// comes.
					timelineManager.setHasWeiboComments(true);
				}
			}
		}
	};
}
