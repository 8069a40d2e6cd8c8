/*
 * Parses the play-list HTTP response into a PlayList and caches the album's trailer rows. doTask
 * reads the inherited response content. On status 200 it builds the PlayList from
 * data.albumMetadata and data.episodeList, then passes data.trailerList to parseTrailers.
 * parseTrailers groups trailer items into ChannelRowData rows, stores them in TitbitsMemoryCache
 * under albumId and category, and refreshes the titbits groups. The index field is shared state:
 * parseTrailers resets it for each row, and nextIndex hands out consecutive item positions. Every
 * run stores its result in mJsonResult.
 */
package app.projection.play;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import app.event.http.JsonParserStep;
import app.event.http.JsonResult;
import app.common2.DateUtil;
import app.detail.data.EpisodeInfo;
import app.player.settings.TitbitsMemoryCache;
import app.channel.row.ChannelItem;
import app.channel.row.ChannelRowData;
import app.play.util.PlayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayListParserTask extends JsonParserStep
{
    public final String TAG = "Project--PlayListParserTask";

    /**
     * Copied into the PlayList and used with category as the trailer cache key.
     */
    public String albumId;
    /**
     * 预览视频的分类
     */
    public String category = "";
    // row item下标
    public int index = 0;

    public PlayListParserTask(String albumId)
    {
        this.albumId = albumId;
    }

    /**
     * Always returns true. The outcome is carried only in mJsonResult.statusCode: the server's
     * status, or -1 on any exception.
     */
    @Override
    public boolean doTask()
    {
        JsonResult result = new JsonResult();

        try
        {
            // mHttpTaskResult must already hold the response body; content that is not valid JSON
            // throws and ends with status -1.
            JSONObject jsonObj = new JSONObject(this.mHttpTaskResult.getContent());
            result.statusCode = jsonObj.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parse mStatusCode:" + result.statusCode);
            if (200 == result.statusCode)
            {
                // The PlayList is attached before parsing. A later exception, such as a missing
                // data or albumMetadata object or a non-object trailer row, leaves a partly filled
                // PlayList next to status -1.
                PlayList data = new PlayList();
                result.data = data;
                data.albumId = albumId;

                JSONObject dataObj = jsonObj.optJSONObject("data");

                JSONObject metaObj = dataObj.optJSONObject("albumMetadata");
                data.episodeStyle = metaObj.optString("episodeStyle");
                // For example, "thumbnail_large" becomes "thumbnail", while an empty or absent
                // style stays empty.
                if (!TextUtils.isEmpty(data.episodeStyle) && data.episodeStyle.contains("thumbnail"))
                {
                    // 含thumbnail的大图样式统一为thumbnail
                    data.episodeStyle = "thumbnail";
                }
                // The check runs after normalisation, so only an exact "number" style turns on the
                // integer filter in parseEpisodes.
                boolean isNumberStyle = "number".equals(data.episodeStyle);
                JSONArray episodeArray = dataObj.optJSONArray("episodeList");
                // The 1 is the status given to episodes whose JSON has no status field.
                data.episodes = parseEpisodes(episodeArray, 1, isNumberStyle);

                ServiceManager.getLogService().publish(TAG, "parse episodeList size:" + (data.episodes == null ? 0 : data.episodes.size()));

                // Trailers are parsed after episodes, and their cache update happens inside this
                // same doTask call.
                JSONArray selreriaArray = dataObj.optJSONArray("trailerList");
                parseTrailers(selreriaArray);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "parse exception:" + e.getMessage());
            result.statusCode = -1;
        }

        this.mJsonResult = result;
        return true;
    }

    /**
     * 解析剧集信息
     */
    private List<EpisodeInfo> parseEpisodes(JSONArray episodeArray, final int defaultStatus, final boolean isNumberStyle)
    {
        // Runs each episode object through the transformer below; in number style the transformer
        // returns null instead of an EpisodeInfo when an entry fails the checks.
        List<EpisodeInfo> episodes = CollectionUtil.transForEachJSONObject(episodeArray, new CollectionUtil.IForeachTrans<JSONObject, EpisodeInfo>()
        {
            @Override
            public EpisodeInfo foreachTrans(JSONObject episodeJson)
            {
                // 数字样式下，episode不是整数的剧集过滤掉
                if (isNumberStyle)
                {
                    Object episodeIndex = episodeJson.opt("episode");
                    // Only a JSON integer passes: episode 3 is kept, while the string "3" or the
                    // number 3.5 returns null.
                    if (!(episodeIndex instanceof Integer))
                    {
                        return null;
                    }
                    int episode = (int) episodeIndex;
                    String specialName = episodeJson.optString("specialName");
                    // 期号为负数且没有特殊名时过滤
                    if (episode < 0 && TextUtils.isEmpty(specialName))
                    {
                        return null;
                    }
                }

                EpisodeInfo episode = new EpisodeInfo();
                episode.eid = episodeJson.optString("eid");
                episode.title = episodeJson.optString("title");
                // A missing status falls back to defaultStatus, which is 1 when called from
                // doTask.
                episode.status = episodeJson.optInt("status", defaultStatus);
                // 剧集标题相关字段
                episode.specialName = episodeJson.optString("specialName");
                // Stored as a string whatever its JSON type, so the integer 3 becomes "3".
                episode.episode = episodeJson.optString("episode");
                episode.episodeTitle = episodeJson.optString("episodeTitle");
                episode.episodeIndex = episodeJson.optString("episodeIndex");
                episode.verticalIcon = episodeJson.optString("verticalIcon");
                episode.horizontalIcon = episodeJson.optString("horizontalIcon");
                // 剧集角标字段
                episode.markUrl = episodeJson.optString("markUrl");
                episode.markCode = episodeJson.optString("markCode");
                episode.tagIconCode = episodeJson.optString("tagIconCode");
                episode.brief = episodeJson.optString("brief");

                // 有bizIconCode或cpIconCode时，用它们覆盖角标
                String bizIconCode = episodeJson.optString("bizIconCode");
                String cpIconCode = episodeJson.optString("cpIconCode");
                // If either code is non-empty, both fields are replaced. So bizIconCode "A" with
                // no cpIconCode gives markCode "A" and sets tagIconCode to an empty string.
                if (!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode))
                {
                    episode.markCode = bizIconCode;
                    episode.tagIconCode = cpIconCode;
                }
                return episode;
            }
        });

        return episodes;
    }

    /**
     * 解析预告片
     */
    private void parseTrailers(final JSONArray selreriaArray)
    {
        // A null or empty trailerList leaves the cache and the titbits groups untouched.
        if (null != selreriaArray && selreriaArray.length() > 0)
        {
            List<ChannelRowData> trailerList = new ArrayList<ChannelRowData>();

            // One transformer serves every row; it reads and advances the shared index field
            // through nextIndex.
            final CollectionUtil.IForeachTrans<JSONObject, ChannelItem> itemTrans = new CollectionUtil.IForeachTrans<JSONObject, ChannelItem>()
            {
                @Override
                public ChannelItem foreachTrans(JSONObject jsonChannelItem)
                {
                    ChannelItem item = new ChannelItem();
                    item.channelImage = jsonChannelItem.optString("horizontalIcon");
                    item.channelUrl = jsonChannelItem.optString("verticalIcon");
                    item.channelGroup = jsonChannelItem.optString("verticalIcon");
                    item.channelDesc = jsonChannelItem.optString("parentSid");
                    item.channelSid = jsonChannelItem.optString("title");
                    item.channelType = jsonChannelItem.optString("contentType");
                    item.linkType = jsonChannelItem.optInt("linkType");
                    item.channelName = jsonChannelItem.optString("linkValue");

                    item.contentSid = jsonChannelItem.optString("linkValue");
                    item.contentId = jsonChannelItem.optString("trailerType");
                    // A missing or zero duration gives an empty contentTitle; any other value is
                    // turned into text by DateUtil.formatDuration.
                    int duration = jsonChannelItem.optInt("duration");
                    if (duration == 0)
                    {
                        item.contentTitle = "";
                    }
                    else
                    {
                        item.contentTitle = DateUtil.formatDuration(2, duration);
                    }
                    // 角标
                    item.contentImage = jsonChannelItem.optString("markCode");
                    item.contentDesc = jsonChannelItem.optString("tagIconCode");
                    item.contentUrl = jsonChannelItem.optString("productCode");
                    item.contentDesc = jsonChannelItem.optString("tagIconCode");
                    // Positions count from 0 within each row because the loop resets index before
                    // it maps the row's items; a row of three items gets 0, 1 and 2.
                    item.channelIndex = nextIndex();

                    String bizIconCode = jsonChannelItem.optString("bizIconCode");
                    String cpIconCode = jsonChannelItem.optString("cpIconCode");
                    // Same override rule as for episodes: a non-empty bizIconCode or cpIconCode
                    // replaces both contentImage and contentDesc, with an empty string for a
                    // missing one.
                    if (!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode))
                    {
                        item.contentImage = bizIconCode;
                        item.contentDesc = cpIconCode;
                    }
                    return item;
                }
            };

            for (int i = 0; i < selreriaArray.length(); i++)
            {
                JSONObject rowObj = selreriaArray.optJSONObject(i);

                ChannelRowData rowData = new ChannelRowData();
                rowData.subtitle = rowObj.optString("name");
                rowData.focused = false;
                // Reset before this row's items are mapped, so channelIndex restarts at 0 for
                // every row instead of continuing from the previous row.
                this.index = 0;

                JSONArray itemArray = rowObj.optJSONArray("items");
                // Rows are added in the same order as trailerList, each with focused false and the
                // row's name as subtitle.
                rowData.items = CollectionUtil.transForEachJSONObject(itemArray, itemTrans);
                trailerList.add(rowData);
            }

            // 更新到缓存
            if (!CollectionUtil.isEmpty(trailerList))
            {
                // The rows are cached under the albumId and category pair first, and only then are
                // the titbits groups refreshed, so the refresh reads the new rows.
                TitbitsMemoryCache.addCache(this.albumId, this.category, trailerList);
                PlayUtil.refreshTitbitsGroups();
            }

            ServiceManager.getLogService().publish(TAG, "parseSelreria size:" + trailerList.size());
        }
    }

    /**
     * 返回当前的下标，并把下标加1
     */
    private int nextIndex()
    {
        // Post-increment returns the current value and then adds one, so the first call after a
        // reset yields 0.
        return index++;
    }
}
