/*
 * Integer slot-type identifiers for ad placements, one per placement kind named in the comment
 * beside it. All sixteen values are distinct, with the four-digit and 10000-range ids kept apart
 * from the small role codes.
 */
package ad.config;

public class AdSlot {

    //PreRole：前贴广告
    public static final int PREROLE = 7;
    //MidRole：中插广告
    public static final int MIDROLE = 8;
    //PauseRole：暂停广告
    public static final int PAUSEROLE = 10;
    //底部悬浮
    public static final int BOTTOM_FLOATING = 10001;
    //角标
    public static final int CORNER = 11;
    //App开机广告
    public static final int APP_START = 12;
    //设备启动广告
    public static final int DEVICE_START = 18;
    //设备关闭广告
    public static final int DEVICE_CLOSE = 19;
    //屏幕保护广告
    public static final int SCREEN_SAVER = 20;
    //推荐位广告
    public static final int RECOMMEND = 21;
    //场景广告
    public static final int SCENE = 23;
    //悬浮位素材广告
    public static final int FLOAT = 24;
    //内容广告位
    public static final int CONTENT = 27;

    //5+N
    public static final int FIVE_PLUS_N = 1070;
    //首页资源位广告
    public static final int HOME_PAGE = 2001;
    //软广告监测
    public static final int SOFT_AD_MONITOR = 10002;

}
