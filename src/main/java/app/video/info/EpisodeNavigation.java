/*
 * Parses an episode list and optional previous and next episodes from JSON into EpisodeItem
 * objects. EpisodeItem is a non-static inner class holding four strings, so it can only be created
 * through an EpisodeNavigation instance, as parseJson does.
 */
package app.video.info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpisodeNavigation {
    public List<EpisodeItem> items;

    public EpisodeItem previous;

    public EpisodeItem next;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            int len = array.length();
            items = new ArrayList<EpisodeItem>();
            // An entry that is not a JSON object still yields an EpisodeItem whose fields stay
            // null, so items always has the array's length.
            for (int i = 0; i < len; i++) {
                JSONObject object = array.optJSONObject(i);
                EpisodeItem epi = new EpisodeItem();
                epi.parseJson(object);
                items.add(epi);
            }
        }

        // previous and next are left unchanged, null on a new object, when their keys are absent
        // or not objects.
        JSONObject object = json.optJSONObject("previous");
        if (object != null) {
            previous = new EpisodeItem();
            previous.parseJson(object);
        }

        object = json.optJSONObject("next");
        if (object != null) {
            next = new EpisodeItem();
            next.parseJson(object);
        }
    }

    public EpisodeItem getNext() {
        return next;
    }

    public EpisodeItem getPrevious() {
        return previous;
    }

    public List<EpisodeItem> getItems() {
        return items;
    }

    public class EpisodeItem {
        public String seq;

        public String title;

        public String vid;

        public String encodeVid;

        /**
         * Missing keys give empty strings; a null object leaves all four fields null.
         */
        public void parseJson(JSONObject json) {
            if (json == null) {
                return;
            }

            this.seq = json.optString("seq");
            this.vid = json.optString("vid");
            this.encodeVid = json.optString("encodevid");
            this.title = json.optString("title");
        }
    }
}
