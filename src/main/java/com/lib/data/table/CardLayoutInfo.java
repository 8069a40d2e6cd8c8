/*
 * Holds a card's rectangle (x, y, w, h) and its index. The fields are set directly or parsed from
 * a JSON object whose "position" array lists width, height, x and y. A parse failure is printed
 * and, in parserLayoutInfo, also sent to the log service.
 */
package com.lib.data.table;

import com.lib.service.ServiceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardLayoutInfo implements Cloneable {

    public int x, y, w, h;

    public int index;

    public CardLayoutInfo() {
    }

    /**
     * Arguments come width first, the same order as the JSON "position" array, not the field
     * order.
     */
    public CardLayoutInfo(int width, int height, int x, int y) {
        this.x = x;
        this.y = y;
        this.w = width;
        this.h = height;
    }

    /**
     * If the JSON is malformed it is only printed, and every field stays zero.
     */
    public CardLayoutInfo(String frameInfo) {

        try {
            JSONObject obj = new JSONObject(frameInfo);
            parserLayoutInfo(obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void parserLayoutInfo(JSONObject obj) {
        try {
            index = obj.optInt("index");

            // getJSONArray throws when "position" is missing or not an array. By then index is
            // already set, and the four coordinates keep their earlier values.
            JSONArray array = obj.getJSONArray("position");

            // "position" holds width, height, x, y in that order
            w = array.optInt(0);
            h = array.optInt(1);
            x = array.optInt(2);
            y = array.optInt(3);
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish("CardLayoutInfo", "001-001-0002-CardLayoutInfo parserInfo error");
        }
    }

    @Override
    public String toString() {
        return "" + x + ", " + y + ", " + w + ", " + h + ", " + index;
    }

}
