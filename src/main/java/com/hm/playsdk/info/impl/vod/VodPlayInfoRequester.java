/*
 * Feeds a video-on-demand player its play information through stages that an IPlayInfoManager
 * calls in turn. prePareInfo picks the list item to play. requestInfo gets the play info from the
 * play data's own URLs, from an event-bus query or over HTTP. buildPlayList hands over the
 * playable list, processInfo checks the sources, and requestDB applies a stored play record. Most
 * stages report back through a numbered manager callback: 0 on success, 2, 3 or 4 on failure.
 * State is shared through static PlayInfoCenter and the fields mPlayInfo, mDetailInfo and
 * mPlayRecord, which the record-saving and collect methods also read.
 */
package com.hm.playsdk.info.impl.vod;

import android.app.Activity;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayListItem;
import app.player.model.PlayController;
import com.hm.playsdk.define.msg.MsgPlayCommand;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.define.msg.MsgPlayStatus;
import com.hm.playsdk.event.EventBus;
import com.hm.playsdk.helper.PlayLoadingHelper;
import com.hm.playsdk.helper.PlayRecordStore;
import com.hm.playsdk.helper.TempPlayRecordHelper;
import com.hm.playsdk.helper.vodPlayList.CachePlayListHelper;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfo;
import com.hm.playsdk.info.base.IPlayInfoManager;
import com.hm.playsdk.info.impl.AbstractPlayRequester;
import com.hm.playsdk.util.DefinitionUtil;
import com.hm.playsdk.util.PlayUtil;
import com.hm.playsdk.viewModule.PlayViewState;
import com.lib.core.Repository;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.toast.ToastWidget;
import com.zalneren.define.DBDefine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点播的信息获取器
 */
@Keep
public class VodPlayInfoRequester extends AbstractPlayRequester<VodPlayInfo>
{

    /**
     * Holds the record that requestDB's database query returned, or the first one
     * saveExceptionRecord stored. hasPlayRecord reports whether it is set, which makes
     * saveExceptionRecord update instead of insert. requestInfo resets it for each new item.
     */
    private DBDefine.INFO_HISTORY mPlayRecord = null;
    //缓存的详情项
    private VodPlayInfo mDetailInfo;

    /**
     * First stage. It revalidates the cached detail, then either reports at once or settles the
     * play item through the list helper.
     */
    @Override
    public void prePareInfo(final IPlayInfoManager manager)
    {
        PlayViewState.setVodMode(true);
        boolean isSwitchDetail = false;
        if (mDetailInfo != null)
        {
            // A detail left over from an earlier call marks a switch. makePlayListHelper then
            // skips restoring the stored sort order.
            isSwitchDetail = true;
        }
        // Cleared before revalidating, so a detail from another title can never outlive a change
        // of item.
        mDetailInfo = null;

        mManager = manager;
        IPlayInfo detailInfo = PlayInfoCenter.getDetailInfo();

        if (detailInfo instanceof VodPlayInfo)
        {
            VodPlayInfo vodPlayInfo = (VodPlayInfo) detailInfo;
            PlayData playData = PlayInfoCenter.getPlayData();
            // A pid mismatch means the center's detail belongs to another title, so it is also
            // dropped from the center.
            if (playData != null && TextUtils.equals(vodPlayInfo.pid, playData.getPid()))
            {
                mDetailInfo = (VodPlayInfo) detailInfo;
            } else
            {
                PlayInfoCenter.setDetailInfo(null);
            }
        }
        //准备播放列表数据
        final PlayData playData = PlayInfoCenter.getPlayData();
        // Jump type 1 with a list helper already registered reports success straight away, without
        // choosing an item from the list.
        boolean isFirstDetail = playData != null && playData.getJumpType() == 1 && PlayInfoCenter.getPlayListHelper() != null;
        if (isFirstDetail)
        {
            manager.hasPrePareInfo(0);
        } else
        {
            prepareByListHelper(manager, playData, isSwitchDetail);
        }
    }

    /**
     * With a registered helper, it tries to read the item at the play index at once; if that item
     * is not loaded yet, the listener reports later. Without a helper, it builds one from the
     * cached detail.
     */
    private void prepareByListHelper(final IPlayInfoManager manager, final PlayData playData, final boolean isSwitchDetail)
    {
        final IPlayListHelper playListHelper = PlayInfoCenter.getPlayListHelper();
        if (playListHelper != null)
        {
            //播放列表数据根据播放设置好
            playListHelper.setListener(new IPlayListHelper.DataUpdateListener()
            {
                @Override
                public void onDataUpdate(Object data)
                {
                    applyPlayItemFromList();
                }

                @Override
                public void onGetDataFaild()
                {
                    applyPlayItemFromList();
                }

                private void applyPlayItemFromList()
                {
                    if (playData != null)
                    {
                        // Example: a play index of 2 asks for the third item of the list.
                        IPlayInfo playItem = playListHelper.getItemData(playData.getPlayIndex());
                        if (playItem != null)
                        {
                            // This branch keeps the play data's pid. The immediate attempt below
                            // takes the pid from the list item instead.
                            playListHelper.setListener(null);
                            // The sid and vid are taken from the list item here. The pid of the
                            // play data stays as it was.
                            playData.changePlayItem(playData.getPid(), playItem.getSid(), playItem.getVid(), playData.getPlayIndex());
                            manager.hasPrePareInfo(0);
                        } else
                        {
                            //拿不到播放数据，退出
                            playListHelper.setListener(null);
                            // Code 3 reports that the list has no item at the play index after its
                            // data changed or failed to load.
                            manager.hasPrePareInfo(3);
                        }
                    }
                }
            });
            //尝试默认的首次
            if (playData != null)
            {
                // If the item is already available, the listener is removed and success is
                // reported here. If not, nothing is reported until the listener fires.
                IPlayInfo playItem = playListHelper.getItemData(playData.getPlayIndex());
                if (playItem != null)
                {
                    //拿着播放数据做好切换准备
                    playListHelper.setListener(null);
                    playData.changePlayItem(playItem.getPid(), playItem.getSid(), playItem.getVid(), playData.getPlayIndex());
                    manager.hasPrePareInfo(0);
                }
            }
        } else
        {
            // The list type is set to false before a helper is built from the detail's episodes.
            if (playData != null)
                playData.changePlayListType(false);
            makePlayListHelper(isSwitchDetail);
            // Reports 0 even when makePlayListHelper returns early and registers no helper.
            manager.hasPrePareInfo(0);
        }
    }

    /**
     * Fills the play data from the cached detail and aligns the play index to the matching
     * episode. It restores the sort order and registers a one-page CachePlayListHelper over the
     * episode list.
     */
    private void makePlayListHelper(boolean isSwitchDetail)
    {
        PlayData playData = PlayInfoCenter.getPlayData();
        if (mDetailInfo == null || playData == null)
            return;

        // Runs before the episode checks, so the play data gets the detail's pid, title, type and
        // count even when no list is built.
        playData.repairDetail(mDetailInfo.getPid(), mDetailInfo.getTitle(), mDetailInfo.getContentType(), mDetailInfo.episodeCount);
        List<IPlayInfo> list = mDetailInfo.episodeList;

        // An empty episode list or an episode style of "none" leaves no helper registered.
        if (CollectionUtil.isEmpty(list) || TextUtils.equals(mDetailInfo.episodeStyle, "none"))
            return;

        //在播放列表数据做playData的赋值
        for (int i = 0; i < list.size(); i++)
        {
            // Example: episode sids [a, b, c] and play data sid b set the play index to 1 and keep
            // the vid. With no match, the index stays unchanged.
            if (list.get(i) != null && TextUtils.equals(list.get(i).getSid(), playData.getSid()))
            {
                playData.changePlayItem(playData.getPid(), list.get(i).getSid(), playData.getVid(), i);
                break;
            }
        }

        //额外处理以前的排序设置
        if (!TextUtils.isEmpty(playData.getPid()))
        {
            // Sort order is restored only on a first entry and not for the short list type. It is
            // read from memory data keyed by pid, and a non-Boolean value is ignored.
            if (!playData.isShortListType() && !isSwitchDetail)
            {
                Object memData = Repository.getInstance().getMemoryData(playData.getPid());
                PlayController playParams = PlayInfoCenter.getPlayParams();
                if (memData instanceof Boolean && playParams != null)
                {
                    playParams.sortReverse = (Boolean) memData;
                }
            }
        }

        // The helper is registered before setData, because setData is reached through
        // PlayInfoCenter's lookup.
        IPlayListHelper helper = CachePlayListHelper.getInstanceByOnePage(list);
        PlayInfoCenter.registPlayListHelper(helper);
        PlayInfoCenter.getPlayListHelper().setData(playData);
    }

    /**
     * Second stage. Every path ends in hasRequestInfo, except an HTTP reply that arrives after
     * release or after the player params are gone.
     */
    @Override
    public void requestInfo(IPlayInfoManager manager)
    {
        PlayData data = PlayInfoCenter.getPlayData();
        if (data == null)
        {
            // Code 3: with no play data there is nothing to request.
            manager.hasRequestInfo(3);
            return;
        }

        // Clears the previous item's info and record so that later stages and hasPlayRecord cannot
        // see stale data.
        mPlayInfo = null;
        mPlayRecord = null;

        PlayInfoCenter.setNeedRegistListHelper(false);


        PlayUtil.criticalLog("requestPlayInfo");
        // When the play data already carries URLs, the info is built locally from its fields and
        // no query is made.
        if (data != null && !CollectionUtil.isEmpty(data.getPlayUrlList()))
        {
            VodPlayInfo info = new VodPlayInfo();
            info.setTitle(data.getTitle());
            info.setContentType(data.getContentType());
            info.setPlayIndex(data.getPlayIndex());
            info.setSid(data.getSid());
            info.setPid(data.getPid());
            info.setVid(data.getVid());
            info.getPlayList().addAll(data.getPlayUrlList());
            mPlayInfo = info;
            manager.hasRequestInfo(0);
        } else
        {
            final String sid = data.getSid();
            final String vid = data.getVid();

            // Shared by both HTTP requests. A success must carry a VodPlayInfo; any other reply
            // counts as a failure.
            EventParams.IFeedback feedback = new EventParams.IFeedback()
            {
                @Override
                public <T> void processFeedback(int what, String msg, boolean isSuccess, T obj)
                {
                    PlayUtil.debugLog("get video from http server");
                    // A reply that arrives after release is only logged, and the manager is not
                    // told.
                    if (PlayInfoCenter.isRelease() || PlayInfoCenter.getPlayParams() == null)
                    {
                        PlayUtil.errorLog("play is release or playerparams is null!");
                        return;
                    }

                    if (isSuccess && obj instanceof VodPlayInfo)
                    {
                        mPlayInfo = (VodPlayInfo) obj;
                        ((VodPlayInfo) mPlayInfo).detailInfo = mDetailInfo;
                        manager.hasRequestInfo(0);

                        EventBus.getInstance().post(new MsgPlayCommand(11, "recommendInit"));
                    } else
                    {
                        // Error object -1404 maps to code 4; every other failure maps to code 2.
                        if (obj instanceof Integer && ((Integer) obj) == -1404)
                            manager.hasRequestInfo(4);
                        else
                            manager.hasRequestInfo(2);
                    }
                }
            };

            // Command 29 asks the event bus for ready play info, keyed by vid or by sid when vid
            // is empty. A VodPlayInfo answer skips the HTTP request.
            Object pInfo = EventBus.getInstance().query(new MsgPlayCommand(29, "playOptimizeGetPlayInfo", !TextUtils.isEmpty(vid) ? vid : sid));
            if (pInfo instanceof VodPlayInfo)
            {
                // Same handling as a successful HTTP reply: attach the cached detail, report 0 and
                // post the recommendInit command.
                mPlayInfo = (VodPlayInfo) pInfo;
                ((VodPlayInfo) mPlayInfo).detailInfo = mDetailInfo;
                manager.hasRequestInfo(0);

                EventBus.getInstance().post(new MsgPlayCommand(11, "recommendInit"));
            } else if (!TextUtils.isEmpty(vid))
            {
                    PlaySDK.getHttpRequest().requestVideoPlayInfo(vid, feedback, true);
            } else if (!TextUtils.isEmpty(sid))
            {
                    PlaySDK.getHttpRequest().requestEpisodePlayInfo(sid, feedback, true);
            } else
            {
                manager.hasRequestInfo(3);
            }
        }
    }

    /**
     * Third stage. On success it hands the play list to the manager. On failure it posts a play
     * status instead of calling the manager.
     */
    @Override
    public void buildPlayList(IPlayInfoManager manager)
    {
        if (mPlayInfo == null || CollectionUtil.isEmpty(mPlayInfo.getPlayList()))
        {
            PlayUtil.errorLog("VodPlayInfoRequester VodPlayInfo invalidate!");
            PlayData playData = PlayInfoCenter.getPlayData();
            // Status 6 is posted when the content type is not supported for long video and the
            // info has episodes. Any other failure posts status 3.
            if (playData != null && !TextUtils.isEmpty(playData.getContentType()) && PlayUtil.isNotSupportLongVideo(playData.getContentType())
                    && mPlayInfo != null && mPlayInfo.episodeList != null && mPlayInfo.episodeList.size() > 0)
            {
                ServiceManager.getLogService().publish("play--", "Vod no support contentType 002-001-0013");
                EventBus.getInstance().post(new MsgPlayStatus(1, 6));
            } else
            {
                ServiceManager.getLogService().publish("play--", "Vod mediaFiles is empty 002-001-0004");
                EventBus.getInstance().post(new MsgPlayStatus(1, 3));
            }
        } else
        {
            manager.hasbuildPlayList(mPlayInfo.getPlayList());
            PlayUtil.refreshTitbitsGroups();
        }
    }

    /**
     * Fourth stage. It succeeds only when the player params hold at least one source; otherwise it
     * reports 3.
     */
    @Override
    public void processInfo(IPlayInfoManager manager)
    {
        PlayController playerParams = PlayInfoCenter.getPlayParams();
        if (playerParams == null || CollectionUtil.isEmpty(playerParams.getSourceList()))
        {
            ServiceManager.getLogService().publish("play--", "Vod mediaFiles is empty 002-001-0004");
            manager.hasProcessInfo(3);
        } else
        {
            manager.hasProcessInfo(0);
        }
    }

    /**
     * Fifth stage. It sets the resume state, start time, source, definition and scale from a
     * temporary or stored record. If the manager, info, play data or params is null, it returns
     * without calling hasReqruestDB.
     */
    @Override
    public void requestDB(final IPlayInfoManager manager)
    {
        final PlayData playData = PlayInfoCenter.getPlayData();
        final PlayController playParams = PlayInfoCenter.getPlayParams();

        if (manager == null || mPlayInfo == null || playData == null || playParams == null)
            return;

        // Special defines (1,1) and (1,2) start from zero without resuming. needNoRecord also
        // skips saving for these cases.
        if (playData.checkSpecialDefine(1, 1) || playData.checkSpecialDefine(1, 2))
        {
            playParams.setResumePlay(false);
            playParams.setStartTime(0.0F);
            manager.hasReqruestDB();
            return;
        }

        // Jump types 1 and 4 also start from zero. needNoRecord never saves records for them
        // either.
        if (playData.getJumpType() == 1 || playData.getJumpType() == 4)
        {
            playParams.setResumePlay(false);
            playParams.setStartTime(0.0F);
            manager.hasReqruestDB();
            return;
        }

        //id 和 Vid 谁优先
        String id = mPlayInfo.getVid();
        // The vid is the lookup key when present. Otherwise the sid is used, and checkVid=false
        // tells the temp helper which kind of id it got.
        boolean checkVid = true;
        if (TextUtils.isEmpty(id))
        {
            id = mPlayInfo.getSid();
            checkVid = false;
        }
        // A temporary record takes precedence and avoids the database query.
        DBDefine.INFO_HISTORY playRecord = TempPlayRecordHelper.getInstance().getTempRecord(id, checkVid);
        if (playRecord != null)
        {
            PlayUtil.criticalLog("TempPlayRecordHelper use tempPlayRecod!");
            processRecord(playRecord);
            manager.hasReqruestDB();
        } else
        {
            // Event 26 answers whether a database lookup is needed. A missing or non-Boolean
            // answer counts as false.
            Object isObj = EventBus.getInstance().query(new MsgPlayEvent(26));
            boolean isNeedQuery = false;
            if (isObj instanceof Boolean)
                isNeedQuery = (Boolean) isObj;

            // When no lookup is needed and a play rect is set, the stage finishes without any
            // record.
            if (!isNeedQuery && playParams.getPlayRect() != null)
            {
                PlayUtil.criticalLog("VodPlayInfoRequest requestDB  isNeedQuery is false and rect is not null!");
                manager.hasReqruestDB();
            } else
            {
                // Stored records are keyed by pid, so an empty pid skips the query.
                if (TextUtils.isEmpty(playData.getPid()))
                {
                    manager.hasReqruestDB();
                    return;
                }

                // The query is asynchronous. A reply after release is only logged, and the manager
                // is not told.
                PlayRecordStore.queryPlayRecord(playData.getPid(), new EventParams.IFeedback()
                {
                    @Override
                    public <T> void processFeedback(int what, String msg, boolean isSuccess, T obj)
                    {
                        if (PlayInfoCenter.isRelease())
                        {
                            PlayUtil.errorLog("VodPlayInfoRequest requestDB queryPlayRecord play is release!");
                        } else
                        {
                            PlayUtil.criticalLog("VodPlayInfoRequest requestDB queryPlayRecord success:" + isSuccess + " obj:" + obj);
                            if (obj instanceof DBDefine.INFO_HISTORY)
                            {
                                mPlayRecord = (DBDefine.INFO_HISTORY) obj;
                                processRecord(mPlayRecord);
                            } else
                            {
                                // A reply without a record clears mPlayRecord, so hasPlayRecord
                                // stays false.
                                mPlayRecord = null;
                            }
                            manager.hasReqruestDB();
                        }
                    }
                });
            }
        }
    }

    /**
     * Applies a record to the player params in this order: choose the source, then definition,
     * then scale, then progress. A null record only resets the loading helper.
     */
    private void processRecord(DBDefine.INFO_HISTORY playRecord)
    {
        if (playRecord == null)
        {
            PlayLoadingHelper.reset();
        } else
        {
            PlayUtil.criticalLog("TempPlayRecordHelper query PlayRecord sid:" + playRecord.sid + " episodeSid:" + playRecord.episodeSid + " source:" + playRecord.source + "  difinition:" + playRecord.definition + " videoScale:" + playRecord.videoScale + " playTime:" + playRecord.viewDuration);
            String historyVid = playRecord.vid;
            int historyIndex = 0;
            // The source field holds the index string that buildPlayRecord wrote. A non-numeric
            // value makes Integer.valueOf throw NumberFormatException.
            if (!TextUtils.isEmpty(playRecord.source))
                historyIndex = Integer.valueOf(playRecord.source);

            boolean isSettled = false;
            PlayController playParams = PlayInfoCenter.getPlayParams();
            List<PlayListItem> list = null;
            if (playParams != null)
            {
                list = playParams.getSourceList();
                //先校正源下标
                if (!TextUtils.isEmpty(historyVid) && !CollectionUtil.isEmpty(list))
                {
                    // The saved index is tried first and kept only if its vid matches. Example:
                    // source "2" with list item 2's vid equal to the record's vid selects index 2.
                    // Otherwise every item is scanned for that vid.
                    if (historyIndex >= 0 && historyIndex < list.size() && list.get(historyIndex).playInfo != null && TextUtils.equals(historyVid, list.get(historyIndex).playInfo.vid))
                    {
                        playParams.setSourceIndex(historyIndex);
                        isSettled = true;
                    }
                    for (int i = 0; !isSettled && i < list.size(); i++)
                    {
                        if (list.get(i).playInfo != null && TextUtils.equals(historyVid, list.get(i).playInfo.vid))
                        {
                            playParams.setSourceIndex(i);
                            isSettled = true;
                            break;
                        }
                    }
                }
                //新增源使用播放记录策略 找到对应的源
                if (!isSettled && !CollectionUtil.isEmpty(list))
                {
                    // When no vid matched, the source whose name equals the saved playSource is
                    // chosen.
                    String historyPlaySource = playRecord.playSource;
                    for (int i = 0; i < list.size(); i++)
                    {
                        if (list.get(i) != null && TextUtils.equals(historyPlaySource, list.get(i).sourceName))
                        {
                            playParams.setSourceIndex(i);
                            isSettled = true;
                            break;
                        }
                    }
                }

                // Last resort: with no vid, the saved index is used as is. With a vid,
                // PlayUtil.findMatchSourceIndex picks the index.
                if (!isSettled)
                {
                    if (TextUtils.isEmpty(historyVid))
                        playParams.setSourceIndex(historyIndex);
                    else
                        playParams.setSourceIndex(PlayUtil.findMatchSourceIndex(list));
                }

                // The stored definition is converted and written both to the public field and
                // through the setter. The loading helper then gets the resulting definition.
                playParams.definition = DefinitionUtil.convertDefinition(playRecord.definition);
                playParams.setDefinition(DefinitionUtil.convertDefinition(playRecord.definition));
                PlayLoadingHelper.setDefinition(playParams.getDefinition());

                // A stored scale of 1 is applied as 0.
                if (playRecord.videoScale == 1)
                    playRecord.videoScale = 0;
                playParams.setVideoScale(playRecord.videoScale);
                playParams.playRecordDuration = 0;
                // Progress applies only when the record's episode sid equals the current info's
                // sid. Durations are stored in milliseconds and converted to seconds here.
                if (mPlayInfo != null && TextUtils.equals(mPlayInfo.getSid(), playRecord.episodeSid))
                {
                    playParams.setTotalDuration(playRecord.duration / 1000);
                    // Example: viewDuration 95000 and duration 2400000 give a total of 2400 and a
                    // start at 95 with resume on. A view time at or past the duration starts at 0.
                    if (playRecord.viewDuration < playRecord.duration)
                    {
                        playParams.setStartTime(playRecord.viewDuration / 1000);
                        if (playRecord.viewDuration > 0)
                        {
                            playParams.setResumePlay(true);
                            playParams.playRecordDuration = playRecord.viewDuration / 1000;
                            PlayUtil.criticalLog("processRecord playRecordDuration:" + playParams.playRecordDuration);
                        }
                    } else
                    {
                        playParams.setStartTime(0.0F);
                    }
                }
            }
        }
    }

    /**
     * Saves a record unless needNoRecord rejects it. Unlike saveExceptionRecord, it always inserts
     * and never updates.
     */
    @Override
    public void savePlayRecord(boolean isForceSave)
    {
        PlayController playerParams = PlayInfoCenter.getPlayParams();
        if (needNoRecord(playerParams)) return;

        DBDefine.INFO_HISTORY playRecord = buildPlayRecord(false);
        PlayRecordStore.savePlayRecord(playRecord);
        notifyBroadCast(false, playRecord);
    }

    /**
     * Returns true when no record should be written. The checks run in order: missing params, data
     * or pid; special defines; jump types 1 and 4; the save flag; missing info; ad, no source or
     * preview; a non-"0" source type; and finally short play time.
     */
    private boolean needNoRecord(PlayController playerParams)
    {
        if (playerParams == null)
            return true;
        PlayData playData = PlayInfoCenter.getPlayData();
        if (playData == null)
            return true;
        if (TextUtils.isEmpty(playData.getPid()))
            return true;
        //话题和app升起的视频播放不保存播放记录
        if (PlayInfoCenter.getPlayData().checkSpecialDefine(1, 1) || PlayInfoCenter.getPlayData().checkSpecialDefine(1, 2))
            return true;

        if (playData.getJumpType() == 1)
            return true;

        if (playData.getJumpType() == 4)
            return true;

        if (!playData.isSavePlayRecord())
            return true;

        if (mPlayInfo == null)
            return true;

        //播放赠片广告的时候不存储进度, 或者是预览时不存进度
        if (playerParams.isAdPlaying() || playerParams.getCurrentSource() == null || playerParams.isPreview())
            return true;

        //成片广告的时候不做保存
        if (playerParams.getCurrentSource().playInfo != null && !TextUtils.equals("0", ((VodPlayInfo) playerParams.getCurrentSource().playInfo).type))
        {
            PlayUtil.criticalLog("skip savePlayRecord, type : " + mPlayInfo.type);
            return true;
        }

        int playTime = (int) playerParams.getPlayTime();
        PlayUtil.criticalLog("savePlayRecord playTime:" + playTime);

        // The play time is cut to whole seconds. Example: 10.9 becomes 10 and is skipped, while
        // 11.2 becomes 11 and is saved.
        return playTime <= 10;
    }

    /**
     * Builds a record from the current info and play state. The cached detail's title, image,
     * codes, episodes and non-empty content type override the info's values.
     */
    @NonNull
    private DBDefine.INFO_HISTORY buildPlayRecord(boolean isShortVideo)
    {
        PlayController playerParams = PlayInfoCenter.getPlayParams();
        PlayData playData = PlayInfoCenter.getPlayData();
        if (playerParams == null || mPlayInfo == null || playData == null)
        {
            PlayUtil.errorLog("VodPlayInfoRequester buildPlayRecord playerParams is null!");
            return null;
        }
        DBDefine.INFO_HISTORY playRecord = new DBDefine.INFO_HISTORY();
        // The pid goes in sid and the episode sid goes in episodeSid. processRecord later matches
        // episodeSid against the current info's sid.
        playRecord.sid = playData.getPid();
        playRecord.title = mPlayInfo.title;
        playRecord.imgUrl = mPlayInfo.imgUrl;
        playRecord.markCode = mPlayInfo.markCode;
        playRecord.tagIconCode = mPlayInfo.tagIconCode;
        // The cast applies before the multiplication, so 95.7 seconds is stored as 95000 ms.
        playRecord.viewDuration = (int) playerParams.getPlayTime() * 1000;
        playRecord.duration = (int) playerParams.getDuration() * 1000;
        playRecord.episodeSid = mPlayInfo.sid;
        playRecord.playerType = 1;
        playRecord.type = mPlayInfo.contentType;

        if (mDetailInfo != null)
        {
            playRecord.title = mDetailInfo.getTitle();
            playRecord.imgUrl = mDetailInfo.imgUrl;
            playRecord.markCode = mDetailInfo.markCode;
            playRecord.tagIconCode = mDetailInfo.tagIconCode;
            playRecord.browseEpisode = mDetailInfo.episode;
            playRecord.updateEpisode = mDetailInfo.episode;
            playRecord.episodeCount = String.valueOf(mDetailInfo.episodeCount);
            playRecord.viewEpisode = mPlayInfo.episode + "";
            if (!TextUtils.isEmpty(mDetailInfo.contentType))
            {
                playRecord.type = mDetailInfo.contentType;
            }
        }

        if (playerParams.getCurrentSource() != null)
        {
            if (playerParams.getCurrentSource().playInfo != null)
            {
                playRecord.vid = playerParams.getCurrentSource().playInfo.vid;
            }
        }
        // The source index is stored as a decimal string, and processRecord parses it back.
        playRecord.source = playerParams.getSourceIndex() + "";
        //保存播放源name
        playRecord.playSource = playerParams.getCurrentSource().sourceName;

        playRecord.definition = DefinitionUtil.convertDefinition(playerParams.getDefinition());

        playRecord.videoScale = playerParams.getVideoScale();
        // The timestamp comes from the time service, not the device clock call.
        playRecord.addDateTime = ServiceManager.getTimeService().getMillis();

        PlayUtil.criticalLog("VodPlayInfoRequester buildPlayRecord sid:" + playRecord.sid + " episodeSid:" + playRecord.episodeSid + " source:" + playRecord.source + "  difinition:" + playRecord.definition + " videoScale:" + playRecord.videoScale + " playTime:" + playRecord.viewDuration);
        return playRecord;
    }

    /**
     * Builds a collection row from the current info. Its sid and episodeSid are the reverse of the
     * play record's: the info's pid goes in episodeSid and the info's sid in sid. Progress fields
     * are zeroed, and a non-empty tag code from the play data replaces the info's code.
     */
    private DBDefine.INFO_HISTORY buildCollectInfoHistory()
    {
        DBDefine.INFO_HISTORY collectRecord = new DBDefine.INFO_HISTORY();
        collectRecord.linkData = "";
        collectRecord.episodeSid = mPlayInfo.pid;
        collectRecord.duration = mPlayInfo.duration;

        collectRecord.sid = mPlayInfo.sid;
        collectRecord.title = mPlayInfo.title;
        collectRecord.score = mPlayInfo.score;
        collectRecord.imgUrl = mPlayInfo.imgUrl;
        collectRecord.updateEpisode = String.valueOf(mPlayInfo.episode);
        collectRecord.episodeCount = String.valueOf(mPlayInfo.episodeCount);
        collectRecord.type = mPlayInfo.contentType;

        collectRecord.viewDuration = 0;
        collectRecord.viewEpisode = "";
        collectRecord.offLineFlag = false;
        collectRecord.playOver = false;

        collectRecord.tagCode = mPlayInfo.tagIconCode;
        collectRecord.browseEpisode = String.valueOf(mPlayInfo.episode);
        collectRecord.markCode = mPlayInfo.markCode;

        if (PlayInfoCenter.getPlayData() != null)
        {
            String tagCode = PlayInfoCenter.getPlayData().getTagCode();
            if (!TextUtils.isEmpty(tagCode))
                collectRecord.tagCode = tagCode;
        }

        return collectRecord;
    }

    /**
     * Sets the collect flag, shows a toast, then stores the change. Any exception, such as null
     * info or params or a context that is not an Activity, is caught and logged. The flag is set
     * before the toast, so it stays even if storing is then skipped.
     */
    @Override
    public void onCollect(boolean isCollect)
    {
        try
        {
            mPlayInfo.isCollect = isCollect;
            if (isCollect)
                ToastWidget.makeText(((Activity) PlayInfoCenter.getPlayParams().getContext()), "成功保存到我的收藏", 0).show();
            else
                ToastWidget.makeText(((Activity) PlayInfoCenter.getPlayParams().getContext()), "已从我的收藏删除", 0).show();
            PlayRecordStore.saveCollect(buildCollectInfoHistory(), isCollect);
        } catch (Exception e)
        {
            PlayUtil.errorLog("VodPlayInfoRequester onCollect error:" + e.toString());
        }
    }

    public void updateCollectMenu(boolean isCollect)
    {
        // key 0: menu type, key 1: collect state
        Map<Integer, Object> props = new HashMap<>();
        // Sends menu type 3 with the collect state to PlayViewState.updateMenu.
        props.put(0, 3);
        props.put(1, isCollect);
        PlayViewState.updateMenu(props);
    }

    @Override
    public boolean isCollect()
    {
        return mPlayInfo != null && mPlayInfo.isCollect;
    }

    @Override
    public boolean isLive()
    {
        return false;
    }

    @Override
    public boolean isWebCast()
    {
        return false;
    }

    @Override
    public String getContentType()
    {
        // Falls back to the play data's type when no info has been fetched yet.
        return mPlayInfo != null ? mPlayInfo.contentType : PlayInfoCenter.getPlayData().getContentType();
    }

    @Override
    public String getSubTitle()
    {
        return "";
    }

    @Override
    public void onStartPlay()
    {

    }

    @Override
    public boolean hasPlayRecord()
    {
        // True only after requestDB found a stored record or saveExceptionRecord stored one.
        return mPlayRecord != null;
    }

    @Override
    public void release()
    {
        super.release();
    }

    /**
     * The first save for an item inserts the record and remembers it. Later saves, until
     * requestInfo runs again, update the record.
     */
    @Override
    public void saveExceptionRecord()
    {
        PlayController playerParams = PlayInfoCenter.getPlayParams();
        if (needNoRecord(playerParams)) return;

        DBDefine.INFO_HISTORY playRecord = buildPlayRecord(false);

        if (hasPlayRecord())
            PlayRecordStore.updatePlayRecord(playRecord);
        else
        {
            mPlayRecord = playRecord;
            PlayRecordStore.savePlayRecord(playRecord);
            notifyBroadCast(true, playRecord);
        }
    }

    private void notifyBroadCast(boolean isFirst, DBDefine.INFO_HISTORY playRecord)
    {
    }
}
