/*
 * Describes one language entry tied to a video and cover. An optional target object takes over
 * equality checks, and toString prints all fields.
 */
package com.belravex.player.info;

public class LanguageItem {
    public String lang;
    public String langCode;
    public String langId;

    public String videoId;
    public String coverId;

    public boolean isPlay;

    public Object target;


    /**
     * Identity matches first. When target is set, the result is target.equals(obj), so an item can
     * equal the wrapped object itself. Without a target it falls back to identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (target != null) {
            return target.equals(obj);
        }
        return super.equals(obj);
    }

    @Override
    public String toString() {
        // A null target prints as null instead of calling toString on it.
        return "LanguageItem{" +
                "lang='" + lang + '\'' +
                ", langCode='" + langCode + '\'' +
                ", langId='" + langId + '\'' +
                ", videoId='" + videoId + '\'' +
                ", coverId='" + coverId + '\'' +
                ", isPlay=" + isPlay +
                ", target=" + (target == null ? null : target.toString()) + "}";
    }
}
