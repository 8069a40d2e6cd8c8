/*
 * Holds one element's position, size, start and duration read from JSON, with 0 for any missing
 * key; OverlayConfig builds one per entry of its displayDTOS array.
 */
package app.video.info;

import org.json.JSONObject;

public class ElementLayout {
    public int duration;

    public int posX;

    public int posY;

    public int start;

    public int width;

    public int height;

    public void parseJson(JSONObject json) {
        // A null object, which is what non-object array entries produce, returns at once and
        // leaves all six fields at 0 on a new instance.
        if (json == null) {
            return;
        }

        this.duration = json.optInt("duration");
        this.posX = json.optInt("posX");
        this.posY = json.optInt("posY");
        this.start = json.optInt("start");
        this.width = json.optInt("width");
        this.height = json.optInt("height");
    }

    public int getHeight() {
        return height;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public int getStart() {
        return start;
    }

    public int getWidth() {
        return width;
    }

    public int getDuration() {
        return duration;
    }
}
