/*
 * Runs the paid-product page. It keeps the list view manager passed to addViewManager, finds the
 * page views under the activity's FocusManagerLayout, and loads the member order list if the
 * account is logged in. If not, initViews starts a default login and hides the header. The account
 * listener then reloads one second after login succeeds, or goes back if it fails. onDestroy
 * removes that listener and any pending reload, and saved-state calls are passed to the list
 * manager.
 */
package com.app.ucenter.paidProduct.manager;

import android.app.Activity;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.am.MoreTvAMDefine;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.service.ServiceManager;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import account.AccountManager;
import account.MemberManager;
import app.common2.CommonUtil;
import app.common2.UiHelper;
import app.context2.ResManager;
import app.playback2.BackPressHandler;
import j.o.y.b.page.PageBase;

import java.util.List;

public class PaidProductPageManager extends BasePageManager<PageBase> {
    public static final String TAG = "PaidProductPageManager";

    public static final int LIST_ID = 1;
    public FocusManagerLayout focusLayout;
    public NetFocusImageView bgImage;

    public View contentView;

    public View loadingBar;
    public CommonErrorView errorView;
    public FocusTextView titleView;
    public FocusImageView dividerView;

    public PaidProductListViewManager listViewManager;

    @Override
    public void addViewManager(PageBase... viewManagers) {
        // Only the first argument is kept, and it must be a PaidProductListViewManager.
        listViewManager = (PaidProductListViewManager) viewManagers[0];
        listViewManager.setViewManagerId(LIST_ID);
        listViewManager.registerEventListener(eventListener);
    }

    @Override
    public void bindActivity(Activity activity) {
        // Every later lookup searches under this layout, so bindActivity must run before
        // initViews.
        focusLayout = (FocusManagerLayout) activity.findViewById(R.id.paid_product_focusmanager);
    }

    @Override
    public void initViews() {
        // The listener is registered before a login may start below, so the login result reaches
        // accountListener.
        AccountManager.getInstance().addAccountListener(accountListener);
        bgImage = (NetFocusImageView) focusLayout.findViewById(R.id.paid_product_bg_img);
        loadingBar = focusLayout.findViewById(R.id.paid_product_loading_bar);
        errorView = (CommonErrorView) focusLayout.findViewById(R.id.paid_product_no_record);
        titleView = (FocusTextView) focusLayout.findViewById(R.id.my_paid_product_title);
        dividerView = (FocusImageView) focusLayout.findViewById(R.id.divider_image_view);

        bgImage.setImageDrawable(UiHelper.createSubjectBackground());

        errorView.setData(1, ResManager.getInstance().getString(R.string.member_center_paid_product_error), null);
        ServiceManager.getLogService().publish(TAG, "initViews loginSuccess = " + AccountManager.getInstance().isLoggedIn());
        // Logged in: show the header and fill the list now. Logged out: hide the header and error
        // view and wait for the account listener.
        if (AccountManager.getInstance().isLoggedIn()) {
            titleView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            loadProducts();
        } else {
            AccountManager.getInstance().loginFromDefault();
            titleView.setVisibility(View.INVISIBLE);
            dividerView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceManager.getLogService().publish(TAG, "onDestroy");
        if (null != accountListener) {
            AccountManager.getInstance().removeAccountListener(accountListener);

        }
        // Drops a reload still queued by the account listener, so loadProducts does not run after
        // the page is destroyed.
        CommonUtil.getMainHandler().removeCallbacks(refreshRunnable);
    }

    @Override
    public <E> void onRevertBundle(E bundle) {
        super.onRevertBundle(bundle);
        // Requires addViewManager to have run; otherwise listViewManager is null here.
        listViewManager.onRevertBundle(bundle);
    }


    @Override
    public <E> void onSaveBundle(E bundle) {
        super.onSaveBundle(bundle);
        listViewManager.onSaveBundle(bundle);
    }

    private void loadProducts() {
        titleView.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        // The list is read synchronously from MemberManager, so the loading bar is hidden right
        // after.
        List<MoreTvAMDefine.OrderInfo> dataList = MemberManager.getInstance().getMemberList();
        loadingBar.setVisibility(View.INVISIBLE);
        // A null or empty list shows the error view and leaves the list manager without data.
        if (null == dataList || dataList.size() <= 0) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
            listViewManager.setData(dataList);
        }
    }

    public MoreTvAMDefine.OnAccountEventListener accountListener = new MoreTvAMDefine.OnAccountEventListener() {
        @Override
        public void onStateChanged(int status) {
            if (2 == status) {
                //登录成功
                loadingBar.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                // The reload is posted on the main handler one second later; onDestroy removes it
                // if it is still pending.
                CommonUtil.getMainHandler().postDelayed(refreshRunnable, 1000);
            } else if (1 == status) {
                //登录失败
                BackPressHandler.onBackPressed();
            }
        }
    };

    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadProducts();
        }
    };

    /**
     * The list manager's events are accepted but ignored.
     */
    public EventListener eventListener = new EventListener() {

        @Override
        public <T> void handleViewManager(int viewManagerId, int eventId, T event) {
        }
    };
}
