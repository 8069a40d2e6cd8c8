/*
 * Drives a full-screen live-channel page: a player with a pop-up menu of category tabs and program
 * rows, plus a short "now playing" overlay. Focusing a tab asks the page's event listener for that
 * category's programs after a short pause, and the list comes back through setProgramData. Key
 * events are routed by whether the menu is visible, and a Handler serialises the delayed work:
 * hiding the menu or overlay, running remote-control keys and loading categories. Two sets of
 * indices are kept, one for what is being browsed and one for what is playing, and most methods
 * compare the two to choose between restoring the playing row and showing a browsed list.
 */
package com.app.basic.play.liveChannel;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.app.basic.play.liveChannel.view.LiveChannelProgramItemView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.baseView.widget.ProgressBar;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.navi.NaviTabLayout;
import com.quadarix.app.library.R;

import app.livechannel.adapter.LiveChannelCategoryAdapter;
import app.livechannel.adapter.LiveChannelProgramAdapter;
import app.play.util.PlayUtil;
import app.playback2.BackPressHandler;
import app.control.PageManager;
import app.toast.ToastPopup;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import j.o.y.b.page.PageBase;

import java.util.ArrayList;
import java.util.Iterator;

public class LiveChannelViewManager extends PageBase {
	public final String tag = "LiveChannelViewManager";

	/**
	 * Scroll offset for bringing the playing category back into view, and the preview length at
	 * both ends of each list.
	 */
	public final int previewLength = DimensionUtil.designToScreen(200);
	/**
	 * The focused indices start at -1, so the first focus on any row counts as a change and
	 * triggers a load.
	 */
	public final int noSelection = -1;
	/**
	 * Timeouts in milliseconds; the menu and overlay close themselves unless a key re-arms the
	 * timer.
	 */
	public final int hideMenuDelay = 5000;
	public final int hideInfoDelay = 2000;
	/**
	 * A category load is posted this long after focus lands, so moving quickly through tabs
	 * requests only the tab that focus stops on.
	 */
	public final int switchDelay = 300;
	public final int listTopSpace = DimensionUtil.designToScreen(48);
	/**
	 * initStatus stays true until the first program list arrives. verticalNavigation is set by
	 * up/down and cleared by left/right, and decides whether a row that loses focus is deselected.
	 */
	public boolean initStatus = true, verticalNavigation = true;

	public FocusManagerLayout focusRootLayout;
	public PlayerView playerView;
	public View menuLayout;
	public FocusRecyclerView channelList, programList;
	public ProgressBar programProgressBar;
	public CommonErrorView programErrorView;
	public LiveChannelPlayingProgramViewManager playingProgramViewManager;

	public LiveChannelCategoryAdapter categoryAdapter;
	public LiveChannelProgramAdapter programAdapter;

	/**
	 * "Focused" indices describe what the menu is browsing and "playing" indices what the player
	 * shows; they differ while the user looks at another category.
	 */
	public int focusedCategoryIndex = noSelection, focusedProgramIndex = noSelection;
	public int playingCategoryIndex, playingProgramIndex;
	/**
	 * programs is the list currently in the adapter; playingPrograms is the list the playing index
	 * refers to.
	 */
	public ArrayList<GlobalModel.RouterDetailInfo> programs;
	public ArrayList<GlobalModel.RouterDetailInfo> playingPrograms;

	public LiveChannelDefine.OnLiveChannelMenuListener categoryMenuListener = new LiveChannelDefine.OnLiveChannelMenuListener() {

		@Override
		public void onClick(View itemView, int position) {

		}

		@Override
		public void onFocused(View itemView, int position, boolean hasFocus) {
			ServiceManager.getLogService().develop(tag, "categoryMenu, position : " + position + ", focus : " + hasFocus);
			if (hasFocus) {
				if (channelList.getLastSelectedView() != itemView) {
					channelList.setLastSelectedView(itemView);
				}

				// Re-focusing the same tab does nothing. A new tab replaces any pending load, so
				// tabs 2, 3, 4 passed within 300 ms produce one load for tab 4.
				if (focusedCategoryIndex != position) {
					focusedCategoryIndex = position;
					handler.removeMessages(MSG_CATEGORY_SELECTED);
					Message msg = handler.obtainMessage(MSG_CATEGORY_SELECTED);
					msg.obj = position;
					handler.sendMessageDelayed(msg, switchDelay);
				}
			} else {
				// On an up/down move the old row is deselected. On a left/right move it stays
				// selected, so the list being left still shows its current row.
				if (verticalNavigation) {
					if (null != channelList.getLastSelectedView()) {
						channelList.getLastSelectedView().setSelected(false);
					}
				}
			}
		}
	};
	public LiveChannelDefine.OnLiveChannelMenuListener programMenuListener = new LiveChannelDefine.OnLiveChannelMenuListener() {

		@Override
		public void onClick(View itemView, int position) {
			// Clicking the row that is already playing does not restart it.
			if (isPlayingItemFocused()) {
				return;
			} else {
				playProgram(position);
			}
		}

		@Override
		public void onFocused(View itemView, int position, boolean hasFocus) {
			ServiceManager.getLogService().develop(tag, "programMenu, position : " + position + ", focus : " + hasFocus);
			if (hasFocus) {
				focusedProgramIndex = position;
				if (programList.getLastSelectedView() != itemView) {
					programList.setLastSelectedView(itemView);
				}
			} else {
				if (verticalNavigation) {
					if (null != programList.getLastSelectedView()) {
						programList.getLastSelectedView().setSelected(false);
					}
				}
			}
		}
	};

	public final int MSG_HIDE_MENU = 100;
	public final int MSG_HANDLE_KEY = 200;
	public final int MSG_HIDE_INFO = 300;
	public final int MSG_CATEGORY_SELECTED = 400;
	public final int MSG_DEBUG_FOCUS = 500;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops any queued copies of the same message, so a message that was sent several
			// times runs once.
			removeMessages(msg.what);

			if (MSG_HIDE_MENU == msg.what) {
				menuLayout.setVisibility(View.GONE);

				playingProgramViewManager.hideView();
				// When the menu closed on another category, the tab list is scrolled back to the
				// playing one for the next time the menu opens.
				if (playingCategoryIndex != focusedCategoryIndex) {
					channelList.scrollToPositionWithOffset(playingCategoryIndex, previewLength);
				}
				// The player has to be focusable again before it can take focus; restoreFocus
				// clears this while the menu holds focus.
				playerView.setFocusable(true);
				focusRootLayout.setFocusedView(playerView, 0);
			} else if (MSG_HANDLE_KEY == msg.what) {
				// A remote key cancels both pending hides, because handleKey either switches
				// programs (which starts a new overlay timer) or opens the menu.
				removeMessages(MSG_HIDE_INFO);
				removeMessages(MSG_HIDE_MENU);
				
				handleKey(msg.obj);
			} else if (MSG_HIDE_INFO == msg.what) {
				playingProgramViewManager.hideView();
			} else if (MSG_CATEGORY_SELECTED == msg.what) {
				Integer newIndex = (Integer) msg.obj;
				GlobalModel.ThemeInfo.ThemeItem category = categoryAdapter.getCategory(newIndex);
				// Hands the chosen category to the page's listener; the page is expected to reply
				// with setProgramData.
				eventListener.handleViewManager(0, 100, category);
			} else if (MSG_DEBUG_FOCUS == msg.what) {
				ServiceManager.getLogService().develop(tag, "focusView : " + focusRootLayout.getFocusedView());
			}
		}
	};

	public IPlayerEventListener playerEventListener = new AbstractPlayerEventListener() {
		@Override
		public void exit(String tips) {
			ServiceManager.getLogService().publish(tag, "exit : " + tips);
			if (null != playerView) {
				playerView.finishPlay();
			}
			BackPressHandler.onBackPressed();
		}
	};

	@Override
	public <T> void setData(T data) {
	}

	@Override
	public void bindView(View view) {
		super.bindView(view);
		focusRootLayout = (FocusManagerLayout) view.findViewById(R.id.live_channel_rootview);
		focusRootLayout.setFindFirstFocusEnable(false);
		playerView = (PlayerView) view.findViewById(R.id.live_channel_playerview);
		playerView.setPlayEventListener(playerEventListener);
		playerView.setFocusable(true);

		menuLayout = view.findViewById(R.id.live_channel_menu_layout);
		channelList = (FocusRecyclerView) view.findViewById(R.id.live_channel_channel_list);
		programList = (FocusRecyclerView) view.findViewById(R.id.live_channel_program_list);
		programProgressBar = (ProgressBar) view.findViewById(R.id.live_channel_program_pb);
		programErrorView = (CommonErrorView) view.findViewById(R.id.live_channel_program_error_notice);
		// The error view shown for an empty category is given its text once, here.
		programErrorView.setData(0, ResManager.getInstance().getString(R.string.live_channel_category_empty), "");

		playingProgramViewManager = new LiveChannelPlayingProgramViewManager();
		playingProgramViewManager.bindView(view);

		categoryAdapter = new LiveChannelCategoryAdapter(categoryMenuListener);
		channelList.setTag(R.id.find_focus_view, 1);
		setupRecyclerView(channelList, categoryAdapter);

		programAdapter = new LiveChannelProgramAdapter(programMenuListener);
		programList.setTag(R.id.find_focus_view, 5);
		setupRecyclerView(programList, programAdapter);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keycode = KeyEventUtil.normalizeKey(event);
		boolean isProcessed = false;

		// While the menu is open, every key cancels the auto-hide; each branch below either
		// re-arms it or closes the menu.
		if (View.VISIBLE == menuLayout.getVisibility()) {// 菜单区域
			handler.removeMessages(MSG_HIDE_MENU);

			// Left on the tab list or right on the program list has nowhere to go, so the key is
			// consumed (down and up) and only the hide timer is re-armed.
			if (channelList.hasFocus() && KeyEvent.KEYCODE_DPAD_LEFT == keycode || programList.hasFocus() && KeyEvent.KEYCODE_DPAD_RIGHT == keycode) {
				handler.sendEmptyMessageDelayed(MSG_HIDE_MENU, hideMenuDelay);
				isProcessed = true;
			} else if (KeyEvent.ACTION_DOWN == event.getAction()) {
				// On key-down, before focus moves, the row in the list being left is marked
				// selected so it stays highlighted.
				if (KeyEvent.KEYCODE_DPAD_LEFT == keycode) {
					verticalNavigation = false;
					if (programList.hasFocus()) {
						View lastSelectedView = channelList.getLastSelectedView();
						if (null != lastSelectedView) {
							lastSelectedView.setSelected(true);
						}
					}
				} else if (KeyEvent.KEYCODE_DPAD_RIGHT == keycode) {
					verticalNavigation = false;
					if (channelList.hasFocus()) {
						View lastSelectedView = programList.getLastSelectedView();
						if (null != lastSelectedView) {
							lastSelectedView.setSelected(true);
						}
					}
				} else if (KeyEvent.KEYCODE_DPAD_UP == keycode || KeyEvent.KEYCODE_DPAD_DOWN == keycode) {
					verticalNavigation = true;
				}
			} else {
				// Key-up of Back closes the menu at once; any other key-up re-arms the 5-second
				// hide and logs the focused view.
				if (KeyEvent.KEYCODE_BACK == keycode) {
					handler.sendEmptyMessage(MSG_HIDE_MENU);
					return true;
				} else {
					handler.sendEmptyMessageDelayed(MSG_HIDE_MENU, hideMenuDelay);
					handler.sendEmptyMessage(MSG_DEBUG_FOCUS);
				}

				isProcessed = false;
			}
			// Keys not consumed above go to the normal focus handling of the base page.
			return !isProcessed ? super.dispatchKeyEvent(event) : true;
		} else {
			// With the menu closed, OK and up/down go first to the player. If it does not use
			// them, the key-up is queued for handleKey, but only while the menu is still gone.
			if (KeyEvent.KEYCODE_ENTER == keycode || KeyEvent.KEYCODE_DPAD_UP == keycode || KeyEvent.KEYCODE_DPAD_DOWN == keycode) {// 响应上下按键、OK按键 
				isProcessed = playerView.dispatchKeyEvent(event);
				ServiceManager.getLogService().develop(tag, "playerview : " + isProcessed + " : " + keycode + " : " + event.getAction());
				if (!isProcessed) {
					if (KeyEvent.ACTION_UP == event.getAction()) {
						if (View.GONE == menuLayout.getVisibility()) {
							Message msg = Message.obtain();
							msg.what = MSG_HANDLE_KEY;
							msg.obj = keycode;
							handler.sendMessage(msg);
						}
					}
				}
				return super.dispatchKeyEvent(event);
			} else {
				// With only the overlay showing, Back closes the overlay instead of leaving the
				// page.
				if (playingProgramViewManager.isShowing()) {
					if (KeyEvent.ACTION_UP == event.getAction()) {
						if (KeyEvent.KEYCODE_BACK == keycode) {
							handler.sendEmptyMessage(MSG_HIDE_INFO);
							return true;
						}
					}
				}

				isProcessed = playerView.dispatchKeyEvent(event);
				return isProcessed ? true : super.dispatchKeyEvent(event);
			}
		}
	}

	public void setCategoryData(ArrayList<GlobalModel.ThemeInfo.ThemeItem> categories, int index) {
		// The first category set is both browsed and playing.
		focusedCategoryIndex = playingCategoryIndex = index;
		ServiceManager.getLogService().develop(tag, "Init category : " + categories.get(index).title + " : " + index);
		
		categoryAdapter.setCategories(categories);
		channelList.scrollToPositionWithOffset(playingCategoryIndex, previewLength);
	}

	public void setProgramData(ArrayList<GlobalModel.RouterDetailInfo> programs, String sid) {
		ServiceManager.getLogService().develop(tag, "program list update : sid = " + sid);
		int changeIndex = 0;
		// changeIndex defaults to 0, so a browsed category that is not playing opens at its first
		// row.
		if (initStatus) {
			// on first load, start with the program whose sid matches
			int position = -1;
			Iterator<GlobalModel.RouterDetailInfo> iterator = programs.iterator();
			// Linear search for the starting sid. For sids [a, b, c] and sid "b", position reaches
			// 1 and playback starts at row 1; if no sid matches, row 0 is played.
			while (iterator.hasNext()) {
				GlobalModel.RouterDetailInfo program = iterator.next();
				position++;
				if (TextUtils.equals(program.sid, sid)) {
					changeIndex = position;
					break;
				}
			}
			setProgramData(programs, changeIndex);
			return;
		}
		// Going back to the playing category scrolls to the playing row; any other category
		// scrolls to the top.
		setProgramData(programs, focusedCategoryIndex == playingCategoryIndex ? playingProgramIndex : changeIndex);
	}

	public void setProgramData(ArrayList<GlobalModel.RouterDetailInfo> programs, int changeIndex) {
		ServiceManager.getLogService().develop(tag, "program list update : initStatus = " + initStatus + ", changeIndex = " + changeIndex);
		this.programs = programs;
		// The playing marker is drawn only when the adapter shows the playing category; -1 shows
		// no marker.
		programAdapter.setPlayingPosition(focusedCategoryIndex == playingCategoryIndex ? playingProgramIndex : -1);
		programAdapter.setPrograms(programs);

		// The first list starts playback and the overlay, and focus goes to the player while the
		// menu stays hidden.
		if (initStatus) {
			initStatus = false;
			showPlayingInfo(changeIndex);

			focusRootLayout.setFocusedView(playerView, 0);
		} else {
			// Later lists end the loading state started by showProgramLoading and show either the
			// error view or the list.
			programProgressBar.setVisibility(View.GONE);
			if (CollectionUtil.isEmpty(programs)) {
				programErrorView.setVisibility(View.VISIBLE);
			} else {
				programErrorView.setVisibility(View.GONE);
				programList.setVisibility(View.VISIBLE);
			}

			// The last selected row belongs to the previous list, so its item status is reset.
			programList.scrollToPositionWithOffset(changeIndex, listTopSpace);
			if (null != programList.getLastSelectedView()) {
				((LiveChannelProgramItemView) programList.getLastSelectedView()).resetStatus();
			}
		}
	}

	/**
	 * Hides the list and error view while a category's programs load; setProgramData ends this
	 * state.
	 */
	public void showProgramLoading() {
		programProgressBar.setVisibility(View.VISIBLE);
		programErrorView.setVisibility(View.GONE);
		programList.setVisibility(View.GONE);
	}

	private void showPlayingInfo(int changeIndex) {
		playProgram(changeIndex);

		playingProgramViewManager.showView();
		// Restarts the 2-second overlay timer so that each switch shows the overlay for its full
		// time.
		handler.removeMessages(MSG_HIDE_INFO);
		handler.sendEmptyMessageDelayed(MSG_HIDE_INFO, hideInfoDelay);
	}

	private void setupRecyclerView(FocusRecyclerView recyclerView, FocusRecyclerView.Adapter adapter) {
		recyclerView.setAdapter(adapter);
		recyclerView.setPreloadTopSpace(DimensionUtil.designToScreen(100));
		recyclerView.setPreloadBottomSpace(DimensionUtil.designToScreen(100));
		recyclerView.setPreviewTopLength(previewLength);
		recyclerView.setPreviewBottomLength(previewLength);
		LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setDisableVerticalParentFocusSearch(true);
		recyclerView.setHasFixedSize(true);
		// Only the first row gets the top space, which matches the listTopSpace offset used when
		// scrolling the program list.
		recyclerView.addItemDecoration(new FocusRecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
				FocusRecyclerView.RecyclerLayoutParams lp = (FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams();
				if (lp.getViewLayoutPosition() == 0) {
					outRect.top = listTopSpace;
				}
			}
		});
	}

	private void restoreFocus() {
		menuLayout.setVisibility(View.VISIBLE);

		// If focus is already on the playing row of the playing category, the lists hold the right
		// data and only the tab highlight and focus are restored.
		if (isPlayingItemFocused()) {
			ServiceManager.getLogService().develop(tag, "playing item focus donot changed");
			if (null !=channelList.getLastSelectedView()){
				((NaviTabLayout) channelList.getLastSelectedView()).setSelectStatus();
			}
			focusRootLayout.setFocusedView(programList.getLastSelectedView(), 0);
			playerView.setFocusable(false);
		} else {
			// Otherwise the adapter is refilled with the playing list first, with the playing row
			// marked.
			setProgramData(playingPrograms, playingProgramIndex);
			
			// Posted so that the lists have laid out the new data before view holders are looked
			// up; straight after setPrograms the rows may not exist yet.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The playing category's tab is re-selected when another tab was browsed or
					// none has a remembered view, and the browsed index goes back to the playing
					// one.
					if (playingCategoryIndex != focusedCategoryIndex || null == channelList.getLastSelectedView()) {
						if (null !=channelList.getLastSelectedView()){
							((NaviTabLayout) channelList.getLastSelectedView()).resetStatus();
						}
						FocusRecyclerView.ViewHolder categoryViewHolder = channelList.findViewHolderForAdapterPosition(playingCategoryIndex);
						ServiceManager.getLogService().develop(tag, "category viewHolder：" + categoryViewHolder);
						if (null != categoryViewHolder) {
							channelList.setLastSelectedView(categoryViewHolder.itemView);
							((NaviTabLayout) channelList.getLastSelectedView()).setSelectStatus();
						}
						focusedCategoryIndex = playingCategoryIndex;
					}

					// With no programs, focus stays on the tab list.
					if (programAdapter.getItemCount() == 0) {
						ServiceManager.getLogService().develop(tag, "program data list is empty");
						focusRootLayout.setFocusedView(channelList.getLastSelectedView(), 0);
						playerView.setFocusable(false);
						return;
					}
					// If the playing row is not laid out, no holder is found and focus is left
					// unchanged.
					FocusRecyclerView.ViewHolder vh = programList.findViewHolderForAdapterPosition(playingProgramIndex);
					ServiceManager.getLogService().develop(tag, "program viewHolder：" + vh);
					if (null != vh) {
						programList.setLastSelectedView(vh.itemView);
						if (vh.itemView instanceof LiveChannelProgramItemView) {
							focusRootLayout.setFocusedView(programList.getLastSelectedView(), 0);
							playerView.setFocusable(false);
							((LiveChannelProgramItemView) vh.itemView).setPlayingDrawable(programAdapter.getPlayingDrawable());
						}
					}
				}
			});
		}
	}

	private boolean isPlayingItemFocused() {
		// True only when both the browsed category and the focused row match what is playing.
		return focusedCategoryIndex == playingCategoryIndex && focusedProgramIndex == playingProgramIndex;
	}

	private void handleKey(Object obj) {
		// With nothing playing there is nothing to switch to, so OK does not open the menu either.
		if (CollectionUtil.isEmpty(playingPrograms)) {
			ServiceManager.getLogService().publish(tag, "handleShowMenuAndPlayingInfo -> program list is empty");
			return;
		}
		if (obj instanceof Integer) {
			int keyCode = (Integer) obj;
			if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
				// In remote volume mode up/down change the volume instead of the program.
				if (PlayUtil.isRemoteVolumeMode()) {
					PlayUtil.adjustVolume(true);
				} else {
					// Up moves to the previous program; at row 0 only a toast is shown. Down does
					// the same at the last row, so a 10-row list stops at row 9.
					if (playingProgramIndex == 0) {
						ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.live_channel_no_program_to_switch), Toast.LENGTH_SHORT).scheduleShow();
					} else {
						playingProgramIndex -= 1;
						switchPlayingProgram(playingProgramIndex);
					}
				}
				return;
			}
			if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
				if (PlayUtil.isRemoteVolumeMode()) {
					PlayUtil.adjustVolume(false);
				} else {
					if (playingProgramIndex == playingPrograms.size() - 1) {
						ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.live_channel_no_program_to_switch), Toast.LENGTH_SHORT).scheduleShow();
					} else {
						playingProgramIndex += 1;
						switchPlayingProgram(playingProgramIndex);
					}
				}
				return;
			}
		}
		// Any other key (OK) opens the menu on the playing item and shows the overlay, with a
		// 5-second hide timer.
		restoreFocus();
		playingProgramViewManager.showView();
		handler.sendEmptyMessageDelayed(MSG_HIDE_MENU, hideMenuDelay);
	}

	/**
	 * Plays the given row of the playing category's list, leaving the browsed category as it is.
	 */
	private void switchPlayingProgram(int index) {
		// playProgram reads the row from the adapter and copies focusedCategoryIndex and programs
		// into the playing state, so these are briefly pointed at the playing category. For
		// example, with category 2 playing at row 4 and category 5 browsed, Down plays row 5 of
		// category 2, and the menu then still shows category 5.
		int browsedCategoryIndex = focusedCategoryIndex;
		ArrayList<GlobalModel.RouterDetailInfo> browsedPrograms = programs;
		focusedCategoryIndex = playingCategoryIndex;
		programs = playingPrograms;
		programAdapter.setPrograms(playingPrograms);
		showPlayingInfo(index);
		focusedCategoryIndex = browsedCategoryIndex;
		programs = browsedPrograms;
		programAdapter.setPrograms(browsedPrograms);
	}

	private void playProgram(int index) {
		// The current browsed list and category become the playing ones, before the row is looked
		// up from the adapter.
		playingPrograms = programs;
		playingProgramIndex = index;
		playingCategoryIndex=focusedCategoryIndex;
		
		GlobalModel.RouterDetailInfo program = programAdapter.getProgram(index);
		if (null == program) {
			return;
		}
		// The overlay is filled from the row being played.
		playingProgramViewManager.setData(program);
		
		playerView.setVisibility(View.VISIBLE);
		PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();

		builder.setSid(program.sid);
		builder.setPlayMode(5);
		builder.setContentType("webcast");
		builder.setTitle(program.title);
		playerView.startPlay(builder.build());
	}
}
