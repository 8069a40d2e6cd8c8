/*
 * Shows the current video item's tags as one text block anchored to the bottom-right corner of a
 * full-size overlay. onShow reads the play controller from PlayInfoCenter, concatenates the
 * current item's tags and makes the view visible only when the result is non-empty. onShow never
 * hides the view: with no controller, no item or no tags, visibility stays whatever it was before,
 * such as GONE after onHide.
 */
package com.hm.playsdk.viewModule.tips.license;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.lib.util.CollectionUtil;

import app.player.model.PlayController;
import app.player.model.VideoItem;
import ui.layout.util.DimensionUtil;

/**
 * 视频来源关键字提示 <br>
 *
 */
public class LicenseTipView extends AbstractPlayRelativeLayout implements
		IPlayView {

	/**
	 * 关键字显示
	 */
	public FocusTextView mLicenseView;


	

	public LicenseTipView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * -1 is MATCH_PARENT, so the alignment rules below anchor the text to the parent's
	 * bottom-right corner with margins of 57 (right) and 173 (bottom) design units.
	 */
	private void init(Context context) {
		// Children may draw outside their own bounds, so the text shadow is not cut at the text
		// view's edges.
		setClipChildren(false);
		setLayoutParams(new LayoutParams(-1, -1));
		mLicenseView = new FocusTextView(context);
		mLicenseView.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimensionUtil.designToScreen(30));
		mLicenseView.setTextColor(PlayResColor.playing_license_tip_color);
		mLicenseView.setIncludeFontPadding(false);
		mLicenseView.setGravity(Gravity.START);
		mLicenseView.setShadowLayer(DimensionUtil.designToScreen(3), 0, DimensionUtil.designToScreen(3), PlayResColor.black_60);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    lp.setMargins(0, 0, DimensionUtil.designToScreen(57), DimensionUtil.designToScreen(173));
		addView(mLicenseView, lp);
	}

	@Override
	public void onHide() {
		setVisibility(View.GONE);
	}

	@Override
	public void onShow() {
		PlayController playParams =  PlayInfoCenter.getPlayParams();
		// Without play parameters, the method returns and leaves the text and visibility
		// unchanged.
		if(playParams==null){
			return;
		}
		VideoItem item = playParams.getCurrentItem();
		if (item!=null&&!CollectionUtil.isEmpty(item.tags)) {
			StringBuilder sb = new StringBuilder();
			// Tags are joined with no separator; for example, ["A", "B"] becomes "AB".
			for (String tag : item.tags) {
				sb.append(tag);
			}
			String text = sb.toString();
			// The joined text can still be empty when every tag is an empty string, and then
			// nothing is updated.
			if(!TextUtils.isEmpty(text)){
				// The line limit equals the tag count, so two tags allow wrapping onto at most two
				// lines, with 16 design units of extra spacing between them.
				mLicenseView.setMaxLines(item.tags.size());
				mLicenseView.setLineSpacing(DimensionUtil.designToScreen(16), 1f);
				mLicenseView.setText(text);
				// This is the only place that makes the view visible.
				setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void release() {
		
	}


	@Override
	public View getDefaultFocueView() {
		return null;
	}

}
