/*
 * A focusable trailer list row. It inflates its own layout and draws a shadow drawable, stretched
 * past its bounds, behind its children. When it gains focus it scrolls the title and brightens the
 * number and title. The adapter supplies the data, playing status, rank image, a position tag and
 * a shared focus listener. On losing focus the bold title is kept only when the tag equals the
 * listener's current play index, so the playing row stays highlighted while the others dim.
 */
package com.app.sub.trailer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.sub.util.ViewHelper;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.widget.PlayingImageView;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class TrailerListItemView extends FocusRelativeLayout implements ViewHelper.ISubListItem {
	
	public ScrollingTextView mTitleView;
	public FocusTextView mNumView;
	public NetFocusImageView mVipTagView;
	public NetFocusImageView mAdTagImg;
	public FocusImageView mRankImg;
	public PlayingImageView mPlayingImg ;
	public ViewHelper.OnFocusedChangeListener mFocusedChangeListener;
	
	public Drawable mShadowDrawable;
	public Rect mShadowPaddingRect;
	/**
	 * Reused on every draw so dispatchDraw does not create a new Rect each frame.
	 */
	public android.graphics.Rect mShadowRect = new android.graphics.Rect();

	public TrailerListItemView(Context context) {
		super(context);
		init();
	}
	
	public TrailerListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public TrailerListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		// The layout is attached into this view, so each findViewById below depends on the ids
		// defined in that layout.
		ResManager.getInstance().inflate(R.layout.subject_trailer_listitem_view, this, true);
		mTitleView = (ScrollingTextView) findViewById(R.id.subject_trailer_item_title);
		mNumView = (FocusTextView) findViewById(R.id.subject_trailer_item_number_text);
		mPlayingImg = (PlayingImageView) findViewById(R.id.subject_trailer_item_playing_img);
		mRankImg = (FocusImageView) findViewById(R.id.subject_trailer_item_number_img);
		mAdTagImg = (NetFocusImageView)findViewById(R.id.sub_ad_tag);
		mAdTagImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ad_common_bg));
		mVipTagView = (NetFocusImageView) findViewById(R.id.vip_tag_view);
		mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.common_list_item_shadow);
		// Shadow overhang on the left, top, right and bottom, in design units converted to pixels;
		// the bottom extends furthest.
		mShadowPaddingRect = new Rect(DimensionUtil.designToScreen(8), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(8), DimensionUtil.designToScreen(12));
		initFocusParam();
	}
	
	private void initFocusParam() {
		mFocusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
		// The focused shadow drawable is drawn for the focus state through mFocusParams.
		FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_list_item_shadow_focused));
		mFocusParams.setDrawable(focusDrawable);

		this.setFocusable(true);
		this.setClipChildren(false);
		this.setDrawFocusAboveContent(false);
		this.setFocusPadding(new Rect(48, 16, 48, 90));
		this.setOnFocusChangeListener(onFocusChangeListener);
	}
	
	@Override
	public void dispatchDraw(Canvas canvas) {
		// The shadow is grown by the padding on each side: a 300 by 100 row with padding 8, 4, 8,
		// 12 gives bounds (-8, -4, 308, 112). It is drawn before super.dispatchDraw so the
		// children paint over it.
		mShadowRect.left = 0 - mShadowPaddingRect.left;
		mShadowRect.right = getWidth() + mShadowPaddingRect.right;
		mShadowRect.top = 0 - mShadowPaddingRect.top;
		mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
		mShadowDrawable.setBounds(mShadowRect);
		mShadowDrawable.draw(canvas);
		super.dispatchDraw(canvas);
	}
	
	public android.view.View.OnFocusChangeListener onFocusChangeListener = new android.view.View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				mNumView.setTextColor(ResManager.getInstance().getColor(R.color.white));
				// The title scrolls only while the row has focus and stops when it loses focus.
				mTitleView.start(500);
				setTitleHighlight(true);
			}else{
				mNumView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
				mTitleView.finish();
				// The highlight is dropped only if a listener and a tag are both present and the
				// tag differs from the play index. With tag 3 and play index 3 the title stays
				// bold; with play index 1 it turns normal. Without a listener or tag the highlight
				// is left as it is.
				if(null != mFocusedChangeListener 
						&& getTag() != null
						&& mFocusedChangeListener.getCurrentPlayIndex() != (Integer) getTag()){
					setTitleHighlight(false);
				}
			}
		}
	};

	public void setData(GlobalModel.RouterDetailInfo data){
		// Null data leaves the row's previous content in place.
		if(data != null){
			mTitleView.setText(data.title);
			String mark = data.markCode;
			// markCode is looked up in the shared table, and the resulting value is loaded as the
			// VIP tag image. The tag is shown only when markCode is non-empty.
			String FreeFlag = AppShareManager.getInstance().getTableValue(mark);
			if(!TextUtils.isEmpty(data.markCode)){
				mVipTagView.setVisibility(View.VISIBLE);
				mVipTagView.loadNetImg(FreeFlag);
			}else{
				mVipTagView.setVisibility(View.INVISIBLE);
			}

			// Only the content type "ad_video" shows the ad tag.
			if("ad_video".equals(data.contentType)){
				mAdTagImg.setVisibility(View.VISIBLE);
			}else{
				mAdTagImg.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public void setTitleHighlight(boolean status){
		if(status){//播放状态高亮
			mTitleView.setTextColor(getResources().getColor(R.color.white));
			mTitleView.setTypeface(null, Typeface.BOLD);
		}else{
			mTitleView.setTextColor(getResources().getColor(R.color.white_40));
			mTitleView.setTypeface(null, Typeface.NORMAL);
		}
	}
	
	public void setTitle(String titleStr){
		mTitleView.setText(titleStr);
	}

	public void setNextFocusViewLeftId(int leftId) {
		this.setNextFocusLeftId(leftId);
	}

	@Override
	public void setPlayingStatus(boolean show){
		mPlayingImg.setVisibility(show);
		setTitleHighlight(show);
	}

	/**
	 * INVISIBLE keeps the image's space, so the title does not shift between rows with and without
	 * a badge.
	 */
	public void showNumImage(boolean show){
		if(show){
			mRankImg.setVisibility(View.VISIBLE);
		}else{
			mRankImg.setVisibility(View.INVISIBLE);
		}
	}
	
	public void showNumView(boolean show){
		if(show){
			mNumView.setVisibility(View.VISIBLE);
		}else{
			mNumView.setVisibility(View.INVISIBLE);
		}
	}

	public void setNumImgRes(int resId){
		mRankImg.setImageDrawable(ResManager.getInstance().getDrawable(resId));
	}

	/**
	 * The listener is read only when the row loses focus.
	 */
	public void setOnFocusedChangeListener(ViewHelper.OnFocusedChangeListener focusedChangeListener) {
		mFocusedChangeListener = focusedChangeListener;
	}

}
