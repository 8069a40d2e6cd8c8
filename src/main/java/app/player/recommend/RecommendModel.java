/*
 * Fetches recommendation lists for the current play item through the SDK's HTTP stub requests and
 * either caches them in a map keyed by sid or appends them to the carousel play list. doAction
 * dispatches string action types: the two init actions start a request, and getRecommendData reads
 * a cached list back as a new copy. Replies arrive through IFeedback callbacks that first check
 * PlayInfoCenter's release flag. Each callback rebuilds the map if release has set it to null.
 */
package app.player.recommend;

import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.model.base.IModel;
import com.lib.trans.event.EventParams.IFeedback;

import app.play.info.model.PlayInfo2;
import app.sport.model.SportChannelInfo;
import app.timer.mid.MidPlayer;
import app.play.util.PlayUtil;
import app.event.http.JsonResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求并按 sid 缓存推荐列表
 */

public class RecommendModel implements IModel {
    /**
     * Keyed by the play data's sid for zone content types and by the sport channel id for other
     * types; a key may hold a null list, which getRecommendList drops when it is read.
     */
    public Map<String, List> recommendMap = new HashMap<String, List>();
    /**
     * Holds the sport channel id from the last non-zone request; requestRecommend and the non-zone
     * callback key the map with this field, not with the play data's sid.
     */
    public String sid = "";

    @Override
    public Object doAction(MidPlayer midPlayer, String actType, Object arg) {
        if (TextUtils.isEmpty(actType)) {
            // Both init actions also fall through to return false, so the return value only
            // carries data for getRecommendData.
            return false;
        }

        if ("recommendInit".equals(actType)) {
            initShortRecommend(midPlayer, false);
        } else if ("recommendItemList".equals(actType)) {
            initShortRecommend(midPlayer, true);
        } else if ("getRecommendData".equals(actType)) {
            if (arg instanceof String) {
                return getRecommendList((String) arg);
            }
            // A non-String argument gives null, while an unknown sid gives an empty list.
            return null;
        }
        return false;
    }

    @Override
    public void release() {

        if (null != recommendMap) {
            recommendMap.clear();
            // Because the map can be null after release, each callback checks for null and builds
            // a new map before storing.
            recommendMap = null;
        }
    }

    /**
     * 请求不同类型的推荐列表(isList:true 追加到轮播列表, false 缓存到推荐表)
     */
    private void initShortRecommend(MidPlayer playerControl, final boolean isList) {
        PlayData playDataSource = PlayInfoCenter.getPlayData();
        final String sid = playDataSource.getSid();
        final String contentType = playDataSource.getContentType();
        // No request is made when there is no player or when it reports a play rect.
        if (null == playerControl || playerControl.hasPlayRect()) {
            return;
        }

        PlayUtil.logDebug("BaseRecommendImpl initShortRecommend sid:" + sid + " contentType:" + contentType);

        // Zone content types go through requestFlaggedStub with the isList flag; any other type
        // takes the else branch, which serves only the cache path.
        if ("xiqu".equalsIgnoreCase(contentType)
                || "hot".equalsIgnoreCase(contentType) || "mv".equalsIgnoreCase(contentType)
                ||"game".equalsIgnoreCase(contentType) ||"interest".equalsIgnoreCase(contentType)
                ||"sports".equalsIgnoreCase(contentType) || "movie".equalsIgnoreCase(contentType)) {

            IFeedback feedback = new IFeedback() {
                @Override
                public <T> void processFeedback(int feedId, String feedDesc, boolean success, T data) {
                    if(PlayInfoCenter.getInstance().isRelease){
                        return;
                    }
                    if (success && data instanceof JsonResult) {
                        List newRecommendList = (List) ((JsonResult) data).data;
                        if (isList) {
                            // 列表，且当前类型为轮播，且当前播放的时最后一集，则在队列尾部加入新的数据
                            if (null != PlayInfoCenter.getPlayData() && (4 == PlayInfoCenter.getPlayData().getPlayMode())) {
                                IPlayListHelper listHelper = PlayInfoCenter.getInstance().playListHelper;
                                if (null != listHelper) {
                                    // 播放的集数为列表的最后一集
                                    if (PlayInfoCenter.getPlayData().getPlayIndex() == listHelper.getTotleCount() - 1) {
                                        // With a total count of 10 this append happens only at
                                        // play index 9; at any other index, or in any other play
                                        // mode, the reply is dropped.
                                        listHelper.addPlayListData(newRecommendList);
                                    }
                                }
                            }
                        } else {
                            if (null == recommendMap) {
                                recommendMap = new HashMap<String, List>();
                            }
                            // Keyed by the local sid captured when the request was made, so a
                            // reply that arrives after the play item changed is still stored under
                            // its own sid.
                            recommendMap.put(sid, newRecommendList);
                        }
                    }
                }
            };
            PlaySDK.getHttpRequest().requestFlaggedStub(sid, contentType,isList,feedback);
        } else {
            // 如果类型是非专区类型,则按sid来匹配
            if (isList) {
                // Item lists for non-zone content types are never requested.
                return;
            }

            IFeedback feedback = new IFeedback() {
                @Override
                public <T> void processFeedback(int feedId, String feedDesc, boolean success, T data) {
                    if(PlayInfoCenter.getInstance().isRelease){
                        return;
                    }
                    if(success && data instanceof JsonResult){
                        List recommendListTemp = (List) ((JsonResult) data).data;
                        // An empty list counts the same as a failure or a null list and falls
                        // through to the retry below.
                        if (null != recommendListTemp && recommendListTemp.size() > 0) {
                            if (null == recommendMap) {
                                recommendMap = new HashMap<String, List>();
                            }
                            recommendMap.put(RecommendModel.this.sid, recommendListTemp);
                            return;
                        }
                    }
                    // 没有拿到推荐数据时按 sid 重新请求
                    requestRecommend();
                }
            };

            PlayInfo2 playCacheInfo = PlayInfoCenter.getPlayInfo();
            // Only sport channel play info leads to a request in this branch; for any other play
            // info nothing is requested.
            if (playCacheInfo instanceof SportChannelInfo){
                SportChannelInfo sportPlayInfo = (SportChannelInfo)playCacheInfo;
                if (sportPlayInfo.channel == null || TextUtils.isEmpty(sportPlayInfo.channel.channelId))
                    return;

                // The field is set before the group check, so it changes even when the method then
                // returns without a request.
                this.sid = sportPlayInfo.channel.channelId;
                if (sportPlayInfo.group == null || TextUtils.isEmpty(sportPlayInfo.group.getSid()))
                    return;

                // The group's liveId is preferred, with the group's sid as fallback, and the pair
                // request is made with the "live" type.
                String liveId = TextUtils.isEmpty(sportPlayInfo.group.liveId) ? sportPlayInfo.group.getSid() : sportPlayInfo.group.liveId;
                PlaySDK.getHttpRequest().requestPairStub(liveId,"live", feedback);
            }



        }

    }

    /**
     * 按 sid 请求推荐列表
     *
     */
    private void requestRecommend() {

        IFeedback feedback = new IFeedback() {
            @Override
            public <T> void processFeedback(int feedId, String feedDesc, boolean success, T msg) {

                if(PlayInfoCenter.getInstance().isRelease){
                    return;
                }
                if (success) {
                    // The response is cast straight to a List, not read from a JsonResult as the
                    // other callbacks do, and it is stored even when null.
                    List recommendListTemp = (List) msg;
                    if (null == recommendMap) {
                        recommendMap = new HashMap<String, List>();
                    }
                    // This reads the sid field when the reply arrives, not when the request was
                    // sent, so a sport request made in between changes the key.
                    recommendMap.put(sid, recommendListTemp);

                }
            }
        };
            PlaySDK.getHttpRequest().requestStub(sid,feedback);

    }

    /**
     * Returns a new list filled from the cache, so callers can change it without touching the map;
     * a cached null entry is removed and an empty list is returned.
     */
    private List<PlayInfo2> getRecommendList(String sid) {
        List<PlayInfo2> list = new ArrayList<PlayInfo2>();
        if (null != recommendMap && recommendMap.containsKey(sid)) {
            List tmpList = recommendMap.get(sid);
            if (null == tmpList) {
                recommendMap.remove(sid);
            } else {
                list.addAll(tmpList);
            }
        }
        return list;
    }

}
