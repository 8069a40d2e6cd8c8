/*
 * Parses an overlay's settings from JSON: numeric and text fields, a list of ElementLayout
 * placements from displayDTOS, and the source object itself, kept in json. Missing integers become
 * 0, missing strings become empty, and the two float fields become NaN.
 */
package app.video.info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OverlayConfig {
    public int type;

    public int rsType;

    public String rsUrl;

    public int refCoord;

    public int refWnd;

    public List<ElementLayout> displayDtos;

    public String text;

    public int displayMode;

    public float textSize;

    public String textColor;

    public float alpha;

    public int autoScale;

    /**
     * Points at the object last passed to parseJson rather than a copy, so later changes to that
     * object show here.
     */
    public JSONObject json;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        this.json = json;
        this.type = json.optInt("type");
        this.rsType = json.optInt("rsType");

        JSONArray array = json.optJSONArray("displayDTOS");
        // Without a displayDTOS array, displayDtos keeps its value, null on a new object.
        if (array != null) {
            int len = array.length();
            displayDtos = new ArrayList<ElementLayout>();
            // Non-object entries still add an ElementLayout with all zeros, which keeps the list
            // the same length as the array.
            for (int i = 0; i < len; i++) {
                JSONObject object = array.optJSONObject(i);
                ElementLayout layout = new ElementLayout();
                layout.parseJson(object);
                displayDtos.add(layout);
            }
        }

        this.displayMode = json.optInt("displayMode");
        this.refCoord = json.optInt("refCoord");
        this.refWnd = json.optInt("refWnd");
        this.autoScale = json.optInt("autoScale");
        this.rsUrl = json.optString("rsUrl");
        // optDouble returns NaN for a missing or non-numeric key, and the cast to float keeps NaN,
        // so check with Float.isNaN before using alpha or textSize.
        this.alpha = (float)json.optDouble("alpha");
        this.text = json.optString("text");
        this.textSize = (float)json.optDouble("textSize");
        this.textColor = json.optString("textColor");
    }

    public int getAutoScale() {
        return autoScale;
    }

    public List<ElementLayout> getDisplayDtos() {
        return displayDtos;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getRefCoord() {
        return refCoord;
    }

    public int getRefWnd() {
        return refWnd;
    }

    public int getRsType() {
        return rsType;
    }

    public String getRsUrl() {
        return rsUrl;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getType() {
        return type;
    }

    public float getAlpha() {
        return alpha;
    }
}
