/*
 * Shows a full-screen dimmed overlay with a background image, a description and cancel and commit
 * buttons, filled from AppShareManager.E().e(). The constructor takes an optional bitmap. initView
 * inflates the layout, wires the buttons, puts focus on commit and passes the bitmap to initData.
 * The bitmap is used as the image when present; otherwise the image is loaded from a URL in the
 * member info. Left and right keys move focus by swapping text colours and background drawables,
 * and Enter clicks the focused button, which reports INDEX_CANCEL or INDEX_COMMIT to the listener.
 */
package com.app.launcher.membertry.ad;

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
import com.quadarix.app.library.R;

import j.j.a.a.e.g_2;
import j.o.f.a;
import j.s.a.c;

public class AdMemberTryDialog extends DialogRootLayout implements View.OnClickListener {
	/**
	 * Passed as the `which` argument of the listener: cancel is 0 and commit is 1.
	 */
	public static final int INDEX_CANCEL = 0;
	public static final int INDEX_COMMIT = 1;
	public static final String TAG = "MemberTryDialog";
	public NetFocusImageView mImageViewBg;
	public FocusTextView mDescription;
	public FocusTextView mCancel;
	public FocusTextView mCommit;
	public DialogInterface.OnClickListener mClickListener;
	public View         mFocusView;

	/**
	 * Swaps two fixed styles, white text on the focused drawable versus white_50 text on the
	 * normal drawable; any view other than mCancel, including null, counts as commit.
	 */
	private void focus(View view) {
		if (mFocusView == view) {
			return;
		}
		mFocusView = view;
		if (mFocusView == mCancel) {
			mCommit.setTextColor(c.b().getColor(R.color.white_50));
			mCommit.setBackgroundResource(R.drawable.vip_pop_btn_normal);

			mCancel.setTextColor(c.b().getColor(R.color.white));
			mCancel.setBackgroundResource(R.drawable.vip_pop_btn_focused);
		} else {
			mCancel.setTextColor(c.b().getColor(R.color.white_50));
			mCancel.setBackgroundResource(R.drawable.vip_pop_btn_normal);

			mCommit.setTextColor(c.b().getColor(R.color.white));
			mCommit.setBackgroundResource(R.drawable.vip_pop_btn_focused);
		}
	}

	public AdMemberTryDialog(Context context, Bitmap bitmap) {
		super(context);
		initView(bitmap);
	}

	private void initView(Bitmap bitmap) {
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setBackgroundColor(c.b().getColor(R.color.black_75));
		setTag(R.id.pop_cancle_flag, "1");
		LayoutInflater.from(a.h().e()).inflate(R.layout.message_ad_dialog_member_try, this, true);
		mImageViewBg = (NetFocusImageView) findViewById(R.id.dialog_member_try_bg);
		mDescription = (FocusTextView) findViewById(R.id.dialog_member_try_description);
		mCancel = (FocusTextView) findViewById(R.id.dialog_member_try_cancel);
		mCommit = (FocusTextView) findViewById(R.id.dialog_member_try_commit);
		// focus(mCommit) below applies these same two backgrounds again together with the matching
		// text colours, since mFocusView starts null.
		mCancel.setBackgroundDrawable(c.b().getDrawable(R.drawable.vip_pop_btn_normal));
		mCommit.setBackgroundDrawable(c.b().getDrawable(R.drawable.vip_pop_btn_focused));
		mCancel.setOnClickListener(this);
		mCommit.setOnClickListener(this);
		focus(mCommit);
		initData(bitmap);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Arrow keys are consumed on key down so focus stays on these two buttons; a g_2.a result
		// of KEYCODE_ENTER on any other event clicks the focused button.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				focus(mCancel);
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				focus(mCommit);
				return true;
			}
		} else {
			if (g_2.a(event)== KeyEvent.KEYCODE_ENTER) {
				if (mFocusView != null) {
					mFocusView.performClick();
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public void initData(Bitmap bitmap) {
		// A null member info leaves the layout defaults in place and loads no image, even when a
		// bitmap was passed.
		j.o.h.b.a.d memberInfo = AppShareManager.E().e();
		if (memberInfo != null) {
			// A supplied bitmap takes precedence; only a null bitmap triggers a network load from
			// f. The description is always set from j.
			if (bitmap!=null){
				mImageViewBg.setImageBitmap(bitmap);
			} else {
				mImageViewBg.loadNetImg(memberInfo.f);
			}
			mDescription.setText(memberInfo.j);
			// Empty d or e falls back to the string resources for the button labels.
			if (TextUtils.isEmpty(memberInfo.d)) {
				mCancel.setText(R.string.dialog_member_try_text_cancel);
			} else {
				mCancel.setText(memberInfo.d);
			}
			if (TextUtils.isEmpty(memberInfo.e)) {
				mCommit.setText(R.string.dialog_member_try_text_commit);
			} else {
				mCommit.setText(memberInfo.e);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are ignored; the dialog argument passed to the listener is
		// always null.
		if (mClickListener == null)
			return;
		if (v.getId() == R.id.dialog_member_try_cancel) {
			mClickListener.onClick(null, INDEX_CANCEL);
		} else if (v.getId() == R.id.dialog_member_try_commit) {
			mClickListener.onClick(null, INDEX_COMMIT);
		}
	}

	/**
	 * Resets backgrounds, drops the view and listener references and prints any exception.
	 * Afterwards key handling would reach the cleared button fields, so it should come only once
	 * input is finished.
	 */
	public void onRelease() {
		try {
			ServiceManager.getLogService().publish("MemberTryDialog", "onRelease");
			if (mImageViewBg != null) {
				mImageViewBg.setBackgroundColor(c.b().getColor(R.color.transparent));
				mImageViewBg = null;
			}
			if (mCommit != null) {
				mCommit.setBackgroundColor(c.b().getColor(R.color.transparent));
				mCommit = null;
			}
			if (mCancel != null) {
				mCancel.setBackgroundColor(c.b().getColor(R.color.transparent));
				mCancel = null;
			}
			mDescription = null;
			mClickListener = null;
			mFocusView = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMemberTryClickListener(DialogInterface.OnClickListener mClickListener) {
		this.mClickListener = mClickListener;
	}

}
