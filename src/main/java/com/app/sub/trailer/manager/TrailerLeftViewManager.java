/*
 * Drives the left side of the trailer page: it binds the avatar images, lays out the subject title
 * once poster data is present, and puts focus back on a saved control after a restore. It also
 * turns list-row clicks into either a change of the playing item or a switch to full screen. Many
 * fields used here (pageModel, mSubjectNameView, mPlayIndex and the buttons) come from
 * BasePlayerViewManager. bindView must run before setData, because setData uses the views it looks
 * up.
 */
package com.app.sub.trailer.manager;

import android.view.View;
import android.widget.RelativeLayout;

import com.app.sub.base.BasePlayerViewManager;
import com.app.sub.util.ViewHelper;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.subject.util.SubjectUtils;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

public class TrailerLeftViewManager extends BasePlayerViewManager {

	public static final String LEFT_FOCUS_AREA = "left_focus_area";
	
	public FocusImageView mAvatarBgImg;
	public NetFocusImageView mColumnAvatarImg;
	public int mFocusIndex = 0;

	@Override
	public void bindView(View activityView) {
		super.bindView(activityView);
		
		// The root view must be a FocusManagerLayout; setData later moves focus through it.
		this.managerLayout = (FocusManagerLayout)activityView;

		this.mColumnAvatarImg = (NetFocusImageView) activityView.findViewById(R.id.subject_column_avatar_img);
		
		mAvatarBgImg = (FocusImageView) activityView.findViewById(R.id.subject_avatar_bg);
		mAvatarBgImg.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.programa_avartar_shadow));
	}
	
	@Override
	public <T> void onRevertBundle(T bundle) {
		super.onRevertBundle(bundle);
	}
	@Override
	public <T> void onSaveBundle(T bundle) {
		super.onSaveBundle(bundle);
	}
	
	@Override
	public <T> void setData(T data) {
		super.setData(data);
		
		// Without a page model or posters the method returns early and the views keep their
		// current state.
		if(this.pageModel == null || !SubjectUtils.hasPosters(this.pageModel)){
			return;
		}
		
		this.mColumnAvatarImg.setVisibility(View.INVISIBLE);
		this.mAvatarBgImg.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mColumnAvatarImg.getLayoutParams();
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) this.mSubjectNameView.getLayoutParams();
		// INVISIBLE views still take up space, so a negative left margin equal to the avatar width
		// pulls the title into the hidden avatar's slot; a 200 px avatar gives a margin of -200.
		titleParams.leftMargin = -params.width;
		
		// Caps the title at 720 design units converted to screen pixels.
		this.mSubjectNameView.setMaxWidth(DimensionUtil.designToScreen(720));
		this.mSubjectNameView.setLayoutParams(titleParams);
		this.mSubjectNameView.setText(pageModel.title);
		
		// Focus is restored only after a bundle restore and only when updateCollectButton returns
		// true. A saved index of 1, 2, 4 or 5 picks the matching control, and any other value,
		// including 0 and 3, falls back to the watch button.
		if (this.mRestored) {
			if(this.updateCollectButton()){
				if(1 == mFocusIndex) this.managerLayout.setFocusedView((View) this.collectButton, 0);
				else if(2 == mFocusIndex) this.managerLayout.setFocusedView(this.mPlayBgView, 0);
				else if(4 == mFocusIndex) this.managerLayout.setFocusedView(this.mDescriptionLayout, 0);
				else if(5 == mFocusIndex) this.managerLayout.setFocusedView(this.mGuideLayout, 0);
				else {
				    this.managerLayout.setFocusedView(this.mWatchFilmBtn, 0);
				}
			}

		}
	}
	
	public ViewHelper.IListItemClickListener mListItemClickListener = new ViewHelper.IListItemClickListener(){
		@Override
		public void onItemClick(int position) {
			// Clicking the row that is already playing goes to full screen, and any other row
			// switches playback. For example, with mPlayIndex 2, clicking 2 goes full screen and
			// clicking 4 calls changePlayItem(4).
			showProgressBar(false);
			if(mPlayIndex != position){
			    changePlayItem(position);
			}else{
				switchToFullScreen();
			}
		}
	};

	public ViewHelper.IListItemClickListener getListItemClickListener() {
	    return mListItemClickListener;
	}
	
}
