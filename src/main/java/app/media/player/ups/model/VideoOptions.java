package app.media.player.ups.model;

/** The viewer's play options from a play-address (UPS) answer: language, codec, quality, preload, muted. */
public class VideoOptions {
    public String lang;
    public String codec;
    public String quality;
    public String preload;
    public String muted;

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setPreload(String preload) {
        this.preload = preload;
    }

    public void setMuted(String muted) {
        this.muted = muted;
    }
}
