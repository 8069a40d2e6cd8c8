/*
 * Supports seek-preview thumbnails: parseThumbnailInfo turns a JSON reply into a MediaSpec,
 * loadThumbnail decodes a cached image from the app's files directory, and getThumbnailRect picks
 * one tile's pixel bounds within an image. putParam, getTotalItems and getCurrentIndex share the
 * extraParams map of PlayInfoCenter's current PlayController, under the thumbnailTotalItems and
 * thumbnailCurrentIndex keys. formatTime renders milliseconds as HH:MM:SS.
 */
package app.play.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;

import app.common2.CommonUtil;
import app.player.model.PlayController;
import app.ui.info.model.MediaSpec;

import com.hm.playsdk.info.PlayInfoCenter;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayThumbnailUtil {
    public static final String TAG = "PlayThumbnailUtil";

    /**
     * Resolved when the class loads, so the app context must exist by then; the trailing slash
     * lets loadThumbnail append file names directly.
     */
    public static final String  thumbnailDir = CommonUtil.getAppContext().getFilesDir() + "/seekPlaythumbnail/";


    /**
     * Null comes back for empty input, a success field other than the string true, a missing or
     * empty model or thumbIdList, or a spec failing isValid; parse errors are logged, not thrown.
     */
    public static MediaSpec parseThumbnailInfo(String info, String status) {
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        MediaSpec thumbnailSpec = null;
        try {
            JSONObject body = new JSONObject(info);
            String success = body.optString("success");
            if (!TextUtils.equals(success, "true")) {
                return thumbnailSpec;
            }
            JSONArray model = body.optJSONArray("model");
            if (model != null && model.length() > 0) {
                // Only the first model entry is read; a non-object entry makes sa null, and the
                // resulting exception is caught and logged.
                JSONObject sa = model.optJSONObject(0);
                JSONArray sarray = sa.optJSONArray("thumbIdList");
                if (sarray == null || sarray.length() <= 0) {
                    return null;
                }
                thumbnailSpec = new MediaSpec();
                thumbnailSpec.label = sa.optString("domainName");
                // sectiontime is divided by 1000, so 10000 stores 10; the grid and tile sizes
                // below are fixed, not read from the reply.
                thumbnailSpec.tileWidth = (int) (sa.optLong("sectiontime") / 1000);
                thumbnailSpec.width = 10;
                thumbnailSpec.height = 10;
                thumbnailSpec.tileHeight = 160;
                thumbnailSpec.tileCount = 90;
                thumbnailSpec.urls = new LinkedList<String>();
                for (int i = 0; i < sarray.length(); i++) {
                    thumbnailSpec.urls.add(sarray.get(i).toString());
                }
                if (!thumbnailSpec.isValid()) {
                    return null;
                }
                PlayUtil.logInfo(TAG + " column = " + thumbnailSpec.width + ", row = " + thumbnailSpec.height
                        + ", height = " + thumbnailSpec.tileCount + ", cd = " + thumbnailSpec.tileWidth + ", url = "
                        + thumbnailSpec.label);
            }
        } catch (Exception e) {
            PlayUtil.logError(TAG + " getPlayThumbnailData Exception:" + e);
        }
        return thumbnailSpec;
    }

    public static int getTotalItems() {
        int totalItems = 0;
        PlayController param = PlayInfoCenter.getPlayParams();
        if (param != null && param.extraParams != null && param.extraParams.containsKey("thumbnailTotalItems")) {
            Object obj = param.extraParams.get("thumbnailTotalItems");
            if (obj != null && obj instanceof Integer) {
                totalItems = (Integer) obj;
            }
        }
        return totalItems;
    }

    public static Bitmap loadThumbnail(String url, int idx) {
        // idx is zero-based but files are numbered from one: url abc with idx 0 reads abc_1.jpg in
        // thumbnailDir.
        String thumb = thumbnailDir + url + "_" + (idx + 1)+".jpg";
        File file = new File(thumb);
        if (!file.exists()) {
            return null;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inJustDecodeBounds = true;
        //get image size
        BitmapFactory.decodeFile(thumb, opts);
        // sample size
        int size = 2;

        // A fixed sample size of 2 decodes at half width and half height, a quarter of the pixels,
        // with RGB_565 at two bytes per pixel.
        opts.inSampleSize = size;
        opts.inJustDecodeBounds = false;


        return BitmapFactory.decodeFile(thumb, opts);
    }

    public static String formatTime(long t) {
        String sec, min, hour;
        // Hours wrap at 24 and each field is zero-padded, so 3723000 ms gives 01:02:03 and
        // 90000000 ms, which is 25 hours, gives 01:00:00.
        int s = (int) (t / 1000) % 60;
        int m = (int) (t / 1000 / 60 % 60);
        int h = (int) (t / 1000 / 60 / 60 % 24);
        if (s > 9) {
            sec = s + "";
        } else {
            sec = "0" + s;
        }
        if (m > 9) {
            min = m + "";
        } else {
            min = "0" + m;
        }
        if (h > 9) {
            hour = h + "";
        } else {
            hour = "0" + h;
        }
        return hour + ":" + min + ":" + sec;
    }

    public static Rect getThumbnailRect(int index, MediaSpec mSpec) {
        // Tiles run row by row, width tiles per row, with tileHeight as a tile's pixel width and
        // tileCount as its pixel height; with width 10, tileHeight 160, tileCount 90 and index 23
        // after the modulo, column 3 and row 2 give Rect(480, 180, 640, 270).
        index = index % mSpec.getArea();
        return new Rect(index % mSpec.width * mSpec.tileHeight,
                index / mSpec.width * mSpec.tileCount,
                index % mSpec.width * mSpec.tileHeight + mSpec.tileHeight,
                index / mSpec.width * mSpec.tileCount + mSpec.tileCount);
    }

    /**
     * Creates extraParams on first use; without a current PlayController nothing is stored and
     * both getters return 0.
     */
    public static void putParam(String key, Object obj) {
        PlayController param = PlayInfoCenter.getPlayParams();
        if (param != null) {
            if (param.extraParams == null) {
                param.extraParams = new HashMap<String, Object>();
            }
            param.extraParams.put(key, obj);
        }
    }

    public static int getCurrentIndex() {
        int currentIndex = 0;
        PlayController param = PlayInfoCenter.getPlayParams();
        if (param != null && param.extraParams != null && param.extraParams.containsKey("thumbnailCurrentIndex")) {
            Object obj = param.extraParams.get("thumbnailCurrentIndex");
            if (obj != null && obj instanceof Integer) {
                currentIndex = (Integer) obj;
            }
        }
        return currentIndex;
    }
}
