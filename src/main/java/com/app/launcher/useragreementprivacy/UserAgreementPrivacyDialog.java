/*
 * A full-screen layout for a D-pad device that asks the user to accept a user agreement and a
 * privacy policy, tracking focus itself instead of using Android view focus. Four controls share
 * one logical focus held in mFocusView and shown through setFocusStatus: agree, disagree and two
 * link texts. Arrow keys move that focus around a two-by-two grid, and Enter clicks it. Clicks
 * reach a single DialogInterface.OnClickListener as codes 100 to 103. The owner may call
 * showWebView to overlay a web page, which takes every key until Back hides and blanks it.
 * setIsConfirmDialog switches the title and content to a quit-confirmation text, and Back in that
 * mode switches them back.
 */
package com.app.launcher.useragreementprivacy;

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

import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import app.context2.ResManager;

public class UserAgreementPrivacyDialog extends DialogRootLayout implements View.OnClickListener{
	
	public DialogInterface.OnClickListener mClickListener;
	public ShadowTextView mAgreeBtn;
	public ShadowTextView mDisagreeBtn;
	public UserAgreementPrivacyTextView mUserAgreementTip;
	public UserAgreementPrivacyTextView mPrivacyPolicyTip;
	public FocusWebManagerLayout mFocusWebManagerLayout;
	public FocusTextView mDialogTitle;
	public FocusTextView mDialogContent;
	public View mFocusView;
	/**
	 * Passed to both buttons through setRect; each value is converted from design units by
	 * designToScreen.
	 */
	public final Rect mBtnRect = new Rect(DimensionUtil.designToScreen(16), DimensionUtil.designToScreen(5), DimensionUtil.designToScreen(16),
			DimensionUtil.designToScreen(36));
	public boolean mIsConfirmDialog;//是否为退出对话框
	
	public UserAgreementPrivacyDialog(Context context) {
		super(context);
		mIsConfirmDialog = false;
		initView(context);
	}
	
	public UserAgreementPrivacyDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		mIsConfirmDialog = false;
		initView(context);
	}
	
	public UserAgreementPrivacyDialog(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mIsConfirmDialog = false;
		initView(context);
	}
	
	/**
	 * Views are looked up only after inflating into this layout. focus(mAgreeBtn) comes after all
	 * four controls are assigned because it sets the status of each of them. The web layout starts
	 * hidden, and its WebView, if present, gets an initial scale and loads without cache.
	 */
	private void initView(Context context) {
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	this.setBackgroundColor(ResManager.getInstance().getColor(R.color.dialog_bg));
    	this.setTag(R.id.pop_cancle_flag, "1");
    	LayoutInflater.from(context).inflate(R.layout.message_dialog_user_agreement_privacy, this, true);
    	FocusRelativeLayout focusRelativeLayout = (FocusRelativeLayout)findViewById(R.id.dialog_user_agreement_privacy_layout);
    	focusRelativeLayout.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.dialog_content_bg));
    	focusRelativeLayout.setPadding(DimensionUtil.designToScreen(25), DimensionUtil.designToScreen(7), DimensionUtil.designToScreen(25), DimensionUtil.designToScreen(45));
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
		mFocusWebManagerLayout = (FocusWebManagerLayout)findViewById(R.id.user_agreement_privacy_webview);
		mDialogTitle = (FocusTextView) findViewById(R.id.dialog_user_agreement_privacy_title);
		mDialogTitle.setText(ResManager.getInstance().getString(R.string.user_agreement_title));
		mDialogContent = (FocusTextView) findViewById(R.id.dialog_user_agreement_privacy_content);
		mDialogContent.setText(ResManager.getInstance().getString(R.string.user_agreement_content));
		
		mAgreeBtn.setOnClickListener(this);
		mDisagreeBtn.setOnClickListener(this);
		mUserAgreementTip.setOnClickListener(this);
		mPrivacyPolicyTip.setOnClickListener(this);
		focus(mAgreeBtn);
		mFocusWebManagerLayout.setLoadListener(mWebListener);
		mFocusWebManagerLayout.setVisibility(View.GONE);
		WebView webView = mFocusWebManagerLayout.getWebView();
		if (null != webView) {
			webView.setInitialScale(getScale());
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
	}
	
	/**
	 * Returns the percent scale relative to a 1280-wide screen using integer math: 1920 wide gives
	 * 150 and 1280 gives 100. The height is read but unused.
	 */
	private int getScale(){
		DisplayMetrics dm = mFocusWebManagerLayout.getResources().getDisplayMetrics();
        Point phoneSizePt = new Point(dm.widthPixels, dm.heightPixels);
        Point defaultSizePt = new Point(1280, 720);
        return 100 * phoneSizePt.x / defaultSizePt.x;
	}
	/**
	 * A no-op when the view already has focus. Otherwise exactly one of the four controls is
	 * marked focused; a view outside the four is recorded but changes no status.
	 */
	private void focus(View focusView) {
		if (mFocusView == focusView) {
			return;
		}
		mFocusView = focusView;
		if (mFocusView == mAgreeBtn) {
			mAgreeBtn.setFocusStatus(true);
			mDisagreeBtn.setFocusStatus(false);
			mUserAgreementTip.setFocusStatus(false);
			mPrivacyPolicyTip.setFocusStatus(false);
		}else if (mFocusView == mDisagreeBtn) {
			mDisagreeBtn.setFocusStatus(true);
			mAgreeBtn.setFocusStatus(false);
			mUserAgreementTip.setFocusStatus(false);
			mPrivacyPolicyTip.setFocusStatus(false);
		}else if (mFocusView == mUserAgreementTip) {
			mUserAgreementTip.setFocusStatus(true);
			mDisagreeBtn.setFocusStatus(false);
			mAgreeBtn.setFocusStatus(false);
			mPrivacyPolicyTip.setFocusStatus(false);
		}else if (mFocusView == mPrivacyPolicyTip) {
			mPrivacyPolicyTip.setFocusStatus(true);
			mDisagreeBtn.setFocusStatus(false);
			mAgreeBtn.setFocusStatus(false);
			mUserAgreementTip.setFocusStatus(false);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While the web page is shown, a Back key-down hides it, clears its loading URL and loads
		// an empty page. Every other event, key-ups included, is forwarded to the web layout and
		// consumed.
		if (mFocusWebManagerLayout != null && mFocusWebManagerLayout.getVisibility() == View.VISIBLE) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				int keyCode = KeyEventUtil.normalizeKey(event);
				if(KeyEvent.KEYCODE_BACK == keyCode){
					mFocusWebManagerLayout.setVisibility(View.GONE);
					mFocusWebManagerLayout.setLoadingUrl("");
					if(mFocusWebManagerLayout.getWebView() != null){
					    mFocusWebManagerLayout.getWebView().loadData("", "text/html", "utf-8") ;
					}
					return true;
				}
			}
			mFocusWebManagerLayout.dispatchKeyEvent(event);
			return true;
		}
		
		// The grid has the user agreement tip top-left, the privacy tip top-right, disagree
		// bottom-left and agree bottom-right. Each arrow key is consumed even when no move
		// applies.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = KeyEventUtil.normalizeKey(event);
            if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
            	if (mFocusView == mAgreeBtn) {
            		focus(mDisagreeBtn);
            	}
            	// Checked after the first if; the two source views differ, so a single key press
            	// moves focus at most once.
            	if (mFocusView == mPrivacyPolicyTip) {
            		focus(mUserAgreementTip);
            	}
            	return true;
            }else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
            	if (mFocusView == mDisagreeBtn) {
            		focus(mAgreeBtn);
            	}
            	if (mFocusView == mUserAgreementTip) {
            		focus(mPrivacyPolicyTip);
            	}
            	return true;
            }else if(KeyEvent.KEYCODE_DPAD_UP == keyCode){
            	if (mFocusView == mDisagreeBtn) {
            		focus(mUserAgreementTip);
            	}
            	if (mFocusView == mAgreeBtn) {
            		focus(mPrivacyPolicyTip);
            	}
            	return true;
            }else if(KeyEvent.KEYCODE_DPAD_DOWN == keyCode){
            	if (mFocusView == mUserAgreementTip ||  mFocusView == mPrivacyPolicyTip) {
            		focus(mDisagreeBtn);
        		}
            	return true;
            }else if(KeyEvent.KEYCODE_ENTER == keyCode){
            	if (mFocusView != null) {
            		mFocusView.performClick();
				}
            	return true;
            }else if(KeyEvent.KEYCODE_BACK == keyCode){
            	if (mIsConfirmDialog) {
            		setIsConfirmDialog(false);
            		focus(mAgreeBtn);
				}
            	return true;
            }
        }
		// Key-ups and unhandled keys go through normal dispatch.
		return super.dispatchKeyEvent(event);
	}
	
	public void setUserAgreementClickListener(DialogInterface.OnClickListener clickListener){
		mClickListener = clickListener;
	}

	@Override
	public void onClick(View view) {
		if (null == mClickListener) {
			return;
		}
		if(view.getId() == R.id.dialog_user_agreement_privacy_agree_btn){
			mClickListener.onClick(null, 100);
		}else if (view.getId() == R.id.dialog_user_agreement_privacy_disagree_btn) {
			mClickListener.onClick(null, 101);
			// After a disagree, focus returns to agree, for example once the owner has switched to
			// confirm mode.
			focus(mAgreeBtn);
		}else if (view.getId() == R.id.dialog_user_agreement_tip) {
			mClickListener.onClick(null, 102);
		}else if (view.getId() == R.id.dialog_privacy_policy_tip) {
			mClickListener.onClick(null, 103);
		}
	}
	
	/**
	 * Destroys the web layout; call it when the dialog is discarded.
	 */
	public void onRelease(){
		if(mFocusWebManagerLayout != null){
			mFocusWebManagerLayout.destroy();
		}
	}
	
	/**
	 * Shows and loads the page only if a WebView exists; the loading URL is recorded before
	 * loadUrl starts.
	 */
	public void showWebView(String url){
		if (mFocusWebManagerLayout != null && mFocusWebManagerLayout.getWebView() != null) {
			mFocusWebManagerLayout.setVisibility(View.VISIBLE);
			mFocusWebManagerLayout.setLoadingUrl(url);
			mFocusWebManagerLayout.getWebView().loadUrl(url);
        }
	}
	
	public boolean getIsConfirmDialog(){
		return mIsConfirmDialog;
	}
	
	/**
	 * Both texts are replaced before the flag changes; false restores the original agreement title
	 * and content.
	 */
	public void setIsConfirmDialog(boolean isConfirmDialog){
		mDialogTitle.setText(ResManager.getInstance().getString(isConfirmDialog? R.string.user_agreement_quit_title : R.string.user_agreement_title));
		mDialogContent.setText(ResManager.getInstance().getString(isConfirmDialog? R.string.user_agreement_quit_content : R.string.user_agreement_content));
		mIsConfirmDialog = isConfirmDialog;
	}
	
	/**
	 * onBackPress is the only callback that acts, hiding and blanking the page the same way Back
	 * does in dispatchKeyEvent.
	 */
	public final ILoadListener mWebListener = new ILoadListener() {
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			
		}
		
		@Override
		public void onLoadTimeOut() {
			
		}
		
		@Override
		public void onKey(int keyCode) {
			
		}
		
		@Override
		public void onHttpError(int errorCode) {
			
		}
		
		@Override
		public void onBackPress() {
			if (mFocusWebManagerLayout != null && mFocusWebManagerLayout.getVisibility() == View.VISIBLE) {
				mFocusWebManagerLayout.setVisibility(View.GONE);
				mFocusWebManagerLayout.setLoadingUrl("");
				if(mFocusWebManagerLayout.getWebView() != null){
				    mFocusWebManagerLayout.getWebView().loadData("", "text/html", "utf-8") ;
				}
			}
		}
	};
}
