/*
 * Holds a frame size read from a JSON object's "frame" array (width, then height), with x and y
 * fixed at zero. The constructor can also set all four values directly. Parse errors are printed
 * and logged.
 */
package com.lib.data.table;

import com.lib.service.ServiceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameInfo implements Cloneable {
    public int x, y, w, h;

    /**
     * Unlike CardLayoutInfo, this constructor takes x and y before width and height.
     */
    public FrameInfo(int x, int y, int width, int height) {
        this.w = width;
        this.h = height;
        this.x = x;
        this.y = y;
    }

    public FrameInfo(String frameInfo) {
        try {
            JSONObject obj = new JSONObject(frameInfo);
            parserFrameInfo(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void parserFrameInfo(JSONObject obj) {

        try {
            JSONArray array = obj.getJSONArray("frame");

            // "frame" holds width and height; position is always the origin
            w = array.optInt(0);
            h = array.optInt(1);
            x = 0;
            y = 0;

        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish("FrameInfo", "parserFrameInfo error = " + e.toString());
        }

    }


    @Override
    public String toString() {
        // The values are joined with no separators, so 0, 0, 1920, 1080 prints as "0019201080".
        return "" + x + y + w + h;
    }

}
