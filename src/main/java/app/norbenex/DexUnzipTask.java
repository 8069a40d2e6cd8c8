/*
 * Pipeline step that unpacks a plugin zip and sorts its contents for loading. inputs takes the
 * NorbeNexData record. doTask unzips into the zip's own directory, moves jar files into dex and
 * .so files into libs, saves the version and deletes the zip. outputs hands the same record to the
 * next step. Progress goes to the record's callback as stage 2 after unzipping and stage 3 after
 * the files are placed.
 */
package app.norbenex;

import android.text.TextUtils;

import com.lib.service.ServiceManager;

import app.common2.PushStatReporter;
import app.file.FileUtils2;
import dex.load.DexLoader;
import dex.load.model.NorbeNexData;
import app.event.http.PipelineStep;

import java.io.File;

public class DexUnzipTask extends PipelineStep {
    public static final String TAG = "UnZipDexTask";
    /**
     * Assigned by inputs, which must run before doTask.
     */
    public NorbeNexData task;


    @Override
    public boolean doTask() {
        ServiceManager.getLogService().develop("NorbeNex", TAG + " doTask" + " zipFileName:" + task.zipFileName);
        if (TextUtils.isEmpty(task.zipFileName)) {
            return true;//没有 zip 文件，无需解压
        }
        // A failed unzip is reported as stage 2 with status false, yet the step still returns true
        // so the pipeline carries on, and the zip is kept.
        if (!unzipFile()) {
            task.status = false;
            task.msg = "unZip failed";
            task.callback.onStageChanged(2, task);
            return true;
        }
        task.status = true;
        task.msg = "";
        task.callback.onStageChanged(2, task);
        prepareFiles();
        // The zip is deleted only after its contents have been moved.
        deleteZipFile();

        return true;
    }

    @Override
    public <Params> void inputs(Params in) {
        this.task = (NorbeNexData) in;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <TResult> TResult outputs() {
        return (TResult) this.task;
    }

    private boolean unzipFile() {
        boolean ret = false;
        try {
            File zipFile = new File(task.zipDir, task.zipFileName);
            FileUtils2.unzipFile(zipFile, task.zipDir);
            ret = true;
        } catch (Exception e) {
            ServiceManager.getLogService().develop("NorbeNex", TAG + " unzip -->" + e.getMessage());
        }
        return ret;
    }

    private void deleteZipFile() {
        File zipFile = new File(task.zipDir, this.task.zipFileName);
        zipFile.delete();
    }

    private void prepareFiles() {
        File dexDir = new File(task.zipDir, "dex");
        File libDir = new File(task.zipDir, "libs");

        String jarName = this.task.getFileName();
        ServiceManager.getLogService().develop("NorbeNex", TAG + " dealFilePath dexDir:" + dexDir.getAbsolutePath());
        ServiceManager.getLogService().develop("NorbeNex", TAG + " dealFilePath libDir:" + libDir.getAbsolutePath());
        ServiceManager.getLogService().develop("NorbeNex", TAG + " dealFilePath jarName:" + jarName);

        // Walks the whole zipDir tree, including the dex and libs folders and the zip itself.
        // Files that are neither .jar nor .so stay where they are.
        traverseFiles(this.task.zipDir, dexDir, libDir, jarName);
        // The version is saved and stage 3 is reported as successful without checking the result
        // of each move.
        this.task.saveCurrentVersion();
        PushStatReporter.reportPluginStatus(task.libName, "copy", true, "");
        task.status = true;
        task.msg = "";
        task.callback.onStageChanged(3, task);
    }

    private void traverseFiles(File file, File dexDir, File libDir, String jarName) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files)
                traverseFiles(f, dexDir, libDir, jarName);
        } else {
            String name = file.getName();
            ServiceManager.getLogService().develop("NorbeNex", TAG + " traverseDir fileName:" + name);
            if (name.endsWith(".jar")) {
                // Each .jar is renamed to the task's file name, so every jar targets the same path
                // in dexDir.
                DexLoader.moveFile(this.task.libName, file, new File(dexDir, jarName));
            } else if (name.endsWith(".so")) {
                DexLoader.moveFile(this.task.libName, file, new File(libDir, name));
            }
        }
    }
}
