/*
 * Three play mode codes plus currentMode, a mutable static shared process-wide that starts at
 * MODE_NORMAL.
 */
package ad.config;

public class PlayMode2 {
    //标准广告播放模式
    public static final int MODE_NORMAL = 0;
    //支持第三方广告
    public static final int MODE_THIRDPARTY = 1;
    //不支持第三方广告
    public static final int MODE_NONE = 2;

    public static int currentMode = MODE_NORMAL;

}
