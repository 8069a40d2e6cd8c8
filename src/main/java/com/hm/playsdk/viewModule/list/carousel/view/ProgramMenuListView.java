/*
 * Drives a three-column carousel menu shown over playback: channel groups, the channels of the
 * focused group, and the focused channel's program schedule, all moved through with the remote's
 * arrow keys. Focus on a group or channel row posts a debounced handler message that refills the
 * next column; the schedule itself is requested through OnProgramMenuListener.reqProgramList and
 * comes back through updateProgramList. Two parallel sets of codes are kept: mLevelOneGroupCode,
 * mLevelTwoStationCode and mLevelThreeItemSid name what is playing, while the mCur fields name
 * what the user is browsing, and comparing them decides which row shows the playing mark. Pressing
 * right from the channel column slides the whole layout left to reveal the schedule, and left
 * slides it back, tracked by mHasTransLate. setData must run before the menu is used, and
 * setLastPlayChannelInfo resyncs all state to the playing channel.
 */
package com.hm.playsdk.viewModule.list.carousel.view;

import android.animation.Animator;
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
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.list.AbstractPlayListView;
import com.hm.playsdk.viewModule.list.carousel.view.item.PrimaryItemView;
import com.hm.playsdk.viewModule.list.carousel.view.item.SecondaryItemView;
import com.hm.playsdk.viewModule.list.carousel.view.item.ThirdItemView;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import app.play.info.model.PlayInfo2;
import app.sport.model.ChannelCatalog;
import app.sport.model.ChannelInfo;
import app.sport.model.SportChannelInfo;
import playback.stats.PlayBiReporter;
import app.play.util.PlayInfoUtil;
import app.play.view.PlayTips;
import j.l.a.q.exit.shortvideo.ItemOffsetDecoration;
import app.ui.list.carousel.adapter.LevelOneAdapter;
import app.ui.list.carousel.adapter.LevelTwoAdapter;
import app.ui.list.carousel.adapter.LevelThreeAdapter;
import app.toast.ToastPopup;
import app.control.PageManager;
import android.animation.AnimatorListenerAdapter;
import app.context2.ResManager;

public class ProgramMenuListView extends AbstractPlayListView {
    public static final String TAG = "ProgramMenuListView";

    /**
     * The three columns, left to right: groups, channels of the selected group, and the schedule
     * of the focused channel.
     */
    public BaseListView mPrimaryListView, mSecondaryListView, mThirdListView;
    public LevelOneAdapter mPrimaryAdapter;
    public LevelTwoAdapter mSecondaryAdapter;
    public LevelThreeAdapter mThirdAdapter;
    /**
     * True after the last arrow press was up or down, false after left or right. The focus-loss
     * listeners use it to decide whether the row just left stays highlighted, and
     * switchChannelPlayStatus uses it to limit which column's play mark is touched.
     */
    public boolean mIsInListView = false;

    public static final int MSG_LEVEL1_FOCUS_CHANGE = 0;
    public static final int MSG_LEVEL2_FOCUS_CHANGE = 1;

    /**
     * Delay in milliseconds before a focus change reloads the next column. Each new focus removes
     * the pending message, so moving quickly through ten rows triggers one reload, for the row
     * where focus stops.
     */
    public int mDuration = 100;
    /**
     * Codes of what is currently playing: group code, channel station code and program sid. They
     * change on a channel click or in setLastPlayChannelInfo, never on focus alone.
     */
    public String mLevelOneGroupCode = "";
    public String mLevelTwoStationCode = "";
    public String mLevelThreeItemSid = "";  //节目单项目sid

    /**
     * Scroll positions used by setData; onShow also requests the schedule of the channel at
     * mChannelIndex.
     */
    public int mGroupIndex = 0;
    public int mChannelIndex = 0;
    /**
     * Codes of the group and channel that hold or last held focus. They are compared with the
     * playing codes above to decide where the play marks go.
     */
    public String mCurLevelOneGroup = "";
    public String mCurLevelTwoChannel = "";
    public String mCurLevelThreeProgram = "";

    /**
     * The channel whose schedule was last requested.
     */
    public ChannelInfo mItemInfo;
    /**
     * True while the layout is shifted left with the schedule column showing. It is set as soon as
     * a slide starts, not when the slide ends.
     */
    public boolean mHasTransLate = false;
    /**
     * False from a schedule request until selectSpecialView's posted task has run. While it is
     * false, right presses on the channel column are swallowed, so focus cannot enter a schedule
     * that is not yet positioned.
     */
    public boolean mCanFocusThirdItem = false;
    public static final int TRANSLATE_DURATION = 200;

    public OnProgramMenuListener mListener;

    public interface OnProgramMenuListener {
        /**
         * 点击频道
         *
         * @param categoryGroupCode 一级目录分组id号
         * @param categoryGroupPos  分组位置
         * @param stationCode       频道sid
         * @param stationPos        频道位置
         */
        void onChannelClick(String categoryGroupCode, int categoryGroupPos, String stationCode, int stationPos);

        /**
         * 点击节目
         *
         * @param time      节目项
         * @param channelId 频道sid
         */
        void onProgramClick(Object time, String channelId);

        /**
         * 获取当前播放节目items
         */
        String getPlayingItemSid();

        /**
         * 获取当前播放节目items
         */
        void getPlayProgramInfo();

        /**
         * 请求单个频道的节目单
         *
         * @param days      节目请求的时间范围
         * @param type      频道类型
         * @param channelId 频道sid
         */
        void reqProgramList(int days, String type, String channelId);
    }

    public ProgramMenuListView(Context context) {
        super(context);
        init();
    }

    /**
     * Runs the debounced column reloads posted by the focus listeners, on the thread that created
     * the view.
     */
    public Handler mHandle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LEVEL1_FOCUS_CHANGE: {//请求频道
                    String groupCode = (String) msg.obj;
                    // Clears the remembered channel row because the rows are rebound for the new
                    // group, and the old view could now show a different channel.
                    mSecondaryListView.setLastSelectedView(null);
                    mSecondaryAdapter.selectGroup(groupCode);
                    mSecondaryAdapter.notifyDataSetChanged();
                    // When the browsed group is the playing group, the list scrolls to the playing
                    // channel and marks it; otherwise the new group starts at its top. For
                    // example, if the playing station sits at index 6, row 6 is scrolled to 48
                    // design pixels below the top, matching the first-row decoration.
                    if (TextUtils.equals(mCurLevelOneGroup, mLevelOneGroupCode)) {
                        int defaultIndex = mSecondaryAdapter.indexOfChannel(mLevelTwoStationCode);
                        mSecondaryListView.getRecyclerView().scrollToPositionWithOffset(defaultIndex, DimensionUtil.designToScreen(48));
                        selectSpecialView(mSecondaryListView.getRecyclerView(), defaultIndex);
                        // Posted so the marks are set only after the list has laid out the rows it
                        // scrolled to.
                        mSecondaryListView.getRecyclerView().post(new Runnable() {
                            @Override
                            public void run() {
                                mPrimaryListView.cleanPlayState();
                                mSecondaryListView.setViewPlayState(mLevelTwoStationCode);
                            }
                        });
                    } else {
                        mSecondaryListView.getRecyclerView().scrollToPositionWithOffset(0, DimensionUtil.designToScreen(48));
                    }
                }
                break;
                case MSG_LEVEL2_FOCUS_CHANGE://请求节目单
                    ChannelInfo channelInfo = (ChannelInfo) msg.obj;
                    mThirdListView.setLastSelectedView(null);
                    // -1 is the day offset that every caller in this view passes.
                    requestOneDayProgram(-1, channelInfo);
                    break;
            }
        }
    };

    private void init() {
        // The container itself never takes focus; focus lives in the rows of the three lists.
        setFocusable(false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        ResManager.getInstance().inflate(R.layout.view_carousel_list_view, this, true);

        mPrimaryListView = (BaseListView) findViewById(R.id.primary_menu_list_view);
        mPrimaryListView.setTag(R.id.find_focus_view, 1);
        mPrimaryListView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        mPrimaryListView.getRecyclerView().addItemDecoration(new ItemOffsetDecoration(0, 0, 0, 18));
        mPrimaryListView.getRecyclerView().setOnFocusChangeListener(mLevelOneFocusListener);
        mPrimaryListView.getRecyclerView().setDisableVerticalParentFocusSearch(true);//disable up and down directions
        mPrimaryListView.getRecyclerView().setPreviewTopLength(DimensionUtil.designToScreen(200));
        mPrimaryListView.getRecyclerView().setPreviewBottomLength(DimensionUtil.designToScreen(200));
        mPrimaryListView.getRecyclerView().setPreloadTopSpace(DimensionUtil.designToScreen(300));
        mPrimaryListView.getRecyclerView().setPreloadBottomSpace(DimensionUtil.designToScreen(300));
        mPrimaryListView.setListViewVisible(true);
        // Gives only the first row a 48 design-pixel top gap. The scroll calls use the same 48 as
        // their offset, so the first row and a scrolled-to row line up.
        mPrimaryListView.getRecyclerView().addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                FocusRecyclerView.RecyclerLayoutParams params = (FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams();
                if (params.getViewLayoutPosition() == 0) {
                    outRect.top = DimensionUtil.designToScreen(48);
                }
            }
        });

        mSecondaryListView = (BaseListView) findViewById(R.id.secondary_menu_list_view);
        mSecondaryListView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        mSecondaryListView.getRecyclerView().setTag(R.id.find_focus_view, 5);
        mSecondaryListView.getRecyclerView().setOnFocusChangeListener(mLevelTwoFocusListener);
        mSecondaryListView.getRecyclerView().setDisableVerticalParentFocusSearch(true);
        mSecondaryListView.getRecyclerView().setPreviewTopLength(DimensionUtil.designToScreen(200));
        mSecondaryListView.getRecyclerView().setPreviewBottomLength(DimensionUtil.designToScreen(200));
        mSecondaryListView.getRecyclerView().setPreloadTopSpace(DimensionUtil.designToScreen(300));
        mSecondaryListView.getRecyclerView().setPreloadBottomSpace(DimensionUtil.designToScreen(300));
        mSecondaryListView.setListViewVisible(true);
        mSecondaryListView.getRecyclerView().addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                FocusRecyclerView.RecyclerLayoutParams params = (FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams();
                if (params.getViewLayoutPosition() == 0) {
                    outRect.top = DimensionUtil.designToScreen(48);
                }
            }
        });

        mThirdListView = (BaseListView) findViewById(R.id.third_menu_list_view);
        mThirdListView.setLeftIconVisible(true);
        mThirdListView.setRightIconVisible(false);
        mThirdListView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        mThirdListView.getRecyclerView().setTag(R.id.find_focus_view, 5);
        mThirdListView.getRecyclerView().setOnFocusChangeListener(mLevelThreeFocusListener);
        mThirdListView.getRecyclerView().setDisableVerticalParentFocusSearch(true);
        mThirdListView.getRecyclerView().setPreviewTopLength(DimensionUtil.designToScreen(100));
        mThirdListView.getRecyclerView().setPreviewBottomLength(DimensionUtil.designToScreen(200));
        mThirdListView.getRecyclerView().setPreloadTopSpace(DimensionUtil.designToScreen(300));
        mThirdListView.getRecyclerView().setPreloadBottomSpace(DimensionUtil.designToScreen(300));
        // The schedule column starts transparent and hidden; animIn and translateLayout reveal it
        // on a right press.
        mThirdListView.getRecyclerView().setAlpha(0);
        mThirdListView.setListViewVisible(false);
        mThirdListView.getRecyclerView().addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                FocusRecyclerView.RecyclerLayoutParams params = (FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams();
                if (params.getViewLayoutPosition() == 0) {
                    outRect.top = DimensionUtil.designToScreen(48);
                }
            }
        });

        // When scrolling of the schedule stops (state 0), focus is handed back to the schedule's
        // remembered row through the shared FocusManagerLayout, if one is set.
        mThirdListView.getRecyclerView().setOnScrollListener(new FocusRecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(FocusRecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                FocusManagerLayout focusManagerLayout = PlayInfoCenter.getInstance().managerLayout;
                if (state == 0 && focusManagerLayout != null) {
                    focusManagerLayout.setFocusedView(recyclerView.getLastSelectedView(), View.FOCUS_DOWN);
                }
            }
        });
    }

    /**
     * Any key press pauses the playback-control timer and any key release restarts it. Back is the
     * exception: its press is swallowed, and its release closes the list and shows the cycle info
     * instead.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = KeyEventUtil.normalizeKey(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            stopTimer();//关闭播控的计时
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                stopTimer();//关闭播控的计时
                return true;
            }

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    mIsInListView = true;
                    break;
                // Left from the channel column while shifted fades the schedule out and slides the
                // layout back. The channel row stays highlighted because focus remains there.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mIsInListView = false;
                    if (mSecondaryListView.hasFocus() && mHasTransLate) {
                        mThirdListView.showLoadingView(false);
                        animOut(mThirdListView.getShowView());
                        translateLayout(mThirdListView.getShowView(), false, TRANSLATE_DURATION);
                        View selectedView = mSecondaryListView.getLastSelectedView();
                        if (selectedView != null) {
                            selectedView.setSelected(true);
                        }
                    }
                    break;
                // Right from the channel column while not shifted shows the schedule, with an
                // error tip when the adapter holds no rows, and then slides the layout left.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mIsInListView = false;
                    if (mSecondaryListView.hasFocus() && !mHasTransLate) {
                        if ((mThirdAdapter != null && mThirdAdapter.getItemCount() == 0)) {
                            mThirdListView.showErrorTips(true, 0);
                        } else {
                            mThirdListView.showErrorTips(false, 0);
                        }
                        animIn(mThirdListView.getShowView());
                        translateLayout(mThirdListView.getShowView(), true, TRANSLATE_DURATION);
                    }
                    // Fills in the playing program sid if it is still empty, so the schedule can
                    // mark that program and scroll to it.
                    if (mSecondaryListView.hasFocus() && mListener != null && TextUtils.isEmpty(mLevelThreeItemSid)) {
                        mLevelThreeItemSid = getCurPlayProgramSid();
                    }
                    // Swallowing the key keeps focus in the channel column until the schedule has
                    // been positioned. The slide above still happens.
                    if (mSecondaryListView.hasFocus() && !mCanFocusThirdItem) { //DPAD_RIGHT can't pass this
                        return true;
                    }
                    break;
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                stopTimer();//关闭播控的计时
                PlayTips.showList(false);
                PlayTips.showCycleInfo(true);
                return true;
            } else {
                startTimer();//开启播控的计时
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void release() {
    }

    /**
     * Asks the listener to refresh the playing program info. For a sport channel, groupCode is
     * copied into channelName2 of the shared play info. It then requests the schedule of the
     * channel at mChannelIndex, so the third column is ready before the user presses right; a
     * negative index skips the request.
     */
    @Override
    public void onShow() {
        ServiceManager.getLogService().publish(TAG, "onShow()");
        if (null != mListener) {
            mListener.getPlayProgramInfo();
        }
        setVisibility(VISIBLE);
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo instanceof SportChannelInfo) {
            SportChannelInfo sportChannelPlayInfo = (SportChannelInfo) playInfo;
            sportChannelPlayInfo.channelName2 = sportChannelPlayInfo.groupCode;
        }

        ServiceManager.getLogService().publish(TAG, "begin to request threeLevel programList...");
        if (mSecondaryAdapter != null && mChannelIndex >= 0) {
            requestOneDayProgram(-1, mSecondaryAdapter.getItemAt(mChannelIndex));//获取当前二级频道
        }
        super.onShow();
    }

    /**
     * Callback for a schedule request. When dataIsEmpty is true, the adapter is filled from
     * channelInfo and the list is scrolled to a chosen row. When it is false, or when the filled
     * adapter has no rows, only an error tip is shown, and only if the schedule column is out.
     */
    public void updateProgramList(int requestDays, boolean dataIsEmpty, ChannelInfo channelInfo) {
        mThirdListView.showLoadingView(false);
        ServiceManager.getLogService().publish(TAG, "updateProgramList---> mHasTransLate=" + mHasTransLate + " ,mCurLevelTwoChannel=" + mCurLevelTwoChannel);
        // The playing program sid may not be known yet on the first reply, so it is fetched here
        // before the row is chosen.
        if (mListener != null && TextUtils.isEmpty(mLevelThreeItemSid)) {
            mLevelThreeItemSid = getCurPlayProgramSid();
        }
        if (dataIsEmpty) {//更新List的数据
            mThirdAdapter.setChannelData(mCurLevelTwoChannel, channelInfo);
            mThirdAdapter.notifyDataSetChanged();
            if (mThirdAdapter.getItemCount() > 0) {
                if (mHasTransLate) {
                    mThirdListView.showErrorTips(false, 1);
                }
                mThirdListView.showContentView(true);

                //优酷
                int startSeekSeconds = 0;
                // The row comes from one of three sources. The first is the channel's playIndex,
                // when the play info reports hasGroupChanged, the browsed channel is the playing
                // one and playIndex is positive. The second is playIndex for a channel of type
                // "4". Otherwise it is the adapter's nearest row to the playing sid. For example,
                // hasGroupChanged with playIndex 5 scrolls row 5 into view. startSeekSeconds is
                // used as a row position.
                if (isYoukuChannel() && TextUtils.equals(mCurLevelTwoChannel, mLevelTwoStationCode) && channelInfo.playIndex > 0) {
                    startSeekSeconds = channelInfo.playIndex;
                } else {
                    if (channelInfo != null && TextUtils.equals(channelInfo.type, "4")) {
                        startSeekSeconds = channelInfo.playIndex;
                    } else {
                        startSeekSeconds = mThirdAdapter.findNearestPosition(mLevelThreeItemSid, TextUtils.equals(mCurLevelTwoChannel, mLevelTwoStationCode));
                    }
                }
                ServiceManager.getLogService().publish(TAG, "updateProgramList---> mLevelThreeItemSid=" + mLevelThreeItemSid + " ,seekPos=" + startSeekSeconds);
                mThirdListView.getRecyclerView().scrollToPositionWithOffset(startSeekSeconds, DimensionUtil.designToScreen(48));
                selectSpecialView(mThirdListView.getRecyclerView(), startSeekSeconds);
            } else if (mHasTransLate) {
                mThirdListView.showErrorTips(true, 1);
            }
        } else if (mHasTransLate) {
            mThirdListView.showErrorTips(true, 1);
        }
    }

    //update current playing program position and sid
    public void updateProgramItemSid() {
        // Re-reads the playing program sid, then re-marks the schedule row at the play params'
        // mode value, which serves here as the row index of the playing program.
        mLevelThreeItemSid = getCurPlayProgramSid();
        ServiceManager.getLogService().publish(TAG, "updateProgramItemSid---> mLevelThreeItemSid=" + mLevelThreeItemSid);
        int curProgramIndex = PlayInfoCenter.getPlayParams().mode;
        selectSpecialView(mThirdListView.getRecyclerView(), curProgramIndex);
    }

    public void setProgramMenuListener(OnProgramMenuListener listener) {
        mListener = listener;
    }

    //init the program list agent
    public void setData(LevelOneAdapter levelOneAdapter, LevelTwoAdapter levelTwoAdapter, LevelThreeAdapter levelThreeAdapter) {
        // Wires the three adapters and their click listeners into the lists and scrolls the first
        // two lists to the stored indexes. It must run before any focus, key or show handling,
        // since those use the adapters.
        this.mPrimaryAdapter = levelOneAdapter;
        this.mSecondaryAdapter = levelTwoAdapter;
        mSecondaryAdapter.setClickListener(mLevelTwoClickListener);
        this.mThirdAdapter = levelThreeAdapter;
        mThirdAdapter.setClickListener(mLevelThreeClickListener);

        mPrimaryListView.getRecyclerView().setAdapter(mPrimaryAdapter);
        mPrimaryListView.getRecyclerView().scrollToPosition(mGroupIndex);
        mSecondaryListView.getRecyclerView().setAdapter(mSecondaryAdapter);
        mSecondaryListView.getRecyclerView().scrollToPosition(mChannelIndex);
        mThirdListView.getRecyclerView().setAdapter(mThirdAdapter);
    }


    /**
     * On focus of a group row, that row's group is selected in the primary adapter; a row with an
     * empty code is ignored. A reload of the channel column is scheduled only when focus moved to
     * a different row than the remembered one, so refocusing the same row does not reload.
     */
    public View.OnFocusChangeListener mLevelOneFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof PrimaryItemView) {
                if (hasFocus) {
                    int position = mPrimaryListView.getRecyclerView().getChildPosition(v);
                    ServiceManager.getLogService().publish(TAG, "mPrimaryListener, hasFocus=" + hasFocus + " --position=" + position);
                    String groupCode = mPrimaryAdapter.selectChannel(position);
                    if (TextUtils.isEmpty(groupCode)) return;//分组编号为空
                    if (mPrimaryListView.getLastSelectedView() != v) {
                        mPrimaryListView.setLastSelectedView(v);
                        Message msg = mHandle.obtainMessage();
                        msg.what = MSG_LEVEL1_FOCUS_CHANGE;
                        msg.obj = groupCode;//分组编号
                        // Dropping the pending message first leaves only the latest group to load.
                        mHandle.removeMessages(MSG_LEVEL1_FOCUS_CHANGE);
                        mHandle.sendMessageDelayed(msg, mDuration);
                    }
                    mCurLevelOneGroup = groupCode;
                    PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
                    if (playInfo instanceof SportChannelInfo) {
                        SportChannelInfo sportChannelInfo = (SportChannelInfo) playInfo;
                        sportChannelInfo.channelName2 = groupCode;
                    }
                    switchChannelPlayStatus();
                } else {
                    // On focus loss, the row stays highlighted when focus left sideways and loses
                    // its highlight when focus moved up or down. That way the column the user left
                    // still shows which entry led to the next column.
                    View lastSelectedView = mPrimaryListView.getLastSelectedView();
                    if (lastSelectedView != null) {
                        if (mIsInListView) {
                            lastSelectedView.setSelected(false);
                        } else {
                            lastSelectedView.setSelected(true);
                        }
                    }
                }
            }
        }
    };

    /**
     * Focus on a channel row looks up its channel by the row's tag and remembers the row. It
     * always schedules a schedule request, replacing any pending one, and then records the browsed
     * channel.
     */
    public View.OnFocusChangeListener mLevelTwoFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof SecondaryItemView) {
                if (hasFocus) {
                    String focusTag = (String) v.getTag();
                    ChannelInfo channelInfo = mSecondaryAdapter.findItemByName(focusTag);
                    if (channelInfo == null) return;
                    ServiceManager.getLogService().publish(TAG, "mSecondaryListView, hasFocus=" + hasFocus + " --stationCode=" + channelInfo.stationCode);
                    if (mSecondaryListView.getLastSelectedView() != v) {
                        mSecondaryListView.setLastSelectedView(v);
                    }
                    Message msg = mHandle.obtainMessage();
                    msg.what = MSG_LEVEL2_FOCUS_CHANGE;
                    msg.obj = channelInfo;//频道信息
                    mHandle.removeMessages(MSG_LEVEL2_FOCUS_CHANGE);
                    mHandle.sendMessageDelayed(msg, mDuration);
                    if (channelInfo != null) {
                        mCurLevelTwoChannel = channelInfo.stationCode;
                    }
                    switchChannelPlayStatus();
                } else {
                    View lastSelectedView = mSecondaryListView.getLastSelectedView();
                    if (lastSelectedView != null) {
                        if (mIsInListView) {
                            lastSelectedView.setSelected(false);
                        } else {
                            lastSelectedView.setSelected(true);
                        }
                    }
                }
            }
        }
    };

    /**
     * Schedule rows only track the remembered row. Focusing a row of the playing channel removes
     * the channel column's play mark, since the mark moves to the program.
     */
    public View.OnFocusChangeListener mLevelThreeFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof ThirdItemView) {
                if (hasFocus) {
                    if (mThirdListView.getLastSelectedView() != v) {
                        mThirdListView.setLastSelectedView(v);
                    }
                    if (TextUtils.equals(mCurLevelTwoChannel, mLevelTwoStationCode)) {
                        mSecondaryListView.cleanPlayState();
                    }
                } else {
                    View lastSelectedView = mThirdListView.getLastSelectedView();
                    if (lastSelectedView != null) {
                        if (mIsInListView) {
                            lastSelectedView.setSelected(false);
                        } else {
                            lastSelectedView.setSelected(true);
                        }
                    }
                }
            }
        }
    };

    /**
     * A channel click while shifted snaps the layout back at once (duration 0) before switching
     * channel.
     */
    public View.OnClickListener mLevelTwoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mHasTransLate) {
                translateLayout(mThirdListView.getShowView(), false, 0);
            }
            onLevelTwoClick(v);
        }
    };

    /**
     * Switches playback to the clicked channel only when it differs from the playing one, so
     * clicking the playing channel does nothing. Otherwise the browsed group becomes the playing
     * group, play marks are updated, a click event is reported, and the listener receives the
     * channel's group index, sid and channel index.
     */
    private void onLevelTwoClick(View v) {
        int position = mSecondaryListView.getRecyclerView().getChildPosition(v);
        ChannelInfo channelInfo = mSecondaryAdapter.getItemAt(position);
        if (channelInfo != null && !channelInfo.stationCode.equals(mLevelTwoStationCode)) {
            mLevelOneGroupCode = mCurLevelOneGroup;
            mLevelTwoStationCode = channelInfo.stationCode;
            clickChangePlayState();

            if (mListener != null) {
                ServiceManager.getLogService().publish(TAG, "SecondaryListView click, mLevelOneGroupCode=" + mLevelOneGroupCode
                        + " --channelSid=" + channelInfo.sid + " --channelName=" + channelInfo.channelName + " --channelIndex=" + channelInfo.channelIndex);
                uploadPanelClickBI(false, "");
                mListener.onChannelClick(mLevelOneGroupCode, channelInfo.groupIndex, channelInfo.sid, channelInfo.channelIndex);
            }
        }
    }

    /**
     * For a channel of type "3", a schedule click never plays the program directly. Only a row
     * whose getTimeSlot result is 2 marks itself as selected and replays the channel through
     * onLevelTwoClick, which acts only if that channel is not already playing. For other channels,
     * the program is reported and passed to onProgramClick unless its linkType is 99.
     */
    public View.OnClickListener mLevelThreeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The channel comes from the browsed channel code, not from the row, so it is the
            // channel whose schedule is shown.
            ChannelInfo channelInfo = mSecondaryAdapter.findItemByName(mCurLevelTwoChannel);
            int position = mThirdListView.getRecyclerView().getChildPosition(v);
            ChannelInfo.ChannelDayItem.ProgramItem programItem = mThirdAdapter.getItemAt(position);
            String sid = mThirdAdapter.getSidAt(position);
            if (channelInfo != null && "3".equals(channelInfo.type)) {
                if (programItem != null && PlayInfoUtil.getTimeSlot(programItem.startMillis, programItem.endMillis) == 2) {
                    mLevelThreeItemSid = sid;
                    mThirdAdapter.setSelectedSid(sid);
                    View lastSelectedView = mSecondaryListView.getLastSelectedView();
                    if (lastSelectedView != null) {
                        onLevelTwoClick(lastSelectedView);
                    }
                }
                return;
            }
            if (mListener != null && channelInfo != null && programItem != null) {
                String singleClipName = programItem == null ? "" : programItem.title;
                uploadPanelClickBI(true, singleClipName);

                if (programItem.linkType == 99) {//轮播点击无节目不可播放时，Toast提示
                    ToastPopup.show(PageManager.getInstance().getTopActivity(), "无可跳转节目", 0).scheduleShow();
                } else {
                    mListener.onProgramClick(mThirdAdapter.getItemAt(position), channelInfo.sid);
                }
            }
        }
    };

    /**
     * After the pending layout, makes the row at the given position the list's remembered row.
     * When browsing the playing group and channel, it sets that row's play flag, and shows the
     * play icon if shifted. It then reopens the focus gate on every call, including calls for the
     * channel column and calls where findViewByPosition returns null.
     */
    private void selectSpecialView(final FocusRecyclerView recyclerView, final int position) {
        recyclerView.post(new Runnable() {//设定选中的焦点

            @Override
            public void run() {
                View specialView = recyclerView.getLayoutManager().findViewByPosition(position);
                if (recyclerView.getLastSelectedView() != specialView) {
                    recyclerView.setLastSelectedView(specialView);
                }
                if (TextUtils.equals(mCurLevelOneGroup, mLevelOneGroupCode)
                        && TextUtils.equals(mCurLevelTwoChannel, mLevelTwoStationCode)) {
                    if (specialView != null && specialView instanceof ThirdItemView) {
                        ((ThirdItemView) specialView).setPlayFlag(true);
                        if (mHasTransLate) {
                            mSecondaryListView.cleanPlayState();
                            ((ThirdItemView) specialView).showPlayIcon();
                        }
                    }
                }
                mCanFocusThirdItem = true;
            }
        });
    }

    /**
     * Reports the hasGroupChanged flag of a sport play info; any other play info gives false.
     */
    private boolean isYoukuChannel() {
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo instanceof SportChannelInfo) {
            return ((SportChannelInfo) playInfo).hasGroupChanged;
        }
        return false;
    }

    /**
     * 请求频道节目单
     * 设置请求频道节目单的参数
     *
     * @param days        当前标记时间 偏移day
     * @param channelInfo 频道信息
     */
    private void requestOneDayProgram(int days, ChannelInfo channelInfo) {
        // Acts only with a listener and a channel. It closes the focus gate until
        // selectSpecialView positions the reply, remembers the channel, and asks the listener for
        // its schedule.
        if (mListener != null && channelInfo != null) {
            mCanFocusThirdItem = false;
            mItemInfo = channelInfo;
            ServiceManager.getLogService().publish(TAG, "requestOneDayProgram--->sid=" + channelInfo.sid + " ,type=" + channelInfo.type);
            // The loading view is shown only while the schedule column is out and the channel
            // column has focus; otherwise the reply fills the list without it.
            if (mSecondaryListView.hasFocus() && mHasTransLate) {
                mThirdListView.showLoadingView(true);
            }
            mListener.reqProgramList(days, channelInfo.type, channelInfo.sid);
        }
    }

    /**
     * Returns the sid of the playing program, or an empty string when none is found or the play
     * info is not a sport channel. With hasGroupChanged, the play params' mode is used as an index
     * into the schedule adapter, so the answer depends on which schedule is loaded. Otherwise the
     * sid of the nested playInfo is used.
     */
    private String getCurPlayProgramSid() {
        PlayInfo2 playInfo = null;
        String playingItemSid = "";
        boolean isSport = PlayInfoCenter.getPlayInfo() instanceof SportChannelInfo;
        if (isSport) {
            SportChannelInfo sportChannelInfo = (SportChannelInfo) PlayInfoCenter.getPlayInfo();
            if (sportChannelInfo.hasGroupChanged) {
                if (PlayInfoCenter.getPlayParams() != null && mThirdAdapter != null) {
                    int curProgramIndex = PlayInfoCenter.getPlayParams().mode;
                    ChannelInfo.ChannelDayItem.ProgramItem itemAt = mThirdAdapter.getItemAt(curProgramIndex);
                    if (itemAt != null) {
                        playingItemSid = itemAt.sid;
                    }
                }
            } else {
                playInfo = sportChannelInfo.playInfo;
                if (playInfo != null) {
                    playingItemSid = playInfo.getSid();
                }
            }
        }
        return playingItemSid;
    }

    /**
     * Refreshes the channel column in place while keeping focus on the same channel. The focused
     * channel's tag is captured before notifyDataSetChanged rebinds the rows. After layout, the
     * child with that tag gets focus again, falling back to the list view's first child. Nothing
     * is refocused when the column is hidden, has no adapter, or focus was not on a channel row.
     */
    public void notifyUpdateSecondList() {
        if (mSecondaryListView == null || mSecondaryListView.getVisibility() != VISIBLE) {
            return;
        }
        if (mSecondaryAdapter == null) {
            return;
        }

        mNeedFocusStationCode = "";
        final FocusManagerLayout focusManagerLayout = PlayInfoCenter.getInstance().managerLayout;
        if (null != focusManagerLayout) {
            View focusView = focusManagerLayout.getFocusedView();
            if (focusView instanceof SecondaryItemView) {
                mNeedFocusStationCode = (String) focusView.getTag();
            }
        }
        mSecondaryAdapter.notifyDataSetChanged();

        ServiceManager.getLogService().publish(TAG, "notifyUpdateSecondList()...mNeedFocusStationCode=" + mNeedFocusStationCode);

        if (TextUtils.isEmpty(mNeedFocusStationCode)) {
            return;
        }

        mSecondaryListView.post(new Runnable() {
            @Override
            public void run() {
                final int count = mSecondaryListView.getRecyclerView().getChildCount();
                View findView = null;
                for (int i = 0; i < count; i++) {
                    View view = mSecondaryListView.getRecyclerView().getChildAt(i);
                    if (view != null) {
                        if (mNeedFocusStationCode.equals(view.getTag())) {
                            findView = view;
                            break;
                        }
                    }
                }
                if (findView == null) {
                    findView = mSecondaryListView.getChildAt(0);
                }
                // Focus is moved only while this menu is on screen, so a refresh arriving after
                // hiding does not pull focus.
                if (isShown() && null != focusManagerLayout) {
                    focusManagerLayout.setFocusedView(findView, View.FOCUS_DOWN);
                }
            }
        });
    }

    /**
     * Returns the view that should get focus when the menu opens: the remembered channel row, or
     * the first laid-out channel row when none is remembered, such as after onHide cleared it. The
     * remembered group row is first restored to its selected look, so the group column keeps its
     * highlight.
     */
    @Override
    public View getDefaultFocueView() {
        ServiceManager.getLogService().publish(TAG, "getDefaultFocusView()");
        View view = null;
        if (mPrimaryListView.getLastSelectedView() instanceof PrimaryItemView) {//一级菜单焦点不消失
            ServiceManager.getLogService().publish(TAG, "mPrimaryListView selected view tag=" + mPrimaryListView.getLastSelectedView().getTag());
            ((PrimaryItemView) mPrimaryListView.getLastSelectedView()).setSelectStatus();
        }
        if (mSecondaryListView != null) {
            view = mSecondaryListView.getLastSelectedView();
            if (view == null) {//第一次可能无焦点，需要修改焦点
                view = mSecondaryListView.getRecyclerView().getChildAt(0);
            }
        }
        return view;
    }

    /**
     * Hides the menu and forgets every column's remembered row. The next open falls back to the
     * first channel row unless setLastPlayChannelInfo finds the playing rows again.
     */
    @Override
    public void onHide() {
        ServiceManager.getLogService().publish(TAG, "onHide()");
        setVisibility(INVISIBLE);
        if (mPrimaryListView != null) {
            mPrimaryListView.setLastSelectedView(null);
        }
        if (mSecondaryListView != null) {
            mSecondaryListView.setLastSelectedView(null);
        }
        if (mThirdListView != null) {
            mThirdListView.setLastSelectedView(null);
        }
    }

    /**
     * 位移动画
     *
     * @param lastSelectedView 焦点view
     * @param isLeft           是否往左位移
     * @param duration         时长 0:直接跳转到终点
     */
    private void translateLayout(final View lastSelectedView, boolean isLeft, int duration) {
        // Sliding left moves this whole view by TRANs_DISTANCE, makes the schedule visible at the
        // start, and hides the group column when done. Sliding right restores the group column at
        // the start and hides the schedule at the end. The arrow icons are swapped at the end in
        // both cases.
        if (isLeft) {
            mHasTransLate = true;
            animate().translationX(-TRANs_DISTANCE).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    lastSelectedView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mPrimaryListView.setRightIconVisible(true);
                    mThirdListView.setLeftIconVisible(false);
                    mPrimaryListView.getRecyclerView().setAlpha(0);
                    mPrimaryListView.getRecyclerView().setVisibility(View.INVISIBLE);
                }
            }).start();
        } else {
            mHasTransLate = false;
            animate().translationX(0).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mPrimaryListView.getRecyclerView().setAlpha(1);
                    mPrimaryListView.getRecyclerView().setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mPrimaryListView.setRightIconVisible(false);
                    mThirdListView.setLeftIconVisible(true);
                    lastSelectedView.setVisibility(View.INVISIBLE);
                }
            }).start();

        }
    }

    /**
     * 276 design pixels converted to screen pixels.
     */
    public int TRANs_DISTANCE = DimensionUtil.designToScreen(276);

    /**
     * Fades the given view over 200 ms; here it is used only on the schedule panel, alongside
     * translateLayout.
     */
    private void animOut(View view) {
        view.animate().setDuration(200).alpha(0).start();
    }

    private void animIn(View view) {
        view.animate().setDuration(200).alpha(1).start();
    }

    /**
     * Tag of the channel row focused before notifyUpdateSecondList refreshed the column; empty
     * when focus was elsewhere.
     */
    public String mNeedFocusStationCode = null;

    /**
     * 焦点切换时，改变播放标记状态
     */
    private void switchChannelPlayStatus() {
        // After up or down, only the focused column is touched. The group column shows the playing
        // group's mark when another group is browsed. The channel column shows the playing
        // channel's mark when the playing group is browsed. The schedule shows the playing program
        // when the playing channel is browsed.
        if (mIsInListView) {//若在焦点在竖线列表范围，只改变具体焦点view的播放标记状态
            if (mPrimaryListView.hasFocus()) {
                if (!mLevelOneGroupCode.equals(mCurLevelOneGroup)) {
                    mPrimaryListView.setViewPlayState(mLevelOneGroupCode);
                }
            } else if (mSecondaryListView.hasFocus()) {
                if (mCurLevelOneGroup.equals(mLevelOneGroupCode)) {
                    mSecondaryListView.setViewPlayState(mLevelTwoStationCode);
                }
            } else if (mThirdListView.hasFocus()) {
                if (mCurLevelOneGroup.equals(mLevelOneGroupCode) && mCurLevelTwoChannel.equals(mLevelTwoStationCode)) {
                    mThirdListView.setViewPlayState(mLevelThreeItemSid);
                }
            }
            return;
        }
        //若在焦点在横向展开列表范围（!mIsInListView），则遍所有的焦点列表
        if (mPrimaryListView.hasFocus()) {
            if (!mLevelOneGroupCode.equals(mCurLevelOneGroup)) {
                mPrimaryListView.setViewPlayState(mLevelOneGroupCode);
                mSecondaryListView.cleanPlayState();
            } else {
                mSecondaryListView.setViewPlayState(mLevelTwoStationCode);
            }
        }
        if (mSecondaryListView.hasFocus()) {
            //当设定频道的播放标志,需要当前分组是已经播放的,中间列表没有隐藏的时候
            if (mCurLevelOneGroup.equals(mLevelOneGroupCode) && !mHasTransLate) {
                mSecondaryListView.setViewPlayState(mLevelTwoStationCode);
                mPrimaryListView.cleanPlayState();
            }
        }
        if (mThirdListView.hasFocus()) {
            if (mCurLevelTwoChannel.equals(mLevelTwoStationCode)) {
                mSecondaryListView.cleanPlayState();
                mThirdListView.setViewPlayState(mLevelThreeItemSid);
            } else {
                mThirdListView.cleanPlayState();
            }
        }
    }

    /**
     * After a click, the focused column shows the new playing entry and the other columns lose
     * their marks.
     */
    private void clickChangePlayState() {
        if (mSecondaryListView.hasFocus()) {
            mSecondaryListView.setViewPlayState(mLevelTwoStationCode);
            mPrimaryListView.cleanPlayState();
            mThirdListView.cleanPlayState();
        }
        if (mThirdListView.hasFocus()) {
            mThirdListView.setViewPlayState(mLevelThreeItemSid);
            mPrimaryListView.cleanPlayState();
            mSecondaryListView.cleanPlayState();
        }
    }

    /**
     * Resyncs the whole menu to the playing entry. Playing and browsed codes are set to the same
     * values, and the schedule selection to the current program. The layout snaps back unshifted
     * with the schedule hidden, and both lists scroll so the playing rows sit 540 design pixels
     * down. It returns early until setData has supplied all three adapters.
     */
    public void setLastPlayChannelInfo(String groupCode, int groupIndex, String channelCode, int channelIndex, String sid) {
        ServiceManager.getLogService().publish(TAG, "groupCode=" + groupCode + "--groupIndex=" + groupIndex + "--channelCode=" + channelCode +
                "--channelIndex=" + channelIndex + "--programSid=" + sid);
        if (mPrimaryAdapter == null || mSecondaryAdapter == null || mThirdAdapter == null) {
            return;
        }
        final String curPlaySid = getCurPlayProgramSid();

        // For the history group, the given channel index is replaced by the channel's index in the
        // current channel list, and the code by that row's station code. If no row is found there,
        // the code stays as given.
        if ("carousel_history_record".equals(groupCode)) {
            channelIndex = mSecondaryAdapter.indexOfChannel(channelCode);
            ChannelInfo itemAt = mSecondaryAdapter.getItemAt(channelIndex);
            if (itemAt != null)
                channelCode = itemAt.stationCode;
        }
        mLevelOneGroupCode = groupCode;
        mLevelTwoStationCode = channelCode;
        mGroupIndex = groupIndex;
        mChannelIndex = channelIndex;
        mLevelThreeItemSid = curPlaySid;

        mCurLevelOneGroup = groupCode;
        mCurLevelTwoChannel = channelCode;
        mCurLevelThreeProgram = curPlaySid;

        mPrimaryAdapter.notifyDataSetChanged();
        mSecondaryAdapter.selectGroup(groupCode);
        mSecondaryAdapter.notifyDataSetChanged();
        mThirdAdapter.setSelectedSid(curPlaySid);

        if (mHasTransLate) {
            translateLayout(mThirdListView.getShowView(), false, 0);
        }
        mPrimaryListView.setListViewVisible(true);
        mPrimaryListView.getRecyclerView().setAlpha(1);
        mSecondaryListView.setListViewVisible(true);
        mThirdListView.setListViewVisible(false);

        mPrimaryListView.getRecyclerView().scrollToPositionWithOffset(groupIndex, DimensionUtil.designToScreen(540));
        mSecondaryListView.getRecyclerView().scrollToPositionWithOffset(channelIndex, DimensionUtil.designToScreen(540));

        // After layout, the laid-out group row whose tag matches the playing group becomes the
        // remembered row. If that row is not laid out, the remembered row is cleared to null.
        mPrimaryListView.getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                ServiceManager.getLogService().publish(TAG, "find mPrimaryListView selected view..");
                View findView = null;
                int count = mPrimaryListView.getRecyclerView().getChildCount();
                for (int i = 0; i < count; i++) {
                    View childView = mPrimaryListView.getRecyclerView().getChildAt(i);
                    ServiceManager.getLogService().publish(TAG, "mPrimaryListView, tag=" + childView.getTag());
                    if (childView != null && childView.getTag().equals(mLevelOneGroupCode)) {
                        ServiceManager.getLogService().publish(TAG, "seek the mPrimaryListView ... tag=" + childView.getTag());
                        findView = childView;
                        break;
                    }
                }
                mPrimaryListView.setLastSelectedView(findView);
            }
        });

        // The same search for the playing channel row, which getDefaultFocueView later returns.
        mSecondaryListView.getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                ServiceManager.getLogService().publish(TAG, "find mSecondaryListView selected view..");
                View findView = null;
                int count = mSecondaryListView.getRecyclerView().getChildCount();
                for (int i = 0; i < count; i++) {
                    View childView = mSecondaryListView.getRecyclerView().getChildAt(i);
                    ServiceManager.getLogService().publish(TAG, "mSecondaryListView, tag=" + childView.getTag());
                    if (childView != null && childView.getTag().equals(mLevelTwoStationCode)) {
                        ServiceManager.getLogService().publish(TAG, "seek the mSecondaryListView ... tag=" + childView.getTag());
                        findView = childView;
                        break;
                    }
                }
                mSecondaryListView.setLastSelectedView(findView);//设置回表
            }
        });
    }

    /**
     * 埋点标记频道播放点击状态切换
     */
    private void uploadPanelClickBI(boolean isVideo, String singleClipName) {
        // Reports a menu click with the browsed group's name as category, the browsed channel code
        // and name, the playing group and program sid, and whether a program ("video") or a
        // channel was clicked.
        String categoryId = "";
        if (mPrimaryAdapter != null) {
            ChannelCatalog.ChannelGroup groupItem = mPrimaryAdapter.findItemByCode(mCurLevelOneGroup);
            categoryId = groupItem == null ? "" : groupItem.groupName;
        }
        String videoSid = mCurLevelTwoChannel;
        String videoName = "";
        if (mSecondaryAdapter != null) {
            ChannelInfo channelItem = mSecondaryAdapter.findItemByName(mCurLevelTwoChannel);
            videoName = channelItem.channelName;
        }
        String playType = isVideo ? "video" : "channel";
        PlayBiReporter.reportCarouselChannelClick(mLevelOneGroupCode, categoryId, videoSid,
                videoName, mLevelThreeItemSid, singleClipName, playType);
    }
}
