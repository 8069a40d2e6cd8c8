/*
 * Stands in for a player configuration manager with fixed answers: every lookup returns one
 * built-in JSON string, updates are dropped and init only logs. No state changes between calls, so
 * the order of calls has no effect.
 */
package app.config.mock;

import android.content.Context;

import app.util4.AppLog;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.config.ConfigManager;
import com.youku.aliplayercore.config.exception.ConfigManagerException;
import com.youku.aliplayercore.config.impl.ConfigManagerImpl;

public class MockConfigManager implements ConfigManager {
    /**
     * Built from ConfigManagerImpl's simple name, so these log lines carry that class's tag.
     */
    public static final String logTag = "Ap_Core_" + ConfigManagerImpl.class.getSimpleName();

    /**
     * Public and non-final, so reassigning it changes what every getConfig call returns.
     */
    public static String defaultConfig = "{"
            + "\"hw_video_dec_h264\":\"enable:1,width:1920,height:1080\","
            + "\"system_media_player_type\": 0,"
            + "\"system_media_format_h265_m5v\": 0,"
            + "\"system_media_format_h265_hls\": 0,"
            + "\"system_device_type\": \"UNKNOWN\","
            + "\"undefined\":\"undefined\"" +
            "}";


    @Override
    public void init(Context mContext) {
        AppLog.verbose(logTag, "init mock config");
    }

    @Override
    public void release() {
    }

    @Override
    public int updateConfig(String str) throws ConfigManagerException {
        // Returns 0 without reading or storing the input; later getConfig results are unaffected.
        return 0;
    }

    @Override
    public String getConfig(String s) {
        AppLog.verbose(logTag, "get mock config");
        // The key is ignored: any key yields the whole JSON string.
        return defaultConfig;
    }

    @Override
    public AliPlayerType getAliPlayerType() {
        return AliPlayerType.AliPlayerType_Android;
    }
}
