/*
 * Works out where a watermark logo sits over the current video and shows or hides it. On
 * "makeWaterMaskView", computeMaskPosition reads the MaskInfo stored under the current item's
 * token and stores its fractional size and margins in a Bundle, remapping them first for non-Sohu
 * sources. It then fills the shared maskInfo field with pixel values based on the decoded video
 * size. refreshMaskView then has buildMaskParams turn those fractions into view pixels, and shows
 * or hides the watermark. The maskInfo field is the only state shared between these steps;
 * "resetWaterMaskInfo" and release clear it, and after release it stays null until
 * computeMaskPosition recreates it.
 */
package player.watermask;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.model.base.IModel;
import com.lib.external.AppShareManager;

import app.mask.MaskInfo;
import app.media.player.core.view.VideoViewSize;
import app.player.model.PlayController;
import app.player.model.VideoItem;
import app.timer.mid.MidPlayer;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;

import java.util.HashMap;

/**
 * 水印Model
 */

public class WaterMaskModel implements IModel {

    public final static String TAG = "BaseWaterMaskImpl";

    /**
     * Holds the last computed result: the extras Bundle, isShow, the source video size, pixel
     * width, height, x and y, and the logo path. buildMaskParams reads the extras fractions and
     * sizes but not the stored x and y.
     */
    public PlayDefine.WaterMaskInfo maskInfo;

    /**
     * The field starts out null, so this check always creates the holder.
     */
    public WaterMaskModel() {
        if (maskInfo == null) {
            maskInfo = new PlayDefine.WaterMaskInfo();
        }
    }

    @Override
    public Object doAction(MidPlayer mid, String action, Object param) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        switch (action) {
            // For Sohu-sourced items this only logs the incoming Bundle; nothing is stored, and
            // every other item falls through silently.
            case "onGetWaterMaskPosition":
                PlayController playControl = PlayInfoCenter.getPlayParams();
                if (playControl != null && playControl.getCurrentItem() != null && PlayUtil.isSohuSource(playControl.getCurrentItem().source)) {
                    if (param instanceof Bundle) {
                        Bundle waterMaskInfo = (Bundle) param;
                        PlayUtil.logWarnMessage(TAG, "MODEL_EVENT_ONGETWATERMASKPOSITION param:" + waterMaskInfo.toString());
                    }
                }
                break;
            case "makeWaterMaskView":
                // The order matters because refreshMaskView reads the field that
                // computeMaskPosition fills. When the computation returns early, the values from
                // the last successful computation are used.
                computeMaskPosition(mid);
                refreshMaskView(mid);
                break;
            case "resetWaterMaskInfo":
                if (maskInfo != null) {
                    maskInfo.reset();
                }
                break;
        }
        // Every action, handled or not, returns true except an empty action.
        return true;
    }

    private void computeMaskPosition(MidPlayer mid) {
        PlayController playControl = PlayInfoCenter.getPlayParams();
        if (playControl == null) {
            return;
        }
        VideoItem vi = playControl.getCurrentItem();
        if (vi == null || TextUtils.isEmpty(vi.token)) {
            return;
        }

        // This local shadows the field. From here on, plain maskInfo is the shared MaskInfo entry
        // and this.maskInfo is the holder being filled.
        MaskInfo maskInfo = AppShareManager.getInstance().getDataItem(vi.token);

        if (maskInfo == null) {
            return;
        }

        if (this.maskInfo == null) {
            this.maskInfo = new PlayDefine.WaterMaskInfo();
        }

        // The video size must be nonzero: a height of 0 makes the proportion infinite or NaN.
        int videoWidth = mid.getVideoWidth();
        int videoHeight = mid.getVideoHeight();

        PlayUtil.logKeyValue(TAG, "onGetWaterMaskPosition videoWidth = " + videoWidth + ", videoHeight = " + videoHeight);

        Bundle extras = new Bundle();
        // Always 1 here, so isShow becomes true after every computation that gets this far.
        extras.putInt("show_logo", 1);
        // The mask's sizes and margins are fractions of the frame; the "dimension" string carries
        // the frame size, which is parsed back below.
        extras.putFloat("width", maskInfo.lengthX);
        extras.putFloat("height", maskInfo.lengthY);
        extras.putFloat("top_margin", maskInfo.posY);
        extras.putFloat("left_margin", maskInfo.posX);
        extras.putString("dimension", "" + videoWidth + ":" + videoHeight);

        double videoProportion = videoWidth / (double) videoHeight;
        int videoViewHeight = VideoViewSize.height;
        int videoViewWidth = VideoViewSize.width;
        double viewProportion = videoViewWidth / (double) videoViewHeight;

        if (!PlayUtil.isSohuSource(vi.source)) {
            // For non-Sohu sources the fractions are remapped to the fitted frame. With a
            // 1920x1080 view and a 2.0 video, the new height is 960 and the margins adjust by the
            // offset of that height.
            if (viewProportion < videoProportion) {
                int videoNewHeight = (int) (videoViewWidth / videoProportion);
                // The fraction is turned into view pixels and divided by the fitted height. With
                // the 1920x1080 view and a 2.0 video, 0.1 gives 108 px, and 108 / 960 = 0.1125.
                extras.putFloat("height", (int) (extras.getFloat("height") * videoViewHeight) / (float) videoNewHeight);
                int deltaHeight = (videoViewHeight - videoNewHeight) / 2;

                // The margin in view pixels loses the letterbox offset before it is divided by the
                // fitted height. With the same numbers, 0.1 gives 108 − 60 = 48, and 48 / 960 =
                // 0.05.
                extras.putFloat("top_margin", ((int) (extras.getFloat("top_margin") * videoViewHeight) - deltaHeight) / (float) videoNewHeight);
            } else if (viewProportion > videoProportion) {
                // This is the mirror case for a video narrower than the view. A 1920x1080 view
                // with 4:3 content gives a fitted width of 1440 and an offset of 240, which adjust
                // the width and left margin.
                int videoNewWidth = (int) (videoViewHeight * videoProportion);
                extras.putFloat("width", (int) (extras.getFloat("width") * videoViewWidth) / (float) videoNewWidth);
                int deltaWidth = (videoViewWidth - videoNewWidth) / 2;
                extras.putFloat("left_margin", ((int) (extras.getFloat("left_margin") * videoViewWidth) - deltaWidth) / (float) videoNewWidth);
            }
        }

        this.maskInfo.isShow = (extras.getInt("show_logo") == 1);
        this.maskInfo.extras = extras;
        String dimension = extras.getString("dimension");

        if (!TextUtils.isEmpty(dimension)) {
            // The dimension string was written above as "width:height", so this recovers mid's
            // video size. If parsing fails, the previous videoWidth and videoHeight are kept.
            String[] array = dimension.split(":");
            if (array.length == 2) {
                try {
                    this.maskInfo.videoWidth = Integer.parseInt(array[0]);
                    this.maskInfo.videoHeight = Integer.parseInt(array[1]);
                } catch (Exception e) {
                    PlayUtil.logError(TAG + "onGetWaterMaskPosition logo dimension error! msg:" + e.getMessage());
                }
            }
        }

        // Despite the names, these are the width and height fractions; pixel size = video size ×
        // fraction.
        float leftRatio = extras.getFloat("width");
        float topRatio = extras.getFloat("height");
        this.maskInfo.width = (int) (this.maskInfo.videoWidth * leftRatio);
        this.maskInfo.height = (int) (this.maskInfo.videoHeight * topRatio);

        float leftRatio2 = extras.getFloat("left_margin");
        // The margins use the same rule as the sizes: pixel offset = video size × fraction, with
        // the (int) cast truncating.
        this.maskInfo.x = (int) (this.maskInfo.videoWidth * leftRatio2);

        float topRatio2 = extras.getFloat("top_margin");
        this.maskInfo.y = (int) (this.maskInfo.videoHeight * topRatio2);
        // The logo URL comes from the shared entry, not from the Bundle.
        this.maskInfo.logoPath = maskInfo.maskTagUrl;
    }

    private void refreshMaskView(MidPlayer mid) {
        HashMap<String, Object> map = buildMaskParams(mid, maskInfo);
        PlayController playController = PlayInfoCenter.getPlayParams();
        // The watermark is hidden whenever buildMaskParams returns null, no controller exists, or
        // an ad is playing.
        if (map != null && (playController != null && !playController.isAdPlaying())) {
            PlayTips.showWatermark(true, map);
        } else {
            PlayTips.showWatermark(false, null);
        }
    }


    private HashMap<String, Object> buildMaskParams(MidPlayer mid, PlayDefine.WaterMaskInfo maskInfo) {
        PlayUtil.logKeyValue(TAG, "getWaterMaskInfo maskInfo:" + maskInfo);
        // Any null return here makes refreshMaskView hide the watermark.
        if (maskInfo == null || maskInfo.extras == null || !maskInfo.isShow) {
            return null;
        }

        PlayController playControl = PlayInfoCenter.getPlayParams();
        if (playControl == null) {
            return null;
        }

        if (mid == null) {
            return null;
        }

        int mVideoWidth = maskInfo.videoWidth;
        int mVideoHeight = maskInfo.videoHeight;
        // These sizes come from computeMaskPosition. They stay at zero or below when the video
        // size parsed there was zero or below, or when no computation has run on this holder.
        if (mVideoWidth <= 0 || mVideoHeight <= 0) {
            return null;
        }
        if (maskInfo.height <= 0 || maskInfo.width <= 0) {
            return null;
        }
        int videoViewHeight = VideoViewSize.height;
        int videoViewWidth = VideoViewSize.width;
        // A view height that isn't a multiple of 10 is replaced by the 16:9 height for the same
        // width, e.g. a width of 1920 gives 1080.
        if (videoViewHeight % 10 != 0) {
            videoViewHeight = videoViewWidth * 9 / 16;
        }
        double viewProportion = videoViewWidth / (double) videoViewHeight;
        PlayUtil.logKeyValue(TAG, "getWaterMaskInfo water mask mVideoHeight: " + mVideoHeight + ", mVideoWidth: " + mVideoWidth);

        // The display mode picks the aspect ratio the frame is drawn at, which may differ from the
        // video's own ratio.
        int scale = mid.getDisplayMode();
        PlayUtil.logKeyValue(TAG, "getWaterMaskInfo water mask scale:" + scale);
        double ar;
        // Display mode 3 forces 4:3 and mode 2 forces 16:9; any other mode uses the video's own
        // ratio.
        if (scale == 3) {
            ar = 1.3333333333333333;
        } else if (scale == 2) {
            ar = 1.7777777777777777;
        } else {
            ar = mVideoWidth / (double) mVideoHeight;
        }

        PlayUtil.logKeyValue(TAG, "getWaterMaskInfo water mask viewProportion:" + viewProportion + ", ar:" + ar);
        int deltaH = 0;
        int deltaW = 0;
        // The video is letterboxed inside the view. A 1920x1080 view with 4:3 content gives width
        // 1440 and deltaW 240, which is added to x.
        if (viewProportion < ar) {
            // The cast truncates, so the fitted size can be one pixel short and the offset rounds
            // down.
            mVideoHeight = (int) ((videoViewWidth) / ar);
            deltaH = (videoViewHeight - mVideoHeight) / 2;
            mVideoWidth = videoViewWidth;
        } else if (viewProportion > ar) {
            mVideoWidth = (int) (videoViewHeight * ar);
            deltaW = (videoViewWidth - mVideoWidth) / 2;
            mVideoHeight = videoViewHeight;
        } else {
            mVideoWidth = videoViewWidth;
            mVideoHeight = videoViewHeight;
        }

        //处理水印尺寸
        int logoHeight = -1;
        int logoWidth = -1;
        int logoPosX = -1;
        int logoPosY = -1;
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            PlayUtil.logKeyValue(TAG, "getWaterMaskInfo water mask mVideoWidth: " + mVideoWidth + " videoViewHeight: " + videoViewHeight
                    + " videoViewWidth: " + videoViewWidth + " mVideoHeight: " + mVideoHeight);
            PlayUtil.logKeyValue(TAG, "getWaterMaskInfo water mask mVideoWidth * videoViewHeight: " + (mVideoWidth * videoViewHeight)
                    + " videoViewWidth * mVideoHeight: " + (videoViewWidth * mVideoHeight));

            float sizeRatioWidth = maskInfo.extras.getFloat("width");
            float sizeRatioHeight = maskInfo.extras.getFloat("height");
            // The fractions here may already have been remapped in computeMaskPosition. They are
            // applied to the fitted frame size, not the view size, before the letterbox offsets
            // are added.
            logoHeight = (int) (mVideoHeight * sizeRatioHeight);
            logoPosX = (int) (mVideoWidth * maskInfo.extras.getFloat("left_margin"));
            logoPosY = (int) (mVideoHeight * maskInfo.extras.getFloat("top_margin"));
            logoWidth = (int) (mVideoWidth * sizeRatioWidth);
        }

        // The offsets are added even when the sizes stayed -1; those cases return null below.
        logoPosX += deltaW;
        logoPosY += deltaH;

        PlayUtil.logKeyValue(TAG, "getWaterMaskInfo water mask videoViewHeight: " + videoViewHeight + ", videoViewWidth: " + videoViewWidth + ", logHeight: " + logoHeight + ", logWidth: " + logoWidth);
        if (logoHeight <= 0 || logoWidth <= 0) {
            return null;
        }

        PlayUtil.logKeyValue(TAG, "getWaterMaskInfo water mask makeWaterMaskView, logPosX: " + logoPosX + ", logPosY: " + logoPosY);
        boolean rect = false;
        PlayData playData = PlayInfoCenter.getPlayData();

        Rect playWindowPos = null;

        if (playData != null) {
            playWindowPos = playData.getRect();
        }

        // When not playing and a window rect exists, the values are scaled from the full view into
        // that window and offset by its corner, and "rect" flags this.
        if (playWindowPos != null && !playControl.isPlaying) {
            // The window size comes from the rect corners. A 960x540 window in a 1920x1080 view
            // halves every value, so a logo 100 wide at x 200 becomes 50 wide at x 100 plus the
            // window's left edge.
            int playerWidth = playWindowPos.right - playWindowPos.left;
            int playerHeight = playWindowPos.bottom - playWindowPos.top;
            // Integer multiply-then-divide keeps precision better than dividing first, but still
            // truncates.
            logoWidth = (logoWidth * playerWidth) / videoViewWidth;
            logoHeight = (logoHeight * playerHeight) / videoViewHeight;
            logoPosX = (logoPosX * playerWidth) / videoViewWidth + playWindowPos.left;
            logoPosY = (logoPosY * playerHeight) / videoViewHeight + playWindowPos.top;
            rect = true;
        }

        // These keys are the parameters passed to PlayTips.showWatermark. Width and height are
        // always positive here because of the check above.
        HashMap<String, Object> map = new HashMap<>();
        map.put("width", logoWidth);
        map.put("height", logoHeight);
        map.put("x", logoPosX);
        map.put("y", logoPosY);
        map.put("rect", rect ? 1 : 0);
        map.put("maskUrl", maskInfo.logoPath);
        return map;
    }


    @Override
    public void release() {
        // Nulling the field is safe for later calls: the reset action checks for null, and
        // computeMaskPosition recreates the holder.
        if (maskInfo != null) {
            maskInfo.reset();
            maskInfo = null;
        }
    }
}
