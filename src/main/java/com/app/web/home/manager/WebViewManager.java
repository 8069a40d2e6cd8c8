/*
 * Owns the web view inside the web screen. Binding resolves the web layout, hides its web view and
 * scales it to the screen, and setData loads a URL. The bundle methods save and restore the URL
 * plus the layout's jump name, so a re-created screen reloads the same page. Load events are
 * ignored except back presses, which go to the shared back handler, and a restart pokes the loaded
 * page through JavaScript.
 */
package com.app.web.home.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.web.listener.ILoadListener;
import com.lib.web.view.FocusWebManagerLayout;
import com.quadarix.app.library.R;

import app.playback2.BackPressHandler;
import j.o.y.b.page.PageBase;

public class WebViewManager extends PageBase {

    public static final  String TAG = "WebViewManager";
    public static final String BUNDLE_URL_KEY 				= "web_bundle_url_key";
    public static final String BUNDLE_PAGE_NAME			= "web_bundle_page_name";
	public FocusWebManagerLayout webLayout;
	public String url;
	public Context context;
	public FocusManagerLayout managerLayout;
	public Activity activity;
	
	public WebViewManager(){
		// Tags itself with the id the web page manager declares for its web view manager.
		setViewManagerId(WebPageManager.WEB_VIEW_MANAGER_ID);
	}
	
	private Point getDesignSize() {
		return new Point(1280, 720);
	}

	private Point getScreenSize() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		return new Point(screenWidth, screenHeight);
	}

	@Override
	public void bindView(View contentView) {
		super.bindView(contentView);
		managerLayout = (FocusManagerLayout)contentView;
		context = managerLayout.getContext();

		webLayout = (FocusWebManagerLayout)managerLayout.findViewById(R.id.web_view);
		webLayout.getWebView().setVisibility(View.GONE);
		// Must come after context is taken above, since getScale reads the screen size from it.
		webLayout.getWebView().setInitialScale(getScale());

		webLayout.setLoadListener(loadListener);

	}

	/** 屏幕宽度相对于1280设计宽度的缩放百分比 */
	public int getScale() {
		Point screen = getScreenSize();
		Point design = getDesignSize();
		// Integer math truncates: a 1920-wide screen gives 1920*100/1280 = 150, and a 1366-wide
		// one gives 106, not 106.7.
		return screen.x * 100 / design.x;
	}

	public ILoadListener loadListener = new ILoadListener(){
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {

		}

		@Override
		public void onHttpError(int errorCode) {

		}

		@Override
		public void onLoadTimeOut() {

		}

		@Override
		public void onBackPress() {
			BackPressHandler.onBackPressed();
		}

		@Override
		public void onKey(int keyCode) {

		}
	};
	@Override
	public <T> void onRevertBundle(T savedInstanceState) {
		super.onRevertBundle(savedInstanceState);
		if(savedInstanceState != null && savedInstanceState instanceof Bundle){
			Bundle bundle = (Bundle)savedInstanceState;
			url = bundle.getString(BUNDLE_URL_KEY);
			String sid = bundle.getString(BUNDLE_PAGE_NAME);
			// The jump name is restored before setData reloads the saved URL; a missing URL key
			// gives null, which setData ignores.
			webLayout.setJumpName(sid);
			setData(url);
		}
	}
	
	@Override
	public <T> void onSaveBundle(T outState) {
		super.onSaveBundle(outState);
		if(outState != null && outState instanceof Bundle){
			Bundle bundle = (Bundle)outState;
			bundle.putString(BUNDLE_URL_KEY, url);
			bundle.putString(BUNDLE_PAGE_NAME, webLayout.getJumpName());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webLayout != null){
			// The listener is cleared before destroy so the layout no longer holds this manager's
			// callbacks.
			webLayout.setLoadListener(null);
			webLayout.destroy();
		}
	}

	@Override
	public <T> void setData(T data) {

		if (data == null)
			return;
		// Non-String data throws here; an empty string is stored as the URL but nothing loads, so
		// a later save keeps the empty value.
		url = (String)data;

		if(TextUtils.isEmpty(url))
			return;

		webLayout.setLoadingUrl(url);
		webLayout.getWebView().loadUrl(url);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if(null != webLayout){
			// Tells the loaded page the screen came back by calling its resumeActivity JavaScript
			// function.
			webLayout.getWebView().loadUrl("javascript:resumeActivity()");
		}
	}

	public void setActivity(Activity activity){
		this.activity = activity;
	}

	public Activity getActivity(){
		return activity;

		}
}
