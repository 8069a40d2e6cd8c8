/*
 * Shows the detail page's embedded video player with a set of tip overlays and a bottom progress
 * bar, and moves it between windowed, suspended and full-screen display. The overlays are a
 * play-type label, a member prompt with an open-VIP button, a no-stream/finished panel and an
 * error text. setData and the startPlay overloads all feed PlayData into startPlay(PlayData, int).
 * That method applies the current play rect, reconciles full screen through
 * setPlayFullScreenStatus, skips repeats via isGoingToPlaySameData and records mCurPlayData and
 * mDetailPlayType. The player reports back through mPlayEventListener, whose exit, error and event
 * handlers move mDetailPlayType between states and redraw the overlays through
 * showDetailPlayTipView. mDetailPlayType, mIsSuspendedMode and mIsIgnorOuterPayResult are shared
 * by most methods and decide which overlays, toasts and player calls happen.
 */
package com.app.basic.detail.module.detailInfo.baseInfo;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.lib.am.MoreTvAMDefine;
import com.lib.external.AppShareManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.detail.data.AdItem;
import app.detail.data.DetailItemData;
import app.detail.data.ProgramInfo;
import app.detail.stat.DetailUtils;
import app.detail.cache.DetailDataManager;
import app.control.PageManager;
import account.MemberManager;
import app.member.AccountMemberHelper;
import app.playback2.BackPressHandler;
import app.core.AppBootstrap;
import app.common2.PreferenceStore;
import app.toast.ToastPopup;
import app.channel.row.ChannelItem;
import app.channel.row.ChannelProgramInfo;
import app.play.info.model.PlayInfo2;
import app.player.model.PlayController;
import play.message.PlayerStateMsg;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All three constructors call init right after the superclass constructor, so the child views and
 * the progress bar exist before any public method runs. The fields are public and are read and
 * written directly, with no accessors.
 */
public class DetailPlayView extends FocusRelativeLayout {

    public final String TAG = "DetailPlayView";

    /**
     * Embedded player. init attaches mPlayEventListener to it and makes it unfocusable; player
     * message 3 makes it focusable and message 4 reverses that.
     */
    public PlayerView mPlayerView;
    /**
     * Backdrop behind the no-stream/finished panel. Types 23 and 24 give it an image drawable,
     * while the label and error states only clear its background.
     */
    public FocusImageView mPlayOverBgView;
    /**
     * mPlayTipsLayout is the overlay layer that holds the tip views and the progress bar, and it
     * is the layer scaled and moved in suspended mode. mPlayTypeLayout holds the type label used
     * for types 2 and 3.
     */
    public FocusRelativeLayout mPlayTipsLayout, mPlayTypeLayout;
    /**
     * Panel holding mPlayNormalOverText. Only the no-stream (23) and finished (24) branches of
     * showDetailPlayTipView make it visible.
     */
    public FocusRelativeLayout mPlayNormalOverLayout;
    public FocusTextView mPlayTypeTextView;
    /**
     * Hint shown by setFocus and message 4 only while the type is 1..5. The tip states 21 to 25,
     * playEnd and message 3 hide it.
     */
    public FocusTextView mPlayClickOKFullScreen;
    /**
     * mPlayErrorTips does double duty. Its visibility acts as the "in error" flag for playPause
     * and startPlay(PlayData), and its text is reused as the toast for type 25.
     */
    public FocusTextView mMemberTipView, mPlayNormalOverText, mPlayErrorTips;
    /**
     * Open-VIP button, shown only for 21/22 and only in the windowed layout. While visible, it
     * stops playPause from touching the player and lets startPlay restart content it would
     * otherwise skip as a repeat.
     */
    public FocusTextView mOpenVipView;

    /**
     * Params captured from the inflated layout in init. changeTipsSize swaps in centred params
     * when suspended and restores these when returning to the window.
     */
    public RelativeLayout.LayoutParams mMemberTipsLayoutParams = null;

    /**
     * Play state code. 1–5 are playable states (2 is trial, 3 is selreria, 4 and 5 are resumed or
     * replayed). 21 is trial ended, 22 is no trial, 23 is no stream, 24 is finished and 25 is
     * error.
     */
    public int mDetailPlayType = 1;
    /**
     * Program from the last setData call. playOpenVip reads its contentCode and returns early
     * while it is still null.
     */
    public ProgramInfo mProgramInfoEntity;
    public OnPlayEventCallBack mOnPlayEventCallBack;
    /**
     * Whether the player was last told to resume rather than store. playPause compares against it
     * so resume() or store() run only on a real change.
     */
    public boolean mIsPlay = true;
    /**
     * Set by setFocus. Message 4 reads it to decide whether the OK-for-full-screen hint comes back
     * after leaving full screen.
     */
    public boolean mIsFocus = false;
    /**
     * Raised before the in-view charge page opens. It is cleared when the page fails to open, when
     * the charge does not succeed, or on message 4, so receivePaySuccess and the charge listener
     * do not both restart playback.
     */
    public boolean mIsIgnorOuterPayResult = false;//忽略外部支付成功回调
    /**
     * True while playing in the small suspended rect. It selects the play rect and the text sizes,
     * and it keeps the progress bar and the open-VIP button hidden.
     */
    public boolean mIsSuspendedMode = false;
    /**
     * Bottom progress bar built in init. onPlayTimeChanged feeds it a fraction from 0 to 1.
     */
    public HorizontalProgressBar mDetailPlayProgress;

    /**
     * Windowed play area: 912x513 at (96,120) in design pixels, scaled for the screen.
     * changePlayWindowMode relies on these same numbers.
     */
    public Rect mPlayRect = new Rect(DimensionUtil.designToScreen(96), DimensionUtil.designToScreen(120), DimensionUtil.designToScreen(96 + 912), DimensionUtil.designToScreen(120 + 513));// 窗口播放区域
    /**
     * Suspended play area: 400x225 at (96,36), the same 16:9 ratio as the windowed area.
     */
    public Rect mSuspendedPlayRect = new Rect(DimensionUtil.designToScreen(96), DimensionUtil.designToScreen(36), DimensionUtil.designToScreen(96 + 400), DimensionUtil.designToScreen(36 + 225));  // 悬浮播放区域
    // 上一次播放数据，需要识别是否重复播放
    public PlayData mCurPlayData;

    public DetailPlayView(Context context) {
        super(context);
        init();
    }

    public DetailPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Title lookup matches the playing episode sid. An empty related list leads to the no-stream
     * state (23).
     */
    public void setData(ProgramInfo entity) {
        // The program is kept for playOpenVip. A null contentType becomes an empty string so the
        // builder and later readers get a non-null value.
        mProgramInfoEntity = entity;
        if (mProgramInfoEntity.contentType == null) {
            mProgramInfoEntity.contentType = "";
        }
        //新播放器需要的播放数据
        ChannelProgramInfo detailEntity = DetailDataManager.getInstance().getPlayInfo();
        // Registers the detail info with the flag false. The replay path startPlay() repeats this
        // registration with true.
        PlayInfoCenter.setDetailInfo(detailEntity, false);
        PlayData.PlayDataBuilder playDataBuilder = new PlayData.PlayDataBuilder();
        //设置播放区域
        if (mIsSuspendedMode) {
            playDataBuilder.setRect(mSuspendedPlayRect);
        } else {
            playDataBuilder.setRect(mPlayRect);
        }
        // Example: a program whose related list is empty builds no data. startPlay(null, 23) then
        // only records type 23 and returns, leaving the overlays as they were.
        if (CollectionUtil.isEmpty(detailEntity.relatedInfos)) {
            startPlay(null, 23);
        } else {
            //节目ID
            playDataBuilder.setPid(mProgramInfoEntity.sid);
            //当前节目选中集数
            playDataBuilder.setSid(DetailDataManager.getInstance().playingEpisodeSid);
            playDataBuilder.setContentType(mProgramInfoEntity.contentType);
            playDataBuilder.setListTitle(mProgramInfoEntity.title);
            playDataBuilder.setShortListType(false);
            if (!CollectionUtil.isEmpty(detailEntity.relatedInfos)) {
                // Takes the title of the first related entry whose sid equals the playing episode
                // sid. When no entry matches, no title is set and the loop ends without error.
                for (PlayInfo2 playInfo : detailEntity.relatedInfos) {
                    if (playInfo != null && TextUtils.equals(playInfo.sid, DetailDataManager.getInstance().playingEpisodeSid)) {
                        playDataBuilder.setTitle(playInfo.title);
                        break;
                    }
                }
            }
            // Type 1 is normal play. startPlay(PlayData, int) starts the player for it and reports
            // onEpisodeStartPlay with isAuto false.
            startPlay(playDataBuilder.build(), 1);
        }
    }

    private void init() {
        // Inflates into this view, with attach set to true, and caches the children. The other
        // methods dereference these fields without null checks, so init must finish before any of
        // them is called.
        View view = ResManager.getInstance().inflate(R.layout.detail_play_view, this, true);
        mPlayerView = view.findViewById(R.id.detail_player_view);
        // mPlayEventListener is a field initialiser, and those run before the constructor body, so
        // the listener is already non-null when init registers it.
        mPlayerView.setPlayEventListener(mPlayEventListener);
        // Kept unfocusable in the window so D-pad focus stays with the page.
        mPlayerView.setFocusable(false);
        mPlayOverBgView = view.findViewById(R.id.detail_play_normal_over_bg);

        mPlayTipsLayout = view.findViewById(R.id.detail_play_tips_layout);
        mPlayTypeLayout = view.findViewById(R.id.detail_play_type_layout);
        FocusImageView playTypeImg = view.findViewById(R.id.detail_play_type_img);
        playTypeImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_detail_play_view));
        mPlayNormalOverLayout = view.findViewById(R.id.detail_play_normal_over_layout);
        mPlayTypeTextView = view.findViewById(R.id.detail_play_type_text);
        mPlayClickOKFullScreen = view.findViewById(R.id.detail_play_clickok_fullscreen_text);

        mMemberTipView = view.findViewById(R.id.detail_play_member_tip_text);
        mMemberTipsLayoutParams = (RelativeLayout.LayoutParams) mMemberTipView.getLayoutParams();
        mOpenVipView = view.findViewById(R.id.detail_play_open_vip_text);
        // Rounded background with a 24 design-px radius, built by OpenVipBackgroundDrawable below.
        mOpenVipView.setBackgroundDrawable(new OpenVipBackgroundDrawable());
        mPlayNormalOverText = view.findViewById(R.id.detail_play_normal_over_text);
        mPlayErrorTips = view.findViewById(R.id.view_detail_play_error_text);

        //底下播放进度条
        mDetailPlayProgress = new HorizontalProgressBar(getContext());
        // 912x6 design px, matching the windowed play width, pinned to the bottom of the tips
        // layer.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(912), DimensionUtil.designToScreen(6));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mDetailPlayProgress.setLayoutParams(layoutParams);
        mDetailPlayProgress.setVisibility(View.GONE);
        mDetailPlayProgress.setColor(ResManager.getInstance().getColor(R.color.color_play_progress), ResManager.getInstance().getColor(R.color.transparent));
        mDetailPlayProgress.setIsNeedSpaceAndRound(false, false);
        mDetailPlayProgress.setProgress(0);
        // Added to the tips layer, so it scales and moves together with that layer in suspended
        // mode.
        mPlayTipsLayout.addView(mDetailPlayProgress);
        // Starts in the normal state with a black tip background covering the player.
        // onPlayInfoReady later clears that background so the video shows through.
        showNormalState(new ColorDrawable(ResManager.getInstance().getColor(R.color.black)));
    }

    /**
     * 字号大小、位置改变
     */
    private void changeTipsSize() {
        // The type label's existing params are changed in place and set again at the end, so the
        // new top margin takes effect.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayTypeTextView.getLayoutParams();
        if (mIsSuspendedMode) {
            // Suspended text is 45 design px against 28 in the window because the whole tip layer
            // is scaled down by about 0.439. For example, 45 × 0.439 ≈ 20 px on screen, close to
            // the windowed size.
            mPlayTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(45));
            layoutParams.topMargin = DimensionUtil.designToScreen(8);
            mMemberTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(45));
            // The member tip gets fresh centred params here. The originals stay in
            // mMemberTipsLayoutParams for the windowed branch.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mMemberTipView.setLayoutParams(params);
            mPlayNormalOverText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(45));
            mPlayErrorTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(45));
        } else {
            mPlayTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
            layoutParams.topMargin = DimensionUtil.designToScreen(17);
            mMemberTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
            mMemberTipView.setLayoutParams(mMemberTipsLayoutParams);
            mPlayNormalOverText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
            mPlayErrorTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
        }
        mPlayTypeTextView.setLayoutParams(layoutParams);
    }

    public void setOnPlayEventCallBack(OnPlayEventCallBack event) {
        mOnPlayEventCallBack = event;
    }

    public void setFocus(boolean isFocus) {
        // Focus is always stored, but the hint only changes in a playable type 1..5. In a tip
        // state the hint keeps the visibility the tip view gave it.
        mIsFocus = isFocus;
        if (canChangePlayType()) {
            mPlayClickOKFullScreen.setVisibility(isFocus ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 全屏播放时按键交给播放器处理
        if (mPlayerView != null && playIsFullScreen()) {
            // While status 12 reports full screen, every key goes straight to the player, and the
            // player's handled flag becomes this view's result.
            return mPlayerView.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    public void receivePaySuccess() {
        DetailUtils.developLog(TAG, "receivePaySuccess : " + mIsIgnorOuterPayResult + ", playType : " + mDetailPlayType);
        // Does nothing while another activity is reported open, so neither branch below runs.
        if (AppShareManager.getInstance().isOpenOtherActivity()) {
            return;
        }
        //支付成功后恢复界面
        if (mIsIgnorOuterPayResult) {
            // A charge flow from this view is pending, so only the overlays are reset here. The
            // charge listener decides whether to play.
            showNormalState(null);
        }
        // An outer payment result restarts playback only when no in-view charge flow is pending
        // and the state is neither normal-playing (1) nor finished (24).
        if (!mIsIgnorOuterPayResult && mDetailPlayType != 1 && mDetailPlayType != 24) {
            // The flag is raised before startPlay, so a repeated outer result takes only the
            // showNormalState branch above instead of replaying again.
            mIsIgnorOuterPayResult = true;
            startPlay();
        }
    }

    public void doClickEvent() {
        // Set before opening the charge page so the global pay-success broadcast does not start
        // playback a second time. It is cleared again if the page fails to open or the charge does
        // not succeed.
        mIsIgnorOuterPayResult = true;//忽略外部支付结果
        // Type 21 is trial ended and 22 is no trial. Both open the charge page instead of going
        // full screen.
        if (mDetailPlayType == 21 || mDetailPlayType == 22) {
            // The status is "end" for 21 and "fail" for 22, and it is sent as
            // authentication_status in the extra params.
            String status = "";
            if (mDetailPlayType == 21) {
                status = "end";
            } else if (mDetailPlayType == 22) {
                status = "fail";
            }
            MoreTvAMDefine.ChargeParams chargeParams = new MoreTvAMDefine.ChargeParams();
            // Requires PlayInfoCenter to already hold play info, because getPlayInfo() is
            // dereferenced directly for the product code.
            chargeParams.memberCode = PlayInfoCenter.getPlayInfo().getProductCode();
            chargeParams.sid = DetailDataManager.getInstance().sid;
            chargeParams.title = DetailDataManager.getInstance().getDetailInfo().title;
            chargeParams.isAuth = true;
            chargeParams.extraParams = new HashMap<>();
            chargeParams.extraParams.put("authentication_status", status);
            chargeParams.extraParams.put("general_id", chargeParams.sid);
            chargeParams.extraParams.put("general_name", chargeParams.title);
            chargeParams.extraParams.put("location", "play_window");
            chargeParams.addFlag(1);
            // When the page closes, a privileged result restarts playback through startPlay(). Any
            // other result clears the flag, so later outer results are honoured again.
            chargeParams.chargeListener = new MoreTvAMDefine.OnMemberChargeListener() {
                @Override
                public void onClosePage(int operatorType, int resultType, Object obj) {
                    // 支付成功，开始播放
                    if (AccountMemberHelper.isPrivilegedCode(operatorType, resultType)) {
                        mIsIgnorOuterPayResult = true;
                        startPlay();
                    } else {
                        mIsIgnorOuterPayResult = false;
                    }
                }
            };
            // A false return clears the flag at once, because the listener may never be called in
            // that case.
            boolean isChargeDefault = MemberManager.getInstance().chargeDefault(chargeParams);
            if (!isChargeDefault) {
                mIsIgnorOuterPayResult = false;
            }
            // Returning here means a click in state 21 or 22 never reaches the full-screen
            // request.
            return;
        }
        // Other types go through setPlayFullScreenStatus. It enters full screen only for types
        // 1..5 and otherwise may show a toast for 23, 24 or 25.
        setPlayFullScreenStatus(true);
    }

    /**
     * 当前是否全屏播放
     */
    public boolean playIsFullScreen() {
        // A missing player or a non-Boolean status 12 both count as windowed.
        if(mPlayerView!=null) {
            Object valueObj = mPlayerView.getPlayStatus(12);
            if (valueObj instanceof Boolean) {
                return (boolean) valueObj;
            }
        }
        return false;
    }

    /**
     * 切换全屏/窗口播放
     */
    public void setPlayFullScreenStatus(boolean isFullScreen) {
        // Status 12 is read once up front. All checks below use this snapshot, even after
        // setPlayStatus(11) has been sent in the first block.
        Object valueObj = mPlayerView.getPlayStatus(12);
        DetailUtils.developLog(TAG, "setPlayFullScreenStatus isFullScreen:" + isFullScreen
                + " mDetailPlayType:" + mDetailPlayType
                + " isFullScreenMode:" + valueObj);
        // Entering full screen only when the play type is one of 1..5 and the player reports
        // windowed (status 12 is false). Visibility is restored after 50 ms so the view can be
        // scrolled back on screen once the player has switched.
        if (canChangePlayType() && isFullScreen && valueObj instanceof Boolean && !(boolean) valueObj) {
            if (mPlayerView != null) {
                mDetailPlayProgress.setVisibility(View.GONE);
                mPlayerView.setPlayStatus(11, true);
                // Nothing is posted in the visible, windowed case, because the view is already on
                // screen where the user is looking.
                if (getVisibility() != View.VISIBLE || mIsSuspendedMode) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setVisibility(View.VISIBLE);
                            if (mOnPlayEventCallBack != null) {
                                mOnPlayEventCallBack.onScrollToTop();
                            }
                        }
                    }, 50);
                }
            }
        }
        // Play types outside 1..5 (21–25) never go full screen. A full-screen request only shows a
        // toast for 23 (no stream), 24 (finished) or 25 (error, using the text already shown); 21
        // and 22 stay silent.
        if (isFullScreen && !CollectionUtil.equalOfAny(mDetailPlayType, new int[]{1, 2, 3, 4, 5})) {
            // Example: in type 24, a request with isFullScreen true shows the detail_play_over
            // toast and returns before any setPlayStatus call.
            if (23 == mDetailPlayType) {
                ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.detail_play_no_stream), Toast.LENGTH_SHORT).scheduleShow();
            } else if (24 == mDetailPlayType) {
                ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.detail_play_over), Toast.LENGTH_SHORT).scheduleShow();
            } else if (25 == mDetailPlayType) {
                // Reuses whatever text showDetailPlayTipView last put into mPlayErrorTips. Empty
                // text gives no toast.
                String playTip = mPlayErrorTips.getText().toString();
                if (!TextUtils.isEmpty(playTip)) {
                    ToastPopup.show(PageManager.getInstance().getTopActivity(), playTip, Toast.LENGTH_SHORT).scheduleShow();
                }
            }
            // Returning here means a type outside 1..5 can never reach setPlayStatus(11, true).
            return;
        }
        // A request matching the current full-screen state is dropped. A non-Boolean status
        // (player not ready) falls through and still applies the change.
        if ((valueObj instanceof Boolean) && (boolean) valueObj == isFullScreen) {
            return;
        }
        // Entering full screen shows the player and hides the bar. Leaving full screen in a
        // non-playable type hides the player, so the tip overlay is what remains in the window.
        if (isFullScreen) {
            mPlayerView.setVisibility(View.VISIBLE);
            mDetailPlayProgress.setVisibility(View.GONE);
        } else if (!CollectionUtil.equalOfAny(mDetailPlayType, new int[]{1, 2, 3, 4, 5})) {
            mPlayerView.setVisibility(View.GONE);
        }
        // Every request that reaches this line is forwarded to status 11 with the requested
        // Boolean, both entering and leaving full screen.
        mPlayerView.setPlayStatus(11, isFullScreen);
    }

    /**
     * 切换窗口播放与悬浮播放
     */
    public void changePlayWindowMode(boolean isSuspendedMode, boolean isPlay) {
        // A repeated call with the same mode is ignored, so the animations and text resizing run
        // only on a real change.
        if (mIsSuspendedMode == isSuspendedMode) {
            return;
        }
        // Stored before changeTipsSize runs at the end, because that method reads mIsSuspendedMode
        // to pick sizes.
        mIsSuspendedMode = isSuspendedMode;
        if (isSuspendedMode) {
            // The open-VIP button is hidden while suspended. The windowed branch brings it back
            // for 21/22.
            mOpenVipView.setVisibility(View.GONE);
            // Scale factors are computed against the fixed windowed size, not the measured layout.
            // With scale(1)=1: 400/912 ≈ 0.439 horizontally and 225/513 ≈ 0.439 vertically.
            float playTipsLayoutOldWidth = DimensionUtil.designToScreen(912);
            float playTipsLayoutOldHeight = DimensionUtil.designToScreen(513);

            //伸缩比例
            float scaleX = mSuspendedPlayRect.width() / playTipsLayoutOldWidth;
            float scaleY = mSuspendedPlayRect.height() / playTipsLayoutOldHeight;
            // The windowed origin (96,120) is taken from the same design values as mPlayRect.
            // Together with the sizes above, it locates the layer's centre.
            float playTipsLayoutOldRectX = DimensionUtil.designToScreen(96);
            float playTipsLayoutOldRectY = DimensionUtil.designToScreen(120);
            //移动距离 = 缩放前View中心点的位置 - 悬浮区域的位置
            float moveX = playTipsLayoutOldRectX + (playTipsLayoutOldWidth - mSuspendedPlayRect.width()) / 2 - mSuspendedPlayRect.left;
            // Example with scale(1)=1: moveX = 96 + (912-400)/2 - 96 = 256 and moveY = 120 +
            // (513-225)/2 - 36 = 228. The layer scales about its centre, so translating by
            // (-256,-228) puts its scaled top-left at (96,36), assuming the layer sits at the
            // windowed origin.
            float moveY = playTipsLayoutOldRectY + (playTipsLayoutOldHeight - mSuspendedPlayRect.height()) / 2 - mSuspendedPlayRect.top;

            //缩放提示层
            mPlayTipsLayout.animate()
                    .scaleX(scaleX).scaleY(scaleY)
                    .translationX(-moveX).translationY(-moveY)
                    .setDuration(0).start();

            //缩小播放区域
            mPlayerView.changeRect(mSuspendedPlayRect);
            // Forced visible even if playPause had hidden it, because playPause ignores every call
            // while suspended.
            setVisibility(View.VISIBLE);
            mDetailPlayProgress.setVisibility(View.GONE);
            //启播
            if (isPlay && canChangePlayType()) {
                // Resumes only when asked to and only in types 1..5. mIsPlay is set to match, so a
                // later playPause(true) does not resume a second time.
                mIsPlay = true;
                mPlayerView.resume();
            }
        } else {//还原默认位置
            // Back in the window, the player rect and the tip layer return to full size and zero
            // offset, with duration 0 so there is no visible animation.
            mPlayerView.changeRect(mPlayRect);
            mPlayTipsLayout.animate()
                    .scaleX(1).scaleY(1)
                    .translationX(0).translationY(0)
                    .setDuration(0).start();
            if (mDetailPlayType == 21 || mDetailPlayType == 22) {
                //会员提示状态下恢复开通按钮
                mOpenVipView.setVisibility(View.VISIBLE);
            }
            // The progress bar returns in the windowed layout only while actually playing (types
            // 1..5).
            mDetailPlayProgress.setVisibility(canChangePlayType() ? View.VISIBLE : View.GONE);
        }
        // Runs in both directions so the text sizes and the member-tip params always follow
        // mIsSuspendedMode.
        changeTipsSize();
    }

    public void playOpenVip() {
        List<MoreTvAMDefine.SignInfo> supportList = (List<MoreTvAMDefine.SignInfo>) PreferenceStore.getPreference("key_member_support_list", null);
        // Does nothing when there is no support list, no player or no program yet.
        if (CollectionUtil.isEmpty(supportList) || mPlayerView == null || mProgramInfoEntity == null) {
            return;
        }
        for (MoreTvAMDefine.SignInfo supportItem : supportList) {
            if (TextUtils.equals(supportItem.nonce, mProgramInfoEntity.contentCode)) {
                if (mPlayerView != null) {
                    mPlayerView.setPlayStatus(1, null);
                }
                // Stops at the first entry whose nonce equals the program's contentCode, so status
                // 1 is sent at most once per call.
                break;
            }
        }
    }

    public void playPause(boolean show) {
        DetailUtils.developLog(TAG, "playPause play:" + show + " mIsPlay:" + mIsPlay + " mIsSuspendedMode:" + mIsSuspendedMode);
        // In suspended mode, visibility and pause/resume are left to changePlayWindowMode, so this
        // call does nothing.
        if (mIsSuspendedMode) {
            return;
        }
        // Visibility follows the argument even when the early returns below leave the player
        // untouched.
        setVisibility(show ? View.VISIBLE : View.GONE);
        // No pause or resume while an error tip, a finished state (24) or a trial-ended state (21)
        // is shown, because there is nothing live to resume.
        if (mPlayErrorTips != null && mPlayErrorTips.getVisibility() == View.VISIBLE) {
            return;
        }
        // Example: in state 24, playPause(true) shows the view but neither resumes nor changes
        // mIsPlay.
        if (CollectionUtil.equalOfAny(mDetailPlayType, new int[]{24, 21})) {
            return;
        }
        // Example: playPause(false) with mIsPlay true sets mIsPlay to false and calls store(). A
        // second playPause(false) then does nothing.
        if (show != mIsPlay && mPlayerView != null) {
            mIsPlay = show;
            // While the open-VIP button shows, the player is left untouched so paid content does
            // not resume behind the prompt.
            if (!(mOpenVipView.getVisibility() == View.VISIBLE)) {
                if (mIsPlay) {
                    mPlayerView.resume();
                } else {
                    mPlayerView.store();
                }
            }
        }
    }

    public void finishPlay() {
        // Does nothing when the player is absent.
        if (mPlayerView != null) {
            DetailUtils.developLog(TAG, "finishPlay!");
            mPlayerView.finishPlay();
        }
    }

    private boolean canChangePlayType() {
        // The playable types 1..5. This check gates full-screen entry, the OK hint, resume on
        // entering suspended mode and the windowed progress bar.
        if (CollectionUtil.equalOfAny(mDetailPlayType, new int[]{1, 3, 2, 4, 5})) {
            return true;
        }
        return false;
    }

    public void startPlay() {
        // Replays the last data as type 5. On trial-end (21) it seeks to the full duration first.
        // mCurPlayData is cleared so the same-data check in startPlay(PlayData, int) does not
        // swallow the replay.
        PlayInfoCenter.setDetailInfo(DetailDataManager.getInstance().getPlayInfo(), true);
        PlayData startPlayData = mCurPlayData;
        if (21 == mDetailPlayType) {
            //试看结束时以节目总时长作为起播位置
            PlayController plugin = PlayInfoCenter.getPlayParams();
            if (plugin != null) {
                // The duration is truncated to int and applied as the seek time only when there is
                // previous data to replay.
                int totalDuration = (int) plugin.duration;
                DetailUtils.developLog(TAG, "startPlay totalDuration:" + totalDuration);
                if (startPlayData != null) {
                    startPlayData.setSeekTime(totalDuration);
                }
            }
        }
        // Example: replaying from state 24 with previous data A keeps A in a local variable and
        // clears the field. isGoingToPlaySameData(A) is then false and the player restarts A as
        // type 5.
        mCurPlayData = null;
        mDetailPlayType = 5;
        if (startPlayData != null) {
            // Replays stay in the window, because isNeedFullScreen is forced to false before
            // setPlayFullScreenStatus reads it.
            startPlayData.isNeedFullScreen = false;
        }
        // With no previous data, this reaches startPlay(null, 5), which only sets type 23.
        startPlay(startPlayData, 5);
    }

    public void startPlay(PlayData playData) {
        // 播放结束后清除上次播放数据
        if (mDetailPlayType == 24) {
            // After a finished item, the previous data is forgotten, so the same item can be
            // started again.
            mCurPlayData = null;
        }
        //判断点播数据是否需要播放
        if (mPlayErrorTips != null && mPlayErrorTips.getVisibility() == View.VISIBLE) {
            if (isGoingToPlaySameData(playData)) {//播放内容没有发生改变
                // While the error tip is up, a request for the same content repeats the error text
                // as a toast instead of retrying.
                String playTip = mPlayErrorTips.getText().toString();
                ToastPopup.show(PageManager.getInstance().getTopActivity(), playTip, Toast.LENGTH_SHORT).scheduleShow();
                return;
            }
        }
        // playData is dereferenced below. A null argument only avoids that when the error branch
        // above has already returned.
        int playType = 5;
        // Clears the titbit group title. Type 3 sets it again in startPlay(PlayData, int).
        mTitbitsGroupTitle = "";
        //花絮播放
        if (playData.getJumpType() == 1) {
            playType = 3;
        }
        // The type is set before delegating, so canChangePlayType already sees the new type inside
        // setPlayFullScreenStatus.
        mDetailPlayType = playType;
        mDetailPlayProgress.setVisibility(View.GONE);
        mDetailPlayProgress.setProgress(0);
        startPlay(playData, mDetailPlayType);
    }

    public String mTitbitsGroupTitle;

    public void startPlay(PlayData playData, int playType) {
        // Every other start path in this view ends in this method.
        DetailUtils.developLog(TAG, "startPlay playData sid:" + (playData != null ? playData.getSid() : "is null!") + " type:" + playType);
        // Null data marks the view as having no stream (23) without changing the tips shown.
        if (playData == null) {
            mDetailPlayType = 23;
            return;
        }
        DetailUtils.developLog(TAG, "startPlay mCurPlayData sid:" + (mCurPlayData != null ? mCurPlayData.getSid() : "is null!") + " type:" + playType);
        // 按当前窗口模式设置播放区域
        if (mIsSuspendedMode) {
            // The rect follows the current window mode, so data built in one mode still plays in
            // the right area.
            playData.changeRect(mSuspendedPlayRect);
        } else {
            playData.changeRect(mPlayRect);
        }
        playData.changePlayListType(false);
        //设置播放状态,是否全屏
        setPlayFullScreenStatus(playData.isNeedFullScreen);
        // The same content is not restarted unless the open-VIP button is up, meaning a purchase
        // may now allow playback. Full-screen and rect changes above still apply.
        if (isGoingToPlaySameData(playData) && (mOpenVipView.getVisibility() != View.VISIBLE)) {//播放内容没有发生改变,并且未显示开通会员按钮
            // Example: asking for episode sid X while X plays, with no open-VIP button shown,
            // returns here with no callback and no restart.
            return;
        }
        //通知外部开始播放
        if (mOnPlayEventCallBack != null) {
            // Reports isAuto false for starts requested through this method. Messages 18 and 20
            // report true for changes the player makes itself.
            if (1 == playData.getJumpType()) {
                mOnPlayEventCallBack.onTitbitsStartPlay(playData.getTitbitsGroupIndex(), playData.getVid(), false);
            } else {
                mOnPlayEventCallBack.onEpisodeStartPlay(playData.getSid(), false);
            }
        }
        // The player may have been hidden when a tip state left full screen, so it is shown again
        // before starting.
        mPlayerView.setVisibility(VISIBLE);
        // Data and type are stored before starting, so the next request for the same item is
        // caught by isGoingToPlaySameData.
        mCurPlayData = playData;
        mDetailPlayType = playType;
        // Non-titbit types pass an empty title. showDetailPlayTipView has no branch for type 4, so
        // type 4 only records the value there.
        String groupTitle = "";
        // Only types 1, 3, 4 and 5 start the player. Any other type just updates the tip view.
        if (playType == 1) {
            mPlayerView.startPlay(playData);
        } else if (playType == 3) {
            groupTitle = playData.getTitbitsGroupTitle();
            mTitbitsGroupTitle = groupTitle;
            mPlayerView.startPlay(playData);
        } else if (playType == 4 || playType == 5) {
            mPlayerView.startPlay(playData);
        }
        // Example: type 3 with a group title other than 正片 shows the type label with that title,
        // while 正片 skips the label entirely.
        showDetailPlayTipView(mDetailPlayType, groupTitle);
    }

    private boolean isGoingToPlaySameData(PlayData newPlayData) {
        // Null new data counts as "same", so callers skip it. With no previous data, anything is
        // new. Titbits compare by vid, everything else by sid.
        if (newPlayData == null) {
            return true;
        }
        if (mCurPlayData == null) {
            return false;
        }
        // Different jump types never count as the same. For example, a titbit and an episode
        // sharing an id are treated as different.
        if (newPlayData.getJumpType() == mCurPlayData.getJumpType()) {
            if (1 == newPlayData.getJumpType()) {
                return TextUtils.equals(newPlayData.getVid(), mCurPlayData.getVid());
            } else {
                return TextUtils.equals(newPlayData.getSid(), mCurPlayData.getSid());
            }
        }
        return false;
    }

    /**
     * Solid detail_open_vip fill with rounded corners of 24 design px. init sets it as the
     * open-VIP button background.
     */
    public class OpenVipBackgroundDrawable extends GradientDrawable {
        public OpenVipBackgroundDrawable() {
            int round = DimensionUtil.designToScreen(24);
            setColor(ResManager.getInstance().getColor(R.color.detail_open_vip));
            setCornerRadius(round);
        }
    }

    /**
     * Receives the player's callbacks. The handlers move mDetailPlayType and call back into this
     * view's methods, and onPlayEvent answers some player queries through its return value.
     */
    public IPlayerEventListener mPlayEventListener = new AbstractPlayerEventListener() {
        @Override
        public boolean handPlayerError(int errorCode) {
            // Codes 9 and 12 are always handled here, with a toast and type 25. Returning false
            // for 11 leaves it unhandled by this listener.
            if (errorCode == 9 || errorCode == 12) {
                mDetailPlayType = 25;
                doPlayErrorEvent(errorCode, true);
                return true;
            } else if (errorCode == 11) {
                return false;
            } else {
                // Other codes are handled only while status 12 reports windowed, and never code 5.
                // In full screen they return false.
                Object value = null;
                if (mPlayerView != null) {
                    value = mPlayerView.getPlayStatus(12);
                }
                if (value instanceof Boolean && !(boolean) value) {
                    if (errorCode != 5) {
                        doPlayErrorEvent(errorCode, true);
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void exit(String exit) {
            super.exit(exit);
            DetailUtils.developLog(TAG, "play exit type:" + exit);
            // These two exit strings return before the full-screen check below.
            if (TextUtils.equals("notsupportsourceexit", exit)) {
                BackPressHandler.onBackPressed();
                return;
            } else if (TextUtils.equals("backtokidsexit", exit)) {
                ((View) getParent()).setVisibility(View.GONE);
                finishPlay();
                return;
            }
            //全屏时先退出全屏
            Object isFullScreen = null;
            if (mPlayerView != null) {
                isFullScreen = mPlayerView.getPlayStatus(12);
            }
            // Full screen is left first so the tip states below are drawn in the window.
            if (isFullScreen instanceof Boolean && (boolean) isFullScreen) {
                setPlayFullScreenStatus(false);
            }
            switch (exit) {
                // Sets type 25 with a fixed text and shows no toast.
                case "checkvipbackexit":
                    mDetailPlayType = 25;
                    showDetailPlayTipView(mDetailPlayType, "播放失败，数据获取异常或当前版本不支持");
                    break;
                case "accountmultiloginexit":
                    // doPlayErrorEvent with false already draws the error state without a toast.
                    // The second call redraws it with the same text.
                    doPlayErrorEvent(12, false);
                    showDetailPlayTipView(mDetailPlayType, mPlayErrorTips.getText().toString());
                    break;
                case "nocopyrightexit":
                    doPlayErrorEvent(9, false);
                    showDetailPlayTipView(mDetailPlayType, mPlayErrorTips.getText().toString());
                    break;
                // A finished trial becomes 21 and no trial becomes 22. Both draw the member
                // prompt, with the open-VIP button when windowed.
                case "playauthfaildexitwithtoseecomplete":
                    mDetailPlayType = 21;
                    showDetailPlayTipView(mDetailPlayType, "");
                    break;
                case "playauthfaildexitwithnotosee":
                    mDetailPlayType = 22;
                    showDetailPlayTipView(mDetailPlayType, "");
                    break;
                case "neterrorexit":
                    mDetailPlayType = 25;
                    String error = ResManager.getInstance().getString(R.string.common_net_content_error);
                    showDetailPlayTipView(mDetailPlayType, error);
                    break;
                // Same wording as error code 4 in doPlayErrorEvent, but shown without a toast.
                case "expiredexit":
                    mDetailPlayType = 25;
                    String errorOver = "节目已下线，请观看其他节目。";
                    showDetailPlayTipView(mDetailPlayType, errorOver);
                    break;
                case "errorexit":
                    // Code 1 takes the generic branch of doPlayErrorEvent, which may be refined by
                    // key_error_code, and shows no toast.
                    doPlayErrorEvent(1, false);
                    break;
                default:
                    // Any exit string not listed above goes through playEnd.
                    playEnd();
            }
        }

        @Override
        public void onPlayTimeChanged(long current, long buff, long total) {
            super.onPlayTimeChanged(current, buff, total);
            if (mDetailPlayProgress == null) {
                return;
            }
            float progress = 0;
            // A zero total gives progress 0, avoiding a division by zero.
            if (total == 0) {
                progress = 0f;
            } else {
                // Example: current 30000 with total 120000 gives 0.25.
                progress = 1f * current / total;
            }
            // A completed reading (≥1) is ignored while the bar is still at 0, so a stale
            // end-of-previous-item time does not flash the bar full on a new item.
            if (progress >= 1f && mDetailPlayProgress.getProgress() <= 0f) {
                return;
            }
            mDetailPlayProgress.setProgress(progress);
        }

        @Override
        public void onPlayInfoReady(PlayInfo2 info, PlayInfo2 playinfo, int playMode) {
            super.onPlayInfoReady(info, playinfo, playMode);
            // Stores the info that updateMemberTipsText reads, then clears the tip background so
            // the video shows through the black layer set in init.
            mCurPlayInfo = info;
            mPlayTipsLayout.setBackgroundDrawable(null);
        }

        @Override
        public Object onPlayEvent(PlayerStateMsg msg) {
            if (msg == null) {
                return super.onPlayEvent(msg);
            }
            DetailUtils.publishLog(TAG, "onPlayEvent : " + msg.getMsgId());
            switch (msg.getMsgId()) {
                // Message 3 looks like the player going full screen: it takes focus and the window
                // overlays hide. Message 4 restores them when returning to the window.
                case 3:
                    mPlayerView.setFocusable(true);
                    mPlayClickOKFullScreen.setVisibility(View.GONE);
                    mPlayTipsLayout.setVisibility(View.GONE);
                    mDetailPlayProgress.setVisibility(View.GONE);
                    break;
                case 4:
                    // Returning to the window ends any in-view charge flow, so outer payment
                    // results are honoured again.
                    mIsIgnorOuterPayResult = false;
                    // The hint returns only when the view has focus and the type is 1..5.
                    if (mIsFocus && canChangePlayType()) {
                        mPlayClickOKFullScreen.setVisibility(View.VISIBLE);
                    }
                    mPlayTipsLayout.setVisibility(VISIBLE);
                    if (!mIsSuspendedMode) {
                        // The bar returns only in the windowed layout and only while playable.
                        mDetailPlayProgress.setVisibility(canChangePlayType() ? View.VISIBLE : View.GONE);
                    }
                    DetailDataManager.getInstance().notifyViewManager(22, true);
                    mPlayerView.setFocusable(false);
                    break;
                case 8:
                    // Messages 8, 12, 25, 26, 28, 33, 34 and 57 are answered with a return value
                    // instead of falling through to super.
                    return mPlayerView.getVisibility() == View.VISIBLE;
                case 12:
                    return true;
                case 18://开始播放花絮分组
                    // A titbit group started by the player reports isAuto true, resets the bar and
                    // labels the group as type 3.
                    if (msg.getObj() instanceof Bundle) {
                        Bundle bundle = (Bundle) msg.getObj();
                        if (mOnPlayEventCallBack != null) {
                            mOnPlayEventCallBack.onTitbitsStartPlay(bundle.getInt("groupIndex"), bundle.getString("titbitsVid"), true);
                        }
                        mDetailPlayProgress.setProgress(0);
                        mTitbitsGroupTitle = bundle.getString("groupTitle");
                        showDetailPlayTipView(3, mTitbitsGroupTitle);
                    }
                    break;
                case 20://开始播放剧集
                    // An episode started by the player becomes type 5, with normal overlays and an
                    // isAuto true callback.
                    if (msg.getObj() instanceof PlayInfo2) {
                        mTitbitsGroupTitle = "";
                        mDetailPlayProgress.setProgress(0);
                        mDetailPlayType = 5;
                        showNormalState(null);
                        mCurPlayInfo = (PlayInfo2) msg.getObj();
                        if (mOnPlayEventCallBack != null) {
                            mOnPlayEventCallBack.onEpisodeStartPlay(mCurPlayInfo.getSid(), true);
                        }
                    }
                    break;
                case 51://跳转推荐内容或广告
                    // Both instanceof checks run, so an object triggers only the route for its own
                    // type.
                    if (msg.getObj() instanceof DetailItemData) {
                        DetailItemData data = (DetailItemData) msg.getObj();
                        BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
                        builder.setSid(data.sid);//点击卡片的sid
                        builder.setParentSid(data.parentSid);//父类sid
                        builder.setContentType(data.contentType);//contentType
                        builder.setTitle(data.title);  //title
                        builder.setLinkType(data.linkType);
                        builder.setLinkValue(data.linkValue);
                        builder.setImgUrl(data.posterUrl);
                        //设置返回数据
                        ProgramInfo detailInfo = DetailDataManager.getInstance().getDetailInfo();
                        if (detailInfo != null) {
                            builder.setReferSeriesId(detailInfo.sid);
                            builder.setReferSeriesName(detailInfo.title);
                        }
                        // Routes from the activity held by DetailDataManager, with the current
                        // program set as the referring series when one is known.
                        AppRouterUtil.routerTo(DetailDataManager.getInstance().getActivity(), builder.build());
                    }
                    if (msg.getObj() instanceof AdItem) {
                        AdItem adItem = (AdItem) msg.getObj();
                        BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
                        builder.setLinkType(69);
                        builder.setSid(adItem.personSid);
                        builder.setTitle(adItem.personName);
                        AppRouterUtil.routerTo(DetailDataManager.getInstance().getActivity(), builder.build());
                    }
                    break;
                case 57:
                    return true;
                case 22:
                    // True shows the trial label as type 2. Otherwise it shows the titbit label
                    // when a group title is set, or type 1, which is skipped if already 1.
                    if (msg.getObj() instanceof Boolean && (boolean) msg.getObj()) {
                        String trySee = ResManager.getInstance().getString(R.string.detail_play_toseeing);
                        showDetailPlayTipView(2, trySee);
                    } else {
                        if (!TextUtils.isEmpty(mTitbitsGroupTitle)) {
                            showDetailPlayTipView(3, mTitbitsGroupTitle);
                        } else {
                            showDetailPlayTipView(1);
                        }
                    }
                    break;
                case 23:
                    // Sets type 4 and clears overlays without a tip, resetting the bar to the
                    // start.
                    mDetailPlayType = 4;
                    mDetailPlayProgress.setProgress(0);
                    showNormalState(null);
                    break;
                case 25:
                    return true;
                case 26:
                    // True only in the normal play type 1.
                    return mDetailPlayType == 1;
                case 28:
                    return true;
                case 29:
                    if (msg.getObj() instanceof ChannelItem) {
                        ChannelItem item = (ChannelItem) msg.getObj();
                        BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
                        builder.setLinkType(item.linkType);
                        builder.setLinkValue(item.linkValue);
                        builder.setParentSid(item.parentSid);
                        builder.setContentType(item.contentType);
                        AppRouterUtil.routerTo(DetailDataManager.getInstance().getActivity(), builder.build());
                    }
                    break;
                case 33: // 小窗底部文字区的缩放和边距
                    Map<String, Object> params = new HashMap<>();
                    if (mIsSuspendedMode) {
                        // Uses the measured layout size, so the result depends on the layer having
                        // been laid out. The 0.7 factor and the 18 px margins are scaled into the
                        // suspended rect.
                        int playTipLayoutOldWidth = mPlayTipsLayout.getWidth();
                        int playTipLayoutOldHeight = mPlayTipsLayout.getHeight();
                        //伸缩比例
                        float scaleX = mSuspendedPlayRect.width() / (float) playTipLayoutOldWidth;
                        float scaleY = mSuspendedPlayRect.height() / (float) playTipLayoutOldHeight;
                        // Example: a measured 912x513 layer with scale(1)=1 gives a scale of about
                        // 0.439, so the map holds scaleX ≈ 0.307 and marginLeft ≈ 7.9 px.
                        params.put("scaleX", scaleX * 0.7f);
                        params.put("scaleY", 0.7f * scaleY);
                        params.put("marginLeft", DimensionUtil.designToScreen(18) * scaleX);
                        params.put("marginBottom", DimensionUtil.designToScreen(18) * scaleY);
                    } else {
                        // Windowed values are a plain 0.7 scale and 18 design px margins. They are
                        // cast to float so both branches put Float values in the map.
                        params.put("scaleX", 0.7f);
                        params.put("scaleY", 0.7f);
                        params.put("marginLeft", (float) DimensionUtil.designToScreen(18));
                        params.put("marginBottom", (float) DimensionUtil.designToScreen(18));
                    }
                    return params;
                case 34:
                    return mIsSuspendedMode;
                default:
                    break;
            }
            return super.onPlayEvent(msg);
        }
    };


    private void doPlayErrorEvent(int errorCode, boolean isTip) {
        DetailUtils.developLog(TAG, "doPlayErrorEvent errorType:" + errorCode + " isToast:" + isTip);
        String tipStr = "";
        // Maps player error codes to user text. Unknown codes fall back to a generic message,
        // refined by the underscore-separated codes stored under "key_error_code".
        if (errorCode == 4) {
            tipStr = "节目已下线，请观看其他节目。";
        } else if (errorCode == 2) {
            tipStr = ResManager.getInstance().getString(R.string.common_net_content_error);
        } else if (errorCode == 9) {
            tipStr = "抱歉，由于版权限制，您所在的地区无法观看该视频";
        } else if (errorCode == 12) {
            tipStr = "当前账号同时播放设备达到上限，请切换账号或退出其它设备后再观看。";
        } else {
            tipStr = "视频播放失败，请重新尝试。";
            // Only a non-empty String stored under key_error_code refines the generic message.
            Object memoryData = AppBootstrap.getStorageManager().getMemoryData("key_error_code");
            if (memoryData instanceof String) {
                String errorCodeStr = (String) memoryData;
                if (!TextUtils.isEmpty(errorCodeStr)) {
                    boolean isErrorCodeFind = false;
                    // Example: "1300094_500" splits into 1300094 and 500. The first token is
                    // listed, so the text is chosen in the branch below.
                    for (String code : errorCodeStr.split("_")) {
                        if (code.equalsIgnoreCase("1300080") || code.equalsIgnoreCase("130005")
                                || code.equalsIgnoreCase("1300094") || code.equalsIgnoreCase("201003009")
                                || code.equalsIgnoreCase("201004001") || code.equalsIgnoreCase("101001004")
                                || code.equalsIgnoreCase("100000300") || code.equalsIgnoreCase("111001004")) {
                            isErrorCodeFind = true;
                            break;
                        }
                    }
                    // After any listed token matches, the text is picked by substring search over
                    // the whole stored string, checking the first group, then the second, then
                    // falling back to the last text.
                    if (isErrorCodeFind) {
                        if (errorCodeStr.contains("1300094")
                                || errorCodeStr.contains("201003009")) {
                            tipStr = "检测到您的账号多设备使用，已为您开启临时账号保护措施，请过段时间再试。";
                        } else if (errorCodeStr.contains("1300080")
                                || errorCodeStr.contains("130005")
                                || errorCodeStr.contains("201004001")) {
                            tipStr = "抱歉，因版权原因无法观看此视频。";
                        } else {
                            tipStr = "网络无法连接，请检查网络设置后重试。";
                        }
                    } else if (!"null".equalsIgnoreCase(errorCodeStr)) {
                        tipStr += "错误码" + errorCodeStr;
                    }
                    DetailUtils.developLog(TAG, "doPlayErrorEvent errorCode=" + errorCodeStr);
                }
            }
        }
        // Toasts are suppressed in full screen. The view is always put into the error state (25)
        // and brought back to the window.
        if (isTip && !playIsFullScreen()) {
            ToastPopup.show(DetailDataManager.getInstance().getActivity(), tipStr, Toast.LENGTH_SHORT).scheduleShow();
        }
        // Set before the full-screen exit. If the player was full screen, setPlayFullScreenStatus
        // then sees a non-playable type and hides it.
        mDetailPlayType = 25;
        setPlayFullScreenStatus(false);
        showDetailPlayTipView(mDetailPlayType, tipStr);
    }

    private void playEnd() {
        DetailUtils.developLog(TAG, "playEnd mDetailPlayType:" + mDetailPlayType);
        // Leaves full screen before the type changes. The type is still a playable one at this
        // point, so the player stays visible.
        setPlayFullScreenStatus(false);
        // End of playback: trial (2) becomes trial ended (21); normal (1), selreria (3) and replay
        // (5) become finished (24). Other types are kept.
        if (mDetailPlayType == 1) {
            mDetailPlayType = 24;
        } else if (mDetailPlayType == 2) {//试看播放结束
            mDetailPlayType = 21;
        } else if (mDetailPlayType == 3 || mDetailPlayType == 5) {
            mDetailPlayType = 24;
        }
        mPlayClickOKFullScreen.setVisibility(View.GONE);
        // Draws the overlay for the new type. Type 4 keeps its value and, having no branch in
        // showDetailPlayTipView, changes no views.
        showDetailPlayTipView(mDetailPlayType);
    }

    public boolean isPlayError() {
        // True only in the error state 25.
        return mDetailPlayType == 25;
    }

    /**
     * Last play info from onPlayInfoReady or message 20. updateMemberTipsText reads its product
     * code.
     */
    public PlayInfo2 mCurPlayInfo;

    public void showDetailPlayTipView(int detailPlayType) {
        showDetailPlayTipView(detailPlayType, "");
    }

    public void showDetailPlayTipView(int detailPlayType, String str) {
        DetailUtils.developLog(TAG, "showDetailPlayTipView type:" + detailPlayType);
        // Re-showing normal state 1 is skipped. A selreria group titled "正片" shows no type tip.
        if (mDetailPlayType == detailPlayType && detailPlayType == 1) {
            return;
        }
        if (3 == detailPlayType && TextUtils.equals(str, "正片")) {
            return;
        }
        mDetailPlayType = detailPlayType;
        // Shared dim background for the member, error, no-stream and finished states.
        ColorDrawable drawable = new ColorDrawable(PlayResColor.playing_scale_bg_color);
        if (detailPlayType == 2 || detailPlayType == 3) {//显示播放类型提示
            mMemberTipView.setVisibility(View.GONE);
            mOpenVipView.setVisibility(View.GONE);
            mPlayNormalOverLayout.setVisibility(View.GONE);
            mPlayOverBgView.setBackgroundDrawable(null);
            mPlayErrorTips.setVisibility(View.GONE);

            // The label states keep the progress bar only in the windowed layout.
            mDetailPlayProgress.setVisibility(mIsSuspendedMode ? View.GONE : View.VISIBLE);
            mPlayTypeLayout.setVisibility(VISIBLE);
            mPlayTypeTextView.setText(str);
            mPlayTipsLayout.setBackgroundDrawable(null);
        } else if (detailPlayType == 1 || detailPlayType == 5) {//正常播放状态
            showNormalState(null);
        } else if (detailPlayType == 21 || detailPlayType == 22) {//会员提示
            mPlayClickOKFullScreen.setVisibility(View.GONE);
            mPlayErrorTips.setVisibility(View.GONE);
            mDetailPlayProgress.setVisibility(View.GONE);
            mPlayTipsLayout.setBackgroundDrawable(drawable);
            mPlayTypeLayout.setVisibility(View.GONE);

            mMemberTipView.setVisibility(View.VISIBLE);
            // Stays hidden while suspended. changePlayWindowMode shows it on return for 21/22.
            if (!mIsSuspendedMode) {
                mOpenVipView.setVisibility(View.VISIBLE);
            }
            // The text depends on the member sign info for the current product, as chosen in
            // updateMemberTipsText.
            updateMemberTipsText(mDetailPlayType);
        } else if (detailPlayType == 25) {//播放出错
            mMemberTipView.setVisibility(View.GONE);
            mOpenVipView.setVisibility(View.GONE);
            mPlayClickOKFullScreen.setVisibility(View.GONE);
            mDetailPlayProgress.setVisibility(View.GONE);
            mPlayTipsLayout.setBackgroundDrawable(drawable);
            mPlayTypeLayout.setVisibility(View.GONE);

            mPlayNormalOverLayout.setVisibility(View.GONE);
            mPlayOverBgView.setBackgroundDrawable(null);
            mPlayErrorTips.setVisibility(View.VISIBLE);
            // The text stored here is later reused as a toast by setPlayFullScreenStatus and
            // startPlay(PlayData).
            mPlayErrorTips.setText(str);
        } else if (detailPlayType == 23) {//无片源播放
            mPlayClickOKFullScreen.setVisibility(View.GONE);
            mPlayErrorTips.setVisibility(View.GONE);
            mDetailPlayProgress.setVisibility(View.GONE);
            mPlayTypeLayout.setVisibility(View.GONE);
            mPlayTipsLayout.setBackgroundDrawable(drawable);
            ColorDrawable overDrawable = new ColorDrawable(PlayResColor.playing_scale_bg_color);
            mPlayOverBgView.setImageDrawable(overDrawable);

            mPlayNormalOverLayout.setVisibility(View.VISIBLE);
            mPlayNormalOverText.setText(ResManager.getInstance().getString(R.string.detail_play_no_stream));
        } else if (detailPlayType == 24) {//节目播放完成
            mPlayClickOKFullScreen.setVisibility(View.GONE);
            mPlayErrorTips.setVisibility(View.GONE);
            mDetailPlayProgress.setVisibility(View.GONE);
            mPlayTypeLayout.setVisibility(View.GONE);
            mPlayTipsLayout.setBackgroundDrawable(drawable);
            ColorDrawable overDrawable = new ColorDrawable(PlayResColor.playing_scale_bg_color);
            mPlayOverBgView.setImageDrawable(overDrawable);

            mPlayNormalOverLayout.setVisibility(View.VISIBLE);
            mPlayNormalOverText.setText(ResManager.getInstance().getString(R.string.detail_play_over));
        }
    }

    private void updateMemberTipsText(int playType) {
        int tipsRes = -1;
        // Example: type 21 with a valid sign that is not pay-per-view gives
        // detail_play_mtvip_tosee_over, while type 22 gives detail_play_mtvip_open_member.
        boolean isTipOver = 21 == playType;
        // mCurPlayInfo is dereferenced here, so it must have been set by onPlayInfoReady or
        // message 20 before a member tip is shown.
        if (PlayInfoCenter.getPlayParams() != null && PlayInfoCenter.getPlayInfo() != null) {
            // mCurPlayInfo is read without a null check once both PlayInfoCenter values exist.
            String productCode = mCurPlayInfo.getProductCode();
            MoreTvAMDefine.SignInfo signInfo = MemberManager.getInstance().findSupportItem(productCode, false);
            if (signInfo.isValid) {
                // A timestamp of "sid" marks pay-per-view, which also relabels the open button.
                if ("sid".equals(signInfo.timestamp)) {//是否是按次付费
                    tipsRes = R.string.detail_play_charge_open_member;
                    mOpenVipView.setText(ResManager.getInstance().getString(R.string.detail_play_click_pay));
                } else if (isTipOver) {//试看结束
                    tipsRes = R.string.detail_play_mtvip_tosee_over;
                } else {
                    tipsRes = R.string.detail_play_mtvip_open_member;
                }
            }
        }
        // With no valid member info, the unsupported message is shown.
        if (-1 == tipsRes) {//无可用会员信息时提示不支持
            tipsRes = R.string.detail_play_unsupport_open_member;
        }
        // The text is always set, so a stale prompt from an earlier state is replaced.
        mMemberTipView.setText(ResManager.getInstance().getString(tipsRes));
    }

    /**
     * Resets every tip overlay. The progress bar shows only in the windowed layout. The given
     * drawable becomes the tip layer background; null leaves the video visible.
     */
    private void showNormalState(Drawable drawable) {
        // The OK-for-full-screen hint is left alone here; setFocus and message 4 manage it.
        mPlayNormalOverLayout.setVisibility(View.GONE);
        mPlayOverBgView.setBackgroundDrawable(null);
        mPlayErrorTips.setVisibility(View.GONE);

        mDetailPlayProgress.setVisibility(mIsSuspendedMode ? View.GONE : View.VISIBLE);
        mPlayTipsLayout.setBackgroundDrawable(drawable);
        mPlayTypeLayout.setVisibility(View.GONE);

        mMemberTipView.setVisibility(View.GONE);
        mOpenVipView.setVisibility(View.GONE);
    }

    public interface OnPlayEventCallBack {
        /**
         * isAuto is false when startPlay(PlayData, int) reports a start, and true when player
         * messages 18 or 20 report one.
         */
        void onEpisodeStartPlay(String sid, boolean isAuto);

        /**
         * Called 50 ms after entering full screen from a hidden or suspended view, once the view
         * is made visible again.
         */
        void onScrollToTop();

        void onTitbitsStartPlay(int groupIndex, String vid, boolean isAuto);
    }
}
