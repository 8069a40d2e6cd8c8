/*
 * Base class for focusable setting rows that show a title which turns bold while the row has
 * focus. The base constructor calls the subclass's initView first, then makes the row focusable
 * and builds the focus look around a background drawable. Subclasses must assign mTitleView in
 * initView. Otherwise onFocusChanged skips the title restyling.
 */
package com.app.newsetting.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import com.app.newsetting.entity.SettingDefine;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

public abstract class BaseSettingItem extends FocusRelativeLayout {
	public FocusTextView mTitleView;
	
	public BaseSettingItem(Context context) {
		this(context, null);
	}
	
	public BaseSettingItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public BaseSettingItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initView runs inside the base constructor, before subclass field initializers run, so a
		// field a subclass sets here must have no initializer of its own or it will be
		// overwritten.
		initView();
		this.setFocusable(true);
		this.setDrawFocusAboveContent(false);
		mFocusParams = new FocusParams(1.05f, 1.0f, 0.0f, 1.0f);
		mFocusParams.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg)));
	}
	
	public abstract void initView();
	
	public abstract <V> void setData(V data);
	
	@Override
	public FocusParams getFocusParams() {
		return mFocusParams;
	}
	
	@Override
	public Rect getPaddingRect() {
		return SettingDefine.FOCUS_RECT;
	}
	
	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if(mTitleView != null) {
			CharSequence _text = mTitleView.getText();
			if(_text != null) {
				 // Only plain or spanned strings are restyled; anything else is replaced by empty text
				 if(!(_text instanceof String) 
						 && !(_text instanceof SpannedString)) {
					 _text = "";
				 }
				 // The text is copied into a new SpannableString, so spans are changed on the copy
				 // rather than on the text the view currently holds.
				 final SpannableString spannable = new SpannableString(_text);
				 if(gainFocus) {
					 spannable.setSpan(new StyleSpan(Typeface.BOLD), 
							 0, _text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				 }else{
					 // Losing focus removes only bold StyleSpans carried over from spanned title
					 // text; other styles are left in place.
					 StyleSpan[] spans = spannable.getSpans(0, _text.length() - 1, StyleSpan.class );
					 if(spans != null) {
						for (StyleSpan span : spans) {
							if(span.getStyle() == Typeface.BOLD ) {
								spannable.removeSpan(span);
							}
						}
					 }
				 }
				 // The new text is queued on the view's message queue, so the title changes after
				 // the current focus callback returns.
				 post(new Runnable() {
					@Override
					public void run() {
						mTitleView.setText(spannable);
					}
				});
			}
			
		}
	}
	
}
