/*
 * Builds a full-screen exit overlay for the player: a background colour, an optional exit ad view
 * from the play parameters, and an exit button that subclasses create in their init overrides.
 * onShow and onHide send paired controller messages, false on show and true on hide, and switch
 * the button's focus animation length. mIsClickExitButton records whether the button was clicked,
 * and onHide reads it to choose which message to send. Back is consumed on key-down, and on key-up
 * it calls PlayTips.showExit(false).
 */
package com.hm.playsdk.viewModule.exit;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.hm.playsdk.viewModule.baseview.PlayFocusButton;
import com.quadarix.app.library.R;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.player.model.PlayController;
import app.play.info.model.PlayInfo2;
import app.channel.row.ChannelProgramInfo;
import app.player.msg.MsgCenter;
import app.play.view.PlayTips;
import app.context2.ResManager;
import play.message.ControllerMsg;
import play.message.ControllerExtraMsg;
import ui.layout.util.KeyEventUtil;

public class AbstractExitView extends AbstractPlayRelativeLayout implements IPlayView,
        View.OnClickListener {
    public PlayFocusButton mExitButton;
    public View exitAdView;
    /**
     * Set by onClick and read by onHide to choose the controller message; nothing in this class
     * sets it back to false.
     */
    public boolean mIsClickExitButton = false;

    public AbstractExitView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public View getDefaultFocueView() {
        return mExitButton;
    }

    /**
     * Runs from the constructor, so a subclass override runs before that subclass's own field
     * initializers. Overrides call super.init first and then create mExitButton, so the ad view is
     * added first and later children draw over it.
     */
    public void init(Context context) {
        setClipChildren(false);

        setBackgroundColor(PlayResColor.playing_exit_bg);

        LayoutParams param =new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        setLayoutParams(param);

        exitAdView = PlayInfoCenter.getPlayParams().getExitView();
        if (exitAdView != null) {
            addView(exitAdView);
            exitAdView.setFocusable(true);
            // Only a FocusImageView gets the focus scale and highlight drawable; any other ad view
            // is just made focusable.
            if (exitAdView instanceof FocusImageView) {
                mFocusParams=new FocusParams(1.15f, 1.15f, 0.0f, 1.0f);
                mFocusParams.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
                ((FocusImageView) exitAdView).setFocusParams(mFocusParams);
                ((FocusImageView) exitAdView).setFocusPadding(47, 16, 47, 89);
            }
        }
    }


    @Override
    public void onClick(View v) {
        mIsClickExitButton = true;
        PlayTips.showExit(false);
    }

    @Override
    public boolean onGetKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it never reaches super on key-down; the closing call happens on
        // key-up instead.
        if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onGetKeyDown(keyCode, event);
    }

    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event) {
        if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK) {
            PlayTips.showExit(false);
            return true;
        }
        return super.onGetKeyUp(keyCode, event);
    }

    /**
     * After a button click it sends the backexit message. Otherwise it makes the focus animation
     * instant and sends the true half of the message pair, unless play mode is 2.
     */
    @Override
    public void onHide() {
        this.setVisibility(GONE);
        if (mIsClickExitButton) {
            MsgCenter.getInstance().send(new ControllerMsg(5, "backexit"));
        }
        else {
            if (null != mExitButton) {
                mExitButton.getFocusParams().setDurationMs(0);
            }
            PlayData playData = PlayInfoCenter.getPlayData();
            if (playData != null && 2 == playData.getPlayMode()) {
                return;
            }
            MsgCenter.getInstance().send(new ControllerExtraMsg(5, "2", Boolean.valueOf(true)));
        }
    }

    @Override
    public void onShow() {
        this.setVisibility(VISIBLE);

        // Until this runs, focus moves use any 0 ms duration left by onHide; after 250 ms the 250
        // ms animation is restored.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(null!=mExitButton)
                    mExitButton.getFocusParams().setDurationMs(250);
            }
        }, 250L);

        PlayTips.showWaitingLoading(false);

        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        PlayController playController = PlayInfoCenter.getPlayParams();

        // Sent only for channel program info when no ad is playing; it pairs with the true flag
        // sent from onHide.
        if (playInfo instanceof ChannelProgramInfo && playController != null && !playController.isAdPlaying()) {
            MsgCenter.getInstance().send(new ControllerExtraMsg(5, "2", Boolean.valueOf(false)));
        }
    }

    @Override
    public void release() {
        clearAnimation();
        exitAdView = null;
        removeAllViews();
    }
}
