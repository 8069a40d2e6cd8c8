/*
 * Writes the in-memory bytes of its FileTaskParams to params.getPath(), then checks the written
 * file against the expected md5 when one is set. On a mismatch, verifyMd5 deletes the file and
 * throws, and doTask turns that into a false return. The params object passes through unchanged as
 * output.
 */
package app.filedownload;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.lib.util.filedownload.FileDownLoadException;

import app.event.http.PipelineStep;
import app.files.HashUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileWriteTask extends PipelineStep {

    public static final String TAG = "FileWriteTask";
    public FileTaskParams params;

    @Override
    public boolean doTask() {
        if (params == null) {
            return false;
        }
        try {
            byte[] data = params.getData();
            File file = new File(params.getPath());
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(data);
            byte[] buffer = new byte[1024];
            // Copies in 1 KB chunks until read returns -1; an empty array produces an empty file.
            while (true) {
                int ch = is.read(buffer);
                if (ch == -1) {
                    break;
                }
                fos.write(buffer, 0, ch);
            }
            fos.close();
            is.close();

            // Runs after the output stream is closed, so the hash sees the whole file. Any
            // exception, md5 failure included, makes the step return false.
            verifyMd5();
        } catch (Exception e) {
           return false;
        }

        return true;
    }

    @Override
    public <Params> void inputs(Params params) {
        this.params = (FileTaskParams) params;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) params;
    }

    private void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * An empty md5 skips the check. A hashing IOException leaves fileMD5 null, which counts as a
     * mismatch, and the comparison ignores case.
     */
    private void verifyMd5() throws FileDownLoadException {
        if (TextUtils.isEmpty(params.getMd5())) {
            return;
        }
        String fileMD5 = null;
        try {
            fileMD5 = HashUtils.hashFile(new File(params.getPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        ServiceManager.getLogService().develop(TAG, "file path: " + params.getPath() + "| original md5: " + fileMD5 +" | downLoad md5: " + params.getMd5());
        if (fileMD5 == null || !fileMD5.equalsIgnoreCase(params.getMd5())) {
            deleteFile(params.getPath());
            throw new FileDownLoadException("md5 check failed,need retry");
        }
    }
}
