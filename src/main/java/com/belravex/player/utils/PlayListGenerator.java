/*
 * Downloads an M3U8 playlist off the calling thread, parses it and reports the result through the
 * abstract onParseResult on the worker thread. Subclasses supply the callback. A null MediaList
 * means the response contained "Error", the parse threw an IOException, or the playlist was not a
 * type-2 list with at least one entry.
 */
package com.belravex.player.utils;

import com.belravex.executor.BaseExecutorService;
import com.belravex.log.MidPlayerLog;
import com.belravex.player.core.MediaList;
import com.belravex.player.m3u8.M3u8Info;
import com.belravex.player.m3u8.M3u8Url;

import java.io.IOException;
import java.util.ArrayList;

public abstract class PlayListGenerator {
    public String m3u8Url;

    public PlayListGenerator() {

    }

    public void parseUrl(String url) {
        // Stored on the instance; the pending task reads its own copy of the URL.
        m3u8Url = url;
        final String requestUrl = url;
        // The Thread object is passed only as a Runnable, so the executor runs its inner task on a
        // pool thread, not on a new thread with this name.
        BaseExecutorService.getMiniThreadPoolExecutor().execute(new Thread(new Runnable() {
            @Override
            public void run() {
                String m3u8content = RequestUrl.getResponseDefult(requestUrl);
                MidPlayerLog.d("PlayListParser", "m3u8content:" + m3u8content);
                // Any response containing the substring "Error" counts as a failure, even if it
                // appears inside otherwise valid playlist text.
                if (m3u8content.contains("Error")) {
                    onParseResult(null);
                } else {
                    try {
                        M3u8Info m3u8Info = new M3u8Info();
                        int result = m3u8Info.parserString(m3u8content, requestUrl);
                        MidPlayerLog.i("PlayListParser", "result:" + result + ",type:" + m3u8Info.M3u8_type);
                        MediaList mediaList = null;
                        // type 2: playlist of media segment urls
                        if (result > 0 && m3u8Info.M3u8_type == 2) {
                            ArrayList<M3u8Url.Item> listUrl = m3u8Info.m3u8Url_.list_;
                            if (listUrl != null && listUrl.size() > 0) {
                                mediaList = new MediaList();
                                for (M3u8Url.Item iter : listUrl) {
                                    // The cast truncates fractional seconds (9.8 becomes 9). As a
                                    // result, the per-item durations can add up to less than the
                                    // total set below.
                                    mediaList.addItem(iter.url_, (int)iter.duration_);
                                }
                                // The total comes from the playlist's unrounded sum, so 35.5
                                // seconds becomes 35500.
                                mediaList.setDuation((long)(m3u8Info.m3u8Url_.allDuration_ * 1000));
                                MidPlayerLog.d("PlayListParser", "total duration:" + m3u8Info.m3u8Url_.allDuration_ * 1000);
                            }
                        }
                        onParseResult(mediaList);
                    } catch (IOException e) {
                        e.printStackTrace();
                        onParseResult(null);
                    }
                }
            }
        }, "Thread-PlayListParser"));
    }

    public abstract void onParseResult(MediaList list);

}
