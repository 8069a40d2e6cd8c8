/*
 * Reports app enter and exit events to the BI log and measures how long the previous session
 * lasted. On exit, reportExitDuration turns the start times kept in memory into elapsed seconds
 * and stores them; on the next launch onAppEnter sends those stored seconds as an exit event, then
 * reportEnter records fresh start times and blanks the stored values. The wall clock and the
 * uptime clock are tracked side by side under paired keys.
 */
package app.startup;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import app.analytics.BiLogHelper;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import storage.SharedPrefsStorage;

import java.util.Map;

public class AppEnterExitTracker {
    public static final String ENTER_WAY = "enter";
    public static final String EXIT_WAY = "exit";

    public static final String CURRENT_ENTER_WAY_KEY = "app_enter_way_current";
    public static final String ACTION_KEY = "action";
    public static final String URI_JUMP = "uri";
    public static final String EXTERNAL_JUMP_ROUTER = "jump_router";
    public static final String EXTERNAL_ROUTER_INFO_KEY = "external_router_info";
    public static final String DURATION_KEY = "duration";
    public static final String DURATION_SYS_UP_KEY = "duration_sys_up";
    public static final String KEY_EXIT_APP_DURATION = "exit_app_duration";
    public static final String KEY_EXIT_APP_DURATION_SYS_UP = "exit_app_duration_sys_up";

    public static void onAppEnter(boolean isUserPresent, Intent intent) {
        BiLogHelper.getInstance().refreshBaseInfo();
        BiLogHelper.getInstance().setNativeEnter(isUserPresent);
        // Exit must be reported before reportEnter, because reportEnter blanks the stored
        // durations this call reads.
        reportExit();
        reportEnter(isUserPresent, intent);
    }

    public static void reportExit() {
        String start_time = PreferenceStore.getPreference(KEY_EXIT_APP_DURATION, "");
        String start_time_up = PreferenceStore.getPreference(KEY_EXIT_APP_DURATION_SYS_UP, "");

        // Nothing is sent when either value is blank, as on a first launch or when
        // reportExitDuration did not run.
        if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(start_time_up)) {
            Map<String, String> statistic_params = BiLogHelper.getInstance().newParamMap();
            statistic_params.put(DURATION_KEY, start_time);
            statistic_params.put(DURATION_SYS_UP_KEY, start_time_up);
            BiLogHelper.getInstance().reportLog(EXIT_WAY, false, statistic_params);
        }
    }

    public static void reportExitDuration() {
        try {
            long current = System.currentTimeMillis();
            // If the memory value is missing or not a Long, the cast or unboxing throws and the
            // catch skips both writes, leaving the stored durations as they were.
            long start_time = (Long) PreferenceStore.getMemoryValue(KEY_EXIT_APP_DURATION);
            // Example: entered at 1,000,000 ms and now 1,125,500 ms gives 125 seconds, the
            // remainder cut off by integer division.
            int duration = (int) ((current - start_time) / 1000);

            long current_statup = SystemClock.uptimeMillis();
            long start_time_statup = (Long) PreferenceStore.getMemoryValue(KEY_EXIT_APP_DURATION_SYS_UP);
            int duration_statup = (int) ((current_statup - start_time_statup) / 1000);

            SharedPrefsStorage.getInstance(CommonUtil.getAppContext())
                .putValue(KEY_EXIT_APP_DURATION, String.valueOf(duration));

            SharedPrefsStorage.getInstance(CommonUtil.getAppContext())
                .putValue(KEY_EXIT_APP_DURATION_SYS_UP, String.valueOf(duration_statup));
        } catch (Exception e) {
        }

        PreferenceStore.getMemoryValue(KEY_EXIT_APP_DURATION_SYS_UP);
    }

    public static void reportEnter(boolean isUserPresent, Intent intent) {
        // The start times live only in memory, while the blanked preferences stop reportExit from
        // sending the same duration twice.
        PreferenceStore.putMemoryValue(KEY_EXIT_APP_DURATION, System.currentTimeMillis());
        PreferenceStore.putMemoryValue(KEY_EXIT_APP_DURATION_SYS_UP, SystemClock.uptimeMillis());
        PreferenceStore.savePreference(KEY_EXIT_APP_DURATION, "");
        PreferenceStore.savePreference(KEY_EXIT_APP_DURATION_SYS_UP, "");
        Map<String, String> statistic_params = BiLogHelper.getInstance().newParamMap();
        Bundle data = intent == null ? null : intent.getExtras();
        String extern_router_info = "";
        String extern_router = "";
        if (null != data && data.containsKey("Data")) {
            extern_router_info = data.getString("Data");
            extern_router = data.getString(EXTERNAL_JUMP_ROUTER);
            // A Data extra without the "uri" marker that convertUriToActionData adds is reported
            // as an action jump; without Data both fields stay empty strings.
            if (!URI_JUMP.equals(extern_router)) {
                extern_router = ACTION_KEY;
            }
        }
        statistic_params.put(EXTERNAL_ROUTER_INFO_KEY, extern_router_info);
        statistic_params.put(EXTERNAL_JUMP_ROUTER, extern_router);

        statistic_params.put(CURRENT_ENTER_WAY_KEY, isUserPresent ? "native" : "thirdparty");
        BiLogHelper.getInstance().reportLog(ENTER_WAY, false, statistic_params);
    }

}
