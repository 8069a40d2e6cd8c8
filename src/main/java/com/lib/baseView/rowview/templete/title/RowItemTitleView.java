/*
 * A row view that shows one single-line title text, ellipsized at the end. init builds the text
 * view with its size and colour and adds it; setData calls the RowView setData and then shows
 * rowInfo.elementName. mTitleView exists only after init has run, and every other method here uses
 * it directly.
 */
package com.lib.baseView.rowview.templete.title;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.quadarix.daldadex.baseview.RowView;

import app.daldadex.factory.RowViewFactory;

import ui.layout.util.DimensionUtil;

/**
 * description: row节点title控件
 */
public class RowItemTitleView<T extends RecommendContentInfo, E extends ElementInfo> extends RowView<T, E> {
	/**
	 * title
	 */
	public FocusTextView mTitleView;

	public RowItemTitleView(Context context) {
		super(context);
	}

	public RowItemTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RowItemTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void init() {
		super.init();
		mTitleView = new FocusTextView(getContext());
		// Size is in raw pixels, taken from DimensionUtil.designToScreen(48) rather than from sp units.
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(48));
		mTitleView.setEllipsize(TextUtils.TruncateAt.END);
		mTitleView.setSingleLine();
		// The colour string is in ARGB form: CC alpha over white, which gives a partly transparent
		// white.
		mTitleView.setTextColor(Color.parseColor("#CCFFFFFF"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		addView(mTitleView, params);

	}

	@Override
	public void setData(T rowInfo, RowViewFactory<T, E> tvEBaseAdapter) {
		super.setData(rowInfo, tvEBaseAdapter);
		// rowInfo is used after the super call, so null row data fails here.
		mTitleView.setText(rowInfo.elementName);
	}

	/**
	 * 是否文字加粗
	 */
	public void setBoldText(boolean render) {
		TextPaint paint = mTitleView.getPaint();
		// When the paint is null, the call changes nothing.
		if (paint != null) {
			if (render) {
				paint.setFakeBoldText(true);
			} else {
				paint.setFakeBoldText(false);
			}
		}
	}

	/**
	 * Takes a packed ARGB colour int.
	 */
	public void setTextColor(int textColorStr) {
		mTitleView.setTextColor(textColorStr);
	}

	public void setTextSize(int textSize) {
		// Uses pixel units, the same as init, so callers pass values already scaled for the
		// screen.
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
}
