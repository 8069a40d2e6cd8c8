/*
 * Carries everything one play request needs: ids, titles, content types, list position, seek time,
 * definition, display rect and behaviour flags. PlayDataBuilder fills a single instance, and the
 * change* methods adjust it later. changePlayItem moves to another list index and, when
 * PlayInfoCenter holds a play-list helper and jumpType is not 1, overwrites ids, title, content
 * type and source list from that helper's item. PlayDataCodec turns an instance into an '&'-joined
 * key=value string and back. Values are written raw, 0 ints and null strings are left out, and
 * fromParams restores defaults for missing keys.
 */
package com.hm.playsdk.define;

import android.graphics.Rect;
import android.text.TextUtils;

import app.play.info.model.PlayInfo2;
import app.player.model.VideoItem;
import app.play.util.LiveTypeParser;
import app.play.util.PlayUtil;

import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayData implements Serializable {
    /**
     * 影片ID
     */
    public String sid;
    /**
     * 片源ID
     */
    public String vid;
    /**
     * 片源类型
     */
    public String contentType;
    /**
     * 子类型
     */
    public String subContentType;
    /**
     * 标题
     */
    public String title;
    /**
     * 列表标题
     */
    public String listTitle;

    /**
     * 影片pid
     */
    public String pid;

    /**
     * 影片总集数
     */
    public int episodeCount;

    /**
     * 清晰度
     */
    public int definition = -10000;
    /**
     * 播放seek时间
     */
    public int seekTime;

    /**
     * 组合ID
     */
    public String combination;

    /**
     * 位置信息
     */
    public Rect rect;

    /**
     * tagCode and tagType are usually set together through setTagInfo. The query string carries
     * tagCode only when it is non-null and tagType only when it is non-zero.
     */
    public String tagCode;
    public int tagType;

    /**
     * Omitted from the query string when 0, and 0 is also what fromParams returns when the key is
     * missing.
     */
    public int linkType;

    /**
     * 特殊定义，值按位检查
     */
    public Map<Integer, Integer> specialDefine;

    /**
     * When serialized, each value is turned to text and comes back from parseExpandData as a
     * String, so an Integer 5 is read back as "5".
     */
    public Map<String, Object> expandData;

    //是否允许开启单集循环菜单
    public boolean isNeedSingleCycleMenu = false;

    //播放类型
    public int playType;

    //播放模式
    public int playMode;


    //列表的内容类型
    public String listContentType;

    // 跳转的Json
    public String playJson = "";
    /**
     * Written as true or false on every toQueryString call, and read back as false when the key is
     * absent.
     */
    public boolean isFollowSetting = false;

    // 跳转类型
    public int jumpType = 0;
    // 原始的跳转类型
    public int originalJumpType = 0;

    /**
     * 是否悦娱频道
     */
    public boolean isYueyuChannel = false;

    /**
     * 是否短视频列表
     */
    public boolean isShortListType = true;

    /**
     * 是否存储历史播放
     */
    public boolean isSavePlayRecord = true;

    /**
     * 是否轮播历史
     */
    public boolean isCarouselHistory = false;

    /**
     * 片源列表
     */
    public List<VideoItem> playUrlList;

    /**
     * titbits 的 groupIndex
     */
    public int titbitsGroupIndex;

    /**
     * titbits 的 groupTitle
     */
    public String titbitsGroupTitle;

    /**
     * 来源页面
     */
    public String fromPage;

    /**
     * 是否需要全屏播放
     */
    public boolean isNeedFullScreen = false;

    /**
     * 播放列表helper
     */
    public IPlayListHelper playListHelper;

    // 列表中的播放下标
    public int playIndex;

    /**
     * This field is separate from the helper held by PlayInfoCenter, and changePlayItem consults
     * that other helper, not this one.
     */
    public IPlayListHelper getPlayListHelper() {
        return playListHelper;
    }

    public void setPlayListHelper(IPlayListHelper playListHelper) {
        this.playListHelper = playListHelper;
    }

    /**
     * Fields keep their initializer values: definition -10000, isShortListType and
     * isSavePlayRecord true, playJson "" and every other reference null.
     */
    public PlayData() {
    }

    public String getSid() {
        return sid;
    }

    public String getVid() {
        return vid;
    }

    public String getContentType() {
        return contentType;
    }

    public String getListContentType() {
        return listContentType;
    }

    public String getSubContentType() {
        return subContentType;
    }

    public String getTitle() {
        return title;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    public String getListTitle() {
        return listTitle;
    }

    public boolean isNeedSingleCycleMenu() {
        return isNeedSingleCycleMenu;
    }

    public int getPlayType() {
        return playType;
    }

    public int getPlayMode() {
        return playMode;
    }

    public String getTagCode() {
        return tagCode;
    }

    public int getTagType() {
        return tagType;
    }

    public String getCombination() {
        return combination;
    }

    public Rect getRect() {
        return rect;
    }

    public int getLinkType() {
        return linkType;
    }

    public Map<String, Object> getExpandData() {
        return expandData;
    }

    /**
     * 改变当前播放的列表位置
     *
     * @param playIndex
     * @return
     */
    public PlayData changePlayItem(int playIndex) {
        // Passes the current pid, sid and vid back in, so only playIndex changes unless the helper
        // sync in the four-argument overload replaces them.
        return changePlayItem(pid, sid, vid, playIndex);
    }

    /**
     * 改变当前播放影片、vid
     *
     * @param pid
     * @param sid
     * @param vid
     * @return
     */
    public PlayData changePlayItem(String pid, String sid, String vid, int playIndex) {
        // The passed values are stored first so they remain in effect whenever no helper item is
        // found.
        this.pid = pid;
        this.sid = sid;
        this.vid = vid;
        this.playIndex = playIndex;

        //当切换播放时要将这个片源源置为null,不然就变成固定的
        this.playUrlList=null;

        // Reads the helper from the PlayInfoCenter singleton rather than from this object's
        // playListHelper field.
        IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
        // 这里进来做一次兜底 同步
        if (playListHelper != null && jumpType != 1) {
            // Skipped entirely when jumpType is 1, so the caller's ids win. Otherwise a non-null
            // item at playIndex supplies pid (from its parentSid), sid, vid, title, contentType
            // and the source list. A null item leaves the passed ids with playUrlList still null.
            PlayInfo2 curLoadPlayInfo = playListHelper.getItemData(playIndex);
            if (curLoadPlayInfo != null) {
                this.pid = curLoadPlayInfo.parentSid;
                this.sid = curLoadPlayInfo.getSid();
                this.vid = curLoadPlayInfo.vid;
                this.title = curLoadPlayInfo.getTitle();
                this.contentType=curLoadPlayInfo.getContentType();
                this.playUrlList=curLoadPlayInfo.getPlayItems();
            }
        }

        return this;
    }

    public PlayData changeRect(Rect rect) {
        this.rect = rect;
        return this;
    }

    /**
     * Leaves playMode as it is. Call generatePlayModle afterwards when the mode should follow the
     * new content type.
     */
    public void changeContentType(String contentType) {
        this.contentType = contentType;
    }

    public PlayData changeTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 改变当前播放列表类型
     *
     * @param isShortListType
     * @return
     */
    public PlayData changePlayListType(boolean isShortListType) {
        // Only flips the flag. The same value is written to the query string as isShortListType.
        this.isShortListType = isShortListType;
        return this;
    }

    public PlayData changeListTitle(String listTitle) {
        this.listTitle = listTitle;
        return this;
    }

    /**
     * Changes jumpType alone. originalJumpType keeps the value given by the builder or by
     * fromParams, so the two can differ from here on.
     */
    public PlayData changeJumpType(final int jumpType) {
        this.jumpType = jumpType;
        return this;
    }

    /**
     * 补全列表信息
     */
    public PlayData repairDetail(String pid, String listTitle, String listContentType, int episodeCount) {
        // Fills list-level fields after construction. Unlike PlayDataBuilder.setListInfo, it
        // leaves playIndex untouched.
        this.pid = pid;
        this.listTitle = listTitle;
        this.listContentType = listContentType;
        this.episodeCount = episodeCount;
        return this;
    }

    public String getPid() {
        return pid;
    }

    public void changePlayMode(int playMode) {
        this.playMode = playMode;
    }

    /**
     * 根据contentType重新生成播放模式
     */
    public void generatePlayModle() {
        // Feeds both the current playMode and contentType into LiveTypeParser.parseType and stores
        // the result back in playMode, so contentType must already be set.
        this.playMode = LiveTypeParser.parseType(this.playMode, this.contentType);
    }

    public String getPlayJson() {
        return playJson;
    }

    /**
     * Writes the same field as the builder's setSeekTime2. A value of 0 is left out of the query
     * string and read back as 0.
     */
    public void setSeekTime(final int seekTime) {
        this.seekTime = seekTime;
    }

    public boolean isFollowSetting() {
        return isFollowSetting;
    }

    public int getJumpType() {
        return jumpType;
    }

    public int getOriginalJumpType() {
        return originalJumpType;
    }

    public boolean isYueyuChannel() {
        return isYueyuChannel;
    }

    public boolean isShortListType() {
        return isShortListType;
    }

    public boolean isCarouselHistory() {
        return isCarouselHistory;
    }

    public void setCarouselHistory(boolean carouselHistory) {
        isCarouselHistory = carouselHistory;
    }

    public boolean isSavePlayRecord() {
        return isSavePlayRecord;
    }

    public int getSeekTime() {
        return seekTime;
    }

    public int getDefinition() {
        return definition;
    }

    /**
     * The initial -10000 is non-zero, so it is written as "definition=-10000". fromParams uses the
     * same -10000 when the key is missing, so an unset definition survives a round trip.
     */
    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public int getTitbitsGroupIndex() {
        return titbitsGroupIndex;
    }

    public String getTitbitsGroupTitle() {
        return titbitsGroupTitle;
    }

    public void changeTitbitsGroupIndex(int titbitsGroupIndex) {
        this.titbitsGroupIndex = titbitsGroupIndex;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

     /**
      * Returns null after any changePlayItem call unless the helper sync supplied the item's
      * source list.
      */
     public List<VideoItem> getPlayUrlList(){return playUrlList;};

    /**
     * 检查是否存在该特殊定义
     *
     * @param key
     * @param value
     * @return
     */
    public boolean checkSpecialDefine(int key, int value) {
        // No special definitions stored means every check fails.
        if (null == specialDefine) {
            return false;
        } else {
            // Treats the stored value as a bit mask. With 6 (binary 110) stored under a key, value
            // 2 gives 6 & 2 = 2 > 0, so true, while value 1 gives 0, so false. Value 0 is always
            // false.
            return specialDefine.containsKey(key) && (specialDefine.get(key) & value) > 0;
        }
    }

    /**
     * Creates one PlayData in its constructor, and each setter writes straight into it. build
     * returns that same instance, so setter calls made after build still change the built object.
     */
    public static class PlayDataBuilder {

        public PlayData data;

        public PlayDataBuilder() {
            data = new PlayData();
        }

        /**
         * 设置列表信息
         *
         * @param pid             影片ID
         * @param listTitle       主标题
         * @param listContentType 主类型
         * @param playIndex       当前列表位置
         * @param episodeCount    总集数
         * @return
         */
        public PlayDataBuilder setListInfo(String pid, String listTitle, String listContentType, int playIndex, int episodeCount) {
            // Sets playIndex as well, which repairDetail does not.
            data.pid = pid;
            data.listTitle = listTitle;
            data.playIndex = playIndex;
            data.listContentType = listContentType;
            data.episodeCount = episodeCount;
            return this;
        }

        public PlayDataBuilder setContentType(String contentType) {
            data.contentType = contentType;
            return this;
        }

        /**
         * @param isShortListType 默认为true
         * @return
         */
        public PlayDataBuilder setShortListType(boolean isShortListType) {
            data.isShortListType = isShortListType;
            return this;
        }

        public PlayDataBuilder setListContentType(String listContentType) {
            data.listContentType = listContentType;
            return this;
        }

        public PlayDataBuilder setNeedSingleCycleMenu(boolean isNeedSingleCycle) {
            data.isNeedSingleCycleMenu = isNeedSingleCycle;
            return this;
        }

        public PlayDataBuilder setPlayMode(int playMode) {
            data.playMode = playMode;
            return this;
        }

        public PlayDataBuilder setPlayType(int playType) {
            data.playType = playType;
            return this;
        }

        public PlayDataBuilder setSid(String sid) {
            data.sid = sid;
            return this;
        }

        public PlayDataBuilder setSubContentType(String subContentType) {
            data.subContentType = subContentType;
            return this;
        }

        public PlayDataBuilder setTitbitsGroupIndex(int titbitsGroupIndex) {
            data.titbitsGroupIndex = titbitsGroupIndex;
            return this;
        }

        public PlayDataBuilder setTitbitsGroupTitle(String titbitsGroupTitle) {
            data.titbitsGroupTitle = titbitsGroupTitle;
            return this;
        }

        public PlayDataBuilder setTitle(String title) {
            data.title = title;
            return this;
        }

        public PlayDataBuilder setVid(String vid) {
            data.vid = vid;
            return this;
        }

        /**
         * 设置总集数
         *
         * @param episodeCount
         * @return
         */
        public PlayDataBuilder setEpisodeCount(int episodeCount) {
            data.episodeCount = episodeCount;
            return this;
        }

        /**
         * Also sets originalJumpType, so that field records the starting jump type that a later
         * changeJumpType leaves alone.
         */
        public PlayDataBuilder setJumpType(final int jumpType) {
            data.jumpType = jumpType;
            data.originalJumpType = jumpType;
            return this;
        }

        public PlayDataBuilder setLinkType(final int linkType) {
            data.linkType = linkType;
            return this;
        }

        public PlayDataBuilder setListTitle(final String listTitle) {
            data.listTitle = listTitle;
            return this;
        }

        public PlayDataBuilder setPid(final String pid) {
            data.pid = pid;
            return this;
        }

        /**
         * Passing null leaves playJson out of the query string, and fromParams then reads it back
         * as null instead of the "" initializer. An empty string is written as "playJson=", which
         * fromQueryString drops, giving null as well.
         */
        public PlayDataBuilder setPlayJson(final String playJson) {
            data.playJson = playJson;
            return this;
        }

        /**
         * 设置播放的seekTime
         *
         * @param seekTime
         * @return
         */
        public PlayDataBuilder setSeekTime2(final int seekTime) {
            // Same effect as PlayData.setSeekTime, offered in chainable form.
            data.seekTime = seekTime;
            return this;
        }

        /**
         * 设置标签类型
         *
         * @param tagType
         * @return
         */
        public PlayDataBuilder setTagType(final int tagType) {
            data.tagType = tagType;
            return this;
        }

        public PlayDataBuilder setTagCode(final String tagCode) {
            data.tagCode = tagCode;
            return this;
        }

        /**
         * 设置是否保存历史记录， 默认为true
         *
         * @param savePlayRecord
         * @return
         */
        public PlayDataBuilder setSavePlayRecord(boolean savePlayRecord) {
            data.isSavePlayRecord = savePlayRecord;
            return this;
        }

        public PlayDataBuilder setYueyuChannel(boolean yueyu) {
            data.isYueyuChannel = yueyu;
            return this;
        }

        /**
         * @param playIndex 起播位置
         * @return
         */
        public PlayDataBuilder setPlayIndex(int playIndex) {
            data.playIndex = playIndex;
            return this;
        }

        /**
         * @param fromPage 来源页面
         * @return
         */
        public PlayDataBuilder setFromPage2(String fromPage) {
            data.fromPage = fromPage;
            return this;
        }

        /**
         * 属性集合，影片id和ContentType
         *
         * @param sid
         * @param contentType
         * @return
         */
        public PlayDataBuilder setSidAndContentType(String sid, String contentType) {
            data.sid = sid;
            data.contentType = contentType;
            return this;
        }

        /**
         * @param sid
         * @param contentType
         * @param title
         * @param subContentType
         * @return
         */
        public PlayDataBuilder setTitleInfo(String sid, String contentType, String title, String subContentType) {
            // Reuses setSidAndContentType for sid and contentType, then adds title and
            // subContentType.
            setSidAndContentType(sid, contentType);
            data.title = title;
            data.subContentType = subContentType;
            return this;
        }

        public PlayDataBuilder setTagInfo(String tagCode, int tagType) {
            data.tagCode = tagCode;
            data.tagType = tagType;
            return this;
        }

        public PlayDataBuilder setRect(Rect rect) {
            data.rect = rect;
            return this;
        }

        public PlayDataBuilder setCombination(String combination) {
            data.combination = combination;
            return this;
        }

        /**
         * @param isFollowSetting
         * @return
         */
        public PlayDataBuilder setFollowSetting(final boolean isFollowSetting) {
            data.isFollowSetting = isFollowSetting;
            return this;
        }

        public PlayDataBuilder setExpandData(Map<String, Object> expandData) {
            data.expandData = expandData;
            return this;
        }


        public PlayDataBuilder putSpecialDefine(int key, int value) {
            // The map is created only on the first call. Repeating a key overwrites its earlier
            // value. After putSpecialDefine(3, 5), checkSpecialDefine(3, 4) is true and
            // checkSpecialDefine(3, 2) is false.
            if (data.specialDefine == null) {
                data.specialDefine = new HashMap<>();
            }
            data.specialDefine.put(key, value);
            return this;
        }

        /**
         * @param playListHelper 播放列表
         * @return
         */
        public PlayDataBuilder setPlayListHelper2(IPlayListHelper playListHelper) {
            // Stores the helper on this PlayData only. changePlayItem syncs from the helper in
            // PlayInfoCenter instead.
            this.data.playListHelper = playListHelper;
            return this;
        }

        /**
         * 设置片源列表
         *
         * @param playUrlList 片源列表
         * @return
         */
        public PlayDataBuilder setPlayUrlList(List<VideoItem> playUrlList) {
            // The list is stored by reference, and the next changePlayItem call clears it.
            this.data.playUrlList = playUrlList;
            return this;
        }

        /**
         * @param definition 初始化清晰度
         * @return
         */
        public PlayDataBuilder setDefinition2(int definition) {
            // Replaces the -10000 initial value. Passing 0 makes toQueryString leave the
            // definition key out, and fromParams then restores -10000.
            data.definition = definition;
            return this;
        }

        /** Marks a play started by the feeds row (FeedsPlayerDelegate). */
        public PlayDataBuilder setFeedsPlay(boolean feedsPlay) {
            // isFeedsPlay has no codec key, so it is not carried across toQueryString and
            // fromParams.
            data.isFeedsPlay = feedsPlay;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy.
         */
        public PlayData build() {
            return data;
        }
    }

    @Override
    public String toString() {
        // Built from the getters. It leaves out fields such as rect, tagCode, tagType,
        // combination, subContentType, episodeCount, isCarouselHistory, isFeedsPlay and the maps
        // and lists.
        return "playData{" +
                "sid='" + getSid() + '\'' +
                ", vid='" + getVid() + '\'' +
                ", contentType='" + getContentType() + '\'' +
                ", listContentType='" + getListContentType() + '\'' +
                ", title='" + getTitle() + '\'' +
                ", pid=" + getPid() +
                ", seekTime=" + getSeekTime() +
                ", isYueyuChannel=" + isYueyuChannel() +
                ", listTitle=" + getListTitle() +
                ", linkType=" + getLinkType() +
                "\', playIndex=" + getPlayIndex() +
                "\', titbitsGroupIndex=" + getTitbitsGroupIndex() +
                "\', playMode=" + getPlayMode() +
                "\', playType=" + getPlayType() +
                "\', jumpType=" + getJumpType() +
                "\', playJson=" + getPlayJson() +
                "\', isFollowSetting=" + isFollowSetting() +
                "\', isNeedSingleCycleMenu=" + isNeedSingleCycleMenu() +
                "\', isShortListType=" + isShortListType() +
                "\', isSavePlayRecord=" + isSavePlayRecord() +
                ", definition=" + getDefinition() +
                ", fromPage=" + getFromPage() +
                "'}";
    }

    /**
     * Static helpers only. The KEY_ constants name the query-string keys, and writer and reader
     * must use the same constant for a field so that the two stay in step.
     */
    public static class PlayDataCodec {
        /**
         * 定义key
         */
        private final static String KEY_PLAYTYPE = "playType";
        private final static String KEY_PLAYMODE = "playMode";
        private final static String KEY_PID = "pid";
        private final static String KEY_SID = "sid";
        private final static String KEY_VID = "vid";
        private final static String KEY_CONTENT_TYPE = "contentType";
        private final static String KEY_SUB_CONTENT_TYPE = "subContentType";
        private final static String KEY_TITLE = "title";
        private final static String KEY_LIST_TITLE = "listTitle";
        private final static String KEY_LIST_CONTENT_TYPE = "listContentType";
        private final static String KEY_PLAY_INDEX = "playIndex";
        private final static String KEY_TITBITS_GROUP_INDEX = "titbitsGroupIndex";
        private final static String KEY_EPISODE_COUNT = "episodeCount";
        private final static String KEY_COMBINATION = "combination";
        private final static String KEY_RECT = "rect";
        private final static String KEY_TAG_CODE = "tagCode";
        private final static String KEY_TAG_TYPE = "tagType";
        private final static String KEY_LINK_TYPE = "linkType";
        private final static String KEY_SPECIAL_DEFINE = "specialDefine";
        private final static String KEY_EXPAND_DATA = "expandData";
        private final static String KEY_PLAY_JSON = "playJson";
        private final static String KEY_IS_FOLLOW_SETTING = "isFollowSetting";
        private final static String KEY_IS_NEED_SINGLE_CYCLE_MENU = "isNeedSingleCycleMenu";
        private final static String KEY_JUMP_TYPE = "jumpType";
        private final static String KEY_IS_YUEYU_CHANNEL = "isYueyuChannel";
        private final static String KEY_IS_SHORT_LIST_TYPE = "isShortListType";
        private final static String KEY_IS_SAVE_PLAY_RECORD = "isSavePlayRecord";
        private final static String KEY_PLAY_URL_LIST = "playUrlList";
        private final static String KEY_SEEK_TIME = "seekTime";
        private final static String KEY_DEFINITION = "definition";
        private final static String KEY_FROM_PAGE = "fromPage";

        /**
         * 反向序列化PlayData对象
         */
        public static PlayData fromQueryString(String query) {
            // A null or empty query returns null, not a default PlayData.
            if (TextUtils.isEmpty(query)) {
                return null;
            }
            Map<String, String> resultMap = new HashMap<>(0);
            // No URL decoding is done. The query is split on '&' and each piece on '=', and only
            // pieces with exactly two parts are kept, so "title=a=b" and "title=" are both
            // dropped. A later duplicate key overwrites an earlier one.
            String[] kvs = query.split("&");
            for (int i = 0; i < kvs.length; i++) {
                String[] kv = kvs[i].split("=");
                if (kv.length == 2) {
                    resultMap.put(kv[0], kv[1]);
                }
            }
            // A query with no usable pair returns null instead of an all-default object.
            if (resultMap.size() == 0) {
                return null;
            }
            return fromParams(resultMap);
        }

        /**
         * 反向序列化PlayData对象
         */
        public static PlayData fromParams(Map<String, String> params) {
            // Most missing or unparsable keys get the same default as the field initializer, for
            // example isShortListType true and definition -10000. Two differ: playJson falls back
            // to null rather than "", and fromPage to "" rather than null.
            PlayData data = new PlayData();
            data.playType = getIntParam(params, KEY_PLAYTYPE, 0);
            data.playMode = getIntParam(params, KEY_PLAYMODE, 0);
            data.pid = getStringParam(params, KEY_PID, null);
            data.sid = getStringParam(params, KEY_SID, null);
            data.vid = getStringParam(params, KEY_VID, null);
            data.contentType = getStringParam(params, KEY_CONTENT_TYPE, null);
            data.subContentType = getStringParam(params, KEY_SUB_CONTENT_TYPE, null);
            data.title = getStringParam(params, KEY_TITLE, null);
            data.listTitle = getStringParam(params, KEY_LIST_TITLE, null);
            data.listContentType = getStringParam(params, KEY_LIST_CONTENT_TYPE, null);
            data.playIndex = getIntParam(params, KEY_PLAY_INDEX, 0);
            data.titbitsGroupIndex = getIntParam(params, KEY_TITBITS_GROUP_INDEX, 0);
            data.episodeCount = getIntParam(params, KEY_EPISODE_COUNT, 0);
            data.combination = getStringParam(params, KEY_COMBINATION, null);
            data.rect = parseRect(params, KEY_RECT);
            data.tagCode = getStringParam(params, KEY_TAG_CODE, null);
            data.tagType = getIntParam(params, KEY_TAG_TYPE, 0);
            data.linkType = getIntParam(params, KEY_LINK_TYPE, 0);
            data.specialDefine = parseSpecialDefine(params, KEY_SPECIAL_DEFINE);
            data.expandData = parseExpandData(params, KEY_EXPAND_DATA);
            data.playJson = getStringParam(params, KEY_PLAY_JSON, null);
            data.isFollowSetting = getBooleanParam(params, KEY_IS_FOLLOW_SETTING, false);
            data.isNeedSingleCycleMenu = getBooleanParam(params, KEY_IS_NEED_SINGLE_CYCLE_MENU, false);
            data.jumpType = getIntParam(params, KEY_JUMP_TYPE, 0);
            // originalJumpType has no key of its own and is copied from jumpType, so after a round
            // trip the two are equal even if changeJumpType had made them differ.
            data.originalJumpType = data.jumpType;
            data.isYueyuChannel = getBooleanParam(params, KEY_IS_YUEYU_CHANNEL, false);
            data.isShortListType = getBooleanParam(params, KEY_IS_SHORT_LIST_TYPE, true);
            data.isSavePlayRecord = getBooleanParam(params, KEY_IS_SAVE_PLAY_RECORD, true);
            // The source list is read from a ';'-separated key that toQueryString itself never
            // writes.
            data.playUrlList = parsePlayUrlList(params, KEY_PLAY_URL_LIST);
            data.seekTime = getIntParam(params, KEY_SEEK_TIME, 0);
            data.definition = getIntParam(params, KEY_DEFINITION, -10000);
            data.fromPage = getStringParam(params, KEY_FROM_PAGE, "");
            return data;
        }

        /**
         * 序列化PlayData对象
         *
         * @param playData
         * @return
         */
        public static String toQueryString(PlayData playData) {
            // Appends fields in a fixed order, with '&' only between pairs. isCarouselHistory,
            // isFeedsPlay, isNeedFullScreen, originalJumpType, playUrlList, playListHelper and the
            // titbits group title are not written, so fromParams gives them defaults.
            StringBuilder queryParams = new StringBuilder();
            appendIntParam(queryParams, KEY_PLAYTYPE, playData.playType);
            appendIntParam(queryParams, KEY_PLAYMODE, playData.playMode);
            appendStringParam(queryParams, KEY_PID, playData.pid);
            appendStringParam(queryParams, KEY_SID, playData.sid);
            appendStringParam(queryParams, KEY_VID, playData.vid);
            appendStringParam(queryParams, KEY_CONTENT_TYPE, playData.contentType);
            appendStringParam(queryParams, KEY_SUB_CONTENT_TYPE, playData.subContentType);
            appendStringParam(queryParams, KEY_TITLE, playData.title);
            appendStringParam(queryParams, KEY_LIST_TITLE, playData.listTitle);
            appendStringParam(queryParams, KEY_LIST_CONTENT_TYPE, playData.listContentType);
            appendIntParam(queryParams, KEY_PLAY_INDEX, playData.playIndex);
            appendIntParam(queryParams, KEY_TITBITS_GROUP_INDEX, playData.titbitsGroupIndex);
            appendIntParam(queryParams, KEY_EPISODE_COUNT, playData.episodeCount);
            appendStringParam(queryParams, KEY_COMBINATION, playData.combination);
            // Writes left,top,right,bottom, the same order parseRect passes to the Rect
            // constructor. A null rect writes no key and reads back as null.
            if (playData.rect != null) {
                appendStringParam(queryParams, KEY_RECT, playData.rect.left + "," + playData.rect.top + "," + playData.rect.right + "," + playData.rect.bottom);
            }
            appendStringParam(queryParams, KEY_TAG_CODE, playData.tagCode);
            appendIntParam(queryParams, KEY_TAG_TYPE, playData.tagType);
            appendIntParam(queryParams, KEY_LINK_TYPE, playData.linkType);
            //specialDefine,expandData 单独处理
            appendMapParam(queryParams, KEY_SPECIAL_DEFINE, playData.specialDefine);
            appendMapParam(queryParams, KEY_EXPAND_DATA, playData.expandData);
            appendStringParam(queryParams, KEY_PLAY_JSON, playData.playJson);
            appendBooleanParam(queryParams, KEY_IS_FOLLOW_SETTING, playData.isFollowSetting);
            appendBooleanParam(queryParams, KEY_IS_NEED_SINGLE_CYCLE_MENU, playData.isNeedSingleCycleMenu);
            appendBooleanParam(queryParams, KEY_IS_YUEYU_CHANNEL, playData.isYueyuChannel);
            appendBooleanParam(queryParams, KEY_IS_SHORT_LIST_TYPE, playData.isShortListType);
            appendBooleanParam(queryParams, KEY_IS_SAVE_PLAY_RECORD, playData.isSavePlayRecord);
            appendIntParam(queryParams, KEY_SEEK_TIME, playData.seekTime);
            appendIntParam(queryParams, KEY_DEFINITION, playData.definition);
            appendStringParam(queryParams, KEY_FROM_PAGE, playData.fromPage);
            // jumpType 放到最后，为-1时不写入
            if (playData.jumpType != -1) {
                // jumpType -1 is skipped here and 0 is skipped by appendIntParam, so both come
                // back as 0 from fromParams.
                appendIntParam(queryParams, KEY_JUMP_TYPE, playData.jumpType);
            }
            return queryParams.toString();
        }

        /**
         * 解析kv为 123:456 的map
         */
        public static Map<Integer, Integer> parseSpecialDefine(Map<String, String> params, String key) {
            // Expects "key:value" pairs joined by ','. For "1:3,x:2,5" only 1→3 survives: "x"
            // fails parseInt and is logged, and "5" has no ':'. A missing key gives null, but a
            // present key whose pairs all fail gives an empty map.
            try {
                if (params.containsKey(key)) {
                    String param = params.get(key);
                    String[] array = param.split(",");
                    if (array != null) {
                        Map<Integer, Integer> resultMap = new HashMap<>();
                        for (String item : array) {
                            if (item != null) {
                                String[] kv = item.split(":");
                                if (kv != null && kv.length == 2) {
                                    try {
                                        int intKey = Integer.parseInt(kv[0]);
                                        int intValue = Integer.parseInt(kv[1]);
                                        resultMap.put(intKey, intValue);
                                    } catch (NumberFormatException e) {
                                        PlayUtil.logError("parse error", e);
                                    }
                                }
                            }
                        }
                        return resultMap;
                    }
                }
            } catch (Exception e) {
                //do nothing
            }
            return null;
        }

        /**
         * A missing key or a non-numeric value such as "abc" returns def. A null value also
         * returns def, because parseInt throws NumberFormatException, which is caught.
         */
        public static int getIntParam(Map<String, String> params, String key, int def) {
            try {
                if (params.containsKey(key)) {
                    String param = params.get(key);
                    return Integer.parseInt(param);
                }
            } catch (Exception e) {
                //do nothing
            }
            return def;
        }

        /**
         * A present key returns its stored value unchanged, even when that value is null.
         */
        public static String getStringParam(Map<String, String> params, String key, String def) {
            if (params.containsKey(key)) {
                return params.get(key);
            }
            return def;
        }

        /**
         * Boolean.parseBoolean is true only for "true", ignoring case. So "isShortListType=1"
         * reads as false even though that key's default is true.
         */
        public static boolean getBooleanParam(Map<String, String> params, String key, boolean def) {
            try {
                if (params.containsKey(key)) {
                    String param = params.get(key);
                    return Boolean.parseBoolean(param);
                }
            } catch (Exception e) {
                //do nothing
            }
            return def;
        }

        /**
         * 添加字符串类型参数
         *
         * @param params
         * @param key
         * @param value
         */
        public static void appendStringParam(StringBuilder params, String key, String value) {
            // Null values write nothing. An empty value writes "key=", which fromQueryString drops
            // on reading.
            if (value != null) {
                if (params.length() != 0) {
                    params.append("&");
                }
                params.append(key);
                params.append("=");
                params.append(value);
            }
        }

        /**
         * 添加整型类型参数
         *
         * @param params
         * @param key
         * @param value
         */
        public static void appendIntParam(StringBuilder params, String key, int value) {
            // Zero is skipped, and negative values are written, for example "definition=-10000".
            // fromParams' default of 0 for most int keys matches the skip.
            if (value != 0) {
                if (params.length() != 0) {
                    params.append("&");
                }
                params.append(key);
                params.append("=");
                params.append(value);
            }
        }

        /**
         * 添加布尔类型参数
         *
         * @param params
         * @param key
         * @param value
         */
        public static void appendBooleanParam(StringBuilder params, String key, boolean value) {
            // Always writes a pair, for example "isShortListType=false", so reading back never
            // falls to the default for these keys.
            if (params.length() != 0) {
                params.append("&");
            }
            params.append(key);
            params.append("=");
            params.append(value);
        }

        /**
         * 拼装map类型成字符串
         *
         * @param queryParams
         * @param key
         * @param map
         */
        public static void appendMapParam(StringBuilder queryParams, String key, Map map) {
            // Produces "key=k1:v1,k2:v2" in the map's iteration order, for example specialDefine
            // {1=3, 2=4} gives "specialDefine=1:3,2:4". An empty map writes "specialDefine=",
            // which is dropped on read and comes back as null.
            if (map != null) {
                if (queryParams.length() != 0) {
                    queryParams.append("&");
                }
                Set<Map.Entry> set = map.entrySet();
                StringBuilder builder = new StringBuilder();
                for (Map.Entry entry : set) {
                    if (builder.length() != 0) {
                        builder.append(",");
                    }
                    builder.append(entry.getKey());
                    builder.append(":");
                    builder.append(entry.getValue());
                }
                queryParams.append(key);
                queryParams.append("=");
                queryParams.append(builder.toString());
            }

        }

        /**
         * Needs exactly four comma-separated ints. "0,0,100" or a non-numeric part leaves the
         * result null.
         */
        public static Rect parseRect(Map<String, String> params, String key) {
            Rect rect = null;
            try {
                if (params.containsKey(key)) {
                    String[] param = params.get(key).split(",");
                    if (param != null && param.length == 4) {
                        rect = new Rect(Integer.parseInt(param[0]), Integer.parseInt(param[1]),
                                Integer.parseInt(param[2]), Integer.parseInt(param[3]));
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
            return rect;
        }

        /**
         * Same pair format as parseSpecialDefine, but both sides stay Strings, so "a:1,b" gives
         * {a="1"}. A value containing ':' splits into three parts and is dropped, and a missing
         * key gives null.
         */
        public static Map<String, Object> parseExpandData(Map<String, String> params, String key) {
            try {
                if (params.containsKey(key)) {
                    String param = params.get(key);
                    String[] array = param.split(",");
                    if (array != null) {
                        Map<String, Object> resultMap = new HashMap<>();
                        for (String item : array) {
                            if (item != null) {
                                String[] kv = item.split(":");
                                if (kv != null && kv.length == 2) {
                                    try {
                                        String stringKey = kv[0];
                                        String stringValue = kv[1];
                                        resultMap.put(stringKey, stringValue);
                                    } catch (NumberFormatException e) {
                                        PlayUtil.logError("parse error", e);
                                    }
                                }
                            }
                        }
                        return resultMap;
                    }
                }
            } catch (Exception e) {
                //do nothing
            }
            return null;
        }

        /**
         * 解析播放的片源列表
         *
         * @param params 入参
         * @param key    集合
         * @return
         */
        public static List<VideoItem> parsePlayUrlList(Map<String, String> params, String key) {
            // Splits the value on ';' and parses each piece as a JSON object into a new VideoItem
            // through parseJson. Pieces that are not valid JSON are skipped.
            List<VideoItem> itemList = null;
            try {
                if (params.containsKey(key)) {
                    String param = params.get(key);
                    String[] array = param.split(";");
                    if (array != null && array.length > 0) {
                        itemList = new ArrayList<>();
                        for (String item : array) {
                            try {
                                JSONObject jsonObject = new JSONObject(item);
                                VideoItem videoItem = new VideoItem();
                                videoItem.parseJson(jsonObject);
                                itemList.add(videoItem);
                            } catch (JSONException e) {
                                // do nothing
                            }
                        }

                        // When no piece parsed, the method falls through to return null rather
                        // than an empty list.
                        if (itemList.size() > 0) {
                            return itemList;
                        }
                    }
                }
            } catch (Exception e) {
                //do nothing
            }
            return null;
        }


    }

    /** Play started by the feeds row. */
    public boolean isFeedsPlay;
}
