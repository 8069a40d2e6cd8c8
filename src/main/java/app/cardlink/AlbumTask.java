/*
 * Turns an album-detail JSON response into a ProgramInfo with its episode list, chooses which
 * episode starts selected, and caches the album in a preference map keyed by album sid. doTask
 * reads the message and parseAlbumInfo fills the metadata and looks up the watch-history episode
 * sid for albumSid. parseEpisodes then builds the episodes and flags whether that history episode
 * is among them, and finalizeAlbum settles the episode display style and order. The fields
 * historySid and hasHistoryEpisode carry state between these steps, so the metadata must be parsed
 * before the episodes. outputs returns the parsed album, which stays null unless the response
 * status is 200.
 */
package app.cardlink;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.zalneren.define.DBDefine;

import app.base.RequestTask;
import app.core.AppBootstrap;
import app.common2.PreferenceStore;
import app.detail.data.EpisodeInfo;
import app.detail.data.ProgramInfo;
import app.detail.stat.DetailUtils;
import app.history.cache.StorageHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumTask extends RequestTask {

    public static final String TAG = "AlbumParser";

    /**
     * sid和对应的albuminfo的映射
     */
    public final static String ALBUM_SID = "ALBUM_SID";

    /**
     * Set only when the response status is 200; outputs returns this field as is.
     */
    public ProgramInfo albumInfo;

    /**
     * Stays empty unless parseAlbumInfo finds a history record for albumSid; parseEpisodes
     * compares each eid against it.
     */
    public String historySid = "";

    /**
     * Set to true by parseEpisodes when an episode eid equals historySid; nothing in this class
     * sets it back to false.
     */
    public boolean hasHistoryEpisode = false;

    /**
     * Key for both the watch-history lookup and the cached album map entry.
     */
    public String albumSid;

    public AlbumTask(String albumSid) {
        super();
        this.albumSid = albumSid;
    }

    @Override
    public boolean doTask() {
        try {
            // Malformed JSON, or a 200 response without "data" or "metadata", throws here or in
            // the parse calls and ends in the catch, which returns false.
            JSONObject jo = new JSONObject(inputParams.getMessage());
            int status = jo.optInt("status");
            // Any other status returns true without building an album, so outputs yields null.
            if (200 == status) {
                albumInfo = new ProgramInfo();
                jo = jo.optJSONObject("data");

                // Must run before parseEpisodes: it sets isTimeItem, which picks the episode
                // check, and historySid, which the episode loop matches against.
                parseAlbumInfo(albumInfo, jo.optJSONObject("metadata"));
                // An isTimeItem of 0 means numbered episodes (integer "episode"); any other value
                // expects 8-character episode strings. Episodes without "status" get 1.
                albumInfo.episodes = parseEpisodes(jo.optJSONArray("episodes"), 1, albumInfo.isTimeItem == 0);
                finalizeAlbum(albumInfo);

                // The history episode wins only if it was in the parsed list. If the history sid
                // matches none of e1..e3, e1 is selected. This runs after finalizeAlbum, so with
                // reversed order the default is the last original episode.
                if (hasHistoryEpisode) {
                    albumInfo.selectedEpisodeSid = historySid;
                } else if (!albumInfo.episodes.isEmpty()) {
                    // 默认选中第一集
                    albumInfo.selectedEpisodeSid = albumInfo.episodes.get(0).eid;
                }

                //存储到map中
                Object obj = PreferenceStore.getPreference(ALBUM_SID, null);
                // Read, modify, write: the stored map gets this album added or replaced under
                // albumSid. A stored object of another type fails the cast, and the task returns
                // false.
                Map<String, ProgramInfo> map = null;
                if (null == obj) {
                    map = new HashMap<String, ProgramInfo>();
                } else {
                    map = (Map<String, ProgramInfo>) obj;
                }
                map.put(albumSid, albumInfo);

                PreferenceStore.savePreference(ALBUM_SID, map);

            }
        } catch (Exception e) {
            // Every failure in parsing or caching ends here, and false tells the caller the task
            // failed.
            e.printStackTrace();
            ServiceManager.getLogService().develop(TAG, e.getMessage());
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <TResult> TResult outputs() {
        return (TResult) albumInfo;
    }

    /**
     * Returns null for an entry whose "episode" fails the format check chosen by numberedEpisode.
     * For numbered albums only a JSON integer passes, so a quoted "3" is rejected.
     */
    private List<EpisodeInfo> parseEpisodes(JSONArray array, final int defaultStatus, final boolean numberedEpisode) {
        return CollectionUtil.transForEachJSONObject(array, new CollectionUtil.IForeachTrans<JSONObject, EpisodeInfo>() {

            @Override
            public EpisodeInfo foreachTrans(JSONObject o) {
                if (numberedEpisode) {
                    Object ep = o.opt("episode");
                    if (!(ep instanceof Integer)) {
                        return null;
                    }
                } else {
                    String ep = o.optString("episode");
                    if (TextUtils.isEmpty(ep) || ep.length() != 8) {
                        return null;
                    }
                }
                EpisodeInfo item = new EpisodeInfo();

                item.eid = o.optString("eid");
                // Marks that the remembered episode exists, which lets doTask select it instead of
                // the first episode.
                if (item.eid.equals(historySid)) {
                    hasHistoryEpisode = true;
                }
                item.title = o.optString("title");
                item.status = o.optInt("status", defaultStatus);

                item.episode = o.optString("episode");
                item.episodeTitle = o.optString("episodeTitle");
                item.episodeIndex = o.optString("episodeIndex");
                item.specialName = o.optString("specialName");

                item.verticalIcon = o.optString("verticalIcon");
                item.horizontalIcon = o.optString("horizontalIcon");
                item.markUrl = o.optString("markUrl");
                item.markCode = o.optString("markCode");
                item.tagIconCode = o.optString("tagIconCode");
                item.brief = o.optString("brief");
                // bizIconCode and cpIconCode replace markCode and tagIconCode as a pair when
                // either is non-empty. With bizIconCode "a" and cpIconCode "", tagIconCode becomes
                // empty even if the tagIconCode field had a value.
                String markCode = o.optString("bizIconCode");

                String tagIconCode = o.optString("cpIconCode");
                if (!TextUtils.isEmpty(markCode) || !TextUtils.isEmpty(tagIconCode)) {
                    item.markCode = markCode;
                    item.tagIconCode = tagIconCode;
                }
                return item;
            }

        });
    }

    private void parseAlbumInfo(ProgramInfo album, JSONObject jo) {
        album.sid = jo.optString("sid");
        album.contentType = jo.optString("contentType");
        album.title = jo.optString("title");
        album.supplier = jo.optString("supplier");
        album.episodeCount = jo.optInt("episodeCount");
        album.validEpisode = jo.optString("validEpisode");
        // Both album fields are read from the same "validEpisode" key.
        album.validEpisodes = jo.optString("validEpisode");
        album.period = jo.optString("period");
        album.detailText = jo.optString("programInfo");

        album.information = jo.optString("information");
        if (!TextUtils.isEmpty(album.information)) {
            // Turns literal backslash sequences such as the two characters "\n" into real control
            // characters. The regexes then strip leading and trailing whitespace including the
            // ideographic space U+3000, which trim() does not remove.
            album.information = album.information.replace("\\n", "\n").
                    replace("\\r", "\r").
                    replace("\\t", "\t").trim();
            album.information = album.information.replaceAll("^[\\s\u3000]*", "").replaceAll("[\\s\u3000]*$", "");
        }

        album.year = jo.optString("year");
        album.area = jo.optString("area");

        album.duration = jo.optInt("duration");
        album.verticalIcon = jo.optString("verticalIcon");
        album.horizontalIcon = jo.optString("horizontalIcon");

        album.tagIconCode = jo.optString("tagIconCode");
        album.doubanScore = jo.optString("doubanScore");

        album.vipType = jo.optInt("vipType");
        album.markCode = jo.optString("markCode");
        album.productCode = jo.optString("productCode");
        album.productName = jo.optString("productName");

        album.isTimeItem = jo.optInt("isTimeItem");
        album.sort = jo.optString("sort");
        album.episodeStyle = jo.optString("episodeStyle");
        album.copyrightCode = jo.optString("copyrightCode");
        album.brandCode = jo.optString("brandCode");

        String markCode = jo.optString("bizIconCode");
        String tagIconCode = jo.optString("cpIconCode");

        if (!TextUtils.isEmpty(markCode) || !TextUtils.isEmpty(tagIconCode)) {
            album.markCode = markCode;
            album.tagIconCode = tagIconCode;
        }

        // 获取用户观看历史记录，如果有,优先选中上一次观看的集数
        if (!TextUtils.isEmpty(albumSid)) {
            // Only a DBDefine.INFO_HISTORY record is used; any other stored value leaves
            // historySid empty.
            Object history = StorageHelper.getInstance().queryValue("newHistoryRecord", albumSid, null);
            if (history != null && history instanceof DBDefine.INFO_HISTORY) {
                historySid = ((DBDefine.INFO_HISTORY) history).episodeSid;
            }
        }
    }

    /**
     * With no episodes it returns early, leaving episodeStyle and reverseOrder as parsed and
     * saving no sort memory.
     */
    private void finalizeAlbum(ProgramInfo album) {
        if (album == null) {
            return;
        }
        if (CollectionUtil.isEmpty(album.episodes)) {
            return;
        }

        // fill episode style if it is empty.
        if (TextUtils.isEmpty(album.episodeStyle)) {
            //电影内容固定使用剧照风格
            if ("movie".equals(album.contentType)) {
                // Default style when the API gives none: movies get thumbnailSimple, numbered
                // series (isTimeItem 0) get number, and everything else gets thumbnail.
                album.episodeStyle = "thumbnailSimple";
            } else if (album.isTimeItem == 0) {
                album.episodeStyle = "number";
            } else {
                album.episodeStyle = "thumbnail";
            }
        }

        // A thumbnail style falls back to text unless DetailUtils.isMajorityTagged reports true
        // for the album.
        if ("thumbnail".equals(album.episodeStyle) && !DetailUtils.isMajorityTagged(album)) {
            album.episodeStyle = "text";
        }
        // A movie with zero or one episode in thumbnailSimple style shows no episode list
        // ("none").
        if ("thumbnailSimple".equals(album.episodeStyle) && "movie".equals(album.contentType) && CollectionUtil.getSize(album.episodes) <= 1) {
            album.episodeStyle = "none";
        }

        DetailUtils.publishLog(TAG, "The final episode style : " + album.episodeStyle);


        // "desc" in any case means reversed order, except for zongyi content, which starts from
        // ascending.
        boolean sort = "desc".equalsIgnoreCase(album.sort);
        if ("zongyi".equals(album.contentType)) {
            sort = false;
        }
        Object lastestSort = AppBootstrap.getStorageManager().getMemoryData(album.sid);

        DetailUtils.publishLog(TAG, "Memory sort is positive : " + lastestSort + ", api sort : " + album.sort + ", isTimeItem : " + album.isTimeItem);

        // A remembered Boolean for this sid replaces the computed order: the flip makes sort equal
        // to it. With API "desc" (true) and memory false, the result is false. With no memory,
        // only isTimeItem 1 keeps the API order.
        if (lastestSort instanceof Boolean == true) {
            if (sort != (boolean) lastestSort) {
                sort = !sort;
            }
        } else if (1 != album.isTimeItem) {
            sort = false;
        }

        album.reverseOrder = sort;
        // Stores the decision in memory so the next parse of the same sid reuses it.
        AppBootstrap.getStorageManager().saveMemoryData(album.sid, album.reverseOrder);


        DetailUtils.publishLog(TAG, "The final data reverse state : " + sort);

        // Reverses the episode list in place, so later index-based choices such as the default
        // selection use the displayed order.
        if (sort) {
            Collections.reverse(album.episodes);
        }
    }

}
