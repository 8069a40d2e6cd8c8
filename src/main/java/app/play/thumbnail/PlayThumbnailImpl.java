/*
 * Provides seek-bar thumbnails that are cut from sprite-sheet pages. doAction receives the play
 * and link strings, parses the thumbnail parameters and, when showing is allowed, subscribes this
 * object as a play-time listener through MsgCenter. The first time callback with a positive total
 * works out how many tiles and pages cover the duration and prefetches the current page and its
 * neighbours; later callbacks publish the nearest tile index through PlayThumbnailUtil. Pages are
 * downloaded into thumbnailDir and tracked in fileStates, and getThumbnailDrawable decodes the
 * needed page into the shared bitmap and crops one tile from it. release resets all of this,
 * deletes the directory and unsubscribes.
 */
package app.play.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.hm.playsdk.base.IPlayerTimeListener;
import com.hm.playsdk.info.PlayInfoCenter;

import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.filedownload.FileDownLoader;
import app.filedownload.FileLoadCallback;
import app.filedownload.FileTaskParams;
import app.model2.BaseModel;
import app.play.util.PlayThumbnailUtil;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import app.player.model.PlayController;
import app.player.msg.MsgCenter;
import app.timer.mid.MidPlayer;
import app.ui.info.model.MediaSpec;
import play.message.ControllerExtraMsg;
import play.ui.drawable.RectBitmapDrawable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PlayThumbnailImpl extends BaseModel implements IPlayerTimeListener {
    public static String TAG = "BasePlayThumbnailImpl";

    public static String getTag() {
        return TAG;
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_FAILED = 3;
    /**
     * Local cache directory for downloaded pages; release deletes it as a whole.
     */
    public static final String thumbnailDir = CommonUtil.getAppContext().getFilesDir() + "/seekPlaythumbnail/";
    public MediaSpec thumbnailParams;
    public String playUrl;
    public String linkUrl;

    public int totalItems;   //缩略图总个数
    public int totalPages;
    public int totalDuration; //播放总时长

    public Bitmap bitmap;
    /**
     * Keyed by local file path; created on the first page load and set to null by release.
     */
    public Map<String, Integer> fileStates;
    public boolean initialized = false;
    public int lastLoadedPage = -1;//上一次已经加载过的page

    /**
     * True only when a PlayController is present, the parsed parameters are valid, playUrl is not
     * empty and the preference switch is on.
     */
    private boolean canShowThumbnail() {
        if (PlayInfoCenter.getPlayParams() == null) {
            return false;
        }

        if (thumbnailParams != null && thumbnailParams.isValid()) {
            if (TextUtils.isEmpty(playUrl)) {
                return false;
            }
            // the switch decides the result; an unset switch counts as off
            return Boolean.TRUE.equals(PreferenceStore.getPreference("KEY_FLAG_PLAYTHUMBNAIL", null));
        }

        return false;
    }

    @Override
    public Object doAction(MidPlayer middle, String name, Object data) {
        if ("setPlayThumbnailParams".equals(name) && data instanceof Bundle) {
            // linkUrl also serves as the "already parsed" flag; release resets it to an empty
            // string, so the next session parses again.
            if (TextUtils.isEmpty(linkUrl)) {//只在第一次启动时解析
                Bundle args = (Bundle) data;
                playUrl = args.getString("plString");
                linkUrl = args.getString("lnk");
                thumbnailParams = PlayThumbnailUtil.parseThumbnailInfo(playUrl, linkUrl);
                if (canShowThumbnail()) {
                    PlayController playController = PlayInfoCenter.getPlayParams();
                    if (playController != null) {
                        playController.isDirty = true;
                    }
                    //订阅
                    MsgCenter.getInstance().send(new ControllerExtraMsg(16, "registTimeListener", this));
                }
            }
        } else if ("getPlayThumbnailTime".equals(name) && data instanceof Integer) {
            if (thumbnailParams != null) {
                int bgTime = (int)data;
                // Turns a tile index into a time: tileWidth is taken as seconds and converted to
                // milliseconds, so index 3 with tileWidth 10 returns 30000. A non-positive width
                // returns 0, and without parameters the call falls through and returns null.
                int windowTime = (int) TimeUnit.SECONDS.toMillis(thumbnailParams.tileWidth);
                if(windowTime > 0){
                    return bgTime * windowTime;
                }
                return 0;
            }
        } else if("getPlayThumbnailDrawable".equals(name) && data instanceof Integer){
            return getThumbnailDrawable((int) data);
        }else if ("releasePlayThumbnailParams".equals(name)) {
            release();
        }
        return null;
    }

    @Override
    public void onPlayTimeChanged(long currentTimes, long currentPlayTimes, long totalTimes) {
        // Calls with a non-positive total are ignored completely, so nothing is computed before
        // the duration is known.
        if (totalTimes > 0) {
            if (!initialized) {
                // This flag is set before the checks, so setup runs once per session even when
                // thumbnails are disabled; only release clears it.
                initialized = true;
                totalDuration = (int) totalTimes;
                if (thumbnailParams != null && canShowThumbnail()) {
                    if (totalDuration > 0) {
                        // Both counts round up: a duration of 125 with tileWidth 10 gives 13
                        // tiles, and with 9 tiles per page from getArea that makes 2 pages.
                        totalItems = totalDuration / thumbnailParams.tileWidth;
                        if (totalDuration % thumbnailParams.tileWidth > 0) {
                            totalItems++;
                        }

                        int count = thumbnailParams.getArea();
                        totalPages = totalItems / count;
                        if (totalItems % count > 0) {
                            totalPages++;
                        }

                        PlayUtil.logInfo(TAG+" onPlayTimeChanged totalItems:" + totalItems + " totalPages:" + totalPages);
                        // This is the page that holds the current position: currentTimes 95 gives
                        // tile 9 and therefore page 1. The pages before and after it are
                        // prefetched when they exist.
                        int bgIndex = (int) currentTimes / thumbnailParams.tileWidth / count;
                        loadThumbnailPage(bgIndex);

                        if (bgIndex > 0) {
                            loadThumbnailPage(bgIndex - 1);
                        }

                        if (bgIndex < totalPages - 1) {
                            loadThumbnailPage(bgIndex + 1);
                        }

                        PlayThumbnailUtil.putParam("thumbnailTotalItems", totalItems);
                    }
                }
            }

            if (currentTimes >= 0) {
                if (thumbnailParams != null) {
                    int currentTime = (int) currentTimes;
                    //缩略图个数
                    int index = currentTime / thumbnailParams.tileWidth;
                    // Past the last tile the index wraps to 0; this also happens every time when
                    // totalItems stayed 0 because setup was skipped.
                    if (index >= totalItems) {
                        index = 0;
                    } else {
                        int mtIndex = currentTime % thumbnailParams.tileWidth;
                        // Rounds to the nearer tile: time 17 with width 10 leaves a remainder of
                        // 7, the next tile is 3 away, so index becomes 2. An exact half, a
                        // remainder of 5, keeps the lower tile.
                        if (mtIndex > 0 && (thumbnailParams.tileWidth - mtIndex) < mtIndex) {
                            index++;
                        }
                    }
                    PlayThumbnailUtil.putParam("thumbnailCurrentIndex", index);
                }
            }
        }
    }

    @Override
    public void release() {
        super.release();
        thumbnailParams = null;
        playUrl = "";
        linkUrl = "";
        totalItems = 0;
        totalPages = 0;
        totalDuration = 0;
        initialized = false;
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
        // -1 makes the next drawable request reload its page.
        lastLoadedPage = -1;
        fileStates = null;
        // Removes every downloaded page, so the next session starts with an empty cache.
        File dir = new File(thumbnailDir);
        if (dir.exists()) {
            PlayUtil.deleteRecursively(dir);
        }
        //取消订阅
        MsgCenter.getInstance().send(new ControllerExtraMsg(16, "unRegistTimeListener", this));
    }

    /**
     * Maps a tile index to its page, index / getArea, so tile 20 on 9-tile pages is page 2, and
     * decodes that page only when the page changes or no bitmap is held. If the page is not on
     * disk yet, a download starts and null is returned, so the caller gets a drawable on a later
     * request. Otherwise the tile rectangle is cropped and the neighbouring pages are prefetched.
     */
    private RectBitmapDrawable getThumbnailDrawable(int index) {
        if (thumbnailParams == null) {
            return null;
        }
        int count = thumbnailParams.getArea();
        int bPage = index / count;
        if (bPage != lastLoadedPage || bitmap == null) {
            if (bitmap != null) {
                bitmap = null;
            }
            bitmap = PlayThumbnailUtil.loadThumbnail(linkUrl, bPage);
        }
        lastLoadedPage = bPage;
        if (bitmap == null) {
            loadThumbnailPage(bPage);
            return null;
        }
        Rect rect = PlayThumbnailUtil.getThumbnailRect(index, thumbnailParams);

        RectBitmapDrawable drawable = new RectBitmapDrawable(bitmap, rect);
        if (bPage + 1 < totalPages) {
            loadThumbnailPage(bPage + 1);
        }
        if (bPage - 1 >= 0) {
            loadThumbnailPage(bPage - 1);
        }
        return drawable;
    }

    private void loadThumbnailPage(int page) {
        // The local file name uses a 1-based page number: page 0 for a given linkUrl is stored as
        // linkUrl_1.jpg.
        String downloadUrl = thumbnailDir + linkUrl+"_" + (page + 1) + ".jpg";
        if (fileStates == null) {
            fileStates = new HashMap<>();
        }
        if (fileStates.containsKey(downloadUrl)) {
            Integer state = fileStates.get(downloadUrl);
            // Any recorded state other than IDLE (loading, loaded or failed) stops a new download,
            // so each page is fetched at most once until release clears the map.
            if (state != null) if (state != STATE_IDLE) {
                return;
            }
        }
        File dir = new File(thumbnailDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The page is marked LOADING before the asynchronous download starts, so repeated calls
        // for the same page while it is in flight return early.
        fileStates.put(downloadUrl, STATE_LOADING);
        // The remote address is the label prefix plus this page's entry in urls, so page must be a
        // valid index into urls.
        final String thumbnailPageDownloadUrl = thumbnailParams.label + thumbnailParams.urls.get(page);
        FileDownLoader.download(thumbnailPageDownloadUrl, downloadUrl, new FileLoadCallback() {
            @Override
            public void onFileLoad(boolean success, FileTaskParams param) {
                // Results that arrive after the player center has been released are ignored.
                if (PlayInfoCenter.getInstance().isRelease)
                    return;
                PlayUtil.logInfo(getTag()+" loadThumbnailImagePage onFileLoad success:" + success + " thumbnailPageDownloadUrl:" + thumbnailPageDownloadUrl);
                if (success) {
                    if (param != null) {
                        PlayUtil.logInfo(getTag()+" loadThumbnailImagePage onFileLoad success filePath:" + param.getPath());
                        if (!TextUtils.isEmpty(param.getPath())) {
                            if (fileStates != null) {
                                // The state is recorded under the path the download task reports,
                                // and only while fileStates still exists, since release sets it to
                                // null.
                                fileStates.put(param.getPath(), STATE_LOADED);
                            }
                        }
                    }
                    PlayTips.showVodInfo(1);
                } else {
                    if (param != null) {
                        PlayUtil.logError(getTag()+" loadThumbnailImagePage onFileLoad fail filePath:" + param.getPath());
                        if (!TextUtils.isEmpty(param.getPath())) {
                            if (fileStates != null) {
                                fileStates.put(param.getPath(), STATE_FAILED);
                            }
                        }
                    }
                }
            }

            // End notifications do no work; only onFileLoad updates the state.
            @Override
            public void onFileLoadEnd(boolean state, FileTaskParams param) {

            }
        });
    }

}
