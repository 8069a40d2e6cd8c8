/*
 * Holds constants for the kids section: a default table template code, backend keys for
 * recommendation positions and CMS values, a special view key, presenter life-cycle status codes,
 * an image tag and a presenter type.
 */
package com.app.kids.entity;

public class KidsDefine {
    /**
     * 幼儿版表格模板
     */
    public static int defaultCode = 1656;

    public interface InterfaceDefine {
        /**
         * 推荐位(例如海报墙，或者推荐节目位置)后台编码定义
         */
        String KIDSHOME_POSITION = "KidsHomePosition";

        /**
         * CMS 填写具体数值时候 特殊定义value
         */
        String KIDSHOMERECOMMENDCMS = "KidsHomeRecommendCms";
    }

    public interface SPECIALVALUE {
        String KIDS_HOME_ALARM_VIEW = "kidsHomeAlarmView";
    }

    public interface PresenterLifeCycle {
        int STATUS_ONRESUME = 1;
        int STATUS_ONSTOP = 2;
        int STATUS_ONUPDATE = 3;
        int STATUS_ONLEASE = 4;
    }

    public static final String IMG_TAG = "launcherImg";

    public enum PresenterType{
        KIDSHOMEWIDGETPRESENTER,
    }


}
