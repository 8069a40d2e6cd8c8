/*
 * Turns one play-info JSON object into a tree of holders. parse keeps the raw object and reads
 * trackInfo, metaId and scm. It then builds a TextInfo from text and one StreamInfo for each entry
 * of stream, and each StreamInfo builds its own StreamExt and one SegInfo for each entry of segs.
 * Every nested class is an inner (non-static) class, so its instances are created through an
 * enclosing object, as the parse methods do with new. Each level's parse returns at once on null,
 * so a key that is present but holds no object gives a holder with default fields, not null.
 */
package app.video.info;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayInfo2 {

    public JSONObject rawJson;

    public JSONObject trackInfo;

    public String metaId;

    public String scm;

    public TextInfo text;

    public ArrayList<StreamInfo> streams;


    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }

        // Stored before any parsing, so getRawJson returns the input even when a JSONException
        // below stops the rest of the parse.
        rawJson = json;

        try {
            // trackInfo may arrive either as a JSON string or as a nested object
            String trackInfoStr = json.optString("trackInfo");
            // A non-empty string is parsed as JSON text. If that text is not valid JSON, the
            // constructor throws and the catch below skips metaId, scm, text and streams, which
            // keep their earlier values. An absent key gives an empty string, so the nested-object
            // lookup is tried instead, and it gives null when the key is missing.
            if (!TextUtils.isEmpty(trackInfoStr)) {
                trackInfo = new JSONObject(trackInfoStr);
            } else {
                trackInfo = json.optJSONObject("trackInfo");
            }

            // optString gives an empty string for a missing key, so these fields end up empty
            // rather than null once parsing reaches them.
            metaId = json.optString("metaId");
            scm = json.optString("scm");

            // The check uses has, not the value's type, so a text key that holds a non-object
            // still yields a TextInfo; it is parsed from null and so keeps its defaults. Without
            // the key, text keeps whatever it held before.
            if (json.has("text")) {
                JSONObject textObject = json.optJSONObject("text");
                text = new TextInfo();
                text.parse(textObject);
            }

            // The list is created whenever the key exists, so a stream value that is empty or is
            // not an array gives an empty list, not null.
            if (json.has("stream")) {
                streams = new ArrayList<StreamInfo>();
                JSONArray array = json.optJSONArray("stream");
                int count = array != null ? array.length() : 0;
                if (count > 0) {
                    for (int i = 0; i < count; ++i) {
                        // An entry that is not an object gives null here, yet a default StreamInfo
                        // is still added, so list positions match the JSON array. For example, a
                        // three-entry array whose middle entry is a number yields three streams,
                        // and the middle one has only zero and null fields.
                        JSONObject obj = array.optJSONObject(i);
                        StreamInfo stream = new StreamInfo();
                        stream.parse(obj);
                        streams.add(stream);
                    }
                }
            }
        } catch (JSONException e) {
            // The trackInfo string parse is the only call here that can throw. The failure is
            // printed and parse returns normally, leaving partial state.
            e.printStackTrace();
        }
    }


    public JSONObject getRawJson() {
        return rawJson;
    }

    /**
     * Null until a parse meets a stream key.
     */
    public ArrayList<StreamInfo> getStreams() {
        return streams;
    }


    /**
     * One playable variant of the video. It is an inner class, so it needs an enclosing PlayInfo2,
     * which parse supplies implicitly.
     */
    public class StreamInfo {
        public String audioLang;
        public int videoMillis;
        public int audioMillis;
        public int priority;
        /**
         * optLong gives 0 for a missing key.
         */
        public long size;
        public String subtitleLang;
        public String mediaType;
        public String drmType;
        public String streamType;
        public int width;
        public int height;
        public String logo;
        public StreamExt streamExt;
        public ArrayList<SegInfo> segs;
        public String m3u8Url;

        /**
         * The scalar fields are overwritten on every call, falling back to an empty string or 0
         * for missing keys. streamExt and segs change only when their keys are present.
         */
        public void parse(JSONObject json) {
            if (json == null) {
                return;
            }

            audioLang = json.optString("audio_lang");
            audioMillis = json.optInt("milliseconds_audio");
            videoMillis = json.optInt("milliseconds_video");

            priority = json.optInt("priority");

            size = json.optLong("size");

            subtitleLang = json.optString("subtitle_lang");
            mediaType = json.optString("media_type");
            drmType = json.optString("drm_type");
            streamType = json.optString("stream_type");

            width = json.optInt("width");
            height = json.optInt("height");
            logo = json.optString("logo");

            m3u8Url = json.optString("m3u8_url");

            // As with text in PlayInfo2, a key whose value is not an object still produces a
            // default StreamExt.
            if (json.has("stream_ext")) {
                JSONObject streamExtJson = json.optJSONObject("stream_ext");
                streamExt = new StreamExt();
                streamExt.parse(streamExtJson);
            }


            if (json.has("segs")) {
                JSONArray array = json.optJSONArray("segs");
                // Here segs is created after the array lookup, but the effect matches the stream
                // list: a segs key always yields a non-null list, empty when the value is not an
                // array, and non-object entries become default SegInfo objects.
                segs = new ArrayList<SegInfo>();
                int count = array != null ? array.length() : 0;
                if (count > 0) {
                    for (int i = 0; i < count; ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        SegInfo segInfo = new SegInfo();
                        segInfo.parse(obj);
                        segs.add(segInfo);
                    }
                }
            }
        }


        /**
         * Extra per-stream flags and labels; the int flags default to 0 when their keys are
         * missing.
         */
        public class StreamExt {

            public String subtitleLang;
            public int oneSegFlag;
            public int ossBucket;
            public int hlsSubtitle;
            public String hlsLogo;

            public void parse(JSONObject json) {
                if (json == null) {
                    return;
                }

                oneSegFlag = json.optInt("one_seg_flag");
                ossBucket = json.optInt("oss_bucket");
                hlsSubtitle = json.optInt("hls_subtitle");
                subtitleLang = json.optString("subtitle_lang");
                hlsLogo = json.optString("hls_logo");
            }
        }

        /**
         * One segment of a stream. Its size and durations are read with optInt, so they are ints
         * that default to 0.
         */
        public class SegInfo {
            public int size;
            public int totalVideoMillis;
            public int totalAudioMillis;

            public String cdnUrl;
            public String secret;
            public String key;

            public String fileId;


            public void parse(JSONObject json) {
                if (json == null) {
                    return;
                }

                size = json.optInt("size");
                totalVideoMillis = json.optInt("total_milliseconds_video");
                totalAudioMillis = json.optInt("total_milliseconds_audio");
                cdnUrl = json.optString("cdn_url");
                secret = json.optString("secret");
                key = json.optString("key");
                fileId = json.optString("fileid");
            }
        }
    }

    /**
     * Display and navigation texts attached to the play info; the two boolean flags default to
     * false when their keys are missing.
     */
    public class TextInfo {
        public boolean actionEnabled;
        public String closeButtonText;
        public String navIcon;
        public String navText;
        public String viewButtonText;
        public JoinWatchInfo joinWatchInfo;
        public ActionInfo actionInfo;
        public boolean jumpEnabled;
        public String fullScreenText;
        public String windowText;
        public String jumpType;
        public String jumpLocation;


        public void parse(JSONObject json) {
            if (json == null) {
                return;
            }

            actionEnabled = json.optBoolean("enableAction");
            jumpEnabled = json.optBoolean("enableJump");
            closeButtonText = json.optString("closeButtonText");
            navIcon = json.optString("navIcon");
            navText = json.optString("navText");
            viewButtonText = json.optString("viewButtonText");
            fullScreenText = json.optString("fullScreenText");
            windowText = json.optString("windowText");
            jumpType = json.optString("jumpType");
            jumpLocation = json.optString("jumpLocation");

            // Each sub-object is created whenever its key exists, even if the value is not an
            // object, and is left untouched otherwise, the same pattern as text and stream.
            if (json.has("joinWatchInfo")) {
                JSONObject obj = json.optJSONObject("joinWatchInfo");
                joinWatchInfo = new JoinWatchInfo();
                joinWatchInfo.parse(obj);
            }

            if (json.has("actionInfo")) {
                JSONObject obj = json.optJSONObject("actionInfo");
                actionInfo = new ActionInfo();
                actionInfo.parse(obj);
            }
        }


        public class ActionInfo {
            public JSONObject extra;
            public String type;

            public void parse(JSONObject json) {
                if (json == null) {
                    return;
                }

                // extra is assigned only when the key exists, and then becomes null if the value
                // is not a JSON object.
                if (json.has("extra")) {
                    extra = json.optJSONObject("extra");
                }

                type = json.optString("type");
            }
        }

        public class JoinWatchInfo {
            public String showId;
            public String videoId;
            public String type;

            /**
             * Each identifier is read as a string and is empty when its key is missing.
             */
            public void parse(JSONObject json) {
                if (json == null) {
                    return;
                }

                showId = json.optString("showId");
                videoId = json.optString("videoId");
                type = json.optString("type");
            }
        }
    }
}
