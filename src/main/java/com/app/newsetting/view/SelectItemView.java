/*
 * A setting row whose value is cycled with the d-pad left and right keys through a list of option
 * texts. setData loads the current text, the options and the key used to identify the setting. A
 * first left or right press moves to the neighbouring option, wrapping at either end. It then
 * saves the new index, or whether the first option is chosen, to SettingPrefs, depending on which
 * title matches. The common style replaces the two selector icons with a single arrow and turns
 * cycling off.
 */
package com.app.newsetting.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import app.context2.ResManager;
import com.app.newsetting.entity.SettingDefine;
import app.setting.data.SettingPrefs;
import app.setting.helper.SettingTextMapper;
import app.setting.model.OptionGroup;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;

public class SelectItemView extends FocusRelativeLayout {

	public FocusImageView mImgSelectLeft;
	public FocusImageView mImgSelectRight;
	
	public FocusTextView mDetailText;
	
	/**
	 * This flag is true while a left or right key is auto-repeating.
	 */
	public boolean mLongPress = false;
	/**
	 * The order of options matters, because the saved value is the option's index in this list.
	 */
	public ArrayList<String> mDetailList = new ArrayList<String>();

	public String mTitle;
	
	public SelectItemView(Context context) {
		super(context);
		initView();
	}

	public SelectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SelectItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		ResManager.getInstance().inflate(R.layout.view_select_item, this, true);
		mImgSelectLeft = (FocusImageView) this.findViewById(R.id.view_select_icon_left);
		mImgSelectRight = (FocusImageView) this.findViewById(R.id.view_select_icon_right);
		mDetailText = (FocusTextView) this.findViewById(R.id.view_select_text_view);
	}

	/**
	 * When true, the left icon is hidden, a right arrow is shown and left/right keys no longer
	 * change the value.
	 */
	public boolean mIsCommonStyle = false;

	public void changeFocusStatus(boolean isFocus) {
		mDetailText.setTextColor(isFocus ? SettingDefine.KEY_TEXT_FOCUS
				: SettingDefine.KEY_TEXT_NORMAL);
		// In common style only the right arrow changes, because the left icon is hidden.
		if (mIsCommonStyle) {
			mImgSelectRight.setImageDrawable(isFocus ? ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_highlighted_right)
					: ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_normal_right));
		} else {
			mImgSelectLeft.setImageDrawable(isFocus ? ResManager.getInstance().getDrawable(SettingDefine.SELECT_LEFT_FOCUS)
					: ResManager.getInstance().getDrawable(SettingDefine.SELECT_LEFT_NORMAL));
			mImgSelectRight.setImageDrawable(isFocus ? ResManager.getInstance().getDrawable(SettingDefine.SELECT_RIGHT_FOCUS)
					: ResManager.getInstance().getDrawable(SettingDefine.SELECT_RIGHT_NORMAL));
		}
		
		final CharSequence _text = mDetailText.getText();
		if(_text instanceof String) {
			String text = _text.toString();
			SpannableString ss = new SpannableString(text);
			if(isFocus) {
				ss.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
			}else{
				ss.setSpan(new StyleSpan(Typeface.NORMAL), 0, text.length(), 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
			}
			mDetailText.setText((String)_text);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are examined; key-up events and all other keys return false.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = KeyEventUtil.normalizeKey(event);
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Repeats are still consumed but ignored, so holding a key moves the value by only
				// one step.
				mLongPress = event.getRepeatCount() > 0;
				if (!mLongPress) {
					doKeyLeftRight(KeyEventUtil.normalizeKey(event));
				}
				// Left and right are consumed even when no value changes, so focus never leaves
				// this row sideways.
				return true;
			}
		}
		return false;
	}

	public String getDetailText() {
		return mDetailText.getText().toString();
	}

	/**
	 * A null group leaves the row unchanged. A group with no items empties the list, so the row
	 * can no longer cycle.
	 */
	public void setData(OptionGroup group) {
		if(group != null) {
			mDetailText.setText(group.getText());
			mDetailList.clear();
			if(group.getItems() != null) {
				mDetailList.addAll(group.getItems());
			}
			// The group key is stored as mTitle and later compared with localized title strings to
			// choose which preference to write.
			mTitle = group.getKey();
		}
	}

	private void doKeyLeftRight(int keyCode) {
		final int total = mDetailList.size();
		// Cycling happens only when the text shown is one of the options; otherwise the key press
		// has no effect.
		if ((!mIsCommonStyle) && total > 0 && mDetailList.contains(getDetailText())) {
			int position = mDetailList.indexOf(getDetailText());
			if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
				// The index wraps around. With 3 options, left from index 0 goes to 2, and right
				// from index 2 goes back to 0.
				position = --position < 0 ? (total - 1) : position;
			} else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
				position = ++position >= total ? 0 : position;
			}
			mDetailText.setText(mDetailList.get(position));
			// For on/off settings, index 0 is stored as true and any other index as false. Titles
			// that match nothing change the text but save nothing.
			if (ResManager.getInstance().getString(R.string.setting_title_videoratio).equals(mTitle)) {
				SettingPrefs.getInstance().setPlayScale(position);
			} else if (ResManager.getInstance().getString(R.string.setting_title_self_player).equals(mTitle)) {
				SettingPrefs.getInstance().setPlaySelfPlayer(position);
			} else if (ResManager.getInstance().getString(R.string.setting_title_skiptitle).equals(mTitle)) {
				SettingPrefs.getInstance().setSkipTitleTrailer(position == 0);
			} else if (ResManager.getInstance().getString(R.string.sys_general_message).equals(mTitle)) {
				SettingPrefs.getInstance().setNotification(position == 0);
			} else if (ResManager.getInstance().getString(R.string.sys_general_autostart).equals(mTitle)) {
				SettingPrefs.getInstance().setAutoStart(position == 0);
			} else if (ResManager.getInstance().getString(R.string.setting_title_detail_scaleplayview).equals(mTitle)) {
				// This setting stores a value mapped from the option text, not the option's index.
				final int value = SettingTextMapper.getWindowPlayValue(mDetailList.get(position));
				SettingPrefs.getInstance().setDetailPlayStatus(value);
			} else if (ResManager.getInstance().getString(R.string.setting_title_detail_float_window_player).equals(mTitle)) {
				SettingPrefs.getInstance().setDetailFloatPlay(position == 0);
			} else if (ResManager.getInstance().getString(R.string.setting_title_remotevolume).equals(mTitle)) {
				SettingPrefs.getInstance().setRemoteVolModel(position == 0);
			} else if (ResManager.getInstance().getString(R.string.setting_title_simple_model).equals(mTitle)) {
				SettingPrefs.getInstance().setSimplifyMode(position == 0);
			} else if (ResManager.getInstance().getString(R.string.setting_title_play_thumbnail).equals(mTitle)) {
				SettingPrefs.getInstance().setThumbnailSwitch(position == 0);
			} else if (ResManager.getInstance().getString(R.string.sys_general_screenprotect).equals(mTitle)) {
				SettingPrefs.getInstance().setScreenProtectTime(position);
			} else if (ResManager.getInstance().getString(R.string.sys_general_personalized_rec).equals(mTitle)) {
				SettingPrefs.getInstance().setPersonalizedRec(position == 0);
			}

			if (!mLongPress) {
				ServiceManager.getLogService().develop("SelectItemView", "doKeyLeftRight");
			}
		}
	}

	/**
	 * The switch also sets the icons to their unfocused state.
	 */
	public void setDetailIconCommonStyle(boolean iscommonStyle) {
		mIsCommonStyle = iscommonStyle;
		if (iscommonStyle) {
			// Only the right padding is replaced, by 24 design units, so the right-aligned text
			// sits just left of the arrow.
			Rect r = mDetailText.getPaddingRect();
			r.right = DimensionUtil.designToScreen(24);
			mDetailText.setPadding(r.left, r.top, r.right, r.bottom);
			mDetailText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			mImgSelectLeft.setVisibility(View.INVISIBLE);
			mImgSelectRight.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_normal_right));
		} else {
			mDetailText.setGravity(Gravity.CENTER);
			mImgSelectLeft.setVisibility(View.VISIBLE);
			mImgSelectLeft.setImageDrawable(ResManager.getInstance().getDrawable(SettingDefine.SELECT_LEFT_NORMAL));
			mImgSelectRight.setImageDrawable(ResManager.getInstance().getDrawable(SettingDefine.SELECT_RIGHT_NORMAL));
		}
	}
}
