/*
 * Manages a dex file kept in the app's files directory under a given name. copyDex copies it from
 * the app assets, and dexExists reports whether it is present. checkDexVersion deletes it when the
 * current version is older than the needed one and records the new version in preferences. All
 * three build the same path, files dir plus name, so a deletion by checkDexVersion is seen by
 * dexExists.
 */
package app.pririnia;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.nostra13.universalimageloader.utils.IoUtils;

import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.common2.PushStatReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class NorbeNexUtil {

    public static final String TAG = "NorbeNexUtil";

    /**
     * 对dex文件版本信息进行校验,如果当前版本号低于需要的版本，则将旧的dex文件删除
     * @param curVersion
     * @param needVersion
     * @param dexFileName
     */
    public static void checkDexVersion(String curVersion, String needVersion, String dexFileName){
        try {
            ServiceManager.getLogService().publish(TAG, "check current dex version is:"+curVersion+", need use version is:"+needVersion);
            boolean needCopy = false;

            //判断当前dex版本是否符合新版本要求
            if(TextUtils.isEmpty(curVersion)){
                needCopy = true;
            }else if(curVersion.compareTo(needVersion) < 0){
                needCopy = true;
            }

            if(needCopy){
                String dexFilePath = CommonUtil.getAppContext().getFilesDir().getPath() + File.separator + dexFileName;
                File dexFile = new File(dexFilePath);
                // The new version is saved only when a file was actually deleted; with no file
                // present, the stored version stays as it was.
                if(dexFile.exists()){
                    dexFile.delete();
                    ServiceManager.getLogService().publish(TAG, "save dex version is:"+needVersion);
                    PreferenceStore.savePreference("bestv_auth_dex_version", needVersion);
                }
            }
        } catch (Exception e){
            // Errors are logged and swallowed, so callers get no signal that the check failed.
            ServiceManager.getLogService().publish(TAG, "check DexFile version error：", e);
        }
    }

    /**
     * 检查DexFile是否存在
     * @param dexFileName
     * @return
     */
    public static boolean dexExists(String dexFileName){
        //检查Dex文件是否存在
        String dexFilePath = CommonUtil.getAppContext().getFilesDir().getPath() + File.separator + dexFileName;
        File dexFile = new File(dexFilePath);
        if(dexFile.exists()){
            return true;
        } else {
            return false;
        }
    }

    /**
     * 从assets复制dex文件到应用files目录
     * @param dexFileName
     */
    public static void copyDex(String dexFileName){
        ServiceManager.getLogService().publish(TAG, "ready to copy Dex!");

        InputStream in = null;
        FileOutputStream out = null;
        // Writing here replaces any existing file at the path the other two methods check.
        String dexFilePath =CommonUtil. getAppContext().getFilesDir().getPath() + File.separator + dexFileName;

        try {
            in = CommonUtil.getAppContext().getResources().getAssets().open(dexFileName);
            out = new FileOutputStream(dexFilePath);

            byte[] bytes = new byte[1024];
            int read = in.read(bytes);

            // A read of -1 at end of stream, or of zero bytes, ends the loop.
            while (read > 0) {
                out.write(bytes, 0, read);
                read = in.read(bytes);
            }
            out.flush();

            // Success is reported only after every byte is written and flushed.
            PushStatReporter.reportPluginStatus("bestv", "copy", true, "success");
        } catch (Exception e) {
            // On failure the stream is closed and the partly written file deleted, so dexExists
            // will not report an incomplete copy.
            if (out != null) {
                IoUtils.closeSilently(out);
                new File(dexFilePath).delete();
            }
            PushStatReporter.reportPluginStatus("bestv", "copy", false, e.getMessage());
            ServiceManager.getLogService().publish(TAG, "copy dex error = ", e);
        } finally {
            IoUtils.closeSilently(out);
            if (in != null){
                IoUtils.closeSilently(in);
            }
        }
    }
}
