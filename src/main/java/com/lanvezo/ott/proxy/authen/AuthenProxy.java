/*
 * Forwards authentication, ordering, playback and module-service requests to Android content
 * providers and turns their replies into BesTVResult or AuthInfo objects. Each request goes
 * through doAuthen, which sends the request as JSON in the query selection and the request id in
 * the selection args, then parses the JSON in the "Result" column; requestAuth also decodes the
 * reply's result object into AuthInfo. Login status and the user profile are cached in shared
 * fields that refreshStatus fills from the user-profile provider. Once a login is seen, listeners
 * are told through a broadcast receiver, and a content observer keeps the profile current.
 * initProxy, through init or initWithListener, must run first, because every query uses the
 * context it stores; without it each request fails and returns its default result.
 */
package com.lanvezo.ott.proxy.authen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.lanvezo.ott.intf.IAuth;
import com.lanvezo.ott.utils.LogUtils;

import app.common.AppConfig;
import app.file.CursorReader;
import app.file.JsonUtils;
import app.model.ApiResponse;
import app.model.BesTVResult;
import app.user.AuthInfo;
import app.user.ContentInfo;
import app.user.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class AuthenProxy implements IAuth {
	public static final String TAG = "AuthenProxy";

	/**
	 * Every endpoint is its base provider URI plus a path segment, and each call parses it again
	 * with Uri.parse.
	 */
	public static final String AUTHEN_BASE_URI = AppConfig.PROVIDER_AUTHEN;
	public static final String OSS_OPEN_URI = AUTHEN_BASE_URI + "/ossOpen";
	public static final String OSS_LOGIN_URI = AUTHEN_BASE_URI + "/ossLogin";
	public static final String OPER_OPEN_URI = AUTHEN_BASE_URI + "/operOpen";
	public static final String OPER_LOGIN_URI = AUTHEN_BASE_URI + "/operLogin";
	public static final String CHANGE_DEV_URI = AUTHEN_BASE_URI + "/changeDevice";
	public static final String CHANGE_PWD_URI = AUTHEN_BASE_URI + "/changeUserPwd";
	public static final String BIND_ACCOUNT_URI = AUTHEN_BASE_URI + "/bindAccount";
	public static final String UN_BIND_ACCOUNT_URI = AUTHEN_BASE_URI + "/unBindAccount";

	public static final String AUTH_BASE_URI = AppConfig.PROVIDER_AUTH;
	public static final String PLAY_URI = AUTH_BASE_URI + "/play";
	public static final String GET_PLAY_LIST_URI = AUTH_BASE_URI + "/getPlayList";
	public static final String GET_M3U_PLAY_LIST_URI = AUTH_BASE_URI + "/getM3UPlayList";
	public static final String LOCAL_AUTH_URI = AUTH_BASE_URI + "/localAuth";
	public static final String AUTH_URI = AUTH_BASE_URI + "/auth";
	public static final String ORDER_URI = AUTH_BASE_URI + "/order";
	public static final String GET_PRODUCTS_URI = AUTH_BASE_URI + "/getProducts";
	public static final String GET_ORDER_RECORD_URI = AUTH_BASE_URI + "/getOrderRecord";
	public static final String ORDER_INT_URI = AUTH_BASE_URI + "/orderInt";
	public static final String GET_ORDERS_OF_PRODUCTS_URI = AUTH_BASE_URI + "/getOrdersOfProducts";
	public static final String OPER_AUTH_URI = AUTH_BASE_URI + "/operAuth";
	public static final String OPER_BATCH_AUTH_URI = AUTH_BASE_URI + "/operBatchAuth";
	public static final String SUBSCRIBE_URI = AUTH_BASE_URI + "/subscribe";
	public static final String UNSUBSCRIBE_URI = AUTH_BASE_URI + "/unsubcribe";
	public static final String GET_TIMESHIFT_URI = AUTH_BASE_URI + "/getTimeshiftUrl";

	public static final String USER_URI = AppConfig.PROVIDER_USER;
	public static final String USER_PROFILE_URI = USER_URI + "/userprofile";
	public static final String MODULE_URI = AppConfig.PROVIDER_MODULE;
	public static final String MODULE_SERVICE_URI = MODULE_URI + "/moduleservice";

	/**
	 * Column read from the first cursor row by both doAuthen and queryModuleService.
	 */
	public static final String KEY_RESULT = "Result";

	/**
	 * Filled lazily by getInstance; the constructor is public, so other instances can still be
	 * created.
	 */
	public static AuthenProxy instance = null;

	public Context context = null;
	/**
	 * initProxy adds a listener only when it is non-null and not already present, so no listener
	 * appears twice.
	 */
	public List<IAuthenListener> listeners = new ArrayList<IAuthenListener>();
	public UserProfile userProfile = new UserProfile();
	/**
	 * These four flags are written only by refreshStatus, which stops querying once logined is
	 * true, so after login they keep their last values.
	 */
	public boolean operOpened = false;
	public boolean operLogined = false;
	public boolean ossOpened = false;
	public boolean logined = false;

	public AuthenStatusReceiver statusReceiver = null;
	/**
	 * Only set when the status query reports a login; otherwise it stays false.
	 */
	public boolean firstRun = false;

	public AuthenInfoObserver observer = null;
	/**
	 * Used both for the status query and as the URI the content observer watches.
	 */
	public final Uri userProfileUri = Uri.parse(USER_PROFILE_URI);

	public static final int AUTHEN_STATUS_NOT_OPEN = 1;
	public static final int AUTHEN_STATUS_OPENED = 2;
	public static final int AUTHEN_STATUS_LOGINED = 3;

	/**
	 * Returns the shared instance, creating it on first use.
	 */
	public static AuthenProxy getInstance() {

		if (instance == null) {
			instance = new AuthenProxy();
		}

		return instance;
	}

	public AuthenProxy() {
		// The receiver is built here but only registered by initProxy when no login has been seen
		// yet.
		statusReceiver = new AuthenStatusReceiver();
	}

	@Override
	public void init(Context context) {

		initProxy(context, null, true);
	}

	public void initWithListener(Context context, IAuthenListener listener) {

		initProxy(context, listener, true);
	}
	
	public boolean isSupported() {
		return false;
	}

	public boolean isOssOpened() {

		LogUtils.showLog(TAG, "call isOssOpened");

		// Until a login is seen, each call queries the provider again; after that the cached flag
		// is returned at once.
		refreshStatus();

		LogUtils.showLog(TAG, "isOssOpened : " + ossOpened);

		return ossOpened;
	}

	public boolean isLogined() {

		refreshStatus();

		return logined;
	}

	public boolean isOperOpened() {

		refreshStatus();

		return operOpened;
	}

	public boolean isOperLogined() {

		refreshStatus();

		return operLogined;
	}

	public BesTVResult ossOpenRe(Object info, long requestId) {

		return doAuthen(Uri.parse(OSS_OPEN_URI), info, requestId);
	}
	
	@Override
	public AuthInfo auth(ContentInfo info, long requestId) {
		// Returns null whenever the reply's result object is not an AuthInfo, for example when
		// decoding it failed and left the raw value in place.
		return getAuthResult(authRe(info,requestId));
	}

	@Override
	public BesTVResult authRe(ContentInfo info, long requestId) {
		return requestAuth(Uri.parse(AUTH_URI), info, requestId);
	}

	public BesTVResult changeUserPwdRe(Object info, long requestId) {
		return doAuthen(Uri.parse(CHANGE_PWD_URI), info, requestId);
	}

	public AuthInfo getOrdersOfProductsResult(ContentInfo info, long requestId) {
		return getAuthResult(requestAuth(Uri.parse(GET_ORDERS_OF_PRODUCTS_URI),
				info, requestId));
	}

	/**
	 * Returns null when the play-list request gives no AuthInfo, not an empty list.
	 */
	public List<String> getPlayUrls(ContentInfo info, long requestId) {
		AuthInfo re = getPlayList(info, requestId);
		if (re != null) {
			return re.getChannels();
		}

		return null;
	}

	public AuthInfo getProducts(ContentInfo info, long requestId) {
		return getAuthResult(requestAuth(Uri.parse(GET_PRODUCTS_URI), info, requestId));
	}

	@Override
	public AuthInfo getAuthResult(BesTVResult re) {
		// Null reply, null result object and a result of any other type all give null.
		if (re != null && re.getResultObj() != null) {
			if (re.getResultObj() instanceof AuthInfo) {
				return (AuthInfo) re.getResultObj();
			}
		}

		return null;
	}

	@Override
	public String getLocalModuleService(String serviceCode) {
		LogUtils.showLog(TAG, "getLocalModuleService ,serviceCode=" + serviceCode);
		// The service type "1" here and "0" in getModuleService is the only difference between the
		// two lookups.
		return queryModuleService(serviceCode, "1");
	}

	@Override
	public AuthInfo getM3UPlayList(ContentInfo info, long requestId) {
		return getAuthResult(getM3UPlayListRe(info, requestId));
	}

	@Override
	public BesTVResult getM3UPlayListRe(ContentInfo info, long requestId) {
		return requestAuth(Uri.parse(GET_M3U_PLAY_LIST_URI), info, requestId);
	}

	@Override
	public String getModuleService(String serviceCode) {
		LogUtils.showLog(TAG, "getModuleService ,serviceCode=" + serviceCode);
		return queryModuleService(serviceCode, "0");
	}

	@Override
	public AuthInfo getPlayList(ContentInfo info, long requestId) {
		return getAuthResult(getPlayListRe(info, requestId));
	}

	@Override
	public BesTVResult getPlayListRe(ContentInfo info, long requestId) {
		return requestAuth(Uri.parse(GET_PLAY_LIST_URI), info, requestId);
	}

	public AuthInfo getTimeshiftUrl(ContentInfo info, long requestId) {
		return getAuthResult(getTimeshiftUrlRe(info, requestId));
	}

	public BesTVResult getTimeshiftUrlRe(ContentInfo info, long requestId) {
		return requestAuth(Uri.parse(GET_TIMESHIFT_URI), info, requestId);
	}

	@Override
	public UserProfile getUserProfile() {

		// The returned object is the shared instance that refreshStatus and the observer update in
		// place, so later changes show through it.
		refreshStatus();

		return userProfile;
	}

	@Override
	public AuthInfo localAuth(ContentInfo info, long requestId) {
		return getAuthResult(requestAuth(Uri.parse(LOCAL_AUTH_URI), info, requestId));
	}

	public AuthInfo operAuth(ContentInfo info, long requestId) {
		return getAuthResult(operAuthRe(info, requestId));
	}

	public BesTVResult operAuthRe(ContentInfo info, long requestId) {
		return requestAuth(Uri.parse(OPER_AUTH_URI), info, requestId);
	}

	public AuthInfo operBatchAuth(ContentInfo info, long requestId) {
		return getAuthResult(operBatchAuthRe(info, requestId));
	}

	public BesTVResult operBatchAuthRe(ContentInfo info, long requestId) {
		return requestAuth(Uri.parse(OPER_BATCH_AUTH_URI), info, requestId);
	}

	@Override
	public boolean isFirstRun() {

		return firstRun;
	}	

	public AuthInfo orderInt(ContentInfo info, long requestId) {
		return getAuthResult(orderIntRe(info, requestId));
	}

	public BesTVResult orderIntRe(ContentInfo info, long requestId) {
		return requestAuth(Uri.parse(ORDER_INT_URI), info, requestId);
	}

	/**
	 * Returns the session id of the play reply, or an empty string when play gives no AuthInfo.
	 */
	public String getPlayUrl(ContentInfo info, long requestId) {
		AuthInfo re = play(info, requestId);
		if (re != null) {
			return re.getSessionId();
		}
		return "";
	}

	@Override
	public AuthInfo order(ContentInfo info, long requestId) {
		return getAuthResult(orderRe(info, requestId));
	}

	@Override
	public BesTVResult orderRe(ContentInfo info, long requestId) {
		return requestAuth(Uri.parse(ORDER_URI), info, requestId);
	}

	public AuthInfo subscribe(ContentInfo info, long requestId) {
		return getAuthResult(subscribeRe(info, requestId));
	}

	@Override
	public AuthInfo play(ContentInfo info, long requestId) {
		return getAuthResult(requestAuth(Uri.parse(PLAY_URI), info, requestId));
	}

	public BesTVResult subscribeRe(ContentInfo info, long requestId) {
		return requestAuth(Uri.parse(SUBSCRIBE_URI), info, requestId);
	}

	public AuthInfo unsubscribe(ContentInfo info, long requestId) {
		return getAuthResult(unsubscribeRe(info, requestId));
	}

	public BesTVResult unsubscribeRe(ContentInfo info, long requestId) {
		return requestAuth(Uri.parse(UNSUBSCRIBE_URI), info, requestId);
	}

	public BesTVResult bindAccountRe(Object info, long requestId) {
		return doAuthen(Uri.parse(BIND_ACCOUNT_URI), info, requestId);
	}

	public BesTVResult changeDeviceRe(Object info, long requestId) {
		return doAuthen(Uri.parse(CHANGE_DEV_URI), info, requestId);
	}

	public BesTVResult getOrderRecordRe(ContentInfo info, long requestId) {
		return requestAuth(Uri.parse(GET_ORDER_RECORD_URI), info, requestId);
	}

	public void initProxy(Context context, IAuthenListener listener, boolean needObserver) {

		try {
			// The application context is kept so that the receiver and observer registered later
			// do not hold on to a shorter-lived context; it must be stored before refreshStatus,
			// which queries through it.
			this.context = context.getApplicationContext();

			if ((listener != null) && !listeners.contains(listener)) {
				listeners.add(listener);
			}

			refreshStatus();

			// When already logged in, only the listener passed here is notified (bToAll is false);
			// otherwise the receiver waits for the login broadcast and then notifies all
			// listeners.
			if (logined) {
				notifyListeners(listener, false);
			} else {
				statusReceiver.register(this.context);
			}

			// The observer is registered at most once; its own try keeps a failed registration
			// from undoing the steps above, while the outer catch swallows any other failure.
			if (needObserver && observer == null) {
				try {
					observer = new AuthenInfoObserver(new Handler());

					this.context.getContentResolver().registerContentObserver(userProfileUri,
							true, observer);
				} catch (Throwable tr) {
					tr.printStackTrace();
				}
			}
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
	}

	public AuthInfo getOrderRecord(ContentInfo info, long requestId) {
		return getAuthResult(getOrderRecordRe(info, requestId));
	}

	public BesTVResult ossLoginRe(Object info, long requestId) {

		return doAuthen(Uri.parse(OSS_LOGIN_URI), info, requestId);
	}

	public BesTVResult operOpenRe(Object info, long requestId) {

		return doAuthen(Uri.parse(OPER_OPEN_URI), info, requestId);
	}

	public BesTVResult operLoginRe(Object info, long requestId) {

		return doAuthen(Uri.parse(OPER_LOGIN_URI), info, requestId);
	}

	public BesTVResult unBindAccountRe(Object info, long requestId) {

		return doAuthen(Uri.parse(UN_BIND_ACCOUNT_URI), info, requestId);
	}

	/**
	 * Example: a reply whose channels are null becomes a one-element list holding the session id;
	 * an empty channel list gets the session id appended; no AuthInfo gives null.
	 */
	public List<String> getM3UPlayUrls(ContentInfo info, long requestId) {
		List<String> re = null;
		AuthInfo au = getM3UPlayList(info, requestId);
		if (au != null) {
			re = au.getChannels();
			if (re == null) {
				re = new ArrayList<String>();
			}
			if (re.size() == 0) {
				re.add(au.getSessionId());
			}
		}
		return re;
	}

	/**
	 * Returns the server time from the cached profile after a status refresh.
	 */
	public long getProfileValue() {
		refreshStatus();
		return userProfile.getServerTime();
	}

	@SuppressWarnings("unchecked")
	private BesTVResult decodeAuthResult(BesTVResult re) {
		try {
			Object objStr = re.getResultObj();
			AuthInfo ai = (AuthInfo) JsonUtils.fromJson2(
					re.getResultObj() instanceof String ? (String) objStr
							: JsonUtils.toJson2(objStr), AuthInfo.class);
			re.setResultObj(ai);
		} catch (Throwable tr) {
			tr.printStackTrace();
		}

		return re;
	}

	@SuppressWarnings("unchecked")
	private BesTVResult decodeExtraResult(BesTVResult re) {
		try {
			if (re.getObj() != null) {
				Object objStr = re.getObj();
				ApiResponse ai = (ApiResponse) JsonUtils.fromJson2(re.getObj() instanceof String ? (String) objStr : JsonUtils.toJson2(objStr),
						ApiResponse.class);
				re.setObj(ai);
			}
		} catch (Throwable tr) {
			tr.printStackTrace();
		}

		return re;
	}

	/**
	 * Auth endpoints get both decoding steps, while the authen endpoints called straight through
	 * doAuthen get only the extra-object decoding.
	 */
	private BesTVResult requestAuth(Uri uri, Object info, long requestId) {
		return decodeAuthResult(doAuthen(uri, info, requestId));
	}

	/**
	 * Returns the first row's Result column, or null when the cursor is null or anything throws;
	 * an empty cursor makes getString throw, which is caught, so that also gives null.
	 */
	private String queryModuleService(String serviceCode, String serviceType) {
		String result = null;

		Cursor cursor = null;
		try {
			Uri uri = Uri.parse(MODULE_SERVICE_URI);

			// the provider reads the service code and type from the projection
			String[] selectionArgs = { serviceCode, serviceType };
			cursor = context.getContentResolver().query(uri, selectionArgs, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();

				result = cursor.getString(cursor.getColumnIndex(KEY_RESULT));
			}
		} catch (Throwable tr) {
			tr.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Starts from a timeout-error result, so a null cursor, a missing context or any exception all
	 * return that timeout result instead of null.
	 */
	private BesTVResult doAuthen(Uri uri, Object info, long requestId) {

		LogUtils.showLog(TAG, "enter doAuthen");

		BesTVResult re = new BesTVResult();
		re.setTimeoutError();

		Cursor cursor = null;
		try {

			// the request travels as JSON in the selection, its id in the selection args
			String selection = (info != null ? JsonUtils.toJson2(info) : null);
			// The request id travels as its decimal text, for example 42 becomes "42".
			String[] selectionArgs = { requestId + "" };
			cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);

			if (cursor != null) {
				cursor.moveToFirst();

				// The Result column holds the JSON of a whole BesTVResult, whose extra object is
				// then decoded in place.
				re = (BesTVResult) JsonUtils.fromJson2(
						cursor.getString(cursor.getColumnIndex(KEY_RESULT)), BesTVResult.class);
				re = decodeExtraResult(re);
			}
		} catch (Throwable tr) {
			tr.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		LogUtils.showLog(TAG, "leave doAuthen");

		return re;
	}

	/**
	 * Does nothing before login. With a listener given, only that listener is called whatever
	 * bToAll is; with none and bToAll false, nobody is called; with none and bToAll true, every
	 * non-null registered listener is called.
	 */
	public void notifyListeners(IAuthenListener listener, boolean bToAll) {
		if (logined) {
			if (listener != null || (!bToAll)) {
				if (listener != null) {
					listener.onOssLogined();
				}

			} else {
				for (IAuthenListener l : listeners) {
					if (l != null) {
						l.onOssLogined();
					}
				}
			}
		}
	}

	/**
	 * Synchronized so that the status getters and the broadcast receiver cannot interleave their
	 * updates of the shared flags and profile. Missing columns read as false through
	 * CursorReader's default.
	 */
	private synchronized void refreshStatus() {

		if (logined) {
			return;
		}

		LogUtils.showLog(TAG, "enter refreshStatus");

		Cursor cursor = null;
		try {
			cursor = queryStatus();

			if (cursor != null) {
				cursor.moveToFirst();

				operOpened = CursorReader.getBoolean(cursor, "IsOperOpened", false);
				operLogined = CursorReader.getBoolean(cursor, "IsOperLogined", false);

				ossOpened = CursorReader.getBoolean(cursor, "IsOpened", false);
				logined = CursorReader.getBoolean(cursor, "IsLogined", false);

				if (logined) {
					// The profile and firstRun are loaded only from a row that reports a login.
					userProfile.loadFromCursor(cursor);
					firstRun = CursorReader.getBoolean(cursor, "IsFirstRun", false);
					cursor.close();
				}
			}
		} catch (Throwable tr) {
			tr.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		LogUtils.showLog(TAG, "leave refreshStatus : " + logined);
	}

	public static void refreshProxyStatus(AuthenProxy re) {
		re.refreshStatus();
	}

	/**
	 * Queries the user-profile provider with no projection and one selection argument; the caller
	 * owns the returned cursor and must close it.
	 */
	private Cursor queryStatus() {
		String[] selectionArgs = { "1" };

		return context.getContentResolver().query(userProfileUri, null, null, selectionArgs,
				null);
	}

	
	/**
	 * Registers at most once, guarded by registered, and keeps the context so that unregister can
	 * use it.
	 */
	public class AuthenStatusReceiver extends BroadcastReceiver {
		public boolean registered = false;
		public Context context = null;

		public void register(Context context) {
			if (!registered) {
				IntentFilter filter = new IntentFilter();
				filter.addAction("bestv.ott.action.logined");
				context.registerReceiver(this, filter);

				this.context = context;
				registered = true;
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.debug("enter AuthenStatusReceiver.onReceive " + "action="
					+ intent.getAction());

			try {
				// Status is refreshed before notifying because notifyListeners does nothing until
				// logined is true; the receiver then unregisters, so it handles the login
				// broadcast only once.
				if ("bestv.ott.action.logined".equalsIgnoreCase(intent.getAction())) {
					refreshProxyStatus(AuthenProxy.this);

					notifyListeners(null, true);

					unregister();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			LogUtils.debug("leave AuthenStatusReceiver.onReceive");
		}

		/**
		 * Must follow register, which stores the context used here.
		 */
		public void unregister() {
			context.unregisterReceiver(this);
			registered = false;
		}
	}

	/**
	 * Runs onChange on the looper of the thread that created the Handler in initProxy.
	 */
	public class AuthenInfoObserver extends ContentObserver {
		public AuthenInfoObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			LogUtils.showLog(TAG, "AuthenInfo Changed, update info.");
			// Only the profile is reloaded here; the status flags are left as refreshStatus last
			// set them.
			Cursor cursor = queryStatusCursor(AuthenProxy.this);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						userProfile.loadFromCursor(cursor);
					}
				} catch (Throwable tr) {
					tr.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}

	/**
	 * Static access to queryStatus for the inner observer; the caller closes the cursor.
	 */
	public static Cursor queryStatusCursor(AuthenProxy re) {
		return re.queryStatus();
	}
}
