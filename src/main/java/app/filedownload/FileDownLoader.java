/*
 * Deduplicates and launches file jobs. Every entry point first registers its callback in the
 * shared listenerMap under a key, which is the URL or, for writeBytes, a map key. Only the first
 * registration for a key builds a FileTaskParams and submits a chain of PipelineStep tasks to the
 * event helper; later requests for that key just join the callback set. When the chain ends,
 * FeedBack gets the params as cookie, removes the key's set, and notifies each callback, then the
 * params' FileMakeListener.
 */
package app.filedownload;

import android.text.TextUtils;

import com.lib.trans.event.EventParams;
import com.lib.util.filedownload.FileMakeListener;

import app.core.AppBootstrap;
import app.event.http.PipelineStep;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * 文件下载模块
 */
public class FileDownLoader {

    public static final String TAG = "fileDownLoad";

    /**
     * A key stays here from its first registerListener call until FeedBack removes it, so its
     * presence marks a task in flight.
     */
    public static Hashtable<String, Set<FileLoadCallback>> listenerMap = new Hashtable<String, Set<FileLoadCallback>>();

    public static Hashtable getListenerMap() {
        return listenerMap;
    }

    public static EventParams.IFeedback feedback = new FeedBack();

    private static class FeedBack implements EventParams.IFeedback {

        @Override
        public <T> void processFeedback(int code, String message, boolean success, T cookie) {
            // Only FileTaskParams cookies are handled; any other feedback fires no callbacks.
            if (cookie == null || !(cookie instanceof FileTaskParams)) {
                return;
            }
            FileTaskParams r = (FileTaskParams)cookie;

            Set<FileLoadCallback> list;
            // This takes the same class lock as the static synchronized registerListener, so a
            // concurrent request either joins this set before removal or starts a fresh task
            // afterwards.
            synchronized (FileDownLoader.class) {
                list = (Set<FileLoadCallback>) getListenerMap().remove(r.getUrl());
            }
            // All callbacks get onFileLoad before any gets onFileLoadEnd. The set is a HashSet, so
            // callback order is unspecified and an instance registered twice is called once.
            if(list != null){
                for(FileLoadCallback lis : list){
                    if(lis != null){
                        lis.onFileLoad(success, r);
                    }
                }
                for(FileLoadCallback lis : list){
                    if(lis != null){
                        lis.onFileLoadEnd(success, r);
                    }
                }
            }

            // Runs even when no callback set was found, using the tag and path set by
            // downloadToFile.
            if (r.getMakeListener() != null) {
                r.getMakeListener().onFileMake(success, r.getTag(), r.getPath());
            }
        }
    }

    /**
     * 默认下载参数
     * URL,文件路径,[md5,开始文件检查是否存在]
     *
     * @param url
     * @param path
     * @param callbak
     */
    public static void download(final String url, final String path, final FileLoadCallback callbak) {
        enqueueDownload(false, 0, url, path, null, callbak);
    }

    public static void downloadNamed(final String url, final String path, final String md5, final FileLoadCallback callbak) {
        enqueueDownload(false, 0, url, path, md5, callbak);
    }

    public static void downloadPrioritized(final int type, final String url, final String path, final FileLoadCallback callbak) {
        enqueueDownload(true, type, url, path, null, callbak);
    }

    public static void downloadPrioritizedNamed(final int type, final String url, final String path, final String md5, final FileLoadCallback callbak) {
        enqueueDownload(true, type, url, path, md5, callbak);
    }

    /**
     * 下载时设置md5缓存
     */
    public static synchronized void enqueueDownload(boolean unziped, int type, String url, String path, String md5, FileLoadCallback callbak) {
        // Only the first request for a URL builds a task. A later request just adds its callback
        // and receives the running task's result, even if its path, md5 or unzip flag differ.
        if (registerListener(url, callbak)) {
            FileTaskParams params = new FileTaskParams(md5, url, path, type);
            //md5不为空时，必选开启md5缓存检查
            if (!TextUtils.isEmpty(md5)) {
                params.setUseCache(true);
            }
            params.setNeedUnzip(unziped);
            startTask(params);
        }
    }

    public static synchronized void enqueueTask(FileTaskParams params,final FileLoadCallback callbak){
        if (registerListener(params.getUrl(), callbak)) {
            startTask(params);
        }
    }

    /**
     * With no path and readToMemory set, startTask picks NetDownloadTask, which succeeds only when
     * the byte count equals size.
     */
    public static synchronized void downloadSized(String url, long size, FileLoadCallback callback){
        if(registerListener(url, callback)){
            FileTaskParams params = new FileTaskParams(url, size);
            params.setReadToMemory(true);
            startTask(params);
        }
    }

    /**
     * 下载文件并读取到内存，完成后通知文件生成监听。
     *
     * @param url
     * @param tag       任务标识
     * @param path
     * @param md5
     * @param useCache
     * @param callbak
     * @param mkLis
     */
    public static synchronized void downloadToFile(String url, String tag, String path, String md5,  boolean useCache, FileLoadCallback callbak, FileMakeListener mkLis) {
        // A path plus readToMemory with unzip left false makes startTask chain
        // ResourceDownLoadTask then ReadFileTask, so callbacks find the file's bytes in getData().
        if (registerListener(url, callbak)) {
            FileTaskParams params = new FileTaskParams(md5, url, path);
            params.setReadToMemory(true);
            params.setTag(tag);
            params.setUseCache(useCache);
            params.setMakeListener(mkLis);
            startTask(params);
        }
    }

    public static synchronized void writeBytes(byte[] data,String mapKey,String md5,FileLoadCallback callbak){
        // The params constructor puts mapKey into both path and url, so FeedBack's lookup by
        // getUrl finds this set.
        if(registerListener(mapKey, callbak)){
            FileTaskParams params = new FileTaskParams(data,mapKey,md5);
            ArrayList<PipelineStep> linkedTask = new ArrayList<PipelineStep>();
            linkedTask.add(new FileWriteTask());
            EventParams wTask = new EventParams(linkedTask, params, feedback,
                    EventParams.EVENT_PRIORITY.NORMAL);
            AppBootstrap.getEventHelper().executeLinkedEvent(wTask);
        }
    }

    /**
     * With a path set, the chain is download then unzip, or download then read when only
     * readToMemory is set, or download alone. With no path, readToMemory gives NetDownloadTask and
     * otherwise the chain is empty. Example: downloadPrioritized sets needUnzip, giving
     * ResourceDownLoadTask then UnZipTask.
     */
    public static synchronized void startTask(FileTaskParams fileParams) {
        ArrayList<PipelineStep> linkedTask = new ArrayList<PipelineStep>();
        if (fileParams.getPath() != null) {//写入文件
            linkedTask.add(new ResourceDownLoadTask());
            if (fileParams.isNeedUnzip()) {
                linkedTask.add(new UnZipTask());
            } else if (fileParams.isReadToMemory()) {
                linkedTask.add(new ReadFileTask());
            }
        }else if(fileParams.isReadToMemory()){
            linkedTask.add(new NetDownloadTask());
        }
        EventParams wTask = new EventParams(linkedTask, fileParams, feedback,
                EventParams.EVENT_PRIORITY.NORMAL);
        AppBootstrap.getEventHelper().executeLinkedEvent(wTask);
    }

    /**
     * 为key登记回调；key已在下载中时只追加回调并返回false，否则新建Set集合并返回true
     */
    public static synchronized boolean registerListener(String key, final FileLoadCallback callBack) {
        // The contains check and the put run under the class lock, so two first requests for one
        // key cannot both return true.
        if (listenerMap.containsKey(key)) {
            listenerMap.get(key).add(callBack);
            return false;
        } else {
            Set<FileLoadCallback> list = new HashSet<FileLoadCallback>();
            listenerMap.put(key, list);
            list.add(callBack);
        }
        return true;
    }
}
