/*
 * Rewrites each stream segment's URL through the HulkCache native cache and joins all segments
 * into a plain-text playlist string that is delivered on the main thread. mergeListUrl checks the
 * list and queues a task on the shared player executor. That task starts the cache, runs
 * mergeSingleUrl on each segment, then calls buildPlaylist. mergeSingleUrl writes the cache URL
 * back into the segment, so the playlist shows rewritten URLs and keeps the original URL for any
 * segment whose merge failed. The callback is always onMergeOk with error code 0, so a per-segment
 * failure shows up only in the error report.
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

public class MergeUrlCore extends MergeUrlBase implements AliPlayerMergeUrl {

    public final String TAG = "Ap_Api_" + MergeUrlCore.class.getSimpleName();

    /**
     * A null callback is rejected before the instance can post any result.
     */
    public MergeUrlCore(AliPlayerMergeUrl.Callback callback) throws AliPlayerException {
        super();
        if (callback == null) {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerMergeUrl_Param_Error, "");
        }
        ApiLog.logVerbose(TAG, "create AliPlayerCoreMergeUrl");
        this.callback = callback;
    }

    @Override
    public void mergeListUrl(final List<StreamSegment> streamsegmentList) throws AliPlayerException {
        ApiLog.logVerbose(TAG, "mergeListUrl " + streamsegmentList);
        ApiLog.logWarn(TAG, "mergeListUrl");
        super.mergeListUrl(streamsegmentList);
        // A null or empty list throws on the caller's thread; a valid list returns at once and the
        // result arrives later on the main thread.
        if (streamsegmentList == null || streamsegmentList.size() == 0) {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerMergeUrl_Param_Error, "");
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                HulkCache.getInstance().start();
                for (int i = 0; i < streamsegmentList.size(); i++) {
                    StreamSegment m = streamsegmentList.get(i);
                    // 单条合并失败时不中断，继续生成播放列表
                    mergeSingleUrl(m, AUTO_MODE);
                }
                // Runs after the loop so it reads every URL that mergeSingleUrl has written back.
                String url = buildPlaylist(streamsegmentList);

                ApiLog.logWarn(TAG, "onMergeOk url ", url);
                notifyMergeOk(callback, new CacheRequest(url, new HashMap<String, String>(), 0));
            }
        };

        PlayerExecutor.getExecutor().execute(task);
    }

    private String buildPlaylist(List<StreamSegment> streamsegmentList) {
        StringBuilder sb = new StringBuilder();
        // Layout: four header lines ending in "#Data:", then one "id durationMs url" line per
        // segment, with newlines between segments but none after the last, e.g. two segments end
        // with "#Data:\nA 4000 u1\nB 5000 u2".
        sb.append("aliplayer://#AliplayerList\n" );
        sb.append("#Version:1\n");
        sb.append("#Format:plain\n");
        sb.append("#Data:\n");

        int count = 0;
        for (StreamSegment segment : streamsegmentList) {
            ++count;
            sb.append(segment.getId() + " ");
            sb.append(segment.getDurationMs() + " ");
            sb.append(segment.getUrl());
            if (count != streamsegmentList.size()) {
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * 合并单个URL
     * @param m 资源
     * @param from 合并模式
     * @return 合并结果 错误码
     */
    private int mergeSingleUrl(StreamSegment m, String from) {
        // Same key scheme as a one-item merge: number is fixed at "1", and the only uri and extra
        // keys use index 0.
        Map<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("x-cfg-timeout", String.valueOf(getTimeout()));
        int paramIdx = 0;
        map.put("number", "1");
        map.put("uri" + paramIdx, m.getUrl());
        if (m.getExtra() != null) {
            map.put("extra" + paramIdx, m.getExtra());
        }

        // Keys and values are filled in one pass over the same entry set, so their indices stay
        // paired whatever order the HashMap gives.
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

        String url = HulkCache.getInstance().makePlayUrl(items, values);

        ApiLog.logVerbose(TAG, "merged url ", url);
        // On failure the segment is left as it was and the cache error code is returned, though
        // mergeListUrl ignores the return value.
        if (url == null || url.length() <= 0) {
            String[] extraInfo = {m.getExtra()};
            int mergeErrorCode = HulkCache.getInstance().getErrorCode();
            String merge_url_msg = HulkCache.getInstance().getErrorMessage();
            ApiLog.logVerbose(TAG, "errorcode:", String.valueOf(mergeErrorCode));
            ApiLog.logVerbose(TAG, "errormsg:", merge_url_msg);
            // 错误码 -10001 不上报
            if (mergeErrorCode != -10001)
                reportError("AliPlayer_MergeUrl_Cache_Error", mergeErrorCode, merge_url_msg, extraInfo);
            return mergeErrorCode;
        } else {
            // Success replaces the URL inside the caller's list, which buildPlaylist then reads.
            m.setUrl(url);
        }
        return 0;
    }
}
