/*
 * Holds five strings read from a JSON object by parseJson and returns each through its getter. A
 * null object leaves every field as it was.
 */
package app.video.info;

import org.json.JSONObject;

public class CodecInfo {
    public String language;

    public String h264;

    public String h265;

    public String subtitle;

    public String logo;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        // optString returns an empty string for a missing key, so after a non-null parse no field
        // here is null.
        this.language = json.optString("language");
        this.h264 = json.optString("h264");
        this.h265 = json.optString("h265");
        this.subtitle = json.optString("subtitle");
        this.logo = json.optString("logo");
    }

    public String getH265() {
        return h265;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Returns the subtitle field.
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Returns the logo field.
     */
    public String getLogo() {
        return logo;
    }

    public String getH264() {
        return h264;
    }
}
