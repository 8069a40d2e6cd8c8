/*
 * Drives the right-hand trailer list: it sets the row spacing, reports whether the list holds
 * focus so the page can send key events here, and moves selection and focus to focusIndex once
 * data arrives.
 */
package com.app.sub.trailer.manager;

import android.view.View;

import com.app.sub.base.BaseListViewManager;

import app.subject.util.SubjectUtils;
import ui.layout.util.DimensionUtil;

public class TrailerRightListViewManager extends BaseListViewManager {
	
	@Override
	public void bindView(View activityView) {
		super.bindView(activityView);
		
		// The list starts as the focus owner; setData checks this flag after a restore.
		listHasFocus = true;
		listView.setDividerHeight(DimensionUtil.designToScreen(18));
	}
	
	public boolean hasFocus() {
		if (listView.hasFocus()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public <T> void onRevertBundle(T bundle) {
		super.onRevertBundle(bundle);
	}
	@Override
	public <T> void onSaveBundle(T bundle) {
		super.onSaveBundle(bundle);
	}
	
	@Override
	public <T> void setData(T data) {
		super.setData(data);
		
		if(!SubjectUtils.hasPosters(this.pageModel)){
			return;
		}
		
		// Runs on a fresh page or a restored page where the list had focus. Posting waits for
		// layout, so getSelectedView can return a row.
		if (!bundleRestored || (bundleRestored && listHasFocus)) {
			this.listView.post(new Runnable() {
				@Override
				public void run() {
					listView.setSelectionFromTop(focusIndex, 0);
					managerLayout.setFocusedView(listView.getSelectedView(), 0);
				}
			});
		} 
	}
}
