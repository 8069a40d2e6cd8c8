/*
 * Drives the views of the membership purchase page: it binds the layout, fills the account area,
 * goods list, QR code and background from the product list passed to setPayData, and routes
 * remote-control keys among the goods list, a goods detail image, an embedded web layer and a quit
 * recommendation dialog. bindView must run first because every other method uses the views it
 * looks up. Focusing a goods item rebuilds the QR bitmap from that item's period, and clicking one
 * scrolls the list and reveals a detail image; goodsDetailShowing and goodsDetailOffset are shared
 * by dispatchKeyEvent, the scroll listener and resetGoodsDetail. Link clicks open one web layer,
 * and its visibility together with boundH5Shown and webBackConsumed decides how the back key is
 * handled, sometimes asking the hosting pay activity to request pay info again. onDestroy releases
 * the web view, the QR bitmap, the background and the account listener.
 */
package com.lib.am.activity.viewManager;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.am.MoreTvAMDefine;
import com.lib.am.activity.MoreTvPayActivity;
import com.lib.am.activity.adapter.MPayGoodsAdapter;
import com.lib.am.activity.view.AvatarLoginButtonView;
import com.lib.am.activity.view.GoodsRecyclerView;
import com.lib.am.activity.view.toolbar.ToolBarBtnView;
import com.lib.am.dialog.XboxQuitRecommendDialog;
import com.lib.baseView.widget.ProgressBar;
import com.lib.control.PageRecord;
import com.lib.control.activity.BaseActivity;
import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.lib.web.listener.ILoadListener;
import com.lib.web.listener.IPageListener;
import com.lib.web.view.FocusWebManagerLayout;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.NormalViewAware;

import account.AccountManager;
import app.member.MemberStatsReporter;
import app.analytics.StatisticSdkHelper;
import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.common2.UiHelper;
import app.control.PageManager;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import j.o.y.b.page.PageBase;
import app.topwindow.TopWindowHelper;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.List;

/**
 * 会员购买页，view管理类
 */
public class MoreTvPayViewManager extends PageBase {
    /**
     * Tag passed to the log service by every publish call in this class.
     */
    public static final String TAG = "MoreTvPayViewManager";
    /**
     * 需要关闭页面
     */
    public static final int EVENT_FINISH_PAGE = 0x100;

    /**
     * 页面外层容器
     */
    private FocusManagerLayout pageManagerLayout;
    /**
     * 背景图片
     */
    private NetFocusImageView backgroundView;
    /**
     * loading数据View
     */
    private ProgressBar loadingView;
    /**
     * 用户头像
     */
    private NetFocusImageView headImgView;
    /**
     * 用户昵称
     */
    private FocusTextView nicknameView;
    /**
     * 用户权益信息
     */
    private FocusTextView rightsView;
    /**
     * 未登录时需要显示的登录button
     */
    private AvatarLoginButtonView loginButtonView;
    /**
     * 账号信息区域
     */
    private FocusLinearLayout accountInfoLayout;
    /**
     * 商品列表、商品详情 容器
     */
    private View goodsContentView;
    /**
     * 商品列表
     */
    private GoodsRecyclerView goodsListView;
    /**
     * Rebuilt on each setPayData call; refreshQrcodeUrl reads it, so that method needs setPayData
     * to have run first.
     */
    private MPayGoodsAdapter goodsAdapter;
    /**
     * 商品详情图片
     */
    private NetFocusImageView goodsDescImgView;
    /**
     * 商品详情标签文字
     */
    private FocusTextView goodsDetailNoticeView;
    /**
     *  商品列表滚到自定义位置的标志
     */
    private boolean goodsDetailShowing;
    /**
     * 商品列表需要滚到的自定义位置
     */
    private int goodsDetailOffset;
    /**
     * 用户服务协议
     */
    private FocusTextView serviceProtocolView;
    /**
     * Filled from productList.subTitle in setPayData and opened in the web layer when the protocol
     * text is clicked.
     */
    private String serviceProtocolUrl;
    /**
     * 温馨提示
     */
    private FocusTextView kindlyReminderView;
    /**
     * Filled from productList.memberCode in setPayData and opened when the reminder text is
     * clicked.
     */
    private String kindlyReminderUrl;
    /**
     * 服务绑定
     */
    private ToolBarBtnView serviceBoundView;
    /**
     * Filled from productList.memberName; when empty, the bound button stays hidden and the
     * initial goods focus is always applied.
     */
    private String boundUrl;
    /**
     * True while the web layer shows the bound page; dispatchKeyEvent uses it to request pay info
     * again on back, and webPageListener only reacts while it is set.
     */
    private boolean boundH5Shown;
    /**
     * Set once through setNeedFinishAfterBound and never cleared here; while set, the web layer's
     * onBackPress asks for the page to close.
     */
    private boolean needFinishAfterBound = false;

    /**
     * 二维码容器
     */
    private View qrcodeContentView;
    /**
     * 二维码图片
     */
    private NetFocusImageView qrcodeImgView;
    /**
     * 缓存二维码图片
     */
    private Bitmap qrcodeBitmap;
    /**
     * 用来显示服务协议等页面
     */
    private FocusWebManagerLayout webView;
    /**
     * Set when a back press closes the web layer, so the matching back key-up is swallowed and
     * does not open the quit dialog or reach the base class.
     */
    private boolean webBackConsumed = false;

    /**
     * 支付参数
     */
    private MoreTvAMDefine.ChargeParams payData;
    /**
     * 权益信息，用于填充用户信息区域
     */
    private String rightsText;
    /**
     * The three quit dialog texts come from productList.notice, remark and footer; the dialog is
     * offered only when all three are non-empty.
     */
    private String quitRecommendTitle;
    private String quitRecommendSubtitle;
    private String quitRecommendTip;
    private XboxQuitRecommendDialog quitRecommendDialog;


    /**
     * Looks up and configures every child view once; all later methods assume these fields are
     * non-null.
     */
    @Override
    public void bindView(View contentView) {
        super.bindView(contentView);

        pageManagerLayout = (FocusManagerLayout) contentView.findViewById(R.id.mpay_page_manager_layout);
        backgroundView = (NetFocusImageView) contentView.findViewById(R.id.mpay_page_background_view);
        loadingView = (ProgressBar) contentView.findViewById(R.id.mpay_page_loading_view);

        headImgView = (NetFocusImageView) contentView.findViewById(R.id.mpay_user_headimg_view);
        nicknameView = (FocusTextView) contentView.findViewById(R.id.mpay_user_nickname_view);
        rightsView = (FocusTextView) contentView.findViewById(R.id.mpay_user_rights_view);
        accountInfoLayout = (FocusLinearLayout) contentView.findViewById(R.id.ll_account_info);

        loginButtonView = (AvatarLoginButtonView) contentView.findViewById(R.id.mpay_login_button);
        loginButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login result comes back later through accountListener, which refreshRegisters
                // when no user is logged in.
                AccountManager.getInstance().loginFromDefault();
            }
        });

        goodsContentView = contentView.findViewById(R.id.mpay_goods_content_view);
        goodsListView = (GoodsRecyclerView) contentView.findViewById(R.id.mpay_goods_list_view);
        // Preload and preview lengths are given in design units and converted to screen pixels;
        // the bottom preview length is changed per focused item in setPayData.
        goodsListView.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        goodsListView.setPreloadTopSpace(DimensionUtil.designToScreen(100));
        goodsListView.setPreloadBottomSpace(DimensionUtil.designToScreen(100));
        goodsListView.setPreviewTopLength(DimensionUtil.designToScreen(208));
        goodsListView.setPreviewBottomLength(DimensionUtil.designToScreen(208));
        // Adds a fixed 6-design-unit gap below every goods item.
        goodsListView.addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = DimensionUtil.designToScreen(6);
            }
        });
        goodsListView.setFocusable(true);

        goodsDescImgView = (NetFocusImageView) contentView.findViewById(R.id.mpay_goods_descimg_view);

        serviceProtocolView = (FocusTextView) contentView.findViewById(R.id.mpay_service_protocol_view);
        // Both link texts share the same click and focus listeners and the same bottom background.
        setupProtocolView(serviceProtocolView);
        setTextBackground(serviceProtocolView);
        kindlyReminderView = (FocusTextView) contentView.findViewById(R.id.mpay_kindly_reminder_view);
        setupProtocolView(kindlyReminderView);
        setTextBackground(kindlyReminderView);

        serviceBoundView = (ToolBarBtnView) contentView.findViewById(R.id.mpay_service_bound_view);
        // The bound button uses a fixed label and a normal/focused icon pair, and shares
        // clickListener with the link texts.
        serviceBoundView.setBtnText(ResManager.getInstance().getString(R.string.mpay_bound_youku));
        serviceBoundView.setBtnIcons(ResManager.getInstance().getDrawable(R.drawable.ic_special_event_normal),
                ResManager.getInstance().getDrawable(R.drawable.ic_special_event_focused));
        serviceBoundView.setOnClickListener(clickListener);

        qrcodeContentView = contentView.findViewById(R.id.mpay_qrcode_content_view);
        qrcodeImgView = (NetFocusImageView) contentView.findViewById(R.id.mpay_qrcode_img_view);

        webView = (FocusWebManagerLayout) contentView.findViewById(R.id.mpay_webview);
        // The web layer starts hidden; loadWebPage makes it visible.
        initWebView();

        setQrcodeBackground();
    }

    /**
     * Checks run in a fixed order: a running detail scroll swallows every key; a visible web layer
     * takes every key; then back-up handling; then a left-key block on the protocol link; then the
     * detail image; only the rest reach the base class.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Blocks input while the list is scrolling to or from the detail position, so focus cannot
        // move mid-animation.
        if (goodsDetailShowing) {
            return true;
        }
        if (webView != null && webView.getVisibility() == View.VISIBLE) {
            if (KeyEvent.ACTION_DOWN == event.getAction()
                    && KeyEvent.KEYCODE_BACK == KeyEventUtil.normalizeKey(event)) {
                // The key-up of this same back press arrives after the web layer is hidden, so
                // this flag lets the check below consume it.
                webBackConsumed = true;
                // Leaving the bound page may have changed the user's binding, so the activity is
                // asked to fetch pay info again.
                if (boundH5Shown) {
                    ((MoreTvPayActivity) pageManagerLayout.getContext()).requestMemberPayInfo();
                }
                webView.setVisibility(View.GONE);
                // Clearing the loading url and loading an empty page drops the old content so the
                // next loadWebPage starts blank.
                webView.setLoadingUrl("");
                webView.getWebView().loadData("", "text/html", "utf-8");
                boundH5Shown = false;
                return true;
            } else {
                // All other keys go to the web layer and are reported as handled so nothing behind
                // it reacts.
                webView.dispatchKeyEvent(event);
                return true;
            }
        }
        if (KeyEvent.KEYCODE_BACK == KeyEventUtil.normalizeKey(event) && KeyEvent.ACTION_UP == event.getAction()) {
            // Clears the flag so only one back key-up is swallowed per closed web layer.
            if (webBackConsumed) {
                webBackConsumed = false;
                return true;
            }
            // With any quit text missing, back falls through to the later checks and finally to
            // the base class.
            if (!TextUtils.isEmpty(quitRecommendTitle)
                    && !TextUtils.isEmpty(quitRecommendSubtitle)
                    && !TextUtils.isEmpty(quitRecommendTip)) {
                ServiceManager.getLogService().publish(TAG, "dispatchKeyEvent BACK showXboxQuitRecommendDialog");
                showQuitRecommendDialog();
                return true;
            }
        }
        // Pressing left on the protocol link is consumed, keeping focus from leaving it in that
        // direction.
        if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_LEFT
                && KeyEvent.ACTION_DOWN == event.getAction()
                && serviceProtocolView.hasFocus()) {
            return true;
        }
        // While the detail image is shown it owns every key; only a key-down of enter or back
        // closes it.
        if (goodsDescImgView.getVisibility() == View.VISIBLE) {
            if (KeyEvent.ACTION_DOWN == event.getAction()
                    && CollectionUtil.equalOfAny(KeyEventUtil.normalizeKey(event),
                    new int[]{KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_BACK,})) {
                resetGoodsDetail();
            }
            return true;
        }
        // Keys not taken above get the page's default handling.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 设置用户协议等TextView的点击、焦点效果
     */
    private void setupProtocolView(final FocusTextView view) {
        // clickListener picks the url by view id, and focusChangeListener switches color and
        // weight on focus.
        view.setOnClickListener(clickListener);
        view.setOnFocusChangeListener(focusChangeListener);
        // The focus drawable is drawn behind the text, not over it.
        view.setDrawFocusAboveContent(false);
        UiHelper.FocusParamsBuilder paramsBuilder = UiHelper.FocusParamsBuilder.create();
        // Padding values and focus drawable are handed to UiHelper, which attaches the focus
        // effect to the view.
        paramsBuilder.setPadding(16, 6, 16, 36);
        paramsBuilder.setFocusDrawable(R.drawable.mpay_goods_item_focused_bg);
        paramsBuilder.attach(view);
    }

    /**
     * Opens the web layer for whichever of the three link views was clicked, then reports the
     * click using the view's visible text as the link name when the view is a TextView.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (R.id.mpay_service_protocol_view == v.getId()) {
                loadWebPage(serviceProtocolUrl);
            } else if (R.id.mpay_kindly_reminder_view == v.getId()) {
                loadWebPage(kindlyReminderUrl);
            } else if (R.id.mpay_service_bound_view == v.getId()) {
                loadWebPage(boundUrl);
                // Marks the bound page as shown so back and webPageListener treat it as the bound
                // flow.
                boundH5Shown = true;
            }

            if (v instanceof TextView) {
                MemberStatsReporter.reportLinkClick(payData, ((TextView) v).getText().toString());
            }
        }
    };
    /**
     * Focused links use the focus color in bold; unfocused ones return to the 80% primary color in
     * the default weight.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only ever attached to FocusTextView instances in setupProtocolView, so the cast
            // holds.
            FocusTextView textView = (FocusTextView) v;
            if (hasFocus) {
                textView.setTextColor(ResManager.getInstance().getColor(R.color.mpay_goods_focus_color));
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                textView.setTextColor(ResManager.getInstance().getColor(R.color.mpay_primary_color_80));
                textView.setTypeface(Typeface.DEFAULT);
            }
        }
    };

    /************** 监听用户登录，并重新请求支付信息 **************/
    private MoreTvAMDefine.OnAccountEventListener accountListener = new MoreTvAMDefine.OnAccountEventListener() {
        @Override
        public void onStateChanged(int state) {
            // 2: 登录成功
            if (2 == state) {
                ServiceManager.getLogService().publish(TAG, "mAccountListener STATE_LOGIN_SUCCESS");
                // The context is checked to be an Activity before being cast to the pay activity.
                if (pageManagerLayout.getContext() instanceof Activity) {
                    ((MoreTvPayActivity) pageManagerLayout.getContext()).requestMemberPayInfo();
                }
            }
        }
    };

    /**
     * Default form refreshes the avatar and requests bound info again.
     */
    public void refreshUserInfo() {
        refreshUserInfo(true);
    }

    /**
     * With needRefreshBound true the method loads the avatar and asks the activity for bound info,
     * leaving nickname and rights text unchanged; with false it fills rights text and nickname
     * from local data and makes no request.
     */
    public void refreshUserInfo(boolean needRefreshBound) {
        // The same default drawable is used for the placeholder, failure and empty-url cases of
        // the avatar load.
        Drawable defaultIcon = ResManager.getInstance().getDrawable(R.drawable.user_avatar_default_circl72);

        if (AccountManager.getInstance().isLoggedIn()) {
            loginButtonView.setVisibility(View.GONE);
            headImgView.setVisibility(View.VISIBLE);
            accountInfoLayout.setVisibility(View.VISIBLE);
            // rightsText is only set by setPayData, so it is shown only on the path setPayData
            // itself takes.
            if (!needRefreshBound) {
                rightsView.setText(rightsText);
            }

            GlobalDBDefine.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccountInfo();
            if (null != accountInfo) {
                // Passing Integer.MAX_VALUE as the second argument is left as is.
                headImgView.loadNetImg(accountInfo.portrait, Integer.MAX_VALUE, defaultIcon, defaultIcon, defaultIcon);
                if (!needRefreshBound) {
                    nicknameView.setText(accountInfo.nickName);
                }
                // Bound info is only requested when account info is available.
                if (needRefreshBound) {
                    ((MoreTvPayActivity) pageManagerLayout.getContext()).requestBoundInfo();
                }
            }
        } else {
            // Logged-out users see only the login button, and the page starts listening so it can
            // reload pay info after a login.
            headImgView.setVisibility(View.GONE);
            accountInfoLayout.setVisibility(View.GONE);
            loginButtonView.setVisibility(View.VISIBLE);
            loginButtonView.setData(ResManager.getInstance().getString(R.string.mpay_login_tips));
            // The listener is removed in onDestroy.
            AccountManager.getInstance().addAccountListener(accountListener);
        }
    }

    /************** 填充商品等信息 **************/
    public void setPayData(MoreTvAMDefine.ProductList productList, MoreTvAMDefine.ChargeParams payData,
                           final int focusIndex) {
        // Every link url and display text is cached here because later clicks, keys and refreshes
        // read these fields instead of the product list.
        serviceProtocolUrl = productList.subTitle;
        kindlyReminderUrl = productList.memberCode;
        boundUrl = productList.memberName;
        rightsText = productList.bgUrl;
        quitRecommendTitle = productList.notice;
        quitRecommendSubtitle = productList.remark;
        quitRecommendTip = productList.footer;
        this.payData = payData;

        // The bound button shows only when a bound url exists and the product list is the default
        // one; refreshBoundInfo repeats this rule.
        serviceBoundView.setVisibility(!TextUtils.isEmpty(boundUrl)
                && productList.isDefault ? View.VISIBLE : View.GONE);

        // Data has arrived, so the loading indicator is hidden before the content is shown.
        loadingView.setVisibility(View.GONE);

        //加载页面背景图片
        loadBackgroundImage(productList.title);

        //用户信息
        refreshUserInfo(false);

        //商品列表
        goodsContentView.setVisibility(View.VISIBLE);
        // A new adapter is created on each call, replacing any previous list contents.
        goodsAdapter = new MPayGoodsAdapter();
        goodsAdapter.setGoods(productList.products);
        // Clicks open the item's detail; focus reports the item, rebuilds the QR code and adjusts
        // how far the list previews below the focused item.
        goodsAdapter.setClickListener(new MPayGoodsAdapter.OnGoodsItemClickListener() {
            @Override
            public void onGoodsItemClicked(int position, MoreTvAMDefine.ProductInfo produtInfo) {
                showGoodsDetail(position, produtInfo);
            }

            @Override
            public void onGoodsItemFocused(int position, MoreTvAMDefine.ProductInfo produtInfo) {
                MemberStatsReporter.reportFocus(MoreTvPayViewManager.this.payData, produtInfo.productName);
                // The QR code encodes the item's period field.
                loadQrcodeImage(produtInfo.period);

                //适配最后3个的商品与服务协议
                int offsetIndex = goodsAdapter.getGoodsCount() - position;
                // offsetIndex is count minus position; with 6 goods, position 4 gives 2 and no
                // bottom preview, position 3 gives 3 and 150 units, position 1 gives 5 and the
                // full 208.
                if (offsetIndex <= 2) {
                    goodsListView.setPreviewBottomLength(DimensionUtil.designToScreen(0));
                } else if (offsetIndex <= 3) {
                    goodsListView.setPreviewBottomLength(DimensionUtil.designToScreen(150));
                } else {
                    goodsListView.setPreviewBottomLength(DimensionUtil.designToScreen(208));
                }
                // The extra bottom value is applied only when more than three goods exist and the
                // last one is focused, and reset otherwise.
                if (goodsAdapter.getGoodsCount() > 3 && position == goodsAdapter.getGoodsCount() - 1) {
                    //设置商品列表底边间距
                    goodsListView.setBottomValue(44);
                } else {
                    goodsListView.setBottomValue(0);
                }
            }
        });
        // Setting the adapter here precedes the posted focus code, which needs laid-out children.
        goodsListView.setAdapter(goodsAdapter);

        //初始状态下聚焦focusIndex对应的Item
        if (TextUtils.isEmpty(boundUrl) || !serviceBoundView.isFocused()) {
            // Skipped when the bound button already holds focus, so a refresh does not pull focus
            // away from it.
            goodsListView.post(new Runnable() {
                @Override
                public void run() {
                    // Indexes up to 2 use the child at that index directly, without scrolling.
                    if (focusIndex <= 2) {
                        pageManagerLayout.setFocusedView(goodsListView.getChildAt(focusIndex), 0);
                    } else {
                        // Farther items are scrolled into view first; the second post waits for
                        // that layout before the view is looked up by adapter position.
                        goodsListView.scrollToPosition(focusIndex);
                        //滚动后再获取对应Item并聚焦
                        goodsListView.post(new Runnable() {
                            @Override
                            public void run() {
                                pageManagerLayout.setFocusedView(goodsListView.getLayoutManager().findViewByPosition(focusIndex), 0);
                            }
                        });
                    }
                }
            });
        }

        //二维码
        qrcodeContentView.setVisibility(View.VISIBLE);

        //上报支付界面统计的数据
        PageRecord currentRecord = PageManager.getInstance().getCurrentRecord();
        // Page name for statistics is the text after the last dot of the current page class, so
        // "a.b.PayPage" yields "PayPage"; it stays empty without a record.
        String simplePageName = "";
        if (currentRecord != null
                && currentRecord.pageClass != null
                && !TextUtils.isEmpty(currentRecord.pageClass.toString())) {
            String[] split = currentRecord.pageClass.toString().split("\\.");
            simplePageName = split[split.length - 1];
        }
        String apkName = "";
        String channelName = "";
        // apkName and channelName are taken only when both keys exist; otherwise both stay empty.
        if (this.payData.extraParams != null && this.payData.extraParams.containsKey("general_id")
                && this.payData.extraParams.containsKey("general_name")) {
            apkName = this.payData.extraParams.get("general_id");
            channelName = this.payData.extraParams.get("general_name");
        }
        String location = "";
        // location is read independently of the other two keys.
        if (this.payData.extraParams != null && this.payData.extraParams.containsKey("location")) {
            location = this.payData.extraParams.get("location");
        }
        // Every call of setPayData uploads one view record.
        StatisticSdkHelper.uploadViewVipPayDetail(apkName, channelName, simplePageName, location);
    }

    /**
     * 切换至绑定H5
     */
    public void showBoundH5() {
        // Guards against reloading the bound page when it is already on screen.
        if (!boundH5Shown) {
            loadWebPage(boundUrl);
            boundH5Shown = true;
        }
    }

    /**
     * 按当前聚焦的商品刷新二维码
     */
    public void refreshQrcodeUrl() {
        // Position is -1 when no goods item holds focus.
        int position = goodsListView.getChildAdapterPosition(goodsListView.getFocusedChild());
        // When focus is on the bound button the first goods item's QR code is used.
        if (position < 0 && !TextUtils.isEmpty(boundUrl) && serviceBoundView.isFocused()) {
            position = 0;
        }
        // The null check skips the QR refresh when no product comes back for the position.
        MoreTvAMDefine.ProductInfo produtInfo = goodsAdapter.getGoods(position);
        if (produtInfo != null) {
            loadQrcodeImage(produtInfo.period);
        }
    }

    /**
     * 加载二维码图片
     */
    private void loadQrcodeImage(String url) {
        // The previous bitmap is recycled before the new one is made; if creating it fails, the
        // exception is logged, the view is cleared, and qrcodeBitmap stays
        // null.
        recycleBitmap();
        try {
            // The bitmap is sized to 480 design units converted to screen pixels.
            qrcodeBitmap = UiHelper.createQrBitmapSized(url, DimensionUtil.designToScreen(480));
            qrcodeImgView.setImageBitmap(qrcodeBitmap);
        } catch (Exception e) {
            // A failed build leaves the view empty instead of showing the previous, now recycled
            // bitmap.
            qrcodeImgView.setImageBitmap(null);
            ServiceManager.getLogService().publish(TAG, "loadQrcodeImage exception:" + e.getMessage());
        }
    }

    /**
     * Recycles the cached QR bitmap only if it is still live, then drops the reference; calling it
     * twice is harmless.
     */
    private void recycleBitmap() {
        if (qrcodeBitmap != null && !qrcodeBitmap.isRecycled()) {
            qrcodeBitmap.recycle();
        }
        qrcodeBitmap = null;
    }

    /**
     * Makes the next web back press request that the page be closed.
     */
    public void setNeedFinishAfterBound() {
        needFinishAfterBound = true;
    }

    /**
     * Updates only the bound url and the bound button's visibility, using the same rule as
     * setPayData.
     */
    public void refreshBoundInfo(MoreTvAMDefine.ProductList productList) {
        boundUrl = productList.memberName;
        serviceBoundView.setVisibility(!TextUtils.isEmpty(boundUrl)
                && productList.isDefault ? View.VISIBLE : View.GONE);
    }

    /************** 商品列表中条目Item  点击、焦点切换时交互操作  **************/
    public void showGoodsDetail(int offsetIndex, MoreTvAMDefine.ProductInfo produtInfo) {
        // The detail image url comes from the product's discount field; items without one do
        // nothing on click.
        final String url = produtInfo.discount;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MemberStatsReporter.reportLinkClick(payData, produtInfo.productName);

        // The item view is looked up by adapter position, so the item must currently be laid out.
        final int POSITION = offsetIndex;
        final View selectedView = goodsListView.getLayoutManager().findViewByPosition(POSITION);
        // The item's notice text is swapped to the close hint and kept so resetGoodsDetail can
        // restore it.
        goodsDetailNoticeView = (FocusTextView) selectedView.findViewById(R.id.item_mpay_goods_detail_notice_view);
        goodsDetailNoticeView.setText(ResManager.getInstance().getString(R.string.mpay_goods_detail_close_notice));
        // An item not at the top of the list is scrolled up by its Y offset minus 8 design units;
        // e.g. Y 300 with 8 units converting to 12 pixels scrolls by 288.
        goodsDetailOffset = (int) selectedView.getY();
        if (goodsDetailOffset > 0) {
            goodsDetailOffset = goodsDetailOffset - DimensionUtil.designToScreen(8);
            goodsDetailShowing = true;
            // The scroll listener shows the image when scrolling stops and clears
            // goodsDetailShowing, which blocks keys until then.
            goodsListView.setOnScrollListener(scrollListener);
            goodsListView.smoothScrollBy(0, goodsDetailOffset);
            goodsDescImgView.loadNetImg(url);
        } else {
            // An item already at the top needs no scroll, so the image shows at once.
            goodsDescImgView.setVisibility(View.VISIBLE);
            goodsDescImgView.loadNetImg(url);
        }
    }

    /**
     * Closes the detail image and, if the list was scrolled for it, scrolls back by the same
     * distance.
     */
    private void resetGoodsDetail() {
        if (goodsDetailOffset > 0) {
            // The offset is cleared before scrolling back so the scroll listener does not reshow
            // the image when this scroll stops.
            int off = -goodsDetailOffset;
            goodsDetailOffset = 0;
            // Keys stay blocked until the reverse scroll finishes.
            goodsDetailShowing = true;
            goodsListView.setOnScrollListener(scrollListener);
            goodsListView.smoothScrollBy(0, off);
        }
        goodsDetailOffset = 0;
        // goodsDetailNoticeView is set in showGoodsDetail, which is the only path that makes the
        // detail image visible, so it is assigned by the time keys reach here.
        goodsDetailNoticeView.setText(ResManager.getInstance().getString(R.string.mpay_goods_detail_notice));
        goodsDescImgView.setVisibility(View.GONE);
        // Clearing the bitmap drops the previous detail image before the next one loads.
        goodsDescImgView.setImageBitmap(null);
    }

    /**
     * Attached only for one detail scroll and removed when that scroll stops.
     */
    FocusRecyclerView.OnScrollListener scrollListener = new FocusRecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(FocusRecyclerView recyclerView, int scrollState) {
            super.onScrollStateChanged(recyclerView, scrollState);
            // 0: 滚动停止
            if (scrollState == 0) {
                // A positive offset means the forward scroll of showGoodsDetail just ended; after
                // a reset the offset is already zero and the image stays hidden.
                if (goodsDetailOffset > 0) {
                    goodsDescImgView.setVisibility(View.VISIBLE);
                }
                goodsDetailShowing = false;
                // Detaching keeps ordinary list scrolling from touching the detail state.
                goodsListView.setOnScrollListener(null);
            }
        }

        @Override
        public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }
    };


    /************** 流程页面  加载H5页面 **************/
    /**
     * 初始化用来显示网页的WebView
     */
    private void initWebView() {
        // Back presses inside the page and page callbacks are routed to the two listeners below.
        webView.setLoadListener(webLoadListener);
        webView.setPageListener(webPageListener);
        webView.setVisibility(View.GONE);
        // The web content is scaled so that a 1280-wide design fills the screen width.
        webView.getWebView().setInitialScale(getScale());
    }

    /**
     * Returns screen width as a percentage of the 1280 design width, using integer division: 1920
     * gives 150, 1280 gives 100, 1366 gives 106.
     */
    public int getScale() {
        Point point = getScreenSize();
        Point designSize = getDesignSize();
        return point.x * 100 / designSize.x;
    }

    /**
     * Reads the display metrics through the web view's resources, so bindView must have run.
     */
    private Point getScreenSize() {
        DisplayMetrics displayMetrics = webView.getResources().getDisplayMetrics();
        Point point = new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
        return point;
    }

    /**
     * Fixed 1280x720 design size used by getScale.
     */
    private Point getDesignSize() {
        return new Point(1280, 720);
    }

    /**
     * 加载普通WEB页
     */
    private void loadWebPage(String url) {
        // The layer is made visible before loading so dispatchKeyEvent starts routing keys to it
        // at once.
        webView.setVisibility(View.VISIBLE);
        webView.setLoadingUrl(url);
        webView.getWebView().loadUrl(url);
    }

    /**
     * Only onBackPress has behavior; the other callbacks are empty.
     */
    private ILoadListener webLoadListener = new ILoadListener() {
        @Override
        public void onHttpError(int i) {
        }

        @Override
        public void onKey(int i) {
        }

        @Override
        public void onLoadTimeOut() {
        }

        @Override
        public void onBackPress() {
            // Hides and blanks the web layer as the back-key path in dispatchKeyEvent does, but
            // without asking for pay info again.
            if (webView != null && webView.getVisibility() == View.VISIBLE) {
                webView.setVisibility(View.GONE);
                webView.setLoadingUrl("");
                webView.getWebView().loadData("", "text/html", "utf-8");
                boundH5Shown = false;
            }
            if (needFinishAfterBound) {
                // Reports EVENT_FINISH_PAGE through the inherited event listener with this
                // manager's id and no data.
                eventListener.handleViewManager(getViewManagerId(), EVENT_FINISH_PAGE, null);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
        }
    };
    /**
     * Watches page requests while the bound page is shown.
     */
    private IPageListener webPageListener = new IPageListener() {
        @Override
        public boolean onPage(String s) {
            // Matching the configured account home string means the bound flow ended: pay info is
            // requested again and the activity closes.
            if (boundH5Shown
                    && ResManager.getInstance().getString(R.string.jump_account_home_page).equals(s)) {
                if (pageManagerLayout.getContext() instanceof Activity) {
                    ((MoreTvPayActivity) pageManagerLayout.getContext()).requestMemberPayInfo();
                    ((Activity) pageManagerLayout.getContext()).finish();
                }
                // Returns true only for that match; every other page string yields false.
                return true;
            }
            return false;
        }
    };

    /************** 退出推荐  **************/
    private void showQuitRecommendDialog() {
        // The dialog is built on, and shown over, the current top activity, and holds the three
        // cached texts.
        quitRecommendDialog = new XboxQuitRecommendDialog(PageManager.getInstance().getTopActivity());
        quitRecommendDialog.setData(quitRecommendTitle, quitRecommendSubtitle, quitRecommendTip);
        quitRecommendDialog.setMemberTryClickListener(quitDialogClickListener);
        // Dismiss and cancel listeners are attached as view tags under fixed ids rather than
        // through setters.
        quitRecommendDialog.setTag(R.id.pop_dismiss_listener, quitDialogDismissListener);
        quitRecommendDialog.setTag(R.id.pop_cancle_listener, quitDialogCancelListener);
        TopWindowHelper.showDialog(PageManager.getInstance().getTopActivity(), quitRecommendDialog, 0);
    }

    /**
     * Index 0 only hides the dialog; any other value hides it and finishes the top activity, but
     * only when that activity is the pay page.
     */
    DialogInterface.OnClickListener quitDialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) { //点击关闭
                TopWindowHelper.hide(PageManager.getInstance().getTopActivity(), quitRecommendDialog);
            } else {
                // Exceptions from hiding or finishing are logged instead of thrown.
                try {
                    BaseActivity topActivity = PageManager.getInstance().getTopActivity();
                    if (topActivity instanceof MoreTvPayActivity) {
                        TopWindowHelper.hide(topActivity, quitRecommendDialog);
                        topActivity.finish();
                    }
                } catch (Exception e) {
                    ServiceManager.getLogService().publish(TAG, "exception:" + e.getMessage());
                }
            }
        }
    };

    /**
     * Releases the dialog and drops the reference, so each back press builds a new one.
     */
    DialogInterface.OnDismissListener quitDialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (quitRecommendDialog != null) {
                quitRecommendDialog.onRelease();
                quitRecommendDialog = null;
            }
        }
    };

    /**
     * Cancel has no extra handling; dismissal cleanup happens in the dismiss listener.
     */
    DialogInterface.OnCancelListener quitDialogCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {

        }
    };

    /************** 销毁释放资源  **************/
    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceManager.getLogService().publish(TAG, "onDestroy!");
        // The web view is destroyed first, then the cached QR bitmap is recycled.
        webView.destroy();
        recycleBitmap();
        if (null != backgroundView) {
            // The background is cleared one second later and the field nulled; the image load
            // callbacks check for null, so a late load does nothing.
            backgroundView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (backgroundView != null) {
                        backgroundView.setBackgroundDrawable(null);
                        backgroundView = null;
                    }
                }
            }, 1000);
        }
        // Stops login events from reaching a destroyed page.
        if (null != accountListener) {
            AccountManager.getInstance().removeAccountListener(accountListener);
        }
    }

    /**
     * Required by the base class; this manager takes its data through setPayData instead.
     */
    @Override
    public <T> void setData(T t) {

    }

    //---设置圆角二维码背景
    private void setQrcodeBackground() {
        int dp24 = DimensionUtil.designToScreen(24);
        // Eight equal radii give the white QR container the same corner radius of 24 design units.
        float round[] = {dp24, dp24, dp24, dp24, dp24, dp24, dp24, dp24};
        Drawable drawable = BitmapCorners.createRoundRectDrawable(round, ResManager.getInstance().getColor(R.color.white));
        qrcodeContentView.setBackgroundDrawable(drawable);
    }

    //--设置文字底部圆角背景
    private void setTextBackground(FocusTextView textView) {
        // The radius comes from CommonUtil.getConfigIntValue instead of designToScreen, unlike the
        // QR background.
        int dp25 = CommonUtil.getConfigIntValue();
        float round[] = {0, 0, 0, 0, dp25, dp25, dp25, dp25};
        Drawable drawable = BitmapCorners
                .createRoundRectDrawable(round, ResManager.getInstance().getColor(R.color.white_10));
        textView.setBackgroundDrawable(drawable);
    }

    //加载背景图
    private void loadBackgroundImage(String url) {

        // Returns early once onDestroy's delayed task has cleared the view.
        if (backgroundView == null) {
            return;
        }
        // The loader draws into the background view through a view-aware wrapper.
        NormalViewAware aware = new NormalViewAware(backgroundView);
        // A failed load or a completed load without a bitmap both fall back to the local
        // background.
        ImageLoader.getInstance().displayImage(url, aware, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String uri, View view, FailReason failReason) {
                ServiceManager.getLogService().publish(TAG, "onLoadingFailed failReason = " + failReason);
                if (backgroundView != null) {
                    showDefaultBackground();
                }
            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                ServiceManager.getLogService().publish(TAG, "onLoadingComplete bitmap = " + loadedImage);
                if (loadedImage == null) {
                    if (backgroundView != null) {
                        showDefaultBackground();
                    }
                }
            }
        });
    }

    // 背景图加载失败时，按会员类型使用本地背景
    private void showDefaultBackground() {
        // Picks a local background by member type: the stored support list entry whose nonce
        // equals payData.memberCode decides the drawable, and the generic background is the
        // fallback.
        if (backgroundView != null) {
            Drawable drawable = null;
            if (payData != null && !TextUtils.isEmpty(payData.memberCode)) {
                // The stored list is cast without a type check; a missing preference comes back as
                // null and is treated as empty.
                List<MoreTvAMDefine.SignInfo> list
                        = (List<MoreTvAMDefine.SignInfo>) PreferenceStore.getPreference("key_member_support_list", null);
                if (!CollectionUtil.isEmpty(list)) {
                    // The loop does not stop at a match, so a later matching entry overrides an
                    // earlier one, while a match with none of the tokens keeps any earlier choice.
                    for (int i = 0; i < list.size(); i++) {
                        MoreTvAMDefine.SignInfo signInfo = list.get(i);
                        if (signInfo != null && TextUtils.equals(signInfo.nonce, payData.memberCode)) {
                            // Three fixed tokens are checked in order, so the first one present in
                            // params wins.
                            if (!CollectionUtil.isEmpty(signInfo.params) && signInfo.params.contains("bestv")) {
                                drawable = ResManager.getInstance().getDrawable(R.drawable.mpay_bestv_bg);
                            } else if (!CollectionUtil.isEmpty(signInfo.params) && signInfo.params.contains("sohu")) {
                                drawable = ResManager.getInstance().getDrawable(R.drawable.mpay_so_hu_bg);
                            } else if (!CollectionUtil.isEmpty(signInfo.params) && signInfo.params.contains("tvb")) {
                                drawable = ResManager.getInstance().getDrawable(R.drawable.mpay_tvb_bg);
                            }
                        }
                    }
                }
            }
            // With no payData, no member code, no list or no matching entry, the generic mpay_bg
            // is used.
            if (drawable == null) {
                drawable = ResManager.getInstance().getDrawable(R.drawable.mpay_bg);
            }
            backgroundView.setBackgroundDrawable(drawable);
        }
    }
}
