/*
 * Reads and writes play settings through PreferenceStore, turning stored strings into flags and
 * mode codes. The default definition comes from DefinitionHelper using member and login state.
 */
package app.player.settings;

import android.text.TextUtils;

import account.AccountManager;
import account.MemberManager;
import app.common2.PreferenceStore;
import app.helper.DefinitionHelper;

import java.util.UUID;

public class PlaySettings {

    /**
     * Defaults to "1"; only the exact value "0" turns skipping off, so "2" or an empty value still
     * gives true.
     */
    public static boolean isSkipTitleTrailer(){
        String flag = PreferenceStore.getPreference("key_play_skipTitleTrailer", "1");
        if (TextUtils.isEmpty(flag)) {
            return true;
        }
        return !flag.equals("0");
    }

    public static String getBiPlayUuid() {
        return PreferenceStore.getPreference("key_bi_play_uuid", "");
    }

    /**
     * Swaps stored 0 and 1 and returns other values unchanged: "0" gives 1, "1" gives 0, "3" gives
     * 3. A non-numeric value throws NumberFormatException.
     */
    public static int getSelfPlayerMode(){
        int i = 0;
        String flag = PreferenceStore.getPreference("key_play_self_player", "0");
        if (TextUtils.isEmpty(flag)) {
            return 0;
        }
        if (flag.length() > 0) {
            int mode = Integer.parseInt(flag);
            // 存储值0与1互换，其余原样返回
            if (mode == 0) {
                i = 1;
            } else if (1 != mode) {
                i = mode;
            }
            return i;
        }
        return 1;
    }

    /**
     * Stored as an Integer, default 0; markLiveGuaidShown writes 1.
     */
    public static int getLiveGuaid() {
        return PreferenceStore.getPreference("live_guaid_308", Integer.valueOf(0)).intValue();
    }
    public static void markLiveGuaidShown() {
        PreferenceStore.savePreference("live_guaid_308", Integer.valueOf(1));
    }
    /**
     * Each call writes a new random UUID over the old one; getBiPlayUuid returns "" until the
     * first call.
     */
    public static void generateBiPlayUuid() {
        PreferenceStore.savePreference("key_bi_play_uuid", UUID.randomUUID().toString());
    }

    //默认清晰度
    public static int getSelectedCode() {
        return DefinitionHelper.getInstance().getDefinition(MemberManager.getInstance().hasEachMember(), AccountManager.getInstance().isLoggedIn());
    }

    /**
     * Maps stored codes to scale values: 1 gives 2, 2 gives 3, 3 gives 5, and 0 or any other
     * number is returned as is. A non-numeric value throws NumberFormatException.
     */
    public static int getPlayScale() {
        String playScale = PreferenceStore.getPreference("key_play_scale", "0");
        if (TextUtils.isEmpty(playScale))
            return 0;
        if (playScale.length() > 0) {
            int scale = Integer.parseInt(playScale);
            // 存储值转换为画面比例取值
            if (scale == 1) {
                scale = 2;
            } else if (scale == 2) {
                scale = 3;
            }else if (scale == 3) {
                scale = 5;
            }
            return scale;
        }
        return 0;
    }
}
