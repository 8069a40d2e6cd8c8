package app.play.util;

import android.text.TextUtils;

import com.belravex.player.helper.PlayDataDefine;
import com.quadarix.app.library.R;

import app.context2.ResManager;

/**
 * Definition (picture quality) of the player: codes "4K", "XD", "HD", "SD", "ST", "MSD", "AUTO"
 * and their indexes (-1 4K, 0 XD, 1 HD, 2 SD, 3 ST, 4 MSD, -100 AUTO), as PlayDataDefine maps them.
 */
public class DefinitionUtil {

    /** Code of a definition index; an unknown index gives "HD". */
    public static String getDefinitionCode(int index) {
        return PlayDataDefine.getBestvDefinitionCodeByNum(index);
    }

    /** Index of a code, a name ("fhd", "uhd", ...) or a number string; anything else gives 1 (HD). */
    public static int getDefinitionIndex(String code) {
        return PlayDataDefine.getDefinitionNumByCode(code);
    }

    /** One code for any form of a definition; empty stays empty. */
    public static String normalizeDefinitionCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        return getDefinitionCode(getDefinitionIndex(code));
    }

    /** The code that stands for the definition of a setting index. */
    public static String toResolution(int index) {
        return getDefinitionCode(index);
    }

    public static String toResolution(String code) {
        return normalizeDefinitionCode(code);
    }

    /** Name shown for a definition code. */
    public static String getDefinitionName(String code) {
        String normalized = normalizeDefinitionCode(code);
        int id;
        if ("4K".equals(normalized)) {
            id = R.string.play_definition_4k;
        } else if ("XD".equals(normalized)) {
            id = R.string.play_definition_xd;
        } else if ("HD".equals(normalized)) {
            id = R.string.play_definition_hd;
        } else if ("SD".equals(normalized)) {
            id = R.string.play_definition_sd;
        } else if ("ST".equals(normalized)) {
            id = R.string.play_definition_st;
        } else if ("AUTO".equals(normalized)) {
            id = R.string.play_definition_auto;
        } else {
            return normalized;
        }
        return ResManager.getInstance().getString(id);
    }
}
