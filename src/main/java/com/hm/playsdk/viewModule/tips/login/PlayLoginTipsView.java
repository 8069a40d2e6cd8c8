/*
 * Shows a bottom-left tip offering 1080P after login, with a seconds countdown beside it, and
 * turns keys pressed while it has focus into player and account actions. onShow places the tip by
 * ad and info state, shows it and arms a one-second BaseTimer. Each tick decrements
 * mTipsShowTimeCount, refreshes the label and re-arms, until the count reaches zero and the tip is
 * dismissed through PlayTips. A right-key release starts an account login and waits on a one-shot
 * listener that restarts playback, switching first to definition code 0 when the state is 2.
 */
package com.hm.playsdk.viewModule.tips.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.lib.am.MoreTvAMDefine;
import com.lib.tc.storage.StorageManager;
import com.lib.util.BaseTimer;
import com.quadarix.app.library.R;

import account.AccountManager;
import account.MemberManager;
import app.channel.row.ChannelProgramInfo;
import app.context2.ResManager;
import app.helper.DefinitionHelper;
import app.play.util.DefinitionUtil;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import app.player.model.PlayController;
import app.player.msg.MsgCenter;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import play.message.ControllerExtraMsg;
import play.message.PlayerStateMsg;
import play.ui.PlayViewHelper;
import play.ui.drawable.RoundBackgroundDrawable;
import playback.stats.PlayBiReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录免费看1080P清晰度的提示框
 *
 */

public class PlayLoginTipsView extends AbstractPlayRelativeLayout implements IPlayView {

    public FocusTextView mTimeTextView;
    public BaseTimer mTipsTimer;
    /**
     * True from startTipsTimer until stopTipsTimer. While it is true, setTipsShowTimeCount ignores
     * new values.
     */
    public boolean mTipTimerIsRunning = false;
    /**
     * 提示框显示时间
     */
    public int mTipsShowTimeCount = PLAY_LOGIN_TIPS_TIME;
    public static final int PLAY_LOGIN_TIPS_TIME = 15;
    public RelativeLayout.LayoutParams mLayoutParams;

    public PlayLoginTipsView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The tip is content-wide and 80 design units tall, pinned to the parent bottom with 60-unit
     * left and bottom margins. A horizontal row with a rounded background holds the arrow icon,
     * the prompt and the countdown, in that order.
     */
    private void init(Context context) {
        setFocusable(true);
        clearFocusDrable();
        mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtil.designToScreen(80));
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLayoutParams.setMargins(DimensionUtil.designToScreen(60), 0, 0, DimensionUtil.designToScreen(60));
        setLayoutParams(mLayoutParams);


        FocusLinearLayout flLayout = new FocusLinearLayout(context);
        flLayout.setOrientation(FocusLinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtil.designToScreen(80));
        flLayout.setBackgroundDrawable(new RoundBackgroundDrawable());
        flLayout.setPadding(DimensionUtil.designToScreen(30), 0, DimensionUtil.designToScreen(28), 0);
        addView(flLayout, lp);

        FocusImageView ciIcon = new FocusImageView(context);
        ciIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        Drawable Drawable_audio = ResManager.getInstance().getDrawable(R.drawable.playing_tips_arrow_right_48);
        ciIcon.setImageDrawable(Drawable_audio);
        LinearLayout.LayoutParams layoutParamsAudioIcon = new LinearLayout.LayoutParams(DimensionUtil.designToScreen(48), DimensionUtil.designToScreen(48));
        layoutParamsAudioIcon.gravity = Gravity.CENTER_VERTICAL;
        flLayout.addView(ciIcon, layoutParamsAudioIcon);

        TextView mView = PlayViewHelper.createTextView(context, PlayResColor.white, "", DimensionUtil.designToScreen(36));  //提示语
        mView.setId(R.id.playing_login_switch_definition_tip);
        mView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mView.setShadowLayer(DimensionUtil.designToScreen(3), 0, DimensionUtil.designToScreen(2), PlayResColor.black_40);
        mView.setCompoundDrawablePadding(DimensionUtil.designToScreen(14));
        mView.setText("按右键登录账户免费看1080P清晰度");
        LinearLayout.LayoutParams lpNotice = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpNotice.gravity = Gravity.CENTER_VERTICAL;
        lpNotice.leftMargin = DimensionUtil.designToScreen(14);
        flLayout.addView(mView, lpNotice);

        mTimeTextView = PlayViewHelper.createTextView(context, PlayResColor.playing_switch_definition_time, "", DimensionUtil.designToScreen(36));  //倒计时
        mTimeTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mTimeTextView.setShadowLayer(DimensionUtil.designToScreen(3), 0, DimensionUtil.designToScreen(2), PlayResColor.black_40);
        mTimeTextView.setCompoundDrawablePadding(DimensionUtil.designToScreen(14));
        LinearLayout.LayoutParams lpTime = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTime.gravity = Gravity.CENTER_VERTICAL;
        lpTime.leftMargin = DimensionUtil.designToScreen(10);
        flLayout.addView(mTimeTextView, lpTime);

    }

    private void setTipsTime() {
        String timeStr = mTipsShowTimeCount + "秒";
        mTimeTextView.setText(timeStr);
    }

    /**
     * Each call arms one one-second delay. The callback calls back here to keep ticking, so the
     * timer stops as soon as it does not.
     */
    private void startTipsTimer() {
        mTipTimerIsRunning = true;
        if (mTipsTimer == null) {
            mTipsTimer = new BaseTimer();
        }
        mTipsTimer.startDelayed(1000, mTipsTimerCallBack);
    }

    private void stopTipsTimer() {
        mTipTimerIsRunning = false;
        if (mTipsTimer != null) {
            mTipsTimer.reset();
        }
    }

    public int getTipsShowTimeCount() {
        return mTipsShowTimeCount;
    }

    /**
     * Ignored while the countdown runs. When the timer is stopped, the value is what the next
     * onShow displays.
     */
    public void setTipsShowTimeCount(int tipsShowTimeCount) {
        if (mTipsTimer != null && mTipTimerIsRunning) {
            return;
        }
        mTipsShowTimeCount = tipsShowTimeCount;
    }

    @Override
    public void onShow() {
        // A tip that is already visible is left as is, so a repeated show neither moves it nor
        // restarts the timer. The count is not reset: after a full countdown it is 0, so the next
        // show displays 0秒 and its first tick ends it.
        if (getVisibility() == VISIBLE) {
            return;
        }
        PlayController params = PlayInfoCenter.getPlayParams();
        // Uses type 1 (margin 100) while an ad shows and type 2 (margin 180) otherwise, when
        // params exist and the info source is enabled. Otherwise it uses type 0 (margin 60).
        if (params != null && PlayUtil.isPlaySourceEnabled("info")) {
            updatePosition(params.isAdShowing ? 1 : 2);
        } else {
            updatePosition(0);
        }

        setVisibility(VISIBLE);
        setTipsTime();
        startTipsTimer();
    }

    @Override
    public void onHide() {
        setVisibility(GONE);
        stopTipsTimer();
    }

    @Override
    public void release() {
        // A later onShow builds a fresh timer in startTipsTimer.
        stopTipsTimer();
        mTipsTimer = null;
    }

    public final BaseTimer.TimerCallBack mTipsTimerCallBack = new BaseTimer.TimerCallBack() {

        @Override
        public void callback() {
            // Example: from 15 the label runs 14秒 down to 1秒 over fourteen ticks. The fifteenth
            // tick reaches 0, stops the timer and calls PlayTips.noopTip(false).
            mTipsShowTimeCount--;
            if (mTipsShowTimeCount <= 0) {
                stopTipsTimer();
                PlayTips.noopTip(false);
            } else {
                setTipsTime();
                startTipsTimer();
            }
        }
    };

    @Override
    public View getDefaultFocueView() {
        return this;
    }

    @Override
    public boolean onGetKeyDown(int keyCode, KeyEvent event) {
        // Right is consumed here with no action, and the login flow runs on key up.
        if (KeyEvent.KEYCODE_DPAD_RIGHT == KeyEventUtil.normalizeKey(event)) {

            return true;
        } else if (KeyEvent.KEYCODE_ENTER == KeyEventUtil.normalizeKey(event)) {//OK控制显隐

            // OK dismisses the tip only when the tips/playtosee flag is on, but it is consumed
            // either way.
            if (PlayUtil.isEventFlagEnabled("tips","playtosee")) {
                PlayTips.noopTip(false);
            }
            return true;

        } else if (KeyEvent.KEYCODE_DPAD_LEFT == KeyEventUtil.normalizeKey(event)
                && PlayUtil.isEventFlagEnabled("info","vodinfo")) {

            PlayController params = PlayInfoCenter.getPlayParams();
            // Acts only at the 100-unit bottom margin set by updatePosition(1) while an ad showed.
            // It clears the ad flag, hides info and sends controller message 7 with zero progress
            // and distance. Otherwise the key falls to the base handler.
            if (params != null && mLayoutParams != null && DimensionUtil.designToScreen(100) == mLayoutParams.bottomMargin) {
                params.isAdShowing = false;
                PlayTips.showInfo(false);
                Map map = new HashMap();
                map.put("progress", 0);
                map.put("distance", 0);
                MsgCenter.getInstance().send(new ControllerExtraMsg(7, map));
                map.put("tobegin", 0);
                return true;
            }
        }

        return handActionDownByBase(keyCode, event);
    }


    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event) {
        // params may be null. Each branch that uses it checks first, so with null every key goes
        // to the base handler except OK on channel-program info.
        final PlayController params = PlayInfoCenter.getPlayParams();
        if (KeyEvent.KEYCODE_DPAD_RIGHT == KeyEventUtil.normalizeKey(event) && params != null) {
            // Before login, marks playback locked and not seeking, clears the last position and
            // reports seek state via message 22. It also swaps the tips for a waiting spinner and
            // sends controller message 3.
            params.isLocked = true;
            params.isSeeking = false;
            params.lastPosition = 0;
            PlayTips.showPlayToSee(false);
            MsgCenter.getInstance().send(new PlayerStateMsg(22, params.isSeeking));
            PlayTips.showWaitingLoading(true);
            PlayTips.showInfo(false);
            PlayTips.noopTip(false);
            MsgCenter.getInstance().send(new ControllerExtraMsg(3, null));
            AccountManager.getInstance().login(3);
            // The listener removes itself on its first state change, so it handles exactly one
            // result. It reports 1 for state 2 and 0 otherwise, and hides the spinner. Then,
            // whatever the state, it sets isTimeout, shows the loading tip and sends doStartPlay.
            AccountManager.getInstance().addAccountListener(new MoreTvAMDefine.OnAccountEventListener() {

                @Override
                public void onStateChanged(int state) {

                    PlayUtil.logInfo("PlayLoginTipsView login switch XD onStateChanged state:" + state);

                    PlayBiReporter.reportLoginTrigger(2 == state ? "1" : "0");

                    AccountManager.getInstance().removeAccountListener(this);
                    PlayTips.showWaitingLoading(false);
                    if (2 == state) {
                        params.playId = DefinitionUtil.getDefinitionCode(0);
                        params.playName = DefinitionUtil.getDefinitionCode(0);

                        // Runs on this view's queue 500 ms later, so the definition is saved after
                        // doStartPlay has been sent.
                        postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                StorageManager.getInstance().saveSharedPreferenceData(
                                        ResManager.getInstance().getString(R.string.key_manual_change_definition),
                                        true, 2);
                                DefinitionHelper.getInstance().saveDefinition(MemberManager.getInstance().hasEachMember(), true, 0);
                            }
                        }, 500);
                    }
                    params.isTimeout = true;
                    PlayTips.showLoadingTip(true);
                    MsgCenter.getInstance().send(new ControllerExtraMsg(0, "doStartPlay", null));
                }
            });
            return true;
        } else if (KeyEvent.KEYCODE_BACK == KeyEventUtil.normalizeKey(event) && params != null && params.isMuted
                && PlayUtil.isEventFlagEnabled("info","vodinfo")) { //返回键
            MsgCenter.getInstance().send(new ControllerExtraMsg(5, "1", true));
            PlayTips.showInfo(false);
            return true;
        } else if (KeyEvent.KEYCODE_ENTER == KeyEventUtil.normalizeKey(event)) {//OK控制显隐

            if (PlayUtil.isEventFlagEnabled("info","vodinfo") && params != null && params.isMuted) {
                MsgCenter.getInstance().send(new ControllerExtraMsg(5, "1", true));
                PlayTips.showInfo(false);
                return true;
            } else if (PlayInfoCenter.getPlayInfo() instanceof ChannelProgramInfo) {

                PlayTips.showInfo(true, 1);
                return true;
            }
        }

        return handActionUpByBase(keyCode, event);
    }

    public void updatePosition(int type) {
        // The fallback casts the current params, which must then be RelativeLayout params.
        if (mLayoutParams == null) {
            mLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        }
        // Types 0, 1, 2 and 3 map to bottom margins of 60, 100, 180 and 400 design units. Any
        // other type keeps the margin but still reapplies the params.
        if (type == 0) {
            mLayoutParams.bottomMargin = DimensionUtil.designToScreen(60);
        } else if ( 1 == type) {
            mLayoutParams.bottomMargin = DimensionUtil.designToScreen(100);
        } else if ( 2 == type) {
            mLayoutParams.bottomMargin = DimensionUtil.designToScreen(180);

        } else if ( 3 == type) {
            mLayoutParams.bottomMargin = DimensionUtil.designToScreen(400);
        }

        setLayoutParams(mLayoutParams);
    }
}
