/*
 * Verifies the freshly downloaded packages and commits the new config only if they pass. It builds
 * a ValidateInfo from params.serverInfo.plugins with RSA, SHA and CRC checks on, and runs
 * ApkValidator. Each plugin's author path goes into the exclude list and its description into the
 * file list. After a pass it writes params.message to files/plugins/app_config.json and copies
 * that file into the private "config" directory.
 */
package app.config.task;

import android.content.Context;

import app.host.plugin.config.AppConfigManager;
import app.config5.PluginUtils;
import app.plugin.info.PluginInfo;
import apk.validate.ApkValidator;
import com.lib.service.ServiceManager;
import com.quadarix.android.App;
import com.quadarix.android.config.modle.PluginParams;
import com.quadarix.android.config.validate.ValidateInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 对下载解压的apk包进行校验，如果校验通过就要更新config文件
 */
public class ValidatePluginTask extends PluginTask {
    public static final String TASK_TAG = "ValidatePluginTask";

    @Override
    public boolean doTask() {

        ValidateInfo.Builder builder = new ValidateInfo.Builder();

        builder.setContext(AppConfigManager.getInstance().getContext());

        List<String> pluginList = new ArrayList<>();
        List<String> fileList = new ArrayList<>();
        // DownPluginTask removed reused plugins, so these lists hold only packages fetched in this
        // run, in matching order.
        for(PluginInfo serverInfo : params.serverInfo.plugins){
            pluginList.add(serverInfo.author);
            fileList.add(serverInfo.description);
        }

        builder.setExcludeList(pluginList)
                .setCheckRsa(true)
                .setCheckSha(true)
                .setCheckCrc(true)
                .setFileList(fileList);

        try {
            ValidateInfo.ValidateResult validateResult = ApkValidator.validate(builder.build());
            // A failed result records both its message and its type string.
            if(!validateResult.isPassed()){
                ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN, "plugin validate fail " + validateResult.getMessage() + " " + validateResult.getType().toString());
                params.type = PluginParams.Type.ERROR_APK_VALIDATE;
                params.pluginVersion = TASK_TAG + "\u3000plugin validate fail" + validateResult.getMessage() + " " + validateResult.getType().toString();
                return false;
            }
        }catch (Exception e){
            // An exception from the validator counts as a validation failure with the same type.
            params.type = PluginParams.Type.ERROR_APK_VALIDATE;
            params.pluginVersion = TASK_TAG + "plugin validate fail\u3000" + e.getMessage();
            return false;
        }

        // Reached only after validation, so the private "config" copy changes only for verified
        // packages; the files/plugins copy ComparePluginTask wrote is overwritten with text that
        // now carries local apk paths.
        try {
            //apk校验后，把当前的config数据保存到插件框架中
            String appConfigPath = AppConfigManager.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + "plugins" + File.separator + "app_config.json";
            PluginUtils.writeStringToFile(appConfigPath, params.message);

            File sourceFile = new File(appConfigPath);
            File destFile = new File(App.instance.getDir("config", Context.MODE_PRIVATE), "app_config.json");
            // Same destination as ComparePluginTask's config-only path.
            PluginUtils.copyFile(sourceFile, destFile);

            ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN, "config copy end...");
        }catch (Exception e){
            params.type = PluginParams.Type.ERROR_SAVE_CONFIG;
            params.pluginVersion = TASK_TAG + " after plugin validate, the app config file save fail\u3000" + e.getMessage();
            return false;
        }
        return true;
    }
}
