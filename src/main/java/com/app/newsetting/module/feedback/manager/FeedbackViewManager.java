/*
 * Drives the feedback settings page. It binds the header, the device-info list, the log-upload
 * button and three child panels (QR code, check, log upload), fills them from a SettingGroup and
 * routes remote keys to them. setData builds the list and then calls refreshState, which chooses
 * between the list and the log-upload panel. That choice depends on whether FeedbackHelper reports
 * active timing and on the restorable, isDone, uploadStarted and feedbackInfo fields. Child panels
 * report back through noticeListener and a display-change listener, both wired in bindView, so
 * bindView must run before setData or key dispatch. handleMessage records whether the page was
 * entered from elsewhere and passes that flag to the check and upload panels, which changes where
 * Back leads.
 */
package com.app.newsetting.module.feedback.manager;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.app.newsetting.adapter.DeviceInfoListAdapter;
import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.entity.SettingInterface;
import com.app.newsetting.module.feedback.view.FeedbackCheckView;
import com.app.newsetting.module.feedback.view.FeedbackLogUploadView;
import com.app.newsetting.module.feedback.view.FeedbackQRCodeView;
import com.app.newsetting.view.SettingCommonItemView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.conner.RoundCornerView;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.playback2.BackPressHandler;
import j.o.y.b.page.PageBase;
import app.setting.data.SettingDataHelper;
import app.feedback.helper.FeedbackHelper;
import app.setting.model.SettingItem;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedbackViewManager extends PageBase {

    /**
     * Log tag for the develop log written in refreshState.
     */
    public final String tag = "FeedbackViewManager";
    public Context context;

    public FocusRelativeLayout mainView;
    public FocusTextView titleView, subTitleView;
    public FocusListView deviceInfoListView;
    public SettingCommonItemView logUploadButton;
    public DeviceInfoListAdapter deviceInfoAdapter;
    public FeedbackQRCodeView qrCodeView;
    public FeedbackCheckView checkView;
    public FeedbackLogUploadView logUploadView;
    public FocusRelativeLayout mainLayout;
    public RoundCornerView roundCornerBg;   //焦点背景



    /**
     * Set from group.name in setData and sent with message 768 when Back leaves the list.
     */
    public String pageTitle = ""; //初始界面标题
    /**
     * Title shown while a child panel covers the list; updateHeaderMode(false) writes whatever
     * value this holds at that moment.
     */
    public String savedTitle;
    public ArrayList<String> items = new ArrayList<String>();

    /**
     * In this class restorable, isDone and uploadStarted are only read, in refreshState;
     * feedbackInfo is filled by handleMessage and used up by refreshState.
     */
    public String feedbackType = "";
    public Map<String, Object> feedbackInfo = null;      //记录时的数据：type/sid/contentType
    public Map<String, Object> restoreInfo = null;  //异常补救时的数据
    public boolean restorable = false; //是否可恢复
    public boolean isDone = false;
    public boolean uploadStarted = false; //是否开始上传（中断异常补救状态）
    public boolean isEnterFromOtherPage = false; //是否从其他界面进入
    //上传按钮
    public View.OnClickListener logUploadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Same path as DPAD_RIGHT in dispatchKeyEvent: savedTitle must be set before
            // updateHeaderMode(false) so the header shows the upload title, then the check view
            // opens at index 0.
            savedTitle = ResManager.getInstance().getString(R.string.feedback_log_upload);
            updateHeaderMode(false);
            checkView.setData(0, savedTitle);
            checkView.show();
        }
    };

    /**
     * 显示列表的时候界面标题subtitle的显示/隐藏，上传页面的时候使用动态标题
     */
    private void updateHeaderMode(boolean isGrid) {
        // true restores list mode (fixed feedback title, subtitle and mainView visible); false
        // shows savedTitle and hides both with INVISIBLE, which keeps their layout space.
        if (isGrid) {
            titleView.setText(ResManager.getInstance().getString(R.string.setting_title_feedback));
        } else {
            titleView.setText(savedTitle);
        }
        subTitleView.setVisibility(isGrid ? View.VISIBLE : View.INVISIBLE);
        mainView.setVisibility(isGrid ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Callbacks given to checkView and logUploadView in bindView so the panels can retitle the
     * header or leave the panel.
     */
    public SettingInterface.INotice noticeListener = new SettingInterface.INotice() {

        @Override
        public void updatePageTitle(String newTitle) {
            titleView.setText(newTitle);
        }


        @Override
        public void jumpPage(String jumpTo) {
            // Leaving to the settings home goes to the page host through eventListener with
            // message 768 and the feedback title.
            if ("setting_home".equals(jumpTo)) {
                eventListener.handleViewManager(getViewManagerId(), 768, ResManager.getInstance().getString(R.string.setting_title_feedback));
            } else if ("feedback".equals(jumpTo)) {
                logUploadView.hide();
                updateHeaderMode(true);
                SettingDefine.SettingGroup group = new SettingDefine.SettingGroup();
                group.name = SettingDataHelper.getInstance().getTitle(SettingDefine.VIEW_TYPE.FEEDBACK_MAIN, true);
                group.key = SettingDataHelper.getInstance().getTitle(SettingDefine.VIEW_TYPE.FEEDBACK_MAIN, false);
                group.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.FEEDBACK_MAIN, null);
                setData(group);
            }
        }
    };

    @Override
    public void bindView(View view) {
        this.context = view.getContext();
        mainView = (FocusRelativeLayout) view.findViewById(R.id.view_feedback_mainview);
        titleView = (FocusTextView) view.findViewById(R.id.view_feedback_title);
        subTitleView = (FocusTextView) view.findViewById(R.id.view_feedback_sub_title);
        qrCodeView = (FeedbackQRCodeView) view.findViewById(R.id.view_feedback_qrcodeview);
        deviceInfoListView = (FocusListView) view.findViewById(R.id.view_deviceinfo_listview);
        // Divider of 50 design units, converted to screen pixels.
        deviceInfoListView.setDividerHeight(DimensionUtil.designToScreen(50));
        checkView = (FeedbackCheckView) view.findViewById(R.id.view_feedback_checkview);
        checkView.setNoticeCb(noticeListener);
        logUploadButton = (SettingCommonItemView) view.findViewById(R.id.view_logupload_btn);
        logUploadButton.setOnClickListener(logUploadClickListener);
        logUploadView = (FeedbackLogUploadView) view.findViewById(R.id.view_feedback_uploadview);
        logUploadView.setNoticeCb(noticeListener);
        // Returns to the list without rebuilding data, unlike the "feedback" jump.
        logUploadView.setChangeDisplayListener(new SettingInterface.ChangeDisplayListener() {
            @Override
            public void changeToGridListView() {
                logUploadView.hide();
                updateHeaderMode(true);
            }
        });
        roundCornerBg = (RoundCornerView) view.findViewById(R.id.view_feedback_roundcorner_bg);
        // The focus background is drawn at 30% opacity.
        roundCornerBg.setAlpha(0.3F);
        // Called last, after every field has been bound.
        super.bindView(view);
    }

    @Override
    public <T> void setData(T obj) {
        // Objects that are not a SettingGroup are ignored.
        if (obj instanceof SettingDefine.SettingGroup) {
            SettingDefine.SettingGroup group = (SettingDefine.SettingGroup) obj;
            pageTitle = group.name;
            titleView.setText(pageTitle);
            subTitleView.setText(group.key);
            SettingItem logItem = new SettingItem
                    (ResManager.getInstance().getString(R.string.feedback_log_upload), "", R.drawable.common_icon_arrow_normal_right, R.drawable.common_icon_arrow_highlighted_right);
            logUploadButton.setData(logItem);
            logUploadButton.setItemType(SettingCommonItemView.SettingItemType.LEFT_TEXT);
            // Adapter is created once; later calls update it in place and notify, so the list
            // keeps the same adapter.
            if (deviceInfoAdapter == null) {
                deviceInfoAdapter = new DeviceInfoListAdapter(context, group);
                deviceInfoListView.setAdapter(deviceInfoAdapter);
            } else {
                deviceInfoAdapter.updateData(group);
                deviceInfoAdapter.notifyDataSetChanged();
            }
            // Runs after the titles are set because it may overwrite titleView with the record
            // reason.
            refreshState();
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The visible child gets the key first, in the fixed order upload, QR, check; the page
        // acts only if that child did not consume it.
        boolean handled = false;

        //处理意见反馈界面子集view
        if (logUploadView.isShown()) {
            handled = logUploadView.dispatchKeyEvent(event);
        } else if (qrCodeView.isShown()) {
            handled = qrCodeView.dispatchKeyEvent(event);
        } else if (checkView.isShown()) {
            handled = checkView.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!handled) {
                switch (KeyEventUtil.normalizeKey(event)) {
                    // Back is consumed on down so that it is acted on only once, on up.
                    case KeyEvent.KEYCODE_BACK:
                        //返回键在抬起时处理
                        handled = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Opens the check view only while the list is shown, mirroring
                        // logUploadClickListener.
                        if (mainView.isShown()) {
                            savedTitle = ResManager.getInstance().getString(R.string.feedback_log_upload);
                            updateHeaderMode(false);
                            checkView.setData(0, savedTitle);
                            checkView.show();
                            handled = true;
                        }
                        break;
                }
            }
        } else if (KeyEvent.ACTION_UP == event.getAction()) {
            if (!handled) {
                if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK) {
                    // A panel covers the list: restore the list header and hide the upload panel
                    // if shown, otherwise the check panel.
                    if (!mainView.isShown()) {
                        updateHeaderMode(true);
                        if (logUploadView.isShown()) {
                            logUploadView.hide();
                        } else if (checkView.isShown()) {
                            checkView.hide();
                        }
                        handled = true;
                    } else {
                        // On the list itself: a page entered from elsewhere uses the generic back
                        // handler, otherwise message 768 with pageTitle goes to the host.
                        if (isEnterFromOtherPage) {
                            BackPressHandler.onBackPressed();
                        } else {
                            eventListener.handleViewManager(getViewManagerId(), 768, pageTitle);
                        }
                        handled = true;
                    }
                }
            }
        }

        return handled;
    }

    @Override
    public <T> void handleMessage(int type, T object) {
        super.handleMessage(type, object);
        // Message type 1536 marks entry from another page and any other type clears it. For the
        // String "feedback_timeout", the type goes into feedbackInfo (created if needed). On the
        // next refreshState without active timing or restorable, that map reaches the upload
        // panel, which starts the upload at once. Other strings are only kept in feedbackType.
        if (type == 1536) {
            isEnterFromOtherPage = true;
            if (object instanceof String) {
                String feedback_type = (String) object;
                feedbackType = feedback_type;
                if (feedbackType.equals("feedback_timeout")) {
                    if (feedbackInfo == null) {
                        feedbackInfo = new HashMap<String, Object>();
                    }
                    feedbackInfo.put("type", feedbackType);
                }
            }
        } else {
            isEnterFromOtherPage = false;
        }
        // These null guards cover calls made before bindView has assigned the panels.
        if (checkView != null) {
            checkView.setIsEnterFromOtherPage(isEnterFromOtherPage);
        }
        if (logUploadView != null) {
            logUploadView.setIsEnterFromOtherPage(isEnterFromOtherPage);
        }
    }

    /**
     * Timing active: start the countdown and fill the panel from restoreInfo or feedbackInfo. Not
     * timing but restorable: return if done, show the list if no upload started, else restore.
     * Otherwise show the list unless feedbackInfo holds data.
     */
    private void refreshState() {
        // The QR view is cleared with empty values on each refresh.
        qrCodeView.setData("", "", 0);
        boolean isDuringRecord = FeedbackHelper.getInstance().isTimingActive();
        ServiceManager.getLogService().develop(tag, "isDuringRecord = " + isDuringRecord);
        if (isDuringRecord) {
            FeedbackHelper.getInstance().startCountdown();
            if (restorable) {
                logUploadView.setData(true, restoreInfo);
            } else {
                logUploadView.setData(false, feedbackInfo);
            }
            updateHeaderMode(false);
        } else if (restorable) {
            if (isDone) {
                return;
            } else {
                if (!uploadStarted) {
                    //展示列表页
                    updateHeaderMode(true);
                    return;
                } else {
                    logUploadView.setData(true, restoreInfo);
                }
            }
        } else {
            if (feedbackInfo == null) {
                //展示列表页
                updateHeaderMode(true);
                return;
            } else {
                logUploadView.setData(false, feedbackInfo);
                // Cleared so the same info is handed to the panel only once.
                feedbackInfo = null;
            }
        }
        // Reached only on paths that filled the upload panel; the helper's record reason replaces
        // any title set above.
        titleView.setText(FeedbackHelper.getInstance().getRecordReason());
        logUploadView.show();
    }

    /**
     * Lifecycle hooks only pass through to PageBase.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
