/*
 * A full-screen dialog view with two buttons, continue and exit, over an optional background
 * image. Focus is tracked by hand in mFocusView: the D-pad left and right keys move it between the
 * buttons, and the enter key clicks whichever button has it. Clicks go to the listener from
 * setMemberTryClickListener with which set to 0 for continue or 1 for exit, and a null dialog
 * argument. onRelease drops the view references, so setData relies on it not having run yet.
 */
package com.lib.am.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.lib.view.widget.dialog.view.DialogRootLayout;
import com.lib.view.widget.dialog.view.ShadowTextView;
import com.quadarix.app.library.R;

import app.control.PageManager;
import app.context2.ResManager;
import ui.layout.util.KeyEventUtil;

public class XboxQuitRecommendDialog extends DialogRootLayout implements View.OnClickListener {

    public static final String TAG = "XboxQuitRecommendDialog";
    public ShadowTextView mContinueButton;
    public ShadowTextView mExitButton;
    public NetFocusImageView mImageViewBg;
    public DialogInterface.OnClickListener mClickListener;
    /**
     * The button currently drawn as focused; focus() keeps it in step with each button's focus
     * status.
     */
    public View mFocusView;

    public XboxQuitRecommendDialog(Context context) {
        super(context);
        initView();
    }

    public XboxQuitRecommendDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public XboxQuitRecommendDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 切换两个按钮的焦点状态
     */
    private void focus(View v) {
        // Returns early when v already has focus, so pressing the same arrow again redraws
        // nothing. Otherwise exit gets focus only when v is the exit button, and any other view
        // gives focus to continue.
        if (mFocusView == v) {
            return;
        }
        mFocusView = v;
        if (mFocusView == mExitButton) {
            mContinueButton.setFocusStatus(false);
            mExitButton.setFocusStatus(true);
        } else {
            mContinueButton.setFocusStatus(true);
            mExitButton.setFocusStatus(false);
        }
    }

    private void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(ResManager.getInstance().getColor(R.color.black_75));
        setTag(R.id.pop_cancle_flag, "1");
        // The layout is inflated with the top activity's context rather than the constructor's,
        // and attached to this view so the findViewById calls below find its children.
        Context pageActivity = PageManager.getInstance().getTopActivity();
        LayoutInflater inflater = LayoutInflater.from(pageActivity);
        inflater.inflate(R.layout.xbox_quit_recommend_dialog, this, true);
        mImageViewBg = findViewById(R.id.dialog_image_bg);
        // FIT_XY stretches the downloaded background to fill the view whatever its aspect ratio.
        mImageViewBg.setScaleType(ImageView.ScaleType.FIT_XY);

        mContinueButton = findViewById(R.id.continue_button);
        mExitButton = findViewById(R.id.exit_button);
        mContinueButton.setOnClickListener(this);
        mExitButton.setOnClickListener(this);
        // mFocusView starts null, so this first call does not return early and continue starts out
        // focused.
        focus(mContinueButton);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Left and right are consumed on key down. Enter is checked only for other actions, so the
        // click fires on key release, while an enter key down falls through to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                focus(mContinueButton);
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                focus(mExitButton);
                return true;
            }
        } else if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_ENTER) {
            if (mFocusView != null) {
                mFocusView.performClick();
            }
            // Enter is consumed even when nothing has focus.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks on either button do nothing.
        if (mClickListener == null) {
            return;
        }
        // The buttons are told apart by id, so a click from any other view is ignored.
        if (v.getId() == R.id.continue_button) {
            mClickListener.onClick(null, 0);

        } else if (v.getId() == R.id.exit_button) {
            mClickListener.onClick(null, 1);

        }
    }

    /**
     * Each view gets a transparent background and is then nulled. Any exception is caught and
     * printed, so a release never throws into the caller.
     */
    public void onRelease() {
        try {
            ServiceManager.getLogService().publish(TAG, "onRelease");
            if (mImageViewBg != null) {
                mImageViewBg.setBackgroundColor(ResManager.getInstance().getColor(R.color.transparent));
                mImageViewBg = null;
            }
            if (mContinueButton != null) {
                mContinueButton.setBackgroundColor(ResManager.getInstance().getColor(R.color.transparent));
                mContinueButton = null;
            }
            if (mExitButton != null) {
                mExitButton.setBackgroundColor(ResManager.getInstance().getColor(R.color.transparent));
                mExitButton = null;
            }
            mClickListener = null;
            mFocusView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each argument replaces the layout's default only when it is non-empty; null or empty keeps
     * what the layout gives. This must run before onRelease, since it uses the view fields
     * directly.
     */
    public void setData(String bgUrl, String continueButtonText, String exitButtonText) {
        if (!TextUtils.isEmpty(bgUrl)) {
            mImageViewBg.loadNetImg(bgUrl);
        }
        if (!TextUtils.isEmpty(continueButtonText)) {
            mContinueButton.setText(continueButtonText);
        }
        if (!TextUtils.isEmpty(exitButtonText)) {
            mExitButton.setText(exitButtonText);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns button clicks off.
     */
    public void setMemberTryClickListener(DialogInterface.OnClickListener listener) {
        this.mClickListener = listener;
    }
}
