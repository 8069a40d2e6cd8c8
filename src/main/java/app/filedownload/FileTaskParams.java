/*
 * Mutable options and results shared by every step of one task chain and then handed to the
 * callbacks. Callers and FileDownLoader set url, path, md5, type and flags, and steps write
 * fetched bytes into data. Each constructor matches one FileDownLoader entry point, and the same
 * instance passes through all steps in order.
 */
package app.filedownload;

import com.lib.util.filedownload.FileMakeListener;

public class FileTaskParams {

    /**
     * md5 and url start empty, but the constructors overwrite md5 with whatever is passed,
     * including null; the steps treat null and empty md5 alike through TextUtils.isEmpty.
     */
    public String md5 = "", url = "",  tag, path;
    public int type = 0;
    public byte[] data;
    public FileMakeListener makeListener;
    public boolean useCache, needUnzip, readToMemory;
    /**
     * -1 means no expected size; NetDownloadTask succeeds only when length is positive and equals
     * the fetched byte count.
     */
    public long length = -1;

    public FileTaskParams(String url,long length){
        this.url = url;
        this.length = length;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPath(String filepath) {
        this.path = filepath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public FileTaskParams(String md5, String url, String path) {
        this.md5 = md5;
        this.url = url;
        this.path = path;
    }

    public FileTaskParams(String md5, String url, String path, int type) {
        this.md5 = md5;
        this.url = url;
        this.path = path;
        this.type = type;
    }

    /**
     * Used by writeBytes: the key fills both path and url, so FileWriteTask writes to it and
     * FeedBack finds listeners by it.
     */
    public FileTaskParams(byte[] data, String key, String md5) {
        this.data = data;
        this.path = key;
        this.url = key;
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public FileMakeListener getMakeListener() {
        return makeListener;
    }

    public String getPath() {
        return path;
    }

    /**
     * Download staging file, e.g. path /data/a.zip gives /data/a.zip.tmp.
     */
    public String getTempPath() {
        return path+".tmp";
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public boolean isNeedUnzip() {
        return needUnzip;
    }


    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setNeedUnzip(boolean needUnzip) {
        this.needUnzip = needUnzip;
    }

    public void setMakeListener(FileMakeListener makeListener) {
        this.makeListener = makeListener;
    }

    public void setReadToMemory(boolean readToMemory){
        this.readToMemory = readToMemory;
    }

    public boolean isReadToMemory(){
        return readToMemory;
    }

    public long getLength(){
        return length;
    }

    public void setLength(long length){
        this.length = length;
    }

}
