/*
 * Extends short-video playback with a follow-on list of subject videos, triggered by the
 * "shortContinuousInit" action. needDoContinuous decides whether to continue. initShortContinuous
 * then switches the play data to mode 7, asks the message center for a subject code and requests
 * one page of videos over HTTP. The asynchronous feedback converts the returned items with
 * toPlayInfoList. It then either builds a new static play list around the current item, or merges
 * into the existing list when the current index is the last one, trimming the oldest entries so
 * the merged list stays within 500. The page field is shared by the request and the callback, and
 * release sets it to 0.
 */
package player.continuous;

import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.model.base.IModel;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;

import app.remoteconfig.AppConfig;
import app.player.model.VideoItem;
import play.message.PlayerStateMsg;
import app.play.info.model.PlayInfo2;
import app.playlist.data.AbstractPlayList;
import app.playlist.data.StaticPlayList;
import app.player.msg.MsgCenter;
import app.timer.mid.MidPlayer;
import playback.stats.PlayBiReporter;
import app.play.util.PlayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortVideoContinuousImpl implements IModel {
    public static final String TAG = "BaseContinuousImpl";
    /**
     * Page number sent with each subject request. It starts at 1, is advanced by every callback
     * that runs after the release check, and release sets it to 0, so a request after release asks
     * for page 0.
     */
    public int page = 1;

    @Override
    public Object doAction(MidPlayer midPlayer, String arg, Object obj) {
        if (TextUtils.isEmpty(arg)) {
            return false;
        }
        if ("shortContinuousInit".equals(arg)) {// 初始化
            initShortContinuous();
        }
        return false;
    }

    /**
     * The checks run in a fixed order. A Boolean answer from the page decides first. Next, mode 7
     * on the last list index returns true even when the jump type is non-zero or the vid is empty.
     * Otherwise continuation needs jump type 0, a non-empty vid, no play-list helper and player
     * settings whose indexB is 1.
     */
    private boolean needDoContinuous() {
        PlayData playData = PlayInfoCenter.getPlayData();
        if (playData == null) {
            PlayUtil.logKeyValue(TAG, "needDoShortContinuous PlayData is null!");
            return false;
        }
        IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
        if (playListHelper != null) {
            PlayUtil.logKeyValue(TAG, "needDoShortContinuous PlayList size = " + playListHelper.getTotleCount());
        }
        // 判断是否需要循环播放
        Object pageContinuous = MsgCenter.getInstance().dispatch(new PlayerStateMsg(PlayerStateMsg.VIDEO_IS_CONTINUOUS));
        // Any non-Boolean answer, null included, falls through to the local checks below.
        if (pageContinuous instanceof Boolean) {
            PlayUtil.logKeyValue(TAG, "needDoShortContinuous Page doContinuous = " + pageContinuous);
            return (Boolean) pageContinuous;
        }
        // Example: a helper with getTotleCount 5 and play index 4 in mode 7 gives true; index 3
        // falls through to the jump-type check.
        if (7 == playData.getPlayMode() && playListHelper != null && playData.getPlayIndex() == (playListHelper.getTotleCount() - 1)) {
            PlayUtil.logKeyValue(TAG, "needDoShortContinuous MODE_CONTINUOUS last one!");
            return true;
        }

        if (playData.getJumpType() != 0) {
            PlayUtil.logKeyValue(TAG, "needDoShortContinuous JumpType is not video! JumpType = " + playData.getJumpType());
            return false;
        }

        if (TextUtils.isEmpty(playData.getVid())) {
            PlayUtil.logKeyValue(TAG, "needDoShortContinuous vid is empty!");
            return false;
        }

        AppConfig appConfig = AppShareManager.getInstance().getPlayerSettings();
        // Only reached when the mode-7-last case did not apply, so an existing helper always ends
        // in false here.
        if (playListHelper == null && appConfig != null && 1 == appConfig.indexB) {
            PlayUtil.logKeyValue(TAG, "needDoShortContinuous PlayListHelper is null && shortVideoContinuousEnable is 1!");
            return true;
        }
        PlayUtil.logKeyValue(TAG, "not needDoShortContinuous!");
        return false;
    }

    /**
     * 请求专题短视频列表，并拼接到当前节目单用于连播。
     */
    private void initShortContinuous() {
        if (!needDoContinuous()) {
            return;
        }

        PlayData playData = PlayInfoCenter.getPlayData();
        // Play data is read again here, and this guard returns early if it is absent on this
        // second read.
        if (null == playData) return;
        // Mode 7 is set before the request, and the callback drops the result unless play data
        // still reports mode 7. A mode change while the request is in flight therefore cancels the
        // merge.
        playData.changePlayMode(7);
        playData.changePlayListType(true);
        // Captured now, so both reports and the request use the vid that was playing when
        // continuation started.
        final String vid = playData.getVid();

        // The message supplies the subject code. A non-string or empty answer leaves "" as the
        // code.
        Object subjectAnswer = MsgCenter.getInstance().dispatch(new PlayerStateMsg(PlayerStateMsg.GET_SUBJECT_CODE));
        String subjectCode = "";
        if (subjectAnswer instanceof String && !TextUtils.isEmpty((String) subjectAnswer)) {
            subjectCode = (String) subjectAnswer;
        }
        PlayUtil.logKeyValue(TAG, "initShortVideoContinuous subjectCode = " + subjectCode);
        final String finalSubjectCode = subjectCode;
        EventParams.IFeedback feedback = new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int status, String pairs, boolean success, T obj) {
                // After the play info center reports release, the callback does nothing, not even
                // advance the page.
                if (PlayInfoCenter.getInstance().isRelease) {
                    return;
                }
                // The page advances before the response is inspected, so failed and empty
                // responses also move the next request to the following page.
                nextPage();
                if (success && obj instanceof GlobalModel.ProgramDetail) {
                    GlobalModel.ProgramDetail detail = (GlobalModel.ProgramDetail) obj;
                    // Only the first poster group is used. A missing or empty group list, or an
                    // empty first group, is reported as "failed" and nothing is merged.
                    if (detail.posterGroups == null || detail.posterGroups.size() <= 0 || CollectionUtil.isEmpty(detail.posterGroups.get(0).items)) {
                        PlayUtil.logKeyValue(TAG, "initShortVideoContinuous request success, data is null! subjectCode = " + finalSubjectCode);
                        PlayBiReporter.reportSubjectVideoContinue(finalSubjectCode, vid, "failed");
                        return;
                    } else {
                        PlayBiReporter.reportSubjectVideoContinue(finalSubjectCode, vid, "succeed");
                    }
                    List<PlayInfo2> data = toPlayInfoList(detail.posterGroups.get(0).items);
                    PlayData playData = PlayInfoCenter.getPlayData();
                    PlayUtil.logKeyValue(TAG, "initShortVideoContinuous request success subjectCode = " + finalSubjectCode + ", playMode = " + (null != playData ? playData.getPlayMode() : " is null!"));
                    // Play data is re-read because it may have changed during the request. Any
                    // play mode other than 7 stops the merge.
                    if (null == playData || 7 != playData.getPlayMode() || CollectionUtil.isEmpty(data)) {
                        return;
                    }
                    IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
                    // Without a helper, a new list is built: a copy of the current play info
                    // first, then the fetched items. It is registered as a static list with the
                    // current item at index 0. If no play info exists, the list holds only the
                    // fetched items.
                    if (null == playListHelper) {
                        PlayUtil.logKeyValue(TAG, "initShortVideoContinuous PlayListHelper is null!");
                        PlayInfo2 playInfo2 = new PlayInfo2();
                        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
                        if (null != playInfo) {
                            playInfo2.title = playInfo.getTitle();
                            playInfo2.templateCode = playInfo.templateCode;
                            playInfo2.parentSid = playInfo.parentSid;
                            playInfo2.sid = playInfo.sid;
                            playInfo2.vid = playInfo.vid;
                            playInfo2.linkType = playInfo.linkType;
                            playInfo2.linkValue = playInfo.linkValue;
                            playInfo2.contentType = playInfo.contentType;
                            playInfo2.markCode = playInfo.markCode;
                            playInfo2.relatedInfo = playInfo.relatedInfo;
                            // The current play info supplies identity fields, while alg, biz and
                            // recommendExtra are taken from the first fetched item.
                            playInfo2.alg = data.get(0).alg;
                            playInfo2.biz = data.get(0).biz;
                            playInfo2.recommendExtra = data.get(0).recommendExtra;
                            // toPlayInfoList fills vid from the link value for link type 95. Here
                            // the reverse is done: an empty link value is filled from vid.
                            if (95 == playInfo2.linkType && TextUtils.isEmpty(playInfo2.linkValue) && !TextUtils.isEmpty(playInfo2.vid)) {
                                playInfo2.linkValue = playInfo2.vid;
                            }
                            data.add(0, playInfo2);
                        }
                        // The index is set to 0 before registering, so setData on the new helper
                        // sees the current item at the head of the list.
                        playData.changePlayItem(playData.getPid(), playData.getSid(), playData.getVid(), 0);
                        PlayInfoCenter.registPlayListHelper(StaticPlayList.create(data), false);
                        IPlayListHelper registeredHelper = PlayInfoCenter.getInstance().playListHelper;
                        if (null != registeredHelper) {
                            registeredHelper.setData(playData);
                        }
                    } else if (playData.getPlayIndex() == playListHelper.getTotleCount() - 1) {
                        int oldSize = playListHelper.getTotleCount();
                        int newSize = data.size();
                        PlayUtil.logKeyValue(TAG, "initShortVideoContinuous request data size = " + newSize + ", current program list size = " + oldSize);
                        // When the fetched batch alone reaches 500, the old list is discarded
                        // except for the current item. That item is placed first, giving newSize +
                        // 1 entries with playback at index 0.
                        if (newSize >= 500) {
                            data.add(0, playListHelper.getItemData(playData.getPlayIndex()));
                            playListHelper.clear();
                            playData.changePlayItem(playData.getPid(), playData.getSid(), playData.getVid(), 0);
                            PlayInfoCenter.registPlayListHelper(StaticPlayList.create(data), false);
                            IPlayListHelper registeredHelper = PlayInfoCenter.getInstance().playListHelper;
                            if (null != registeredHelper) {
                                registeredHelper.setData(playData);
                            }
                        } else {
                            // all stays null unless the helper is an AbstractPlayList. Page 1 of
                            // that list is taken as its existing items.
                            List<PlayInfo2> all = null;
                            if (playListHelper instanceof AbstractPlayList) {
                                all = ((AbstractPlayList) playListHelper).getPageData(1);
                            }
                            // Example: oldSize 480 and newSize 40 give overSize 20. The first 20
                            // existing entries are removed and 40 are appended, giving 500. The
                            // current item moves from index 479 to 480 - 20 - 1 = 459.
                            int overSize = newSize + oldSize - 500;
                            PlayUtil.logKeyValue(TAG, "initShortVideoContinuous program list overSize = " + overSize);
                            if (overSize > 0) {
                                // Trimming happens only when all has items and overSize is smaller
                                // than its size.
                                if (!CollectionUtil.isEmpty(all) && overSize < all.size()) {
                                    all.subList(0, overSize).clear();
                                }
                                if (null != all) {
                                    all.addAll(data);
                                }
                                // When trimming, the helper is cleared and the merged list is
                                // registered as a new static list. Below the cap, items are
                                // appended in place and the index stays as it is.
                                playListHelper.clear();
                                playData.changePlayItem(playData.getPid(), playData.getSid(), playData.getVid(), oldSize - overSize - 1);
                                PlayInfoCenter.registPlayListHelper(StaticPlayList.create(all), false);
                                IPlayListHelper registeredHelper = PlayInfoCenter.getInstance().playListHelper;
                                if (null != registeredHelper) {
                                    registeredHelper.setData(playData);
                                }
                            } else {
                                //拼接
                                playListHelper.addPlayListData(data);
                            }
                            //用合并后的列表更新data
                            if (!CollectionUtil.isEmpty(all)) {
                                data.clear();
                                data.addAll(all);
                            }
                        }
                        // The raw response items are sent, not the converted list. The message
                        // goes out for every merge branch taken when an existing helper is on its
                        // last item.
                        MsgCenter.getInstance().send(new PlayerStateMsg(PlayerStateMsg.VIDEO_CONTINUOUS_DATA, detail.posterGroups.get(0).items));
                    }
                } else {
                    // A failed request or an unexpected result type is reported as "failed".
                    PlayUtil.logError("BaseContinuousImpl initShortVideoContinuous request fail subjectCode = " + finalSubjectCode);
                    PlayBiReporter.reportSubjectVideoContinue(finalSubjectCode, vid, "failed");
                }
            }
        };
        // page is read here when the request is sent; the callback advances it.
        PlaySDK.getHttpRequest().requestSubjectContinuous(subjectCode, vid, page, feedback);
    }


    /**
     * Maps each RouterDetailInfo to a PlayInfo2, in the same order. The link type decides the ids
     * and the content type. Returns null for null or empty input. Link types not listed keep the
     * item's content type and leave parentSid, sid and vid unset.
     */
    private List<PlayInfo2> toPlayInfoList(List<GlobalModel.RouterDetailInfo> detail) {
        if (CollectionUtil.isEmpty(detail)) {
            return null;
        }
        List<PlayInfo2> list = new ArrayList<>();
        for (GlobalModel.RouterDetailInfo item : detail) {
            PlayInfo2 playInfo = new PlayInfo2();
            String contentType = item.contentType;
            int linkType = item.linkType;
            // Link type 27 takes sid from the link value and forces "webcast". Link types 7 and 33
            // only change the content type. Link type 96 fills parentSid and sid. Link type 95
            // puts the link value in vid.
            if (27 == linkType) {
                playInfo.parentSid = "";
                playInfo.sid = item.linkValue;
                playInfo.vid = "";
                contentType = "webcast";
            } else if (7 == linkType) {
                contentType = "live";
            } else if (33 == linkType) {
                contentType = "sportlive";
            } else if (96 == linkType) {
                playInfo.parentSid = item.parentSid;
                playInfo.sid = item.linkValue;
                playInfo.vid = "";
            } else if (95 == linkType) {
                playInfo.parentSid = "";
                playInfo.sid = "";
                playInfo.vid = item.linkValue;
            }
            playInfo.contentType = contentType;
            playInfo.title = item.title;
            playInfo.templateCode = item.templateCode;
            playInfo.alg = item.alg;
            playInfo.biz = item.biz;
            playInfo.productCode = item.productCode;
            playInfo.type = item.type;
            playInfo.markCode = item.markCode;
            playInfo.joinCount = item.joinCount;
            // Tested after the override above, so items with link types 27, 7 and 33 never reach
            // this branch. Ad videos with a corner mark get one VideoItem that uses the corner
            // mark as its play URL.
            if ("ad_video".equals(contentType) && !TextUtils.isEmpty(item.cornerMark)) {
                VideoItem videoItem = new VideoItem();
                videoItem.source = item.subTitle;
                videoItem.playUrl = item.cornerMark;
                videoItem.videoId = item.vid;
                videoItem.coverId = item.cid;
                playInfo.getPlayItems().add(videoItem);
            }
            // The payload is carried under the "subject.sequence.ad.key" extras key. Without a
            // payload, extras is explicitly null.
            if (null != item.payload) {
                Map<String, Object> ext = new HashMap<>();
                ext.put("subject.sequence.ad.key", item.payload);
                playInfo.extras = ext;
            } else {
                playInfo.extras = null;
            }
            list.add(playInfo);
        }
        return list;
    }

    @Override
    public void release() {
        page = 0;
    }

    /**
     * Post-increment: page grows by one and the returned old value is ignored by the caller.
     */
    private int nextPage() {
        return page++;
    }
}
