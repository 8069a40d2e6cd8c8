/*
 * Copies pushed configuration into CloudPlayerConfig and reads three ACCS settings back from it. A
 * listener on the message bus stores every entry that has a non-empty key from each received map.
 * The getters read those keys with fallback defaults, and the two boolean getters then let a
 * DebugConfig value replace the stored one.
 */
package player.ups.accs;

import android.text.TextUtils;

import app.util4.AppLog;
import app.tv.player.base.util.bus.MessageBus;
import app.tv.player.base.util.bus.MessageListener;
import app.device.CloudPlayerConfig;
import app.device.DebugConfig;
import com.yunos.tv.player.log.SLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AccsConfig {

    public static final String TAG = "a";

    /**
     * 用于保存acs版本心跳包的间隔
     */
    public static  final String upsBeatHeartIntervalKey =   "ups_accs_heart_beat_interval";

    /**
     * 用于保存是否需要指向ups cmd 指令
     */
    public static final  String  needExecuteUpsCmdKey = "accs_need_execute_ups_cmd";


    /**
     * ups 心跳是否需要上传
     */
    public static final String needUploadUpsBeatHeartKey = "accs_need_upload_ups_beat_heart";

    static {

        //接收配置更新
        MessageBus.getInstance().registerConfigListener("AccsPlayer", new MessageListener() {
            // The listener is registered when the class initializes, which happens on the first
            // getter call. Reading only the key strings does not trigger it, because they are
            // compile-time constants.
            @Override
            public void onReceive(Object obj) {
                // Only HashMap payloads are handled, and the map is treated as String to String.
                // Any other payload is ignored.
                if (obj != null && obj instanceof HashMap) {
                    Set<Map.Entry<String, String>> entries = ((HashMap<String, String>) obj).entrySet();
                    for (Map.Entry<String, String> entry : entries) {
                        // Entries with a null or empty key are skipped, but a null value is still
                        // stored.
                        if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                            CloudPlayerConfig.getInstance().addProperty(entry.getKey(), entry.getValue());
                            AppLog.info(TAG, "onConfigUpdate oss-key:" + entry.getKey() + ", oss-value:" +
                                    entry.getValue());
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取上传心跳的间隔,默认60秒钟
     */
    public static long getHeartBeatInterval() {
        // The default of 60 * 1000 = 60000 is in milliseconds, because the caller passes the
        // result straight to Handler.sendEmptyMessageDelayed.
        long interval = CloudPlayerConfig.getInstance().getConfigLongValue(upsBeatHeartIntervalKey, 60 * 1000);
        SLog.i(TAG, " heat beat interval: " + interval);
        return interval;
    }

    /**
     * 获取是否需要执行cmd 指令
     */
    public static boolean isNeedExecuteCmd() {
        boolean isNeedExecuteCmd = CloudPlayerConfig.getInstance().getConfigBoolValue(needExecuteUpsCmdKey, true);
        SLog.i(TAG, " need execute command: " + isNeedExecuteCmd);
        // The debug key takes precedence over the configured value, so the log line above can show
        // a different value from the one returned. When neither key is set, the result is true.
        isNeedExecuteCmd = DebugConfig.getDebugBoolean("debug_need_execute_cmd", isNeedExecuteCmd);
        return isNeedExecuteCmd;
    }

    /**
     * 是否需要上传ups心跳
     */
    public static boolean isNeedUploadUpsBeatHeart() {
        boolean need = CloudPlayerConfig.getInstance().getConfigBoolValue(needUploadUpsBeatHeartKey, true);
        SLog.i(TAG, "s need upload ups : " + need);
        // Same order as isNeedExecuteCmd: the debug key overrides the config value, which defaults
        // to true.
        need = DebugConfig.getDebugBoolean("debug_accs_need_upload_ups", need);
        return need;
    }
}
