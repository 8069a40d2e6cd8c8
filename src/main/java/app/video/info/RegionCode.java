/*
 * Reads area_code and dma_code from JSON into strings, empty when missing and unchanged on a null
 * object.
 */
package app.video.info;

import org.json.JSONObject;

public class RegionCode {
    public String areaCode;

    public String dmaCode;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        this.areaCode = json.optString("area_code");
        this.dmaCode = json.optString("dma_code");
    }
}
