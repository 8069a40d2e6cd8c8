/*
 * Reports error events under the shared "xad_error" name. Each method builds a small argument map
 * and passes a fixed or caller-given error code as the third argument of AdUtTracker.sendUtPage.
 */
package ad.track.constants;

import com.zalmefen.ad.model.VideoInfo;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class AdErrorUtils {

    public static void reportErrorWithTime(int adType, @Nullable VideoInfo videoInfo, String errCode, long curTime) {
        Map<String, String> args = new HashMap<>(16);
        // With no video info only cur_time is sent, so vid and session_id are absent from the map.
        if (videoInfo != null) {
            args.put("vid", videoInfo.vid);
            args.put("session_id", videoInfo.sid);
        }
        args.put("cur_time", String.valueOf(curTime));
        AdUtTracker.getInstance().sendUtPage("xad_error", String.valueOf(adType), errCode, args);
    }

    public static void reportVideoError(String vid, String sessionId){
        Map<String, String> args = new HashMap<>(16);
        args.put("vid", vid);
        args.put("session_id", sessionId);
        // Ad type and error code are fixed here rather than passed in.
        AdUtTracker.getInstance().sendUtPage("xad_error", String.valueOf(27), "62004", args);
    }

    public static void reportUrlError(int adType, String url, String errorMsg) {
        Map<String, String> args = new HashMap<>(16);
        args.put("url", url);
        args.put("msg", errorMsg);
        AdUtTracker.getInstance().sendUtPage("xad_error", String.valueOf(adType), "9000", args);
    }
}
