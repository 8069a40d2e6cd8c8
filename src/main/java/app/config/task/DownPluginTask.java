/*
 * Downloads the plugin packages the new config needs into files/plugins/apk and records their
 * local paths. First it checks that every target path stays inside that directory and that free
 * space exceeds twice the summed size of the missing packages. Then, for each plugin, it reuses an
 * existing apk, skips one already in the current config, or downloads to a .tmp file, renames it
 * and prepares it. Finally it writes each enabled plugin's path into the config JSON in
 * params.message. It also removes every plugin not downloaded in this run from
 * params.serverInfo.plugins, leaving only those for ValidatePluginTask.
 */
package app.config.task;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import app.host.plugin.config.AppConfigManager;
import app.event.http.HttpResult;
import app.http.RequestConfig;
import app.http.RequestFactory;
import app.plugin.info.PluginInfo;
import app.plugin.util.PluginFileUtils;
import com.jigsaw.loader.core.PluginException;
import com.lib.service.ServiceManager;
import com.lib.tc.net.HttpSettings;
import com.quadarix.android.config.modle.PluginParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载插件包
 */
public class DownPluginTask extends PluginTask {

    public static final String TASK_TAG = "DownPluginTask";

    /**
     * Streams the response of url to path with one download thread; the caller checks the status
     * code and whether the file appeared.
     */
    private HttpResult downloadFile(String url, String path){
        RequestConfig config = new RequestConfig();
        config.setUrl(url);

        HttpSettings httpSettings = new HttpSettings();
        httpSettings.getHelper().setDownloadPath(path);
        httpSettings.getHelper().setThreadCount(1);

        return RequestFactory.create(httpSettings).downLoadFileRequest(config);
    }

    /**
     * Compares canonical paths, so names with ".." or links resolving outside dir are rejected;
     * the appended separator keeps a sibling such as apk2 from matching apk. An IOException counts
     * as outside.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 获取设备存储空间总大小
     */
    private long getTotalSpace() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        long count = fs.getBlockCount();
        long size = fs.getBlockSize();
        return count * size;
    }

    /**
     * 获取设备存储空间可用大小
     */
    private long getAvailableSpace() {
        // Free bytes on the data partition: count is a long, so available blocks times block size
        // is multiplied in long arithmetic.
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        long count = fs.getAvailableBlocks();
        long size = fs.getBlockSize();
        return count * size;
    }

    @Override
    public boolean doTask(){
        //获取当前可用空间大小
        long availableSpace = getAvailableSpace();

        //定义文件保存路径
        String savePath = AppConfigManager.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + "plugins" + File.separator + "apk";

        //获取下载组件总大小
        long length = 0;
        // This first pass checks every plugin before any download, so a bad name or lack of space
        // fails the task with nothing fetched.
        for(PluginInfo serverInfo : params.serverInfo.plugins){
            // The file name is pluginId followed by name, e.g. id "7" and name "map" give
            // 7map.apk; the same pair names the .tmp file.
            File apkFile = new File(savePath, serverInfo.pluginId + serverInfo.name + ".apk");
            File tmpCheckFile = new File(savePath, serverInfo.pluginId + serverInfo.name + ".apk.tmp");
            // A path escaping savePath marks the plugin in appList and aborts with ERROR_DOWN_APK.
            if(!isInsideDir(new File(savePath), apkFile) || !isInsideDir(new File(savePath), tmpCheckFile)){
                params.appList.add(serverInfo);
                params.type = PluginParams.Type.ERROR_DOWN_APK;
                params.pluginVersion = TASK_TAG + " invalid plugin file " + serverInfo.pluginId;
                return false;
            }
            // Packages already on disk are not counted.
            if(apkFile.exists())
                continue;

            // lastModified of each missing package is summed into length, which is then compared
            // with free bytes.
            length += serverInfo.lastModified;
        }
        //判断下载包是否大于存储空间的1/2
        if(length * 2 > availableSpace){
            // Fails unless free space is at least twice the total: e.g. 300 MB of packages fails
            // with 500 MB free and passes with 600 MB.
            params.type = PluginParams.Type.ERROR_NO_SPACE;
            params.pluginVersion = TASK_TAG + " the device space is not enough";
            return false;
        }

        File saveFile = new File(savePath);
        if(!saveFile.exists())
            saveFile.mkdirs();

        // Collects plugins not downloaded in this run; they are removed from serverInfo at the end
        // so later steps see only fresh packages.
        List<PluginInfo> plugins = new ArrayList<>();

        for(PluginInfo serverInfo : params.serverInfo.plugins){
            File apkFile = new File(savePath, serverInfo.pluginId + serverInfo.name + ".apk");
            // An apk already present is reused as is, and its absolute path is stored in author.
            if(apkFile.exists()){
                serverInfo.author = apkFile.getAbsolutePath();
                plugins.add(serverInfo);
                continue;
            }

            boolean success = false;
            // A plugin whose pluginId and name both match one in the config now in use is not
            // fetched again.
            for(PluginInfo pluginInfo : params.pluginInfo.plugins){
                if(pluginInfo.pluginId.equals(serverInfo.pluginId) && pluginInfo.name.equals(serverInfo.name)){
                    success = true;
                    break;
                }
            }
            // Such plugins keep whatever author value the parsed config gave them, since nothing
            // is set here.
            if(success){
                plugins.add(serverInfo);
                continue;
            }

            // Downloading to a .tmp name keeps a partial file from passing the apk exists checks
            // above.
            File tmpFile = new File(savePath, serverInfo.pluginId + serverInfo.name + ".apk.tmp");

            // packageName is passed to downloadFile as the URL.
            ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN, "plugin downloading...." + serverInfo.packageName);
            //下载apk文件
            HttpResult httpResult = downloadFile(serverInfo.packageName, tmpFile.getAbsolutePath());

            // Stops at the first failed download; packages fetched earlier in this run stay on
            // disk, where the exists check finds them next time.
            if(httpResult.getNetCode().getStatusCode() != 200){
                ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN, "plugin download fail" + httpResult.getMessage());
                params.appList.add(serverInfo);
                params.type = PluginParams.Type.ERROR_DOWN_APK;
                params.pluginVersion = TASK_TAG + " download error " + serverInfo.pluginId;
                return false;
            }

            if(tmpFile.exists()){
                // The finished download gets its final .apk name, and author then holds that
                // absolute path for the JSON update and validation below.
                tmpFile.renameTo(apkFile);

                serverInfo.author = apkFile.getAbsolutePath();

                try {
                    // A PluginException from preparing the renamed apk marks the plugin in appList
                    // and ends the task with ERROR_UNZIP_APK.
                    PluginFileUtils.preparePlugin(AppConfigManager.getInstance().getContext(), serverInfo);
                } catch (PluginException e) {
                    Log.e(TASK_TAG, e.getMessage());
                    params.appList.add(serverInfo);
                    params.type = PluginParams.Type.ERROR_UNZIP_APK;
                    return false;
                }
            }

        }
        try {
            // Edits the config text ComparePluginTask left in params.message; malformed JSON ends
            // the task with ERROR_JSON_PARSER.
            JSONObject json = new JSONObject(params.message);
            JSONArray array = json.getJSONObject("pluginInfo").getJSONArray("plugins");

            for(int i = 0;i < array.length();i++){
                JSONObject pluginJson = array.getJSONObject(i);
                boolean isEnabled = pluginJson.optBoolean("isEnabled", false);
                if(!isEnabled)
                    continue;

                String pluginName = pluginJson.optString("pluginName");

                for(PluginInfo serverInfo : params.serverInfo.plugins){
                    // Here the config's pluginName is matched against pluginId, not name, and
                    // apkPath becomes the local path held in author.
                    if(!pluginName.equals(serverInfo.pluginId))
                        continue;

                    pluginJson.put("apkPath", serverInfo.author);
                    break;
                }
            }

            // Removal comes after the JSON loop, so skipped and reused plugins still have their
            // apkPath written above.
            for(PluginInfo plugin : plugins){
                PluginInfo deletePlugin = null;
                for(PluginInfo info : params.serverInfo.plugins){
                    if(info.pluginId.equals(plugin.pluginId)){
                        deletePlugin = info;
                        break;
                    }
                }
                params.serverInfo.plugins.remove(deletePlugin);
            }

            String config = json.toString();
            // ValidatePluginTask saves this edited text once validation passes.
            params.message = config;

            ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN, "modify config end....");
        }catch (Exception e){
            params.type = PluginParams.Type.ERROR_JSON_PARSER;
            params.pluginVersion = TASK_TAG + e.getMessage();
            return false;
        }

        return true;
    }
}
