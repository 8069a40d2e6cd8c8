/*
 * A full-screen dialog that asks the user to install an app update. It shows a title, the new
 * version, the change notes and a single update button that is always the focused target. Key
 * handling keeps focus on that button and turns an Enter key release into a click. The click
 * reaches the listener set through setButtonClickListener as which 1, with a null dialog.
 * onRelease drops the drawables, views and listener once the dialog is no longer needed.
 */
package com.lib.view.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.service.ServiceManager;
import com.lib.view.widget.dialog.view.DialogRootLayout;
import com.lib.view.widget.dialog.view.ShadowColorTextView;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import app.context2.ResManager;

/**
 * 应该安装更新的对话框,展示新版本名号\更新日志\安装 按钮
 */
public class AppUpdateDialog extends DialogRootLayout implements View.OnClickListener {

    public static final String TAG = "AppUpdateDialog";

    public FocusImageView mDialogBg;

    /**
     * The view that an Enter key release clicks; focus() sets it to the update button.
     */
    public View mFocusView;

    public FocusTextView mTvTitle;
    public FocusTextView mTvNewVersion;
    public FocusTextView mTvUpdateContent;
    public ShadowColorTextView mTvUpdate;

    public DialogInterface.OnClickListener mClickListener;

    public AppUpdateDialog(Context context) {

        super(context);
        initView(context);

    }

    public AppUpdateDialog(Context context, AttributeSet attrs) {

        super(context, attrs);
        initView(context);
    }

    public AppUpdateDialog(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {

        // The dialog covers its whole parent with a semi-transparent black background behind the
        // inflated content.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(ResManager.getInstance().getColor(R.color.black_80));
        this.setTag(R.id.pop_cancle_flag, "1");

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true adds the layout's views under this view, which the
        // findViewById calls below depend on.
        inflater.inflate(R.layout.app_update_dialog, this, true);

        mDialogBg = (FocusImageView) findViewById(R.id.iv_app_update_dialog_bg);

        mTvTitle = (FocusTextView) findViewById(R.id.tv_title);

        mTvNewVersion = (FocusTextView) findViewById(R.id.tv_app_new_version);
        mTvUpdateContent = (FocusTextView) findViewById(R.id.tv_app_update_content);

        mTvUpdate = (ShadowColorTextView) findViewById(R.id.tv_update);
        mTvUpdate.setOnClickListener(this);

        // The button is focused before initData, so it is the Enter target from the start.
        focus(mTvUpdate);

        initData();

    }

    private void focus(View view) {

        // Re-focusing the same view returns early, so setFocusStatus(true) is not repeated on
        // every key press.
        if (mFocusView == view) {
            return;
        }

        mFocusView = view;

        // Only the update button has a visible focus state; any other view would just be recorded.
        if (mFocusView == mTvUpdate) {
            ((ShadowColorTextView) view).setFocusStatus(true);
        }

    }

    public void initData() {

        mDialogBg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.update_app_dialog_bg));
        mTvTitle.setText(ResManager.getInstance().getString(R.string.APP_INSTALL_TITLE));
        mTvUpdate.setText(ResManager.getInstance().getString(R.string.APP_INSTALL_NOW));
        // The button text size is given in raw pixels, so 36 design units go through
        // designToScreen first.
        mTvUpdate.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(36));
        mTvUpdate.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.btn_update_focused_bg));

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Every key press is consumed here and only refocuses the update button, so arrows and
        // other keys cannot move focus out of the dialog.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            focus(mTvUpdate);
            return true;
        } else {

            // On key release, Enter (as KeyEventUtil.normalizeKey maps it) clicks the focused
            // view; other releases fall through to the default handling.
            if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_ENTER) {
                if (mFocusView != null) {
                    mFocusView.performClick();
                }

                return true;
            }

        }

        return super.dispatchKeyEvent(event);
    }

    public void setButtonClickListener(DialogInterface.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setContent(String content) {
        mTvUpdateContent.setText(content);
    }

    public void setVersion(String version) {
        mTvNewVersion.setText(version);
    }

    @Override
    public void onClick(View v) {

        if (mClickListener == null) {
            return;
        }

        if (v.getId() == R.id.tv_update) {
            // Only the update button is handled. The listener gets a null dialog and which 1, so
            // it must not rely on the dialog argument.
            mClickListener.onClick(null, 1);
        }

    }

    /**
     * Clears the background image, the button drawable and the listener so they can be freed.
     * Calls to setContent or initData after this would use nulled fields, and any exception is
     * printed and swallowed.
     */
    public void onRelease() {
        try {

            ServiceManager.getLogService().publish(TAG, "onRelease");
            if (mDialogBg != null) {
                mDialogBg.setImageDrawable(null);
                mDialogBg = null;
            }
            if (mTvUpdate != null) {
                mTvUpdate.setBackgroundDrawable(null);
                mTvUpdate = null;
            }
            mTvUpdateContent = null;

            mClickListener = null;
            mFocusView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
