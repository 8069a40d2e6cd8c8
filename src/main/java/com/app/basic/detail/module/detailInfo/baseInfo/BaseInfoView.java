/*
 * Builds and drives the top block of a detail page on a D-pad, focus-navigated screen. That block
 * holds a poster or a focusable preview placeholder, the toolbar logos, the title with a paid
 * badge, a subtitle, an intro with a cast line, a ranking tile, and a horizontally scrolling row
 * of action buttons. setData must run first: it stores the ProgramInfo and fills the static parts,
 * and initBtnArea returns early until that has happened. initBtnArea then builds the buttons
 * either from server layout rows or from built-in defaults. Every button click goes through
 * doBtnClickEvent, which switches on the integer tag that addButton or initAdArea gave the view,
 * while the collect, reserve and member-rights callbacks update shared flags and repaint their
 * buttons. Focus is moved through the page-wide focus layout held by DetailDataManager and is
 * saved and restored through the IFocusMemory bundle methods.
 */
package com.app.basic.detail.module.detailInfo.baseInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.basic.detail.DetailDefine;
import com.app.basic.vod.view.VodRectFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusScrollLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.ad.MedusaAdManager;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.am.MoreTvAMDefine;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.android.toolbar.ToolBarView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalneren.define.DBDefine;

import account.MemberManager;
import account.http.UserDataRequests;
import app.common2.CommonUtil;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.reserve.BindAndReserveManager;
import app.remoteconfig.AppConfig;
import app.analytics.StatisticSdkHelper;
import app.toast.ToastPopup;
import app.detail.data.DetailInfoBean;
import app.detail.data.DetailItemData;
import app.detail.data.DetailRecommendItem;
import app.detail.data.DetailRowData;
import app.detail.data.ProgramInfo;
import app.detail.cache.DetailDataManager;
import app.detail.stat.DetailStatistics;
import app.detail.stat.DetailUtils;
import app.detail.stat.ViewTreeUtils;
import app.sport.request.SportRequest;
import app.vod.common.TemplateHelper;
import app.channel.row.ChannelProgramInfo;
import app.play.info.model.PlayInfo2;
import app.context2.ResManager;
import app.history.cache.StorageHelper;
import app.content.model.MatchInfo;
import app.openapi.OpenApiUtil;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The layout mode is fixed once, in setData, by copying DetailDataManager.isRefreshing into
 * mIsHighConfig. When it is true, a focusable preview placeholder replaces the poster and a
 * full-screen button is offered. When it is false, the poster is loaded, the block is shortened,
 * and a play button is offered instead.
 */
public class BaseInfoView extends FocusRelativeLayout implements DetailDefine.IFocusMemory, DetailDefine.DetailEventId {
    public final static String TAG = "BaseInfoView ";
    /**
     * Bundle key for the integer tag of the focused button. onFocusStore writes it, and
     * onFocusRestore compares it with the tags of the rank view and of each child of the button
     * row.
     */
    public static final String KEY_FOCUS_MEMORY_BTN_TAG = "key_focus_memory_baseinfo_btn_tag";
    /**
     * 广告位
     */
    public static final String BTN_ACTION_TYPE_ADVERTISE = "advertise";

    /**
     * 已购
     */
    public static final String BTN_ACTION_TYPE_SALE = "sale";

    /**
     * These views are looked up once in init from the inflated layout, and the rest of the class
     * assumes they are non-null.
     */
    public ToolBarView mToolbar; // 层级工具栏
    public NetFocusImageView mMoretvLogo; // moretv 的logo
    public FocusTextView mCopyRightPrefix; // 版权logo 的前缀
    public NetFocusImageView mCopyRightLogo; // 版权logo
    public NetFocusImageView mNetPosterImageView; // 海报
    public View mStagePhotonEntranceView; // 剧照入口view
    public FocusTextView mTitleView;//标题
    public NetFocusImageView mVipImg;//已付费标识
    public NetFocusImageView mFourKImg;//4K
    public int mVipImgWidth;//付费标识宽度
    public DetailBaseInfoSubTitleView mDetailBaseInfoSubTitleView;//年份，评分，地区，分类
    public DetailIntroView mDetailIntroView;//简介
    public DetailRankView mDetailRankView;//榜单

    public DetailButtonView mPlayBtn;//播放
    public DetailButtonView mCollectBtn;//收藏

    public DetailButtonView mFullScreenBtn;

    public DetailButtonView mOpenVipBtn;//开通VIP

    public DetailButtonView mReserveBtn;//预约

    public VodRectFrameLayout mButtonLayoutContent;
    public FocusScrollLinearLayout mButtonLayout;//按钮区域
    public IAdView mTopAdView;//顶部广告
    public IAdView mBtnAdView;//按钮区域广告

    /**
     * These are the server layout items for the reserve, collect and VIP buttons, assigned only in
     * initLayoutBtnArea. While one is null, its init method adds the button at the default 174
     * square size, and its status method falls back to the built-in drawables.
     */
    public DetailItemData mReserveRcmdItemBean;
    public DetailItemData mCollectRcmdItemBean;
    public DetailItemData mVipRcmdItemBean;
    /**
     * The row most recently passed to initBtnArea. initLayoutBtnArea filters its actorItems list
     * in place, so the caller's object changes too.
     */
    public DetailRowData mBtnBean;
    public ProgramInfo mProgramInfo;

    public GlobalModel.ActivityButtonOnDetailPageConfig mDetailButtonAdData;//动态按钮数据

    public FocusImageView mPlayViewBg;//播放类视频模块默认背景
    public FocusRelativeLayout mBaseInfoLayout;
    public FocusRelativeLayout mBaseInfoViewLayout;// 外层布局

    /**
     * Selects the poster or the preview area, the play or the full-screen button, and which
     * linkType initLayoutBtnArea drops from the server buttons.
     */
    public boolean mIsHighConfig = false;

    /**
     * Updated by the collect feedback and by collect clicks. changeCollectBtnStatus turns it into
     * the button text and icons.
     */
    public boolean mIsFavorite = false;
    /**
     * Set by the reservation query feedback and by the reserve-state listener after a reserve
     * click. changeReserveBtnStatus turns it into the button text.
     */
    public boolean mIsReserve = false;
    public boolean mIsHasProgram = false;//是否包含选集
    /**
     * Makes setData one-shot: any later call returns at once, and initBtnArea does nothing until
     * this is true.
     */
    public boolean mIsDataInited = false;//是否设置过数据
    /**
     * Derived in refreshVipBtnStatus by comparing the final button text with the
     * repurchase-complete string. While it is true, a click on the VIP button only shows a toast.
     */
    public boolean mIsChargePayed = false;// 当前节目是否购买
    /**
     * Only a Context constructor exists, so the view is built in code. init inflates the layout
     * and registers the rights listener, which onDestory removes again.
     */
    public BaseInfoView(Context context) {
        super(context);
        init();
    }

    private void init() {
        View view = ResManager.getInstance().inflate(R.layout.detail_base_info_view, this, true);
        mBaseInfoViewLayout = (FocusRelativeLayout)view.findViewById(R.id.detail_base_info_view_layout);
        mToolbar = (ToolBarView) view.findViewById(R.id.detail_base_info_toolbar);
        mToolbar.setBiPageName("DetailHomeActivity");
        mMoretvLogo = (NetFocusImageView) view.findViewById(R.id.detail_base_info_moretv_logo);
        mCopyRightPrefix = (FocusTextView) view.findViewById(R.id.detail_base_info_copyright_prefix);
        mCopyRightPrefix.setVisibility(INVISIBLE);
        mCopyRightLogo = (NetFocusImageView) view.findViewById(R.id.detail_base_info_copyright_logo);
        mStagePhotonEntranceView = view.findViewById(R.id.detail_base_info_stage_photo_entrance_view);
        mNetPosterImageView = (NetFocusImageView)view.findViewById(R.id.detail_base_info_poster_img);
        mTitleView = (FocusTextView) view.findViewById(R.id.detail_base_info_title_tv);
        mVipImg = (NetFocusImageView) view.findViewById(R.id.detail_base_info_vip_img);
        mBaseInfoLayout = (FocusRelativeLayout) view.findViewById(R.id.detail_base_info_layout);
        mFourKImg = (NetFocusImageView) view.findViewById(R.id.detail_base_info_fourk_img);
        mDetailBaseInfoSubTitleView = (DetailBaseInfoSubTitleView) view.findViewById(R.id.detail_base_info_sub_title_view);
        mDetailIntroView = (DetailIntroView) view.findViewById(R.id.detail_base_info_intro_view);
        // The intro and rank views are made focusable so D-pad navigation can land on them. Their
        // click tags, 6 and 13, are assigned later in initIntroAndTag.
        mDetailIntroView.setFocusable(true);
        mDetailIntroView.setDrawFocusAboveContent(false);
        mDetailIntroView.setLineSpacing(DimensionUtil.designToScreen(11), 1f);
        mDetailRankView = (DetailRankView) view.findViewById(R.id.detail_base_info_rank_view);
        mDetailRankView.setFocusable(true);
        //设置父容器剪切
        mButtonLayoutContent = (VodRectFrameLayout) view.findViewById(R.id.detail_base_info_button_content);

        mButtonLayoutContent.setClipPaddingRect(new Rect(
                DimensionUtil.designToScreen(-48), DimensionUtil.designToScreen(-100), //将剪切区域向上和向左移动，使焦点框可以在剪切区域外显示
                DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(-100)));

        mButtonLayout = (FocusScrollLinearLayout) view.findViewById(R.id.detail_base_info_button_ll);
        // The row scrolls horizontally. A right preview length of 96 design units is the default
        // trailing space, and calcButtonPreviewRightLength overrides it when focus reaches the
        // second-to-last button.
        mButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        mButtonLayout.setScrollIngoreEdge(true);
        mButtonLayout.setScrollMode(3);
        mButtonLayout.setPreviewRightLength(DimensionUtil.designToScreen(96));
        this.setClickable(false);
        // With clipChildren off, the focus frames of child views can draw past this view's bounds.
        this.setClipChildren(false);

        // The anonymous listener refers back to this view and reads mProgramInfo. It returns early
        // until setData has run, and onDestory unregisters it.
        MemberManager.getInstance().addRightsListener(mMemberEventListener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Focus is read from the page's shared focus layout, not from Android's own findFocus. If
        // that layout is absent, curfocusView stays null and both pre-checks are skipped.
        int direction = FocusUtils.keyCodeToDirection(event.getKeyCode());
        int keyCode = event.getKeyCode();
        View curfocusView = null;
        if (DetailDataManager.getInstance().getFocusLayout() != null) {
            curfocusView = DetailDataManager.getInstance().getFocusLayout().getFocusedView();
        }
        // Right presses on the intro are consumed before the children see them. On a button,
        // key-down recomputes the trailing preview space before the scroll layout handles the
        // move, so the new length applies to this very scroll.
        if (curfocusView == mDetailIntroView && KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
            //详情简介按钮右键不能滚动
            return true;
        } else if (curfocusView instanceof DetailButtonView && KeyEvent.KEYCODE_DPAD_RIGHT == keyCode
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            //计算最后的两个按钮是否需要预留空间
            calcButtonPreviewRightLength(curfocusView);
        }
        boolean ret = super.dispatchKeyEvent(event);
        // This path runs only when no child handled the key and the key is one of the four
        // directions; FocusUtils returns -1 for any other key.
        if (!ret && direction != -1) {
            View nextFocusView = focusSearchInner(direction);
            // When a target exists inside this view, the method still returns false, leaving the
            // actual move to the enclosing focus layout.
            if (nextFocusView != null) {
                return ret;
            }
            if (nextFocusView == null) {
                if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                    if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                        //左键按下去toolbar
                        enventDispatch(6, null);

                    }
                    // With nothing further in the horizontal direction, both left and right are
                    // consumed, on key-down and key-up alike, so focus never leaves the block
                    // sideways. Up and down fall through as unhandled.
                    return true;
                }
            }
        }
        return ret;
    }

    /**
     * 计算最后一个按钮（可能是预留空间）显示长度。
     */
    private void calcButtonPreviewRightLength(View curfocusView) {
        // Does nothing when the row is empty. Otherwise the result depends on whether the focused
        // child is the second-to-last one.
        if (mButtonLayout == null || mButtonLayout.getChildCount() <= 0) {
            return;
        }

        int itemIndex = mButtonLayout.indexOfChild(curfocusView);
        // Worked values at a 1:1 scale, with the first button 174 wide and a gap of 24. A last
        // button of 100 gives 174-100+96=170. One of 372 gives n=1: 174*2+24=372, an exact fit, so
        // 96. One of 300 gives n=1: 372-300+96=168.
        if (itemIndex == mButtonLayout.getChildCount() - 2) {
            //判断第一个按钮和最后一个按钮的宽度大小，然后计算最后一个按钮应该留出来的长度
            View fristItem = mButtonLayout.getChildAt(0);
            View lastItem = mButtonLayout.getChildAt(mButtonLayout.getChildCount() - 1);
            int fristItemViewLen = fristItem.getWidth();
            int lastItemViewLen = lastItem.getWidth();
            int previewLenNedd = 0;//补白的长度
            if (lastItemViewLen < fristItemViewLen) {
                previewLenNedd = fristItemViewLen - lastItemViewLen + DimensionUtil.designToScreen(96);
            } else if (fristItemViewLen != lastItemViewLen) {
                //按钮个数加1 的留出长度
                for (int n = 1; ; n++) {
                    // The loop looks for the smallest n at which n+1 first-width buttons plus n
                    // gaps reach the last button's width. It then adds the overshoot on top of the
                    // default 96.
                    if ((fristItemViewLen * (n + 1) + DimensionUtil.designToScreen(24) * n) < lastItemViewLen) {
                        continue;
                    } else if ((fristItemViewLen * (n + 1) + DimensionUtil.designToScreen(24) * n) == lastItemViewLen) {
                        previewLenNedd = DimensionUtil.designToScreen(96);
                        break;
                    } else {
                        previewLenNedd = (fristItemViewLen * (n + 1) + DimensionUtil.designToScreen(24) * n) - lastItemViewLen + DimensionUtil.designToScreen(96);
                        break;
                    }
                }
            } else {
                previewLenNedd = DimensionUtil.designToScreen(96);
            }
            mButtonLayout.setPreviewRightLength(previewLenNedd);
        } else {
            // Any other focused position restores the default 96, so a larger value computed at
            // the second-to-last button does not stick.
            mButtonLayout.setPreviewRightLength(DimensionUtil.designToScreen(96));
        }



    }

    /**
     * 事件分发
     *
     * @param type 事件类型
     * @param obj  数值信息
     */
    private void enventDispatch(int type, Object obj) {
        // Forwards a numeric event type to DetailDataManager.notifyViewManager. This file sends 2,
        // 6, 20, 21, 23, 25 and 26, and passes a payload only for 21, the focus flag.
        DetailDataManager.getInstance().notifyViewManager(type, obj);
    }

    /**
     * 获取收藏按钮回调
     */
    public EventParams.IFeedback mCollectFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int errorcode, String errormsg,
                                        boolean success, T data) {
            // Any non-null result counts as an existing favorite record. The errorcode and success
            // arguments are ignored.
            mIsFavorite = data != null;
            changeCollectBtnStatus();
        }
    };

    /**
     * 获取预约按钮回调
     */
    public EventParams.IFeedback mReserveFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int errorcode, String errormsg,
                                        boolean success, T data) {
            ServiceManager.getLogService().develop(TAG, "mReserveFeedback : success = " + success);
            // Two result shapes are handled. A list holder is scanned for an entry whose sid
            // equals the current program's; with no match, or with mProgramInfo still null, the
            // state stays false. Any other non-null data means reserved.
            if (data instanceof DBDefine.ItemListHolder) {
                mIsReserve = false;
                ArrayList<MatchInfo.LeagueReservationItem> list = ((DBDefine.ItemListHolder) data).items;
                if (!CollectionUtil.isEmpty(list)) {
                    for (MatchInfo.LeagueReservationItem matchinfo : list) {
                        if (matchinfo == null || mProgramInfo == null || !TextUtils.equals(matchinfo.sid, mProgramInfo.sid)) {
                            continue;
                        }
                        mIsReserve = true;
                        break;
                    }
                }
            } else {
                mIsReserve = data == null ? false : true;
            }
            changeReserveBtnStatus();
        }
    };

    /**
     * Registered in init and removed in onDestory, so MemberManager can call it at any moment
     * between those two calls.
     */
    public MoreTvAMDefine.OnMemberRightsListener mMemberEventListener = new MoreTvAMDefine.OnMemberRightsListener() {
        @Override
        public void onRightsUpdate() {
            // The rights listener ignores updates until setData has supplied mProgramInfo. On
            // gaining rights it notifies event 25 and refreshes the VIP button with the same
            // recommendation bean.
            if (mProgramInfo == null) {
                return;
            }
            boolean isRights = MemberManager.getInstance().checkMemberRightsWithNotice(mProgramInfo.productCode, mProgramInfo.sid, true);
            if (isRights) {
                DetailDataManager.getInstance().notifyViewManager(25, null);
                refreshVipBtnStatus(mVipRcmdItemBean);
            }
        }
    };

    /**
     * Passed to BindAndReserveManager.reserveProgram on a reserve click. The reported state
     * replaces mIsReserve and the button is repainted.
     */
    public MoreTvAMDefine.OnProgramReverseStateUpdateListener mReverseStateUpdateListener = new MoreTvAMDefine.OnProgramReverseStateUpdateListener() {
        @Override
        public void onReverseStateUpdateSuccess(boolean isReverse) {
            mIsReserve = isReverse;
            changeReserveBtnStatus();
        }
    };

    /**
     * 设置数据
     *
     * @param programInfo 详情信息
     * @param noRequestFocus 不会请求焦点
     */
    public void setData(final ProgramInfo programInfo, boolean noRequestFocus) {
        // A null program, or a second call while mIsDataInited is true, is ignored.
        if (programInfo == null || mIsDataInited) {
            return;
        }
        //是否为高性能机
        mIsHighConfig = DetailDataManager.getInstance().isRefreshing;
        //初始化过数据
        mIsDataInited = true;
        // Stored before the helper calls below, because every one of them reads mProgramInfo.
        mProgramInfo = programInfo;
        // Outside the high-config mode, the block is shortened to 610 design units, the button
        // row's top margin is set to 436 and the base info's top margin to 12, replacing the
        // values from the layout file.
        if (!mIsHighConfig) {
            RelativeLayout.LayoutParams baseinfoLayoutParams = (RelativeLayout.LayoutParams) mBaseInfoViewLayout.getLayoutParams();
            baseinfoLayoutParams.height = DimensionUtil.designToScreen(610);
            mBaseInfoViewLayout.setLayoutParams(baseinfoLayoutParams);

            RelativeLayout.LayoutParams buttonLyParams = (RelativeLayout.LayoutParams) mButtonLayoutContent.getLayoutParams();
            buttonLyParams.topMargin = DimensionUtil.designToScreen(436);
            mButtonLayoutContent.setLayoutParams(buttonLyParams);

            LinearLayout.LayoutParams baseInfoLayoutParams = (LinearLayout.LayoutParams) mBaseInfoLayout.getLayoutParams();
            baseInfoLayoutParams.topMargin = DimensionUtil.designToScreen(12);
            mBaseInfoLayout.setLayoutParams(baseInfoLayoutParams);
        }

        //是否展示图片入口
        setShowStagePhotonEntranceView();
        // toolbar 左上角的logo
        initTopLogo();
        initPreviewArea();
        // Must run before initSubTitle, which subtracts the VIP badge width only when this call
        // has left the badge visible.
        initTitleAndVipTag();//标题前付费标识
        initSubTitle();//副标题
        initIntroAndTag();
        // A delayed, unforced focus request. requestFocusView(false) leaves focus alone when the
        // current focused view already has it.
        if (!noRequestFocus) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestFocusView(false);
                }
            }, 150);
        }
        // initIntroAndTag has just hidden the rank view when there is no ranking, so the first
        // button points up at the rank tile only when it is really shown, and at the intro
        // otherwise.
        if (mButtonLayout.getChildCount() > 0) {
            mButtonLayout.getChildAt(0).setNextFocusUpId(mDetailRankView.getVisibility() == VISIBLE ? R.id.detail_base_info_rank_view : R.id.detail_base_info_intro_view);
        }
        mToolbar.setBiPageTitle(programInfo.title);
    }





    // 初始化 toolbar 的logo （海报中的logo）
    private void initTopLogo() {
        // Needs mProgramInfo, so it is valid only after setData has stored it.
        resetToolbar();
        // moretv logo
        AppConfig appConfig = AppShareManager.getInstance().getPlayerSettings();
        if (appConfig != null && !TextUtils.isEmpty(appConfig.sourceCode)) {
            mMoretvLogo.loadNetImg(appConfig.sourceCode, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        LinearLayout.LayoutParams moretvLogoLayoutParams = (LinearLayout.LayoutParams) mMoretvLogo.getLayoutParams();
                        moretvLogoLayoutParams.width = loadedImage.getWidth();
                        moretvLogoLayoutParams.height = loadedImage.getHeight();
                        mMoretvLogo.setLayoutParams(moretvLogoLayoutParams);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
                    // The bundled launcher logo is used both when the load fails and when the
                    // config or its sourceCode is missing.
                    mMoretvLogo.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.launcher_status_logo));
                }
            });
        } else {
            mMoretvLogo.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.launcher_status_logo));
        }

        // 内容版权方logo
        String cpUrl = AppShareManager.getInstance().getTableValue(mProgramInfo.copyrightCode);
        if (!TextUtils.isEmpty(cpUrl)) {
            mCopyRightLogo.loadNetImg(cpUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        LinearLayout.LayoutParams moretvLogoLayoutParams = (LinearLayout.LayoutParams) mCopyRightLogo.getLayoutParams();
                        moretvLogoLayoutParams.width = DimensionUtil.designToScreen(loadedImage.getWidth());
                        moretvLogoLayoutParams.height = DimensionUtil.designToScreen(loadedImage.getHeight());
                        mCopyRightLogo.setLayoutParams(moretvLogoLayoutParams);
                    }
                    //加载成功后在显示版权logo
                    mCopyRightPrefix.setVisibility(VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            mCopyRightPrefix.setVisibility(GONE);
            mCopyRightLogo.setVisibility(GONE);
        }
    }

    public void resetToolbar() {
        // An empty layoutCode leaves the toolbar's layout and statistics unchanged. Any caller
        // must ensure setData has already supplied mProgramInfo.
        if (!TextUtils.isEmpty(mProgramInfo.layoutCode)) {
            mToolbar.setLayoutCode(mProgramInfo.layoutCode);
            mToolbar.setStatisticBIInfo(mProgramInfo.sid, mProgramInfo.title, "detail_btn_open_vip");
        }
    }
    /**
     * 初始化预览区域
     */
    private void initPreviewArea() {
        if (mIsHighConfig) {
            // The placeholder is set up only when the shared focus layout exists. Its click sends
            // event 20, its focus changes send event 21 with the focus flag, and tag 9 is what
            // onFocusStore saves for it.
            if (DetailDataManager.getInstance().getFocusLayout() != null) {
                mPlayViewBg = (FocusImageView) findViewById(R.id.detail_base_info_play_view_bg);
                FocusParams params = new FocusParams(1.0f, 1.0f, 0f, 1f);
                Drawable tvDrawable = ResManager.getInstance().getDrawable(R.drawable.rec_common_normal_focused);
                params.setDrawable(new FocusDrawable(tvDrawable));
                mPlayViewBg.setFocusParams(params);
                mPlayViewBg.setFocusPadding(49, 17, 49, 91);
                mPlayViewBg.setFocusable(true);
                mPlayViewBg.setDrawFocusAboveContent(true);
                mPlayViewBg.setVisibility(VISIBLE);
                mPlayViewBg.setTag(9);
                mPlayViewBg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        enventDispatch(20, null);
                    }
                });
                mPlayViewBg.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        enventDispatch(21, hasFocus);
                    }
                });
                mPlayViewBg.setTag(R.id.detail_left_border_tag, Boolean.TRUE);
                mPlayViewBg.setTag(R.id.detail_expand_default_focus, Boolean.TRUE);
            }
            // The poster is hidden in this mode, so the placeholder occupies the preview slot
            // alone.
            mNetPosterImageView.setVisibility(GONE);
        } else {
            if (mPlayViewBg != null) {
                mPlayViewBg.setTag(R.id.detail_expand_default_focus, Boolean.FALSE);
            }
            Drawable placeHolder = TemplateHelper.createCornerDrawable();
            // The same corner drawable is passed as all three placeholder drawables for the
            // vertical poster load.
            mNetPosterImageView.loadNetImg(mProgramInfo.verticalIcon, CommonUtil.getConfigIntValue(), placeHolder, placeHolder, placeHolder);
        }
    }

    /**
     * 设置副标题
     */
    private void initSubTitle() {
        // Subtracts the badge widths from the usable width before the subtitle lays out. For
        // example, at a 1:1 scale in the lower mode with a visible badge 60 wide: 1282-28-60-16 =
        // 1178.
        mFourKImg.setVisibility(GONE);
        int basemaxWidth = getBaseInfoMaxWidth();
        if (mVipImg.getVisibility() == View.VISIBLE) {
            basemaxWidth = basemaxWidth - DimensionUtil.designToScreen(mVipImgWidth) - DimensionUtil.designToScreen(16);
        }

        if (mFourKImg.getVisibility() == View.VISIBLE) {
            basemaxWidth = basemaxWidth - DimensionUtil.designToScreen(54) - DimensionUtil.designToScreen(18);
        }
        mDetailBaseInfoSubTitleView.setData(mProgramInfo, true, basemaxWidth);

    }

    private int getBaseInfoMaxWidth() {
        int mMaxWidth = DimensionUtil.designToScreen(1282);
        if (mIsHighConfig) {
            mMaxWidth = DimensionUtil.designToScreen(741);
        }
        // The usable width is 1282, or 741 with the preview, minus a 28 inset; for example 741-28
        // = 713 before the designToScreen scaling.
        return mMaxWidth - DimensionUtil.designToScreen(28);
    }

    /**
     * The limit is 1030, or 504 in the high-config mode, minus a 28 inset; the lower mode gives
     * 1002. initIntroAndTag uses it as the width cap for the cast line.
     */
    private int getIntroInfoMaxWidth() {
        int mMaxWidth = DimensionUtil.designToScreen(1030);
        if (mIsHighConfig) {
            mMaxWidth = DimensionUtil.designToScreen(504);
        }
        return mMaxWidth - DimensionUtil.designToScreen(28);
    }

    /**
     * 设置标题
     */
    private void initTitleAndVipTag() {

        // Escaped full-width parentheses become ASCII first, so no backslash is left behind; the
        // remaining full-width ones become " (" and ")". For example, "Name（Part 2）" becomes "Name
        // (Part 2)". The title must be non-null.
        String title = mProgramInfo.title.replace("\\（", "(").replace("\\）", ")")
                .replace("（", " (").replace("）", ")");
        mTitleView.setText(title);

        // The badge URL comes from the table entry for vipTagKey under "detail_title". An empty
        // URL hides the badge, and initSubTitle then keeps the full width.
        String url = AppShareManager.getInstance().getTableValue(mProgramInfo.vipTagKey, "detail_title");
        DetailUtils.publishLog(TAG, "vip tag : " + mProgramInfo.vipTagKey + " => " + url);
        if (!TextUtils.isEmpty(url)) {
            mVipImg.setVisibility(View.VISIBLE);
            // The badge size comes from the URL itself, in design units, and the raw width is kept
            // in mVipImgWidth so initSubTitle can apply designToScreen again later.
            int[] widthHeight = DetailUtils.parseImageSize(url);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVipImg.getLayoutParams();
            mVipImgWidth = widthHeight[0];
            layoutParams.width = DimensionUtil.designToScreen(widthHeight[0]);
            layoutParams.height = DimensionUtil.designToScreen(widthHeight[1]);
            mVipImg.setLayoutParams(layoutParams);
            mVipImg.loadNetImg(url);
        } else {
            mVipImg.setVisibility(View.GONE);
        }
    }

    /**
     * 设置简介
     */
    private void initIntroAndTag() {
        if (mProgramInfo == null) {
            return;
        }
        // Tag 6 sends intro clicks to event 2 through doBtnClickEvent, and tag 13 sends rank
        // clicks to jumpRankPage. onFocusRestore also reads the rank tag.
        mDetailIntroView.setTag(6);
        mDetailIntroView.setTag(R.id.detail_left_border_tag, !mIsHighConfig);
        mDetailIntroView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doBtnClickEvent(view);
            }
        });
        mDetailIntroView.setMaxLines(3);
        mDetailRankView.setTag(13);
        mDetailRankView.setTag(R.id.detail_base_info_rank_view, !this.mIsHighConfig);
        mDetailRankView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doBtnClickEvent(v);
            }
        });
        // An empty information is replaced by the placeholder string, and this writes back into the
        // shared ProgramInfo.
        if (TextUtils.isEmpty(mProgramInfo.information)) {
            mProgramInfo.information = ResManager.getInstance().getString(R.string.star_info_null);
        }

        List<String> actorList = mProgramInfo.actorNames;
        String actorText = mProgramInfo.information;
        if (!CollectionUtil.isEmpty(actorList)) {
            // The cast prefix is the guest label for "zongyi" content and the cast label
            // otherwise. The first name is always added, and each later " / name" is added only
            // while the measured width stays below the limit.
            StringBuilder actorInfo = new StringBuilder();
            String contentType = mProgramInfo.contentType;
            if ("zongyi".equals(contentType)) {
                actorInfo.append(ResManager.getInstance().getString(R.string.detail_guest)).append("：");
            } else {
                actorInfo.append(ResManager.getInstance().getString(R.string.detail_cast)).append("：");
            }
            actorInfo.append(actorList.get(0));
            int size = actorList.size();
            if (size > 1) {
                int maxWidth = getIntroInfoMaxWidth();
                TextPaint paint = mDetailIntroView.getPaint();
                float totalWidth = paint.measureText(actorInfo.toString());
                for (int i = 1; i < size; i++) {
                    String s = " / " + actorList.get(i);
                    float nextWidth = totalWidth + paint.measureText(s);
                    // A name that does not fit is skipped, but a shorter later one can still be
                    // added. With a limit of 1002 and 900 already used, a 120-wide piece is
                    // skipped and a following 80-wide piece is added, reaching 980.
                    if (nextWidth < maxWidth) {
                        actorInfo.append(s);
                        totalWidth = nextWidth;
                    }
                }
            }
            actorInfo.append("\n");
            // The cast line sits on its own first line, followed by the information text, and
            // setMaxLines(3) above caps the whole intro.
            actorText = actorInfo.toString() + actorText;
        }
        mDetailIntroView.setTextAndStyle(actorText);

        DetailInfoBean rankInfo = mProgramInfo.albumRanking;
        if (rankInfo != null) {
            mDetailRankView.setRankContent(rankInfo);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDetailRankView.getLayoutParams();
            // A designToScreen of 174 that returns 174 means no scaling (1:1 density), and then the rank
            // view uses 175; on any scaled screen it uses 176.
            if (DimensionUtil.designToScreen(174) == 174) {
                layoutParams.width = DimensionUtil.designToScreen(175);
                layoutParams.height = DimensionUtil.designToScreen(175);
            } else {
                layoutParams.width = DimensionUtil.designToScreen(176);
                layoutParams.height = DimensionUtil.designToScreen(176);
            }
            mDetailRankView.setLayoutParams(layoutParams);
            // A "view" exposure for the ranking is reported each time setData shows a ranking.
            uploadDetailRankBtnBi("view");
        } else {
            // A missing ranking hides the tile, which also makes the first button's up target fall
            // back to the intro.
            mDetailRankView.setVisibility(GONE);
        }

    }

    public DetailIntroView getDetailIntroView() {
        return mDetailIntroView;
    }
    public DetailRankView getDetailRankView() {
        return mDetailRankView;
    }

    public FocusScrollLinearLayout getButtonLayout(){
        return  mButtonLayout;
    }
    /**
     * 添加广告位对象
     */
    public void initAdArea() {
        // Creates the ad view only when the ad SDK returns an operation and the program carries
        // position info. If nothing is created, mBtnAdView keeps whatever value it held before.
        // mProgramInfo must already be set.
        IAdOperation adOperation = MedusaAdManager.getInstance().createAdOperationByAdType(getContext(), AdDefine.AdType.DETAIL_HOME_AD);
        if (adOperation != null && mProgramInfo.adPositionInfo != null) {
            AdDefine.AdTypePositionInfo positionInfo = mProgramInfo.adPositionInfo;
            mBtnAdView = adOperation.createAdViewByAdInfo(positionInfo);
            ((View) mBtnAdView).setTag(12);
            ((View) mBtnAdView).setId(12);
            DetailDataManager.getInstance().addAdView(mBtnAdView);
        }
    }

    public void initBtnArea(DetailRowData detailRowData, boolean isForceFocus) {
        // Before setData this returns without touching the row. Every accepted call clears the row
        // and builds it again.
        if (!mIsDataInited) {
            return;
        }
        mBtnBean = detailRowData;
        mButtonLayout.removeAllViews();
        // Defaults are used when the row is null or either list is empty. They are a play button
        // (lower mode only), a full-screen button (high-config mode only), a VIP button when
        // vipType is non-zero, a collect button, and the ad view if one is created.
        if (mBtnBean == null || CollectionUtil.isEmpty(mBtnBean.recommendItems) || CollectionUtil.isEmpty(mBtnBean.actorItems)) {
            initPlayBtnData(null,null);
            initFullScreenBtnData(null,null);

            if (mProgramInfo.vipType != 0) {
                //付费内容才有开通vip按钮
                initVipBtn(null);
            }
            initCollectBtn(null);
            initAdArea();
            if (mBtnAdView != null) {
                mButtonLayout.addView((View) mBtnAdView);
            }
            // Despite its name, a true isForceFocus here means no delayed focus request is made at
            // all.
            if (!isForceFocus) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Forced only when buttons exist, so the first suitable target replaces
                        // whatever currently has focus.
                        requestFocusView(mButtonLayout.getChildCount() > 0);
                        //设置预览区域的焦点右指向为按钮区域的第一个view
                        if (mIsHighConfig && mPlayViewBg != null && mButtonLayout.getChildCount() > 0) {
                            // Button ids equal their tags, so in the high-config mode the
                            // preview's right target is the first button's id, for example 10 for
                            // the default full-screen button.
                            mPlayViewBg.setNextFocusRightId(mButtonLayout.getChildAt(0).getId());
                        }
                    }
                }, 150);
            }
            if (mButtonLayout.getChildCount() > 0) {
                mButtonLayout.getChildAt(0).setNextFocusUpId(
                        mDetailRankView.getVisibility() == VISIBLE ? R.id.detail_base_info_rank_view : R.id.detail_base_info_intro_view);
            }
        } else {
            initLayoutBtnArea(isForceFocus);
        }
    }

    /**
     * 布局按钮区域
     *
     * @param noRequestFocus 是不是直接加载完成， 没有焦点切换
     */
    private void initLayoutBtnArea(boolean noRequestFocus) {
        // Drops linkType 20 items in the high-config mode and linkType 114 items otherwise, then
        // writes the filtered list back into mBtnBean.actorItems.
        List<DetailItemData> actorItems = mBtnBean.actorItems;
        //排除掉不用的按钮类型
        List<DetailItemData> detailItemDataList = new ArrayList<>();
        for (int i = 0; i < actorItems.size(); i++) {
            if (mIsHighConfig && actorItems.get(i).linkType != 20) {
                detailItemDataList.add(actorItems.get(i));
            } else if (!mIsHighConfig && actorItems.get(i).linkType != 114) {
                detailItemDataList.add(actorItems.get(i));
            }
        }
        if (actorItems.size() > 0) {
            mBtnBean.actorItems.clear();
            mBtnBean.actorItems.addAll(detailItemDataList);
        }

        // recommendItems supply the geometry and actorItems the content, paired by index after
        // filtering. A dropped item therefore shifts the later ones onto earlier slots, and extra
        // recommend items add no button.
        for (int i = 0; i < mBtnBean.recommendItems.size(); i++) {
            DetailRecommendItem detailRecommendItem = mBtnBean.recommendItems.get(i);
            if (i == 0) {
                // The left preview length is the first slot's width plus a 24-unit gap.
                mButtonLayout.setPreviewLeftLength(detailRecommendItem.bounds.width + DimensionUtil.designToScreen(24));
            }

            if (i < mBtnBean.actorItems.size()) {
                DetailItemData detailFullScreenItemData = mBtnBean.actorItems.get(i);
                String defaultPoster = "";
                String focusPoster = "";
                // Server icons need at least two posters, the normal one first and the focused one
                // second. Otherwise the empty URLs leave the default logo drawable in place.
                if (!CollectionUtil.isEmpty(detailFullScreenItemData.posters) && detailFullScreenItemData.posters.size() > 1) {
                    defaultPoster = detailFullScreenItemData.posters.get(0).childrenViewUrl;
                    focusPoster = detailFullScreenItemData.posters.get(1).childrenViewUrl;
                }
                LinearLayout.LayoutParams bubtonLayoutSpec = new LinearLayout.LayoutParams(detailRecommendItem.bounds.width, detailRecommendItem.bounds.height);
                int nextMargin = 0;
                // The right margin is the gap up to the next slot. For example, x=0 and width 174
                // with the next slot at x=198 gives 24. The last slot gets 0.
                if ((i + 1) < mBtnBean.recommendItems.size()) {
                    nextMargin = mBtnBean.recommendItems.get(i + 1).bounds.x
                            - detailRecommendItem.bounds.x - detailRecommendItem.bounds.width;
                }
                bubtonLayoutSpec.setMargins(0, 0, nextMargin, 0);

                // The "advertise" marker in extra2 is checked before linkType. The order after
                // that is 20, 114, 115, 21, then 58 together with the "sale" marker, and
                // everything else becomes a generic button.
                if (TextUtils.equals(BTN_ACTION_TYPE_ADVERTISE, detailFullScreenItemData.extra2)) {
                    // 广告按钮
                    initAdArea();
                    if (mBtnAdView != null){
                        mButtonLayout.addView((View)mBtnAdView);
                    }else {
                        // When the ad SDK yields no view, the item is shown as an activity view
                        // under tag 12, and its clicks route to the item's own link.
                        DetailActivityView detailActivityView = new DetailActivityView(getContext());
                        detailActivityView.setData(detailFullScreenItemData);
                        addButton(detailActivityView, 12, bubtonLayoutSpec);
                        if (mProgramInfo != null) {
                            DetailStatistics.reportAdvertiseExpose("view", detailFullScreenItemData, mProgramInfo);
                        }
                    }
                } else if (20 == detailFullScreenItemData.linkType) {
                    // 播放按钮
                    initPlayBtnData(detailFullScreenItemData,bubtonLayoutSpec);
                } else if (114 == detailFullScreenItemData.linkType) {
                    // 全屏播放
                    initFullScreenBtnData(detailFullScreenItemData,bubtonLayoutSpec);
                } else if (115 == detailFullScreenItemData.linkType) {
                    // 预约
                    this.mReserveRcmdItemBean = detailFullScreenItemData;
                    initReserveBtn(bubtonLayoutSpec);
                } else if (21 == detailFullScreenItemData.linkType) {
                    // 收藏
                    this.mCollectRcmdItemBean = detailFullScreenItemData;
                    initCollectBtn(bubtonLayoutSpec);
                } else if (58 == detailFullScreenItemData.linkType
                        && TextUtils.equals(BTN_ACTION_TYPE_SALE, detailFullScreenItemData.extra2)) {
                    // 已购/开通VIP
                    this.mVipRcmdItemBean = detailFullScreenItemData;
                    initVipBtn(bubtonLayoutSpec);
                } else {
                    // Generic buttons get tag and id 0, which matches no branch of
                    // doBtnClickEvent, so their clicks perform no action.
                    DetailButtonView detailButtonView = new DetailButtonView(getContext());
                    detailButtonView.setBtnIcons(defaultPoster, focusPoster, R.drawable.common_default_item_logo,
                            R.drawable.common_default_item_logo);
                    detailButtonView.setBtnText(detailFullScreenItemData.name);
                    addButton(detailButtonView, 0, bubtonLayoutSpec);
                }
            }
        }
        // Same delayed focus and right-target wiring as the default path, skipped when the caller
        // asks for no focus change.
        if (!noRequestFocus) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestFocusView(mButtonLayout.getChildCount() > 0);
                    //设置预览区域的焦点右指向为按钮区域的第一个view
                    if (mIsHighConfig && mPlayViewBg != null && mButtonLayout.getChildCount() > 0) {
                        mPlayViewBg.setNextFocusRightId(mButtonLayout.getChildAt(0).getId());
                    }
                }
            }, 150);
        }
        if (mButtonLayout.getChildCount() > 0) {
            mButtonLayout.getChildAt(0).setNextFocusUpId(
                    mDetailRankView.getVisibility() == VISIBLE ? R.id.detail_base_info_rank_view : R.id.detail_base_info_intro_view);
        }
    }

    /**
     * 初始化预约按钮
     **/
    private void initReserveBtn(LinearLayout.LayoutParams bubtonLayoutSpec) {
        // The size is the default square unless both the server item and the slot spec are
        // present. The button gets no text or icons until the live-reservation query returns
        // through mReserveFeedback.
        mReserveBtn = new DetailButtonView(getContext());

        if (mReserveRcmdItemBean == null || bubtonLayoutSpec == null){
            addButton(mReserveBtn, 14);
        }else {
            addButton(mReserveBtn, 14, bubtonLayoutSpec);
        }

        SportRequest.queryLiveReservation((DBDefine.LiveReservationType) null, mProgramInfo.title, mReserveFeedback);
    }

    /**
     * 改变预约按钮状态
     */
    private void changeReserveBtnStatus() {
        DetailUtils.publishLog(TAG, "changeReserveBtnStatus mIsReserve:" + mIsReserve);
        if (mReserveBtn == null) {
            return;
        }
        String text = null;
        if (this.mIsReserve) {
            text = ResManager.getInstance().getString(R.string.live_detail_reserved);
        } else {
            text = ResManager.getInstance().getString(R.string.live_detail_reserve);
        }

        DetailItemData detailItemData = mReserveRcmdItemBean;
        // The server poster pair is used only with at least two posters. Either way, the text
        // comes from mIsReserve.
        if (detailItemData != null && !CollectionUtil.isEmpty(detailItemData.posters) && detailItemData.posters.size() > 1) {
            mReserveBtn.setBtnIcons(detailItemData.posters.get(0).childrenViewUrl, detailItemData.posters.get(1).childrenViewUrl,
                    R.drawable.icon_detail_reserve_normal, R.drawable.icon_detail_reserve_focused);
        } else {
            mReserveBtn.setBtnIcons(R.drawable.icon_detail_reserve_normal, R.drawable.icon_detail_reserve_focused);
        }

        mReserveBtn.setBtnText(text);
    }

    /**
     * 初始化开通VIP按钮
     */
    private void initVipBtn(LinearLayout.LayoutParams bubtonLayoutSpec) {
        mOpenVipBtn = new DetailButtonView(getContext());

        if (mVipRcmdItemBean == null || bubtonLayoutSpec == null){
            addButton(mOpenVipBtn, 4);
        }else {
            addButton(mOpenVipBtn, 4, bubtonLayoutSpec);
        }

        // Paints the new button right away with the current VIP item. The rights listener later
        // calls the same method with the same bean.
        refreshVipBtnStatus(mVipRcmdItemBean);
    }

    private void refreshVipBtnStatus(DetailItemData vipRcmdItemBean) {
        if (mOpenVipBtn == null){
            return;
        }
        // Without a support item, the text is the purchase-VIP string or the server item's name.
        // With one, a timestamp of "sid" selects the order icons, and member rights decide between
        // the repurchase and the purchase strings.
        MoreTvAMDefine.SignInfo signInfo = MemberManager.getInstance().findSupportItem(mProgramInfo.productCode, false);
        String text = ResManager.getInstance().getString(R.string.detail_open_vip);//大会员购买
        if (signInfo != null) {
			boolean isChargeBtn = "sid".equals(signInfo.timestamp);// 是否购买按钮
			boolean isRights = MemberManager.getInstance().checkMemberRights(mProgramInfo.productCode, mProgramInfo.sid);//是否有权
			int iconNormal = R.drawable.ic_detail_vip_normal;
			int iconActive = R.drawable.ic_detail_vip_focused;
			String iconNormalUrl = "";
			String iconActiveUrl = "";
			if (vipRcmdItemBean != null && !CollectionUtil.isEmpty(vipRcmdItemBean.posters) && vipRcmdItemBean.posters.size() > 1) {
				iconNormalUrl = vipRcmdItemBean.posters.get(0).childrenViewUrl;
				iconActiveUrl = vipRcmdItemBean.posters.get(1).childrenViewUrl;
			}

			if (isChargeBtn) {
				iconNormal = R.drawable.icon_detail_order_normal;
				iconActive = R.drawable.icon_detail_order_focused;
			}

			if (isRights) {
				if (isChargeBtn) {
					text = ResManager.getInstance().getString(R.string.detail_repurchase_complete);
				} else {
					text = ResManager.getInstance().getString(R.string.detail_repurchase_vip);
				}
			} else {
				if (isChargeBtn) {
					text = ResManager.getInstance().getString(R.string.detail_purchase_charge);
				} else {
					text = ResManager.getInstance().getString(R.string.detail_purchase_vip);
				}

				// The server name replaces the text only when the user lacks rights, so the
				// repurchase strings always show once rights exist.
				if (vipRcmdItemBean != null && !TextUtils.isEmpty(vipRcmdItemBean.name)){
					text = vipRcmdItemBean.name;
				}

			}

			mOpenVipBtn.setBtnIcons(iconNormalUrl, iconActiveUrl, iconNormal, iconActive);
		} else {
			text = ResManager.getInstance().getString(R.string.detail_purchase_vip);
			if (vipRcmdItemBean != null && !TextUtils.isEmpty(vipRcmdItemBean.name)){
				text = vipRcmdItemBean.name;
			}

			if (vipRcmdItemBean != null && !CollectionUtil.isEmpty(vipRcmdItemBean.posters) && vipRcmdItemBean.posters.size() > 1) {
				mOpenVipBtn.setBtnIcons(vipRcmdItemBean.posters.get(0).childrenViewUrl, vipRcmdItemBean.posters.get(1).childrenViewUrl,
						R.drawable.ic_detail_vip_normal, R.drawable.ic_detail_vip_focused);
			} else {
				mOpenVipBtn.setBtnIcons(R.drawable.ic_detail_vip_normal, R.drawable.ic_detail_vip_focused);
			}
		}


        mOpenVipBtn.setBtnText(text);
        // Only the repurchase-complete text, shown when rights exist and the item is the "sid"
        // kind, marks the program as bought, which makes later VIP clicks show a toast instead of
        // charging.
        if (ResManager.getInstance().getString(R.string.detail_repurchase_complete).equals(text)) {
            mIsChargePayed = true;
        } else {
            mIsChargePayed = false;
        }

        // The animated icon comes from the item's childrenViewUrl and title, and only when a
        // server VIP item is present.
        if (vipRcmdItemBean != null){
            mOpenVipBtn.setGifIcon(vipRcmdItemBean.childrenViewUrl,vipRcmdItemBean.title);
        }


    }

    /**
     * 初始化收藏按钮
     */
    private void initCollectBtn(LinearLayout.LayoutParams bubtonLayoutSpec) {
        // The collect state is queried by sid. mCollectFeedback then sets mIsFavorite and paints
        // the button.
        mCollectBtn = new DetailButtonView(getContext());

        if (mCollectRcmdItemBean == null || bubtonLayoutSpec == null){
            addButton(mCollectBtn, 3);
        }else {
            addButton(mCollectBtn, 3, bubtonLayoutSpec);
        }

        StorageHelper.getInstance().queryCollectRecord(mProgramInfo.sid,0,mCollectFeedback);
    }

    private void changeCollectBtnStatus() {
        DetailUtils.publishLog(TAG, "changeCollectBtnStatus mIsFavorite:" + mIsFavorite);
        if (mCollectBtn == null) {
            return;
        }
        String text = null;
        if (this.mIsFavorite) {
            text = ResManager.getInstance().getString(R.string.detail_collected);
        } else {
            text = ResManager.getInstance().getString(R.string.detail_collect);
        }

        DetailItemData detailItemData = mCollectRcmdItemBean;
        // Server icons need at least four posters: indexes 0 and 1 for the uncollected state, 2
        // and 3 for the collected one. With fewer, both states use the same built-in drawables and
        // only the text differs.
        if (detailItemData != null && !CollectionUtil.isEmpty(detailItemData.posters) && detailItemData.posters.size() > 3) {
            if (this.mIsFavorite){
                mCollectBtn.setBtnIcons(detailItemData.posters.get(2).childrenViewUrl, detailItemData.posters.get(3).childrenViewUrl,
                        R.drawable.icon_detail_faved_normal, R.drawable.icon_detail_faved_focused);
            }else {
                mCollectBtn.setBtnIcons(detailItemData.posters.get(0).childrenViewUrl, detailItemData.posters.get(1).childrenViewUrl,
                        R.drawable.icon_detail_faved_normal, R.drawable.icon_detail_faved_focused);
            }
        } else {
            if (this.mIsFavorite){
                mCollectBtn.setBtnIcons(R.drawable.icon_detail_faved_normal, R.drawable.icon_detail_faved_focused);
            }else {
                mCollectBtn.setBtnIcons(R.drawable.icon_detail_faved_normal, R.drawable.icon_detail_faved_focused);
            }
        }

        mCollectBtn.setBtnText(text);
    }

    /**
     * 初始化全屏播放按钮数据
     */
    private void initFullScreenBtnData(DetailItemData fullScreenItemData, LinearLayout.LayoutParams bubtonLayoutSpec) {
        // The episode flag is refreshed here, but the button itself exists only in the high-config
        // mode. It is sized from the slot spec when server posters are present, and as the default
        // square otherwise.
        mIsHasProgram = DetailUtils.hasEpisodes(mProgramInfo);

        if (mIsHighConfig) {
            mFullScreenBtn = new DetailButtonView(getContext());
            if (fullScreenItemData != null && !CollectionUtil.isEmpty(fullScreenItemData.posters) && fullScreenItemData.posters.size() > 1) {
                mFullScreenBtn.setBtnIcons(fullScreenItemData.posters.get(0).childrenViewUrl, fullScreenItemData.posters.get(1).childrenViewUrl,
                        R.drawable.icon_detail_fullscreen_normal, R.drawable.icon_detail_fullscreen_focused);
                mFullScreenBtn.setBtnText(fullScreenItemData.name);
                addButton(mFullScreenBtn, 10, bubtonLayoutSpec);
            } else {
                String text = ResManager.getInstance().getString(R.string.detail_full_screen);

                mFullScreenBtn.setBtnIcons(R.drawable.icon_detail_fullscreen_normal, R.drawable.icon_detail_fullscreen_focused);
                mFullScreenBtn.setBtnText(text);
                addButton(mFullScreenBtn, 10);
            }
        }

    }

    /**
     * 初始化播放按钮数据
     */
    private void initPlayBtnData(DetailItemData fullScreenItemData, LinearLayout.LayoutParams bubtonLayoutSpec) {
        // The play button exists only in the lower mode. With episodes it is tag 1 and clickable.
        // Without them it is tag 2, drawn with 30% white text and made unfocusable.
        mIsHasProgram = DetailUtils.hasEpisodes(mProgramInfo);

        if (!mIsHighConfig) {
            if (mIsHasProgram) {
                mPlayBtn = new DetailButtonView(getContext());
                if (fullScreenItemData != null && !CollectionUtil.isEmpty(fullScreenItemData.posters) && fullScreenItemData.posters.size() > 1) {
                    mPlayBtn.setBtnIcons(fullScreenItemData.posters.get(0).childrenViewUrl, fullScreenItemData.posters.get(1).childrenViewUrl,
                            R.drawable.icon_detail_play_normal, R.drawable.icon_detail_play_focused);
                    mPlayBtn.setBtnText(fullScreenItemData.name);
                    addButton(mPlayBtn, 1, bubtonLayoutSpec);
                } else {
                    String text = ResManager.getInstance().getString(R.string.detail_play);

                    mPlayBtn.setBtnIcons(R.drawable.icon_detail_play_normal, R.drawable.icon_detail_play_focused);
                    mPlayBtn.setBtnText(text);
                    addButton(mPlayBtn, 1);
                }
            } else {
                mPlayBtn = new DetailButtonView(getContext());
                // The no-source state reads posters 2 and 3, so it needs at least four posters;
                // otherwise it uses the bundled not-playable drawable for both states.
                if (fullScreenItemData != null && !CollectionUtil.isEmpty(fullScreenItemData.posters) && fullScreenItemData.posters.size() > 3) {
                    mPlayBtn.setBtnIcons(fullScreenItemData.posters.get(2).childrenViewUrl, fullScreenItemData.posters.get(3).childrenViewUrl,
                            R.drawable.icon_detail_not_play, R.drawable.icon_detail_not_play);
                    addButton(mPlayBtn, 2, bubtonLayoutSpec);
                } else {
                    mPlayBtn.setBtnIcons(R.drawable.icon_detail_not_play, R.drawable.icon_detail_not_play);
                    addButton(mPlayBtn, 2);
                }
                String text = ResManager.getInstance().getString(R.string.detail_not_program);
                mPlayBtn.setBtnText(text, ResManager.getInstance().getColor(R.color.white_30), ResManager.getInstance().getColor(R.color.white_30));
                //无片源不允许获得焦点
                mPlayBtn.setFocusable(false);

            }

            // The two boolean tags are set only on a focusable play button. In this branch
            // mIsHighConfig is false, so both are TRUE.
            if (mPlayBtn.isFocusable()) {
                mPlayBtn.setTag(R.id.detail_left_border_tag, !mIsHighConfig);
                mPlayBtn.setTag(R.id.detail_expand_default_focus, !mIsHighConfig);
            }

        }
    }

    /**
     * 按钮点击事件
     *
     * @param view
     */
    private void doBtnClickEvent(View view) {
        if (view == null && view.getTag() instanceof Integer) {
            return;
        }

        // Statistics use the button's visible text as the label. Views other than DetailButtonView
        // report an empty label.
        String biLabel = "";
        if (view instanceof DetailButtonView) {
            DetailButtonView detailButtonView = (DetailButtonView) view;
            biLabel = detailButtonView.getBtnText();
        }

        // Tags dispatch clicks: 1 plays, 6 sends event 2, 10 sends event 23, 3 toggles collect, 4
        // opens VIP or charge, 13 opens the ranking, 12 follows an activity link, and 14 toggles
        // the reservation.
        Integer type = (Integer) view.getTag();
        if (type == 1) {
            //播放按钮
            DetailStatistics.reportLinkClickWithSid(biLabel);
            toPlay();
        } else if (type == 6) {
            //详情简介
            enventDispatch(2, null);
        } else if (type == 10) {
            //全屏播放
            DetailStatistics.reportLinkClickWithSid(biLabel);
            enventDispatch(23, null);
        } else if (type == 3) {
            //收藏按钮
            mIsFavorite ^= true;
            DBDefine.INFO_HISTORY history = DetailUtils.toHistory(mProgramInfo, "");
            StorageHelper.getInstance().setCollectRecord(history, mIsFavorite);
            DetailDataManager dataManager = DetailDataManager.getInstance();
            if (mIsFavorite) {
                UserDataRequests.addCollect(dataManager.getSid(), dataManager.getContentType(), mProgramInfo.title, null);
            } else {
                UserDataRequests.deleteCollect(dataManager.getSid(), null);
            }
            OpenApiUtil.sendCollectEvent(history, mIsFavorite);
            changeCollectBtnStatus();
            int toastResId = mIsFavorite ? R.string.detail_collect_success_toast
                    : R.string.detail_cancel_collect_toast;
            if (DetailDataManager.getInstance().getActivity() != null) {
                ToastPopup.show(DetailDataManager.getInstance().getActivity(), ResManager.getInstance().getString(toastResId), 0).scheduleShow();
            }
            DetailStatistics.reportLinkClickWithSid(biLabel);
            StatisticSdkHelper.uploadDetailBtnClick(mProgramInfo, biLabel);
        } else if (type == 4) {
            //开通VIP按钮
            DetailStatistics.reportLinkClickWithSid(biLabel);
            StatisticSdkHelper.uploadDetailBtnClick(mProgramInfo, biLabel);
            // Statistics are still reported for a bought program before the toast short-circuits
            // the click.
            if (mIsChargePayed) {
                //已购买
                if (DetailDataManager.getInstance().getActivity() != null) {
                    ToastPopup.show(DetailDataManager.getInstance().getActivity(), ResManager.getInstance().getString(R.string.detail_charge_payed_toast), 0).scheduleShow();
                }
                return;
            }

            // A server VIP item routes to that item's own link. Without one, the default charge
            // flow starts for the program's product code and event 26 is sent.
            if (mVipRcmdItemBean != null) {
                BasicRouterInfo.Builder routerInfo = new BasicRouterInfo.Builder();
                routerInfo.setSid(mProgramInfo.sid);
                routerInfo.setContentType(mVipRcmdItemBean.contentType);
                routerInfo.setTitle(mVipRcmdItemBean.name);
                routerInfo.setLinkType(mVipRcmdItemBean.linkType);
                routerInfo.setLinkValue(mVipRcmdItemBean.linkValue);
                routerInfo.setBiz(mVipRcmdItemBean.posterUrl);
                routerInfo.setAlg(mVipRcmdItemBean.description);
                if (mProgramInfo != null) {
                    routerInfo.setReferSeriesId(mProgramInfo.sid);
                    routerInfo.setReferSeriesName(mProgramInfo.title);
                }
                AppRouterUtil.routerTo(getContext(), routerInfo.build());
            } else {
                //进行支付
                MoreTvAMDefine.ChargeParams chargeParams = new MoreTvAMDefine.ChargeParams();
                chargeParams.memberCode = mProgramInfo.productCode;
                chargeParams.sid = mProgramInfo.sid;
                chargeParams.title = mProgramInfo.title;
                chargeParams.fromKey = "button";
                chargeParams.extraParams = new HashMap<>();
                chargeParams.extraParams.put("general_id", mProgramInfo.sid);
                chargeParams.extraParams.put("general_name", mProgramInfo.title);
                chargeParams.extraParams.put("location", "detail_open_vip");
                MemberManager.getInstance().chargeDefault(chargeParams);
                enventDispatch(26, null);
            }
        } else if (type == 13) {
            uploadDetailRankBtnBi("click");
            //详情榜单点击跳转
            jumpRankPage();
        } else if (type == 12) {
            // Only activity views act on tag 12. Ad views share tag 12 but receive no click
            // listener from this class.
            if (view instanceof DetailActivityView) {
                DetailActivityView detailActivityView = (DetailActivityView) view;
                DetailItemData detailItemData = detailActivityView.getData();
                if (detailItemData != null) {
                    if (mProgramInfo != null) {
                        DetailStatistics.reportAdvertiseExpose("click", detailItemData, mProgramInfo);
                    }
                    BasicRouterInfo.Builder routerInfo = new BasicRouterInfo.Builder();
                    routerInfo.setSid(detailItemData.sid);
                    routerInfo.setParentSid(detailItemData.parentSid);
                    routerInfo.setContentType(detailItemData.contentType);

                    routerInfo.setTitle(detailItemData.name);
                    routerInfo.setLinkType(detailItemData.linkType);
                    routerInfo.setLinkValue(detailItemData.linkValue);
                    routerInfo.setBiz(detailItemData.posterUrl);
                    routerInfo.setAlg(detailItemData.description);
                    if (mProgramInfo != null) {
                        routerInfo.setReferSeriesId(mProgramInfo.sid);
                        routerInfo.setReferSeriesName(mProgramInfo.title);
                    }
                    AppRouterUtil.routerTo(getContext(), routerInfo.build());
                }

            }
        } else if (type == 14) {
            //预约按钮
            BindAndReserveManager.getInstance().reserveProgram(mProgramInfo.sid, mProgramInfo.title,
                    mProgramInfo.contentType, mIsReserve, 1,mReverseStateUpdateListener);
            DetailStatistics.reportLinkClickWithSid(biLabel);
        }

    }

    private void detailButtonADrouterOtherPage() {
        // Reports a click and routes to the link held in mDetailButtonAdData, doing nothing while
        // that field is null.
        if (mDetailButtonAdData != null) {
            DetailStatistics.reportElementClick("" + mDetailButtonAdData.linkType, mDetailButtonAdData.linkValue,
                    mDetailButtonAdData.parentSid, "ad_detail_activity");
            BasicRouterInfo.Builder routerInfo = new BasicRouterInfo.Builder();
            routerInfo.setLinkType(mDetailButtonAdData.linkType);
            routerInfo.setLinkValue(mDetailButtonAdData.linkValue);
            routerInfo.setBiz(mDetailButtonAdData.biz);
            routerInfo.setParentSid(mDetailButtonAdData.parentSid);
            routerInfo.setContentId(mDetailButtonAdData.contentId);
            routerInfo.setSourceName(mDetailButtonAdData.sourceName);
            routerInfo.setFromPage("ad_detail_activity");
            AppRouterUtil.routerTo(getContext(), routerInfo.build());
        }
    }

    /**
     * mProgramInfo must be set. The ranking count is reported as a string, and nothing is sent
     * without a ranking.
     */
    private void uploadDetailRankBtnBi(String actionType) {
        ProgramInfo programInfo = mProgramInfo;
        DetailInfoBean rankInfo = programInfo.albumRanking;
        if (rankInfo != null) {
            DetailStatistics.reportProgramRank(actionType, programInfo.contentType,
                    programInfo.sid, programInfo.title, rankInfo.name, String.valueOf(rankInfo.count));
        }
    }

    private void jumpRankPage() {
        // The ranking's id becomes the link type and its name the link value, together with the
        // program's sid and content type.
        DetailInfoBean rankInfo = mProgramInfo.albumRanking;
        if (rankInfo != null) {

            BasicRouterInfo.Builder routerInfo = new BasicRouterInfo.Builder();
            routerInfo.setLinkType(rankInfo.id);
            routerInfo.setLinkValue(rankInfo.name);
            routerInfo.setSid(mProgramInfo.sid);
            routerInfo.setContentType(mProgramInfo.contentType);
            AppRouterUtil.routerTo(getContext(), routerInfo.build());
        }

    }

    private void toPlay() {


            // Reads the program and play info from DetailDataManager, not from mProgramInfo, and
            // returns only when the detail info is missing. playInfo is dereferenced below, so it
            // must be present as well.
            ProgramInfo detail = DetailDataManager.getInstance().getDetailInfo();
            if (detail == null) {
                return;
            }
            ChannelProgramInfo playInfo = DetailDataManager.getInstance().getPlayInfo();

            // The detail info and module list are pushed into PlayInfoCenter before routing, so
            // the player can read them once the route opens.
            PlayInfoCenter.setDetailInfo(playInfo, true);
            PlayInfoCenter.setDetailModuleBeanInfo(DetailDataManager.getInstance().buildModuleBeanList(), true);

            PlayData.PlayDataBuilder playDataBuilder = new PlayData.PlayDataBuilder();
            playDataBuilder.setPid(DetailDataManager.getInstance().getSid());
            playDataBuilder.setSid(DetailDataManager.getInstance().playingEpisodeSid);
            playDataBuilder.setContentType(DetailDataManager.getInstance().getContentType());
            playDataBuilder.setShortListType(false);
            playDataBuilder.setJumpType(0);
            //如果是在播列表，设置其他的信息

                if (!CollectionUtil.isEmpty(playInfo.relatedInfos)) {
                    for (PlayInfo2 relatedInfo : playInfo.relatedInfos) {
                        if (relatedInfo != null && TextUtils.equals(relatedInfo.sid, DetailDataManager.getInstance().playingEpisodeSid)) {
                            playDataBuilder.setTitle(relatedInfo.title);
                            break;
                        }
                    }
                }
                playDataBuilder.setListTitle(detail.title);
                playDataBuilder.setFromPage2("detail");


            BasicRouterInfo.Builder routerInfo = new BasicRouterInfo.Builder();
            routerInfo.setLinkType(100033);
            // The built play data is serialized to a query string by PlayDataCodec and routed
            // together with the manager's algorithm and biz values.
            routerInfo.setPlayDataInfo(PlayData.PlayDataCodec.toQueryString(playDataBuilder.build()));
        routerInfo.setAlg(DetailDataManager.getInstance().algorithm);
        routerInfo.setBiz(DetailDataManager.getInstance().biz);
            AppRouterUtil.routerTo(getContext(), routerInfo.build());
    }

    @Override
    public String getFocusMemoryTag() {
        // onFocusRestore takes its button path only when the bundle's key_focus_memory_tag equals
        // this value.
        return "base_info";
    }

    @Override
    public void onFocusStore(Bundle bundle) {
        // Toolbar focus is saved by the toolbar itself under the "base_info_toolbar" marker.
        // Otherwise the shared focus layout and its focused view must exist, and only an Integer
        // tag is stored, such as 3 for collect, 6 for the intro, 9 for the preview or 13 for the
        // rank view.
        if (mToolbar.hasFocus()) {
            mToolbar.onSaveFocus(bundle);
            bundle.putString("key_focus_memory_tag", "base_info_toolbar");
        } else {
            View focusView = DetailDataManager.getInstance().getFocusLayout().getFocusedView();
            if (focusView.getTag() != null) {
                bundle.putInt(KEY_FOCUS_MEMORY_BTN_TAG, (Integer) focusView.getTag());
            }
        }

    }

    @Override
    public void onFocusRestore(Bundle bundle) {
        if (DetailDataManager.getInstance().getFocusLayout() == null) {
            return;
        }
        // Examples: a saved 3 focuses the collect button, 13 focuses the rank tile, and 12 on an
        // ad view focuses its inner view. A saved 6 or 9 matches no child and falls back to the
        // first button.
        String tag = bundle.getString("key_focus_memory_tag", "");
        boolean isFindFocus = false;
        if (getFocusMemoryTag().equals(tag)) {
            int btnTag = bundle.getInt(KEY_FOCUS_MEMORY_BTN_TAG, -1);
            int btnCount = mButtonLayout.getChildCount();
            //判断是不是榜单
            int detailRankViewTag = (int) mDetailRankView.getTag();
                if (btnTag != detailRankViewTag) {
                    for (int i = 0; i < btnCount; i++) {
                        View view = mButtonLayout.getChildAt(i);
                        int tag2 = (int) view.getTag();
                        if (btnTag == tag2) {
                            if (view instanceof IAdView) {
                                DetailDataManager.getInstance().getFocusLayout().setFocusedView(((IAdView) view).getFocusView(), 0);
                            } else {
                                DetailDataManager.getInstance().getFocusLayout().setFocusedView(view, 0);
                            }
                            isFindFocus = true;
                            break;
                        }
                    }
                } else {//聚焦到榜单
                    uploadDetailRankBtnBi("view");
                    DetailDataManager.getInstance().getFocusLayout().setFocusedView(mDetailRankView, 0);
                    isFindFocus = true;
                }

            if (!isFindFocus) {
                View firstChileView = mButtonLayout.getChildAt(0);
                if (firstChileView != null) {
                    DetailDataManager.getInstance().getFocusLayout().setFocusedView(firstChileView, 0);
                }
            }
        } else if ("base_info_toolbar".equals(tag)) {
            mToolbar.onRevertFocus(bundle);
        }

    }

    /**
     * 内部查询焦点
     *
     * @param direction
     * @return
     */
    private View focusSearchInner(int direction) {
        // Searches only when the current focus lies inside this view, using this view as the
        // FocusFinder root, so any result is always a descendant of this view.
        if (direction == -1) {
            return null;
        }
        FocusManagerLayout rootView = FocusUtils.findFocusManagerLayout(this);
        View focusedView = rootView == null ? null : rootView.getFocusedView();
        if (ViewTreeUtils.findAncestorOfClass(focusedView, BaseInfoView.class) != null) {
            return FocusFinder.getInstance().findNextFocus(this, focusedView, direction);
        }
        return null;
    }

    /**
     * 释放资源，退出页面
     */
    public void onDestory() {
        // Releases the toolbar and unregisters the rights listener added in init.
        mToolbar.release();
        MemberManager.getInstance().removeRightsListener(mMemberEventListener);
    }

    /**
     * 重新请求焦点
     */
    public void requestFocusView(boolean isForceFocus) {
        DetailUtils.publishLog(TAG, "requestFocusView isForceFocus : " + isForceFocus);
        // Does nothing without the shared focus layout. Unless forced, it also leaves focus alone
        // when the currently focused view holds focus.
        if (DetailDataManager.getInstance().getFocusLayout() == null) {
            DetailUtils.publishLog(TAG, "requestFocusView FocusManagerLayout is null");
            return;
        }
        View currentView = DetailDataManager.getInstance().getFocusedView();
        DetailUtils.publishLog(TAG, "requestFocusView current focusView : " + currentView);

        if (currentView != null && currentView.hasFocus() && !isForceFocus) {
            return;//相关状态变更不获取焦点
        }

        // Acts only when the product has a support item. Then rights lead to dispatchFocus, and
        // missing rights prefer the VIP button. With no support item, focus is left unchanged.
        MoreTvAMDefine.SignInfo signInfo = MemberManager.getInstance().findSupportItem(mProgramInfo.productCode, false);
        if (signInfo != null) {
            boolean isRights = MemberManager.getInstance().checkMemberRights(mProgramInfo.productCode, mProgramInfo.sid);//是否有权
            if (isRights) {
                dispatchFocus();
            } else {
                if (mOpenVipBtn != null) {
                    DetailDataManager.getInstance().setFocusedView(mOpenVipBtn);
                } else {
                    dispatchFocus();
                }
            }
        }
    }

    /**
     * 获取默认获取焦点的按钮
     */
    private void dispatchFocus() {
        // In the high-config mode the preview takes focus. Otherwise the first focusable
        // DetailButtonView does, which skips an unfocusable no-source play button, ad views and
        // activity views. If no such button exists, focus is unchanged.
        if (mIsHighConfig && mPlayViewBg != null) {
            DetailDataManager.getInstance().setFocusedView(mPlayViewBg);
            //设置预览区域的焦点右指向为按钮区域的第一个view
            if (mButtonLayout.getChildCount() > 0) {
                mPlayViewBg.setNextFocusRightId(mButtonLayout.getChildAt(0).getId());
            }
            return;
        }
        int count = mButtonLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mButtonLayout.getChildAt(i);
            if (view instanceof DetailButtonView && view.isFocusable()) {
                DetailDataManager.getInstance().setFocusedView(view);
                return;
            }
        }
    }

    /**
     * 按钮区域滚动回初始位置
     */
    public void btnLayoutScrollShow() {
        ServiceManager.getLogService().publish(TAG, "btnLayoutScrollShow!");
        // Nothing happens unless the row is visible and has children.
        if (mButtonLayout != null && mButtonLayout.getVisibility() == VISIBLE
                && mButtonLayout.getChildCount() > 0) {
            View view = mButtonLayout.getChildAt(0);
            if (view != null) {
                int[] btnScrollLayoutLocation = new int[2];
                mButtonLayout.getLocationOnScreen(btnScrollLayoutLocation);
                int[] childViewLocation = new int[2];
                view.getLocationOnScreen(childViewLocation);
                ServiceManager.getLogService().publish(TAG, "btnLayoutScrollShow " + "childViewLocation[0] = " + childViewLocation[0] + ", btnScrollLayoutLocation[0] = " + btnScrollLayoutLocation[0]);
                if (childViewLocation[0] != btnScrollLayoutLocation[0]) {
                    //先滚动到初始位置
                    int scrolldistance = childViewLocation[0] - btnScrollLayoutLocation[0];
                    ServiceManager.getLogService().publish(TAG, "btnLayoutScrollShow " + "scrollDistance = " + scrolldistance);
                    mButtonLayout.startScroll(scrolldistance, 0, 0);
                }
            }
        }
    }

    /**
     * 设置剧照入口显示
     */
    public void setShowStagePhotonEntranceView() {
        // Shows the entrance only when stills exist. It never hides it, so an empty list leaves
        // the visibility set in the layout file.
        if (!CollectionUtil.isEmpty(mProgramInfo.stills)) {
            FocusImageView leftArrow = (FocusImageView) mStagePhotonEntranceView.findViewById(R.id.detail_base_info_stage_photo_arrow_left);
            leftArrow.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.sidetag_arow_left));
            mStagePhotonEntranceView.setVisibility(VISIBLE);
        }
    }

    private void addButton(View view, int viewId, LinearLayout.LayoutParams bubtonLayoutSpec) {
        // The tag drives doBtnClickEvent and focus memory, and the equal id lets
        // setNextFocusRightId point the preview at this button.
        view.setTag(viewId);
        view.setId(viewId);
        mButtonLayout.addView(view, bubtonLayoutSpec);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doBtnClickEvent(v);
            }
        });
    }

    private void addButton(View view, int viewId) {
        // Default button is a 174-unit square with a 24-unit right gap, used whenever no server
        // slot geometry applies.
        int itemHeight = DimensionUtil.designToScreen(174);
        int itemWidth = itemHeight ;
        LinearLayout.LayoutParams bubtonLayoutSpec = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        bubtonLayoutSpec.setMargins(0, 0, DimensionUtil.designToScreen(24), 0);
        view.setTag(viewId);
        view.setId(viewId);
        mButtonLayout.addView(view, bubtonLayoutSpec);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doBtnClickEvent(v);
            }
        });
    }
}
