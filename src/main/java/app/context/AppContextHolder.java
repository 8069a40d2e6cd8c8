/*
 * Singleton around a static Android Context, used to look up string resources.
 */
package app.context;

import android.content.Context;

public class AppContextHolder {
	/**
	 * Static and never assigned in this class, so it stays null until set from elsewhere.
	 */
	public static Context context;
	public static AppContextHolder instance;

	public static AppContextHolder getInstance() {
		return instance != null? instance : (instance = new AppContextHolder());
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Returns "" when the context is null or the resource id is missing, because both exceptions
	 * are caught.
	 */
	public  String getString4(int resourceId) {
		String msg = "";
		try {
			msg = getContext().getResources().getString(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
}
