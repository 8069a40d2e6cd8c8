/*
 * Last step: picks SUCCESS_APP_RESTART when the new config's restartFlag is 1, otherwise SUCCESS,
 * and always returns true.
 */
package app.config.task;

import com.quadarix.android.config.modle.PluginParams;

public class FinishUpgradeTask extends PluginTask {

    @Override
    public boolean doTask() {

        if(params.serverInfo.restartFlag == 1)
            params.type = PluginParams.Type.SUCCESS_APP_RESTART;
        else
            params.type = PluginParams.Type.SUCCESS;
        return true;
    }
}
