/*
 * A focusable TV tile for a horizontal episode picker in a playback menu, made of a poster, a
 * corner watermark, a status strip with date text and a playing indicator, a dimmed title, and a
 * two-line title shown on focus. init builds the whole child tree once, and either
 * setData(Object,int) or setData(ChannelItem) fills it on each bind. Both binders end in
 * setPlayingAnim, which goes through changeViewForStatus codes 2/3 to mark the playing item. Focus
 * changes send codes 1/0, which toggle the focus title, while the fade callbacks hand the size to
 * ViewSwitchHelper. The preview getters measure gaps against a 1920x1080 design screen, and the
 * shake callbacks let the focus system shake the tile except at borders flagged by tags.
 */
package com.hm.playsdk.viewModule.menu.universal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.HighLightFocusRelativeLayout;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.lib.baseView.widget.BaseTagView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.player.model.PlayController;
import app.channel.row.ChannelItem;
import app.channel.row.ChannelProgramInfo;
import app.play.info.model.PlayInfo2;
import app.play.util.PlayUtil;
import play.ui.PlayViewHelper;
import app.play.menu.item.MenuItem;
import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.common2.UiHelper;
import app.common2.ViewSwitchHelper;
import app.context2.ResManager;
import poster.image.PosterImageLoader;

/**
 * 通用剧集播放菜单横屏选集项
 */
public class EpisodeProgramItemView extends HighLightFocusRelativeLayout implements IUniversalMenuItemView,IItemFocusPositionListener,IShakeView{
	
	/**
	 * Extra margin around the tile for the shadow; init sets all four sides to zero, and
	 * dispatchDraw grows the shadow bounds by these amounts.
	 */
	public Rect mShadowPaddingRect;
	public Drawable mShadowDrawable;
	
	/**
	 * Poster height 207 plus title row 60 gives 267 design pixels, converted to screen pixels once
	 * at class load.
	 */
	public static final int ITEM_HEIGHT = DimensionUtil.designToScreen(267);
	/**
	 * Chooses the three-frame playing animation when true or a static icon when false; init
	 * overwrites it from PlayUtil before any child is built.
	 */
	public boolean mIsHighConfig = true;
	
	public NetFocusImageView mPosterImageView;
	public NetFocusImageView mWaterMaskView;//角标
	public FocusRelativeLayout mProgramStatusLayout;
	public FocusTextView mDateView;
	public FocusTextView mContentView;
	public FocusImageView mPlayView;
	/**高焦状态的title**/
	public FocusTextView mFocusContentView;
	
	/**
	 * Created only when mIsHighConfig is true, which is why setPlayingAnim checks the same flag
	 * before starting or stopping it.
	 */
	public AnimationDrawable mPlayAnimation;
	
	/**
	 * Set by setData(Object,int) whenever obj is a MenuItem, even if its payload is then rejected;
	 * otherwise the previous value stays.
	 */
	public MenuItem mItemInfo;
	/**
	 * Switches among the dimmed title, the focus title and the status strip during focus fades; it
	 * must be built after all three views exist.
	 */
	public ViewSwitchHelper mAnimHelper;
	public BaseTagView mBaseTagView;
	/**
	 * Written only by setData(ChannelItem).
	 */
	public ChannelItem mCurrentTitbitsInfo;
	
	@SuppressLint("RtlHardcoded")
	private void init(Context context){
		//用高焦实现固定高亮
		setDrawFocusAboveContent(false);
		this.setClipChildren(false);
		this.setFocusable(true);
		// The tile is 369 design pixels wide and ITEM_HEIGHT tall.
		this.setLayoutParams(new LayoutParams(DimensionUtil.designToScreen(369), ITEM_HEIGHT));
		// Config corner radius, used for the title backgrounds built below.
		int normal_radii = CommonUtil.getConfigIntValue();
		
		initFocusParam(context);
		
		mIsHighConfig = PlayUtil.isDetailPlayEnabled();
		
		//poster
		mPosterImageView = new NetFocusImageView(context);
		mPosterImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The poster fills the top 207 design pixels; the status strip below overlaps its lower
		// edge.
		LayoutParams posterParams = new LayoutParams(DimensionUtil.designToScreen(369), DimensionUtil.designToScreen(207));
		this.addView(mPosterImageView, posterParams);
		
		//watermask
		mWaterMaskView = new NetFocusImageView(context);
		mWaterMaskView.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams waterMaskParams = new LayoutParams(DimensionUtil.designToScreen(100), DimensionUtil.designToScreen(40));
		waterMaskParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		waterMaskParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.addView(mWaterMaskView,waterMaskParams);
		mWaterMaskView.setVisibility(View.GONE);
		
		//programStatusLayout
		mProgramStatusLayout = new FocusRelativeLayout(context);
		mProgramStatusLayout.setBackgroundResource(R.drawable.playing_menu_program_time_bg);
		LayoutParams lineParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(369), DimensionUtil.designToScreen(60));
		// A top margin of 147 plus a height of 60 ends at 207, so the strip sits over the bottom
		// of the poster.
		lineParams.topMargin = DimensionUtil.designToScreen(147);
		this.addView(mProgramStatusLayout, lineParams);
		
		//play view
		mPlayView = new FocusImageView(context);
		mPlayView.setScaleType(ImageView.ScaleType.FIT_XY);
		mPlayView.setVisibility(View.GONE);
		LayoutParams playViewParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(36), DimensionUtil.designToScreen(36));
		playViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		playViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		playViewParams.setMargins(0, 0, DimensionUtil.designToScreen(18), DimensionUtil.designToScreen(9));
		// The indicator is a child of the strip, not of the tile, so it is anchored to the strip's
		// bottom-right corner.
		mProgramStatusLayout.addView(mPlayView, playViewParams);
		
		//date view
		mDateView = PlayViewHelper.createTextView(context, PlayResColor.white, "", DimensionUtil.designToScreen(28));
		mDateView.setSingleLine();
		mDateView.setGravity(Gravity.CENTER_VERTICAL);
		mDateView.setPadding(DimensionUtil.designToScreen(18), DimensionUtil.designToScreen(4), 0, 0);
		LayoutParams dateViewParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(369), DimensionUtil.designToScreen(60));
		mProgramStatusLayout.addView(mDateView, dateViewParams);
		
		//content
		mContentView = PlayViewHelper.createTextView(context, PlayResColor.white, "", DimensionUtil.designToScreen(30));
		mContentView.setGravity(Gravity.CENTER_VERTICAL);
		mContentView.setEllipsize(TextUtils.TruncateAt.END);
		// 0.6 is the unselected alpha; changeViewForStatus codes 2 and 3 switch it between 1.0 and
		// 0.6.
		mContentView.setAlpha(0.6f);
		LayoutParams contentViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(60));
		// Starts right below the poster, at 207, and ends at 207+60=267, which equals ITEM_HEIGHT.
		contentViewParams.topMargin = (DimensionUtil.designToScreen(207));
		mContentView.setPadding(DimensionUtil.designToScreen(18), 0, DimensionUtil.designToScreen(18), 0);
		this.addView(mContentView, contentViewParams);
		float[] radii = {0, 0, 0, 0, normal_radii, normal_radii, normal_radii, normal_radii};
		Drawable backGround = BitmapCorners.createRoundRectDrawable(radii, ResManager.getInstance().getColor(R.color.white_10));
		mContentView.setBackgroundDrawable(backGround);
		
		//the focus content
		mFocusContentView = PlayViewHelper.createTextView(context, PlayResColor.black_80, "", DimensionUtil.designToScreen(30));
		mFocusContentView.setSingleLine(false);
		mFocusContentView.setEllipsize(TextUtils.TruncateAt.END);
		mFocusContentView.setMaxLines(2);
		// Invisible until focus: code 1 raises the alpha to 1, while code 0 and every setData call
		// set it back to 0.
		mFocusContentView.setAlpha(0.0f);
		mFocusContentView.setGravity(Gravity.CENTER_VERTICAL);
		mFocusContentView.setLineSpacing(DimensionUtil.designToScreen(10), 1.0f);
		LayoutParams focusContentViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(99));
		// A top margin of 168 plus a height of 99 is 267, so the focus title covers the dimmed
		// title and the bottom of the poster and ends at the tile's bottom.
		focusContentViewParams.topMargin = (DimensionUtil.designToScreen(168));
		mFocusContentView.setPadding(DimensionUtil.designToScreen(18), 0, DimensionUtil.designToScreen(18), 0);
		this.addView(mFocusContentView, focusContentViewParams);
		
		// May be null; setTagViewData checks for that before using it.
		mBaseTagView = UiHelper.addCornerTag(this);
		
		if(mIsHighConfig){
			mPlayAnimation = new AnimationDrawable();
			mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
			mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
			mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
			// Loops three frames of 150 ms, a 450 ms cycle, until setPlayingAnim(false) stops it.
			mPlayAnimation.setOneShot(false);
			// Set as the background so start and stop can drive it; the low-config branch puts a
			// static drawable in the image slot instead.
			mPlayView.setBackgroundDrawable(mPlayAnimation);
		} else {
			mPlayView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_playing_low));
		}
		
		Drawable focusBackGround = BitmapCorners.createRoundRectDrawable(radii, Color.parseColor("#f5f5f5"));
		mFocusContentView.setBackgroundDrawable(focusBackGround);
		// Comes last because the helper needs all three views built.
		mAnimHelper = new ViewSwitchHelper(mContentView, mFocusContentView,
				mProgramStatusLayout);
	}
	
	/**
	 * Returns the nearest ancestor, or this view itself, whose class simple name is WonderfulView,
	 * or null if there is none.
	 */
	private View findParentView(){
		return foreachParentView(EpisodeProgramItemView.this, "WonderfulView");
	}
	
	/**
	 * Recursive walk that checks the view first and then its parents; it stops with null when the
	 * parent is not a View, as at the view root.
	 */
	private View foreachParentView(View view, String viewName){
		if(view == null){
			return null;
		} else if(view.getClass().getSimpleName().equals(viewName)){
			return view;
		} else {
			ViewParent parent = view.getParent();
			if(parent instanceof View){
				View pView = (View) parent;
				return foreachParentView(pView, viewName);
			} else {
				return null;
			}
		}
	}
	
	public EpisodeProgramItemView(Context context) {
		super(context);
		init(context);
	}
	
	private void initFocusParam(Context context){
		mShadowPaddingRect = new Rect(0,0,0,0);
		// Kept in the inherited mFocusParams field, which getShakeFocusParams also returns.
		mFocusParams = new FocusParams(1.1f,1.1f,0,1f,15,250);
		FocusDrawable nineFocusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
		mFocusParams.setDrawable(nineFocusDrawable);
		this.setFocusParams(mFocusParams);
		this.setFocusPadding(48, 16, 48, 90);
	}
	
	private void setTagViewData(String clipImg, String poolImg){
		if(mBaseTagView != null){
			mBaseTagView.setData(clipImg, poolImg);
		}
	}
	
	@Override
	public View getShakeView() {
		return this;
	}

	@Override
	public void changeViewForStatus(int status) {
		switch(status){
		case 1:// 高焦
			mFocusContentView.setAlpha(1.0f);
			break;
			
		case 0:// 普通
			mFocusContentView.setAlpha(0.0f);
			break;
		case 2:// 选中状态
			setSelected(true);
			mContentView.setAlpha(1.0f);
			break;
		case 3:
			setSelected(false);
			mContentView.setAlpha(0.6f);
			break;
		default:
			break;

		}
	}
	
	@Override
	public void dispatchDraw(Canvas canvas) {
		// The shadow is drawn before the children so it sits under them; for example, padding 10
		// on every side of a 369x267 tile gives bounds (-10,-10)-(379,277).
		if (mShadowDrawable!=null) {
			Rect shadowRect = new Rect();
			shadowRect.left = -1*mShadowPaddingRect.left;
			shadowRect.right = this.getWidth()+mShadowPaddingRect.right;
			shadowRect.top = -1*mShadowPaddingRect.top;
			shadowRect.bottom = this.getHeight()+mShadowPaddingRect.bottom;

			mShadowDrawable.setBounds(shadowRect);
			mShadowDrawable.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}
	
	@Override
	public void setContentListener(IUniversalMenuListener listener) {
		// One listener receives both clicks and focus changes.
		this.setOnClickListener(listener);
		this.setOnFocusChangeListener(listener);
	}
	
	@Override
	public MenuItem getItemInfo() {
		return this.mItemInfo;
	}
	
	@Override
	public int getPreviewBottomLength() {
		// If the WonderfulView ancestor has a positive top and top plus this tile's bottom is
		// under 980, the result is 0; otherwise it is half the space below the tile, for example
		// (1080-267)/2=406 at a design scale of 1.
		View parentView = findParentView();
		int top = 0;
		if(parentView != null){
			top = parentView.getTop();
			// Only the first positive top is stored; once the tag exists, later calls leave it
			// unchanged.
			if(parentView.getTag(R.id.detail_wonderfullview_top) == null && top > 0){
				parentView.setTag(R.id.detail_wonderfullview_top, Integer.valueOf(top));
			}
		}
		if(top > 0 && top + getBottom() < DimensionUtil.designToScreen(980)){
			return 0;
		}
		return (DimensionUtil.designToScreen(1080) - getBottom()) / 2;
	}
	
	@Override
	public int getPreviewLeftLength() {
		// half is the left gap the tile would have if centered across the 1920 design width, and
		// the larger of that and the real left wins; for example, width 369 gives 775.5, so a left
		// of 100 returns 775 after the int cast.
		float half = (DimensionUtil.designToScreen(1920) - getWidth()) / 2.0f;
		float left = getLeft();
		return (int) (left > half ? left : half);
	}
	
	@Override
	public int getPreviewRightLength() {
		float half = (DimensionUtil.designToScreen(1920) - getWidth()) / 2.0f;
		// Mirrors the left case: the gap from the tile's right edge to the design width, but never
		// less than the centered gap.
		float right = DimensionUtil.designToScreen(1920) - getRight();
		return (int) (right > half ? right : half);
	}
	
	@Override
	public int getPreviewTopLength() {
		// The same formula as the fallback branch of getPreviewBottomLength.
		return (DimensionUtil.designToScreen(1080) - getBottom()) / 2;
	}
	
	@Override
	public void setData(Object obj,int position) {
		PlayInfo2 playInfo = null;
		// Resetting before the type checks means that an early return leaves the date hidden and
		// the focus title transparent.
		mDateView.setVisibility(View.GONE);
		mFocusContentView.setAlpha(0);
		if(obj instanceof MenuItem){
			this.mItemInfo = (MenuItem)obj;
			if(mItemInfo.payload instanceof PlayInfo2){
				playInfo = (PlayInfo2)mItemInfo.payload;
			} else {
				return;
			}
		} else {
			return;
		}
		
		PlayInfo2 parentInfo = PlayInfoCenter.getPlayInfo();
		// The description is shown as the date only when the current info is a ChannelProgramInfo
		// with a parent program, that program's template type is not thumbnailSimple, and the play
		// data is not a short-list type.
		if(parentInfo instanceof ChannelProgramInfo){
			ChannelProgramInfo _info = ((ChannelProgramInfo)parentInfo).parentProgram;
			if(_info != null && !TextUtils.equals("thumbnailSimple",_info.templateType)){
				PlayData data = PlayInfoCenter.getPlayData();
				if(data != null && !data.isShortListType()){
					mDateView.setText(playInfo.description);
					mDateView.setVisibility(View.VISIBLE);
				}
			}
		}
		
		mContentView.setText(playInfo.getTitle());
		mFocusContentView.setText(playInfo.getTitle());
		String posterUrl = playInfo.getCoverUrl();
		mPosterImageView.loadNetImg(posterUrl);
		int normalRadii = CommonUtil.getConfigIntValue();
		int[] radii = {normalRadii,normalRadii,0,0};
		// The same radius array feeds both the placeholder and the loader, so the placeholder
		// matches the loaded poster's corners.
		Drawable defDrawable = PosterImageLoader.createPlaceholder(radii);
		mPosterImageView.loadNetImg(posterUrl, radii, defDrawable, defDrawable, defDrawable, null);
		// Must follow setText so the helper's heights fit the new title.
		mAnimHelper.adjustHeightForText(playInfo.getTitle());
		setTagViewData(playInfo.getMarkCode(),playInfo.sourceUrl);
		//角标
		UiHelper.updateLogoMask(mWaterMaskView);
		// The indicator is set only when the item key is "episode", the play data has jump type 0
		// or 6, the controller's error code is not -1000, and position equals the current play
		// index; null data or any other case clears it.
		boolean isSetPlayingAnim = false;
		PlayData data = PlayInfoCenter.getPlayData();
		if("episode".equals(mItemInfo.key) && data != null && 
				(data.getJumpType() == 0 || data.getJumpType() == 6)){
			PlayController controller = PlayInfoCenter.getPlayParams();
			if(controller != null && -1000 == controller.errorCode){
				
			} else {
				if(position == PlayUtil.getCurrentPlayIndex()){
					isSetPlayingAnim = true;
				} 
			}
		}
		// setPlayingAnim is called on both paths so a recycled tile drops any earlier playing
		// state.
		if(isSetPlayingAnim){
			setPlayingAnim(true);
		} else {
			setPlayingAnim(false);
		}
	}
	
	/**
	 * true marks the tile selected, brightens the title through code 2, shows the indicator and
	 * starts the animation; false undoes each step.
	 */
	public void setPlayingAnim(boolean _boolean){
		if(_boolean){
			setSelected(true);
			this.setSelectStatus();
			mPlayView.setVisibility(View.VISIBLE);
			
			if(mIsHighConfig){
				mPlayAnimation.start();
			}
		} else {
			setSelected(false);
			this.resetStatus();
			mPlayView.setVisibility(View.GONE);
			if(mIsHighConfig){
				mPlayAnimation.stop();
			}
		}
	}

	@Override
	public void setSelectStatus() {
		changeViewForStatus(2);
	}

	@Override
	public void resetStatus() {
		changeViewForStatus(3);
	}

	@Override
	public boolean isShakeAble(int keyCode) {
		if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
			Object obj = this.getTag(R.id.play_menu_up_border_tag);
			if(obj instanceof Boolean && false == ((Boolean)obj)){
				return false;
			}
		}
		if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
			Object obj = this.getTag(R.id.play_menu_down_border_tag);
			if(obj instanceof Boolean && false == ((Boolean)obj)){
				return false;
			}
		}
		return true;
	}
	
	@Override
	public FocusParams getShakeFocusParams() {
		return mFocusParams;
	}
	
	@Override
	public void onShakeCancle() {
		this.setScaleX(1.0f);
		this.setScaleY(1.0f);
        this.setTranslationX(0);
        this.setTranslationY(0);
	}
	
	@Override
	public void onDrawFadeInAnimation(int width, int height) {
		// The parent's fade runs first, and then the helper gets the same size.
		super.onDrawFadeInAnimation(width, height);
		mAnimHelper.show(width, height);
	}

	@Override
	public void onDrawFadeOutAnimation(int width, int height) {
		super.onDrawFadeOutAnimation(width, height);
		mAnimHelper.hide(width, height);
	}

	@Override
	public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
		// Gaining focus shows the focus title and losing it hides it; the selection state is left
		// unchanged.
		changeViewForStatus(hasFocus ? 1 : 0);
	}
	
	/**
	 * null is ignored, so once a shadow is set this method cannot clear it.
	 */
	public void setShadowDrawable(Drawable shadowDrawable){
		if (shadowDrawable!=null) {
			this.mShadowDrawable = shadowDrawable;
		}
	}

	/**
	 * Recolors only the dimmed title, with the same corner array as init; the focus title keeps
	 * its own background.
	 */
	public void setTitleBackgroundColor(int color) {
		int normalRadii = CommonUtil.getConfigIntValue();
		float[] radii = {0, 0, 0, 0, normalRadii, normalRadii, normalRadii, normalRadii};
		Drawable backGround = BitmapCorners.createRoundRectDrawable(radii, color);
		mContentView.setBackgroundDrawable(backGround);
	}

	/**
	 * channelItem must be non-null because it is read at once. The strip shows contentTitle when
	 * the channel is not hidden and channelTag when it is; if the chosen text is empty, the date
	 * is hidden and the strip background removed, as with channelHidden true and an empty
	 * channelTag.
	 */
	public void setData(ChannelItem channelItem) {
		mCurrentTitbitsInfo = channelItem;
		if(!mCurrentTitbitsInfo.channelHidden&&TextUtils.isEmpty(mCurrentTitbitsInfo.contentTitle)){
			mDateView.setVisibility(View.GONE);
			mProgramStatusLayout.setBackgroundDrawable(null);
		}else if(mCurrentTitbitsInfo.channelHidden&&TextUtils.isEmpty(mCurrentTitbitsInfo.channelTag)){
			mDateView.setVisibility(View.GONE);
			mProgramStatusLayout.setBackgroundDrawable(null);
		}else{
			mDateView.setVisibility(View.VISIBLE);
			// Restores the strip background, which an earlier bind on this recycled view may have
			// cleared.
			mProgramStatusLayout.setBackgroundResource(R.drawable.playing_menu_program_time_bg);
			mDateView.setText(mCurrentTitbitsInfo.channelHidden?mCurrentTitbitsInfo.channelTag:mCurrentTitbitsInfo.contentTitle);
		}
		mContentView.setText(mCurrentTitbitsInfo.channelSid);
		mFocusContentView.setText(mCurrentTitbitsInfo.channelSid);
		int normalRadii = CommonUtil.getConfigIntValue();
		int[] radii = {normalRadii,normalRadii,0,0};
		Drawable defDrawable = PosterImageLoader.createPlaceholder(radii);
		mPosterImageView.loadNetImg(mCurrentTitbitsInfo.channelImage, radii, defDrawable, defDrawable, defDrawable, null);
		mAnimHelper.adjustHeightForText(mCurrentTitbitsInfo.channelSid);
		setTagViewData(mCurrentTitbitsInfo.contentImage,mCurrentTitbitsInfo.contentDesc);
		//角标
		UiHelper.updateLogoMask(mWaterMaskView);
		// isReserved alone decides whether the tile shows the playing state.
		setPlayingAnim(mCurrentTitbitsInfo.isReserved);
	}
}
