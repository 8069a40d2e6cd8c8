/*
 * Embeds a small-window video player with a next button and a single-loop toggle. Videos are drawn
 * at random from a supplied list, and no video repeats until every entry has been played. setData
 * stores the list and draws the first pick, and each later pick comes from next clicks, player
 * exit or player errors, all of which restart playback through setPlayData. The loop flag stays in
 * step both ways: button clicks push it to the player, and player events push it back to the
 * button.
 */
package com.app.kids.rhymes.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.bi.log.kids.KidsBiLogger;
import app.focus.FocusParams;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;
import play.message.PlayerStateMsg;
import app.play.info.model.PlayInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class KidsRhymesPlayView extends FocusRelativeLayout {
    public final String TAG = "KidsRhymesPlayView";
    public FocusImageView mPlayViewBg;
    public KidsRhymesPlayBtnView mNextView;
    public KidsRhymesPlayBtnView mLoopView;
    public FocusImageView mFocusView;
    public PlayerView mPlayerView;
    public List<KidsRhymesPlayBtnView> mPlayBtnlist = new ArrayList<KidsRhymesPlayBtnView>();
    public int mListIndex = 0;
    public boolean mIsPlaySuccess = false;
    public boolean mIsPlay = false;
    public List<GlobalModel.RouterDetailInfo> mPlayList = new ArrayList<GlobalModel.RouterDetailInfo>();
    /**
     * A working copy of mPlayList that getRandomPlayInfo consumes one entry at a time. It is null
     * before the first pick and empty once a full cycle has been played.
     */
    public ArrayList<GlobalModel.RouterDetailInfo> mRadomList; // 随机播放列表---播放完全部视频，无重复
    /**
     * Flipped by loop button clicks and overwritten by the player's loop-change event, so it
     * follows whichever side changed last.
     */
    public boolean mSingleCycle = false;
    /**
     * Design coordinates converted to screen pixels when the view is built, in left, top, right,
     * bottom order. That gives a window 1472-593 = 879 by 766-270 = 496 design units, which
     * setPlayData passes to the player.
     */
    public Rect mPlayRect = new Rect(DimensionUtil.designToScreen(593), DimensionUtil.designToScreen(270),
            DimensionUtil.designToScreen(1472), DimensionUtil.designToScreen(766));
    /**
     * Set by onPlayInfoReady and cleared on exit or error, just before the next pick starts.
     */
    public PlayInfo2 mPlayInfo;
    public String mSiteCode = "";
    public String mChannelType = "";
    public String mTreeSite = "";

    public boolean isUpdate;

    public KidsRhymesPlayView(Context context) {
        super(context);
        init();
    }

    public KidsRhymesPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public KidsRhymesPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ResManager.getInstance().inflate(R.layout.view_kids_rhymes_play_view, this,
                true);
        this.mPlayerView = (PlayerView) this
                .findViewById(R.id.kids_rhymes_scale_play_view);
        this.mPlayViewBg = (FocusImageView) this
                .findViewById(R.id.kids_rhymes_play_img_view);
        this.mFocusView = (FocusImageView) this
                .findViewById(R.id.kids_rhymes_play_focus_view);
        this.mNextView = (KidsRhymesPlayBtnView) this
                .findViewById(R.id.kids_rhymes_play_next_btn);

        this.mLoopView = (KidsRhymesPlayBtnView) this
                .findViewById(R.id.kids_rhymes_play_loop_btn);
        // The next button has no alternate icon (false, 0), while the loop button gets a normal
        // and focus pair so clickOK can swap them.
        this.mNextView.setPlayBtnDrawable(R.drawable.rhymes_play_speed_btn,
                false, 0);
        this.mLoopView.setPlayBtnDrawable(R.drawable.rhymes_play_loop_normal,
                true, R.drawable.rhymes_play_loop_focus);
        this.mPlayViewBg.setBackgroundDrawable(ResManager.getInstance().getDrawable(
                R.drawable.rhymes_play_bg));
        this.setPlayBgShadowView();
        // Pressing right on the video surface moves to the next button, and pressing left from
        // either button returns to the surface.
        this.mPlayViewBg.setNextFocusRightId(R.id.kids_rhymes_play_next_btn);
        this.mNextView.setNextFocusLeftId(R.id.kids_rhymes_play_img_view);
        this.mLoopView.setNextFocusLeftId(R.id.kids_rhymes_play_img_view);

        this.mPlayBtnlist.add(this.mNextView);
        this.mPlayBtnlist.add(this.mLoopView);

        // One shared listener serves both buttons and tells them apart by view id.
        this.mNextView.setOnClickListener(this.mOnButtonClickListener);
        this.mLoopView.setOnClickListener(this.mOnButtonClickListener);
    }

    public PlayInfo2 getmPlayInfo() {
        return mPlayInfo;
    }

    /***
     * 获取随机播放列表中的视频数据
     */
    private GlobalModel.RouterDetailInfo generatePlayInfo() {
        // The list is refilled when it is null on the first call or empty after every entry has
        // been drawn. With three videos, the first three calls each take a different entry and the
        // fourth refills the list.
        if (this.mRadomList == null || this.mRadomList.size() == 0) {
            this.mRadomList = this.generateRadomList();
            ServiceManager.getLogService().develop(TAG,"----init RadomList--size:"+ mRadomList.size());
        }
        return getRandomPlayInfo();
    }

    /**
     * 生成随机播放列表
     *
     * @return ArrayList<GlobalModel.RouterDetailInfo>
     */
    private ArrayList<GlobalModel.RouterDetailInfo> generateRadomList() {
        // Copying instead of sharing the reference means the removals in getRandomPlayInfo never
        // shrink mPlayList itself.
        if (this.mPlayList == null)
            return new ArrayList<GlobalModel.RouterDetailInfo>();
        ArrayList<GlobalModel.RouterDetailInfo> list = new ArrayList<GlobalModel.RouterDetailInfo>();
        list.addAll(this.mPlayList);
        return list;
    }

    /**
     * 随机播放
     *
     * @return GlobalModel.RouterDetailInfo
     */
    private GlobalModel.RouterDetailInfo getRandomPlayInfo() {
        if (this.mRadomList != null && this.mRadomList.size() > 0) {
            int playIndex = 0;
            int length = this.mRadomList.size();
            ServiceManager.getLogService().develop(TAG,"----RadomList--size:"+ mRadomList.size());
            // A single remaining entry skips Random and is taken at index 0.
            if (length > 1) {
                // nextInt(length) returns 0..length-1, so any remaining entry can be picked.
                playIndex = new Random().nextInt(length);
            }
            GlobalModel.RouterDetailInfo randomInfo = this.mRadomList.get(playIndex);
            ServiceManager.getLogService().develop(TAG,"--------get--Random--playIndex----:"+ playIndex);
            // Removing the drawn entry is what prevents repeats within a cycle. Because playIndex
            // is an int, this calls remove by index, not by object.
            this.mRadomList.remove(playIndex);
            return randomInfo;
        }
        // Null is returned only when nothing is left to draw, and setPlayData then returns without
        // starting playback.
        return null;
    }

    /***
     * 设置视频数据
     *
     * @param data
     *            视频数据
     * @param isSelect
     *            是否需要选中在播播放位置
     * @param isRecommend
     *            是否是推荐
     */
    public void setData(List<GlobalModel.RouterDetailInfo> data, boolean isSelect,
                        boolean isRecommend) {
        // Null or empty data returns early and leaves the current lists untouched.
        if (data == null || data.size() <= 0) {
            return;
        }
        // mRadomList is not reset here, so a newly supplied list only takes effect after the
        // current random list has been used up.
        this.mPlayList = data;
        // A pick is drawn even when isSelect or isRecommend is true, so that entry is removed from
        // the random list without being played.
        GlobalModel.RouterDetailInfo info = this.generatePlayInfo();
        if (!isSelect && !isRecommend) {
            this.setPlayData(info);
        }
    }

    public void setPlayBgShadowView() {
        FocusParams para = new FocusParams(1.0F, 1.0F, 0.0F, 1.0F);
        this.mPlayViewBg.setFocusParams(para);
        this.mPlayViewBg.setFocusPadding(58, 24, 58, 128);
        this.mPlayViewBg
                .setOnFocusChangeListener(new OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        // The focus image is drawn on the separate overlay view mFocusView, not on
                        // the video surface, and it is cleared again when focus leaves.
                        if (hasFocus) {
                            KidsRhymesPlayView.this.mFocusView
                                    .setBackgroundDrawable(ResManager.getInstance()
                                            .getDrawable(
                                                    R.drawable.rhymes_play_focus));
                        } else {
                            KidsRhymesPlayView.this.mFocusView
                                    .setBackgroundDrawable(null);
                        }

                    }
                });
        this.mPlayViewBg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The click is logged as position 1 after the full-screen request.
                KidsRhymesPlayView.this.setPlayFullScreenStatus();
                KidsBiLogger.logItemClick(mSiteCode, 1, "", mChannelType,
                        "scaleplay", mTreeSite);
            }
        });
    }

    /***
     * 设置ViewPlay播放数据
     *
     * @param info
     */
    public void setPlayData(GlobalModel.RouterDetailInfo info) {
        if (info == null)
            return;
        // The listener is re-registered on every start, so exit, error and loop events from each
        // new playback reach this view.
        this.mPlayerView.setPlayEventListener(this.mPlayEventListener);

        PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
        builder.setSid(info.sid);
        builder.setPlayMode(0);
        builder.setContentType(info.contentType);
        builder.setRect(this.mPlayRect);
        builder.setNeedSingleCycleMenu(true);
        // Playback in this small window is set not to save a play record.
        builder.setSavePlayRecord(false);
        PlayData playData = builder.build();
        this.mPlayerView.startPlay(playData);
    }


    public void setPlayFullScreenStatus() {
        // Status 11 is set only when status 12 returns a Boolean false; any other result,
        // including null or a non-Boolean, does nothing.
        Object object = this.mPlayerView
                .getPlayStatus(12);
        if (object instanceof Boolean && (!(boolean) ((Boolean) object))) {
            PlayerView playView = KidsRhymesPlayView.this.mPlayerView;
            if (playView != null) {
                playView.setPlayStatus(11,
                        true);
            }
        }
    }

    public OnClickListener mOnButtonClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.kids_rhymes_play_next_btn) {
                KidsRhymesPlayView.this.setPlayData(KidsRhymesPlayView.this.generatePlayInfo());
                KidsBiLogger.logItemClick(mSiteCode, 2, "", mChannelType, "next", mTreeSite);
            } else if (view.getId() == R.id.kids_rhymes_play_loop_btn) {
                // The flag is flipped first, and the new value then drives both the icon and
                // player status 15. For example, false becomes true, which shows the loop focus
                // icon and sends true to the player.
                KidsRhymesPlayView.this.mSingleCycle = (!KidsRhymesPlayView.this.mSingleCycle);
                KidsRhymesPlayView.this.mLoopView.clickOK(KidsRhymesPlayView.this.mSingleCycle);
                KidsRhymesPlayView.this.mPlayerView.setPlayStatus(15, KidsRhymesPlayView.this.mSingleCycle);
                KidsBiLogger.logItemClick(mSiteCode, 3, "", mChannelType, "loop", mTreeSite);
            }
        }
    };

    // 播放回调
    public IPlayerEventListener mPlayEventListener = new AbstractPlayerEventListener() {
        @Override
        public Object onPlayEvent(PlayerStateMsg event) {
            if (event == null)
                return super.onPlayEvent(event);
            int evt = event.getMsgId();
            // Making the video surface focusable here lets it take focus and clicks once playback
            // works.
            if (evt == 10) { // 播放成功
                KidsRhymesPlayView.this.mIsPlaySuccess = true;
                if (KidsRhymesPlayView.this.mPlayViewBg != null) {
                    KidsRhymesPlayView.this.mPlayViewBg.setFocusable(true);
                }
            } else if (evt == 19) { // 单集循环模式改变
                Object obj = event.getObj();
                // A value coming from the player updates the icon and flag without calling
                // setPlayStatus, so the change is not sent back to the player.
                if (obj instanceof Boolean) {
                    KidsRhymesPlayView.this.mLoopView
                            .clickOK((Boolean) obj);
                    KidsRhymesPlayView.this.mSingleCycle = (Boolean) obj;
                }
            }
            return super.onPlayEvent(event);
        }

        @Override
        public void onPlayInfoReady(PlayInfo2 info, PlayInfo2 info1, int status) {
            super.onPlayInfoReady(info, info1, status);
            // Only the first PlayInfo2 argument is kept.
            KidsRhymesPlayView.this.mPlayInfo = info;
            if (KidsRhymesPlayView.this.mPlayViewBg != null) {
                KidsRhymesPlayView.this.mPlayViewBg.setFocusable(true);
            }
        }

        @Override
        public void onPlayTimeChanged(long time, long time1, long time2) {
            super.onPlayTimeChanged(time, time1, time2);
        }

        // 播放退出
        @Override
        public void exit(String reason) {
            super.exit(reason);
            KidsRhymesPlayView.this.mPlayInfo = null;
            // Playback ending moves straight on to the next random entry, and a cycle that is used
            // up refills through generatePlayInfo.
            KidsRhymesPlayView.this.setPlayData(KidsRhymesPlayView.this.generatePlayInfo());

        }

        // 播放出错，更新在播列表，开始下一个在播
        @Override
        public boolean handPlayerError(int err) {
            KidsRhymesPlayView.this.mPlayInfo = null;
            // An error is handled like an exit: the next random entry is played.
            KidsRhymesPlayView.this.setPlayData(KidsRhymesPlayView.this.generatePlayInfo());
            return true;
        }
    };
    /**
     * These values are read at click time by each logItemClick call, so calling this later only
     * affects clicks made after it.
     */
    public void setBIData(String siteCode, String channelType, String treeSite) {
        mSiteCode = siteCode;
        mChannelType = channelType;
        mTreeSite = treeSite;
    }
}
