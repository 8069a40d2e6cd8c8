package app.norbenex;

import android.text.TextUtils;

import com.lib.service.ServiceManager;

import app.control.PageManager;
import app.event.http.PipelineStep;

import dex.load.DexLoader;
import dex.load.model.NorbeNexData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <pre>
 *     desc  : copy asset文件
 * </pre>
 */
public class CopyAssetTask extends PipelineStep {
    public static final String TAG = "CopyAssetTask";
    public NorbeNexData dexData;

    @Override
    public boolean doTask() {
        if (TextUtils.isEmpty(dexData.assetPath)) {
            return true;
        }
        if (dexData.needUpdate(dexData.targetVersion)) {
            FileOutputStream fileOutputStream = null;
            InputStream is = null;
            try {
                is = PageManager.getInstance().getTopActivity().getResources().getAssets().open(dexData.assetPath);
                File targetFile = dexData.file;
                if (dexData.isZip) {
                    dexData.zipFileName = dexData.assetPath.substring(dexData.assetPath.lastIndexOf("/") + 1);
                    targetFile = new File(dexData.zipDir, dexData.zipFileName);
                }
                DexLoader.prepareParentDir(dexData.libName, targetFile);
                fileOutputStream = new FileOutputStream(targetFile);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.flush();
                dexData.currentVersion = dexData.targetVersion;
                if (!dexData.isZip) {
                    DexLoader.makeExecutable(dexData.libName, targetFile.getAbsolutePath());
                    dexData.saveCurrentVersion();
                }
            } catch (Exception e) {
                ServiceManager.getLogService().publish("NorbeNex", TAG + " copy asset error = " + e.toString());
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        ServiceManager.getLogService().publish("NorbeNex", TAG + " copy asset FileOutputStream  error = " + e.toString());
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        ServiceManager.getLogService().publish("NorbeNex", TAG + " copy asset InputStream  error = " + e.toString());
                    }
                }
            }
        }
        return true;
    }

    @Override
    public <Params> void inputs(Params inputs) {
        this.dexData = (NorbeNexData) inputs;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) dexData;
    }
}
