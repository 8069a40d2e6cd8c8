/*
 * Ad type codes 1, 8 and 20 (0x14), kept as plain int constants.
 */
package ad.config;

public class AdType {
    //webview广告
    public static final int TYPE_WEBVIEW = 0x01;
    //intent跳转广告
    public static final int TYPE_INTENT = 0x08;
    //图片广告点击跳webview落地页
    public static final int TYPE_PIC_LANDING_PAGE = 0x14;
}
