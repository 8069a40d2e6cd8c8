/*
 * Groups video streams as a list and as an integer-keyed map, plus one audio-language item as
 * their data source.
 */
package app.live.player;

import app.video.info.VideoExtras;
import app.video.info.VideoStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemCache {
    public List<VideoStream> items = new ArrayList<>();
    public Map<Integer, VideoStream> itemsById = new HashMap<>();
    public VideoExtras.AudioLangItem dataSource;

    /**
     * Leaves both collections null, so this must be the last call on the cache.
     */
    public void release() {
        items.clear();
        items = null;
        itemsById.clear();
        itemsById = null;
    }
}
