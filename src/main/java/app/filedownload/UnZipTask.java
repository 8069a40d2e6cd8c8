/*
 * Extracts the zip at params.getPath(); startTask chains it after ResourceDownLoadTask when unzip
 * is requested. The params type picks the target folder. Extraction errors are wrapped as
 * IOException, and one retry is made before doTask logs the failure and returns false.
 */
package app.filedownload;

import com.lib.service.ServiceManager;

import app.event.http.PipelineStep;
import app.zip.ZipExtractor;

import java.io.IOException;

/**
 * 文件下载任务解压缩子任务
 */
public class UnZipTask extends PipelineStep {
    public static final String TAG = "UnZipTask";
    // 文件下载参数
    public FileTaskParams params;
    // 解压任务执行成功
    public static final int UNZIP_OK = 1001;
    // 文件下载失败
    public static final int DOWNLOAD_FAILED = 1002;
    // 文件md5校验不匹配
    public static final int MD5_CHECK_FAILED = 1003;
    // 解压任务执行失败
    public static final int UNZIP_FAILED = 1004;
    
    /**
     * The retry call is not caught again, so a second failure propagates straight to doTask.
     */
    public int retryCount = 1; 

    @Override
    public boolean doTask() {
        try {
            unzipWithRetry();
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG,e.getMessage());
            return false;
        }
        return true;
    }
    
    private void unzipWithRetry() throws Exception{
        try{
            unzip();
        }catch (IOException e) {
            if(retryCount -- > 0){
                unzip();
            }else{
                ServiceManager.getLogService().develop(TAG, "unzip file failed ------> filename: "+ params.getPath());
                throw new Exception("file unzip exception");
            }
        }
        
    }
    
    private void unzip() throws IOException {
        try {
            String unzipDirPath = params.getPath();
            int type = params.getType();
            String unZipFolder;
            // Example: type 0 with /sdcard/res/a.zip extracts to /sdcard/res/, while any other
            // type gives /sdcard/res/a/. replace changes every ".zip" in the path, not just the
            // suffix.
            if(type == 0){
                //直接解压到当前目录下
                 unZipFolder = unzipDirPath.substring(0,(unzipDirPath.lastIndexOf("/") + 1));
             }else{
                 //去掉zip后缀
                 unZipFolder = unzipDirPath.replace(".zip","/");
             }
            ZipExtractor extractor = new ZipExtractor(params.getPath());
            extractor.extractTo(unZipFolder);
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG,"unzip --> "+e.getMessage());
            // Wrapping as IOException is what lets unzipWithRetry catch the failure and retry.
            throw new IOException(e);
        }
    }

    @Override
    public <Params> void inputs(Params params) {
        this.params = (FileTaskParams) params;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <TResult> TResult outputs() {
        return (TResult) params;
    }
}
