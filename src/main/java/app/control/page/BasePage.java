/*
 * Base for pages that are shown inside a shared SingleActivity instead of owning an activity of
 * their own. The final lifecycle methods create, start, resume, pause, stop and destroy follow one
 * pattern: log, run the matching abstract hook, record the new state on the page record, then
 * notify the record's page server if one is set. Most other final methods forward to the host
 * activity, so setSingleActivity and setPageRecord must be called before the page is used. destroy
 * releases the record's cache and unregisters the record from PageRegistry.
 */
package app.control.page;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lib.control.PageRecord;
import com.lib.control.PageRecord.State;
import com.lib.control.activity.SingleActivity;
import com.lib.service.ServiceManager;

import app.control.PageRegistry;

import java.io.File;

/**
 * 响应调用、生命周期等
 */
public abstract class BasePage {
	
	/**
	 * Holds the page's Uri, extras, state and cache; it is set through setPageRecord and set to
	 * null by destroy.
	 */
	public PageRecord pageRecord;
	/**
	 * The host activity that every forwarding method below dereferences directly, so calling one
	 * before setSingleActivity throws NullPointerException.
	 */
	public SingleActivity singleActivity;

	public abstract void onCreate(Bundle savedInstanceState);
	
	/**
	 * Replaces the host activity's whole content with this view, so the layout shown before is no
	 * longer displayed.
	 */
	public final void setContentView2(View view) {
		singleActivity.setContentView(view);
	}
	
	public final void setContentViewById(int viewId) {
		singleActivity.setContentView(viewId);
	}
	
	/**
	 * The hook runs before the state changes, so inside onCreate getPageState still reports the
	 * previous state, and the server is told only after the state becomes created. onCreate
	 * receives the record's extras; after saveInstanceState these are the bundle that method
	 * filled.
	 */
	public final void create() {
		
		ServiceManager.getLogService().develop(getTag(), "create");
		onCreate(pageRecord.getExtras());
		ServiceManager.getLogService().develop(getTag(), "created");
		
		pageRecord.setState(State.created);
		if (pageRecord.cache.server != null) {
			pageRecord.cache.server.onCreate();
		}
	}

	public abstract void onStart();
	
	/**
	 * Same order as create: during onStart getPageState still returns created if create ran first,
	 * and the server's onStart follows the state change.
	 */
	public final void start() {
		
		ServiceManager.getLogService().develop(getTag(), "start");
		onStart();
		ServiceManager.getLogService().develop(getTag(), "started");
		
		pageRecord.setState(State.started);
		if (pageRecord.cache.server != null) {
			pageRecord.cache.server.onStart();
		}
	}

	public abstract void onResume();
	
	public final void resume() {
		
		ServiceManager.getLogService().develop(getTag(), "resume");
		onResume();
		ServiceManager.getLogService().develop(getTag(), "resumed");

		pageRecord.setState(State.resumed);
		if (pageRecord.cache.server != null) {
			pageRecord.cache.server.onResume();
		}
	}

	public abstract void onSaveInstanceState(Bundle outState);
	
	/**
	 * A fresh Bundle replaces the record's extras before the hook fills it, so earlier extras are
	 * dropped and a later create passes this saved bundle to onCreate. Unlike the lifecycle steps,
	 * the page server is not notified here.
	 */
	public final void saveInstanceState() {
		
		ServiceManager.getLogService().develop(getTag(), "onSaveInstanceState");
		State stateBeforeSave = pageRecord.getState();
		pageRecord.setExtras(new Bundle());
		onSaveInstanceState(pageRecord.getExtras());
		ServiceManager.getLogService().develop(getTag(), "onSaveInstanceStated");

		// The state is kept as it was before saving, not a separate saved state.
		pageRecord.setState(stateBeforeSave);
	}
	
	public abstract void onPause();
	
	/**
	 * As in the other steps, the page server hears onPause only after the subclass hook has run
	 * and the state is set to paused.
	 */
	public final void pause() {
		
		ServiceManager.getLogService().develop(getTag(), "pause");
		onPause();
		ServiceManager.getLogService().develop(getTag(), "paused");

		pageRecord.setState(State.paused);
		if (pageRecord.cache.server != null) {
			pageRecord.cache.server.onPause();
		}
	}
	
	public abstract void onStop();
	
	public final void stop() {
		
		ServiceManager.getLogService().develop(getTag(), "stop");
		onStop();
		ServiceManager.getLogService().develop(getTag(), "stopped");

		pageRecord.setState(State.stopped);
		if (pageRecord.cache.server != null) {
			pageRecord.cache.server.onStop();
		}
	}
	
	public abstract void onDestroy();
	
	/**
	 * Runs the hook, then tears down the cache: the server gets onDestroy and is dropped, and the
	 * attributes map is cleared and dropped, so the record keeps no references to either. The
	 * record is then removed from PageRegistry by its uuid and released, after which getRouterUri
	 * returns null and getPageState returns uninit.
	 */
	public final void destroy() {
		
		ServiceManager.getLogService().develop(getTag(), "destroy");
		onDestroy();
		ServiceManager.getLogService().develop(getTag(), "destroyed");

		pageRecord.setState(State.destroyed);
		if (pageRecord.cache != null) {
			
			ServiceManager.getLogService().develop(getTag(), "clear page cache");
			if (pageRecord.cache.server != null) {
				ServiceManager.getLogService().develop(getTag(), "destroy page server");
				pageRecord.cache.server.onDestroy();
				pageRecord.cache.server = null;
			}
			
			pageRecord.cache.attributes.clear();
			pageRecord.cache.attributes = null;
		}
		
		// Must come before pageRecord is nulled, because the uuid is read from the record.
		PageRegistry.getInstance().removeHolder(pageRecord.uuid);
		pageRecord = null;
	}
	
	/**
	 * Empty by default; a subclass overrides it to handle back presses.
	 */
	public void onBackPressed() {
	}
	
	public final View findView(int id) {
		return singleActivity.findViewById(id);
	}
	
	/**
	 * Returns null before a record is set or after destroy has cleared it.
	 */
	public Uri getRouterUri() {
		
		return pageRecord != null ? pageRecord.getUri() : null;
	}
	
	public abstract String getTag();

	/**
	 * From here down, most methods are final one-line forwarders to the host activity, letting
	 * page code make activity calls unchanged.
	 */
	public final String getString(int resId) {
		return singleActivity.getString(resId);
	}

	public final String getString(int resId, Object... formatArgs) {
		return singleActivity.getString(resId, formatArgs);
	}

	public final int getTitleColor() {
		return singleActivity.getTitleColor();
	}

	public final Resources getResources() {
		return singleActivity.getResources();
	}

	public final void showDialog(int id) {
		singleActivity.showDialog(id);
	}

	public final boolean showDialog(int dialogId, Bundle args) {
		return singleActivity.showDialog(dialogId, args);
	}

	public final void dismissDialog(int id) {
		singleActivity.dismissDialog(id);
	}

	public final void removeDialog(int id) {
		singleActivity.removeDialog(id);
	}

	public final void setResult(int resultCode) {
		singleActivity.setResult(resultCode);
	}

	public final void setResult(int resultCode, Intent data) {
		singleActivity.setResult(resultCode, data);
	}

	public final void setIntent(Intent newIntent) {
		singleActivity.setIntent(newIntent);
	}

	public final Intent getIntent() {
		return singleActivity.getIntent();
	}

	public final void setDefaultKeyMode(int mode) {
		singleActivity.setDefaultKeyMode(mode);
	}

	public final Application getApplication() {
		return singleActivity.getApplication();
	}

	public final Context getApplicationContext() {
		return singleActivity.getApplicationContext();
	}

	public final void setFeatureDrawableResource(int featureId, int resId) {
		singleActivity.setFeatureDrawableResource(featureId, resId);
	}

	public final void setFeatureDrawableUri(int featureId, Uri uri) {
		singleActivity.setFeatureDrawableUri(featureId, uri);
	}

	public final void setFeatureDrawable(int featureId, Drawable drawable) {
		singleActivity.setFeatureDrawable(featureId, drawable);
	}

	public final Object getSystemService(String name) {
		return singleActivity.getSystemService(name);
	}

	public final boolean requestWindowFeature(int featureId) {
		return singleActivity.requestWindowFeature(featureId);
	}

	public final void setFeatureDrawableAlpha(int featureId, int alpha) {
		singleActivity.setFeatureDrawableAlpha(featureId, alpha);
	}

	public final void setSecondaryProgress(int progress) {
		singleActivity.setSecondaryProgress(progress);
	}

	public final void setProgressBarIndeterminateVisibility(boolean visible) {
		singleActivity.setProgressBarIndeterminateVisibility(visible);
	}

	public final void setProgressBarVisibility(boolean visible) {
		singleActivity.setProgressBarVisibility(visible);
	}

	public final void setProgressBarIndeterminate(boolean indeterminate) {
		singleActivity.setProgressBarIndeterminate(indeterminate);
	}

	public final void setProgress(int progressLeftId) {
		singleActivity.setProgress(progressLeftId);
	}

	public final void setContentView(View view, ViewGroup.LayoutParams params) {
		singleActivity.setContentView(view, params);
	}

	public final TypedArray obtainStyledAttributes(AttributeSet set,
			int[] attrs, int defStyle, int defStyleRes) {
		return singleActivity.obtainStyledAttributes(set, attrs, defStyle,
				defStyleRes);
	}

	public final TypedArray obtainStyledAttributes(AttributeSet set,
			int[] attrs) {
		return singleActivity.obtainStyledAttributes(set, attrs);
	}

	public final TypedArray obtainStyledAttributes(int[] attrs) {
		return singleActivity.obtainStyledAttributes(attrs);
	}

	public final TypedArray obtainStyledAttributes(int resourceId, int[] attrs) {
		return singleActivity.obtainStyledAttributes(resourceId, attrs);
	}

	public final void setVolumeControlStream(int streamType) {
		singleActivity.setVolumeControlStream(streamType);
	}

	public final int getVolumeControlStream() {
		return singleActivity.getVolumeControlStream();
	}

	public final Activity getParent() {
		return singleActivity.getParent();
	}

	public final boolean isChild() {
		return singleActivity.isChild();
	}

	public final File getFilesDir() {
		return singleActivity.getFilesDir();
	}

	public final Cursor managedQuery(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		return singleActivity.managedQuery(uri, projection, selection, selectionArgs, sortOrder);
	}

	public final CharSequence getText(int resId) {
		return singleActivity.getText(resId);
	}

	/**
	 * The action runs on the host activity's UI thread, at once if the caller is already on it and
	 * posted otherwise.
	 */
	public final void runOnUiThread(Runnable action) {
		singleActivity.runOnUiThread(action);
	}

	public final CharSequence getTitle() {
		return singleActivity.getTitle();
	}

	public PageRecord getPageRecord() {
		return pageRecord;
	}
	
	/**
	 * Falls back to uninit when no record is attached, e.g. before setPageRecord or after destroy.
	 */
	public State getPageState() {
		return pageRecord != null ? pageRecord.getState() : State.uninit;
	}

	public void setPageRecord(PageRecord pageRecord) {
		this.pageRecord = pageRecord;
	}

	/**
	 * Each key handler returns whatever the host's matching Default method returns; overriding one
	 * lets a subclass handle the key first and call super otherwise.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return singleActivity.onKeyDownDefault(keyCode, event);
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return singleActivity.onKeyLongPressDefault(keyCode, event);
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return singleActivity.onKeyMultipleDefault(keyCode, repeatCount, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return singleActivity.onKeyUpDefault(keyCode, event);
	}
	
	public final void setSingleActivity(SingleActivity singleActivity) {
		this.singleActivity = singleActivity;
	}

	public final SingleActivity getSingleActivity() {
		return singleActivity;
	}
}
