/*
 * Turns stored setting codes into the localized labels the settings screens show, each read from
 * string resources through the ResManager singleton, and for the window play setting maps a label
 * back to its code. getWindowPlayText and getWindowPlayValue use the same three strings, so codes
 * 0, 1 and 2 survive the round trip. clearDirectory is a separate recursive file helper.
 */
package app.setting.helper;

import com.quadarix.app.library.R;

import java.io.File;

import app.context2.ResManager;

public class SettingTextMapper {
    /**
     * Codes are not in display order: -1 is 4k, 0 fhd, 1 shd, 2 hd, 3 st; any other code, such as
     * 5, falls back to the hd label, the same as 2.
     */
    public static String getDefinitionText(int definition) {
        switch (definition) {
            case 0:
                return ResManager.getInstance().getString(
                        R.string.setting_definition_fhd);
            case 2:
                return ResManager.getInstance().getString(
                        R.string.setting_definition_hd);
            case 3:
                return ResManager.getInstance().getString(
                        R.string.setting_definition_st);
            case 1:
                return ResManager.getInstance().getString(
                        R.string.setting_definition_shd);
            case -1:
                return ResManager.getInstance().getString(
                        R.string.setting_definition_4k);
            default:
                return ResManager.getInstance().getString(
                        R.string.setting_definition_hd);

        }
    }

    public static String getTimeoutText(int timeout) {
        // Preset to the 5 label so that codes outside 0 to 3 return it too, matching code 0.
        String result = ResManager.getInstance().getString(R.string.setting_general_sp_5);
        switch (timeout) {
            case 0:
                result = ResManager.getInstance().getString(R.string.setting_general_sp_5);
                break;
            case 1:
                result = ResManager.getInstance().getString(R.string.setting_general_sp_15);
                break;
            case 2:
                result = ResManager.getInstance().getString(R.string.setting_general_sp_60);
                break;
            case 3:
                result = ResManager.getInstance().getString(R.string.setting_general_sp_close);
                break;
        }
        return result;
    }

    /**
     * Code 1 gives the private player label; 0 and every other code give the system label.
     */
    public static String getPlayerModeText(int playerMode) {
        String result;
        switch (playerMode) {
            case 0:
                result = ResManager.getInstance().getString(R.string.setting_player_system);
                break;
            case 1:
                result = ResManager.getInstance().getString(R.string.setting_player_private);
                break;
            default:
                result = ResManager.getInstance().getString(R.string.setting_player_system);
                break;
        }
        return result;
    }

    /**
     * Code 3 is fill, 1 is 16:9 and 2 is 4:3; 0 and unknown codes give the original label.
     */
    public static String getRatioText(int ratio) {
        String result;
        switch (ratio) {
            case 0:
                result = ResManager.getInstance().getString(R.string.setting_ratio_original);
                break;
            case 3:
                result = ResManager.getInstance().getString(R.string.setting_ratio_fill);
                break;
            case 1:
                result = ResManager.getInstance().getString(R.string.setting_ratio_16_9);
                break;
            case 2:
                result = ResManager.getInstance().getString(R.string.setting_ratio_4_3);
                break;
            default:
                result = ResManager.getInstance().getString(R.string.setting_ratio_original);
                break;
        }
        return result;
    }

    /**
     * 0 is auto, 1 close, 2 open; unknown codes show auto.
     */
    public static String getWindowPlayText(int mode) {
        String result;
        switch (mode) {
            case 0:
                result = ResManager.getInstance().getString(R.string.setting_window_play_auto);
                break;
            case 1:
                result = ResManager.getInstance().getString(R.string.setting_window_play_close);
                break;
            case 2:
                result = ResManager.getInstance().getString(R.string.setting_window_play_open);
                break;
            default:
                result = ResManager.getInstance().getString(R.string.setting_window_play_auto);
                break;

        }
        return result;
    }
    /**
     * Compares against the current localized strings, so the name must come from getWindowPlayText
     * under the same language. A name matching none of the three returns 0, the auto code; a null
     * name throws NullPointerException.
     */
    public static int getWindowPlayValue(String windowPlayName) {
        int windowPlayValue = 0;
        if (windowPlayName.equals(ResManager.getInstance().getString(
                R.string.setting_window_play_auto))) {
            windowPlayValue = 0;
        } else if (windowPlayName.equals(ResManager.getInstance().getString(
                R.string.setting_window_play_close))) {
            windowPlayValue = 1;
        } else if (windowPlayName.equals(ResManager.getInstance().getString(
                R.string.setting_window_play_open))) {
            windowPlayValue = 2;
        }
        return windowPlayValue;
    }
    /**
     * isAuto counts only when isOpen is true; when closed the close label is returned whatever
     * isAuto is.
     */
    public static String getSelectText(boolean isOpen, boolean isAuto) {
        String result;
        if (isOpen) {
            if (isAuto) {
                result = ResManager.getInstance().getString(R.string.setting_select_text_auto);
            } else {
                result = ResManager.getInstance().getString(R.string.setting_select_text_open);
            }
        } else {
            result = ResManager.getInstance().getString(R.string.setting_select_text_close);
        }
        return result;
    }
    /**
     * Empties a folder tree but keeps the folder passed in: each subfolder is emptied by recursion
     * before its own delete, since only empty folders can be deleted. A null or non-folder
     * argument does nothing, as listFiles gives null for a non-folder.
     */
    public static void clearDirectory(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    clearDirectory(file);
                }
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }
}
