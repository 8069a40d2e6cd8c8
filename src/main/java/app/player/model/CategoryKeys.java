/*
 * Holds the string keys of the player's content categories as public constants, with no state or
 * methods.
 */
package app.player.model;

/**
 * 分类key列表
 */
public class CategoryKeys {
    /**
     * Keys for film, series, variety, animation and documentary categories; each key is the
     * constant's value, not its name.
     */
    public static final String KEY_AD_VIDEO   = "ad_video";
    public static final String KEY_MOVIE      = "movie";
    public static final String KEY_TV         = "tv";
    public static final String KEY_ZONGYI     = "zongyi";
    public static final String KEY_COMIC      = "comic";
    /**
     * This constant's name and its value differ; any comparison sees only the value.
     */
    public static final String KEY_JISHI      = "jilu";

    /**
     * Live, broadcast and sports keys, grouped apart from the on-demand video keys above.
     */
    public static final String KEY_WEBCAST    = "webcast";
    public static final String KEY_SPORT      = "sports";
    public static final String KEY_LIVE       = "live";
    public static final String KEY_SPORTLIVE  = "sportlive";
    public static final String KEY_CYCLELIVE  = "cyclelive";
    public static final String KEY_AIRCLASSROOM = "airclassroom";

    /**
     * Keys for the children's and opera categories.
     */
    public static final String KEY_KIDS       = "kids";
    public static final String KEY_XIQU       = "xiqu";

    public static final String KEY_HOT        = "hot";
    public static final String KEY_GAME       = "game";
    public static final String KEY_MEMBER     = "member";
    public static final String KEY_CANTONESE  = "cantonese";

    public static final String KEY_MV         = "mv";
    /**
     * As with KEY_JISHI, the value is not spelled like the constant's name.
     */
    public static final String KEY_SHOPPING   = "mmall";
    public static final String KEY_SINGER     = "singer";

    /**
     * Keys for interest and reservation categories.
     */
    public static final String KEY_INTEREST   = "interest";
    public static final String KEY_RESERVATION= "reservation";

}
