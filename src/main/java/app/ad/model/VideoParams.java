/*
 * Bundles the attributes of one video as public mutable fields, alongside named int and string
 * constants grouped by prefix. Nothing in this class ties a constant to a field or checks a
 * field's value.
 */
package app.ad.model;

public class VideoParams {
    /**
     * Each int group is a pair with the values 0 and 1; the string groups hold lowercase literal
     * values.
     */
    public static final int VIP_NO = 0;
    public static final int VIP_YES = 1;
    public static final int PAID_COMMON = 0;
    public static final int PAID_NEEDPAY = 1;
    public static final String DQ_AUTO = "auto";
    public static final String DQ_HD2 = "hd2";
    public static final String DQ_FLV = "flv";
    public static final String DQ_MP4 = "mp4";
    public static final int FU_NOTFULLSCREEN = 0;
    public static final int FU_FULLSCREEN = 1;
    public static final String RST_FLV = "flv";
    public static final String RST_M3U8 = "m3u8";
    public static final String RST_3GPHD = "3gphd";
    public static final String TT_EPISODE = "episode";
    public static final String TT_CANNOT = "cannot";
    public static final String TT_TIME = "time";

    public String category;
    public int vipFlag;
    public int paidType;
    public String definition;
    public String quality;
    public String subtitle;
    public int episodeCount;
    public String referer;
    public int fullscreenFlag;
    public String streamType;
    public String title;
    public int position;
    public String videoId;

    public String cover;
    public int sortOrder;
    public String url;
    public String tipType;
    public String source;
    public int duration;
    public String extra;


    /**
     * Returns a fresh instance with every String field null and every int field 0; callers then
     * assign the fields directly.
     */
    public static VideoParams create() {
        return new VideoParams();
    }
}
