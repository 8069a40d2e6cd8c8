/*
 * Merges a list of stream segments into one playable URL through the HulkCache native cache and
 * hands the outcome back on the main thread. mergeListUrl passes a single segment's URL straight
 * through, and otherwise queues a task on the shared player executor. That task starts the cache,
 * builds parallel key and value arrays in mergeUrls, and asks the cache for a play URL. It reports
 * cost and errors and posts the callback through the MergeUrlBase helpers. The extras field is
 * written by mergeUrls and read by the error report inside the same task, so it holds the extras
 * of the most recent merge.
 */
package app.player.mergeurl;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.mergeurl.AliPlayerMergeUrl;
import com.youku.aliplayercore.hulkcache.HulkCache;

import app.cache3.CacheRequest;
import app.cache3.StreamSegment;
import app.common3.PlayerExecutor;
import app.log3.ApiLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * describe：播放器MergeUrl
 */

public class MergeUrlAndroid extends MergeUrlBase implements AliPlayerMergeUrl {

    public final String TAG = "Ap_Api_" + MergeUrlAndroid.class.getSimpleName();

    /**
     * One entry per segment of the latest merge, with "" where a segment has no extra; sent with
     * the error event when the merge fails.
     */
    public String[] extras;

    /**
     * A null callback is rejected with a parameter error, so each notification has a target unless
     * release has cleared it.
     */
    public MergeUrlAndroid(AliPlayerMergeUrl.Callback callback) throws AliPlayerException {
        super();
        if (callback == null) {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerMergeUrl_Param_Error, "");
        }
        ApiLog.logVerbose(TAG, "create AndroidMediaPlayerMergeUrl");
        this.callback = callback;
    }

    @Override
    public void mergeListUrl(final List<StreamSegment> streamsegmentList) throws AliPlayerException {
        ApiLog.logWarn(TAG, "mergeListUrl");
        // A null list returns quietly with no callback at all, whereas an empty list goes on to
        // throw a parameter error below.
        if (streamsegmentList == null) {
            return;
        }
        super.mergeListUrl(streamsegmentList);
        if (streamsegmentList == null || streamsegmentList.size() == 0) {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerMergeUrl_Param_Error, "");
        }
        //单条url 未进行分段效验
        if (streamsegmentList.size() == 1) {
            // The URL is passed through unchanged with an empty header map and error code 0, and
            // the callback is posted without using the executor.
            notifyMergeOk(callback, new CacheRequest(streamsegmentList.get(0).getUrl(), new HashMap<String, String>(), 0));
            return;
        }
        // A list of two or more segments is merged off the caller's thread: mergeListUrl returns
        // at once, and the result arrives later through notifyMergeOk or notifyMergeFailed.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                reportCostStart("AliPlayer_MergeUrl_Cost");

                HulkCache.getInstance().start();
                String url = null;
                url = mergeUrls(streamsegmentList, AUTO_MODE);
                reportCostEnd("AliPlayer_MergeUrl_Cost");
                // A null or empty URL counts as failure; the cache's own error code and message
                // are read back for both the report and the callback.
                if (url == null || url.length() <= 0) {
                    reportError("AliPlayer_MergeUrl_Error",
                                        HulkCache.getInstance().getErrorCode(),
                                        HulkCache.getInstance().getErrorMessage(),
                                        extras);
                    notifyMergeFailed(callback, HulkCache.getInstance().getErrorCode(), HulkCache.getInstance().getErrorMessage());
                } else {
                    // Per-segment keys are suffixed by index, e.g. two segments give number=2,
                    // uri0, id0, durationMs0, uri1, id1, durationMs1, where id holds the segment's
                    // extra. The cache's current error code is forwarded even on success.
                    final Map<String, String> map = new HashMap<String, String>();
                    map.put("number", String.valueOf(streamsegmentList.size()));
                    for (int i = 0; i < streamsegmentList.size(); i++) {
                        map.put("uri" + i, streamsegmentList.get(i).getUrl());
                        map.put("id" + i, streamsegmentList.get(i).getExtra());
                        map.put("durationMs" + i, String.valueOf(streamsegmentList.get(i).getDurationMs()));
                    }
                    ApiLog.logWarn(TAG, "onMergeOk");

                    notifyMergeOk(callback, new CacheRequest(url, map, HulkCache.getInstance().getErrorCode()));
                }
            }
        };
        PlayerExecutor.getExecutor().execute(task);
    }

    /**
     * 合并所有资源，生成播放列表
     * @param m 资源片段
     * @param from 合并模式
     * @return 播放列表
     */
    private String mergeUrls(List<StreamSegment> m, String from) {
        // Cache parameters: from, x-cfg-timeout taken from getTimeout, number, then uriN for each
        // segment and extraN only when that segment's extra is non-null.
        Map<String, String> map = new HashMap<String, String>();
        map.put("from", from);
        map.put("x-cfg-timeout", String.valueOf(getTimeout()));
        int paramIdx = 0;
        String url = null;
        int size = m.size();
        map.put("number", String.valueOf(size));
        extras = new String[size];
        for (int i = 0; i < size; i++) {
            map.put("uri" + paramIdx, m.get(i).getUrl());
            if (m.get(i).getExtra() != null) {
                map.put("extra" + paramIdx, m.get(i).getExtra());
                extras[paramIdx] = m.get(i).getExtra();
            } else
                extras[i] = "";
            paramIdx++;
        }
        // HashMap iteration order is unspecified, so keys and values are copied in one pass over
        // the same entry set; this keeps items[k] paired with values[k].
        String items[] = new String[map.size()];
        String values[] = new String[map.size()];
        int index = 0;
        Set<Map.Entry<String, String>> entries = map.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            ApiLog.logVerbose(TAG, "merged key: ", entry.getKey(), ";value:", entry.getValue());
            items[index] = entry.getKey();
            values[index] = entry.getValue();
            index++;
        }
        // A null or empty result here is what mergeListUrl treats as a failed merge.
        url = HulkCache.getInstance().makePlayUrl(items, values);
        ApiLog.logVerbose(TAG, "merged url ", url);
        return url;
    }
}
