/*
 * Parses an ACCS command from JSON text and tags playback info with the command's type. parseJson
 * fills cmdId, cmdType and the optional content and ext. UpsCmdContent holds the target vid, the
 * event and a stream-type list separated by "||". applyCmdSource and resetCmdSource set or clear
 * the "source" value on a PlaybackInfo.
 */
package player.ups.accs;

import android.text.TextUtils;

import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.top.PlaybackInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ups cmd 命令
 */
public class UpsCommand {

    public static final String logTag = "UpsCmd";

    /**
     * The manager acts only on these two types. Any other value, including 0 from a missing field,
     * is answered as invalid.
     */
    public static final int VIDEO_STREAM_CHANGE = 1;

    public static final int VIDEO_DEFINITION_CHANGE = 2;

    public String cmdId;

    public int cmdType;

    public UpsCmdContent content;

    public JSONObject ext;

    @Override
    public String toString() {
        return "UpsCmd{" +
                "cmdId='" + cmdId + '\'' +
                ", cmdType='" + cmdType + '\'' +
                ", content=" + content +
                ", ext=" + ext +
                '}';
    }

    /**
     * Returns false only when the text is not a JSON object, which makes the constructor throw.
     * The opt getters never throw: a missing cmdId becomes "", a missing or non-numeric cmdType
     * becomes 0, and missing content leaves content null.
     */
    public boolean parseJson(String str) {
        boolean ret = true;
        try {
            JSONObject cmdObj = new JSONObject(str);
            this.cmdId = cmdObj.optString("cmdId");
            this.cmdType = cmdObj.optInt("cmdType");
            JSONObject contentObj = cmdObj.optJSONObject("content");
            if (contentObj != null) {
                this.content = new UpsCmdContent(contentObj);
            }
            this.ext = cmdObj.optJSONObject("ext");
        } catch (JSONException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * When cmd is non-null, info must be non-null. A null cmd or any other type leaves info
     * unchanged.
     */
    public static void applyCmdSource(PlaybackInfo info, UpsCommand cmd) {
        if (cmd != null) {
            SLog.i(logTag, " cmd type: " + cmd.cmdType);
            switch (cmd.cmdType) {
                case VIDEO_STREAM_CHANGE:
                    //播放流切换指令
                    info.putValue("source", "plic_1");
                    break;
                case VIDEO_DEFINITION_CHANGE:
                    //清晰度切换指令
                    info.putValue("source", "plic_2");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Writes an empty string rather than removing the value.
     */
    public static void resetCmdSource(PlaybackInfo info) {
        info.putValue("source", "");
    }


    public static class UpsCmdContent {

        public String vid;

        public String event;

        public String streamTypes;

        /**
         * A null object leaves all three fields null. A missing key gives "".
         */
        public UpsCmdContent(JSONObject obj) {
            if (obj != null) {
                this.vid = obj.optString("vid");
                this.event = obj.optString("event");
                this.streamTypes = obj.optString("streamtypes");
            }
        }

        /**
         * The pipes are escaped because split takes a regex, in which | means alternation. For
         * example, "a||b" gives ["a","b"], and "a||" gives ["a"] because split drops trailing
         * empty strings. Empty or null text returns null.
         */
        public String[] getStreamTypes() {
            String[] streamTypes = null;
            if (!TextUtils.isEmpty(this.streamTypes)) {
                //按 "||" 分隔
                streamTypes = this.streamTypes.split("\\|\\|");
            }
            return streamTypes;
        }

        @Override
        public String toString() {
            return "Content{" +
                    "vid='" + vid + '\'' +
                    ", event='" + event + '\'' +
                    ", streamtypes='" + streamTypes + '\'' +
                    '}';
        }
    }
}
