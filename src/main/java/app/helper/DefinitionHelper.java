/*
 * Reads and writes a playback definition value under three preference keys: member, logged-in and
 * settings. getDefinition picks one key from the login state, the isSave flag and
 * CommonUtil.isHighDefinition. saveDefinition spreads a value over one to three keys, depending on
 * its sign and the same flags.
 */
package app.helper;

import app.common2.CommonUtil;
import app.core.AppBootstrap;

public class DefinitionHelper
{
    public static DefinitionHelper INSTANCE;

    public static DefinitionHelper getInstance()
    {
        if (INSTANCE == null)
        {
            synchronized (DefinitionHelper.class)
            {
                if (INSTANCE == null)
                    INSTANCE = new DefinitionHelper();
            }
        }
        return INSTANCE;
    }


    /**
     * Key choice: logged in with high definition reads the member key; logged in otherwise reads
     * the logged-in key; logged out with isSave reads the logged-in key; logged out without isSave
     * reads the settings key. When logged in, isSave is ignored.
     */
    public int getDefinition(boolean isLogin, boolean isSave)
    {
        String configKey = "key_play_logined_definition";
        if (isLogin)
        {
            if (CommonUtil.isHighDefinition())
            {
                configKey = "key_play_member_definition";
            }
        }
        else
        {
            if (!isSave)
            {
                configKey = "key_definition_in_setting";
            }
        }
        Object object = AppBootstrap.getStorageManager().getSharedPreferenceData(configKey, 1, 2);


        // Any non-Integer result, including null, yields 1.
        if (object instanceof Integer)
        {
            return (Integer) object;
        }

        return 1;
    }

    /**
     * When logged in and saving, -1 goes only to the member key, 0 also to the logged-in key, and
     * a positive value to all three. When saving logged out, 0 goes to the logged-in key and
     * positive values also to settings. When neither flag is set, only a positive value is
     * written, to settings. Logged in without saving, and any value below -1, write nothing.
     */
    public void saveDefinition(boolean isLogin, boolean isSave, int def)
    {
        if (isLogin && isSave)
        {
            if (def == -1)
            {
                //只保存到会员配置
                AppBootstrap.getStorageManager().saveSharedPreferenceData("key_play_member_definition", def, 2);

            }
            else if (def == 0)
            {
                //保存到会员和登录配置
                AppBootstrap.getStorageManager().saveSharedPreferenceData("key_play_member_definition", def, 2);
                AppBootstrap.getStorageManager().saveSharedPreferenceData("key_play_logined_definition", def, 2);

            }
            else if (def > 0)
            {
                //三个配置都要修改
                AppBootstrap.getStorageManager().saveSharedPreferenceData("key_play_member_definition", def, 2);
                AppBootstrap.getStorageManager().saveSharedPreferenceData("key_play_logined_definition", def, 2);
                AppBootstrap.getStorageManager().saveSharedPreferenceData("key_definition_in_setting", def, 2);
            }
        }
        else if (isSave && !isLogin)
        {
            if (def == 0)
            {
                AppBootstrap.getStorageManager().saveSharedPreferenceData("key_play_logined_definition", def, 2);

            }
            else if (def > 0)
            {
                AppBootstrap.getStorageManager().saveSharedPreferenceData("key_play_logined_definition", def, 2);
                AppBootstrap.getStorageManager().saveSharedPreferenceData("key_definition_in_setting", def, 2);
            }
        }
        else if (!isLogin && !isSave)
        {
            if (def > 0)
            {
                AppBootstrap.getStorageManager().saveSharedPreferenceData("key_definition_in_setting", def, 2);
            }

        }

    }
}
