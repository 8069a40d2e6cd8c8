/*
 * Shows a full-screen dimmed overlay with a background image, a description and two buttons,
 * cancel and commit, filled in from the member info that AppShareManager returns. Each constructor
 * inflates the layout, wires both buttons to onClick, puts focus on commit and then runs initData.
 * initData picks one background: an animated GIF read from a file into memory, a drawable looked
 * up by path, or a default drawable shown with the description text. Left and right keys move
 * focus between the two buttons, and Enter clicks the focused one, which passes index 0 or 1 to
 * the listener. onRelease clears the view fields, so it should come only once the dialog takes no
 * more input.
 */
package com.app.launcher.membertry;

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

import j.g.d.e.b;
import j.j.a.a.e.g_2;
import j.j.a.a.e.h_2;
import j.o.f.a;
import j.s.a.c;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class MemberTryDialog extends DialogRootLayout implements View.OnClickListener {
	public static final String TAG = "MemberTryDialog";
	public FocusImageView mImageViewBg;
	public FocusTextView mDescription;
	public ShadowTextView mCancel;
	public ShadowTextView mCommit;
	public DialogInterface.OnClickListener mClickListener;
	/**
	 * The button currently marked as focused; focus() compares against it so that repeated presses
	 * in one direction do nothing, and Enter clicks it.
	 */
	public View         mFocusView;
	/**
	 * Becomes true only once the GIF bytes are read and the drawer setup has begun, and goes back
	 * to false on any exception, so initData knows whether to fall back to a static image.
	 */
	public boolean      mShowGif = false;
	public GifDrawer    mGifDrawer;

	/**
	 * Keeps exactly one button in the focused state: any view other than mCancel, including null,
	 * is treated as commit.
	 */
	private void focus(View view) {
		if (mFocusView == view) {
			return;
		}
		mFocusView = view;
		if (mFocusView == mCancel) {
			mCommit.setFocusStatus(false);
			mCancel.setFocusStatus(true);
		} else {
			mCommit.setFocusStatus(true);
			mCancel.setFocusStatus(false);
		}
	}

	public MemberTryDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public MemberTryDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MemberTryDialog(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setBackgroundColor(c.b().getColor(R.color.black_75));
		setTag(R.id.pop_cancle_flag, "1");
		LayoutInflater.from(a.h().e()).inflate(R.layout.message_dialog_member_try, this, true);
		mImageViewBg = (FocusImageView) findViewById(R.id.dialog_member_try_bg);
		mDescription = (FocusTextView) findViewById(R.id.dialog_member_try_description);
		mCancel = (ShadowTextView) findViewById(R.id.dialog_member_try_cancel);
		mCommit = (ShadowTextView) findViewById(R.id.dialog_member_try_commit);
		mCancel.setOnClickListener(this);
		mCommit.setOnClickListener(this);
		// Commit starts focused, so pressing Enter before any arrow key confirms.
		focus(mCommit);
		initData();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Arrow keys act on key down and return true, so super.dispatchKeyEvent never sees them
		// and the default focus search cannot move focus elsewhere.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				focus(mCancel);
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				focus(mCommit);
				return true;
			}
		} else {
			// On any event other than key down, a g_2.a result of KEYCODE_ENTER clicks the focused
			// button; the event is consumed even when nothing is focused.
			if (g_2.a(event)== KeyEvent.KEYCODE_ENTER) {
				if (mFocusView != null) {
					mFocusView.performClick();
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public void initData() {
		j.o.h.b.a.d memberInfo = AppShareManager.E().n();
		if (memberInfo != null) {
			// The GIF branch needs b.g().b() to be true and both h and i to be non-empty;
			// otherwise control goes straight to the static-image branch.
			if (b.g().b() && !TextUtils.isEmpty(memberInfo.h) && !TextUtils.isEmpty(memberInfo.i)) {
				String path = b.g().a(true);
				File file = new File(path);
				if (file.exists()) {
					InputStream     is           = null;
					ByteArrayOutputStream output       = null;
					// The whole file is copied into a byte array before GifDrawer gets it; a
					// failure in the read or the drawer setup resets mShowGif so the static branch
					// still runs.
					try {
						is = new FileInputStream(file);
						output = new ByteArrayOutputStream();
						IoUtils.copyStream(is, output, null);
						mShowGif = true;
						// The same h_2.a(201) value is applied on all four sides, insetting the
						// animation equally inside the image view.
						mImageViewBg.setPadding(h_2.a(201), h_2.a(201), h_2.a(201), h_2.a(201));
						mGifDrawer = new GifDrawer(mImageViewBg);
						mGifDrawer.setLoopCount(-1);
						mGifDrawer.setGifBytes(output.toByteArray());
						mGifDrawer.start();
					} catch (Exception e) {
						mShowGif = false;
						e.printStackTrace();
					}
					finally {
						// Both streams are closed here whether the copy succeeded or threw.
						IoUtils.closeSilently(output);
						IoUtils.closeSilently(is);
					}
				}
			}

			// The static fallback uses the drawable from j.s.a.b.a(checkPath) when f and g are
			// non-empty and that lookup is non-null. Otherwise it shows the default drawable and
			// sets the description from j, which is the only case where the description text is
			// set.
			if (!mShowGif) {
				if (!TextUtils.isEmpty(memberInfo.f)&&!TextUtils.isEmpty(memberInfo.g)) {
					String checkPath = b.g().a(false);
					if (j.s.a.b.a(checkPath) != null) {
						mImageViewBg.setImageDrawable(j.s.a.b.a(checkPath));
					} else {
						mImageViewBg.setBackgroundResource(R.drawable.vip_pop_default_img);
						mDescription.setText(memberInfo.j);
					}
				} else {
					mImageViewBg.setBackgroundResource(R.drawable.vip_pop_default_img);
					mDescription.setText(memberInfo.j);
				}
			}

			// Non-empty d and e override the string resources for the two button labels, whatever
			// background was chosen. When memberInfo is null, no labels are set.
			if (TextUtils.isEmpty(memberInfo.d)) {
				mCancel.setText(c.b().getString(R.string.dialog_member_try_text_cancel));
			} else {
				mCancel.setText(memberInfo.d);
			}
			if (TextUtils.isEmpty(memberInfo.e)) {
				mCommit.setText(c.b().getString(R.string.dialog_member_try_text_commit));
			} else {
				mCommit.setText(memberInfo.e);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (mClickListener == null)
			return;
		// Cancel reports 0 and commit reports 1. The dialog argument is always null, so the
		// listener can only use the index.
		if (v.getId() == R.id.dialog_member_try_cancel) {
			mClickListener.onClick(null, 0);
		} else if (v.getId() == R.id.dialog_member_try_commit) {
			mClickListener.onClick(null, 1);
		}
	}

	/**
	 * Recycles the GIF, resets backgrounds to transparent and drops the references; any exception
	 * is printed, not thrown. Afterwards focus() would dereference the cleared button fields.
	 */
	public void onRelease() {
		try {
			ServiceManager.getLogService().publish("MemberTryDialog", "onRelease");
			if (mGifDrawer != null) {
				mGifDrawer.recycle();
			}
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

	/**
	 * A null listener makes button clicks do nothing.
	 */
	public void setMemberTryClickListener(DialogInterface.OnClickListener mClickListener) {
		this.mClickListener = mClickListener;
	}

}
