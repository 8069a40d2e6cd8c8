package com.yunos.tv.common.bus;

/**
 * 消息总线常量
 */

public class CommonBusConstants {
    /**
     * 消息类型
     */
    public static enum MSG_TYPE{
        /**
         * ACCS消息
         */
        ACCS_MSG,
        /**
         * 广告消息
         */
        AD_MSG,
        /**
         * 普通消息
         */
        NORMAL_MSG,
        /** agoo消息 */
        AGOO_MSG
    }

    /**
     * 消息目标类型：全部
     */
    public static String targetAll = "all";

    /**
     * 消息目标类型：详情
     */
    public static String targetDetail = "detail";

    /**
     * 业务消息事件类型
     */
    public static String bundleHome = "bundle_home";

    /**
     * 业务消息事件类型
     */
    public static String bundleCarousel = "bundle_carousel";

    /**
     * 业务消息事件类型
     */
    public static String applicationInit = "application_init";

    /**
     * 业务消息事件类型
     */
    public static String adPushManager = "ad_push_manager";

    /**
     * 消息目标
     */
    public static String targetPush = "target_push";

    /**
     * 消息来源：agoo
     */
    public static String fromAgoo = "from_agoo";

}
