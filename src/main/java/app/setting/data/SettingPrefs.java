/*
 * Reads and writes the settings centre's preferences. Most values are stored as "1"/"0" flags or
 * decimal numbers in the storage manager through getPrefString and savePref, and a few go through
 * PreferenceStore. Getters turn the stored text back into booleans, ints or string resource ids,
 * and each key has its own default when unset. Some setters do more than store: the TV name goes
 * to the DLNA controller, simplify mode goes to analytics and triggers a mode recalculation, and
 * the screen protect time goes to the screen saver service.
 */
package app.setting.data;

import android.text.TextUtils;

import com.lib.external.AppShareManager;
import com.lib.service.IScreenSaver;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.analytics.BiLogHelper;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.core.AppBootstrap;
import app.dlna.DlnaPlayController;
import app.setting.helper.StatisticsHelper;
import app.context2.ResManager;

/**
 * 设置中心的偏好数据。
 * 它封装设置的所有偏好数据的读写操作。
 */
public class SettingPrefs {
    /**
     * Holds the recommendation switch as "1" or "0". An empty value means it is not loaded yet, so
     * it is filled on the first read or on any set.
     */
    public String personalizedRecCache = "";

    public static SettingPrefs instance = null;

    public static SettingPrefs getInstance() {
        // Not synchronized, so concurrent first calls can create two instances.
        if (instance == null) {
            instance = new SettingPrefs();
        }
        return instance;
    }

    /**
     * 清除单例实例。
     */
    public static void resetInstance() {
        // The next getInstance call builds a fresh instance, which also drops the cached
        // personalized recommendation value.
        instance = null;
    }

    /**
     * When isSys is false the close label is returned whatever isDefaultValue says. When it is
     * true, isDefaultValue picks between the auto and open labels.
     */
    public int getSelectTextRes(boolean isSys, boolean isDefaultValue) {
        if (isSys) {
            if (isDefaultValue) {
                return R.string.setting_select_text_auto;
            } else {
                return R.string.setting_select_text_open;
            }
        } else {
            return R.string.setting_select_text_close;
        }
    }

    /**
     * Flags -1 to 3 each pick their own definition label; the mapping is one to one.
     */
    public int getDefinitionStringRes(int flag) {
        switch (flag) {
            case -1:
                return R.string.setting_definition_4k;
            case 0:
                return R.string.setting_definition_fhd;
            case 1:
                return R.string.setting_definition_shd;
            case 2:
                return R.string.setting_definition_hd;
            case 3:
                return R.string.setting_definition_st;
        }
        // Unknown flags fall back to the HD label.
        return R.string.setting_definition_hd;
    }

    /**
     * Reverses setScreenProtectTime: it divides the stored milliseconds down to whole minutes and
     * maps 5, 15 and 60 back to levels 0, 1 and 2.
     */
    public int getScreenProtectLevel() {
        // Stored value is milliseconds; 300000 means 5 minutes and maps to level 0. A non-numeric
        // value throws NumberFormatException.
        long skipTimeOut = Long.parseLong(PreferenceStore.getPreference("key_screen_protect_time", "300000"));
        // Integer division truncates. For example, 960000 ms gives 16 minutes and falls through to
        // level 3, and a stored -1 gives 0 minutes, which is also level 3.
        long min = skipTimeOut / (60 * 1000);
        switch ((int) min) {
            case 5:
                return 0;
            case 15:
                return 1;
            case 60:
                return 2;
        }
        // Any other duration, including the -1 written for unknown levels, reads back as level 3.
        return 3;
    }

    public void setDetailPlayStatus(int position) {
        String keyString = "key_detail_play_status";
        String valueString = "" + position;
        savePref(keyString, valueString);
    }

    public void setNotification(boolean check) {
        String keyString = "key_notification";
        String valueString = check ? "1" : "0";
        savePref(keyString, valueString);
    }

    public void setDetailFloatPlay(boolean checked) {
        String keyString = "key_detail_float_play_status";
        // Stored inverted: enabled is saved as "0", and isDetailFloatPlayEnabled treats "0" as on.
        String valueString = !checked ? "1" : "0";
        savePref(keyString, valueString);
    }

    public void setSkipTitleTrailer(boolean checked) {
        String keyString = "key_play_skipTitleTrailer";
        String valueString = checked ? "1" : "0";
        savePref(keyString, valueString);
    }

    public void setPlaySelfPlayer(int currentPlayerType) {
        String keyString = "key_play_self_player";
        String valueString = "" + currentPlayerType;
        savePref(keyString, valueString);
    }

    /**
     * Reports the mode that CommonUtil works out, not the raw key_simplify_model flag written by
     * setSimplifyMode.
     */
    public boolean isSpecialModel() {
        return CommonUtil.isSimplifyMode();
    }

    public int getPlayScale() {
        String keyString = "key_play_scale";
        String str = getPrefString(keyString);
        if (str.length() > 0) {
            // Non-numeric stored text throws NumberFormatException; only an empty value falls back
            // to 0.
            return Integer.parseInt(str);
        } else {
            return 0;
        }
    }

    public void setPlayScale(int check) {
        String keyString = "key_play_scale";
        String valueString = "" + check;
        savePref(keyString, valueString);
    }

    /**
     * Only "1" counts as on, so an unset key reads as off.
     */
    public boolean isRemoteVolModel() {
        String keyString = "key_remote_vol_model";
        String valueString = getPrefString(keyString);
        if (valueString.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    public void setRemoteVolModel(boolean checked) {
        String valueString = checked ? "1" : "0";
        savePref("key_remote_vol_model", valueString);
    }

    /**
     * Anything other than "0", including an unset key, counts as enabled.
     */
    public boolean isNotificationEnabled() {
        String str = getPrefString("key_notification");
        if (str.equals("0")) {
            return false;
        }
        return true;
    }

    /**
     * Parses the same way as getPlayScale: empty gives 0 and non-numeric text throws.
     */
    public int getDetailPlayStatus() {
        String keyString = "key_detail_play_status";
        String str = getPrefString(keyString);
        if (str.length() > 0) {
            return Integer.parseInt(str);
        } else {
            return 0;
        }
    }

    /**
     * An unset or empty name falls back to a localized default resource string, so the result is
     * never empty.
     */
    public String getTvName() {
        String str = getPrefString("key_tv_name");
        if (TextUtils.isEmpty(str)) {
            return ResManager.getInstance().getString(R.string.setting_tv_name_saloon);
        } else {
            return str;
        }
    }

    public void setTvName(String tvName) {
        // Listeners are notified before the name is stored.
        DlnaPlayController.getInstance().notifyTvNameChanged(tvName);

        String keyString = "key_tv_name";
        String valueString = tvName;
        savePref(keyString, valueString);
    }

    /**
     * The flag is saved before analytics is told and before CommonUtil.resetSimplifyMode runs, and
     * isSpecialModel then reads the recomputed result.
     */
    public void setSimplifyMode(boolean checked) {
        String keyString = "key_simplify_model";
        String valueString = checked ? "1" : "0";
        savePref(keyString, valueString);
        String valueStat = checked ? "on" : "off";
        BiLogHelper.getInstance().setTrimmedMode(valueStat);
        StatisticsHelper.logButtonClick("general_setting", valueStat, "trimmed_mode");
        // 标记已手动设置过精简模式
        AppBootstrap.getStorageManager().saveSharedPreferenceData("key_simplify_has_set", true, 2);

        // 重新计算精简模式
        CommonUtil.resetSimplifyMode();
    }

    public void setPersonalizedRec(boolean checked) {
        String valueString = checked ? "1" : "0";
        // The cache is updated before saving so that isPersonalizedRecOn returns the new value
        // without reading storage again.
        personalizedRecCache = valueString;
        savePref("key_personalized_rec_switch", valueString);
    }

    public boolean isPersonalizedRecOn() {
        // 个性化推荐开关做了缓存（默认打开）
        if(TextUtils.isEmpty(personalizedRecCache)){
            // If the stored value is itself empty, the cache stays empty, so every call reads
            // storage again and returns false.
            personalizedRecCache = PreferenceStore.getPreference("key_personalized_rec_switch", "1");
        }
        return "1".equals(personalizedRecCache);
    }

    /**
     * Read from AppShareManager's player settings rather than from any stored preference here.
     */
    public boolean isShareFlagOn() {
        return AppShareManager.getInstance().getPlayerSettings().autoPlay;
    }

    /**
     * Unset means skipping is on; only "0" turns it off.
     */
    public boolean isSkipTitleTrailer() {
        String str = getPrefString("key_play_skipTitleTrailer");
        if (str.equals("0")) {
            return false;
        }
        return true;
    }

    /**
     * 获取上次设置的自身播放器模式
     */
    public int getSelfPlayer() {
        String keyString = "key_play_self_player";
        String str = getPrefString(keyString);
        if (str.length() > 0) {
            // Non-numeric stored text throws NumberFormatException; only an empty value gives 0.
            return Integer.parseInt(str);
        } else {
            return 0;
        }
    }

    /**
     * Only "1" counts as on, so auto start stays off until it is set.
     */
    public boolean isAutoStart() {
        String keyString = "key_auto_start";
        String valueString = getPrefString(keyString);
        if (valueString.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    public void setAutoStart(boolean checked) {
        String keyString = "key_auto_start";
        String valueString = checked ? "1" : "0";
        savePref(keyString, valueString);
    }

    /**
     * Returns an empty string when no URL is stored, never null.
     */
    public String getSpeedDetectionUrl() {
        String keyString = "key_preference_speedDetectionUrl";
        return getPrefString(keyString);
    }

    /**
     * For example, level 1 stores "900000" (15 minutes), which getScreenProtectLevel reads back as
     * level 1.
     */
    public void setScreenProtectTime(int level) {
        // Levels other than 0 to 2 store -1; the screen saver is told the same value.
        long timeOut = -1;
        switch (level) {
            case 0:
                timeOut = 300000L;
                break;
            case 1:
                timeOut = 900000L;
                break;
            case 2:
                timeOut = 3600000L;
                break;
        }
        PreferenceStore.savePreference("key_screen_protect_time", "" + timeOut);
        // The cache duration from the player settings is passed to the screen saver as its skip
        // time, alongside the new timeout.
        long screenSaverSkipTime = AppShareManager.getInstance().getPlayerSettings().cacheDurationMs;
        IScreenSaver screenService = ServiceManager.getScreenSaver();
        // Without a screen saver service the timeout is only stored and takes effect wherever it
        // is next read.
        if (screenService != null) {
            screenService.onConfigChanged(timeOut, screenSaverSkipTime);
        }
    }

    public boolean isDetailFloatPlayEnabled() {
        // The default "0" makes floating play on when nothing is stored.
        String str = PreferenceStore.getPreference("key_detail_float_play_status", "0");
        // Any non-empty value other than "0" means off; only an explicitly empty stored value
        // falls through to on.
        if (!TextUtils.isEmpty(str)) {
            return "0".equals(str);
        }
        return true;
    }

    public boolean isThumbnailSwitchOn() {
        // Unset or empty counts as on, and only "0" turns thumbnails off. This is the reverse of
        // the floating play flag's encoding.
        String str = PreferenceStore.getPreference("key_play_thumbnail_switch", "1");
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        return !"0".equals(str);
    }

    public void setThumbnailSwitch(boolean flag) {
        String switchStr = flag ? "1" : "0";
        PreferenceStore.savePreference("key_play_thumbnail_switch", switchStr);
        // Two stores are kept in step; callers must use this setter to keep them consistent.
        PreferenceStore.savePreference("KEY_FLAG_PLAYTHUMBNAIL", Boolean.valueOf(flag));
    }

    /**
     * Static so that other classes can read the same storage as the instance methods. Callers get
     * an empty string rather than null for missing keys.
     */
    public static String getPrefString(String keyName) {
        String result = (String) AppBootstrap.getStorageManager()
                .getSharedPreferenceData(keyName, "", 2);
        // Null or empty results both come back as an empty string, so callers can call equals and
        // length without a null check.
        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return "";
        }
    }

    /**
     * Every setter that goes through this helper writes to the same storage that getPrefString
     * reads from.
     */
    private void savePref(String keyName, String value) {
        AppBootstrap.getStorageManager().saveSharedPreferenceData(keyName, value, 2);
    }
}
