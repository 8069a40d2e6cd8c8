/*
 * Drives the left-hand side of a subject page: the background, the collect and play buttons, a
 * description panel, a guide-ad panel and a small-window PlayerView with its progress bar and tip
 * overlays. bindView must run first because it assigns every view field that the other methods
 * use. setData then loads a GlobalModel.ProgramDetail, copies its first poster group into
 * episodeList, picks the episode that matches the stored play code, and calls buildPlayData and
 * startPlay. After that, playerListener reacts to player callbacks by updating playIndex, the
 * overlays and the episode texts through updateEpisodeInfo, and reports some changes to the host
 * through eventListener. focusListener, onSaveBundle, onRevertBundle and setData share
 * leftFocusArea and restoreFocusView, so focus returns to the same control after the page is
 * rebuilt.
 */
package com.module.subject.manager;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.ad.subject.BgAdItemStruct;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.ad.util.AdAccess;
import com.lib.am.MoreTvAMDefine;
import com.lib.baseView.videoProgressBar.HorizontalProgressBar;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.baseView.widget.FocusImageButton;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.trans.event.EventParams;
import com.lib.view.widget.NetFocusImageView;
import com.module.subject.widget.IListItemClickListener;
import com.app.sub.widget.PlayBgView;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.player.model.PlayController;
import app.player.model.VideoItem;
import play.message.PlayerStateMsg;
import app.play.info.model.PlayInfo2;
import app.play.util.PlayUtil;
import app.playlist.data.StaticPlayList;
import account.MemberManager;
import account.http.UserDataRequests;
import app.member.AccountMemberHelper;
import app.playback2.BackPressHandler;
import j.o.y.b.page.PageBase;
import app.event.http.PipelineStep;
import app.common2.CommonUtil;
import app.common2.UiHelper;
import app.toast.ToastPopup;
import app.control.PageManager;
import app.base.Requests;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import poster.image.PosterImageLoader;
import app.page.state.ContentStateCache;
import subject.GroupGuideAdDownloadTask;
import app.cache2.SubjectTracker;
import app.cache2.SubjectUtils;
import app.cache2.AdSubjectCache;
import app.context2.ResManager;
import app.history.cache.StorageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//左边：
//1、专辑背景图片Image
//2、专辑Title(详情)
public class GroupLeftViewManager extends PageBase {
	/**
	 * Bundle keys written by onSaveBundle and read back by onRevertBundle; the two methods must
	 * agree on them.
	 */
	public static final String KEY_PLAY_INDEX = "play_index_key";
	public static final String KEY_LEFT_FOCUS_AREA = "left_focus_area";
	public static final String KEY_PLAY_SUBJECTCODE = "play_subjectcode";
	/**
	 * Focus area codes stored in leftFocusArea; 0 means no area was saved, and hasFocusArea
	 * accepts only these five values.
	 */
	public static final int FOCUS_AREA_COLLECT = 1;
	public static final int FOCUS_AREA_PLAYVIEW_BG = 2;
	public static final int FOCUS_AREA_PLAY_BTN = 3;
	public static final int FOCUS_AREA_DESCRIP = 4;
	public static final int FOCUS_AREA_GUIDE = 5;
	/**
	 * Tag passed as the first argument of eventListener.handleViewManager, so the host can tell
	 * that the event came from this manager.
	 */
	public static final int VIEW_LEFT	= 0x01;	//组件

	/**
	 * Set true by play message 10 and false by messages 7 and 11; message 4 reads it to decide
	 * whether to show the progress bar again.
	 */
	public boolean isPlaying = false;// 当前专辑是否开始播放
	public boolean smallMode = true;// 当前是否是小窗模式
	/**
	 * Index into episodeList; it is taken from the player on onPlayInfoReady and message 7,
	 * restored from the bundle, or matched by setData.
	 */
	public int playIndex;// 当前播放集序号
	/**
	 * Restored from the bundle and also set by onTipClick; focusListener reads it on the first
	 * focus gain after binding, and setData reads it when restored.
	 */
	public int leftFocusArea = 0;// 左侧专解刚返回时，FOCUS所在的区域
	public PlayerView playerView;
	public PlayBgView playBgView;
	public NetFocusImageView backgroundImage;
	public FocusImageButton collectButton;
	public FocusImageButton playButton;
	public FocusRelativeLayout playBtnLayout;
	public FocusDrawRelativeLayout descripLayout;
	public FocusDrawRelativeLayout guideLayout;
	public HorizontalProgressBar progressBar;
	public FocusRelativeLayout tipsLayout;
	public FocusRelativeLayout playTypeLayout;
	public FocusImageView playTypeImage;
	public FocusTextView tipsText;
	public FocusTextView memberTipText;
	public FocusTextView openVipText;
	public FocusTextView errorText;
	public FocusTextView titleText;
	public FocusTextView descripText;
	public FocusTextView subtitleText;
	public FocusImageView descripJumpImage;
	public View gapLine;
	public NetFocusImageView guideAdImage;
	/**
	 * Always refilled from posterGroups.get(0).items, so its indexes line up with playIndex and
	 * with the index of the player's static list.
	 */
	public List<GlobalModel.RouterDetailInfo> episodeList = new ArrayList<GlobalModel.RouterDetailInfo>();
	public boolean favorited = false;// 当前专辑收藏状态
	/**
	 * Stays true until setData receives a ProgramDetail.
	 */
	public boolean firstEnter = true;
	/**
	 * Set from the Boolean object of message 22; cleared by messages 20 and 21, by
	 * onPlayInfoReady, by an episode click and by the preview-finished exit.
	 */
	public boolean needsTipOnStart;
	/**
	 * Last cause passed to exit; message 4 compares it so the end tips come back when the player
	 * returns to the small window.
	 */
	public String exitReason;
	/**
	 * Set only by onRevertBundle; it enables focus restoring and the background-ad exposure in
	 * setData, and blocks the 512 host event in onPlayInfoReady.
	 */
	public boolean restored;
	/**
	 * Ad read from a play info's extras under "subject.sequence.ad.key"; messages 10 and 21 and
	 * onTipClick report against it.
	 */
	public SequenceAdItemStruct sequenceAd;
	/**
	 * Ad shown in guideLayout; it comes from play info extras through checkSequenceAd, or from
	 * subjectInfo.extra.
	 */
	public SequenceAdItemStruct guideAd;
	public GlobalModel.ProgramDetail subjectInfo;//当前主界面的数据
	/**
	 * Updated by handleMessage 4608 without touching subjectInfo; an episode click copies it into
	 * subjectInfo only when the content group changed.
	 */
	public GlobalModel.ProgramDetail subjectData;//由内部切换专辑数据
	public String subjectCode;
	public PlayData playData;
	/**
	 * Falls back to playBgView in setRestFocusView when it is null or not visible.
	 */
	public View restoreFocusView;// 特殊场景，界面刚初始化时，默认显示哪一个FocusView
	/**
	 * True between bindView and the first focus gain, so that focus gain alone maps leftFocusArea
	 * to a view.
	 */
	public boolean bound;
	/**
	 * Holds the first argument of onPlayTimeChanged; the guide-ad click report sends it.
	 */
	public long playPosition = 0;
	/**
	 * When true, imageLoadListener reports the guide ad's playing start as soon as its image has
	 * loaded.
	 */
	public boolean adStartPending = true;
	/**
	 * Line estimate from updateEpisodeInfo that chooses the description height; a measured width
	 * of 0 leaves the previous value in place.
	 */
	public int textLineCount;
	public String pageId = "";
	public boolean sequenceAdVisible;
	/**
	 * Current code captured in setData; together with pageId it keys the background-ad cache for
	 * the exposure report and for onDestroy.
	 */
	public String playCode;
	public String descripContent = "";
	
	/**
	 * Player window in design units: left 60, top 240, right 1020, bottom 780, which makes a 960 x
	 * 540 area before designToScreen scales it.
	 */
	public Rect playRect = new Rect(DimensionUtil.designToScreen(60), DimensionUtil.designToScreen(240), DimensionUtil.designToScreen(60+960), DimensionUtil.designToScreen(780));

    /**
     * Top-to-bottom gradient behind tipsLayout in the member, preview-end and error states;
     * message 22 clears it back to null.
     */
    public GradientDrawable bgGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#01050d"), Color.parseColor("#000e2e")});

	/**
	 * The content view itself, cast in bindView; it is used to move focus and as the context for
	 * routing.
	 */
	public FocusManagerLayout focusManager;

	public GroupLeftViewManager(String pageId) {
		// pageId becomes part of the key for the background-ad cache lookup and removal.
		this.pageId = pageId;
	}

    /**
	 * View绑定，初始化控件，加载焦点，设置默认显示的焦点View
	 */
	@Override
	public void bindView(View contentView) {
		super.bindView(contentView);
		// Marks the next focus gain as the first one, so focusListener resolves restoreFocusView
		// from the saved leftFocusArea.
		bound = true;

		// The content view must be a FocusManagerLayout, or this cast throws.
		focusManager = (FocusManagerLayout) contentView;
		backgroundImage = (NetFocusImageView) contentView.findViewById(R.id.view_group_bg);
		
		collectButton = (FocusImageButton) contentView.findViewById(R.id.group_collect_btn);
		collectButton.setDefaultFocusParams();
		collectButton.setOnClickListener(collectClickListener);
		collectButton.setOnFocusChangeListener(focusListener);
		
		playBtnLayout = (FocusRelativeLayout) contentView.findViewById(R.id.subject_play_btn_layout);
		playButton = (FocusImageButton) contentView.findViewById(R.id.group_play_btn);
		playButton.setDefaultFocusParams();
		playButton.setBtnText(ResManager.getInstance().getString(R.string.subject_play_main_movie));
		playButton.setBtnIcons(ResManager.getInstance().getDrawable(R.drawable.subject_play_normal), ResManager.getInstance().getDrawable(R.drawable.ic_play_focused));
		playButton.setOnClickListener(playClickListener);
		playButton.setOnFocusChangeListener(focusListener);

		playerView = (PlayerView) contentView.findViewById(R.id.view_group_playview);
		titleText = (FocusTextView) contentView.findViewById(R.id.view_groupsubject_title_txt);
		descripText = (FocusTextView) contentView.findViewById(R.id.view_program_description_txt);
		subtitleText = (FocusTextView) contentView.findViewById(R.id.group_sub_program_subtitle);
		gapLine = contentView.findViewById(R.id.group_sub_gap_line);
		descripLayout = (FocusDrawRelativeLayout) contentView.findViewById(R.id.group_descrip_layout);
		descripLayout.setBackgroundColor(ResManager.getInstance().getColor(R.color.white_10));
		descripLayout.setOnClickListener(infoClickListener);
		descripLayout.setOnFocusChangeListener(focusListener);

		// Shadow insets shared by the description and guide panels.
		int px8 = DimensionUtil.designToScreen(8);		
		int px4 = DimensionUtil.designToScreen(4);
		int px12 = DimensionUtil.designToScreen(12);

		// One FocusDrawable is shared by descripLayout and guideLayout, so both draw the same
		// focus frame.
		FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
		descripLayout.setFocusable(true);
		descripLayout.setClipChildren(false);//需要绘制出阴影的父容器需要设置这句话
		descripLayout.setDrawFocusAboveContent(false);

		FocusParams  descripFocusParams= new FocusParams(1.1f,1.1f,0,1f);
		descripFocusParams.setDrawable(focusDrawable);

		descripLayout.setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_list_shadow), new Rect(px8, px4, px8, px12));
		descripLayout.setFocusPadding(new Rect(48,16,48,90));//设置焦点框需要偏移的距离
		descripLayout.setFocusParams(descripFocusParams);

		descripJumpImage = (FocusImageView) contentView.findViewById(R.id.group_decrip_jump_img);
		descripJumpImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_video));
		
		guideLayout = (FocusDrawRelativeLayout) contentView.findViewById(R.id.group_guide_layout);
		guideLayout.setOnFocusChangeListener(focusListener);
		guideAdImage = (NetFocusImageView) contentView.findViewById(R.id.group_guide_ad_img);
		guideLayout.setOnClickListener(infoClickListener);

		guideLayout.setFocusable(true);
		guideLayout.setClipChildren(false);//需要绘制出阴影的父容器需要设置这句话
		guideLayout.setDrawFocusAboveContent(false);

		FocusParams  guideFocusParams= new FocusParams(1.1f,1.1f,0,1f);
		guideFocusParams.setDrawable(focusDrawable);

		guideLayout.setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_list_shadow), new Rect(px8, px4, px8, px12));
		guideLayout.setFocusPadding(new Rect(48,16,48,90));//设置焦点框需要偏移的距离
		guideLayout.setFocusParams(guideFocusParams);

		playBgView = (PlayBgView) contentView.findViewById(R.id.view_subject_playview_bg);
		FocusParams playBgFocusParams = new FocusParams(1.0f, 1.0f, 0, 1f);
		FocusDrawable  playBgFocusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.rec_common_normal_focused));
		playBgFocusParams.setDrawable(playBgFocusDrawable);
		playBgView.setFocusParams(playBgFocusParams);
		playBgView.setFocusPadding(48,16,48,90);

		progressBar = (HorizontalProgressBar) contentView.findViewById(R.id.view_group_progressbar);
		progressBar.setColor(ResManager.getInstance().getColor(R.color.color_play_progress), ResManager.getInstance().getColor(R.color.transparent));
		
		// Local default background; setBackgroundByUrl later replaces it with a network image.
		backgroundImage.setImageDrawable(UiHelper.createSubjectBackground());
		
		playBgView.setOnFocusChangeListener(focusListener);
		// tipsLayout, openVipText and errorText are assigned further down, but this handler reads
		// them only at click time, so the order of binding is fine.
		playBgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the open-VIP prompt visible, a click starts the charge flow;
				// memberChargeListener restarts playback if the page closes with a privileged
				// result.
				if (openVipText.getVisibility() == View.VISIBLE && tipsLayout.getVisibility() == View.VISIBLE) {
					MoreTvAMDefine.ChargeParams bParams = new MoreTvAMDefine.ChargeParams();
					bParams.chargeListener = memberChargeListener;
					bParams.memberCode = PlayInfoCenter.getPlayInfo().getProductCode();
					bParams.isAuth = true;
					bParams.addFlag(1);
					MemberManager.getInstance().chargeDefault(bParams);
				} else if (openVipText.getVisibility() != View.VISIBLE && errorText.getVisibility() != View.VISIBLE) {
					playerView.setPlayStatus(11, true);
				} else if (errorText.getVisibility() == View.VISIBLE) {
					String errorMsg = errorText.getText().toString();
					if (!TextUtils.isEmpty(errorMsg)) {
						ToastPopup.show(PageManager.getInstance().getTopActivity(), errorMsg, ToastPopup.LENGTH_SHORT).scheduleShow();
					}
				}
			}
		});

		tipsLayout = (FocusRelativeLayout) contentView.findViewById(R.id.group_play_tips_layout);
		playTypeLayout = (FocusRelativeLayout) contentView.findViewById(R.id.group_play_type_layout);
		playTypeImage = (FocusImageView) contentView.findViewById(R.id.group_play_type_img);
		playTypeImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_detail_play_view));
		tipsText = (FocusTextView) contentView.findViewById(R.id.group_play_type_text);
		memberTipText = (FocusTextView) contentView.findViewById(R.id.group_play_member_tip_text);
		openVipText = (FocusTextView) contentView.findViewById(R.id.group_play_open_vip_text);
		openVipText.setBackgroundDrawable(new OpenVipDrawable());
		errorText = (FocusTextView) contentView.findViewById(R.id.group_play_error_text);
	}

	private void showFavoriteToast() {
		// Toast text depends on favorited and on whether the subject's category is 1; the collect
		// click calls this before flipping favorited, so the text reflects the state before the
		// toggle.
		boolean isAuth = subjectInfo != null && subjectInfo.category == 1;
		int resId = SubjectUtils.getToastResId(favorited, isAuth);
		String content = ResManager.getInstance().getString(resId);
		ToastPopup toast = ToastPopup.show(PageManager.getInstance().getTopActivity(), content, ToastPopup.LENGTH_SHORT);
		toast.scheduleShow();
	}

	/**
	 * 延时设置默认显示的焦点View
	 */
	public void setRestFocusView() {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one; the 1 ms post lets the layout settle before focus moves.
		new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						if (restoreFocusView == null || restoreFocusView.getVisibility() != View.VISIBLE)
						{
							restoreFocusView = playBgView;
						}
						focusManager.setFocusedView(restoreFocusView, View.FOCUS_DOWN);
					}
				}, 1
		);
	}

	/**
	 * 播放窗口事件
	 */
	public IPlayerEventListener playerListener = new AbstractPlayerEventListener() {
        // Set in onPreparePlayInfo for live content types and cleared by message 21; while it is
        // true, the progress bar is not shown again.
        public boolean isLiveContent = false;
		// Holds the first argument of onPlayTimeChanged; sequence-ad click and end reports send
		// it.
		public long lastPlayTime = 0;//当前的播放时间，点击鉴权的时候用到

		/**
		 * 异常退出回调函数
		 *
		 * @param cause
		 *            退出原因
		 */

		@Override
		public void exit(String cause) {
			super.exit(cause);
			exitReason = cause;
			// End of the list: playIndex resets to 0, the subject code is taken from the cache's
			// primary key, and the host receives code 768 with it.
			if (TextUtils.equals("playendexit", cause))
			{
				playIndex = 0;
				subjectCode = ContentStateCache.getInstance().getPrimaryKey();

				if(eventListener!=null){
					eventListener.handleViewManager(VIEW_LEFT, 768, subjectCode);
				}
 			} else if(TextUtils.equals(cause, "playauthfaildexitwithnotosee") && smallMode){
				progressBar.setVisibility(View.INVISIBLE);
				tipsLayout.setVisibility(View.VISIBLE);
				tipsLayout.setBackgroundDrawable(bgGradient);
				playTypeLayout.setVisibility(View.GONE);
				memberTipText.setVisibility(View.VISIBLE);
				String memberTip = ResManager.getInstance().getString(R.string.detail_play_please_openvip);
				memberTipText.setText(memberTip);
				PlayController controller = PlayInfoCenter.getPlayParams();
				// When the current item's source passes PlayUtil's source check, a different tip
				// string replaces the generic one.
				if (controller != null && controller.getCurrentItem() != null && PlayUtil.isSohuSource(controller.getCurrentItem().source)) {
					String sohuTip = ResManager.getInstance().getString(R.string.detail_play_sohu_openvip);
					memberTipText.setText(sohuTip);
				}
				openVipText.setVisibility(View.VISIBLE);
				String tip = ResManager.getInstance().getString(R.string.group_play_click_openvip);
				openVipText.setText(tip);
				errorText.setVisibility(View.GONE);
			}else if(TextUtils.equals(cause, "playauthfaildexitwithtoseecomplete")){
				needsTipOnStart = false;
				if(smallMode){
					progressBar.setVisibility(View.INVISIBLE);
					// 展示播完结束提示
					showPlayEndTips();
				}
			}
			else if (TextUtils.equals(cause, "nocopyrightexit")||TextUtils.equals(cause, "accountmultiloginexit")) {
				progressBar.setVisibility(View.INVISIBLE);
				playTypeLayout.setVisibility(View.GONE);
				tipsLayout.setVisibility(View.VISIBLE);
				tipsLayout.setBackgroundDrawable(bgGradient);
				errorText.setVisibility(View.VISIBLE);
				memberTipText.setVisibility(View.GONE);
				openVipText.setVisibility(View.GONE);
				progressBar.setVisibility(View.INVISIBLE);
				String tip = "";
				if(TextUtils.equals(cause, "nocopyrightexit")){
					tip = "抱歉，由于版权限制，您所在的地区无法观看该视频";
				}else {
					tip = "当前账号同时播放设备达到上限，请切换账号或退出其它设备后再观看。";
				}
				errorText.setText(tip);
			}

			else if (TextUtils.equals(cause, "notsupportsourceexit")) { // 视频源无法播放
				finishPlayer();
				BackPressHandler.onBackPressed();
			}
		}

		/**
		 * 准备播放一个片子之前的回调函数
		 *
		 * @param pi
		 *            播放信息
		 */

		@Override
		public void onPreparePlayInfo(String id, PlayInfo2 pi, int index) {
			super.onPreparePlayInfo(id, pi, index);

			// A guide ad in the play info's extras takes priority; otherwise subjectInfo.extra is
			// used only when its sid equals jumpUrl, and its start is reported once the image
			// loads.
			if (!checkSequenceAd(pi))
			{
				if (subjectInfo != null && (subjectInfo.extra instanceof SequenceAdItemStruct) &&
						subjectInfo.jumpUrl.equals(((SequenceAdItemStruct)subjectInfo.extra).sid))
				{
					guideAd = (SequenceAdItemStruct) subjectInfo.extra;
					adStartPending = true;
				} else {
					guideAd = null;
					adStartPending = false;
				}
			}

			// All-zero placeholder used as the loading, empty and failure image for the guide ad.
			Drawable placeholder = PosterImageLoader.createPlaceholder(new int[]{0, 0, 0, 0});
			if (guideAd != null)
			{
				guideAdImage.loadNetImg(guideAd.adCreativeURLGuidePic, 0, placeholder, placeholder, placeholder, imageLoadListener);
				guideLayout.setVisibility(View.VISIBLE);
			} else {
				guideLayout.setVisibility(View.INVISIBLE);
			}

			// updateEpisodeInfo runs after guideLayout's visibility is set, because it reads that
			// visibility to place the play button, the description and the focus order.
			if (episodeList!=null && index<episodeList.size())
			{
				updateEpisodeInfo(episodeList.get(index));
			}

		    // Only ever set to true here; message 21 resets it.
		    if(SubjectUtils.isLiveContentType(pi.getContentType())){
		       isLiveContent = true;
            }
		}

		@Override
		public boolean handPlayerError(int flag) {
			// Flag 11 returns false without handling; flags 9 and 12 mark the player stopped and
			// reuse the matching exit branches to show their error text.
			if (flag == 11) return false;
			if (flag == 9)
			{
				playerView.setPlayStatus(11, false);
				exit("nocopyrightexit");
				return true;
			}
			if (flag == 12)
			{
				playerView.setPlayStatus(11, false);
				exit("accountmultiloginexit");
				return true;
			}
			// For any other flag, when the failing item is the last one (for example, 3 episodes
			// with playIndex 2), the list exits as if it had finished.
			super.handPlayerError(flag);
			if (episodeList!=null && episodeList.size()>0
					&& playIndex==episodeList.size() -1
					)
			{//列表集数播放到组后一集，播放错误，直接退出到外层
				exit("playendexit");
			}
			return true;//错误消息不希望播放器去处理
		}

		/**
		 * 播放开始的回调函数
		 *
		 * @param pi
		 *            播放信息
		 */

		@Override
		public void onStartPlay(PlayInfo2 pi, PlayInfo2 prePi, int index) {
			super.onStartPlay(pi, prePi, index);

			// The sequence ad comes from the previous play info's extras; the tip is shown only
			// when it is there with its metaData.
			if(prePi != null) {
				Map<String, Object> exts = prePi.getExtras();
				if(exts != null && exts instanceof Map) {
					sequenceAd = (SequenceAdItemStruct) exts.get("subject.sequence.ad.key");
					if (sequenceAd != null && sequenceAd.metaData != null) {
						playerView.showTip(sequenceAd.metaData.copyLink, sequenceAd.metaData.supportLink == 1);
					}
				}
			}
		}

		/**
		 * 点击鉴权的处理
		 *
		 * @param pi
		 *            播放信息
		 */
		@Override
		public void onTipClick(PlayInfo2 pi, PlayInfo2 prePi, int index) {
			super.onTipClick(pi, prePi, index);
			// Reports the ad click at lastPlayTime; when the ad has metaData, the play area is
			// recorded so focus lands there again after returning.
			if (prePi != null) {
				Map<String, Object> exts = prePi.getExtras();
				if (exts != null && exts instanceof Map) {
					sequenceAd = (SequenceAdItemStruct) exts.get("subject.sequence.ad.key");
					if (sequenceAd != null) {
						if (AdAccess.ins() != null) {
							AdAccess.ins().actionSubjectSequenceClick(sequenceAd, lastPlayTime);
						}
						if(sequenceAd != null && sequenceAd.metaData != null)
						{
							leftFocusArea = FOCUS_AREA_PLAYVIEW_BG;// 点击了播放焦点框，再次返回时，焦点框还在。
						}
					}
				}
			}
		}

		/**
		 * 播放事件的回调函数
		 *
		 * @param msg
		 *            播放事件
		 */

        @Override
        public Object onPlayEvent(PlayerStateMsg msg) {
            // Cases 12, 14 and 25 return at once and skip the superclass; every other message
            // falls through to super.onPlayEvent.
            if (msg != null) {
                switch (msg.getMsgId()) {
                    case 0:
                        ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.sub_playbefore_toast), ToastPopup.LENGTH_LONG).scheduleShow();
                        break;
                    case 2:
                        ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.sub_playend_toast), ToastPopup.LENGTH_LONG).scheduleShow();
                        break;
                    // Switching to full screen: record the mode, report "full", and hide the
                    // progress bar and the play-type overlay.
                    case 3:
                        smallMode = false;
                        SubjectTracker.reportWindowSwitch(subjectInfo != null ? subjectInfo.jumpUrl : "", "full");
                        progressBar.setVisibility(View.INVISIBLE);
                        playTypeLayout.setVisibility(View.INVISIBLE);
                        break;
                    // Back in the small window: report "window", then restore the end tips, the
                    // preview tip and the progress bar according to the current state.
                    case 4:
                        smallMode = true;
                        SubjectTracker.reportWindowSwitch(subjectInfo != null ? subjectInfo.jumpUrl : "", "window");
                        if (exitReason == "playauthfaildexitwithtoseecomplete") {
                            showPlayEndTips();
                        }
                        if (needsTipOnStart) {
                            tipsLayout.setVisibility(View.VISIBLE);
                            playTypeLayout.setVisibility(View.VISIBLE);
                            tipsText.setText(ResManager.getInstance().getString(R.string.sub_play_toseeing));
                        }
                        // The progress bar returns only while playing, for content that is not
                        // live, and when no sequence ad is showing.
                        if (isPlaying && (View.INVISIBLE == progressBar.getVisibility()) && !isLiveContent && !sequenceAdVisible)
                            progressBar.setVisibility(View.VISIBLE);
                        break;
                    // Episode switch: reset the progress bar, take the new index when the object
                    // is an Integer, refresh the texts, and forward the raw object to the host
                    // with code 512.
                    case 7: {
                        isPlaying = false;
                        progressBar.setVisibility(View.INVISIBLE);
                        progressBar.setProgress(0.0f);
                        Object obj = msg.getObj();
                        if (obj instanceof Integer) {
                            playIndex = (Integer) obj;
                        }
                        if (episodeList != null && playIndex < episodeList.size()) {
                            updateEpisodeInfo(episodeList.get(playIndex));
                        }
                        if (eventListener != null) {
                            eventListener.handleViewManager(VIEW_LEFT, 512, obj);
                        }
                        break;
                    }
                    // Playback started: clear the sequence-ad flag, show the progress bar in the
                    // small window, and report the sequence ad's playing start.
                    case 10:
                        isPlaying = true;
                        sequenceAdVisible = false;
                        if (smallMode && View.INVISIBLE==progressBar.getVisibility() && !isLiveContent) {
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        if (sequenceAd != null && AdAccess.ins() != null) {
                            AdAccess.ins().actionSubjectSequencePlayingStart(sequenceAd);
                        }
                        break;
                    case 11:
                        isPlaying = false;
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                    case 12:
                        return true;
                    case 14:
                        return false;
                    case 20:
                        needsTipOnStart = false;
                        exitReason = "";
                        break;
                    // Item ended: report the sequence ad's end at lastPlayTime, then drop the ad
                    // and the live flag for the next item.
                    case 21:
                        playTypeLayout.setVisibility(View.INVISIBLE);
                        needsTipOnStart = false;
                        if (sequenceAd != null && AdAccess.ins() != null) {
                            AdAccess.ins().actionSubjectSequencePlayingEnd(sequenceAd, lastPlayTime);
                        }
                        sequenceAd = null;
                        isLiveContent = false;
                        break;
                    // A Boolean object sets needsTipOnStart; true shows the preview tip in the
                    // small window, false hides the tips. Either way the member, VIP and error
                    // overlays are cleared.
                    case 22:
                        if (msg.getObj() instanceof Boolean) {
                            needsTipOnStart = (Boolean) msg.getObj();
                            if (smallMode) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            memberTipText.setVisibility(View.INVISIBLE);
                            openVipText.setVisibility(View.INVISIBLE);
                            tipsLayout.setBackgroundDrawable(null);
                            errorText.setVisibility(View.GONE);
                            if (!(Boolean) msg.getObj()) {
                                tipsLayout.setVisibility(View.INVISIBLE);
                                playTypeLayout.setVisibility(View.INVISIBLE);
                                tipsText.setText("");
                            } else if (smallMode) {
                                tipsLayout.setVisibility(View.VISIBLE);
                                playTypeLayout.setVisibility(View.VISIBLE);
                                tipsText.setText(ResManager.getInstance().getString(R.string.sub_play_toseeing));
                            }
                        }
                        break;
                    // A sequence ad is showing, so the progress bar is hidden until message 10
                    // clears the flag.
                    case 23:
                        progressBar.setVisibility(View.INVISIBLE);
                        sequenceAdVisible = true;
                        break;
                    case 25:
                        return true;
                    default:
                        break;
                }
            }

            return super.onPlayEvent(msg);
        }

        /**
		 * 播放时间改变的回调函数
		 *
		 * @param cPosition
		 *            当前的时间
		 * @param tPosition
		 *            总的时间
		 */
		@Override
		public void onPlayTimeChanged(long id, long cPosition, long tPosition) {
			super.onPlayTimeChanged(id, cPosition, tPosition);
			// Both fields store the first argument, id, not cPosition.
			lastPlayTime = id;
			playPosition = id;
			// Fraction played; for example, 30000 of 120000 gives 0.25, and a total of 0 or less
			// gives 0 instead of dividing by zero.
			float current = tPosition <= 0 ? 0.0f : cPosition * 1.0f / tPosition * 1.0f;
							
			progressBar.setProgress(current);
		}

		@Override
		public void onPlayInfoReady(PlayInfo2 pi, PlayInfo2 prePi, int index) {
			super.onPlayInfoReady(pi, prePi, index);
			// A new item is ready, so the previous item's progress, overlays, tip flag and exit
			// reason are cleared.
			playIndex = index;
			progressBar.setProgress(0.0f);
			tipsLayout.setVisibility(View.INVISIBLE);
			openVipText.setVisibility(View.INVISIBLE);
			needsTipOnStart = false;
			exitReason = "";
			
			// subjectInfo must already be set by setData; this reads it without a null check.
			String sequenceCode = ContentStateCache.getInstance().getExtra(subjectInfo.jumpUrl);
			// Only when nothing was restored and an extra code is stored for this subject does the
			// host receive code 512 with the index.
			if (!restored && !TextUtils.isEmpty(sequenceCode) && eventListener!=null)
			{
				eventListener.handleViewManager(VIEW_LEFT, 512, index);
			}
		}

	};

	/**
	 * 按钮的焦点变化监听
	 */
	public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The first focus gain after binding maps the saved area to a view (0 falls back to
			// the player area); later focus gains record whichever of the five controls holds
			// focus.
			if (hasFocus){
				if (bound)
				{
					bound = false;
					switch(leftFocusArea) {
					case 0:
					case FOCUS_AREA_PLAYVIEW_BG:
						restoreFocusView = playBgView;
						break;
					case FOCUS_AREA_COLLECT:
						restoreFocusView = collectButton;
						break;
					case FOCUS_AREA_PLAY_BTN:
						restoreFocusView = playButton;
						break;
					case FOCUS_AREA_DESCRIP:
						restoreFocusView = descripLayout;
						break;
					case FOCUS_AREA_GUIDE:
						restoreFocusView = guideLayout;
						break;
					default:
						break;
					}
				} else {
					if (playBgView.hasFocus())
					{
						restoreFocusView = playBgView;
					} else if (collectButton.hasFocus())
					{
						restoreFocusView = collectButton;
					} else if (playButton.hasFocus())
					{
						restoreFocusView = playButton;
					} else if (descripLayout.hasFocus())
					{
						restoreFocusView = descripLayout;
					} else if (guideLayout.hasFocus())
					{
						restoreFocusView = guideLayout;
					}
				}
			}
		}
	};

	/**
	 * 专辑多集，集选择
	 */
	public IListItemClickListener itemClickListener = new IListItemClickListener() {

		@Override
		public void onItemClick(int index, boolean needRouterTo) {
			// The title comes from subjectData, which handleMessage may have replaced with another
			// group's data.
			titleText.setText(subjectData==null?"":subjectData.title);
			if (progressBar != null) {
				progressBar.setVisibility(View.INVISIBLE);
			}
			// A plain selection, or a different episode, starts playback; re-clicking the playing
			// episode with routing requested is handled like a click on the player area.
			if (!needRouterTo || playIndex != index) {// 第一选择该集、或者换集，直接播放
				tipsLayout.setVisibility(View.INVISIBLE);
				openVipText.setVisibility(View.INVISIBLE);
				errorText.setVisibility(View.INVISIBLE);
				// When the cache keys differ, the list belongs to another group: adopt
				// subjectData, refill the episodes and rebuild playData before starting, so
				// startPlay gets true and skips changePlayItem.
				boolean groupChanged = ContentStateCache.getInstance().isKeysDiffer();
				needsTipOnStart = false;
				//组间切换.
				if(groupChanged){
					subjectInfo = subjectData;
					if (subjectInfo!=null && SubjectUtils.hasSubjectItems(subjectInfo))
					{
						episodeList.clear();
						episodeList.addAll(subjectInfo.posterGroups.get(0).items);
					}
					buildPlayData(index);
					startPlay(index, groupChanged);
				}else {
					startPlay(index, groupChanged);
				}
			} else {
				// 处理鉴权界面的报错信息
				if (openVipText.getVisibility() != View.VISIBLE && errorText.getVisibility() != View.VISIBLE) {
					playerView.setPlayStatus(11, true);
				}
				else if(errorText.getVisibility() == View.VISIBLE){
					String errorMsg = errorText.getText().toString();
					if(!TextUtils.isEmpty(errorMsg)){
						ToastPopup.show(PageManager.getInstance().getTopActivity(), errorMsg, ToastPopup.LENGTH_SHORT).scheduleShow();
					}
				}
			}
		}
	};
	
	/**
	 * 收藏专辑
	 */
	public View.OnClickListener collectClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The click report uses the cache's page info through a local variable that hides the
			// field; the history record below uses the field.
			if (ContentStateCache.getInstance().getPageInfo() != null) {
				GlobalModel.ProgramDetail subjectInfo = ContentStateCache.getInstance().getPageInfo();
				String currentCode = ContentStateCache.getInstance().getCurrentCode();
				SubjectTracker.reportSubjectClick(subjectInfo.jumpUrl, currentCode, "" + subjectInfo.contentType, "", "", collectButton.getBtnText() + "", "", "", "", "", "", "");
			}
			
			DBDefine.INFO_HISTORY itemInfo = SubjectUtils.buildHistory(subjectInfo, true);
			if (itemInfo != null)
			{
				itemInfo.linkType = 4;
			}
			// The local record is written with the new state, while the remote call is chosen from
			// the old state: an already favorited subject is deleted, otherwise it is added.
			StorageHelper.getInstance().setCollectRecord(itemInfo, !favorited);
			if (favorited) {
				UserDataRequests.deleteSubject(itemInfo.sid, null);
			} else {
				UserDataRequests.addSubject(itemInfo, null);
			}
			// Everything up to the flip at the end reads favorited before the toggle; the text
			// resource is looked up for the new state.
			showFavoriteToast();
			boolean isAuth = subjectInfo != null && subjectInfo.category == 1;
			int resId = SubjectUtils.getSubscribeResId(!favorited, isAuth);
			
			Drawable normal;
			Drawable focused;
			if (favorited) {
				normal = ResManager.getInstance().getDrawable(R.drawable.star_fav_normal);
				focused = ResManager.getInstance().getDrawable(R.drawable.star_fav_focused);
			} else {
				normal = ResManager.getInstance().getDrawable(R.drawable.star_faved_normal);
				focused = ResManager.getInstance().getDrawable(R.drawable.star_faved_focused);
			}
			collectButton.setBtnText(ResManager.getInstance().getString(resId));
			collectButton.setBtnIcons(normal, focused);
			favorited = !favorited;
 		}
	};

	
	
	/* 播放 */
	public View.OnClickListener playClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Acts only when playIndex is inside episodeList; it reports the click, then routes
			// with fields copied from the current episode.
			if (episodeList!=null && playIndex<episodeList.size()) {
				GlobalModel.RouterDetailInfo item = episodeList.get(playIndex);
				if (subjectInfo != null) {
					String area = "";
					if(subjectInfo.posterGroups != null && subjectInfo.posterGroups.size() > 0){
						area = subjectInfo.posterGroups.get(0).id;
					}
					String currentCode = ContentStateCache.getInstance().getCurrentCode();
					SubjectTracker.reportSubjectClick(subjectInfo.jumpUrl, currentCode, "" + subjectInfo.contentType, "", "", playButton.getBtnText() + "", item.totalEpisodes + "", item.lastUpdate, item.actors, item.remark, "", "");
				}
				BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
				builder.setLinkType(item.totalEpisodes);
				builder.setContentType(item.updateDesc);
				builder.setLinkValue(item.lastUpdate);
				builder.setParentSid(item.remark);
				AppRouterUtil.routerTo(focusManager.getContext(), builder.build());
			}
		}
	};

	@Override
	public <T> void handleMessage(int requestCode, T object) {
		super.handleMessage(requestCode, object);
		switch (requestCode) {
		// Stores another ProgramDetail without touching the screen; an episode click applies it
		// when the group changes.
		case 4608:
			if (object instanceof GlobalModel.ProgramDetail)
			{
				subjectData = (GlobalModel.ProgramDetail) object;
			}
			break;
		}
	}

	public IListItemClickListener getListItemClickListener() {
		return itemClickListener;
	}

	public boolean ismIsSmallMode() {
		return smallMode;
	}

	public void finishPlayer() {
		if (playerView != null)
		{
			playerView.finishPlay();
		}
	}

	public boolean getIsFirstEnterPage() {
		return firstEnter;
	}

	/**
	 * 列表集数开始播放
	 */
	public void startPlay(int index, boolean isToPlay) {
			// An index past the end of the list does nothing.
			if (episodeList!=null && index<episodeList.size()) {
				GlobalModel.RouterDetailInfo item = episodeList.get(index);
				
				updateEpisodeInfo(item);

				// false means playData already exists: update the play index, then switch item in
				// place by link type, 96 with parentSid and linkValue, 95 with linkValue; other
				// types restart playData unchanged.
				if (!isToPlay)
				{//正常播放，无需切集。
					PlayUtil.updatePlayIndex(PlayInfoCenter.getPlayData());
					if (item.linkType == 96) {
						playData.changePlayItem(item.parentSid, item.linkValue, "", index);
					} else if (item.linkType == 95) {
						playData.changePlayItem("", "", item.linkValue, index);
					}
					
				}
				
				// playData must have been built by buildPlayData before the first call.
				playerView.startPlay(playData);
			}
	}

	/**
	 * 构建播放参数
	 */
	private void buildPlayData(int playIndex) {
		// Reattaches playerListener on every rebuild; subjectInfo must be non-null because
		// extraText is read from it.
		playData = null;
		if(playerView != null) {
			playerView.setPlayEventListener(playerListener);
		}
		PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
		builder.setListContentType(subjectInfo.extraText);
		builder.setRect(playRect);
		builder.setPlayMode(3);//竖排列表内的播放，也全是小窗播放
		builder.setPlayIndex(playIndex);
		
		// The whole episode list becomes the player's static list, so playIndex addresses both
		// lists the same way.
		builder.setPlayListHelper2(StaticPlayList.create(SubjectUtils.convertToListItems(episodeList)));
		if (episodeList != null && episodeList.size()>0 && playIndex<episodeList.size()) {
			GlobalModel.RouterDetailInfo item = episodeList.get(playIndex);
			// Link types 27, 7 and 33 set an sid with a fixed content type, 96 and 95 set ids from
			// the episode, and an ad_video with a cornerMark becomes a one-entry direct URL list.
			if (27 == item.linkType) {
				builder.setSid(item.sid);
				builder.setContentType("webcast");
			} else if (7 == item.linkType) {
				builder.setSid(item.sid);
				builder.setContentType("live");
			} else if (33 == item.linkType) {
				builder.setSid(item.sid);
				builder.setContentType("sportlive");
			}else if(item.linkType == 96){
				builder.setPid(item.parentSid);
				builder.setSid(item.linkValue);
			}else if(item.linkType == 95){
				builder.setVid(item.linkValue);
			} else if ("ad_video".equals(item.contentType) && !TextUtils.isEmpty(item.cornerMark)) {
				VideoItem videoItem = new VideoItem();
				videoItem.source = item.subTitle;
				videoItem.playUrl = item.cornerMark;
				List<VideoItem> staticVideoUrlList = new ArrayList<VideoItem>();
				staticVideoUrlList.add(videoItem);
				builder.setPlayUrlList(staticVideoUrlList);
			}
		}
		playData = builder.build();
		
	}

	
	/**
	 * 列表集数，播放事件反馈，有以下情况：
	 * 1、当前Group先展示一遍内容，重点在保持view与数据的一致性；
	 * 2、更改个别按钮状态
	 * 3、记录集数序号
	 */
	private void updateEpisodeInfo(GlobalModel.RouterDetailInfo info)
	{
		// The description prefers the subject's packageName, then the episode's cover; when both
		// are empty descripContent keeps its previous text.
		if (subjectInfo != null && info!=null)
		{
			if (!TextUtils.isEmpty(subjectInfo.packageName))
			{
				String episodeInfo = descripContent = subjectInfo.packageName;
				descripText.setText(episodeInfo);
			}
			else if (!TextUtils.isEmpty(info.cover))
			{
				String episodeInfo = descripContent = info.cover;
				descripText.setText(episodeInfo);
			} else {
				descripText.setText("");
			}
			RelativeLayout.LayoutParams descripLayoutParams = (RelativeLayout.LayoutParams) descripLayout.getLayoutParams();

			// Escaped sequences become real line breaks, so "a\\nb" splits into 2 parts and
			// textLineCount becomes 2.
			descripContent = descripContent.replace("\\n","\n");
			descripContent = descripContent.replace("\\r","\r");
			String[] regIndex = descripContent.split("\\n");
			if(regIndex.length > 1)
			{
				textLineCount = regIndex.length;
			}
			else
			{
				// Without explicit breaks, the line count comes from the measured width; for
				// example, 1200 falls in the 800 to 1600 band and gives 2 lines.
				int textContentLength = UiHelper.measureTextWidth("" + descripText.getText(), descripText.getTextSize());
				if(0 < textContentLength && textContentLength <= 800)
				{
					textLineCount = 1;
				}
				else if(800 < textContentLength && textContentLength <= 1600)
				{
					textLineCount = 2;
				}
				else if(1600 < textContentLength)
				{
					textLineCount = 3;
				}
			}
			
			// Single episode: the subtitle shows updateTime, at most 2 lines, height 108 for one
			// line and 126 otherwise, top margin 100.
			if (1 == info.totalEpisodes) {
				subtitleText.setText(info.updateTime);
				descripText.setMaxLines((textLineCount >= 2)?2:textLineCount);
				descripLayoutParams.height = DimensionUtil.designToScreen((textLineCount < 2)?108:126);
				descripLayoutParams.setMargins(DimensionUtil.designToScreen(60), DimensionUtil.designToScreen(100), 0 ,0);
			} else {
				subtitleText.setText("");
				if(textLineCount == 1)
				{
					descripText.setMaxLines(1);
					descripLayoutParams.height = DimensionUtil.designToScreen(108);
					descripLayoutParams.setMargins(DimensionUtil.designToScreen(60), DimensionUtil.designToScreen(24), 0 ,0);
					
				}
				else if(textLineCount == 2)
				{
					descripText.setMaxLines(2);
					descripLayoutParams.height = DimensionUtil.designToScreen(126);
					descripLayoutParams.setMargins(DimensionUtil.designToScreen(60), DimensionUtil.designToScreen(24), 0 ,0);
					
				}
				else if(textLineCount >= 3)
				{
					descripText.setMaxLines(3);
					descripLayoutParams.height = DimensionUtil.designToScreen(174);
					descripLayoutParams.setMargins(DimensionUtil.designToScreen(60), DimensionUtil.designToScreen(0), 0 ,0);
				}
				
			}

			if((1 == info.totalEpisodes || !TextUtils.isEmpty(info.updateTime)) && !TextUtils.isEmpty(descripText.getText()))
			{
				gapLine.setVisibility(View.INVISIBLE);
			}
			else
			{
				gapLine.setVisibility(View.INVISIBLE);
			}

			// The play button appears only for a single episode with the guide panel hidden, since
			// both sit below the player area.
			if (info.totalEpisodes == 1 && guideLayout.getVisibility() != View.VISIBLE){
				playBtnLayout.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.VISIBLE);
			}
			else{
				playBtnLayout.setVisibility(View.INVISIBLE);
				playButton.setVisibility(View.INVISIBLE);
			}
			RelativeLayout.LayoutParams descripTextViewParams = (RelativeLayout.LayoutParams) descripText.getLayoutParams();

			// A free subject with a packageName gets a focusable, clickable description panel with
			// a jump icon; otherwise the text is flat, with no background, no shadow and no focus.
			if(subjectInfo.isFree && !TextUtils.isEmpty(subjectInfo.packageName))
			{
				descripJumpImage.setVisibility(View.VISIBLE);
				descripLayout.setBackgroundColor(ResManager.getInstance().getColor(R.color.white_10));
				descripLayout.setFocusable(true);
				descripTextViewParams.leftMargin = DimensionUtil.designToScreen(24);
			}
			else
			{
				descripJumpImage.setVisibility(View.GONE);
				descripLayout.setBackgroundDrawable(null);
				descripLayout.setShadow(null,null);
				descripLayout.setFocusable(false);
				descripTextViewParams.leftMargin = 0;
			}

			descripLayout.setLayoutParams(descripLayoutParams);
			descripText.setLayoutParams(descripTextViewParams);

			// The description shows when either text source has content and the guide panel is
			// hidden.
			if(!(TextUtils.isEmpty(subjectInfo.packageName) && TextUtils.isEmpty(info.cover)) && guideLayout.getVisibility() != View.VISIBLE)
			{
				descripLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				descripLayout.setVisibility(View.INVISIBLE);
			}

			// Down-focus chain from the player area: the guide panel first, else the play button
			// (which leads to the description when that is focusable), else the description.
			if(guideLayout.getVisibility() == View.VISIBLE)
			{
				playBgView.setNextFocusDownId(R.id.group_guide_layout);
			}
			else
			{
				if(playButton.getVisibility() == View.VISIBLE){
					playBgView.setNextFocusDownId(R.id.group_play_btn);
					if(descripLayout == null){
						playButton.setNextFocusDownId(R.id.group_play_btn);
					}else if(subjectInfo.isFree && !TextUtils.isEmpty(subjectInfo.packageName)){
						playButton.setNextFocusDownId(R.id.group_descrip_layout);
					}else{
						playButton.setNextFocusDownId(R.id.group_play_btn);
					}
				}else if(descripLayout != null && subjectInfo.isFree && !TextUtils.isEmpty(subjectInfo.packageName)) {
					playBgView.setNextFocusDownId(R.id.group_descrip_layout);
				}
			}

			// Tells the player area whether any control sits below it.
			if(guideLayout.getVisibility() == View.VISIBLE || (playButton.getVisibility() == View.VISIBLE)
					|| subjectInfo.isFree)
			{
				playBgView.setHasViewBelow(true);
			}
			else
			{
				playBgView.setHasViewBelow(false);
			}
		}
	}

	public void setBackgroundByUrl() {
		Drawable defaultBackground = UiHelper.createSubjectBackground();
		// Uses the cache's page info, not the field; its sid is the image source, with the local
		// default for the placeholder and failure images.
		GlobalModel.ProgramDetail subjectInfo = ContentStateCache.getInstance().getPageInfo();
		if (subjectInfo != null)
		{
			backgroundImage.loadNetImg(subjectInfo.sid, 0, defaultBackground, defaultBackground, defaultBackground, null);
		}
	}

	@Override
	public <T> void setData(T subject) {
		if(subject instanceof GlobalModel.ProgramDetail)
		{
			// Any other type is ignored; a ProgramDetail ends the first-enter state and sets both
			// subjectInfo and subjectData to the same object.
			firstEnter = false;
			playCode = ContentStateCache.getInstance().getCurrentCode();
			subjectInfo = subjectData = (GlobalModel.ProgramDetail) subject;

			// Asynchronous lookup of the collect record; feedbackListener sets favorited and
			// redraws the button.
			StorageHelper.getInstance().queryCollectRecord(subjectInfo.jumpUrl, -1, feedbackListener);

			CommonUtil.isSimplifyMode();
			// Without subject items, nothing below runs and the player stays hidden.
			if (SubjectUtils.hasSubjectItems(subjectInfo))
			{
				playBgView.setVisibility(View.VISIBLE);
				playerView.setVisibility(View.VISIBLE);

				// A guide ad in subjectInfo.extra is shown in guideLayout, and a download task for
				// it is queued.
				if (subjectInfo != null && (subjectInfo.extra instanceof SequenceAdItemStruct)){
					playBgView.setNextFocusDownId(R.id.group_guide_layout);

					SequenceAdItemStruct adItem = guideAd = (SequenceAdItemStruct) subjectInfo.extra;
					Requests.execute(null, new PipelineStep[]{new GroupGuideAdDownloadTask(adItem)});

					if (!TextUtils.isEmpty(guideAd.adCreativeURLGuidePic)) {
						gapLine.setVisibility(View.INVISIBLE);
						playBgView.setHasViewBelow(true);
					}
					guideLayout.setVisibility(View.VISIBLE);
				} else{
					guideLayout.setVisibility(View.INVISIBLE);
				}
				// descripLayout's visibility here is still the one left by an earlier
				// updateEpisodeInfo call.
				if(guideLayout.getVisibility() != View.VISIBLE &&
						descripLayout.getVisibility() != View.VISIBLE)
				{
					playBgView.setNextFocusDownId(R.id.group_play_btn);
				}
				setBackgroundByUrl();
				
				episodeList.clear();
				episodeList.addAll(subjectInfo.posterGroups.get(0).items);

				titleText.setText(subjectInfo.title);// 标题
				
				// The stored play code selects the first episode whose linkValue matches; with no
				// match, playIndex keeps its current or restored value.
				String playCode = ContentStateCache.getInstance().getExtra(subjectInfo.jumpUrl);
				if (!TextUtils.isEmpty(playCode))
				{
					ArrayList<GlobalModel.RouterDetailInfo> detailList = subjectInfo.posterGroups.get(0).items;
					for (int i=0;i<detailList.size();i++)
					{
						if (playCode.equals(detailList.get(i).linkValue))
						{
							playIndex = i;
							break;
						}
					}
				}
				
				// playData is built for playIndex first, so startPlay(true) plays it without
				// changing item.
				buildPlayData(playIndex);
				startPlay(playIndex, true);

				// Restores focus from the saved area; code 3 falls to the final branch, the play
				// button.
				if(restored && hasFocusArea())
				{
					if (1 == leftFocusArea)
					{
						focusManager.setFocusedView(collectButton, 0);

					} else if (2 == leftFocusArea)
					{
						focusManager.setFocusedView(playBgView, 0);
					} else if (4 == leftFocusArea)
					{
						focusManager.setFocusedView(descripLayout, 0);
					} else if (5 == leftFocusArea)
					{
						focusManager.setFocusedView(guideLayout, 0);
					}
					else
					{
						focusManager.setFocusedView(playButton, 0);
					}
				}
				//post expose
				if (restored) {
					BgAdItemStruct bgAd = AdSubjectCache.getAdBgItem(pageId, this.playCode);
					if (bgAd != null) {
						AdAccess.ins().actionSubjectBgExpose(bgAd);
					}
				}
			}
		}
	}


	private void showPlayEndTips() {
		// Same overlay as the no-preview authorization failure, so the open-VIP text makes a click
		// on the player area start the charge flow.
		tipsLayout.setVisibility(View.VISIBLE);
		tipsLayout.setBackgroundDrawable(bgGradient);
		playTypeLayout.setVisibility(View.GONE);
		memberTipText.setVisibility(View.VISIBLE);

		String memberTip = ResManager.getInstance().getString(R.string.sub_play_tosee_over);
		memberTipText.setText(memberTip);
		memberTipText.setText(ResManager.getInstance().getString(R.string.detail_play_please_openvip));
		openVipText.setVisibility(View.VISIBLE);
		errorText.setVisibility(View.GONE);
	}

	/**
	 * Returns true only for an ad that has a guide picture; sequenceAd is set even when it has
	 * none.
	 */
	private boolean checkSequenceAd(PlayInfo2 pi) {
		if (pi != null) {
			Map<String, Object> exts = pi.getExtras();
			if (exts != null && exts instanceof Map) {
				if (exts.get("subject.sequence.ad.key") instanceof SequenceAdItemStruct) {
					sequenceAd = (SequenceAdItemStruct) exts.get("subject.sequence.ad.key");
					if (!TextUtils.isEmpty(sequenceAd.adCreativeURLGuidePic))
					{
						guideAd = sequenceAd;
						// Clearing adStartPending here stops imageLoadListener from reporting this
						// ad's start when its image loads.
						adStartPending = false;
						return true;
					}
				}
			}
		}
		
		return false;
	}

	@Override
	public <T> void onSaveBundle(T bundle) {
		super.onSaveBundle(bundle);
		// Any bundle that is not a Bundle is ignored.
		if (bundle == null || !(bundle instanceof Bundle))
		{
			return;
		}
		
		Bundle data = (Bundle) bundle;
		
		data.putInt(KEY_PLAY_INDEX, playIndex);
		data.putString(KEY_PLAY_SUBJECTCODE, ContentStateCache.getInstance().getPrimaryKey());
		// Collect, player area and play button are detected by focus; otherwise a player area
		// recorded by onTipClick wins over the description and guide panels, and 0 means none.
		int localFocusArea = 0;
		if (collectButton.hasFocus())
		{
			localFocusArea = FOCUS_AREA_COLLECT;
		} else if (playBgView.hasFocus())
		{
			localFocusArea = FOCUS_AREA_PLAYVIEW_BG;
		} else if (playButton.hasFocus())
		{
			localFocusArea = FOCUS_AREA_PLAY_BTN;
		} else {
			if (FOCUS_AREA_PLAYVIEW_BG == leftFocusArea)
			{
				localFocusArea = leftFocusArea;
			}
			else if (descripLayout.hasFocus())
			{
				localFocusArea = FOCUS_AREA_DESCRIP;
			} else if (guideLayout.hasFocus())
			{
				localFocusArea = FOCUS_AREA_GUIDE;
			}
		}
		data.putInt(KEY_LEFT_FOCUS_AREA, localFocusArea);
	}
	
	@Override
	public <T> void onRevertBundle(T bundle) {
		super.onRevertBundle(bundle);
		if (bundle == null || !(bundle instanceof Bundle))
		{
			return;
		}
			
		// Expects both int keys written by onSaveBundle, since unboxing a missing entry would
		// throw.
		restored = true;
		Bundle data = (Bundle) bundle;
		playIndex = (Integer) data.get(KEY_PLAY_INDEX);
		leftFocusArea = (Integer) data.get(KEY_LEFT_FOCUS_AREA);
		subjectCode = (String) data.get(KEY_PLAY_SUBJECTCODE);
	}


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this page's background-ad cache entry, keyed by pageId and the play code
        // captured in setData.
        guideAd = null;
        AdSubjectCache.removeAdBgItem(pageId, playCode);
    }

	public class OpenVipDrawable extends GradientDrawable {
		public OpenVipDrawable() {
			// Rounded fill with a radius of 24 design units, used behind openVipText.
			int radius = DimensionUtil.designToScreen(24);

			setColor(ResManager.getInstance().getColor(R.color.sub_open_vip));
			setCornerRadius(radius);
		}
	}

	/**
	 * 按收藏状态刷新收藏按钮的文字与图标
	 */
	private void updateFavButton() {
		// Returns early when bindView has not run yet; otherwise it sets the text and icons for
		// the current favorited value and shows the button.
		if (collectButton == null) {
			return;
		}
		int resId = SubjectUtils.getSubscribeResId(favorited, subjectInfo!=null && subjectInfo.category==1);
		collectButton.setBtnText(ResManager.getInstance().getString(resId));
		
		Drawable normal;
		Drawable focused;
		if (favorited) {
			normal = ResManager.getInstance().getDrawable(R.drawable.star_faved_normal);
			focused = ResManager.getInstance().getDrawable(R.drawable.star_faved_focused);
		} else {
			normal = ResManager.getInstance().getDrawable(R.drawable.star_fav_normal);
			focused = ResManager.getInstance().getDrawable(R.drawable.star_fav_focused);
		}
		collectButton.setBtnIcons(normal, focused);
		collectButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 是否有存储的FocusArea
	 * @return
	 */
	private boolean hasFocusArea()
	{
		return leftFocusArea == FOCUS_AREA_COLLECT || leftFocusArea == FOCUS_AREA_PLAYVIEW_BG
				|| leftFocusArea == FOCUS_AREA_PLAY_BTN || leftFocusArea == FOCUS_AREA_DESCRIP
				|| leftFocusArea == FOCUS_AREA_GUIDE;
	}

    public EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {

        @Override
        public <T> void processFeedback(int id, String code, boolean success, T item) {
            // Any non-null item means a collect record exists for this subject.
            if (item != null)
            {
                favorited = true;
            } else {
                favorited = false;
            }

            updateFavButton();
        }
    };

    public MoreTvAMDefine.OnMemberChargeListener memberChargeListener =new MoreTvAMDefine.OnMemberChargeListener() {
        @Override
        public void onClosePage(int cid, int os, Object ext) {
            // Playback restarts with the existing playData only when the charge page closes with a
            // privileged result.
            if (AccountMemberHelper.isPrivilegedCode(cid, os)) {
                playerView.startPlay(playData);
            }
        }
    };

	/**
	 * 序列广告、描述信息 item点击
	 */
	public View.OnClickListener infoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v != null){
				final BasicRouterInfo routerInfo = new BasicRouterInfo();
				// The guide panel only reports an ad click, at playPosition, and only when its
				// metaData allows linking; it never routes.
				if (v.getId() == R.id.group_guide_layout) {
					if (guideAd.metaData != null && guideAd.metaData.supportLink == 1) {
						AdAccess.ins().actionSubjectSequenceClick(guideAd, playPosition);
					} 
				} else if(v.getId() == R.id.group_descrip_layout){
					// The description panel routes to the first related item; without one, an
					// empty BasicRouterInfo is routed and no click is reported.
					GlobalModel.ProgramSummary relatedItem = null;
					if (subjectInfo != null && subjectInfo.relatedItems!=null && subjectInfo.relatedItems.size() > 0) {
						relatedItem = subjectInfo.relatedItems.get(0);
						if(relatedItem != null) {
							routerInfo.linkType = relatedItem.type;
							String sid = relatedItem.sid;
							routerInfo.linkValue = sid;
							routerInfo.sid = sid;
							routerInfo.title = sid;
							routerInfo.contentType = relatedItem.title;
							routerInfo.liveType = relatedItem.imageUrl;
							routerInfo.liveType2 = relatedItem.linkUrl;
							routerInfo.packageName = relatedItem.linkValue;
							routerInfo.parentSid = relatedItem.copyrightCode;
						}
					}
					String currentCode = ContentStateCache.getInstance().getCurrentCode();
					if (subjectInfo != null && relatedItem!=null){
						SubjectTracker.reportSubjectClick(subjectInfo.jumpUrl, currentCode, "" + subjectInfo.contentType, "描述信息", "", "描述信息", relatedItem.type+"", relatedItem.sid, "", "", "", "");
					}
					AppRouterUtil.routerTo(CommonUtil.getAppContext(), routerInfo);
				}
			}
		}
	};


	/**
	 * 广告信息加载的监听事件
	 */
	public SimpleImageLoadingListener imageLoadListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// 序列广告加载完成后上报广告
			if (guideAd != null && adStartPending) {
				AdAccess.ins().actionSubjectSequencePlayingStart(guideAd);
			}
		}
	};
}
