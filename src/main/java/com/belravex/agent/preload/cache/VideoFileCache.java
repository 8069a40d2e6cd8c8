/*
 * Copies an HTTP response stream into a named file in the video cache directory, after registering
 * that file's path and the connection's response headers in VideoCacheDataPool under the download
 * URL. The constructor stores its inputs and calls init, which resolves the file and sets
 * isPassableCache only when a context and an input stream are both present. cache returns false
 * without doing any work if that flag is not set. Otherwise it copies in 1 KB reads, optionally
 * throttled by executeSpeedLimit, and closes and nulls both streams in its finally block, so each
 * instance can copy only once.
 */
package com.belravex.agent.preload.cache;

import android.content.Context;

import com.belravex.agent.preload.download.DownloadConfiguration;
import com.belravex.agent.preload.download.SpeedLimit;
import com.belravex.log.PreprogressLog;
import com.belravex.player.utils.AgentHttpUtil;
import com.belravex.preprogress.PreprogressManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * 文件写入cache
 */
public class VideoFileCache extends VideoCache {
    private static final String TAG = VideoFileCache.class.getSimpleName();

    private Context mContext;
    private InputStream mInputStream;
    private String url;
    private FileOutputStream mOutputStream;
    /**
     * Byte count after which non-TS media stops copying; TS media ignores it and reads to the end
     * of the stream.
     */
    private long mTargetSize;
    private File file;
    private boolean isPassableCache;
    private String fileName;
    /**
     * Read only for its response headers, which cache copies into the MediaData entry.
     */
    private HttpURLConnection connection;
    private boolean isTsMedia;

    /**
     * @param is         输入流
     * @param targetSize 缓存的目标大小
     * @param url        文件下载地址
     */
    public VideoFileCache(Context context, InputStream is, long targetSize,
                          String url, boolean isTsMedia, final String fileName, HttpURLConnection connection) {
        mContext = context;
        mInputStream = is;
        mTargetSize = targetSize;
        this.url = url;
        this.fileName = fileName;
        this.connection = connection;
        this.isTsMedia = isTsMedia;
        init();
    }

    public void init() {
        PreprogressLog.debug("[ init ] init begin");
        if (mContext == null) {
            PreprogressLog.debug("[ init ] init Context value is null ,return ");
            return;
        }else if(mInputStream == null){
            return;
        }

        String file_path = DownloadConfiguration.getVideoCacheFilePath(mContext);
        file = new File(file_path, fileName);

        if (mInputStream == null && mTargetSize == 0) {
            PreprogressLog
                    .debug("[ init ] init mInputStream and mTargetSize params is null ,return ");
            return;
        }
        isPassableCache = true;
        PreprogressLog.debug("[ init ] init end");
    }

    /**
     * Throttles to the configured KB/s by sleeping until the total written since the SpeedLimit's
     * begin time would have taken that long at the limit. Example: with a limit of 100 and 50 KB
     * written after 200 ms, useTime is 201 and the current speed of about 248.8 is over the limit,
     * so the sleep is 50 / 100 * 1000 - 201 = 299 ms.
     */
    private void executeSpeedLimit(SpeedLimit speedLimit, int readCount){
        speedLimit.updateWrite(readCount);
        speedLimit.updateEndTime(System.currentTimeMillis());

        // The added millisecond keeps useTime above zero, so the speed division never divides by
        // zero on the first chunk.
        long useTime = (speedLimit.getEndTime() - speedLimit.getBeginTime()) + 1;

        double size = (double)speedLimit.getWriteSize() / 1024;//bytes -> kb
        double curSpeed = size / useTime * 1000;//kb/s

        if(curSpeed > speedLimit.getSpeed()){
            double sizeOfSpeed = (double)speedLimit.getWriteSize() / 1024;
            double sleepTime = sizeOfSpeed / speedLimit.getSpeed() * 1000 - useTime;
            if(sleepTime > 0){
                try {
                    Thread.sleep((long)sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean cache() {
        PreprogressLog.debug("[ cache ]cache begin");
        int current_size = 0;
        boolean result = false;
        if (!isPassableCache) {
            return result;
        }
        PreprogressLog.debug("[ cache ] cache begin,check params ok");
        MediaData data = new MediaData();
        data.setM3u8(false);
        data.setMediaPath(file.getPath());
        HashMap<String, String> headers = new HashMap<>();
        AgentHttpUtil.fillResponse(headers, connection);
        data.setHeaders(headers);
        // The entry is added before any byte is written, keyed by url, and its result does not
        // change what follows.
        boolean isCacheSuccess = VideoCacheDataPool.getInstance().addCacheData(url, data);
        PreprogressLog.debug("[ cache ] isCacheSuccess == >" + isCacheSuccess);
        try {
            PreprogressLog.debug("[ cache ]文件缓存");
            if (file.exists()) {
                file.delete();
            }
            mOutputStream = new FileOutputStream(file);

            int lenth = 0;
            byte[] b = new byte[1024];

            long speed = PreprogressManagerImpl.getInstance().getDownloadSpeedLimit();
            PreprogressLog.i(TAG, "cache() called downloadSpeedLimit:" + speed);
            boolean speedLimit = speed > 0;

            SpeedLimit speedLimitSemaphore = new SpeedLimit(speed, System.currentTimeMillis());
            while ((lenth = mInputStream.read(b, 0, b.length)) != -1) {
                mOutputStream.write(b, 0, lenth);
                current_size += lenth;
                // The check runs after the chunk is written, so the file may exceed the target by
                // up to one buffer. With a target of 1500 and full 1024-byte reads, the loop stops
                // at 2048 bytes.
                if (current_size >= mTargetSize && !isTsMedia){
                    break;
                }
                if(speedLimit){
                    executeSpeedLimit(speedLimitSemaphore, lenth);
                }
            }
            PreprogressLog.i(TAG, "cache() called end while");
            mOutputStream.flush();
            // The finally block still runs before this true is returned; any exception instead
            // falls through to return false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                    mInputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mOutputStream != null) {
                try {
                    mOutputStream.close();
                    mOutputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        PreprogressLog.debug("[ cache ] cache end");
        return result;
    }
}
