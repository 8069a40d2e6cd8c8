/*
 * Log-upload panel of the feedback page, with three layouts (before, during and after upload) and
 * an urge-resolve QR view. setData picks the starting layout: a saved layout id when restoring,
 * the during-upload layout for type "feedback_timeout", and the before-upload layout otherwise.
 * changeLayout switches layouts and tracks the visible one in mCurDisplayLayout, which keyBack and
 * showLogUploadLayout rely on. Enter and Back are handled here. Leaving uses BackPressHandler when
 * the panel was opened from another page and the INotice callback otherwise; the owner sets both
 * with setIsEnterFromOtherPage and setNoticeCb.
 */
package com.app.newsetting.module.feedback.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.app.newsetting.entity.SettingInterface;
import com.app.newsetting.view.SettingCommonButton;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.service.ServiceManager;
import com.lib.util.BaseTimer;
import com.quadarix.app.library.R;

import app.feedback.helper.FeedbackHelper;
import ui.layout.util.KeyEventUtil;
import app.playback2.BackPressHandler;
import app.context2.ResManager;
import app.control.PageManager;
import app.toast.ToastPopup;
import device.info.NetUtils;

import java.util.Map;

public class FeedbackLogUploadView extends FocusRelativeLayout implements SettingInterface.SettingViewDisplay {
    /**
     * Tag for the develop log lines below.
     */
    public final String TAG = "SettingFeedbackActivity";
    public FocusRelativeLayout mBeforeUploadLayout;     //异常退出时   显示上传Log的页面
    public FocusRelativeLayout mDuringUploadLayout;    //点击上传按钮 显示上传中
    public FocusRelativeLayout mAfterUploadLayout;     //上传成功后   显示上传成功

    public SettingCommonButton mConfirmUploadBtn;
    public SettingCommonButton mBackRecordBtn;
    public SettingCommonButton mDuringUpload;
    public SettingCommonButton mUrgeResolveBtn;
    public SettingCommonButton mUploadCompleteBtn;
    public SettingCommonButton mNextFeedBackBtn;

    public FeedbackUrgeResolveQRCodeView mQRCodeDialog;  //催人解决

    /**
     * Null until the first changeLayout or restoreView; changeLayout hides it before showing the
     * next layout.
     */
    public View mCurDisplayLayout;     //当前显示的view
    public boolean mIsFromOtherPage;

    /**
     * Assigned only by setData for non-restore, non-null info; keyOk reads "sid" and "contentType"
     * from it.
     */
    public Map<String, Object> mData;
    public SettingInterface.INotice mINotice;
    public SettingInterface.ChangeDisplayListener mChangDisplayListener;

    /**
     * Every constructor builds the children through initView.
     */
    public FeedbackLogUploadView(Context context) {
        super(context);
        initView();
    }

    public FeedbackLogUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeedbackLogUploadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    private void initView() {
        // Inflated with attachToRoot true so the findViewById calls below find children inside
        // this view.
        ResManager.getInstance().inflate(R.layout.view_feedback_log_upload_view, this, true);
        mBeforeUploadLayout = (FocusRelativeLayout) findViewById(R.id.layout_before_upload);
        mDuringUploadLayout = (FocusRelativeLayout) findViewById(R.id.layout_during_upload);
        mAfterUploadLayout = (FocusRelativeLayout) findViewById(R.id.layout_after_upload);

        FocusTextView nameView = (FocusTextView) findViewById(R.id.log_file_name);
        // Label is the upload-title prefix followed by the helper's log file name, read once at
        // construction.
        nameView.setText(String.format("%s%s",
                ResManager.getInstance().getString(R.string.feedback_log_upload_title),
                FeedbackHelper.getInstance().getLogFileName()));

        mConfirmUploadBtn = (SettingCommonButton) findViewById(R.id.btn_confirm_upload);
        mConfirmUploadBtn.setData(ResManager.getInstance().getString(R.string.feedback_btn_log_upload_confirm));

        mBackRecordBtn = (SettingCommonButton) findViewById(R.id.btn_back_record);
        mBackRecordBtn.setData(ResManager.getInstance().getString(R.string.feedback_btn_back_record));

        mDuringUpload = (SettingCommonButton) findViewById(R.id.btn_during_upload);
        mDuringUpload.setData(ResManager.getInstance().getString(R.string.feedback_btn_log_uploading));
        // Not focusable, so focus never lands on it and keyOk never sees its id.
        mDuringUpload.setFocusable(false);

        mUrgeResolveBtn = (SettingCommonButton) findViewById(R.id.btn_urge_resolve);
        mUrgeResolveBtn.setData(ResManager.getInstance().getString(R.string.feedback_btn_log_urge_resolve));

        mUploadCompleteBtn = (SettingCommonButton) findViewById(R.id.btn_upload_complete);
        mUploadCompleteBtn.setData(ResManager.getInstance().getString(R.string.feedback_btn_log_upload_complete));

        mNextFeedBackBtn = (SettingCommonButton) findViewById(R.id.btn_next_feedback);
        mNextFeedBackBtn.setData(ResManager.getInstance().getString(R.string.feedback_btn_next_feedback));

        mQRCodeDialog = (FeedbackUrgeResolveQRCodeView) findViewById(R.id.feedback_upload_qrcodeview);
    }

    /**
     * 改变显示的布局
     *
     * @param displayLayout
     */
    private void changeLayout(final View displayLayout) {
        // Example: before-upload visible, changeLayout(during) sets before to GONE, shows during
        // and records it as current.
        if (mCurDisplayLayout != null) {
            mCurDisplayLayout.setVisibility(View.GONE);
        }
        displayLayout.setVisibility(View.VISIBLE);
        mCurDisplayLayout = displayLayout;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handle = false;
        // keyCode holds the action and keyEvent the normalized key code.
        int keyCode = event.getAction();
        int keyEvent = KeyEventUtil.normalizeKey(event);
        if (keyCode == KeyEvent.ACTION_DOWN) {
            switch (keyEvent) {
                case KeyEvent.KEYCODE_ENTER:
                    handle = keyOk();
                    break;
                // Menu is consumed without any action.
                case KeyEvent.KEYCODE_MENU:
                    handle = true;
                    break;
            }

        } else if (KeyEvent.ACTION_UP == keyCode) {
            // Back is acted on at key up, matching the page, which consumes Back on key down.
            if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK) {
                handle = keyBack();
            }
        }
        return handle;
    }

    //按返回键处理
    private boolean keyBack() {
        // When any upload layout is visible, leaving from before-upload restarts recording with
        // the current reason and error type, then the panel exits. Otherwise an open QR view is
        // closed and the current layout returns. Always returns true, so the page never acts on
        // Back while this panel is shown.
        if (isLogUploadLayoutShown()) {
            if (mCurDisplayLayout == mBeforeUploadLayout) {
                ServiceManager.getLogService().develop(TAG, "keyBack - resume");
                FeedbackHelper.getInstance().restartRecord(false, FeedbackHelper.getInstance().getRecordReason(), FeedbackHelper.getInstance().getErrorType());
            }
            if (mIsFromOtherPage) {
                BackPressHandler.onBackPressed();
            } else {
                mINotice.jumpPage("setting_home");
            }

        } else if(mQRCodeDialog.getVisibility() == View.VISIBLE){
            mQRCodeDialog.setVisibility(View.INVISIBLE);
            showLogUploadLayout(true);
        }
        return true;
    }

    //处理ok键事件
    private boolean keyOk() {
        // Uses the top activity's focused view; with no focus it returns false so the page can
        // still handle Enter.
        View view = PageManager.getInstance().getTopActivity().getCurrentFocus();
        if (view == null) {
            return false;
        }
        int focusId = view.getId();
        if (focusId == R.id.btn_confirm_upload) {
            // Uploads only with a network; otherwise a toast shows the failure text and the layout
            // stays as it is.
            if (NetUtils.isNetworkAvailable(getContext())) {
                changeLayout(mDuringUploadLayout);
                uploadLog();
            } else {
                ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.feedback_log_upload_fail), Toast.LENGTH_SHORT).scheduleShow();
            }

        } else if (focusId == R.id.btn_back_record) {
            if (mIsFromOtherPage) {
                BackPressHandler.onBackPressed();
            } else {
                if (mINotice != null) {
                    mINotice.jumpPage("setting_home");
                }
            }
            // Recording restarts after the navigation call.
            FeedbackHelper.getInstance().restartRecord(false, FeedbackHelper.getInstance().getRecordReason(), FeedbackHelper.getInstance().getErrorType());
        } else if (focusId == R.id.btn_urge_resolve) {
            // Without data the QR view gets empty sid and contentType.
            if (mData == null) {
                mQRCodeDialog.setData("", "");
            } else {
                mQRCodeDialog.setData((String) mData.get("sid"), (String) mData.get("contentType"));
            }
            mQRCodeDialog.setVisibility(View.VISIBLE);
            // Hiding all three layouts makes isLogUploadLayoutShown false, so the next Back takes
            // the QR-close branch of keyBack.
            showLogUploadLayout(false);
            mINotice.updatePageTitle(ResManager.getInstance().getString(R.string.feedback_faster_title));
        } else if (focusId == R.id.btn_upload_complete) {
            if (mIsFromOtherPage) {
                BackPressHandler.onBackPressed();
            } else {
                if (mINotice != null) {
                    mINotice.jumpPage("setting_home");
                }
            }
        } else if (focusId == R.id.btn_next_feedback) {
            // The owner hides this panel and rebuilds the feedback list.
            mINotice.jumpPage("feedback");
        }
        // Returns true for any focused view, including ids not matched above.
        return true;
    }


    /**
     * 判断上传log界面是否显示
     *
     * @return
     */
    private boolean isLogUploadLayoutShown() {
        return mBeforeUploadLayout.getVisibility() == View.VISIBLE
                || mDuringUploadLayout.getVisibility() == View.VISIBLE
                || mAfterUploadLayout.getVisibility() == View.VISIBLE;
    }


    /**
     * 显示上传log相关界面
     */
    private void showLogUploadLayout(boolean isShow) {
        if (isShow) {
            // Re-shows only the remembered layout, so mCurDisplayLayout must already be set.
            mCurDisplayLayout.setVisibility(View.VISIBLE);
            mINotice.updatePageTitle(ResManager.getInstance().getString(R.string.feedback_log_upload));
        } else {
            mBeforeUploadLayout.setVisibility(View.INVISIBLE);
            mDuringUploadLayout.setVisibility(View.INVISIBLE);
            mAfterUploadLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 上传log
     */
    private void uploadLog() {
        // After 1000 ms the callback destroys the FeedbackHelper instance and switches to the
        // after-upload layout. Exceptions are only logged, so the timer is still reset.
        final BaseTimer timer = new BaseTimer();
        timer.startDelayed(1000, new BaseTimer.TimerCallBack() {

            @Override
            public void callback() {
                try {
                    ServiceManager.getLogService().develop(TAG, "changeLayout(mAfterUploadLayout)");
                    FeedbackHelper.destroyInstance();
                    changeLayout(mAfterUploadLayout);

                }catch (Exception e){
                    ServiceManager.getLogService().develop(TAG, "feedback page change error");

                }
                timer.reset();
            }
        });
    }


    public void setData(boolean isRestore, Map<String, Object> info) {
        ServiceManager.getLogService().develop(TAG, "info = " + info);
        if (isRestore) {
            //恢复状态
            restoreView(info);

        } else if (info == null) {
            changeLayout(mBeforeUploadLayout);


        } else {
            mData = info;
            // "feedback_timeout" skips the confirm step and goes straight to the during-upload
            // layout; any other or empty type waits on the before-upload layout.
            String typeString = (String) info.get("type");
            if (!TextUtils.isEmpty(typeString)
                    && typeString.equals("feedback_timeout")) {
                ServiceManager.getLogService().develop(TAG, "TYPE_RECORD_TIMEOUT");
                changeLayout(mDuringUploadLayout);
                uploadLog();

            } else {
                changeLayout(mBeforeUploadLayout);
            }
        }
    }

    public void restoreView(Map<String, Object> data) {
        try {
            // Expects an Integer "layoutId". Null data or a missing key throws, which is caught
            // and logged, and then nothing is shown. The previous current layout is not hidden
            // here.
            int layoutId = (Integer) data.get("layoutId");
            mCurDisplayLayout = findViewById(layoutId);
            mCurDisplayLayout.setVisibility(View.VISIBLE);
            if (mCurDisplayLayout == mDuringUploadLayout) {
                // A restored during-upload layout starts the 1000 ms timer again.
                uploadLog();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "restoreView error :: " + e);
        }
    }

    @Override
    public void hide() {
        // Toggles the whole panel, not its inner layouts.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }


    /**
     * Decides whether leaving uses BackPressHandler or the INotice jump to the settings home.
     */
    public void setIsEnterFromOtherPage(boolean isEnterFromOtherPage) {
        this.mIsFromOtherPage = isEnterFromOtherPage;
    }


    public void setNoticeCb(SettingInterface.INotice listener) {
        mINotice = listener;
    }

    public void setChangeDisplayListener(SettingInterface.ChangeDisplayListener listener){
        mChangDisplayListener = listener;
    }

}
