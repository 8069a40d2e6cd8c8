/*
 * Abstract base for managers that coordinate page parts of type T bound to an Activity. Subclasses
 * must add parts, init views and bind the activity, while the id, token, lifecycle and bundle
 * hooks default to no-ops.
 */
package com.lib.trans.page.bus;

import android.app.Activity;
import android.view.KeyEvent;

import j.o.y.b.page.PageBase;

public abstract class BasePageManager<T extends PageBase> {

	public abstract void addViewManager(T... viewManagers);

	public abstract void initViews();
	
	public abstract void bindActivity(Activity activity);

	public void bindPageId(String pageId){}
	
	public <E> void bindPageToken(E token){}

	// ////////////////////////////
	// ///page life cycle MSG////
	// ///////////////////////////
	public void onStart(){}

	public void onResume(){}

	public void onPause(){}

	public void onStop(){}

	public void onDestroy(){}

	public void onRestart(){}
	
	public <E> void onSaveBundle(E bundle){}

	public <E> void onRevertBundle(E bundle){}
	
	/**
	 * Returns false by default, so the key event is reported as not consumed.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}
	
	public interface EventListener {
		
		public <T> void handleViewManager(int flag, int evented, T manager);
	}

}
