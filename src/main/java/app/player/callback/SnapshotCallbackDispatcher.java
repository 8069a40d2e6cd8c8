/*
 * Hands a file id and its snapshot callback straight to TopDao.loadVideoSnapshot; the class keeps
 * no state of its own.
 */
package app.player.callback;

import com.yunos.tv.player.outer_data.VideoSnapshotCallback;

import app.ad.cache.TopDao;

public class SnapshotCallbackDispatcher  {
    public static void setSnapshotCallback(String fileId, VideoSnapshotCallback vSnapshotCallback) {
        TopDao.loadVideoSnapshot(fileId, vSnapshotCallback);
    }

}
