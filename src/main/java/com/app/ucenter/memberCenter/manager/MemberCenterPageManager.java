/*
 * Drives the member-center page and requests recommendation data for the current login state. The
 * result goes to the view manager as message 260 on first load or 261 on a reload. Events from the
 * view manager either schedule a delayed reload or open the account-info overlay, which the back
 * key closes. The requested login state is saved in the bundle so that a restored page can reuse
 * held data. addViewManager must run before bindActivity and initViews.
 */
package com.app.ucenter.memberCenter.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.app.ucenter.memberCenter.view.MemberAccountInfoView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.quadarix.app.library.R;

import account.AccountManager;
import account.http.AccountMemberHttpRequest;
import app.control.PageManager;
import app.event.http.JsonResult;
import j.o.y.b.page.PageBase;
import app.core.AppBootstrap;
import app.common2.UiHelper;
import app.member.util.MemberCenterDataLoader;
import j.o.loading.LoadingUtil;
import app.context2.ResManager;
import ui.layout.util.KeyEventUtil;

public class MemberCenterPageManager extends BasePageManager<PageBase> {

	public static final int MEMBER_CENTER_VIEW_MANAGER_ID = 1;
	public static final int MEMBER_CENTER_ACCOUNT_INFO_VIEW_ID = 2;

	public String loginStatusKey = "KEY_PAGE_MANAGER_LOGIN_STATUS";
	public boolean loginStatus;
	public boolean bundleRestored = false;

	public CommonErrorView noDataLoginView;
	public CommonErrorView noDataNoLoginView;
	public MemberCenterViewManager centerViewManager;
	public MemberAccountInfoView accountInfoView;

	public FocusManagerLayout focusManagerLayout;
	public FocusRelativeLayout mainContentLayout;

	public FocusRelativeLayout loadingBar;

	/**
	 * Runs the delayed reload for any message. It shows the loading bar, deletes the cached
	 * member-center parse data from memory, takes the login status from the view manager and
	 * requests again with isResetMenu set to true.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(
				Message msg) {
			super.handleMessage(msg);
			
			loadingBar.setVisibility(View.VISIBLE);
			AppBootstrap.getStorageManager().deleteMemoryData("com.lib.am.task.parser.MEMBER_CENTER_PARSER");
			loginStatus = centerViewManager.getLoginStatus();
			requestMemberCenter(loginStatus, true);
		}
	};

	public EventListener eventListener = new EventListener() {

		@Override
		public <T> void handleViewManager(int viewId, int fromId, T param) {
			switch (viewId) {
				case MEMBER_CENTER_VIEW_MANAGER_ID:
					// Pending messages are dropped first, so a burst of events within 500 ms leads
					// to one reload, 500 ms after the last event.
					handler.removeMessages(0);
					handler.sendEmptyMessageDelayed(0, 500);
					break;
				case MEMBER_CENTER_ACCOUNT_INFO_VIEW_ID:
					// The main content is swapped for the account-info overlay only when an
					// account is logged in.
					GlobalDBDefine.AccountInfo account = AccountManager.getInstance().getLoginAccountInfo();

					if(account != null) {
						accountInfoView.setAccountInfoData(account);

						mainContentLayout.setVisibility(FocusRelativeLayout.INVISIBLE);
						accountInfoView.setVisibility(accountInfoView.VISIBLE);
					}

				default:
					break;
			}
		}
	};

	@Override
	public void addViewManager(PageBase... iviews) {
		// Only the first argument is used, and it must be a MemberCenterViewManager. It is given
		// an id and the listener above is registered on it.
		centerViewManager = (MemberCenterViewManager) iviews[0];
		centerViewManager.setViewManagerId(MEMBER_CENTER_VIEW_MANAGER_ID);
		centerViewManager.registerEventListener(eventListener);
	}

	@Override
	public void bindActivity(Activity activity) {
		focusManagerLayout = (FocusManagerLayout) activity.findViewById(R.id.member_center_focusmanager);
		mainContentLayout = (FocusRelativeLayout) focusManagerLayout.findViewById(R.id.member_center_main_content_layout);

		centerViewManager.setFocusManagerLayout(focusManagerLayout);

		noDataLoginView = (CommonErrorView) focusManagerLayout.findViewById(R.id.member_center_request_no_data_login);
		// Both empty-data views show the same request-error text. setChangeNoneDataViewPoint picks
		// which one is visible from loginStatus.
		noDataLoginView.setData(0,
				ResManager.getInstance().getString(R.string.member_center_request_error), null);

		noDataNoLoginView = (CommonErrorView) focusManagerLayout.findViewById(R.id.member_center_request_no_data_nologin);
		noDataNoLoginView.setData(0,
				ResManager.getInstance().getString(R.string.member_center_request_error), null);

		loadingBar = (FocusRelativeLayout) focusManagerLayout.findViewById(R.id.member_center_loading_bar);

		accountInfoView = (MemberAccountInfoView) focusManagerLayout.findViewById(R.id.member_center_account_info_manager_view_layout);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// While the main content is visible, keys go to the view manager. While the overlay is
		// visible, only a back-key release is consumed: it closes the overlay and resets focus in
		// the main content. Other keys fall through to the base handling.
		if (mainContentLayout.isShown()) {
			return centerViewManager.dispatchKeyEvent(event);

		}else if(accountInfoView.isShown()) {
			if(KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				accountInfoView.setVisibility(accountInfoView.INVISIBLE);
				mainContentLayout.setVisibility(mainContentLayout.VISIBLE);
				centerViewManager.setResetFocused();
				return true;
			}

		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void initViews() {
		//关闭loading加载
		LoadingUtil.hideLoading(PageManager.getInstance().getTopActivity());

		loadingBar.setVisibility(View.VISIBLE);

		boolean currentLoginStatus = AccountManager.getInstance().isLoggedIn();//当前登录状态
		centerViewManager.setCurrentLoginStatus(currentLoginStatus);

		// Held data is reused only after a restore, when member types are still held and the login
		// state matches the saved one. For example, logging in while the page was away forces a
		// new request.
		if (bundleRestored
				&& MemberCenterDataLoader.getMemberTypes() != null
				&& currentLoginStatus == loginStatus) {
			ServiceManager.getLogService().develop("MemberCenterPageManager-->", "getParseData() != null");
			loadingBar.setVisibility(View.INVISIBLE);

			setChangeNoneDataViewPoint(false);

			centerViewManager.handleMessage(260, null);

		} else {
			// Records the state this request is made for, so a later save and restore can compare
			// against it.
			loginStatus = currentLoginStatus;
			requestMemberCenter(currentLoginStatus, false);
		}
	}

	@Override
	public void onDestroy() {
		//把缓存的数据清理掉
		AppBootstrap.getStorageManager().deleteMemoryData("com.lib.am.task.parser.MEMBER_CENTER_PARSER");
	}

	@Override
	public void onPause() {
		super.onPause();
		centerViewManager.onPause();
	}

	@Override
	public <E> void onRevertBundle(E bundle) {
		super.onRevertBundle(bundle);
		bundleRestored = true;
		loginStatus = ((Bundle) bundle).getBoolean(loginStatusKey);
		centerViewManager.onRevertBundle(bundle);
	}

	@Override
	public <E> void onSaveBundle(E bundle) {
		super.onSaveBundle(bundle);
		((Bundle) bundle).putBoolean(loginStatusKey, loginStatus);
		centerViewManager.onSaveBundle(bundle);
	}

	/**
	 * Passing true shows the one empty-data view that matches loginStatus. Passing false hides
	 * both.
	 */
	public void setChangeNoneDataViewPoint(boolean isVisible) {
		if (isVisible) {
			if (loginStatus) {
				noDataLoginView.setVisibility(View.VISIBLE);
				noDataNoLoginView.setVisibility(View.INVISIBLE);
			} else {
				noDataLoginView.setVisibility(View.INVISIBLE);
				noDataNoLoginView.setVisibility(View.VISIBLE);
			}
		} else {
			noDataLoginView.setVisibility(View.INVISIBLE);
			noDataNoLoginView.setVisibility(View.INVISIBLE);
		}
	}

	private void requestMemberCenter(final boolean isLogin, final boolean isResetMenu) {
		AccountMemberHttpRequest.getMemberCenterRecommend(isLogin, new EventParams.IFeedback() {

			@Override
			public <T> void processFeedback(int requestId,
											String url, boolean flag, T param) {

				// The loading bar is hidden on every response. Empty-data views appear when the
				// flag is false, the result is null or it has no data. The raw param is still
				// forwarded to the view manager in every case.
				loadingBar.setVisibility(View.INVISIBLE);

				JsonResult result = (JsonResult) param;
				if (flag && null != result && null != result.data) {
					ServiceManager.getLogService().develop("MemberCenterPageManager-->", "requestMemberCenterRec processFeedback success");
					setChangeNoneDataViewPoint(false);

				} else {
					setChangeNoneDataViewPoint(true);
				}

				if (isResetMenu) {
					centerViewManager.handleMessage(261,
							param);
				} else {
					centerViewManager.handleMessage(260,
							param);
				}

			}
		});
	}

}
