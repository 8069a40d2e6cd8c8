/*
 * Parses a trailer response for one album into rows of ChannelItem, with one ChannelRowData per
 * trailer group, and caches the rows. doTask reads only the first element of the "data" array. It
 * uses that element's title for every row and each group's "name" as the row subtitle. Each
 * group's "items" are converted through an anonymous callback, which numbers them with the shared
 * trailerIndex counter; the row loop resets that counter before each row. A non-empty result is
 * stored in TitbitsMemoryCache under albumId and sourceName, and then
 * PlayUtil.refreshTitbitsGroups is called.
 */
package app.play.info.parser;

import android.text.TextUtils;

import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.lib.util.CollectionUtil;

import app.event.http.HttpResult;
import app.event.http.JsonResult;
import app.channel.row.ChannelItem;
import app.channel.row.ChannelRowData;
import app.common2.DateUtil;
import app.player.settings.TitbitsMemoryCache;
import app.play.util.PlayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrailerInfoParser extends AbstractPlayRequestParser {
    /**
     * Used only as part of the cache key when the rows are stored.
     */
    public String albumId;
    public String sourceName;
    /**
     * Per-row item counter: the item callback reads and advances it, and the row loop resets it.
     */
    public int trailerIndex = 0;

    public TrailerInfoParser(String id, String sourceName) {
        this.albumId = id;
        this.sourceName = sourceName;
    }

    /**
     * Post-increment returns the current value and then adds one, so successive calls on a fresh
     * counter give 0, 1, 2.
     */
    public static int getAndIncrementTrailerIndex(TrailerInfoParser parser) {
        return parser.trailerIndex++;
    }

    /**
     * statusCode comes from the "status" field in the body. If it is not 200, or "data" or
     * "trailers" is missing or empty, data stays null and that status is returned.
     */
    @Override
    public JsonResult<?> doTask(HttpResult result) {
        JsonResult jsonResult = new JsonResult();
        try {
            JSONObject jsonObject = new JSONObject(result.getMessage());
            jsonResult.statusCode = jsonObject.optInt("status");
            if (200 == jsonResult.statusCode) {
                JSONArray arrayData = jsonObject.optJSONArray("data");
                if (arrayData!=null) {
                    if (arrayData.length() > 0) {
                        // Only the first entry of "data" is read; any further entries are ignored.
                        JSONArray trailers = arrayData.optJSONObject(0).optJSONArray("trailers");
                        if (trailers!=null) {
                            if (trailers.length() > 0) {

                                //build ChannelRowData list
                                jsonResult.data = new ArrayList<ChannelRowData>();

                                //do list analyze
                                CollectionUtil.IForeachTrans<JSONObject, ChannelItem> foreachTrans = new CollectionUtil.IForeachTrans<JSONObject, ChannelItem>() {
                                    @Override
                                    public ChannelItem foreachTrans(JSONObject obj) {
                                        // horizontalIcon fills both channelImage and channelGroup,
                                        // and linkValue fills both channelName and contentSid.
                                        ChannelItem data = new ChannelItem();
                                        data.channelImage = obj.optString("horizontalIcon");
                                        data.channelUrl = obj.optString("verticalIcon");
                                        data.channelGroup = obj.optString("horizontalIcon");
                                        data.channelDesc = obj.optString("sid");
                                        data.channelSid = obj.optString("title");
                                        data.channelType = obj.optString("contentType");
                                        data.linkType = obj.optInt("linkType");
                                        data.channelName = obj.optString("linkValue");
                                        data.contentSid = obj.optString("linkValue");
                                        data.contentId = obj.optString("trailerType");

                                        int duration = obj.optInt("duration");
                                        // A missing duration also reads as 0 through optInt, so it
                                        // too gives an empty contentTitle instead of a formatted
                                        // time.
                                        if (duration == 0) {
                                            data.contentTitle = "";
                                        } else {
                                            data.contentTitle = DateUtil.formatDuration(2, duration);
                                        }

                                        data.contentImage = obj.optString("markCode");
                                        data.contentUrl = obj.optString("productCode");
                                        data.contentDesc = obj.optString("tagIconCode");
                                        // Numbers the items within the current row; a row whose
                                        // callback runs three times gets indices 0, 1 and 2.
                                        data.channelIndex = TrailerInfoParser.getAndIncrementTrailerIndex(TrailerInfoParser.this);
                                        String bizIconCode = obj.optString("bizIconCode");
                                        String cpIconCode = obj.optString("cpIconCode");

                                        // As with the album metadata, a non-empty code of either
                                        // kind replaces both contentImage and contentDesc, even
                                        // when one of the two values is empty.
                                        if (!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode)) {
                                            data.contentImage = bizIconCode;
                                            data.contentDesc = cpIconCode;
                                        }
                                        return data;
                                    }

                                };

                                String parentTitle = arrayData.optJSONObject(0).optString("title");




                                //build data rows
                                for (int i = 0; i < trailers.length(); i++) {
                                    JSONObject row = trailers.optJSONObject(i);
                                    ChannelRowData rowData = new ChannelRowData();
                                    rowData.title = parentTitle;
                                    rowData.subtitle = row.optString("name");
                                    rowData.focused = false;
                                    // Without this reset the indices would carry on across rows:
                                    // if callbacks run three times and then twice, the second row
                                    // would get 3 and 4 instead of 0 and 1.
                                    trailerIndex = 0;//重新计算
                                    rowData.items = CollectionUtil.transForEachJSONObject(row.optJSONArray("items"), foreachTrans);
                                    ((List) jsonResult.data).add(rowData);
                                }

                                // The cache is written and the titbits groups refreshed only when
                                // at least one row was built.
                                if (!CollectionUtil.isEmpty((List) jsonResult.data)) {
                                    TitbitsMemoryCache.addCache(albumId, sourceName, (List<ChannelRowData>) jsonResult.data);
                                    PlayUtil.refreshTitbitsGroups();
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // On an exception the status becomes -1, but data keeps any rows already added before
            // the failure.
            e.printStackTrace();
            jsonResult.statusCode = -1;
            return jsonResult;
        }
        return jsonResult;
    }
}
