/*
 * Fills the upper info panel of a live detail page and switches its row of action buttons by an
 * integer status. setData binds a WebCastPlayInfo once, writes the title, start time, guest and
 * brief, and wires the preview area. setLiveStatus must come after setData, because its branches
 * read mLiveDetailInfo. It adds or removes the reserve (tag 1), pay (tag 2) and replay (tag 3)
 * buttons and moves focus. A Handler ticks once a second to show the current time until the start
 * time passes. Member-rights and reservation callbacks update shared fields such as mIsReserve and
 * re-run the status or button logic.
 */
package com.app.basic.livedetail.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.basic.livedetail.LiveDetailDefine;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.am.MoreTvAMDefine;
import com.lib.external.AppShareManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import account.MemberManager;
import app.reserve.BindAndReserveManager;
import app.common2.DateUtil;
import app.toast.ToastPopup;
import app.content.model.LiveContent;
import app.content.model.MatchInfo;
import app.history.cache.StorageHelper;
import app.ui.page.live.manager.LiveDetailManager;
import app.livedetail.util.LiveDetailStats;
import app.livedetail.util.LiveDetailUtils;
import app.sport.request.SportRequest;
import app.player.model.PlayController;
import app.playback.webcast.WebCastPlayInfo;
import app.playback.webcast.WebCastPlayStatus;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also acts as a focus-memory participant: button tags saved into a Bundle by onFocusStore are
 * matched again by onFocusRestore when the memory tag equals getFocusMemoryTag.
 */
public class LiveDetailBaseInfoView extends FocusRelativeLayout implements
		LiveDetailDefine.ILiveDetailFocusMemory, LiveDetailDefine.LiveDetailEventId {

	/**
	 * Used as the suffix of the "LiveDetail-" log channel in every log call here.
	 */
	public final static String TAG = "LiveDetailBaseInfoView";

	/**
	 * Bundle key holding the integer tag of the focused button, written by onFocusStore and read
	 * back by onFocusRestore.
	 */
	public final static String KEY_FOCUS_MEMORY_BTN_TAG = "key_live_detail_focus_memory_base_info_btn_tag";

	/** 视频简介 title */
	public FocusTextView mTitleView;
	/** 直播状态图片 */
	public NetFocusImageView mStatusImg;
	/** 播出时间 */
	public FocusTextView mPlayTimeView;
	/** 嘉宾 */
	public FocusTextView mGuestView;
	/** 简介 */
	public FocusTextView mBriefView;
	/** 提示按钮区域 */
	public FocusRelativeLayout mTipBtnLayout;
	/** 直播状态提示 */
	public FocusTextView mTipsTextView;
	/** 当前时间 */
	public FocusTextView mCurrentTimeView;

	/** 按钮区域 */
	public FocusLinearLayout mButtonLayout;

	/** 预览区 */
	public FocusImageView mPlayViewBg;
	/** 预约/已预约 */
	public LiveDetailButtonView mReserveBtn;
	
	/** 观看回放 */
	public LiveDetailButtonView mReplayBtn;

	/** 观看直播 */
	public LiveDetailButtonView mVipBtn;

	/**
	 * What code of the clock Handler; at most one such message is kept pending because every send
	 * is preceded by removeMessages.
	 */
	public final static int KEY_REFRESH_TIME = 0;
	/** 是否已预约 */
	public boolean mIsReserve = false;

	/**
	 * Assigned only by setData; methods that dereference it without a null check (initTopArea,
	 * setLiveStatus status 1, the clock tick, button clicks) need setData to have run first.
	 */
	public WebCastPlayInfo mLiveDetailInfo;
	/**
	 * Kept so the rights listener can replay setLiveStatus with the same status and play status
	 * after a rights change.
	 */
	public WebCastPlayStatus mWebCastPlayStatus;
	/**
	 * One-shot guard: once true, setData ignores any further info objects, so the top area is
	 * filled from the first one only.
	 */
	public boolean mIsDataInited = false;

	/**
	 * Last status passed to setLiveStatus; read later by the preview click handler, the clock
	 * tick, button clicks, statistics and changeReserveBtnStatus.
	 */
	public int mLiveStatus;

	public LiveDetailBaseInfoView(Context context) {
		super(context);
		init();
	}

	public LiveDetailBaseInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LiveDetailBaseInfoView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Runs from every constructor; binds all fixed child views except the preview, which
	 * initPreviewArea binds later.
	 */
	private void init() {
		View rootView = ResManager.getInstance().inflate(
				R.layout.live_detail_base_info_view, this, true);
		mTitleView = (FocusTextView) rootView
				.findViewById(R.id.live_detail_base_info_title_tv);
		mStatusImg = (NetFocusImageView) rootView
				.findViewById(R.id.live_detail_base_info_live_status_img);
		mPlayTimeView = (FocusTextView) rootView
				.findViewById(R.id.live_detail_base_info_play_time_tv);
		mGuestView = (FocusTextView) rootView
				.findViewById(R.id.live_detail_base_info_guest);
		mBriefView = (FocusTextView) rootView
				.findViewById(R.id.live_detail_base_info_brief);
		mTipBtnLayout = (FocusRelativeLayout) rootView
				.findViewById(R.id.live_detail_base_info_tip_btn_layout);
		mTipsTextView = (FocusTextView) rootView
				.findViewById(R.id.live_detail_base_info_tip_tv);
		mCurrentTimeView = (FocusTextView) rootView
				.findViewById(R.id.live_detail_base_info_current_time_tv);
		mButtonLayout = (FocusLinearLayout) rootView
				.findViewById(R.id.live_detail_base_info_button_layout);
		mButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.setClickable(false);
		this.setClipChildren(false);
		
		// Registered for the whole life of the view; onDestroy holds the matching
		// removeRightsListener call.
		MemberManager.getInstance().addRightsListener(mMemberEventListener);
	}

	/**
	 * Writes the title, formatted start time and optional guest and brief rows from
	 * mLiveDetailInfo.
	 */
	private void initTopArea() {
		//全角括号替换为半角括号
		String mTitle = mLiveDetailInfo.title.replace("\\（", "(").replace("\\）",")");
		// Full-width parentheses become a space plus '(' and a plain ')', e.g. "Final（Live）"
		// becomes "Final (Live)".
		mTitle = mTitle.replace("（"," (").replace("）", ")");
		mTitleView.setText(mTitle);
		mTitleView.getPaint().setFakeBoldText(true);
		String playTime;
		// startTime is a numeric millisecond string; Long.parseLong throws NumberFormatException
		// if it is empty or not a number.
		long start = Long.parseLong(mLiveDetailInfo.startTime);
		// The pattern shows month, day, hour and minute; the result is inserted into the
		// live_detail_play_time format string.
		playTime = DateUtil.formatDateTime(start, "MM\u6708dd\u65e5 HH:mm");
		mPlayTimeView.setText(String.format(ResManager.getInstance().getString(
				R.string.live_detail_play_time), playTime));
		// Empty or null guest hides the row with GONE so the following rows move up; the brief
		// below follows the same rule.
		if (!TextUtils.isEmpty(mLiveDetailInfo.guest)) {
			mGuestView.setVisibility(View.VISIBLE);
			mGuestView.setText(String.format(ResManager.getInstance()
					.getString(R.string.live_detail_guest),
					mLiveDetailInfo.guest));
		} else {
			mGuestView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mLiveDetailInfo.desc)) {
			mBriefView.setVisibility(View.VISIBLE);
			mBriefView.setText(String.format(ResManager.getInstance().getString(
					R.string.live_detail_brief_info),
					mLiveDetailInfo.desc));
		} else {
			mBriefView.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds mPlayViewBg only here, so it stays null until setData; setLiveStatus and
	 * requestFocusView check for that.
	 */
	private void initPreviewArea() {
		mPlayViewBg = (FocusImageView) this.findViewById(R.id.live_detail_base_info_play_view_bg);
		FocusParams playViewBgFocusParams = new FocusParams(1.0f, 1.0f, 0, 1.0f);
		playViewBgFocusParams.setDrawable(new FocusDrawable(ResManager
				.getInstance().getDrawable(R.drawable.rec_common_normal_focused)));
		mPlayViewBg.setFocusParams(playViewBgFocusParams);
		// Insets of the focus drawable in left, top, right, bottom order, letting the highlight
		// extend past the image bounds.
		mPlayViewBg.setFocusPadding(49, 17, 49, 91);
		// Starts unfocusable; setLiveStatus enables it only for status 2 or 5, and disables it
		// again when the pay button is shown.
		mPlayViewBg.setFocusable(false);
		mPlayViewBg.setDrawFocusAboveContent(true);
		mPlayViewBg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Statuses 2 and 5 forward event 10 to LiveDetailManager; 1 and 3 only show a
				// toast when an activity exists; any other status does nothing.
				if (2 == mLiveStatus 
						|| 5 == mLiveStatus) {
					LiveDetailManager.getInstance().handleEvent(10, null);
				} else {
					Activity activity = LiveDetailManager.getInstance().getActivity();
					if (1 == mLiveStatus && null != activity) {
						ToastPopup.show(activity, ResManager.getInstance().getString(R.string.live_detail_status_before), Toast.LENGTH_SHORT).scheduleShow();
					} else if (3 == mLiveStatus && null != activity) {
						ToastPopup.show(activity, ResManager.getInstance().getString(R.string.live_detail_status_after), Toast.LENGTH_SHORT).scheduleShow();
					}
				}
			}
		});
	}

	/**
	 * A null argument is ignored and does not set the guard, so a later non-null call still
	 * initialises the panel.
	 */
	public void setData(WebCastPlayInfo liveDetailInfo) {
		if (null == liveDetailInfo || mIsDataInited) {
			return;
		}
		mIsDataInited = true;
		this.mLiveDetailInfo = liveDetailInfo;
		initTopArea();
		initPreviewArea();
		// Clears old buttons; the buttons are created later by setLiveStatus through
		// initReserveBtn, refreshVipBtn and initReplayBtn.
		mButtonLayout.removeAllViews();
	}

	/**
	 * 设置播出状态
	 * @param status 播出状态
	 * @param webCastPlayStatus 直播状态
	 */
	@SuppressLint({ "SetTextI18n", "SimpleDateFormat" })
	public void setLiveStatus(int status,
							  WebCastPlayStatus webCastPlayStatus) {
		// Rebuilds the panel for a status: statuses 2 and 5 share one branch, 1 and 3 have their
		// own, and any other value only updates the fields and the preview.
		ServiceManager.getLogService().develop("LiveDetail-" + TAG, "setLiveStatus status : " + status);
		ServiceManager.getLogService().develop("LiveDetail-" + TAG, "setLiveStatus webCastPlayStatus : " +
				(webCastPlayStatus != null ? webCastPlayStatus.toString() : "is null!"));

		// Stored before branching because the asynchronous reservation feedback and the clock tick
		// read mLiveStatus later.
		mLiveStatus = status;
		mWebCastPlayStatus = webCastPlayStatus;
		if (null != mPlayViewBg) {
			mPlayViewBg.setFocusable((2 == status || 5 == status));
			mPlayViewBg.setBackgroundColor(ResManager.getInstance().getColor(R.color.live_detail_play_bg));
		}
		String statusImageUrl = "";
		String statusTagCode = (webCastPlayStatus != null ? webCastPlayStatus.statusTagCode : "");
		// The status image URL comes from the shared table keyed by the play status tag code, or
		// by an empty key when no play status is given.
		statusImageUrl = AppShareManager.getInstance().getTableValue(statusTagCode);
		switch (status) {
		
		case 2 :
			//fall through
		case 5 : {
			Drawable out = ResManager.getInstance().getDrawable(R.drawable.live_tag_playing);
			// Cleared so a delayed-start state from an earlier status 1 no longer blocks reserve
			// clicks.
			mIsStartNotStream = false;
			mStatusImg.loadNetImg(statusImageUrl, 0, null, out, out);
			// Stops the clock tick; the current time row is shown only while the start is still
			// ahead.
			if (null != mHandler && mHandler.hasMessages(KEY_REFRESH_TIME)) {
				mHandler.removeMessages(KEY_REFRESH_TIME);
			}
			mCurrentTimeView.setVisibility(View.GONE);
			if (null != mButtonLayout) {
				if (null != mReserveBtn) {
					mButtonLayout.removeView(mReserveBtn);
					mReserveBtn = null;
				}
				if (null != mReplayBtn) {
					mButtonLayout.removeView(mReplayBtn);
					mReplayBtn = null;
				}
			}
			// refreshVipBtn leaves mVipBtn null when duration is 0 or the member already has
			// rights, and the check below reads that null as able to watch.
			refreshVipBtn();
			if (null == mVipBtn) {//有权限
				// With no pay button the tip row is hidden and the preview turns black; otherwise
				// the pay tip shows and the preview loses focusability so focus lands on the pay
				// button.
				mTipBtnLayout.setVisibility(GONE);
				if (null != mPlayViewBg) {
					mPlayViewBg.setBackgroundColor(ResManager.getInstance().getColor(R.color.black));
				}
			} else {
				mTipsTextView.setText(ResManager.getInstance().getString(R.string.live_detail_pay_tip));
				mTipBtnLayout.setVisibility(VISIBLE);
				if (null != mPlayViewBg) {
					mPlayViewBg.setFocusable(false);
				}
			}
			PlayController playParams = PlayInfoCenter.getPlayParams();
			// Focus is forced only when there are no play params or auto-next is off.
			if (null == playParams || !playParams.isAutoNext) {
				requestFocusView(true);
			}
			break;
		}

		case 1 : {
			if (null != mButtonLayout) {
				if (null != mReplayBtn) {
					mButtonLayout.removeView(mReplayBtn);
					mReplayBtn = null;
				}
			}

			// The reserve label first reads "reserve"; the asynchronous query then sets mIsReserve
			// and relabels it through mReserveOrReserveFeedback.
			initReserveBtn();
			refreshVipBtn();
			Drawable drawable = ResManager.getInstance().getDrawable(
					R.drawable.live_tag_before);
			mStatusImg.loadNetImg(statusImageUrl, 0, null, drawable, drawable);
			long startTime = Long.parseLong(mLiveDetailInfo.startTime);

			// Clock already past the start while still in status 1: show the delay tip instead of
			// a countdown clock.
			if (ServiceManager.getTimeService().getMillis() > startTime) {
				liveStartNoStream();
			} else {
				mIsStartNotStream = false;
				String timeType = "HH:mm";
				String timeStr = DateUtil.formatDateTime(startTime, timeType);
				mTipsTextView.setText(String.format(ResManager.getInstance().getString(
						R.string.live_detail_status_before),
						timeStr));
				if (null != mHandler) {
					// Removing first keeps one tick chain when status 1 is set repeatedly; the
					// delay of 0 posts the first tick at once.
					mHandler.removeMessages(KEY_REFRESH_TIME);
					mHandler.sendEmptyMessageDelayed(KEY_REFRESH_TIME, 0);
				}
			}
			mTipBtnLayout.setVisibility(View.VISIBLE);
			requestFocusView(true);
			break;
		}

		case 3 : {
			// Status 3 drops the reserve and pay buttons, stops the clock and offers replay only
			// when playSid is not empty.
			mIsStartNotStream = false;
			Drawable drawable = ResManager.getInstance().getDrawable(
					R.drawable.live_tag_end);
			mStatusImg.loadNetImg(statusImageUrl, 0, null, drawable, drawable);
			if (null != mButtonLayout) {
				if (null != mReserveBtn) {
					mButtonLayout.removeView(mReserveBtn);
					mReserveBtn = null;
				}
				if (null != mVipBtn) {
					mButtonLayout.removeView(mVipBtn);
					mVipBtn = null;
				}
			}
			if (null != mHandler && mHandler.hasMessages(KEY_REFRESH_TIME)) {
				mHandler.removeMessages(KEY_REFRESH_TIME);
			}
			mTipsTextView.setText(ResManager.getInstance().getString(
					R.string.live_detail_status_after));
			mCurrentTimeView.setVisibility(View.GONE);
			initReplayBtn();
			mTipBtnLayout.setVisibility(View.VISIBLE);
			requestFocusView(true);
			break;
		}

		default :
			break;
		}
	}

	/**
	 * Restores focus to the button whose tag was saved; the loop casts each child tag to int,
	 * which holds because addButton tags every button with an Integer.
	 */
	@Override
	public void onFocusRestore(Bundle bundle) {
		FocusManagerLayout focusLayout = LiveDetailManager.getInstance()
				.getFocusLayout();
		if (null == focusLayout) {
			return;
		}
		String memoryTag = bundle.getString(
				"key_live_detail_focus_memory_tag", "");
		// Bundles saved for other panels are ignored.
		if (!getFocusMemoryTag().equals(memoryTag)) {
			return;
		}
		boolean isSucc = false;
		// The default -1 matches none of the tags 1 to 3, so an absent key falls back to the first
		// button.
		int tag = bundle.getInt(KEY_FOCUS_MEMORY_BTN_TAG, -1);
		for (int i = 0, childCount = mButtonLayout.getChildCount(); i < childCount; i++) {
			View btn = mButtonLayout.getChildAt(i);
			int currentTag = (int) btn.getTag();
			if (tag == currentTag) {
				focusLayout.setFocusedView(btn, 0);
				isSucc = true;
				break;
			}
		}
		if (!isSucc) {
			focusLayout.setFocusedView(mButtonLayout.getChildAt(0), 0);
		}
	}

	/**
	 * Saves only views with a tag; the cast expects the Integer tags set by addButton.
	 */
	@Override
	public void onFocusStore(Bundle bundle) {
		FocusManagerLayout focusLayout = LiveDetailManager.getInstance()
				.getFocusLayout();
		if (null == focusLayout) {
			return;
		}
		View focusView = focusLayout.getFocusedView();
		if (null != focusView && null != focusView.getTag()) {
			bundle.putInt(KEY_FOCUS_MEMORY_BTN_TAG, (int) focusView.getTag());
		}
	}

	@Override
	public String getFocusMemoryTag() {
		return "live_detail_base_info";
	}

	/**
	 * A null bundle is ignored; only the "live_detail_base_info" memory tag is forwarded, the same
	 * string getFocusMemoryTag returns.
	 */
	public void onRevertBundle(Bundle bundle) {
		if (null == bundle) {
			return;
		}

		String memoryTag = bundle.getString(
				"key_live_detail_focus_memory_tag", "");
		ServiceManager.getLogService().publish("LiveDetail-" + TAG,
				"onRevertBundle focus memoryTag：" + memoryTag);
		if (CollectionUtil.equalOfAny(memoryTag,
				new String[]{"live_detail_base_info"})) {
			onFocusRestore(bundle);
		}
	}

	/**
	 * Moves focus when nothing is focused, the focused view has lost focus, or isForceFocus is
	 * true: the preview wins if focusable, else the first focusable button in row order.
	 */
	public void requestFocusView(boolean isForceFocus) {
		
		ServiceManager.getLogService().develop("LiveDetail-" + TAG, "requestFocusView isForceFocus : " + isForceFocus);
		
		FocusManagerLayout baseInfoBtnLayout = LiveDetailManager.getInstance()
				.getFocusLayout();
		if (null == baseInfoBtnLayout) {
			
			ServiceManager.getLogService().develop("LiveDetail-" + TAG, "requestFocusView FocusManagerLayout is null");
			
			return;
		}

		View focusView = LiveDetailManager.getInstance().getFocusedView();
		ServiceManager.getLogService().develop("LiveDetail-" + TAG, "requestFocusView current focusView : " + focusView);
		
		if (null == focusView || !focusView.hasFocus() || isForceFocus) {
			if (null != mPlayViewBg && mPlayViewBg.isFocusable()) {
				LiveDetailManager.getInstance().setFocusedView(mPlayViewBg);
			} else {
				for (int i = 0, childCount = mButtonLayout.getChildCount(); i < childCount; i++) {
					View btn = mButtonLayout.getChildAt(i);
					if (btn instanceof LiveDetailButtonView) {
						if (btn.isFocusable()) {
							LiveDetailManager.getInstance().setFocusedView(
									btn);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * 回看
	 */
	private void initReplayBtn() {
		// Without a playSid there is nothing to route to, so any existing replay button is removed
		// instead.
		if (null == mLiveDetailInfo
				|| TextUtils.isEmpty(mLiveDetailInfo.playSid)) {
			if (null != mButtonLayout) {
				if (null != mReplayBtn) {
					mButtonLayout.removeView(mReplayBtn);
					mReplayBtn = null;
				}
			}
			return;
		}
		if (null == mReplayBtn) {
			mReplayBtn = new LiveDetailButtonView(getContext());
			// Tag 3 links this button to the replay branch of doBtnClickEvent and to focus memory.
			addButton(mReplayBtn, 3);
		}
		mReplayBtn.setBtnText(ResManager.getInstance().getString(
				R.string.live_detail_replay), ResManager.getInstance()
				.getColor(R.color.white_60), ResManager.getInstance()
				.getColor(R.color.live_detail_btn_focus), 0);
		mReplayBtn.setBtnIcons(R.drawable.live_btn_icon_replay_normal,
				R.drawable.live_btn_icon_replay_focused);
	}

	/**
	 * 预约/已预约
	 */
	private void initReserveBtn() {
		// Created once with tag 1; later calls only reset its label and start a new reservation
		// query.
		if (null == mReserveBtn) {
			mReserveBtn = new LiveDetailButtonView(getContext());
			addButton(mReserveBtn, 1);
		}

		mReserveBtn.setBtnText(ResManager.getInstance().getString(
				R.string.live_detail_reserve), ResManager.getInstance()
				.getColor(R.color.white_60), ResManager.getInstance()
				.getColor(R.color.live_detail_btn_focus), 0);
		String liveType = LiveDetailManager.getInstance().contentType;
		// Sports and game content query through SportRequest with a matching reservation type;
		// every other type queries local storage by sid; both answer into
		// mReserveOrReserveFeedback.
		if (TextUtils.equals(liveType, "sports") || TextUtils.equals(liveType, "game")) {
			DBDefine.LiveReservationType type = DBDefine.LiveReservationType.RESERVATION_GAME;
			if ("sports".equals(liveType)) {
				type = DBDefine.LiveReservationType.RESERVATION_SPORT;
			}
			SportRequest.queryLiveReservation(type, "", mReserveOrReserveFeedback);
		} else {
			StorageHelper.getInstance()
					.queryLiveReservation(mLiveDetailInfo.sid, mReserveOrReserveFeedback);
		}
	}

	/**
	 * 观看直播
	 */
	public void refreshVipBtn() {
		// Shows the pay button unless duration is 0 or the member already holds rights for the
		// product.
		if (null == mLiveDetailInfo){
			return;
		}
		if(mLiveDetailInfo.duration == 0){
			if(null != mVipBtn){
				if(null != mButtonLayout){
					mButtonLayout.removeView(mVipBtn);
					mVipBtn = null;
				}
			}
			return;
		}

		// The rights check runs only when a support item is found; with no item the pay button is
		// shown.
		MoreTvAMDefine.SignInfo sign = MemberManager.getInstance().findSupportItem(mLiveDetailInfo.productCode, false);
		ServiceManager.getLogService().develop("LiveDetail-" + TAG, "refreshVipBtnStatus sid: " + mLiveDetailInfo.sid + " productCode: " + mLiveDetailInfo.productCode);
		if(null != sign){
			boolean hasRights = MemberManager.getInstance().checkMemberRights(mLiveDetailInfo.productCode, mLiveDetailInfo.sid);
			ServiceManager.getLogService().develop("LiveDetail-" + TAG, "refreshVipBtnStatus hasRights: " + hasRights);
			if(hasRights){
				if(null != mVipBtn){
					if(null != mButtonLayout){
						mButtonLayout.removeView(mVipBtn);
						mVipBtn = null;
					}
				}
				return;
			}
		}

		if (null == mVipBtn) {
			mVipBtn = new LiveDetailButtonView(getContext());
			addButton(mVipBtn, 2);
		}
		mVipBtn.setBtnText(ResManager.getInstance().getString(
				R.string.live_detail_pay), ResManager.getInstance().getColor(
				R.color.white_60), ResManager.getInstance().getColor(
				R.color.live_detail_btn_focus));
		mVipBtn.setBtnIcons(R.drawable.live_btn_icon_pay_normal,
				R.drawable.live_btn_icon_pay_focused);
	}

	/**
	 * 添加按钮
	 */
	private void addButton(LiveDetailButtonView btn, int tag) {
		// The tag doubles as the view id so dispatchKeyEvent can point the preview's next-right
		// focus at the button.
		btn.setTag(tag);
		btn.setId(tag);
		int leftMargin = DimensionUtil.designToScreen(45);
		// Only buttons after the first get a left gap: the first gets 0, the second and third 45
		// design units each.
		leftMargin = (mButtonLayout.getChildCount() > 0) ? leftMargin : 0;
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				DimensionUtil.designToScreen(300), DimensionUtil.designToScreen(108));
		btnParams.setMargins(leftMargin, 0, 0, 0);
		mButtonLayout.addView(btn, btnParams);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doBtnClickEvent(v);
			}
		});
	}

	/**
	 * 按钮点击事件
	 * 
	 * @param v 被点击的按钮
	 */
	private void doBtnClickEvent(View v) {
		// Dispatches by tag: 1 reserve or cancel, 2 pay, 3 replay; views without an Integer tag
		// are ignored.
		if (null == v || !(v.getTag() instanceof Integer)) {
			return;
		}
		switch ((int) v.getTag()) {
			case 1:
				// mIsStartNotStream is set by liveStartNoStream; while it is true, reserve clicks
				// do nothing.
				if (mIsStartNotStream) { //直播开场,无法操作预约
					return;
				}
				String liveType = LiveDetailManager.getInstance().contentType;
				if (TextUtils.equals(liveType, "sports") || TextUtils.equals(liveType, "game")) {
					MatchInfo.LeagueReservationItem playInfo = LiveDetailUtils.toPlayInfo(mLiveDetailInfo, mLiveStatus);
					// The current mIsReserve is passed with the listener, which reports the new
					// state through onReverseStateUpdateSuccess.
					BindAndReserveManager.getInstance().reserveProgram(playInfo.sid, playInfo.channelId, playInfo.title, mIsReserve, playInfo.reserveType, mReverseStateUpdateListener);
				} else {
					LiveContent.LiveItem2 item = LiveDetailUtils.toVideoInfo(mLiveDetailInfo);
					// The subtitle is set to "webcast" before it is passed as the third
					// reservation argument.
					item.subtitle = "webcast";
					BindAndReserveManager.getInstance().reserveProgram(item.title,item.host,item.subtitle,mIsReserve,item.duration4, mReverseStateUpdateListener);
				}
				break;
			case 2:
				// Pay click: logs the click, then builds charge parameters with the product code
				// as member code and the sid and title as extra data.
				LiveDetailStats.sendButtonClick("purchase", "on", mLiveStatus, mLiveDetailInfo.productCode);
				MoreTvAMDefine.ChargeParams param = new MoreTvAMDefine.ChargeParams();
				param.memberCode = mLiveDetailInfo.productCode;
				param.sid = mLiveDetailInfo.sid;
				param.title = mLiveDetailInfo.title;
				param.fromKey = "button";
				param.extraParams = new HashMap<String, String>();
				param.extraParams.put("general_i d", mLiveDetailInfo.sid);
				param.extraParams.put("general_name", mLiveDetailInfo.title);
				param.extraParams.put("location", "live_open_vip");
				MemberManager.getInstance().chargeDefault(param);
				break;
			case 3:
				// Replay click: routes to playSid, with the live sid and title passed as the
				// referring series.
				LiveDetailStats.sendButtonClick("past", "on", mLiveStatus, mLiveDetailInfo.productCode);
				BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
				builder.setSid(mLiveDetailInfo.playSid);
				builder.setTitle(mLiveDetailInfo.title);
				builder.setEid(mLiveDetailInfo.eid);
				builder.setLinkValue(mLiveDetailInfo.playSid);
				if (null != mLiveDetailInfo) {
					builder.setReferSeriesId(mLiveDetailInfo.sid);
					builder.setReferSeriesName(mLiveDetailInfo.title);
				}
				Activity activity = LiveDetailManager.getInstance().getActivity();
				if(null != activity) {
					AppRouterUtil.routerTo(activity, builder.build());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 更改预约按钮状态
	 */
	private void changeReserveBtnStatus() {
		// Picks the reserved or reserve label from mIsReserve; visibility is forced on only while
		// the status is still 1.
		if (null != mReserveBtn) {
			int reserveBtnTextId = mIsReserve ? R.string.live_detail_reserved
					: R.string.live_detail_reserve;
			ServiceManager.getLogService().develop("LiveDetail-" + TAG, "changeReserveBtnStatus mIsReserve:" + mIsReserve);
			mReserveBtn.setBtnText(
					ResManager.getInstance().getString(reserveBtnTextId),
					ResManager.getInstance().getColor(R.color.white_60),
					ResManager.getInstance().getColor(
							R.color.live_detail_btn_focus), 0);
			mReserveBtn.setBtnIcons(R.drawable.live_btn_icon_order_normal,
					R.drawable.live_btn_icon_order_focused);
			if (1 == mLiveStatus) {
				mReserveBtn.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Clock tick: each tick either switches to the delay tip once the start has passed in status
	 * 1, or shows the current time and schedules the next tick 1000 ms later.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case KEY_REFRESH_TIME:
					long currentTime = ServiceManager.getTimeService().getMillis();
					long startTime = Long.parseLong(mLiveDetailInfo.startTime);
					// E.g. start 20:00:00: ticks show 19:59:58, 19:59:59 and so on; the first tick
					// after 20:00:00 calls liveStartNoStream, which ends the chain.
					if (currentTime > startTime && 1 == mLiveStatus) {
						//直播开始无流
						liveStartNoStream();
					} else {
						String currentTimeStr = DateUtil.formatDateTime(currentTime, "HH:mm:ss");
						mCurrentTimeView.setText(String.format(ResManager
								.getInstance().getString(
										R.string.live_detail_current_time),
								currentTimeStr));
						if (mCurrentTimeView.getVisibility() != View.VISIBLE) {
							mCurrentTimeView.setVisibility(View.VISIBLE);
						}
						if (null != mHandler) {
							// Remove-then-send keeps exactly one pending tick.
							mHandler.removeMessages(KEY_REFRESH_TIME);
							mHandler
									.sendEmptyMessageDelayed(KEY_REFRESH_TIME, 1000);
						}
					}
					break;
			}
		}
	};

	/**
	 * 直播开始，无流
	 */
	public boolean mIsStartNotStream = false;
	
	/**
	 * Runs once until the flag is cleared by setLiveStatus: stops the clock, hides the time row
	 * and shows the delay tip.
	 */
	public void liveStartNoStream() {
		if (mIsStartNotStream) {
			return;
		}
		mIsStartNotStream = true;
		if (null != mHandler && mHandler.hasMessages(KEY_REFRESH_TIME)) {
			mHandler.removeMessages(KEY_REFRESH_TIME);
		}
		mCurrentTimeView.setVisibility(View.GONE);
		mTipsTextView.setText(ResManager.getInstance()
				.getString(R.string.live_detail_delay_tip));
	}
	
	public void onDestroy() {
		// Unregisters the rights listener and drops pending ticks; mHandler becomes null, and each
		// other use checks for null first.
		MemberManager.getInstance().removeRightsListener(mMemberEventListener);
		
		if(null != mHandler){
			mHandler.removeMessages(KEY_REFRESH_TIME);
			mHandler = null;
		}
	}
	
	/**
	 * On a D-pad left press while a button has focus, the preview's next-right focus id is set to
	 * that button, so moving right from the preview returns to it.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		
		FocusManagerLayout focusLayout = LiveDetailManager.getInstance().getFocusLayout();
		View focusView = (focusLayout != null ? focusLayout.getFocusedView() : null);

		if (null != focusView && event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
			if (null != mPlayViewBg && focusView instanceof LiveDetailButtonView) {
				mPlayViewBg.setNextFocusRightId(focusView.getId());
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 会员权限监听器
	 */
	public final MoreTvAMDefine.OnMemberRightsListener mMemberEventListener = new MoreTvAMDefine.OnMemberRightsListener() {
		// When the rights check with notice passes, sends event 14 and replays setLiveStatus so
		// refreshVipBtn can drop the pay button.
		@Override
		public void onRightsUpdate() {
			if(null == mLiveDetailInfo) return;
			if(MemberManager.getInstance().checkMemberRightsWithNotice(mLiveDetailInfo.productCode, mLiveDetailInfo.sid, true)){
				LiveDetailManager.getInstance().handleEvent(14, null);
				setLiveStatus(mLiveStatus, mWebCastPlayStatus);
			}
		}
	};

	/**
	 * 预约/取消预约回调
	 */
	public final EventParams.IFeedback mReserveOrReserveFeedback = new EventParams.IFeedback() {

		// A list holder counts as reserved only if an item's sid equals the live sid (items A, B
		// and live sid B gives true); any other non-null data counts as reserved and null as not.
		@Override
		public <T> void processFeedback(int requestId, String errorCode, boolean isDataFromCache, T feedbackData) {
			ServiceManager.getLogService().develop("LiveDetail-" + TAG, "mReserveOrReserveFeedback : " + feedbackData);
			if (feedbackData instanceof DBDefine.ItemListHolder) {
				mIsReserve = false;
				ArrayList<MatchInfo.LeagueReservationItem> items = ((DBDefine.ItemListHolder) feedbackData).items;
				if (!CollectionUtil.isEmpty(items)) {
					for (MatchInfo.LeagueReservationItem item : items) {
						if (item != null && mLiveDetailInfo != null && TextUtils.equals(item.sid, mLiveDetailInfo.sid)) {
							mIsReserve = true;
							break;
						}
					}
				}
			} else {
				mIsReserve = (feedbackData == null) ? false : true;
			}
			changeReserveBtnStatus();
		}

	};

	/**
	 * 预约状态回调
	 */
	public MoreTvAMDefine.OnProgramReverseStateUpdateListener mReverseStateUpdateListener = new MoreTvAMDefine.OnProgramReverseStateUpdateListener() {
		/**
		 * 预约回调
		 * @param state true 已预约，false 已取消预约
		 */
		@Override
		public void onReverseStateUpdateSuccess(boolean state) {
			// Stores the new state, relabels the button, then logs "appointment"/"on" or
			// "cancel"/"off".
			mIsReserve = state;
			changeReserveBtnStatus();
			LiveDetailStats.sendButtonClick(mIsReserve ? "appointment" : "cancel", mIsReserve ? "on" : "off", mLiveStatus, mLiveDetailInfo.productCode);
		}
	};
}
