/*
 * Tracks live host activities and forwards page navigation to one PageControlImpl created with the
 * manager. Activities are appended in addActivity and dropped in removeActivity, so the last
 * element acts as the top activity; a SingleActivity added here is also handed to the page
 * control. Start, finish, back and clear calls go straight to that page control.
 * startActivityByName instead launches an activity directly by class name, and the exiting flag is
 * only stored and read back.
 */
package app.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lib.control.PageControlImpl;
import com.lib.control.PageRecord;
import com.lib.control.activity.BaseActivity;
import com.lib.control.activity.SingleActivity;
import com.lib.control.page.PageActivity;

import java.util.ArrayList;
import java.util.List;

public class PageManager {

	public static PageManager instance;

	/**
	 * Creates the instance lazily on first call; the second null check inside the lock stops two
	 * threads that both saw null from each creating one.
	 */
	public static PageManager getInstance() {

		if (instance == null) {
			synchronized (PageManager.class) {
				if (instance == null) {
					instance = new PageManager();
				}
			}
		}
		return instance;
	}

	public List<BaseActivity> activities;
	public boolean exiting;
	public PageControlImpl pageControl;

	public PageManager() {

		activities = new ArrayList<BaseActivity>();
		exiting = false;
		pageControl = new PageControlImpl();
	}

	public void setExiting(boolean exiting) {

		this.exiting = exiting;
	}

	public void removeActivity(BaseActivity activity) {

		if (activities.contains(activity)) {
			activities.remove(activity);
		}
	}

	public void startPage(Context context, Uri pageUri,
			Class<? extends PageActivity> pageActivityClass) {

		pageControl.startPage(pageUri, pageActivityClass);
	}

	public int getPageCount() {
		return pageControl.getStackSize();
	}

	/**
	 * Returns the most recently added activity still in the list, e.g. after adding A then B it
	 * returns B; returns null when the list is empty.
	 */
	public BaseActivity getTopActivity() {

		if (activities.size() > 0) {
			return activities.get(activities.size() - 1);
		} else {
			return null;
		}
	}

	public PageRecord getCurrentRecord() {

		return pageControl.getTopRecord();
	}

	public boolean isExiting() {

		return exiting;
	}

	public int getActivityCount() {
		return activities.size();
	}

	public void addActivity(BaseActivity baseActivity) {

		activities.add(baseActivity);

		if (baseActivity instanceof SingleActivity) {
			pageControl.setSingleActivity2((SingleActivity) baseActivity);
		}
	}

	/**
	 * Empties the page stack first, then calls finish on every tracked activity; the list itself
	 * is not changed here.
	 */
	public void clearAllPages() {
		
		pageControl.clearStack();
		for (int i = 0; i < activities.size(); i++) {
			activities.get(i).finish();
		}
	}

	public void finishAndStartPage(Context context, Uri pageUri,
			Class<? extends PageActivity> pageActivityClass) {

		pageControl.finishAndStartPage(pageUri, pageActivityClass);
	}

	public void finishPage() {
		pageControl.finishPage(null);
	}

	public void finishPageWithUri(Context context, Uri extras) {

		pageControl.finishPage(extras);
	}

	public void backToPage(Context context, Uri pageUri,
			Class<? extends PageActivity> pageActivityClass) {

		pageControl.backToPage(pageUri, pageActivityClass);
	}

	/**
	 * The class name is resolved inside the given context's own package, and the Uri travels as
	 * the "uri" extra.
	 */
	public void startActivityByName(Context context,
			String fullActivityName, Uri uri) {

		Intent intent = new Intent();
		intent.putExtra("uri", uri);
		intent.setClassName(context, fullActivityName);
		context.startActivity(intent);
	}

	public void finishAllActivities() {
		
		for (int i = 0; i < activities.size(); i++) {
			final BaseActivity activity = activities.get(i);
			activity.finish();
		}
	}

}
