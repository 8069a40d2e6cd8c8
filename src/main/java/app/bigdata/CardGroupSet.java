/*
 * Turns a JSON array of card groups into a map keyed by each group's code, filled once by the
 * constructor. Each element becomes a CardGroup whose items are CardInfo objects built from the
 * item JSON, with the group's biz and alg copied onto every item.
 */
package app.bigdata;

import com.lib.data.table.CardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardGroupSet {
    /**
     * A later group with the same code replaces an earlier one, and a group without a code is
     * stored under the empty string.
     */
    public Map<String, CardGroup> groups = new HashMap<>();

    public CardGroupSet(JSONArray data) {
        parseGroups(data);
    }

    private void parseGroups(JSONArray data) {
        if (data == null) {
            return;
        }
        // One malformed element stops the loop, but groups already put stay in the map.
        try {
            for (int i = 0; i < data.length(); ++i) {
                JSONObject obj = data.getJSONObject(i);
                CardGroup group = new CardGroup();
                String biz = obj.optString("biz", "");
                String alg = obj.optString("alg", "");
                group.biz = biz;
                group.alg = alg;
                group.code = obj.optString("code", "");
                group.title = obj.optString("title", "");
                JSONArray items = obj.optJSONArray("items");
                if (items != null && items.length() > 0) {
                    for (int k = 0; k < items.length(); ++k) {
                        JSONObject item = items.getJSONObject(k);
                        CardInfo cardInfo = new CardInfo(item.toString(), true);
                        cardInfo.biz = biz;
                        cardInfo.alg = alg;
                        group.items.add(cardInfo);
                    }
                }

                groups.put(group.code, group);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class CardGroup {
        public String code;
        public String title;
        public String biz;
        public String alg;
        public List<CardInfo> items = new ArrayList<>();
    }
}
