/*
 * Builds a full-screen user agreement and privacy consent dialog for D-pad screens and routes its
 * key input. The constructor inflates the layout, fills the texts from ResManager and highlights
 * the agree button. dispatchKeyEvent then moves a manual highlight, kept in mFocusView, across
 * four items: two tips above two buttons. Enter clicks the highlighted item, and onClick turns
 * each click into a numeric code for the listener given to setUserAgreementClickListener. That
 * listener can call showWebView to open a document over the dialog, or setIsConfirmDialog to
 * switch to the quit-confirmation text. While the web layer is visible it takes every key until
 * Back closes it.
 */
package com.quadarix.android.useragreementprivacy;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.dialog.view.DialogRootLayout;
import com.lib.view.widget.dialog.view.ShadowTextView;
import com.lib.web.listener.ILoadListener;
import com.lib.web.view.FocusWebManagerLayout;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

/**
 * 协议 和 政策 弹窗
 */
public class UserAgreementPrivacyDialog extends DialogRootLayout implements View.OnClickListener {

    /**
     * Receives UserAgreementPrivacyHelper's codes for agree, disagree, the agreement tip and the
     * privacy tip, always with a null dialog argument; while it is null, clicks have no effect.
     */
    public DialogInterface.OnClickListener mClickListener;
    public FocusTextView mDialogTitle;
    public FocusTextView mDialogContent;
    public ShadowTextView mAgreeBtn;
    public ShadowTextView mDisagreeBtn;
    public UserAgreementPrivacyTextView mUserAgreementTip;
    public UserAgreementPrivacyTextView mPrivacyPolicyTip;
    /**
     * The item currently highlighted. Android's own focus is not used, so this field alone decides
     * where arrow keys move and what Enter clicks.
     */
    public View mFocusView;
    public FocusWebManagerLayout mFocusWebManagerLayout;
    /**
     * Shared by both buttons through setRect; the values are design sizes converted to screen
     * pixels by DimensionUtil.
     */
    public final Rect mBtnRect = new Rect(DimensionUtil.designToScreen(16), DimensionUtil.designToScreen(5),
            DimensionUtil.designToScreen(16), DimensionUtil.designToScreen(36));
    /**
     * True while the dialog shows the quit-confirmation title and content; Back in that state
     * returns to the normal text.
     */
    public boolean mIsConfirmDialog = false;

    /**
     * All three constructors end with initView, so the child views exist as soon as any
     * constructor returns.
     */
    public UserAgreementPrivacyDialog(Context context) {
        super(context);
        initView(context);
    }


    public UserAgreementPrivacyDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserAgreementPrivacyDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Child lookups must come after the inflate, because findViewById only finds views that the
     * inflate added to this layout. The casts assume the layout declares these exact widget types.
     */
    private void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(ResManager.getInstance().getColor(R.color.dialog_bg));
        setTag(R.id.pop_cancle_flag, "1");
        LayoutInflater.from(context).inflate(R.layout.message_dialog_user_agreement_privacy, this, true);

        FocusRelativeLayout innerLayout = (FocusRelativeLayout) findViewById(R.id.dialog_user_agreement_privacy_layout);
        innerLayout.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.dialog_content_bg));
        innerLayout.setPadding(DimensionUtil.designToScreen(25), DimensionUtil.designToScreen(7),
                DimensionUtil.designToScreen(25), DimensionUtil.designToScreen(45));

        mAgreeBtn = (ShadowTextView) findViewById(R.id.dialog_user_agreement_privacy_agree_btn);
        mAgreeBtn.setText(ResManager.getInstance().getString(R.string.user_agreement_agree));
        mAgreeBtn.setRect(mBtnRect);

        mDisagreeBtn = (ShadowTextView) findViewById(R.id.dialog_user_agreement_privacy_disagree_btn);
        mDisagreeBtn.setText(ResManager.getInstance().getString(R.string.user_agreement_disagree));
        mDisagreeBtn.setRect(mBtnRect);

        mUserAgreementTip = (UserAgreementPrivacyTextView) findViewById(R.id.dialog_user_agreement_tip);
        mUserAgreementTip.setText(ResManager.getInstance().getString(R.string.user_agreement_text));

        mPrivacyPolicyTip = (UserAgreementPrivacyTextView) findViewById(R.id.dialog_privacy_policy_tip);
        mPrivacyPolicyTip.setText(ResManager.getInstance().getString(R.string.user_privacy_policy_text));

        mFocusWebManagerLayout = (FocusWebManagerLayout) findViewById(R.id.user_agreement_privacy_webview);

        mDialogTitle = (FocusTextView) findViewById(R.id.dialog_user_agreement_privacy_title);
        mDialogTitle.setText(ResManager.getInstance().getString(R.string.user_agreement_title));

        mDialogContent = (FocusTextView) findViewById(R.id.dialog_user_agreement_privacy_content);
        mDialogContent.setText(ResManager.getInstance().getString(R.string.user_agreement_content));

        // All four items share this class as listener, so both key-driven performClick and touch
        // clicks end in onClick.
        mAgreeBtn.setOnClickListener(this);
        mDisagreeBtn.setOnClickListener(this);
        mUserAgreementTip.setOnClickListener(this);
        mPrivacyPolicyTip.setOnClickListener(this);
        // Sets the starting highlight on agree; mFocusView is still null here, so focus does not
        // return early.
        focus(mAgreeBtn);
        mFocusWebManagerLayout.setLoadListener(mWebListener);
        // The web layer starts hidden. Its visibility is the switch dispatchKeyEvent checks to
        // decide whether keys go to the web layer or to the consent controls.
        mFocusWebManagerLayout.setVisibility(View.GONE);
        WebView webView = mFocusWebManagerLayout.getWebView();
        if (webView != null) {
            // The initial scale is the screen width as a percent of a 1280-pixel reference.
            // LOAD_NO_CACHE makes each open fetch the document again instead of using a stored
            // copy.
            webView.setInitialScale(getScale());
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While a document is shown, every key event is consumed in this branch and none reach the
        // consent controls.
        if (mFocusWebManagerLayout != null && mFocusWebManagerLayout.getVisibility() == View.VISIBLE) {
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK) {
                // Hiding the layer, clearing the loading URL and loading empty HTML ensure the
                // previous document does not stay loaded in the web view.
                mFocusWebManagerLayout.setVisibility(View.GONE);
                mFocusWebManagerLayout.setLoadingUrl("");
                if (mFocusWebManagerLayout.getWebView() != null) {
                    mFocusWebManagerLayout.getWebView().loadData("", "text/html", "utf-8");
                }
                return true;
            } else {
                // All other keys go to the web layer for its own handling, including the release
                // of Back and any action other than a press.
                mFocusWebManagerLayout.dispatchKeyEvent(event);
            }
            return true;
        }
        // The moves below imply a grid: the user agreement tip and privacy tip on top, with
        // disagree and agree beneath them, left to right. An arrow press with no target in its
        // direction is still consumed, so the highlight never leaves these four items.
        int keyCode = KeyEventUtil.normalizeKey(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
                if (mFocusView == mAgreeBtn) {
                    focus(mDisagreeBtn);
                }
                if (mFocusView == mPrivacyPolicyTip) {
                    focus(mUserAgreementTip);
                }
                return true;
            } else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                if (mFocusView == mDisagreeBtn) {
                    focus(mAgreeBtn);
                }
                if (mFocusView == mUserAgreementTip) {
                    focus(mPrivacyPolicyTip);
                }
                return true;
            } else if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                if (mFocusView == mDisagreeBtn) {
                    focus(mUserAgreementTip);
                }
                if (mFocusView == mAgreeBtn) {
                    focus(mPrivacyPolicyTip);
                }
                return true;
            } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                if (mFocusView == mUserAgreementTip || mFocusView == mPrivacyPolicyTip) {
                    focus(mDisagreeBtn);
                }
                return true;
            } else if (KeyEvent.KEYCODE_BACK == keyCode) {
                if (mIsConfirmDialog) {
                    setIsConfirmDialog(false);
                    focus(mAgreeBtn);
                }
                return true;
            }
        } else {
            // Enter acts on the key release, not the press. The press itself matches no branch
            // above and falls through to super.
            if (KeyEvent.KEYCODE_ENTER == keyCode) {
                if (mFocusView != null) {
                    mFocusView.performClick();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns early when the view is already highlighted. Otherwise it sets the chosen item's
     * focus status and clears the other three.
     */
    private void focus(View view) {
        if (mFocusView == view) {
            return;
        }
        mFocusView = view;

        if (mFocusView == mAgreeBtn) {
            mAgreeBtn.setFocusStatus(true);
            mDisagreeBtn.setFocusStatus(false);
            mUserAgreementTip.setFocusStatus(false);
            mPrivacyPolicyTip.setFocusStatus(false);
        } else if (mFocusView == mDisagreeBtn) {
            mDisagreeBtn.setFocusStatus(true);
            mAgreeBtn.setFocusStatus(false);
            mUserAgreementTip.setFocusStatus(false);
            mPrivacyPolicyTip.setFocusStatus(false);
        } else if (mFocusView == mUserAgreementTip) {
            mUserAgreementTip.setFocusStatus(true);
            mDisagreeBtn.setFocusStatus(false);
            mAgreeBtn.setFocusStatus(false);
            mPrivacyPolicyTip.setFocusStatus(false);
        } else if (mFocusView == mPrivacyPolicyTip) {
            mPrivacyPolicyTip.setFocusStatus(true);
            mDisagreeBtn.setFocusStatus(false);
            mAgreeBtn.setFocusStatus(false);
            mUserAgreementTip.setFocusStatus(false);
        }
    }

    /**
     * Maps view ids to the helper's codes. For example, a click on the privacy tip sends
     * PRIVACY_POLICY_TIP (103) to the listener.
     */
    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            if (v.getId() == R.id.dialog_user_agreement_privacy_agree_btn) {
                mClickListener.onClick(null, UserAgreementPrivacyHelper.USER_AGREEMENT_PRIVACY_AGREE);
            } else if (v.getId() == R.id.dialog_user_agreement_privacy_disagree_btn) {
                mClickListener.onClick(null, UserAgreementPrivacyHelper.USER_AGREEMENT_PRIVACY_DISAGREE);
                //恢复焦点到同意按钮
                focus(mAgreeBtn);
            } else if (v.getId() == R.id.dialog_user_agreement_tip) {
                mClickListener.onClick(null, UserAgreementPrivacyHelper.USER_AGREEMENT_TIP);
            } else if (v.getId() == R.id.dialog_privacy_policy_tip) {
                mClickListener.onClick(null, UserAgreementPrivacyHelper.PRIVACY_POLICY_TIP);
            }
        }
    }

    public void setUserAgreementClickListener(DialogInterface.OnClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Does nothing when the web view is absent. Otherwise it shows the layer first, which switches
     * key routing to it, then records the URL and loads it.
     */
    public void showWebView(String url) {
        if (mFocusWebManagerLayout != null && mFocusWebManagerLayout.getWebView() != null) {
            mFocusWebManagerLayout.setVisibility(View.VISIBLE);
            mFocusWebManagerLayout.setLoadingUrl(url);
            mFocusWebManagerLayout.getWebView().loadUrl(url);
        }
    }

    /**
     * Destroys the web layer. The helper calls this before hiding on agree and builds a new dialog
     * on its next show, so this instance is not shown again by it.
     */
    public void onRelease() {
        if (mFocusWebManagerLayout != null) {
            mFocusWebManagerLayout.destroy();
        }
    }

    /**
     * Swaps title and content between the quit-confirmation strings and the normal ones. The flag
     * is stored after both texts are set.
     */
    public void setIsConfirmDialog(boolean mIsConfirmDialog) {
        mDialogTitle.setText(ResManager.getInstance().getString(
                mIsConfirmDialog ? R.string.user_agreement_quit_title : R.string.user_agreement_title));
        mDialogContent.setText(ResManager.getInstance().getString(
                mIsConfirmDialog ? R.string.user_agreement_quit_content : R.string.user_agreement_content));
        this.mIsConfirmDialog = mIsConfirmDialog;
    }

    public boolean getIsConfirmDialog() {
        return this.mIsConfirmDialog;
    }

    /**
     * Only onBackPress acts; it repeats the teardown dispatchKeyEvent does on Back, for Back
     * presses that the web layer reports itself. The other callbacks ignore load progress and
     * errors.
     */
    public final ILoadListener mWebListener = new ILoadListener() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {

        }

        @Override
        public void onHttpError(int errorCode) {

        }

        @Override
        public void onLoadTimeOut() {

        }

        @Override
        public void onBackPress() {
            if (mFocusWebManagerLayout != null && mFocusWebManagerLayout.getVisibility() == View.VISIBLE) {
                mFocusWebManagerLayout.setVisibility(View.GONE);
                mFocusWebManagerLayout.setLoadingUrl("");
                if (mFocusWebManagerLayout.getWebView() != null) {
                    mFocusWebManagerLayout.getWebView().loadData("", "text/html", "utf-8");
                }
            }
        }

        @Override
        public void onKey(int i) {

        }
    };

    /**
     * Integer percent of the 1280 reference width. For example, a 1920-pixel-wide screen gives
     * 1920*100/1280 = 150, and a 1280-pixel screen gives 100.
     */
    private int getScale() {
        DisplayMetrics displayMetrics = mFocusWebManagerLayout.getResources().getDisplayMetrics();
        Point scaledScreenSize = new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
        Point defaultScreenSize = new Point(1280, 720);
        return scaledScreenSize.x * 100 / defaultScreenSize.x;
    }
}
