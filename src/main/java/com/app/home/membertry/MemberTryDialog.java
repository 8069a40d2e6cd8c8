/*
 * Builds a full-screen, dimmed dialog layer with a background picture, a description and two
 * buttons that are driven by remote-control keys. Construction inflates the layout, highlights the
 * commit button and then fills in content from the config returned by
 * AppShareManager.getLoadedPlugin(). initData first tries an animated gif read from a local file,
 * then a decoded static image, then a bundled default drawable with the config's default
 * description. Left and Right move a manual highlight between the buttons, and Enter clicks
 * whichever one mFocusView holds, so the registered listener receives 0 or 1. onRelease recycles
 * the gif and drops the view and listener references, after which clicks are ignored.
 */
package com.app.home.membertry;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.gif.GifDrawer;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.view.widget.dialog.view.DialogRootLayout;
import com.lib.view.widget.dialog.view.ShadowTextView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.utils.IoUtils;

import app.context2.DrawableUtil;
import app.context2.ResManager;
import app.control.PageManager;
import app.member.vip.VipActivityHelper;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import app.entity.shade.ShadeConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 会员状态框
 */
public class MemberTryDialog extends DialogRootLayout implements View.OnClickListener {

    /**
     * Used as the log tag when onRelease publishes to the log service.
     */
    public static final String TAG = "MemberTryDialog";

    public FocusTextView mDescription;
    public ShadowTextView mCancel;
    public ShadowTextView mCommit;
    public FocusImageView mImageViewBg;
    public GifDrawer mGifDrawer;

    /**
     * Set to true once the gif file's bytes have been read and the drawer started; the
     * static-image block in initData skips itself while it is true.
     */
    public boolean mShowGif = false;
    /**
     * The button that Enter clicks. It starts as null, is set to mCommit during construction, and
     * is cleared again by onRelease.
     */
    public View mFocusView;
    /**
     * Receives a null dialog and a button index: 0 for cancel and 1 for commit.
     */
    public DialogInterface.OnClickListener mClickListener;

    public MemberTryDialog(Context context) {
        super(context);
        initView();
    }

    public MemberTryDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberTryDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(ResManager.getInstance().getColor(R.color.black_75));
        setTag(R.id.pop_cancle_flag, "1");
        // Inflates with the top activity from PageManager rather than the constructor's context.
        // The casts below require the layout to declare these ids with these view types.
        LayoutInflater.from(PageManager.getInstance().getTopActivity()).inflate(R.layout.message_dialog_member_try, this, true);
        mImageViewBg = (FocusImageView) findViewById(R.id.dialog_member_try_bg);
        mDescription = (FocusTextView) findViewById(R.id.dialog_member_try_description);
        mCancel = (ShadowTextView) findViewById(R.id.dialog_member_try_cancel);
        mCommit = (ShadowTextView) findViewById(R.id.dialog_member_try_commit);

        mCancel.setOnClickListener(this);
        mCommit.setOnClickListener(this);
        // Must run after the click listeners are attached, so Enter works before any arrow key is
        // pressed. Because mFocusView is still null here, the early return in focus does not
        // trigger.
        focus(mCommit);
        initData();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Left and Right act on key-down only. The Enter branch is an else of the ACTION_DOWN
        // test, so it fires on the other actions (in practice key-up) and consumes them even when
        // nothing is focused. An Enter key-down goes on to super.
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
        // Repeated presses of the same arrow change nothing. After onRelease both buttons and
        // mFocusView are null, so focus(null) returns here and arrow keys become no-ops.
        if (mFocusView == view) {
            return;
        }
        mFocusView = view;
        // Any view other than mCancel is treated as the commit button. The highlight is drawn
        // through setFocusStatus rather than Android view focus.
        if (view == mCancel) {
            mCommit.setFocusStatus(false);
            mCancel.setFocusStatus(true);
        } else {
            mCommit.setFocusStatus(true);
            mCancel.setFocusStatus(false);
        }
    }

    public void initData() {
        // If no config is loaded, the whole method does nothing and the layout's own picture and
        // texts stay in place.
        ShadeConfig adConfig = AppShareManager.getInstance().getLoadedPlugin();
        if (adConfig != null) {
            // Try the downloaded gif first; fall back to the static image below
            do {
                if (!VipActivityHelper.getInstance().isGifEnabled()) {
                    break;
                }

                if (TextUtils.isEmpty(adConfig.backGif) || TextUtils.isEmpty(adConfig.backGifMd5)) {
                    break;
                }

                String path = VipActivityHelper.getInstance().getFilePath(true);
                File resFile = new File(path);
                if (!resFile.exists()) {
                    break;
                }

                FileInputStream fileInputStream = null;
                ByteArrayOutputStream outputStream = null;
                try {
                    fileInputStream = new FileInputStream(resFile);
                    outputStream = new ByteArrayOutputStream();
                    // Reads the whole file into memory, because GifDrawer is fed a byte array
                    // rather than a path.
                    IoUtils.copyStream(fileInputStream, outputStream, null);

                    mShowGif = true;
                    // The gif is inset by 201 units on every side, scaled through
                    // DimensionUtil.designToScreen.
                    mImageViewBg.setPadding(DimensionUtil.designToScreen(201), DimensionUtil.designToScreen(201), DimensionUtil.designToScreen(201), DimensionUtil.designToScreen(201));
                    mGifDrawer = new GifDrawer(mImageViewBg);
                    // Passes -1 as the loop count to GifDrawer.
                    mGifDrawer.setLoopCount(-1);
                    mGifDrawer.setGifBytes(outputStream.toByteArray());
                    mGifDrawer.start();

                    // Leaves the block after a successful start. The finally clause still closes
                    // both streams first.
                    break;
                } catch (Exception e) {
                    // Any read or decode failure clears the flag, so the static-image block below
                    // still runs.
                    mShowGif = false;
                    e.printStackTrace();
                } finally {
                    IoUtils.closeSilently(outputStream);
                    IoUtils.closeSilently(fileInputStream);
                }

            } while (false);

            // A second breakable block for the static picture. It runs when the gif was skipped or
            // failed.
            do {
                if (mShowGif) {
                    break;
                }

                // Missing image info uses the bundled default drawable together with defaultDesc.
                // When the image is found, the description is not set and keeps the layout's text.
                if (TextUtils.isEmpty(adConfig.backImg) || TextUtils.isEmpty(adConfig.backImgMd5)) {
                    mImageViewBg.setBackgroundResource(R.drawable.vip_pop_default_img);
                    mDescription.setText(adConfig.defaultDesc);
                    break;
                }

                String path = VipActivityHelper.getInstance().getFilePath(false);

                // The file at getFilePath(false) is decoded once for this test and again for
                // display. A null result falls back to the same default drawable and description.
                if (DrawableUtil.decodeFileDrawable(path) != null) {
                    mImageViewBg.setImageDrawable(DrawableUtil.decodeFileDrawable(path));
                } else {
                    mImageViewBg.setBackgroundResource(R.drawable.vip_pop_default_img);
                    mDescription.setText(adConfig.defaultDesc);
                }
            } while (false);

            // Empty or null button texts from the config fall back to the string resources.
            if (TextUtils.isEmpty(adConfig.btnCancel)) {
                mCancel.setText(ResManager.getInstance().getString(R.string.dialog_member_try_text_cancel));
            } else {
                mCancel.setText(adConfig.btnCancel);
            }
            if (TextUtils.isEmpty(adConfig.btnEnter)) {
                mCommit.setText(ResManager.getInstance().getString(R.string.dialog_member_try_text_commit));
            } else {
                mCommit.setText(adConfig.btnEnter);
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
        // Every step runs inside one try block, so an exception stops the remaining cleanup, and
        // it is only printed.
        try {
            ServiceManager.getLogService().publish(TAG, "onRelease");
            if (mGifDrawer != null) {
                mGifDrawer.recycle();
            }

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
