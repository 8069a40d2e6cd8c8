/*
 * Shows a panel with a single start-record button and starts a new feedback recording when Enter
 * is pressed. setData stores the title and error type that Enter passes to the recording restart,
 * and show or hide only toggle visibility. After a restart the page is left through the back-press
 * handler or through the notice listener's "setting_home" jump, depending on the flag set by
 * setIsEnterFromOtherPage.
 */
package com.app.newsetting.module.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.app.newsetting.entity.SettingInterface;
import com.app.newsetting.view.SettingCommonButton;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.quadarix.app.library.R;

import ui.layout.util.KeyEventUtil;
import app.context2.ResManager;
import app.control.PageManager;
import app.playback2.BackPressHandler;
import app.logcat.LogcatHelper;
import app.feedback.helper.FeedbackHelper;
import app.setting.helper.StatisticsHelper;
import app.toast.ToastPopup;
import device.info.NetUtils;

//意见反馈选择界面
public class FeedbackCheckView extends FocusRelativeLayout implements SettingInterface.SettingViewDisplay {

    /**
     * Set by setIsEnterFromOtherPage; it picks which of the two exits Enter takes after the
     * recording restarts.
     */
    public boolean mIsFromOtherPage;
    /**
     * Stored by setData and read only when Enter restarts the recording; it stays 0 until setData
     * runs.
     */
    public int mErrorType;
    /**
     * Passed to restartRecord as the record title; it is null if Enter comes before any setData
     * call.
     */
    public String mTitle;
    public SettingInterface.INotice mINotice;

    public FeedbackCheckView(Context context) {
        super(context);
        initView();
    }

    public FeedbackCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeedbackCheckView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Each constructor calls this, inflating the layout straight into this view; the button is not
     * kept in a field, so its background and text are set only here.
     */
    private void initView() {
        ResManager.getInstance().inflate(R.layout.view_feedback_check, this, true);
        SettingCommonButton uploadButton = (SettingCommonButton) findViewById(R.id.setting_feedback_check_button);
        uploadButton.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.common_bg_list_normal));
        uploadButton.setData(ResManager.getInstance().getString(R.string.feedback_btn_start_record));
    }

    /**
     * This only stores values and does not change visibility, so the caller calls show afterwards.
     */
    public void setData(int errorType, String pageTitle) {
        mTitle = pageTitle;
        mErrorType = errorType;
    }

    @Override
    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down is looked at; key-up and any other key return false, so the owning page's
        // own handling still runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (KeyEventUtil.normalizeKey(event)) {
                // Enter starts a new recording only when the network is up; without a network it
                // shows a toast and keeps the view open. The key is consumed either way.
                case KeyEvent.KEYCODE_ENTER:
                    if (NetUtils.isNetworkAvailable(getContext())) {
                        LogcatHelper.getInstance().updateUserInfo();
                        StatisticsHelper.logUploadClick();
                        // The view hides before the recording restarts and the page is left, so
                        // coming back does not land on this choice again.
                        hide();
                        FeedbackHelper.getInstance().restartRecord(true, mTitle, mErrorType);
                        // mINotice must be set through setNoticeCb when not entered from another
                        // page, or this call fails.
                        if (mIsFromOtherPage) {
                            BackPressHandler.onBackPressed();
                        } else {
                            mINotice.jumpPage("setting_home");
                        }
                    } else {
                        ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.tip_unconnect_network), Toast.LENGTH_SHORT).scheduleShow();
                    }
                    return true;
            }
        }
        return false;
    }

    public void setIsEnterFromOtherPage(boolean isEnterFromOtherPage) {
        this.mIsFromOtherPage = isEnterFromOtherPage;
    }

    public void setNoticeCb(SettingInterface.INotice listener) {
        mINotice = listener;
    }
}
