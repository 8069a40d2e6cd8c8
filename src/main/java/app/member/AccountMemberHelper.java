/*
 * Static helpers for member code: log methods that prefix the tag with LOG_PREFIX and send through
 * the shared log service, a two-stage error code normalizer, a privileged-code check and a screen
 * width scale.
 */
package app.member;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.web.view.FocusWebManagerLayout;

/**
 * 账户/会员相关的日志与错误码工具
 */
public class AccountMemberHelper {

    /**
     * 日志前缀
     */
    public static final String LOG_PREFIX = "AccountMember-";

    /**
     * 按 003-001-错误码-说明 的格式打印日志
     */
    public static void logMemberEventType1(String name, int errorCode, String document) {
        publishLog(name, String.format("003-001-%d-%s", errorCode, document));
    }

    /**
     * 按 003-002-错误码-说明 的格式打印日志
     */
    public static void logMemberEventType2(String name, int errorCode, String document) {
        publishLog(name, String.format("003-002-%d-%s", errorCode, document));
    }

    /**
     * 打印开发日志
     */
    public static void developLog(String tag, String msg) {
        ServiceManager.getLogService().develop(LOG_PREFIX + tag, msg);
    }

    /**
     * 打印日志
     */
    public static void publishLog(String tag, String msg) {
        ServiceManager.getLogService().publish(LOG_PREFIX + tag, msg);
    }

    public static String getRightsKey(String channel) {
        // Only the exact, case-sensitive channel "moretv" has a key; any other channel, null
        // included, yields the empty string.
        if ("moretv".equals(channel)) {
            return "key_member_rights_moretv";
        } else {
            return "";
        }
    }

    /**
     * 将错误码转为客户端统一标准的错误码
     */
    public static int normalizeCode(int code) {
        int c = mapAuthCode(code);

        // Error mapping runs only when auth mapping left the code unchanged: 105 stops at 88888,
        // 303 passes auth and becomes 99999, and 200 passes both unchanged.
        if (code == c) {
            c = mapErrorCode(code);
        }

        return c;
    }


    /**
     * 判断返回码是否是特权码
     */
    public static boolean isPrivilegedCode(int code, int orderFrom) {
        // True only for code 201 with orderFrom checked by CollectionUtil.equalOfAny against 101
        // and 102.
        return 201 == code
                && CollectionUtil.equalOfAny(
                orderFrom, new int[]{101, 102}
        );
    }


    public static int getScreenWidthPercent(FocusWebManagerLayout layout) {
        if (null == layout) {
            return 0;
        }

        Resources resources = layout.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Point sizePoint = new Point(metrics.widthPixels, metrics.heightPixels);
        Point designedScreenSize = new Point(1280, 720);
        // Width as a percentage of the 1280-pixel design width, truncated by integer division:
        // 1920 gives 150, 1366 gives 106.
        return sizePoint.x * 100 / designedScreenSize.x;
    }

    /**
     * 鉴权相关错误码映射
     */
    public static int mapAuthCode(int code) {
        // Returning the input unchanged is what tells normalizeCode to try mapErrorCode next.
        switch (code) {
            case 105:
            case 106:
            case -400:
                return 88888;
            case 102:
                return 77777;
        }

        return code;
    }

    public static int mapErrorCode(int code) {
        switch (code) {
            case -303:
            case 303:
            case -501:
            case 301:
                return 99999;
        }

        return code;
    }
}
