/*
 * Drives the player window on the left of a subject page: bindView finds the views, and setData
 * takes a ProgramDetail, picks the start index, builds one PlayData and starts playback. Clicks
 * from the program list arrive through mListItemClickListener and switch the item in that same
 * PlayData. Player callbacks keep mPlayIndex, window mode and sequence-ad state up to date, and
 * index changes go back to the page through eventListener.handleViewManager(1, 512, index).
 * onRevertBundle has to run before setData for a saved index and focus area to take effect.
 */
package com.app.sub.bigsvideo.manager;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.app.sub.util.ViewHelper;
import com.app.sub.widget.PlayBgView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.ad.util.AdAccess;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.common2.UiHelper;
import app.control.PageManager;
import com.lib.trans.page.bus.BaseViewManager;
import app.toast.ToastPopup;
import app.playlist.data.StaticPlayList;
import app.play.info.model.PlayInfo2;
import app.player.model.VideoItem;
import play.message.PlayerStateMsg;
import app.play.util.PlayUtil;
import app.context2.ResManager;
import app.subject.util.SubjectUtils;
import app.subject.util.StatsReporter;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 点播专题页面左边的播放窗口
 */
public class LargeWindowLeftViewManager extends BaseViewManager {

    /**
     * Bundle keys that onSaveBundle writes and onRevertBundle reads back.
     */
    public static final String KEY_LEFT_FOCUS_AREA = "left_focus_area";

    public static final String KEY_PLAY_INDEX = "play_index_key";

    /**
     * mFocusArea takes this value when a tip click carries ad metadata; on restore it puts focus
     * back on the play background view.
     */
    public static final int FOCUS_AREA_PLAY_VIEW = 2;

    public Context mContext;
    public FocusManagerLayout mRootLayout;
    public NetFocusImageView mBgImageView;
    public PlayerView mPlayerView;
    public PlayBgView mPlayBgView;
    public FocusTextView mProgramCountView;
    public FocusImageView mBorderView;

    public GlobalModel.ProgramDetail mSubjectInfo;
    public PlayInfo2 mPlayInfo;
    public PlayData mLastPlayData;
    public PlayData mPlayData;

    public boolean mIsPlaying = false;

    /**
     * Player message 3 sets this to false and message 4 sets it back to true; on restore, false
     * makes initPlayData send status 11 to the player.
     */
    public boolean mIsSmallWindow = true;

    /**
     * Last position from onPlayTimeChanged; it is passed to the ad click and play-end reports.
     */
    public long mPlayTime = 0;

    public int mPlayIndex = 0;

    public int mFocusArea = 0;

    public boolean mIsAdPlaying = false;

    /**
     * Player message 23 sets this and message 10 clears it.
     */
    public boolean mPendingStart;

    /**
     * True only after onRevertBundle; it keeps setData from replacing the restored index with the
     * coverUrl lookup.
     */
    public boolean mIsRestored;

    /**
     * setData replaces this with the items of the first poster group itself, not a copy.
     */
    public ArrayList<GlobalModel.RouterDetailInfo> mProgramList = new ArrayList<>();

    /**
     * Sequence ad of the current item: set from a clicked item's adData or from play info extras,
     * and cleared on message 21.
     */
    public SequenceAdItemStruct mSequenceAd;

    /**
     * Fixed window bounds in design units, converted to screen pixels and handed to the player
     * builder.
     */
    public Rect mPlayRect = new Rect(DimensionUtil.designToScreen(130), DimensionUtil.designToScreen(285), DimensionUtil.designToScreen(1328),
            DimensionUtil.designToScreen(950));

    public ViewHelper.IListItemClickListener mListItemClickListener = new ViewHelper.IListItemClickListener() {
        @Override
        public void onItemClick(int index) {
            // A different index records that item's ad and switches to it; the current index sends
            // status 11, as clicking the play window does.
            if (mPlayIndex != index) {
                // The index must lie inside mProgramList; adData that is not a
                // SequenceAdItemStruct leaves the old mSequenceAd in place.
                Object obj = mProgramList.get(index).adData;
                if (obj instanceof SequenceAdItemStruct) {
                    mSequenceAd = (SequenceAdItemStruct) obj;
                }
                playItem(index);

            } else {
                mPlayerView.setPlayStatus(11, true);
            }
        }
    };

    /**
     * Must run before setData, because setData uses mBgImageView, mPlayerView and mRootLayout.
     */
    @Override public void bindView(View view) {
        mContext = view.getContext();
        mRootLayout = (FocusManagerLayout) view;
        mRootLayout.setFindFirstFocusEnable(false);

        mPlayerView = (PlayerView) view.findViewById(R.id.view_large_sub_playerview);
        mPlayBgView = (PlayBgView) view.findViewById(R.id.view_large_playview_bg);
        mPlayBgView.setFocusParams(new FocusParams(1f, 1f, 0, 1f));
        mBorderView = (FocusImageView) view.findViewById(R.id.view_large_playview_border);
        mBorderView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        mBgImageView = (NetFocusImageView) view.findViewById(R.id.subject_bg_img);

        mProgramCountView = (FocusTextView) view.findViewById(R.id.subject_programlist_count);
        // The program count text starts hidden.
        mProgramCountView.setVisibility(View.INVISIBLE);

        mPlayBgView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                mPlayerView.setPlayStatus(11, true);
            }
        });

        // The border image shows only while the play background view has focus.
        mPlayBgView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mBorderView.setVisibility(View.VISIBLE);
                } else {
                    mBorderView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * initPlayData must run before startPlay, because startPlay hands mPlayData to the player and
     * it is null until then. Data of another type, or a subject without posters, loads and plays
     * nothing.
     */
    @Override public <T> void setData(T data) {
        if (data instanceof GlobalModel.ProgramDetail) {
            mSubjectInfo = (GlobalModel.ProgramDetail) data;
            if (SubjectUtils.hasPosters(mSubjectInfo)) {
                mProgramList = mSubjectInfo.posterGroups.get(0).items;
                int listSize = mProgramList.size();

                Drawable defaultBg = UiHelper.createSubjectBackground();
                //给背景图赋值
                mBgImageView.loadNetImg(mSubjectInfo.sid, 0, defaultBg,
                        defaultBg, defaultBg, null);

                //页面不是恢复状态时,根据历史记录定位播放位置
                if (!mIsRestored && !TextUtils.isEmpty(mSubjectInfo.coverUrl)) {
                    // Without a restore, the index found for coverUrl in the list becomes the
                    // start index; otherwise the restored index stays.
                    mPlayIndex = SubjectUtils.indexOfLinkValue(mSubjectInfo.coverUrl, mProgramList);
                }
                //初始化mPlayData,第一次启动播放前
                initPlayData();
                //开始播放
                startPlay(mPlayIndex);

                //当页面恢复的时候,左边面板拿到焦点
                if (mIsRestored && FOCUS_AREA_PLAY_VIEW == mFocusArea) {
                    // The second argument is passed to FocusManagerLayout.setFocusedView as it
                    // stands.
                    mRootLayout.setFocusedView(mPlayBgView, 0);
                }
            }
        }
    }

    @Override
    public <T> void onSaveBundle(T data) {
        super.onSaveBundle(data);
        // Only a Bundle gets the focus area and index; other data types are ignored.
        if (data instanceof Bundle) {
            ((Bundle) data).putInt(KEY_LEFT_FOCUS_AREA, mFocusArea);
            ((Bundle) data).putInt(KEY_PLAY_INDEX, mPlayIndex);
        }
    }

    @Override
    public <T> void onRevertBundle(T data) {
        super.onRevertBundle(data);
        if (data instanceof Bundle) {
            mIsRestored = true;
            // Both keys must be present, since unboxing a missing (null) value throws.
            mFocusArea = (int) ((Bundle) data).get(KEY_LEFT_FOCUS_AREA);
            mPlayIndex = (int) ((Bundle) data).get(KEY_PLAY_INDEX);
        }
    }

    /**
     * 初始化mPlayData
     */
    private void initPlayData() {
        // The listener is set before any playback starts, so the first events are not lost.
        mPlayerView.setPlayEventListener(mPlayerEventListener);
        PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
        //内容的title
        builder.setTitle(mSubjectInfo.title);
        //交给播放器
        builder.setRect(mPlayRect);

        // A page restored in full-window mode sends status 11 before the new data is built.
        if (mIsRestored && !mIsSmallWindow) {
            mPlayerView.setPlayStatus(11, true);
        }

        builder.setPlayMode(3);
        builder.setPlayIndex(mPlayIndex);
        // The whole list goes to the player as a static playlist, so the player can move between
        // items itself.
        builder.setPlayListHelper2(StaticPlayList.create(SubjectUtils.toSubjectItems(mProgramList)));

        int linkType = 0;
        // An empty list or an index past its end leaves sid, vid and content type unset.
        if (mProgramList != null && mProgramList.size() > 0 && mPlayIndex < mProgramList.size()) {
            GlobalModel.RouterDetailInfo model = mProgramList.get(mPlayIndex);
            linkType = model.linkType;
            // Link types 27, 7 and 33 use the item sid with a content type string; 96 uses
            // parentSid and linkValue; 95 uses linkValue as vid. For any other type, only a
            // subject with contentType 8 gets the reservation type.
            if (27 == linkType) {
                builder.setSid(model.sid);
                builder.setContentType("webcast");
            } else if (7 == linkType) {
                builder.setSid(model.sid);
                builder.setContentType("live");
            } else if (33 == linkType) {
                builder.setSid(model.sid);
                builder.setContentType("sportlive");
            } else if (linkType == 96) {
                builder.setPid(model.parentSid);
                builder.setSid(model.linkValue);
            } else if (linkType == 95) {
                builder.setVid(model.linkValue);
            } else {
                if (mSubjectInfo.contentType == 8) {//appointment类型
                    builder.setContentType("reservation");
                    builder.putSpecialDefine(1, 1);
                }
            }

            // Ad videos with a pushId get a play URL list of one VideoItem built from adId and
            // pushId.
            if ("ad_video".equals(model.contentType) && !TextUtils
                    .isEmpty(model.pushId)) {
                VideoItem adInfo = new VideoItem();
                adInfo.videoId = model.adId;
                adInfo.token = model.pushId;
                List<VideoItem> params = new ArrayList<VideoItem>();
                params.add(adInfo);
                builder.setPlayUrlList(params);
            }
        }
        mPlayData = builder.build();
    }

    /**
     * First updates the index in the play data held by PlayInfoCenter. Types 96 and 95 then swap
     * the item in mPlayData with the same fields initPlayData uses for them, and mPlayData is
     * played again.
     */
    private void playItem(int position) {
        if (mProgramList != null && position < mProgramList.size()) {
            GlobalModel.RouterDetailInfo model = mProgramList.get(position);
            PlayUtil.updatePlayIndex(PlayInfoCenter.getPlayData());

            int linkType = model.linkType;
            if (linkType == 96) {
                mPlayData.changePlayItem(model.parentSid, model.linkValue, "",
                        position);
            } else if (linkType == 95) {
                mPlayData.changePlayItem("", "", model.linkValue, position);
            }
            mPlayerView.startPlay(mPlayData);
        }
    }

    /**
     * The position is used only for the bounds check; the player gets whatever mPlayData holds.
     */
    private void startPlay(int position) {
        if (mProgramList != null && position < mProgramList.size()) {
            mPlayerView.startPlay(mPlayData);
        }
    }

    public ViewHelper.IListItemClickListener getListItemClickListener() {
        return mListItemClickListener;
    }

    /**
     * 控制播放器几种状态的改变和输出
     */
    public IPlayerEventListener mPlayerEventListener = new AbstractPlayerEventListener() {
        @Override public void exit(String exitType) {
            super.exit(exitType);
            // An unsupported source ends playback and closes the page; the end of the playlist
            // restarts at index 0 and sends that index to the page.
            if (TextUtils.equals("notsupportsourceexit", exitType)) {
                if (mPlayerView != null) {
                    mPlayerView.finishPlay();
                }
                PageManager.getInstance().finishPage();
            } else if (TextUtils.equals("playendexit", exitType)) {
                mPlayIndex = 0;
                playItem(0);
                if (eventListener != null) {
                    eventListener.handleViewManager(1, 512, mPlayIndex);
                }
            }
        }

        // Error type 11 returns false at once. Other errors return true, and on the last item they
        // also run the end-of-list path. With 5 items and mPlayIndex 4, this calls
        // exit("playendexit") and so playItem(0).
        @Override public boolean handPlayerError(int errorType) {
            super.handPlayerError(errorType);
            if (errorType == 11) {
                return false;
            }
            if (mProgramList != null && mProgramList.size() > 0 && mPlayIndex == mProgramList.size() - 1) {
                //到最后一个剧集播放结束
                exit("playendexit");
            }
            return true;
        }

        @Override public Object onPlayEvent(PlayerStateMsg msg) {
            // Every event is logged with its id before it is handled.
            ServiceManager.getLogService().publish("LargeWindowLeftViewManager",
                    "onPlayEvent=>" + (msg != null ? "msgId : " + msg.getMsgId() : ""));
            if (null != msg) {
                switch (msg.getMsgId()) {
                    case 0:
                        ToastPopup.show(PageManager.getInstance().getTopActivity(),
                                        ResManager.getInstance().getString(R.string.sub_playbefore_toast),
                                        Toast.LENGTH_LONG);
                        break;
                    case 2:
                        ToastPopup.show(PageManager.getInstance().getTopActivity(),
                                        ResManager.getInstance().getString(R.string.sub_playend_toast),
                                        Toast.LENGTH_LONG);
                        break;
                    // Messages 3 and 4 report the window switch and update mIsSmallWindow; a null
                    // subject reports an empty code.
                    case 3:
                        StatsReporter.reportWindowSwitch(null != mSubjectInfo ? mSubjectInfo.code : "", "full");
                        mIsSmallWindow = false;
                        break;
                    case 4:
                        StatsReporter.reportWindowSwitch(null != mSubjectInfo ? mSubjectInfo.code : "", "window");
                        mIsSmallWindow = true;
                        break;
                    // An Integer payload becomes mPlayIndex, but the payload goes to the page
                    // listener whatever its type.
                    case 7:
                        mIsPlaying = false;
                        Object targetPos = msg.getObj();
                        if (targetPos instanceof Integer) {
                            mPlayIndex = (int) targetPos;
                        }
                        if (null != eventListener) {
                            eventListener.handleViewManager(1, 512, targetPos);
                        }
                        break;
                    // Playback has started: this clears the pending flag and reports the start of
                    // any current sequence ad.
                    case 10:
                        mIsPlaying = true;
                        mPendingStart = false;
                        if (mSequenceAd != null && AdAccess.ins() != null) {
                            AdAccess.ins()
                                    .actionSubjectSequencePlayingStart(mSequenceAd);
                        }
                        break;
                    case 11:
                        mIsPlaying = false;
                        break;
                    // Messages 14 and 25 return right away and skip super.onPlayEvent.
                    case 14:
                        return false;
                    case 21:
                        // The end of a sequence ad is reported with the last play time, and then
                        // all ad state is cleared.
                        if (mSequenceAd != null && AdAccess.ins() != null) {
                            AdAccess.ins()
                                    .actionSubjectSequencePlayingEnd(mSequenceAd, mPlayTime);
                        }
                        mSequenceAd = null;
                        mIsAdPlaying = false;
                        break;
                    case 23:
                        mPendingStart = true;
                        break;
                    case 25:
                        return true;
                    default:
                        break;
                }
            }
            return super.onPlayEvent(msg);
        }

        // The ad is read from the current play info extras, and its click is reported with the
        // last play time. Metadata on it moves the focus area to the play view, so a later save
        // and restore refocuses that view.
        @Override public void onTipClick(PlayInfo2 oldPlayInfo, PlayInfo2 curPlayInfo,
                int isUserClick) {
            super.onTipClick(oldPlayInfo, curPlayInfo, isUserClick);
            if (curPlayInfo != null) {
                Map<String, Object> curMedaInfos = curPlayInfo.getExtras();
                if (curMedaInfos != null && curMedaInfos instanceof Map) {

                    mSequenceAd = (SequenceAdItemStruct) curMedaInfos.get("subject.sequence.ad.key");
                    if (mSequenceAd != null && AdAccess.ins() != null) {
                        AdAccess.ins()
                                .actionSubjectSequenceClick(mSequenceAd, mPlayTime);
                    }
                    if (mSequenceAd != null && mSequenceAd.metaData != null) {
                        mFocusArea = FOCUS_AREA_PLAY_VIEW;
                    }
                }
            }
        }

        @Override public void onStartPlay(PlayInfo2 oldPlayInfo, PlayInfo2 curPlayInfo,
                int isUserClick) {
            super.onStartPlay(oldPlayInfo, curPlayInfo, isUserClick);
            if (curPlayInfo != null) {
                Map<String, Object> curMedaInfos = curPlayInfo.getExtras();
                if (curMedaInfos != null && curMedaInfos instanceof Map) {
                    mSequenceAd = (SequenceAdItemStruct) curMedaInfos.get("subject.sequence.ad.key");
                    // The tip is shown only when the started item carries a sequence ad with
                    // metadata; an item whose media info has no ad entry makes mSequenceAd null here.
                    if (mSequenceAd != null && mSequenceAd.metaData != null) {
                        mPlayerView.showTip(mSequenceAd.metaData.copyLink, mSequenceAd.metaData.supportLink == 1);
                    }
                }
            }

        }

        @Override public void onPlayTimeChanged(long curTime, long totalTime, long bufferStart) {
            super.onPlayTimeChanged(curTime, totalTime, bufferStart);
            // The latest position is kept for the ad reports.
            mPlayTime = curTime;
        }

        @Override public void onPlayInfoReady(PlayInfo2 oldPlayInfo, PlayInfo2 curPlayInfo,
                int isUserClick) {
            super.onPlayInfoReady(oldPlayInfo, curPlayInfo, isUserClick);
            // The int passed as isUserClick is used as the item index; when that item's content
            // type is an ad, mIsAdPlaying is set.
            mPlayIndex = isUserClick;
            if (mProgramList != null && isUserClick < mProgramList.size() && SubjectDataUtil
                    .isAdContent(mProgramList.get(isUserClick).contentType)) {
                mIsAdPlaying = true;
            }

        }

        // Each prepare overwrites mSequenceAd with the extras entry, which is null when the entry
        // is absent.
        @Override public void onPreparePlayInfo(String url, PlayInfo2 playInfo, int isUserClick) {
            super.onPreparePlayInfo(url, playInfo, isUserClick);
            if (playInfo != null) {
                Map<String, Object> curMedaInfos = playInfo.getExtras();
                if (curMedaInfos != null && curMedaInfos instanceof Map) {

                    mSequenceAd = (SequenceAdItemStruct) curMedaInfos.get("subject.sequence.ad.key");
                }
            }

        }
    };

}
