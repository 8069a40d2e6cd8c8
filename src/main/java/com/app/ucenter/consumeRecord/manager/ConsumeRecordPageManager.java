/*
 * Coordinates the consumption-record page. It holds the list and detail managers, routes the
 * list's selection event to the detail panel, closes the panel on Back, and loads orders for a
 * logged-in account. initViews registers an account listener and either starts loading or triggers
 * a default login, whose success event reloads. The load callback reads the fetched orders from
 * in-memory storage and shows either the list or a no-record view. addViewManager and bindActivity
 * must run before initViews, since it uses both managers and the focus layout.
 */
package com.app.ucenter.consumeRecord.manager;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.am.MoreTvAMDefine;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import ui.layout.util.KeyEventUtil;
import app.playback2.BackPressHandler;
import j.o.y.b.page.PageBase;
import app.common2.UiHelper;
import app.context2.ResManager;
import app.core.AppBootstrap;
import app.ucenter.MemberGoodsOrdersFetcher;
import account.AccountManager;
import app.order.model.ConsumeRecordInfo;

import java.util.ArrayList;

/**
 * 我的消费记录页面管理类
 * 
 */
public class ConsumeRecordPageManager extends BasePageManager<PageBase>{
	
	public static final String TAG = "ConsumeRecordPageManager";
	
	/**
	 * 列表看板
	 */
	public static final int LIST_ID = 1;
	/**
	 * 详细信息看板
	 */
	public static final int DETAIL_ID = 2;
	
	/**
	 * 显示详细信息
	 */
	public static final int KEY_SHOW_DETAIL = 256;
	/**
	 * 隐藏详细信息
	 */
	public static final int KEY_HIDE_DETAIL = 512;
	
	/**
	 * 触发前一个页面显示详细信息页事件的Id
	 */
	public static final int EVENT_JUMP_DETAIL = 517;
	
	/**
	 * 消费记录的列表画面管理器
	 */
	public ConsumeRecordListViewManager listViewManager;
	
	/**
	 * 消费记录的详细信息画面管理器
	 */
	public ConsumeRecordDetailViewManager detailViewManager;
	
	public FocusManagerLayout focusLayout;
	
	public NetFocusImageView bgImage;
	
	public View loadingBar;
	
	public CommonErrorView noRecordView;
	
	public FocusTextView titleView;
	
	public FocusImageView dividerView;
	
	public View extraView;
	
	/**
	 * 向子页面看板传送事件的消息接收方法
	 */
	public BasePageManager.EventListener eventListener = new BasePageManager.EventListener()
	{
		@Override
		public <T> void handleViewManager(int target, int eventId, T data) {
			
			// Only the list's jump event is acted on; anything else, including events from the
			// detail manager, is ignored.
			if(target == LIST_ID && eventId == EVENT_JUMP_DETAIL)
			{
				detailViewManager.handleMessage(KEY_SHOW_DETAIL, data);
			}
		}
	};
	
	/**
	 * 将子页面看板添加到List中去
	 * @param managers 子页面看板管理类
	 */
	@Override
	public void addViewManager(PageBase... managers) 
	{
		// Expects the list manager and then the detail manager. A different order throws
		// ClassCastException, and fewer than two arguments throws ArrayIndexOutOfBoundsException.
		listViewManager = (ConsumeRecordListViewManager)managers[0];
		detailViewManager = (ConsumeRecordDetailViewManager)managers[1];
		
		listViewManager.setViewManagerId(LIST_ID);
		detailViewManager.setViewManagerId(DETAIL_ID);
		
		listViewManager.registerEventListener(eventListener);
		detailViewManager.registerEventListener(eventListener);
	}
	
	/**
	 * 绑定Activity
	 * @param activity 本页面所属的Activity实例
	 */
	@Override
	public void bindActivity(Activity activity) 
	{
		focusLayout = (FocusManagerLayout)activity.findViewById(R.id.consume_record_focusmanager);
	}
	
	/**
	 * 键盘按下事件的处理类
	 * @param keyEvent 键盘按下事件信息
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent)
	{
		// While the detail panel is shown, Back closes it instead of leaving the page. The
		// following key-up reaches the default handling, because by then the panel is no longer
		// visible.
		if(detailViewManager.getDetailViewVisibility() == View.VISIBLE)
		{
			if (KeyEvent.KEYCODE_BACK == KeyEventUtil.normalizeKey(keyEvent))
			{
				if(keyEvent.getAction() == KeyEvent.ACTION_DOWN)
				{
					detailViewManager.handleMessage(KEY_HIDE_DETAIL, null);
					return true;
				}
			}
		}
		
        return super.dispatchKeyEvent(keyEvent);
	}
	
	/**
	 * 初始化页面画面
	 */
	@Override
	public void initViews() 
	{
	    AccountManager.getInstance().addAccountListener(accountListener);

		bgImage = (NetFocusImageView)focusLayout.findViewById(R.id.consume_record_bg_img);
		loadingBar = focusLayout.findViewById(R.id.consume_record_loading_bar);
		noRecordView = (CommonErrorView)focusLayout.findViewById(R.id.consume_record_no_record);
		noRecordView.setData(1, ResManager.getInstance().getString(R.string.member_center_consume_record_error), null);
		bgImage.setImageDrawable(UiHelper.createSubjectBackground());
        
        titleView = (FocusTextView)focusLayout.findViewById(R.id.consume_record_title);
        dividerView = (FocusImageView)focusLayout.findViewById(R.id.divider_image_view);

		ServiceManager.getLogService().publish(TAG, "initViews hasAccountLogin = " + AccountManager.getInstance().isLoggedIn());
		if (AccountManager.getInstance().isLoggedIn()) 
		{
			titleView.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
			loadOrders();
		} else 
		{
			// Not logged in: the header and no-record view are hidden, and a default login is
			// started; its success event reloads through accountListener.
			titleView.setVisibility(View.INVISIBLE);
			dividerView.setVisibility(View.INVISIBLE);
			noRecordView.setVisibility(View.INVISIBLE);
            
            AccountManager.getInstance().loginFromDefault();
		}
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		ServiceManager.getLogService().publish(TAG, "onDestroy");
		
        // Unregistering keeps the account listener, which touches this page's views, from firing
        // after the page is destroyed.
        if (null != accountListener) {
            AccountManager.getInstance().removeAccountListener(accountListener);
        }
	}
	
	@Override
	public <E> void onRevertBundle(E extra) {
		super.onRevertBundle(extra);
		// State is forwarded only to the list manager, the one manager that keeps position state.
		listViewManager.onRevertBundle(extra);
	}
	
	@Override
	public <E> void onSaveBundle(E extra) {
		super.onSaveBundle(extra);
		listViewManager.onSaveBundle(extra);
	}
	
	private void loadOrders() {
		// The no-record view is hidden and loading is shown before the fetch, so a reload after
		// login starts from a clean state.
		noRecordView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		MemberGoodsOrdersFetcher.fetchMemberGoodsOrders(feedbackListener);
	}

	// load好拿到数据后回调
	public EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
		
		@Override
		public <T> void processFeedback(int msg, String host, boolean isLocalFinish,
				T data) {
			
			// The loading bar is hidden on every outcome, success or failure.
			loadingBar.setVisibility(View.INVISIBLE);
			
			if (isLocalFinish)
			{
        		// Orders are read from in-memory storage under this key rather than from the
        		// callback's data argument.
        		@SuppressWarnings("unchecked")
				ArrayList<ConsumeRecordInfo> orderLists = (ArrayList<ConsumeRecordInfo>) AppBootstrap.getStorageManager().getMemoryData("KEY_MEMBER_GOODS_ORDERS_LIST");
				// A null or empty list and a failed load both end in the no-record view.
				if(orderLists != null && orderLists.size() > 0)
				{
					listViewManager.setData(orderLists);
				}else{
					
					noRecordView.setVisibility(View.VISIBLE);
				}
			}else
			{
				noRecordView.setVisibility(View.VISIBLE);
			}
		}
	};

    public MoreTvAMDefine.OnAccountEventListener accountListener = new MoreTvAMDefine.OnAccountEventListener() {
        @Override
        public void onStateChanged(int evt) {
            // 2: 登录成功, 1: 退出登录
            if (2 == evt) {
                ServiceManager.getLogService().publish(TAG, "mAccountListener STATE_LOGIN_SUCCESS");
                // After login the header and divider hidden by initViews are shown again before
                // orders reload.
                titleView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                //刷新数据
               loadOrders();
            } else if (1 == evt) {
                BackPressHandler.onBackPressed();
            }
        }
    };
}
