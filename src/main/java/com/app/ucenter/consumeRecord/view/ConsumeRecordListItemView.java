/*
 * A focusable row for the consumption record list: init inflates the row layout, caches its title,
 * date, price, currency label and arrow, and attaches focus styling to the inner layout. The inner
 * mLayout takes focus rather than this outer view. Its listener switches the texts between
 * brighter and dimmer colors and the arrow between its normal and highlighted icons. Callers fill
 * the texts through the public fields.
 */
package com.app.ucenter.consumeRecord.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;

public class ConsumeRecordListItemView extends FocusRelativeLayout {
	public FocusRelativeLayout mLayout;
	public FocusTextView mTitle;
	public FocusTextView mDate;
	public FocusTextView mPrice;
	public FocusTextView mYuan;
	public FocusImageView mArrow;

	public ConsumeRecordListItemView(Context context) {
		super(context);
		init();
	}

	public ConsumeRecordListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ConsumeRecordListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Lets child views draw beyond this view's bounds instead of being clipped to them.
		this.setClipChildren(false);

		ResManager.getInstance().inflate(R.layout.view_consume_record_list_item, this, true);

		mLayout = (FocusRelativeLayout) this.findViewById(R.id.consume_record_list_item_layout);

		mTitle = (FocusTextView) this.findViewById(R.id.consume_record_list_item_title);
		mDate = (FocusTextView) this.findViewById(R.id.consume_record_list_item_date);
		mPrice = (FocusTextView) this.findViewById(R.id.consume_record_list_item_price);
		mYuan = (FocusTextView) this.findViewById(R.id.consume_record_list_item_yuan);

		mArrow = (FocusImageView) this.findViewById(R.id.consume_record_list_item_right);

		// The arrow starts with the normal icon, matching the unfocused branch of the listener
		// below, because onFocusChange only runs once focus actually changes.
		mArrow.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_right_normal));

		FocusParams focusParams = new FocusParams(1.05f, 1.05f, 0, 1.0f);
		// The focus highlight is built from the common focused drawable and reaches mLayout
		// through these params.
		FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
		focusParams.setDrawable(focusDrawable);

		this.setOverlayRoundedConnerRadius(4);

		mLayout.setFocusable(true);
		// Rect takes left, top, right, bottom, so this padding is equal on both sides and largest
		// at the bottom.
		mLayout.setFocusPadding(new Rect(58, 16, 58, 91));
		mLayout.setFocusParams(focusParams);
		mLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focused: title and price are white, date and currency label white_60. Unfocused
				// drops each group one step, to white_60 and white_40.
				if (hasFocus) {
					mTitle.setTextColor(ResManager.getInstance().getColor(R.color.white));
					mDate.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
					mPrice.setTextColor(ResManager.getInstance().getColor(R.color.white));
					mYuan.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
					mArrow.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_right_highlighted));
				} else {
					mTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
					mDate.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
					mPrice.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
					mYuan.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
					mArrow.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_right_normal));
				}
			}
		});
	}
}
