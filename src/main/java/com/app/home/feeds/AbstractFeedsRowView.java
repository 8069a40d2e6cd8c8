/*
 * Builds the base row view for a home feeds strip: a vertical focusable program list, plus child
 * overlays supplied by a FeedsInfoView (full-screen title, jump guide, function button, window
 * background). Key handling, list focus callbacks and playback-state setters all feed one
 * main-thread Handler that runs second-by-second countdowns for the jump guide, a delayed title
 * hide and a debounced list-item switch. Shared flags such as mIsFullScreen, mProgramPlaySuccess
 * and the guide timers decide which overlays appear. Results go out to the controller through
 * numeric onFeedsEvent codes. setFeedsInfoView and initListView must run before the show and
 * selection methods have any effect, since those return early on null views.
 */
package com.app.home.feeds;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.app.basic.vod.view.VodRectFrameLayout;
import com.app.home.entity.FeedsItemInfo;
import com.app.home.entity.HomeDefine;
import com.app.home.feeds.adapter.FeedsListAdapter;
import com.app.home.feeds.view.FeedsFullGuideView;
import com.app.home.feeds.view.FeedsFullPlayTitleView;
import com.app.home.feeds.view.FeedsFunctionBtnView;
import com.app.home.feeds.view.FeedsListDoubleItemView;
import app.home.quit.QuitRecommendManager;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.baseview.RowView;
import com.quadarix.daldadex.listener.IRowItemListener;

import androidx.annotation.NonNull;

import app.home.stats.HomeBiUtil;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import app.play.util.PlayUtil;
import app.analytics.FeedsExposureUtil;
import app.context2.ResManager;
import app.list.scroll.ImageLoaderScrollListener;
import poster.image.PosterConverter;
import app.daldadex.factory.RowViewFactory;

import java.util.ArrayList;

public abstract class AbstractFeedsRowView extends RowView<RecommendContentInfo,ElementInfo> {
	public  static final String TAG = "AbstractFeedsRowView";
	/**
	 * Delay before the full-screen title hides itself: 10 * 1000 = 10000 ms, posted as
	 * MSG_PLAY_FULL_TITLE_SHOW.
	 */
	public final static long HIDE_FULL_TITLE_VIEW_DELAY_MILLIS = 10 * 1000;
	/** 跳转引导 **/
	public final static int MSG_GUIDE_VIEW_SHOW_DELAY_TASK = 2;
	public final static int MSG_GUIDE_VIEW_HIDE_TASK = 3;
	public final static int MSG_PLAY_FULL_TITLE_SHOW = 4;
	public final static int MSG_LIST_ITEM_SWITCH = 1;
	/**
	 * Fixed row height, scaled from design units; initView applies it as the layout height of
	 * every instance.
	 */
	public static final int HEIGHT = DimensionUtil.designToScreen(861);
	public static final int IGNORE_EDGE_BOTTOM_LENGTH = DimensionUtil.designToScreen(48);
	public static final int FEEDS_SIDE_MARGIN = HomeDefine.HOME_VIEW_SIDE_MARGIN;

	/**
	 * Read when the info view is attached and when the list is built, so it must be set before
	 * setFeedsInfoView and initListView to take effect.
	 */
	public int mSideMargin = HomeDefine.HOME_VIEW_SIDE_MARGIN;
	/**
	 * Compared against 1, 2 and 3 to choose guide and title behaviour; other values follow the
	 * non-1/2 branches.
	 */
	public int mFeedsType = 1;
	public FeedsInfoView mFeedsInfoView;
	public IFeedsViewControllerListener mFeedsViewControllerListener;
	public FocusListView mProgramListView;
	public FeedsListAdapter mFeedsListAdapter;
	public ArrayList<FeedsItemInfo> mFeedsItemInfoList;
	public FocusManagerLayout mFocusManagerLayout;
	public FeedsFullGuideView mFullGuideView;
	public FeedsFullPlayTitleView mFeedsFullPlayTitleView;
	public FeedsFunctionBtnView mFeedsFunctionBtnView;
	/**
	 * Updated from the list's scroll listener; 0 is treated as stopped, which triggers an exposure
	 * check, and while non-zero an up key goes straight to the list.
	 */
	public int mProgramListScrollState = 0;
	/**
	 * Seconds left before the jump guide appears, decremented once per
	 * MSG_GUIDE_VIEW_SHOW_DELAY_TASK tick.
	 */
	public int mProgramGuideWaitTime = 0;
	/**
	 * Seconds the jump guide stays visible, counted down by MSG_GUIDE_VIEW_HIDE_TASK; -1 means
	 * show without scheduling any hide, and other values of 0 or below suppress the guide.
	 */
	public int mProgramGuideShowTime = 0;
	public boolean mIsShowGuideView = false;
	public boolean mIsShowPlayFullTitle = false;
	public boolean mIsFullScreen = false;
	public boolean mProgramPlaySuccess = false;
	public boolean mAdPlaySuccess = false;
	public boolean mPlayInfoViewIsShow = false;
	public boolean mPlayMenuViewIsShow = false;
	public FeedsItemInfo mCurFeedsItemInfo;
	public View mCurFocusView;
	public String mFeedsTypeString;
	/** 窗口播放背景 **/
	public NetFocusImageView mWindowPlayBg;
	public View mLastListSelectedView;
	/**
	 * Set on a repeated down event while the list has focus in window mode; the scroll-idle
	 * callback uses it to re-anchor focus after a held key.
	 */
	public boolean mIsListLongPress = false;
	public View mLastFocusView;
	/**
	 * Static, so one flag is shared by every instance: after one row resumes, later onResume calls
	 * on any row skip the timer reset until some row's onStop clears it.
	 */
	public static boolean mHasResumed;
	public IConverter mConverter;

	public AbstractFeedsRowView(Context context) {
		super(context);
		// Each constructor runs initView, so every instance starts non-focusable, unclipped and at
		// HEIGHT.
		initView(context);
	}

	public AbstractFeedsRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public AbstractFeedsRowView(Context context, AttributeSet attrs,
								int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	/**
	 * When the guide is visible it captures keys: only down events reach the listener or click
	 * handler, MENU, LEFT and RIGHT return false without reaching super, and every other key is
	 * consumed. Otherwise up and down are redirected in full screen, while scrolling or from the
	 * list, and back returns focus from the function button to the last list item, before falling
	 * through to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		if(isShowGuideView()){
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				if (KeyEvent.KEYCODE_DPAD_UP == KeyEventUtil.normalizeKey(event)) {
					if(mFeedsViewControllerListener != null){
						// Up and down go to the controller as event code 1, with false for up and
						// true for down.
						mFeedsViewControllerListener.onFeedsEvent(1, false);
					}
				} else if (KeyEvent.KEYCODE_DPAD_DOWN == KeyEventUtil.normalizeKey(event)) {
					if(mFeedsViewControllerListener != null){
						mFeedsViewControllerListener.onFeedsEvent(1, true);
					}
				} else if (KeyEvent.KEYCODE_ENTER == KeyEventUtil.normalizeKey(event)) {
					if (mRealPosterItemListener != null) {
						// Enter on the visible guide is reported as a click on the guide view
						// itself, through the outer row listener rather than mRowItemListener.
						mRealPosterItemListener.onClick(mFullGuideView);
					}
				}else if(KeyEvent.KEYCODE_BACK == KeyEventUtil.normalizeKey(event)){
					if(mFeedsViewControllerListener != null){
						mFeedsViewControllerListener.onFeedsEvent(3, null);
					}
				}
			}
			if(KeyEvent.KEYCODE_MENU == KeyEventUtil.normalizeKey(event))
				return false;
			else if(KeyEvent.KEYCODE_DPAD_LEFT == KeyEventUtil.normalizeKey(event)
					|| KeyEvent.KEYCODE_DPAD_RIGHT == KeyEventUtil.normalizeKey(event)){
				return false;
			}
			result = true;
			return result;
		}
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			// A repeat count above 0 means the key is being held; any other down event clears the
			// flag, so only an uninterrupted hold reaches the scroll-idle handler.
			if(mProgramListView != null && mProgramListView.hasFocus() && !mIsFullScreen && event.getRepeatCount() > 0){
				mIsListLongPress = true;
			}else{
				mIsListLongPress = false;
			}
			if (KeyEvent.KEYCODE_DPAD_UP == KeyEventUtil.normalizeKey(event)) {
				if(mIsFullScreen){
					if(mFeedsViewControllerListener != null){
						mFeedsViewControllerListener.onFeedsEvent(1, false);
					}
					return true;
				}
				// While the list is still moving, up is sent straight to the list so focus search
				// cannot jump out of the row mid-scroll.
				if(mProgramListScrollState != 0){
					mProgramListView.dispatchKeyEvent(event);
					return true;
				}
			} else if (KeyEvent.KEYCODE_DPAD_DOWN == KeyEventUtil.normalizeKey(event)) {
				if(mIsFullScreen){
					if(mFeedsViewControllerListener != null){
						mFeedsViewControllerListener.onFeedsEvent(1, true);
					}
					return true;
				}
				// Down inside the list is handled by the list alone, and down on the function
				// button is swallowed, so neither can leave the row downward in window mode.
				if(mProgramListView != null && mProgramListView.hasFocus() && !mIsFullScreen){
					mProgramListView.dispatchKeyEvent(event);
					return true;
				}else{
					if(mCurFocusView != null && mCurFocusView == mFeedsFunctionBtnView && !mIsFullScreen){
						return true;
					}
				}
			} else if (KeyEvent.KEYCODE_BACK == KeyEventUtil.normalizeKey(event)) {
				// Back on the function button returns focus to the remembered list item; if no
				// list item is remembered the code falls through to the checks below.
				if(mCurFocusView != null && mCurFocusView == mFeedsFunctionBtnView && !mIsFullScreen){
					if(mFocusManagerLayout != null && mLastListSelectedView != null){
						mFocusManagerLayout.setFocusedView(mLastListSelectedView, View.FOCUS_LEFT);
						return true;
					}
				}
				if(mProgramListView != null && mProgramListView.hasFocus() && !mIsFullScreen){
					if(mFeedsViewControllerListener != null){
						mFeedsViewControllerListener.onFeedsEvent(4, null);
					}
					return true;
				}
			}
		}
		// Exceptions thrown by the default dispatch are logged and the key is reported as
		// unhandled instead of propagating.
		try {
			result = super.dispatchKeyEvent(event);
		}catch (Exception e){
			ServiceManager.getLogService().publish(TAG,"dispatchKeyEvent exception = " + e);
			result = false;
		}
		return result;
	}


	@Override
	public void onResume() {
		super.onResume();
		if(mHasResumed)
			return;
		mHasResumed = true;
		// Restores the guide timers from the current item because onStop zeroed them; without this
		// a resumed row would treat the guide as disabled.
		if(mCurFeedsItemInfo != null){
			/** 重置导航条的显示和隐藏时间 **/
			mProgramGuideShowTime = mCurFeedsItemInfo.jumpGuideDuration;
			mProgramGuideWaitTime = mCurFeedsItemInfo.jumpGuideWaitTime;
		}
		if(mProgramListView != null && !CollectionUtil.isEmpty(mFeedsItemInfoList)){
			// The 500 ms delay lets the list lay out its children before exposure is measured.
			mProgramListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					ServiceManager.getLogService().publish(TAG, "page_location_view onResume");
					FeedsExposureUtil.checkExposure(mProgramListView,mFeedsItemInfoList);
				}
			},500);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		ServiceManager.getLogService().publish(TAG,"onStop!");
		mHasResumed = false;
		// Overlays are hidden before the timers are zeroed and all Handler messages are dropped,
		// so no pending tick can show the guide after the stop.
		showGuideView(false);
		showPlayFullTitleView(false);
		mIsShowGuideView = false;
		mProgramGuideWaitTime = 0;
		mProgramGuideShowTime = 0;
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}
		if(mProgramListView != null){
			FeedsExposureUtil.resetExposure(mProgramListView);
		}
	}

	@Override
	public void release(){
		super.release();
		ServiceManager.getLogService().publish(TAG,"release!");
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}
		// Child view references are cleared, so later show and hide calls return early at their
		// null checks.
		mIsFullScreen = false;
		mFeedsFullPlayTitleView = null;
		mFullGuideView = null;
		mWindowPlayBg = null;
		mFeedsFunctionBtnView = null;
		if(mFeedsInfoView != null){
			mFeedsInfoView.removeAllViews();
			mFeedsInfoView = null;
		}
	}
	/**
	 * Hides both overlays and clears all display flags and timers; setPlayFeedsInfo calls this
	 * before loading the new item's timers.
	 */
	public void resetView(){
		showPlayFullTitleView(false);
		showGuideView(false);
		mIsShowGuideView = false;
		mIsShowPlayFullTitle = false;
		mPlayInfoViewIsShow = false;
		mPlayMenuViewIsShow = false;
		mProgramGuideShowTime = 0;
		mProgramGuideWaitTime = 0;
	}
	/**
	 * Takes the guide and title views from the info view; the function button and window
	 * background are not set here.
	 */
	public void initChildView(){
		if(mFeedsInfoView != null){
			mFullGuideView = mFeedsInfoView.getFullGuideView();
			mFeedsFullPlayTitleView = mFeedsInfoView.getFeedsFullPlayTitleView();
		}
	}
	public void setFeedsInfoView(FeedsInfoView feedsInfoView) {
		this.mFeedsInfoView = feedsInfoView;
		if(mFeedsInfoView != null){
			mFeedsInfoView.setSideMargin(mSideMargin);
			initChildView();
		}
	}

	/**
	 * Called from every constructor: the row is not focusable and does not clip children or
	 * padding.
	 */
	public void initView(Context context){
		setClipToPadding(false);
		setFocusable(false);
		setClipChildren(false);
		ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEIGHT);
		setLayoutParams(lp);
	}

	/**
	 * Builds a wrapper frame holding the vertical list, with a fixed width of 603 design units and
	 * the caller's minHeight; the scroll listener here drives exposure checks and long-press focus
	 * recovery.
	 */
	public void initListView(Context context, int ignoreEdgeBottomLength, int minHeight){
		VodRectFrameLayout rectFrameLayout = new VodRectFrameLayout(context);
		rectFrameLayout.setFocusable(false);
		rectFrameLayout.setId(R.id.feeds_list_rect_view);
		Rect rect = new Rect();
		// All four insets are negative design units passed to the wrapper's clip rect.
		rect.left = DimensionUtil.designToScreen(-100);
		rect.top = DimensionUtil.designToScreen(-20);
		rect.right = DimensionUtil.designToScreen(-100);
		rect.bottom = DimensionUtil.designToScreen(-100);
		rectFrameLayout.setClipPaddingRect(rect);
		rectFrameLayout.setClipChildren(false);
		rectFrameLayout.setClipToPadding(false);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(rectFrameLayout,layoutParams);

		mProgramListView = new FocusListView(context);
		mProgramListView.setId(R.id.feeds_list_view);
		mProgramListView.setSmoothScrollOneFrameDelta(DimensionUtil.designToScreen(153));
		mProgramListView.setDividerHeight(DimensionUtil.designToScreen(18));
		mProgramListView.setFocusable(false);
		mProgramListView.setOrientation(FocusListView.VERTICAL);
		mProgramListView.setHasChildOverlappingRendering(true);
		mProgramListView.setClipChildren(false);
		mProgramListView.setClipToPadding(false);
		mProgramListView.setIgnoreEdge(true);
		mProgramListView.setIgnoreEdgeTopLength(0);
		mProgramListView.setIgnoreEdgeBottomLength(ignoreEdgeBottomLength);
		mProgramListView.setScrollMode(1);
		mProgramListView.setTag(R.id.find_focus_view,1);
		// The two true flags go to ImageLoaderScrollListener, and the nested listener receives the
		// scroll callbacks.
		ImageLoaderScrollListener imageLoaderScrollListener = new ImageLoaderScrollListener(true,true,new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mProgramListScrollState = scrollState;
				if(mProgramListScrollState == 0){
					FeedsExposureUtil.checkExposure(mProgramListView,mFeedsItemInfoList);
					// Runs only after a held key in window mode: scrolling is stopped and focus is
					// pinned either to the first child, when nothing is focused, or to the focused
					// list item.
					if(!mIsFullScreen && mFocusManagerLayout != null && mProgramListView != null  && mIsListLongPress){
						mIsListLongPress = false;
						mProgramListView.stopSmoothScroll();
						View curFocusTempView = mFocusManagerLayout.getFocusedView();
						if(curFocusTempView == null){
							View firstView = mProgramListView.getChildAt(0);
							if(firstView != null){
								mFocusManagerLayout.setFocusedView(firstView, View.FOCUS_DOWN);
								mProgramListView.setLastSelectedView(firstView);
							}
						}else {
							if(curFocusTempView instanceof FeedsListDoubleItemView){
								int[] curFocusViewXY = new int[2];
								curFocusTempView.getLocationOnScreen(curFocusViewXY);
								int[] listViewXY = new int[2];
								mProgramListView.getLocationOnScreen(listViewXY);
								mCurFocusView = curFocusTempView;
								mProgramListView.setLastSelectedView(curFocusTempView);
								// Items carry their adapter position in the item_position_tag,
								// which is unboxed directly to int.
								int index = (int)curFocusTempView.getTag(R.id.item_position_tag);
								// If the focused item's top is at or above the list's top, the
								// item is pinned 324 design units below the list top.
								if(curFocusViewXY[1] <= listViewXY[1]){
									mProgramListView.setSelectionFromTop(index,DimensionUtil.designToScreen(324));
								}else{
									// Example with unit scaling: an item at y=700 of height 200
									// gives 700+200+324=1224 > 1080, so it is pinned at 324; at
									// y=400 it gives 924, so setSelectionInt just selects it in
									// place.
									if(curFocusViewXY[1] < 0 || curFocusViewXY[1] + curFocusTempView.getHeight() + DimensionUtil.designToScreen(324) > DimensionUtil.designToScreen(1080)){
										mProgramListView.setSelectionFromTop(index,DimensionUtil.designToScreen(324));
									}else{
										mProgramListView.setSelectionInt(index);
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		mProgramListView.setOnScrollListener(imageLoaderScrollListener);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimensionUtil.designToScreen(603),minHeight);
		// Example: when mSideMargin equals FEEDS_SIDE_MARGIN the list gets a 0 left margin; a
		// smaller side margin pushes it right by the difference.
		lp.leftMargin = FEEDS_SIDE_MARGIN - mSideMargin;
		rectFrameLayout.addView(mProgramListView,lp);
	}
	/**
	 * Marks ad playback as the active success and clears program success, which keeps
	 * setPlayFullScreenStatus from showing the guide; the list is hidden when showProgramList is
	 * true and visible otherwise.
	 */
	public void adPlaySuccess(boolean showProgramList){
		mAdPlaySuccess = true;
		mProgramPlaySuccess = false;
		if(showProgramList){
			if(mProgramListView != null){
				mProgramListView.setVisibility(View.INVISIBLE);
			}
		}else{
			if(mProgramListView != null){
				mProgramListView.setVisibility(View.VISIBLE);
			}
		}

	}
	/**
	 * Program success is what allows the guide: with showProgramList true the list is hidden and
	 * the guide countdown starts; otherwise the list is shown and the guide starts only for feeds
	 * type 3.
	 */
	public void programPlaySuccess(boolean showProgramList){
		mProgramPlaySuccess = true;
		mAdPlaySuccess = false;
		if(showProgramList){
			if(mProgramListView != null){
				mProgramListView.setVisibility(View.INVISIBLE);
			}
			showGuideView(true);
		}else{
			if(mProgramListView != null){
				mProgramListView.setVisibility(View.VISIBLE);
			}
			if(3 == mFeedsType){
				showGuideView(true);
			}
		}
	}

	public void setFeedsViewControllerListener(IFeedsViewControllerListener feedsViewControllerListener) {
		this.mFeedsViewControllerListener = feedsViewControllerListener;
	}

	/**
	 * Wraps the outer row listener so the row can track focus before forwarding; it is the
	 * listener given to the adapter.
	 */
	public final IRowItemListener mRowItemListener = new IRowItemListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				mCurFocusView = v;
			}
			// Each focus on a list item sends event 2 at once, then restarts a 300 ms
			// MSG_LIST_ITEM_SWITCH, so event 0 fires only for the item that keeps focus for 300 ms
			// during rapid scrolling.
			if(v instanceof FeedsListDoubleItemView && hasFocus){
				int index = (int)v.getTag(R.id.item_position_tag);
				if(mFeedsViewControllerListener != null){
					mFeedsViewControllerListener.onFeedsEvent(2,index);
				}
				if(mHandler != null){
					mHandler.removeMessages(MSG_LIST_ITEM_SWITCH);
				}
				setListViewLastSelectedView(v);
				if(mHandler != null){
					mHandler.sendEmptyMessageDelayed(MSG_LIST_ITEM_SWITCH,300L);
				}
			}
			if(mRealPosterItemListener != null){
				mRealPosterItemListener.onFocusChange(v, hasFocus);
			}
		}
		@Override
		public void onClick(View v) {
			if(mRealPosterItemListener != null){
				mRealPosterItemListener.onClick(v);
			}
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if(mRealPosterItemListener != null){
				return mRealPosterItemListener.onKey(v, keyCode, event);
			}
			return false;
		}
	};
	/**
	 * Set by setContentListener; all forwarding in mRowItemListener and the guide enter key go
	 * through it.
	 */
	public IRowItemListener mRealPosterItemListener;

	/**
	 * Bound to the main looper, so every countdown and view change below runs on the UI thread.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(@NonNull Message msg) {
			switch (msg.what){
				case MSG_GUIDE_VIEW_SHOW_DELAY_TASK:{
					// Example: a wait time of 3 ticks to 2, then 1, then 0, so the guide appears
					// about 3 s after showGuideView queued the first tick; negative values are
					// clamped to 0.
					mProgramGuideWaitTime--;
					if(mProgramGuideWaitTime < 0)mProgramGuideWaitTime = 0;
					if(mProgramGuideWaitTime > 0){
						mHandler.sendEmptyMessageDelayed(MSG_GUIDE_VIEW_SHOW_DELAY_TASK,1000);
					}else{
						// While the menu or info play source is enabled the guide is not shown,
						// and no further tick is queued, so it stays hidden until showGuideView
						// runs again.
						if(PlayUtil.isPlaySourceEnabled("menu") || PlayUtil.isPlaySourceEnabled("info")){
							return;
						}
						mIsShowGuideView = true;
						if(mFullGuideView != null){
							mFullGuideView.setVisibility(View.VISIBLE);
						}
						if(mFeedsViewControllerListener != null)
							mFeedsViewControllerListener.onFeedsEvent(5, null);
						// With show time -1 no hide countdown starts, so the guide stays until
						// something hides it.
						if(-1 != mProgramGuideShowTime){
							mHandler.sendEmptyMessageDelayed(MSG_GUIDE_VIEW_HIDE_TASK,1000);
						}
						if(mCurFeedsItemInfo != null){
							HomeBiUtil.uploadFeedsViewWrapper(mCurFeedsItemInfo, "jumpGuide",mCurFeedsItemInfo.jumpGuideLinkType,mCurFeedsItemInfo.jumpGuideLinkValue);
						}
					}
					break;
				}
				case MSG_GUIDE_VIEW_HIDE_TASK:{
					// Example: a show time of 5 reaches 0 after five 1 s ticks, about 5 s after
					// the guide appeared, and then both guide messages are cleared.
					mProgramGuideShowTime--;
					if(mProgramGuideShowTime < 0)mProgramGuideShowTime = 0;
					if(mProgramGuideShowTime > 0){
						mHandler.sendEmptyMessageDelayed(MSG_GUIDE_VIEW_HIDE_TASK,1000);
					}else{
						if(mFullGuideView != null){
							mFullGuideView.setVisibility(View.GONE);
						}
						if(mHandler != null){
							mHandler.removeMessages(MSG_GUIDE_VIEW_SHOW_DELAY_TASK);
							mHandler.removeMessages(MSG_GUIDE_VIEW_HIDE_TASK);
						}
					}
					break;
				}
				case MSG_PLAY_FULL_TITLE_SHOW:{
					if(mFeedsFullPlayTitleView != null){
						mFeedsFullPlayTitleView.setVisibility(View.GONE);
					}
					break;
				}
				case MSG_LIST_ITEM_SWITCH:{
					// Uses whichever list item was last selected when the 300 ms debounce ends,
					// not the view that started it.
					if(mLastListSelectedView instanceof FeedsListDoubleItemView ){
						mCurFocusView = mLastListSelectedView;
						int pos = (int)mLastListSelectedView.getTag(R.id.item_position_tag);
						if(mFeedsViewControllerListener != null){
							mFeedsViewControllerListener.onFeedsEvent(0,pos);
						}
					}
					break;
				}
			}
		}
	};
	/**
	 * Non-list views, null included, are ignored; otherwise the previous item loses its selected
	 * state before the new one gains it, so at most one item is marked selected.
	 */
	private void setListViewLastSelectedView(View  lastSelectedView){
		if(lastSelectedView instanceof FeedsListDoubleItemView){
			if(mLastListSelectedView instanceof FeedsListDoubleItemView){
				((FeedsListDoubleItemView) mLastListSelectedView).setSelectStatus(false);
			}
			mLastListSelectedView = lastSelectedView;
			mProgramListView.setLastSelectedView(mLastListSelectedView);
			((FeedsListDoubleItemView) mLastListSelectedView).setSelectStatus(true);
		}
	}

	public void setSideMargin(int sideMargin){
		mSideMargin = sideMargin;
	}
	/**
	 * True only when the visible list or the info view holds focus; an invisible list with focus
	 * does not count.
	 */
	public boolean feedsHasFocus(){
		if(mProgramListView != null && mProgramListView.getVisibility() == View.VISIBLE && mProgramListView.hasFocus()){
			return true;
		}
		if(mFeedsInfoView != null && mFeedsInfoView.hasFocus()){
			return true;
		}
		return false;
	}
	public View getFocusView(){
		return mCurFocusView;
	}

	/**
	 * Does nothing when the state is unchanged, which keeps repeated calls from replaying focus
	 * restore or restarting overlays.
	 */
	public void setPlayFullScreenStatus(boolean fullScreenStatus){
		if(fullScreenStatus == mIsFullScreen)
			return;
		mIsFullScreen = fullScreenStatus;
		if(mIsFullScreen){
			// Entering full screen hides the list with INVISIBLE, keeping its layout, shows the
			// title and starts the guide only after program playback has succeeded.
			if(mProgramListView != null){
				mProgramListView.setVisibility(View.INVISIBLE);
			}
			showPlayFullTitleView(true);
			if(mProgramPlaySuccess){
				showGuideView(true);
			}
		}else{
			/** 恢复之前的焦点控制 **/
			if(mFocusManagerLayout != null){
				// Focus returns to the view saved by rememberFocusView or switchNextProgram, and
				// focus search is again rooted at the whole layout.
				if(mLastFocusView != null){
					mFocusManagerLayout.setFocusedView(mLastFocusView,0);
				}
				mFocusManagerLayout.setRootViewOfFocusSearch(mFocusManagerLayout);
			}
			if(mProgramListView != null){
				mProgramListView.setVisibility(View.VISIBLE);
			}
			if(1 == mFeedsType || 2 == mFeedsType){
				showPlayFullTitleView(false);
				showGuideView(false);
			}else{
				// For other feeds types the guide is left up when its show time is -1.
				if(-1 != mProgramGuideShowTime){
					showGuideView(false);
				}
			}

		}
	}

	/**
	 * Ignores positions outside the current list, scrolls the item to 495 design units from the
	 * top, then marks the selected view on a later UI pass, after the list has applied the new
	 * selection.
	 */
	public void doProgramListSelectedView(int pos, final boolean canDownSelect) {
		if(mProgramListView == null){
			return;
		}
		/** 当前列表是否含有该item **/
		if(CollectionUtil.isEmpty(mFeedsItemInfoList) || pos < 0 || pos >= mFeedsItemInfoList.size())
			return;
		mProgramListView.setSelectionFromTop(pos,DimensionUtil.designToScreen(495));
		/** 列表定位后，更新选中的View **/
		post(new Runnable() {
			@Override
			public void run() {
				View selectedView = mProgramListView.getSelectedView();
				setListViewLastSelectedView(selectedView);
				// Only when requested does the repositioning also move focus through
				// switchNextProgram.
				if(canDownSelect){
					switchNextProgram();
				}
			}
		});
	}
	/**
	 * Same bounds check and scroll as doProgramListSelectedView, but it leaves the selected-item
	 * marking and focus untouched.
	 */
	public void doProgramListSelection(int pos) {
		if(mProgramListView == null){
			return;
		}
		/** 当前列表是否含有该item **/
		if(CollectionUtil.isEmpty(mFeedsItemInfoList) || pos < 0 || pos >= mFeedsItemInfoList.size())
			return;
		mProgramListView.setSelectionFromTop(pos,DimensionUtil.designToScreen(495));
	}
	/**
	 * Play success flags and display state are cleared before the new item's guide timers load, so
	 * the guide waits for the next playback success callback.
	 */
	public void setPlayFeedsInfo(FeedsItemInfo feedsItemInfo){
		mProgramPlaySuccess = false;
		mAdPlaySuccess = false;
		mCurFeedsItemInfo = feedsItemInfo;
		resetView();
		/** 重置计时器 **/
		if(mCurFeedsItemInfo != null){
			mProgramGuideWaitTime = mCurFeedsItemInfo.jumpGuideWaitTime;
			mProgramGuideShowTime = mCurFeedsItemInfo.jumpGuideDuration;
		}
		updateViewData();
	}
	/**
	 * Does nothing without a current item; the function button is hidden when the item has no
	 * guide text and is never shown in full screen.
	 */
	public void updateViewData(){
		if(mCurFeedsItemInfo != null){
			if(mFeedsFunctionBtnView != null){
				if(TextUtils.isEmpty(mCurFeedsItemInfo.guideText)){
					mFeedsFunctionBtnView.setVisibility(View.INVISIBLE);
				}else{
					mFeedsFunctionBtnView.setData(mCurFeedsItemInfo);
					mFeedsFunctionBtnView.setVisibility(mIsFullScreen ? View.INVISIBLE : View.VISIBLE);
				}
			}
			if(mFeedsFullPlayTitleView != null){
				mFeedsFullPlayTitleView.setData(mCurFeedsItemInfo);
			}
			if(mFullGuideView != null){
				mFullGuideView.setData(mCurFeedsItemInfo);
			}
			/** 类型3直接显示播放信息 **/
			if(3 == mFeedsType){
				showPlayFullTitleView(true);
			}else{
				// Type 3 always shows the title; other types show it only in full screen.
				showPlayFullTitleView(mIsFullScreen);
			}
		}
	}

	/**
	 * mIsShowPlayFullTitle is cleared only by resetView, so after a hide a later show call only
	 * refreshes the background in full screen and does not make the title visible again.
	 */
	public void showPlayFullTitleView(boolean isShow){
		if(mFeedsFullPlayTitleView == null){
			return;
		}
		if(isShow){
			if(!mIsShowPlayFullTitle){
				mIsShowPlayFullTitle = true;
				/** 标题为空，不显示 **/
				if(mCurFeedsItemInfo != null && !TextUtils.isEmpty(mCurFeedsItemInfo.title)){
					mFeedsFullPlayTitleView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.feeds_mask_fullscreen_down));
					mFeedsFullPlayTitleView.setVisibility(View.VISIBLE);
					if(mHandler != null){
						mHandler.sendEmptyMessageDelayed(MSG_PLAY_FULL_TITLE_SHOW,HIDE_FULL_TITLE_VIEW_DELAY_MILLIS);
					}
				}else{
					// An empty title hides the view and cancels its timer even though the shown
					// flag has been set.
					mFeedsFullPlayTitleView.setVisibility(View.GONE);
					if(mHandler != null){
						mHandler.removeMessages(MSG_PLAY_FULL_TITLE_SHOW);
					}
				}
			}else{
				if(mIsFullScreen && mFeedsFullPlayTitleView.getVisibility() == View.VISIBLE){
					mFeedsFullPlayTitleView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.feeds_mask_fullscreen_down));
				}
			}
		}else{
			mFeedsFullPlayTitleView.setVisibility(View.GONE);
			if(mHandler != null){
				mHandler.removeMessages(MSG_PLAY_FULL_TITLE_SHOW);
			}
		}
	}
	/**
	 * Show starts the wait countdown, or, if the guide was already displayed, shows it again and
	 * restarts the hide countdown. Hide removes the view and cancels the hide countdown, and also
	 * the wait countdown unless full screen is on with wait time left.
	 */
	public void showGuideView(boolean isShow){
		if(mFullGuideView == null)
			return;
		ServiceManager.getLogService().publish(TAG,"showGuideView show = " + isShow);
		if(isShow){
			if(mCurFeedsItemInfo == null){
				return;
			}
			ServiceManager.getLogService().publish(TAG,"showGuideView show jumpGuideDuration = " + mProgramGuideShowTime
					 + ", mIsShowGuideView = " + mIsShowGuideView + ", jumpGuideWaitTime = " + mProgramGuideWaitTime);
			/** 后台配置自动消失时间小于等于0，不会显示 ，而且请先隐藏view，然后在处理后续 **/
			if(mProgramGuideShowTime <= 0 && -1 != mProgramGuideShowTime){
				mFullGuideView.setVisibility(View.GONE);
				if(mHandler != null){
					mHandler.removeMessages(MSG_GUIDE_VIEW_SHOW_DELAY_TASK);
					mHandler.removeMessages(MSG_GUIDE_VIEW_HIDE_TASK);
				}
				return;
			}
			if(!mIsShowGuideView){
				if(mHandler != null){
					mHandler.removeMessages(MSG_GUIDE_VIEW_SHOW_DELAY_TASK);
					mHandler.removeMessages(MSG_GUIDE_VIEW_HIDE_TASK);
					if(mProgramGuideWaitTime > 0){
						mHandler.sendEmptyMessageDelayed(MSG_GUIDE_VIEW_SHOW_DELAY_TASK,1000);
					}else{
						// With no wait left, the show tick is queued with zero delay, so it still
						// runs through the handler and its play-source check.
						mHandler.sendEmptyMessageDelayed(MSG_GUIDE_VIEW_SHOW_DELAY_TASK,0);
					}
				}
			}else{
				if(-1 == mProgramGuideShowTime){//为-1时直接显示，不启动隐藏计时
					mFullGuideView.setVisibility(View.VISIBLE);
					if(mFeedsViewControllerListener != null)
						mFeedsViewControllerListener.onFeedsEvent(5, null);
				}else{
					mFullGuideView.setVisibility(View.VISIBLE);
					if(mFeedsViewControllerListener != null)
						mFeedsViewControllerListener.onFeedsEvent(5, null);
					if(mHandler != null){
						mHandler.removeMessages(MSG_GUIDE_VIEW_SHOW_DELAY_TASK);
						mHandler.removeMessages(MSG_GUIDE_VIEW_HIDE_TASK);
						mHandler.sendEmptyMessageDelayed(MSG_GUIDE_VIEW_HIDE_TASK,1000);
					}
				}
			}
		}else{
			mFullGuideView.setVisibility(View.GONE);
			// A pending wait countdown survives a hide in full screen, so the guide can still
			// appear when it ends.
			if(mProgramGuideWaitTime > 0 && mIsFullScreen){
			}else{
				if(mHandler != null){
					mHandler.removeMessages(MSG_GUIDE_VIEW_SHOW_DELAY_TASK);
				}
			}
			if(mHandler != null){
				mHandler.removeMessages(MSG_GUIDE_VIEW_HIDE_TASK );
			}
		}
	}

	/**
	 * Depends on isShown, so the guide counts only when it and all its ancestors are visible;
	 * dispatchKeyEvent uses this to capture keys.
	 */
	public boolean isShowGuideView(){
		return mFullGuideView != null && mFullGuideView.isShown();
	}
	/**
	 * Clears both play success flags so the guide waits for the next playback success. In full
	 * screen with types 1 or 2 the last list item is saved as the focus to restore; type 1 also
	 * sends event 6.
	 */
	public void switchNextProgram(){
		mProgramPlaySuccess = false;
		mAdPlaySuccess = false;
		if(mIsFullScreen){
			if(1 == mFeedsType || 2 == mFeedsType){
				mLastFocusView = mLastListSelectedView;
				if(1 == mFeedsType){
					if(mFeedsViewControllerListener != null){
						mFeedsViewControllerListener.onFeedsEvent(6, null);
					}
				}
			}
		}else{

			if(mFocusManagerLayout != null){
				View focusView = mFocusManagerLayout.getFocusedView();
				if(focusView instanceof FeedsListDoubleItemView){
					/** 重新获取最新焦点View **/
					mProgramListView.post(new Runnable() {
						@Override
						public void run() {
							View curView = mProgramListView.getSelectedView();
							if(curView instanceof FeedsListDoubleItemView){
								mFocusManagerLayout.setFocusedView(curView,View.FOCUS_DOWN);
							}
						}
					});
				}else if(mWindowPlayBg == null || focusView != mWindowPlayBg){
					if(focusView instanceof FeedsFunctionBtnView){
						mProgramListView.post(new Runnable() {
							@Override
							public void run() {
								View curView = mProgramListView.getSelectedView();
								if(curView instanceof FeedsListDoubleItemView){
									mFocusManagerLayout.setFocusedView(curView,View.FOCUS_LEFT);
								}
							}
						});
					}else{
						/** 切换焦点 **/
						if(mProgramListView != null){
							mCurFocusView = mLastListSelectedView;
						}
					}
				}
			}
		}
	}
	public void showWindowPlayBackground(boolean show){
		if(mWindowPlayBg != null){
			mWindowPlayBg.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setFocusManagerLayout(FocusManagerLayout focusManagerLayout){
		mFocusManagerLayout = focusManagerLayout;
	}
	/**
	 * Skipped while the quit recommendation is showing, so focus inside it is not stored as the
	 * view to restore.
	 */
	public void rememberFocusView(){
		if(mFocusManagerLayout != null && !QuitRecommendManager.getInstance().isShowing()){
			mLastFocusView = mFocusManagerLayout.getFocusedView();
		}
	}
	/**
	 * Keeps the outer listener for mRowItemListener to forward to, while the adapter receives
	 * mRowItemListener itself.
	 */
	@Override
	public void setContentListener(IRowItemListener posterItemListener,int index){
		super.setContentListener(posterItemListener,index);
		mRealPosterItemListener = posterItemListener;
	}

	/**
	 * Empty or null input keeps the previous list. The copy is kept for bounds checks and later
	 * exposure checks, while the adapter gets the caller's list.
	 */
	public void setFeedsList(ArrayList<FeedsItemInfo> feedsItemInfos){
		if(CollectionUtil.isEmpty(feedsItemInfos))
			return;
		mFeedsItemInfoList = new ArrayList<FeedsItemInfo>();
		mFeedsItemInfoList.addAll(feedsItemInfos);
		if(mProgramListView == null){
			return;
		}
		// On the first call the adapter is created and the first exposure check runs 500 ms later,
		// after layout; later calls only swap data.
		if(mFeedsListAdapter == null){
			mFeedsListAdapter = new FeedsListAdapter();
			mFeedsListAdapter.setConverter(getConverter());
			mFeedsListAdapter.setData(feedsItemInfos);
			mFeedsListAdapter.setEventListener(mRowItemListener);
			mProgramListView.setAdapter(mFeedsListAdapter);
			mProgramListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					FeedsExposureUtil.resetExposure(mProgramListView);
					FeedsExposureUtil.checkExposure(mProgramListView,feedsItemInfos);
				}
			},500);
		}else{
			mFeedsListAdapter.setData(feedsItemInfos);
			mFeedsListAdapter.notifyDataSetChanged();
		}
	}

	public String getFeedsTypeString() {
		return mFeedsTypeString;
	}

	/**
	 * Reads only the style type of the first element's card, leaving mFeedsTypeString unchanged
	 * when any part of that chain is null or empty.
	 */
	@Override
	public void setData(RecommendContentInfo data,RowViewFactory<RecommendContentInfo, ElementInfo> rowViewFactory) {
		if(data != null){
			if(!CollectionUtil.isEmpty(data.elementInfos)){
				ElementInfo elementInfo = data.elementInfos.get(0);
				if(elementInfo != null){
					CardInfo cardInfo = elementInfo.data;
					if(cardInfo != null){
						mFeedsTypeString = cardInfo.styleType;
					}
				}
			}
		}
	}

	/**
	 * Falls back to the shared PosterConverter instance when no converter has been set.
	 */
	public IConverter getConverter() {
		if(mConverter == null){
			return PosterConverter.getInstance();
		}
		return mConverter;
	}

	public void setConverter(IConverter converter) {
		this.mConverter = converter;
	}
}
