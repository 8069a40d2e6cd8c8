/*
 * Hands a file id and its callback straight to TopDao.loadSeetaData; the class keeps no state of
 * its own.
 */
package app.player.callback;

import com.yunos.tv.player.outer_data.VideoSeeTaCallback;

import app.ad.cache.TopDao;

public class SeeTaCallbackDispatcher {
    public static void setSeeTaCallback(String fileId, VideoSeeTaCallback vSeeTaCallback) {
        TopDao.loadSeetaData(fileId, vSeeTaCallback);
    }

}
