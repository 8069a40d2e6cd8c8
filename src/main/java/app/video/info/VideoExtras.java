/*
 * Parses extra video data from JSON: the head, tail and notsharing strings, three lists built from
 * the point, attachment and audiolang arrays, and an optional threed object. Each list item and
 * the ThreeDInfo are non-static inner classes, so instances come through a VideoExtras object, as
 * parseJson does. A list is replaced only when its key holds an array, and threeD only when threed
 * holds an object; otherwise the field keeps its previous value, null on a new object.
 */
package app.video.info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoExtras {
    public String head;

    public String tail;

    public String notSharing;

    public List<PointItem> points;

    public List<AttachmentItem> attachments;

    public List<AudioLangItem> audioLangs;

    public ThreeDInfo threeD;

    /**
     * Calling parseJson twice on one object always replaces the three strings, but an earlier list
     * or threeD survives when the second JSON lacks that key.
     */
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        // Missing scalar keys become empty strings through optString.
        this.head = json.optString("head");
        this.tail = json.optString("tail");
        this.notSharing = json.optString("notsharing");

        // Array entries that are not objects still add a PointItem whose fields stay null, so the
        // list length matches the array; the attachment and audiolang loops below follow the same
        // rule.
        JSONArray pointsArray = json.optJSONArray("point");
        if (pointsArray != null) {
            int len = pointsArray.length();
            points = new ArrayList<PointItem>();
            for (int i = 0; i < len; i++) {
                JSONObject object = pointsArray.optJSONObject(i);
                PointItem pointItem = new PointItem();
                pointItem.parseJson(object);
                points.add(pointItem);
            }
        }

        JSONArray attachmentsArray = json.optJSONArray("attachment");
        if (attachmentsArray != null) {
            int len = attachmentsArray.length();
            attachments = new ArrayList<AttachmentItem>();
            for (int i = 0; i < len; i++) {
                JSONObject object = attachmentsArray.optJSONObject(i);
                AttachmentItem attachmentItem = new AttachmentItem();
                attachmentItem.parseJson(object);
                attachments.add(attachmentItem);
            }
        }

        JSONArray audioLangArray = json.optJSONArray("audiolang");
        if (audioLangArray != null) {
            int len = audioLangArray.length();
            audioLangs = new ArrayList<AudioLangItem>();
            for (int i = 0; i < len; i++) {
                JSONObject object = audioLangArray.optJSONObject(i);
                AudioLangItem audioLangItem = new AudioLangItem();
                audioLangItem.parseJson(object);
                audioLangs.add(audioLangItem);
            }
        }

        // threed must be a JSON object; a string or number under that key leaves threeD unchanged.
        JSONObject tdObject = json.optJSONObject("threed");
        if (tdObject != null) {
            this.threeD = new ThreeDInfo();
            threeD.parseJson(tdObject);
        }
    }

    public List<AudioLangItem> getAudioLangs() {
        return audioLangs;
    }

    public String getHead() {
        return head;
    }

    public String getNotSharing() {
        return notSharing;
    }

    public List<PointItem> getPoints() {
        return points;
    }

    public String getTail() {
        return tail;
    }

    /**
     * Declared as Object, so callers need a cast to ThreeDInfo to read its type field.
     */
    public Object getThreeD() {
        return threeD;
    }

    public List<AttachmentItem> getAttachments() {
        return attachments;
    }

    /**
     * Holds the threed object's type string, empty when the key is missing.
     */
    public class ThreeDInfo {
        public String type;

        public void parseJson(JSONObject json) {
            if (json == null) {
                return;
            }

            this.type = json.optString("type");
        }
    }

    /**
     * Holds the lang, langcode and vid keys of one audiolang entry, each empty when missing.
     */
    public class AudioLangItem {
        public String vid;

        public String lang;

        public String langCode;

        /**
         * A null entry returns at once and leaves all three fields null.
         */
        public void parseJson(JSONObject json) {
            if (json == null) {
                return;
            }

            this.lang = json.optString("lang");
            this.vid = json.optString("vid");
            this.langCode = json.optString("langcode");
        }

        public String getLangCode() {
            return langCode;
        }

        public String getVid() {
            return vid;
        }

        public String getLang() {
            return lang;
        }
    }

    /**
     * Holds one entry of the attachment array with type, url and lang strings; missing keys read
     * as empty.
     */
    public class AttachmentItem {
        public String type;

        public String url;

        public String lang;

        public void parseJson(JSONObject json) {
            if (json == null) {
                return;
            }

            this.lang = json.optString("lang");
            this.type = json.optString("type");
            this.url = json.optString("url");
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getLang() {
            return lang;
        }
    }

    /**
     * Holds one entry of the point array; every field, including start, is kept as the raw string
     * and is empty when missing, so callers must parse start themselves if they need a number.
     */
    public class PointItem {
        public String start;

        public String ctype;

        public String title;

        public String desc;

        public String cutVid;

        public String al;

        public void parseJson(JSONObject json) {
            if (json == null) {
                return;
            }

            this.start = json.optString("start");
            this.ctype = json.optString("ctype");
            this.title = json.optString("title");
            this.desc = json.optString("desc");
            this.cutVid = json.optString("cut_vid");
            this.al = json.optString("al");
        }

        public String getCtype() {
            return ctype;
        }

        public String getCutVid() {
            return cutVid;
        }

        public String getDesc() {
            return desc;
        }

        public String getStart() {
            return start;
        }

        public String getTitle() {
            return title;
        }

        public String getAl() {
            return al;
        }
    }
}
