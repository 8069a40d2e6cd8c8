/*
 * Shows the same kind of dimmed, two-button dialog, with its content taken from the
 * MemberTryShadeInfo returned by AppShareManager.getPendingPlugin(). The picture comes from the
 * Bitmap passed to the constructor, or through loadNetImg with backImg when that Bitmap is null.
 * Left and Right move a manual highlight between the buttons, Enter clicks the highlighted one,
 * and the listener receives 0 for cancel and 1 for commit. onRelease clears the backgrounds and
 * drops the view and listener references.
 */
package com.app.home.membertry.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.lib.view.widget.dialog.view.DialogRootLayout;
import com.lib.view.widget.dialog.view.ShadowTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.control.PageManager;
import ui.layout.util.KeyEventUtil;
import plugin.config.member.MemberTryShadeInfo;

/**
 * 会员状态框
 */
public class AdMemberTryDialog extends DialogRootLayout implements View.OnClickListener {

    public static final String TAG = "AdMemberTryDialog";

    public FocusTextView mDescription;
    public ShadowTextView mCancel;
    public ShadowTextView mCommit;
    public NetFocusImageView mImageViewBg;

    /**
     * The button that Enter clicks. It is set to mCommit during construction and cleared by
     * onRelease, after which arrow keys make focus() return early.
     */
    public View mFocusView;
    public DialogInterface.OnClickListener mClickListener;

    /**
     * The bitmap may be null, and in that case the image is loaded from the config's backImg
     * instead.
     */
    public AdMemberTryDialog(Context context, Bitmap bitmap) {
        super(context);
        initView(bitmap);
    }

    private void initView(Bitmap bitmap) {
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(ResManager.getInstance().getColor(R.color.black_75));
        setTag(R.id.pop_cancle_flag, "1");
        // Inflates with the top activity from PageManager, not with the context passed in.
        LayoutInflater.from(PageManager.getInstance().getTopActivity()).inflate(R.layout.message_ad_dialog_member_try, this, true);
        mImageViewBg = (NetFocusImageView) findViewById(R.id.dialog_member_try_bg);
        mDescription = (FocusTextView) findViewById(R.id.dialog_member_try_description);
        mCancel = (ShadowTextView) findViewById(R.id.dialog_member_try_cancel);
        mCommit = (ShadowTextView) findViewById(R.id.dialog_member_try_commit);
        mCancel.setOnClickListener(this);
        mCommit.setOnClickListener(this);
        // Makes commit the default highlighted button before content is filled in, so that Enter
        // works right away.
        focus(mCommit);
        initData(bitmap);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Arrows act on key-down. Enter is handled in the else branch, so it fires on the non-down
        // actions and is consumed even when nothing is focused.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                focus(mCancel);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                focus(mCommit);
                return true;
            }
        } else if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_ENTER) {
            if (mFocusView != null) {
                mFocusView.performClick();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void focus(View view) {
        if (mFocusView == view) {
            return;
        }
        mFocusView = view;
        // Any view other than mCancel highlights the commit button.
        if (view == mCancel) {
            mCommit.setFocusStatus(false);
            mCancel.setFocusStatus(true);
        } else {
            mCommit.setFocusStatus(true);
            mCancel.setFocusStatus(false);
        }
    }

    public void initData(Bitmap bitmap) {
        MemberTryShadeInfo adConfig = AppShareManager.getInstance().getPendingPlugin();
        // Without a pending config, the picture, description and button texts all keep the
        // layout's defaults.
        if (adConfig != null) {

            // A bitmap that was already supplied takes priority over loading backImg.
            if (bitmap != null) {
                mImageViewBg.setImageBitmap(bitmap);
            } else {
                mImageViewBg.loadNetImg(adConfig.backImg);
            }
            // The description is always taken from the config, even when it is empty or null.
            mDescription.setText(adConfig.description);

            // Empty or null btnA or btnB texts fall back to the cancel and commit string
            // resources.
            if (TextUtils.isEmpty(adConfig.btnA)) {
                mCancel.setText(ResManager.getInstance().getString(R.string.dialog_member_try_text_cancel));
            } else {
                mCancel.setText(adConfig.btnA);
            }
            if (TextUtils.isEmpty(adConfig.btnB)) {
                mCommit.setText(ResManager.getInstance().getString(R.string.dialog_member_try_text_commit));
            } else {
                mCommit.setText(adConfig.btnB);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early when no listener has been set or after onRelease has cleared it.
        if (mClickListener == null) {
            return;
        }
        if (v.getId() == R.id.dialog_member_try_cancel) {
            mClickListener.onClick(null, 0);
        } else if (v.getId() == R.id.dialog_member_try_commit) {
            mClickListener.onClick(null, 1);
        }
    }

    /**
     * 释放资源
     */
    public void onRelease() {
        // One try block covers every step, so an exception skips the rest of the cleanup and is
        // only printed.
        try {
            ServiceManager.getLogService().publish(TAG, "onRelease");

            if (mImageViewBg != null) {
                mImageViewBg.setBackgroundColor(ResManager.getInstance().getColor(R.color.transparent));
                mImageViewBg = null;
            }
            if (mCommit != null) {
                mCommit.setBackgroundColor(ResManager.getInstance().getColor(R.color.transparent));
                mCommit = null;
            }
            if (mCancel != null) {
                mCancel.setBackgroundColor(ResManager.getInstance().getColor(R.color.transparent));
                mCancel = null;
            }
            mDescription = null;
            mClickListener = null;
            mFocusView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMemberTryClickListener(DialogInterface.OnClickListener listener) {
        mClickListener = listener;
    }
}
