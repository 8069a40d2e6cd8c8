/*
 * Shows a two-column live program picker: channels in the first list and one channel's programs in
 * the second. When focus settles on a channel row, a delayed Handler message asks the listener for
 * that channel's programs. The listener answers through updateProgramList, which fills the second
 * adapter, scrolls to a row and marks the playing program. Two parallel sets of fields are kept:
 * the playing channel code, program sid and indexes, and the focused ones. switchChannelPlayStatus
 * compares them to decide which rows carry a play mark, and a program click copies the focused set
 * into the playing set and into the shared WebCastPlayInfo. setData must run before
 * setLastPlayLiveInfo, which returns early while either adapter is missing.
 */
package com.hm.playsdk.viewModule.list.live.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.list.AbstractPlayListView;
import com.hm.playsdk.viewModule.list.live.view.item.LiveFirstItemView;
import com.hm.playsdk.viewModule.list.live.view.item.LiveSecondItemView;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import app.play.info.model.PlayInfo2;
import app.playback.webcast.WebCastPlayInfo;
import app.live.webcast.WebCastInfoHelper;
import app.live.webcast.model.ChannelItem;
import app.live.webcast.model.WebCastInfo;
import app.play.view.PlayTips;
import j.l.a.q.exit.shortvideo.ItemOffsetDecoration;
import live.list.adapter.LiveFirstLevelAdapter;
import live.list.adapter.LiveSecondLevelAdapter;
import app.context2.ResManager;

/**
 * 直播选集（一二级）
 */
public class LiveProgramListView extends AbstractPlayListView {

    public static final String TAG = "LiveProgramListView";
    /**
     * The first list holds channel rows (LiveFirstItemView), looked up as ChannelItem through the
     * first adapter. The second list holds program rows (LiveSecondItemView), read as WebCastInfo
     * from the second adapter.
     */
    public LiveBaseListView mPrimaryListView, mSecondaryListView;
    public LiveFirstLevelAdapter mPrimaryAdapter;
    public LiveSecondLevelAdapter mSecondaryAdapter;
    /**
     * Set true by up/down keys and false by left/right keys in dispatchKeyEvent. When a row loses
     * focus, it keeps its selected look only if this is false, meaning focus left sideways to the
     * other column rather than moving along the same list.
     */
    public boolean mIsInListView = false;
    public OnLiveProgramListener mListener;
    /**
     * Delay in milliseconds before a first-level focus change requests programs. Each new focus
     * change cancels the pending message, so only a channel where focus stays for 100 ms is
     * requested.
     */
    public int mDuration = 100;
    public static final int MSG_LEVEL1_FOCUS_CHANGE = 0;

    /**
     * The "playing" values describe what the player shows. The "focus" values below describe where
     * the user's cursor is. The two sets differ while the user browses other channels.
     */
    public String mLevelOnePlayingLiveCode = "", mLevelTwoPlayingProgramSid = "";//正在播放的直播Code,正在播放的某节目sid
    public int mPlayingLiveIndex = 0;//正在播放的直播index
    public int mPlayFocusLiveIndex = 0;//当前一级焦点位置
    public int mPlayingProgramIndex = 0;//正在播放的直播里面的index
    public int mPlayFocusProgramIndex = 0;//当前二级焦点位置
    public String mLevelOneFocusLiveCode = "";//当前一级刷新列表的Code
    public String mLevelTwoFocusProgramSid = "";//当前二级某节目sid

    /**
     * requestProgramList is answered later through updateProgramList. doPlayProgramInfo receives
     * true from onShow and false when programs of a selected channel arrive. onProgramClick
     * follows a program click. getPlayingItemSid is read whenever the stored playing sid is empty.
     */
    public interface OnLiveProgramListener {
        void requestProgramList(ChannelItem liveItemInfo);

        void doPlayProgramInfo(boolean doPlay);

        void onProgramClick(Object listItemInfo, boolean lookBack);

        String getPlayingItemSid();//首次点击播放节目时，用于获取正在播放的item的sid的
    }

    /**
     * Handles only the debounced first-level focus change. It resolves the channel code carried in
     * msg.obj to its ChannelItem and then requests that channel's programs.
     */
    public Handler mHandle = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LEVEL1_FOCUS_CHANGE:
                    String liveCode = (String) msg.obj;
                    ChannelItem liveItemInfo = mPrimaryAdapter.findItemBySid(liveCode);
                    // Clears the remembered program row first, so a row that belonged to the
                    // previous channel is not reused as the default focus for the new list.
                    mSecondaryListView.setLastSelectedView(null);
                    requestOneDayProgram(liveItemInfo);
                    break;
                default:
                    break;
            }
        }
    };

    public LiveProgramListView(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates the layout into this view and configures both recycler views with the same pattern:
     * layout manager, focus listener, preview and preload lengths, and a top offset for the first
     * row.
     */
    private void init() {
        this.setFocusable(false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        ResManager.getInstance().inflate(R.layout.view_live_list_view, this, true);
        FocusRelativeLayout mShadow = (FocusRelativeLayout) findViewById(R.id.live_base_list_shadow);
        mShadow.setBackgroundResource(R.drawable.channel_list_shadow);
        mPrimaryListView = (LiveBaseListView) findViewById(R.id.live_base_primary_menu_list_view);
        mPrimaryListView.setTag(R.id.find_focus_view, 1);
        mPrimaryListView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        mPrimaryListView.getRecyclerView().addItemDecoration(new ItemOffsetDecoration(0, DimensionUtil.designToScreen(18), 0, DimensionUtil.designToScreen(18)));
        mPrimaryListView.getRecyclerView().setOnFocusChangeListener(mLevelOneFocusListener);
        mPrimaryListView.getRecyclerView().setDisableVerticalParentFocusSearch(true);
        mPrimaryListView.getRecyclerView().setPreviewTopLength(DimensionUtil.designToScreen(200));
        mPrimaryListView.getRecyclerView().setPreviewBottomLength(DimensionUtil.designToScreen(200));
        mPrimaryListView.getRecyclerView().setPreloadTopSpace(DimensionUtil.designToScreen(300));
        mPrimaryListView.getRecyclerView().setPreloadBottomSpace(DimensionUtil.designToScreen(300));
        mPrimaryListView.setListViewVisible(true);
        // Adds 48 design units above the item at layout position 0 only. updateProgramList scrolls
        // with the same 48-unit offset, so the target row lines up where the first row normally
        // sits.
        mPrimaryListView.getRecyclerView().addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                if (((FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams()).getViewLayoutPosition() == 0) {
                    outRect.top = DimensionUtil.designToScreen(48);
                }
            }
        });

        mSecondaryListView = (LiveBaseListView) findViewById(R.id.live_base_second_menu_list_view);
        mSecondaryListView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        mSecondaryListView.getRecyclerView().setTag(R.id.find_focus_view, 5);
        mSecondaryListView.getRecyclerView().setOnFocusChangeListener(mLevelTwoFocusListener);
        mSecondaryListView.getRecyclerView().setDisableVerticalParentFocusSearch(true);
        mSecondaryListView.getRecyclerView().setPreviewTopLength(DimensionUtil.designToScreen(100));
        mSecondaryListView.getRecyclerView().setPreviewBottomLength(DimensionUtil.designToScreen(200));
        mSecondaryListView.getRecyclerView().setPreloadTopSpace(DimensionUtil.designToScreen(300));
        mSecondaryListView.getRecyclerView().setPreloadBottomSpace(DimensionUtil.designToScreen(300));
        mSecondaryListView.setListViewVisible(true);
        mSecondaryListView.getRecyclerView().addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                if (((FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams()).getViewLayoutPosition() == 0) {
                    outRect.top = DimensionUtil.designToScreen(48);
                }
            }
        });
    }

    /**
     * Reacts only to channel rows. On gaining focus it records the row's index and code, schedules
     * a program request if the row differs from the last selected one, and refreshes the play
     * marks. On losing focus it decides whether the remembered row stays selected.
     */
    public OnFocusChangeListener mLevelOneFocusListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof LiveFirstItemView) {
                if (hasFocus) {
                    int position = mPrimaryListView.getRecyclerView().getChildPosition(v);
                    mPlayFocusLiveIndex = position;
                    String liveCode = mPrimaryAdapter.getSidAt(position);
                    ServiceManager.getLogService().publish(TAG, "mPrimaryListener, hasFocus=" + hasFocus + " --position=" + position);
                    // Returning focus to the same row, for example coming back left from the
                    // program list, does not request its programs again.
                    if (mPrimaryListView.getLastSelectedView() != v) {
                        mPrimaryListView.setLastSelectedView(v);
                        //开一个延迟
                        Message msg = mHandle.obtainMessage();
                        msg.what = MSG_LEVEL1_FOCUS_CHANGE;
                        msg.obj = liveCode;
                        // Removing pending messages first keeps only the newest request. If focus
                        // passes rows 3, 4 and 5 less than 100 ms apart, only row 5's code reaches
                        // the handler.
                        mHandle.removeMessages(MSG_LEVEL1_FOCUS_CHANGE);
                        mHandle.sendMessageDelayed(msg, mDuration);
                    }
                    // Updated before switchChannelPlayStatus so the comparison with the playing
                    // code already uses the newly focused channel.
                    mLevelOneFocusLiveCode = liveCode;
                    switchChannelPlayStatus();
                } else {
                    // Up/down leaves the old row unselected as focus moves along the list.
                    // Left/right keeps it selected, so the channel whose programs are shown stays
                    // marked.
                    View focus = mPrimaryListView.getLastSelectedView();
                    if (focus != null) {
                        if (mIsInListView) {
                            focus.setSelected(false);
                        } else {
                            focus.setSelected(true);
                        }
                    }
                }
            }
        }
    };

    /**
     * Does nothing when the listener or the channel is null. The loading view is shown only while
     * the first list has focus or the channel is flagged selected. updateProgramList hides the
     * loading view again when the answer arrives.
     */
    private void requestOneDayProgram(ChannelItem liveItemInfo) {
        if (mListener != null && liveItemInfo != null) {
            ServiceManager.getLogService().publish(TAG, "requestOneDayProgram--->code=" + liveItemInfo.liveCode + " ,type=" + liveItemInfo.type);
            //当加载serviceList时，如果此时的焦点还在一级菜单，显示加载中；如果用户又切换到焦点2级，更新数据时自动取消加载中UI。
            if (mPrimaryListView.hasFocus() || liveItemInfo.selected) {
                mSecondaryListView.showLoadingView(true);
            }
            mListener.requestProgramList(liveItemInfo);
        }
    }

    /**
     * Reacts only to program rows. On gaining focus it remembers the row, records its index and
     * sid as the focused program, and refreshes the play marks.
     */
    public OnFocusChangeListener mLevelTwoFocusListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof LiveSecondItemView) {
                if (hasFocus) {
                    if (mSecondaryListView.getLastSelectedView() != v) {
                        mSecondaryListView.setLastSelectedView(v);
                    }
                    int position = mSecondaryListView.getRecyclerView().getChildPosition(v);
                    mPlayFocusProgramIndex = position;
                    String sid = mSecondaryAdapter.getSidAt(position);
                    mLevelTwoFocusProgramSid = sid;
                    switchChannelPlayStatus();
                } else {//离开二级菜单之后不显示字体放大状态
                    // Same rule as the first list: the row stays selected only when focus left the
                    // list sideways.
                    View focus = mSecondaryListView.getLastSelectedView();
                    if (focus != null) {
                        if (mIsInListView) {
                            focus.setSelected(false);
                        } else {
                            focus.setSelected(true);
                        }
                    }
                }
            }
        }
    };

    /**
     * Posted to the recycler view so it runs after the preceding scroll has laid out rows, letting
     * findViewByPosition see the target row. The play icon is drawn only when the focused channel
     * is also the playing one. The focus frame is moved onto the row, without animation, only for
     * a selected channel while the first list is not focused.
     */
    private void selectSpecialView(final FocusRecyclerView recyclerView,
                                   final int position,
                                   final ChannelItem channelItem) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                View childView = recyclerView.getLayoutManager().findViewByPosition(position);

                if (recyclerView.getLastSelectedView() != childView) {
                    recyclerView.setLastSelectedView(childView);
                }

                if (TextUtils.equals(mLevelOneFocusLiveCode, mLevelOnePlayingLiveCode) && childView instanceof LiveSecondItemView) {
                    LiveSecondItemView itemView = (LiveSecondItemView) childView;
                    itemView.setPlayFlag(true);
                    // Clearing every play mark before showing this row's icon leaves exactly this
                    // row marked.
                    mSecondaryListView.cleanPlayState();
                    itemView.showPlayIcon();

                    if (null != channelItem
                            && channelItem.selected
                            && !mPrimaryListView.hasFocus()) {
                        FocusManagerLayout managerLayout = PlayInfoCenter.getInstance().managerLayout;
                        if (null != managerLayout) {
                            managerLayout.setFocusedViewWithoutAnimation(childView, 0);
                        }
                    }
                }
                // Set after the first run of this runnable. From then on, dispatchKeyEvent stops
                // swallowing the right key while the second list has focus.
                mCanFocusSecondItem = true;
            }
        });

    }


    /**
     * The first list always marks the playing channel. The second list marks the playing program
     * only when the focused channel is the playing one. Otherwise its rows belong to another
     * channel, so all marks are cleared.
     */
    private void switchChannelPlayStatus() {
        mPrimaryListView.setViewPlayState(mLevelOnePlayingLiveCode);
        if (!TextUtils.equals(mLevelOnePlayingLiveCode, mLevelOneFocusLiveCode)) {
            mSecondaryListView.cleanPlayState();
        } else {
            mSecondaryListView.setViewPlayState(mLevelTwoPlayingProgramSid);
        }
    }


    /**
     * Each key-down stops the timer, and each other action except back restarts it. Back is
     * consumed on both down and up; on up it hides the list and shows the live info panel. Up/down
     * and left/right set mIsInListView before normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = KeyEventUtil.normalizeKey(event);
        boolean result;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            stopTimer();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                stopTimer();
                return true;
            }

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    mIsInListView = true;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    mIsInListView = false;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    mIsInListView = false;
                    // Fills an empty playing sid from the player before focus moves out of the
                    // second list.
                    if (mSecondaryListView.hasFocus() && mListener != null
                            && TextUtils.isEmpty(mLevelTwoPlayingProgramSid)) {//如果选集里面正在播放的节目sid为空,获取播放器当前正在播放的sid,然后在处理
                        mLevelTwoPlayingProgramSid = mListener.getPlayingItemSid();
                    }
                    // While the second list holds focus, the right key is swallowed until
                    // selectSpecialView has run at least once.
                    if (mSecondaryListView.hasFocus() && !mCanFocusSecondItem) {
                        return true;
                    }
                    break;
                }
            }

        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                stopTimer();
                PlayTips.showList(false);
                PlayTips.showLiveInfo(true);
                return true;
            }

            startTimer();
        }

        // Keys not consumed above reach the normal view dispatch and focus search.
        result = super.dispatchKeyEvent(event);
        return result;

    }

    @Override
    public void release() {

    }

    /**
     * Restores the selected look of the remembered channel row. It then returns the remembered
     * program row, or the second list's first attached child when none is remembered. The attached
     * child is not necessarily adapter position 0. Returns null only when the second list is
     * absent.
     */
    @Override
    public View getDefaultFocueView() {
        ServiceManager.getLogService().publish(TAG, "getDefaultFocusView()");
        if (mPrimaryListView != null && mPrimaryListView.getLastSelectedView() instanceof LiveFirstItemView) {
            ServiceManager.getLogService().publish(TAG, "mPrimaryListView selected view tag=" + mPrimaryListView.getLastSelectedView().getTag());
            LiveFirstItemView primaryView = (LiveFirstItemView) mPrimaryListView.getLastSelectedView();
            primaryView.setSelectStatus();
        }

        View view = null;
        if (mSecondaryListView != null) {
            view = mSecondaryListView.getLastSelectedView();
            if (view == null) {
                view = mSecondaryListView.getRecyclerView().getChildAt(0);
            }
        }
        return view;
    }

    @Override
    public void onHide() {
        ServiceManager.getLogService().publish(TAG, "onHide()");
        // Forgets both remembered rows and empties the second adapter, so reopening shows no stale
        // programs until updateProgramList fills them.
        this.setVisibility(View.INVISIBLE);
        if (mPrimaryListView != null) {
            mPrimaryListView.setLastSelectedView(null);
        }
        if (mSecondaryListView != null) {
            mSecondaryListView.setLastSelectedView(null);
        }
        if (mSecondaryAdapter != null) {
            mSecondaryAdapter.setCategory((ChannelItem) null);
            mSecondaryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onShow() {
        ServiceManager.getLogService().publish(TAG, "onShow()");
        // Notifies the listener before becoming visible, then requests the programs of the channel
        // at the playing index. The answer arrives later through updateProgramList.
        if (mListener != null) {
            mListener.doPlayProgramInfo(true);
        }
        this.setVisibility(View.VISIBLE);
        ServiceManager.getLogService().publish(TAG, "begin to request twoLevel programList...");
        if (mPrimaryAdapter != null && mPlayingLiveIndex >= 0) {
            String liveCode = mPrimaryAdapter.getSidAt(mPlayingLiveIndex);
            ChannelItem liveItemInfo = mPrimaryAdapter.findItemBySid(liveCode);
            requestOneDayProgram(liveItemInfo);
        }
        super.onShow();
    }

    /**
     * Installs both adapters, routes program clicks to mLevelTwoClickListener and scrolls each
     * list to its playing index. The focus and click listeners read these adapters, so this must
     * run before the lists receive focus.
     */
    public void setData(LiveFirstLevelAdapter primaryAdapter, LiveSecondLevelAdapter secondaryAdapter) {
        mPrimaryAdapter = primaryAdapter;
        mSecondaryAdapter = secondaryAdapter;
        mSecondaryAdapter.setClickListener(mLevelTwoClickListener);
        mPrimaryListView.getRecyclerView().setAdapter(mPrimaryAdapter);
        mPrimaryListView.getRecyclerView().scrollToPosition(mPlayingLiveIndex);

        mSecondaryListView.getRecyclerView().setAdapter(mSecondaryAdapter);
        mSecondaryListView.getRecyclerView().scrollToPosition(mPlayingProgramIndex);
    }

    /**
     * 设置上次播放的直播信息
     */
    public void setLastPlayLiveInfo(String liveCode, int playingLiveIndex, String programSid, int playingProgramIndex, boolean isRefreshData) {
        // Stores the playing channel and program and scrolls both lists so the playing rows sit
        // away from the top. Offsets are converted to screen pixels before the subtraction and
        // halving. Where design units equal pixels, they come to (1080 - 102) / 2 = 489 and (1080
        // - 138) / 2 = 471.
        ServiceManager.getLogService().publish(TAG, "setLastPlayLiveInfo liveCode=" + liveCode + " --playingLiveIndex=" + playingLiveIndex
                + " --programSid=" + programSid + " --playingProgramIndex=" + playingProgramIndex + " isRefreshData:" + isRefreshData);
        if (mPrimaryAdapter == null || mSecondaryAdapter == null) {
            return;
        }


        mLevelOnePlayingLiveCode = liveCode;
        mPlayingLiveIndex = playingLiveIndex;
        mPlayingProgramIndex = playingProgramIndex;
        mLevelTwoPlayingProgramSid = programSid;

        mSecondaryAdapter.setPlayingSid(mLevelTwoPlayingProgramSid);

        mPrimaryListView.getRecyclerView().scrollToPositionWithOffset(mPlayingLiveIndex, (DimensionUtil.designToScreen(1080) - DimensionUtil.designToScreen(102)) / 2);

        mSecondaryListView.getRecyclerView().scrollToPositionWithOffset(mPlayingProgramIndex, (DimensionUtil.designToScreen(1080) - DimensionUtil.designToScreen(138)) / 2);

        // Without a refresh only the playing state and scroll position change; the focus fields
        // keep their values.
        if (!isRefreshData) {
            return;
        }
        // With a refresh, focus is set equal to playing, so switchChannelPlayStatus marks the
        // playing program until the user moves.
        mLevelOneFocusLiveCode = liveCode;
        mLevelTwoFocusProgramSid = programSid;
        mPrimaryAdapter.notifyDataSetChanged();
        mSecondaryAdapter.notifyDataSetChanged();
        mPrimaryListView.setListViewVisible(true);
        mPrimaryListView.getRecyclerView().setAlpha(1f);
        mSecondaryListView.setListViewVisible(true);

        // 在一级列表中查找正在播放的直播对应的view，找不到时置为null
        mPrimaryListView.getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                ServiceManager.getLogService().publish(TAG, "find mPrimaryListView selected view..");
                View tagView = null;
                int count = mPrimaryListView.getRecyclerView().getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = mPrimaryListView.getRecyclerView().getChildAt(i);
                    ServiceManager.getLogService().publish(TAG, "mPrimaryListView, tag=" + child.getTag());
                    if (child != null && child.getTag().equals(mLevelOnePlayingLiveCode)) {
                        ServiceManager.getLogService().publish(TAG, "seek the mPrimaryListView ... tag=" + child.getTag());
                        tagView = child;
                        break;
                    }
                }

                mPrimaryListView.setLastSelectedView(tagView);

            }
        });

        // 在二级列表中查找正在播放的节目对应的view，找不到时置为null
        mSecondaryListView.getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                ServiceManager.getLogService().publish(TAG, "find mSecondaryListView selected view..");
                View tagView = null;
                int count = mSecondaryListView.getRecyclerView().getChildCount();
                ServiceManager.getLogService().publish(TAG, "find mSecondaryListView count : " + count);
                for (int i = 0; i < count; i++) {
                    View child = mSecondaryListView.getRecyclerView().getChildAt(i);
                    ServiceManager.getLogService().publish(TAG, "mSecondaryListView, tag=" + child.getTag() + " mLevelTwoPlayingProgramSid:" + mLevelTwoPlayingProgramSid);
                    if (child != null && child.getTag().equals(mLevelTwoPlayingProgramSid)) {
                        ServiceManager.getLogService().publish(TAG, "seek the mSecondaryListView ... tag=" + child.getTag());
                        tagView = child;
                        break;
                    }
                }

                mSecondaryListView.setLastSelectedView(tagView);
            }
        });
    }


    /**
     * 直播二级菜单的点击
     */
    public View.OnClickListener mLevelTwoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChannelItem liveItemInfo = mPrimaryAdapter.findItemBySid(mLevelOneFocusLiveCode);
            int position = mSecondaryListView.getRecyclerView().getChildPosition(v);
            // 选集播放相同的直播且相同的节目，无需播放
            if (!TextUtils.isEmpty(mLevelOneFocusLiveCode) && !TextUtils.isEmpty(mLevelOnePlayingLiveCode) &&
                    TextUtils.equals(mLevelOneFocusLiveCode, mLevelOnePlayingLiveCode) &&
                    position == mPlayingProgramIndex) {
                return;
            }
            WebCastInfo programItemInfo = mSecondaryAdapter.getItemAt(position);
            if (mListener != null && liveItemInfo != null && programItemInfo != null) {
                boolean isLookBack = false;
                // The program's start and end times select the state. STATE_2 plays without
                // look-back and STATE_1 plays as look-back. Any state other than STATE_1, STATE_2
                // or STATE_3 keeps look-back false.
                int state = WebCastInfoHelper.getInstance().getLiveState(programItemInfo.startTimeMillis, programItemInfo.endTimeMillis);
                if (WebCastPlayInfo.STATE_3 == state) {//过滤直播节目
                    return;
                }
                if (WebCastPlayInfo.STATE_2 == state) {
                    isLookBack = false;
                } else if (WebCastPlayInfo.STATE_1 == state) {
                    isLookBack = true;
                }
                PlayInfo2 playinfo = PlayInfoCenter.getPlayInfo();
                // A WebCastPlayInfo with playState 0 ends the click without notifying the
                // listener. Otherwise the focused channel and program are written into it and
                // promoted to the playing fields. If the current play info is of another type, the
                // listener is still notified but the playing fields stay unchanged.
                if (playinfo != null && playinfo instanceof WebCastPlayInfo) {
                    WebCastPlayInfo livePlayInfo = (WebCastPlayInfo) playinfo;
                    if (livePlayInfo.playState == 0)
                        return;
                    livePlayInfo.channelName = liveItemInfo.name;
                    livePlayInfo.liveCode = mLevelOneFocusLiveCode;
                    livePlayInfo.liveIndex = mPlayFocusLiveIndex;
                    livePlayInfo.currentIndex = mPlayFocusProgramIndex;
                    livePlayInfo.currentSid = mLevelTwoFocusProgramSid;
                    livePlayInfo.playList = liveItemInfo;
                    livePlayInfo.currentItem = programItemInfo;
                    livePlayInfo.lookBack = isLookBack;
                    mLevelOnePlayingLiveCode = mLevelOneFocusLiveCode;
                    mLevelTwoPlayingProgramSid = mLevelTwoFocusProgramSid;
                    mPlayingProgramIndex = mPlayFocusProgramIndex;
                    mPlayingLiveIndex = mPlayFocusLiveIndex;
                }
                mListener.onProgramClick(programItemInfo, isLookBack);
            }
        }
    };

    /**
     * Starts false and is set only in selectSpecialView's runnable; dispatchKeyEvent reads it for
     * the right key.
     */
    public boolean mCanFocusSecondItem = false;

    public void setLiveProgramListener(OnLiveProgramListener listener) {
        mListener = listener;
    }

    /**
     * 刷新二级菜单
     */
    public void updateProgramList(int level, boolean result, ChannelItem liveItemInfo) {
        // Answers requestProgramList, so the loading view is hidden first whatever the outcome. A
        // failed request, or a result with no rows, shows the error tips instead of the list.
        mSecondaryListView.showLoadingView(false);

        ServiceManager.getLogService().publish(TAG, "updateProgramList---> mLevelTwoFocusProgramSid=" + mLevelTwoFocusProgramSid);
        // Fills an empty playing sid from the player so the play mark can still be placed.
        if (mListener != null && TextUtils.isEmpty(mLevelTwoPlayingProgramSid)) {
            mLevelTwoPlayingProgramSid = mListener.getPlayingItemSid();
        }
        if (result) {
            mSecondaryAdapter.setCategory(liveItemInfo);
            mSecondaryAdapter.notifyDataSetChanged();
            if (mSecondaryAdapter.getItemCount() > 0) {
                mSecondaryListView.showErrorTips(false, 1f);
                mSecondaryListView.showContentView(true);
                // For a channel flagged selected, the listener is told with false, and the focused
                // channel index is re-derived from the remembered first-level row.
                if (liveItemInfo != null && liveItemInfo.selected) {
                    if (mListener != null) {
                        mListener.doPlayProgramInfo(false);
                        View pLastSelectedView = mPrimaryListView.getLastSelectedView();
                        mPlayFocusLiveIndex = mPrimaryListView.getRecyclerView().getChildPosition(pLastSelectedView);
                    }
                }
                // The target row is the playing program only when this list belongs to the playing
                // channel. Example: with channel A playing program 7, a list for channel B targets
                // row 0, while A's list targets row 7.
                int pos = mPlayingProgramIndex;
                ServiceManager.getLogService().publish(TAG, "updateProgramList---> liveItemInfo liveCode=" + liveItemInfo.liveCode + " mLevelOneFocusLiveCode:" + mLevelOneFocusLiveCode);
                if (!TextUtils.equals(liveItemInfo.liveCode, mLevelOnePlayingLiveCode)) {//不同的一级，正在播放的二级节目的索引设置为0
                    pos = 0;
                }
                // The 48-unit offset matches the top offset added for the first row in init.
                // selectSpecialView then marks the row and releases the right-key block.
                mSecondaryListView.getRecyclerView().scrollToPositionWithOffset(pos, DimensionUtil.designToScreen(48));
                selectSpecialView(mSecondaryListView.getRecyclerView(), pos, liveItemInfo);

            } else {
                mSecondaryListView.showErrorTips(true, 1f);
            }
        } else {
            mSecondaryListView.showErrorTips(true, 1f);
        }
    }

}
