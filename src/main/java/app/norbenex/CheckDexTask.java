package app.norbenex;

import com.lib.service.ServiceManager;

import app.event.http.PipelineStep;

import dex.load.model.NorbeNexData;

import java.io.File;

/**
 * <pre>
 *     desc  : 检查本地文件是否存在
 * </pre>
 */
public class CheckDexTask extends PipelineStep {
    public NorbeNexData dexData;

    @Override
    public boolean doTask() {
        File zipJarPath;
        if (dexData.isZip) {
            zipJarPath = new File(dexData.zipDir.getAbsolutePath() + "/dex", dexData.getFileName());
            if (zipJarPath.exists() && zipJarPath.length() != 0) {
                ServiceManager.getLogService().develop("NorbeNex", "CheckDexTask doTask zipJarPath exists and length not zero!");
                dexData.loadStatus = 2;
                return true;
            }
        } else {
            if (dexData.file.exists() && dexData.file.length() != 0) {
                ServiceManager.getLogService().develop("NorbeNex", "CheckDexTask doTask jarPath exists and length not zero!");
                dexData.loadStatus = 2;
                return true;
            }
        }
        ServiceManager.getLogService().develop("NorbeNex", "CheckDexTask doTask finally!");
        dexData.loadStatus = 3;
        return false;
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
