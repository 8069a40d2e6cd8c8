/*
 * Reads the whole file at params.getPath() into params.data, so callbacks get the bytes of a file
 * that an earlier step downloaded.
 */
package app.filedownload;

import com.nostra13.universalimageloader.utils.IoUtils;

import app.event.http.PipelineStep;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * 文件读取到字节线程子任务
 */
public class ReadFileTask extends PipelineStep {
    public FileTaskParams params;

    @Override
    public boolean doTask() {

        FileInputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            is = new FileInputStream(params.getPath());
            os = new ByteArrayOutputStream();
            IoUtils.copyStream(is, os, null);
            params.setData(os.toByteArray());
        } catch (Exception e) {
            // On a failure such as a missing file, this returns false and skips the final setData
            // below.
            return false;
        } finally {
            IoUtils.closeSilently(os);
            IoUtils.closeSilently(is);
        }
        params.setData(os.toByteArray());
        return true;
    }

    @Override
    public <Params> void inputs(Params params) {
        this.params = (FileTaskParams) params;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <TResult> TResult outputs() {
        return (TResult) params;
    }
}
