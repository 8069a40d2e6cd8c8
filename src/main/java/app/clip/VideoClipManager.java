/*
 * Downloads an HLS clip and keeps it as one merged local file. downloadAndMerge returns early if a
 * merged file already exists; otherwise parsePlaylist fetches the playlist, follows nested
 * playlists, and passes each list of segment URLs to downloadSegments. That method saves each
 * segment to an indexed cache file and registers it with the key's ClipCache. When at least as
 * many files are registered as segments were listed, they are merged, the result is touched
 * through the disk usage rule and the key's cache is dropped. The cancelled flag and the two
 * connection fields are shared by all these calls, so cancel stops work at the next check and
 * disconnects open requests.
 */
package app.clip;

import android.net.Uri;
import android.text.TextUtils;

import app.device.CloudPlayerConfig;

import com.calbetra.ottsdkwrapper.PLg;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.videoclip.DiskUsage;
import com.yunos.tv.player.videoclip.HttpNetTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoClipManager {
    public static final String TAG = "VideoClipManager";
    public static VideoClipManager instance;
    /**
     * Holds the most recent playlist request so that cancel can disconnect it; nested playlist
     * calls replace it with their own request.
     */
    public HttpNetTool.Connection playlistRequest;
    /**
     * Holds the most recent segment request, which is also replaced for each segment.
     */
    public HttpNetTool.Connection fileRequest;
    /**
     * Per-key segment registries, created on demand by getOrCreateClipCache and removed after a
     * successful merge.
     */
    public ConcurrentHashMap<ClipKey, ClipCache> clipCaches = new ConcurrentHashMap<ClipKey, ClipCache>();
    public DiskUsage diskUsage;
    /**
     * Reset to false at the start of each downloadAndMerge and set by cancel; loops and requests
     * check it between steps.
     */
    public boolean cancelled = false;

    public VideoClipManager() {
        initDiskUsage();
    }

    /**
     * Creates the shared manager on first use, checking again inside the lock so that concurrent
     * first calls create only one.
     */
    public static VideoClipManager getInstance() {
        if (instance == null) {
            synchronized (VideoClipManager.class) {
                if (instance == null) {
                    instance = new VideoClipManager();
                }
            }
        }
        return instance;
    }
    /**
     * 初始化文件存储管理模式.
     */
    private void initDiskUsage() {
        // The configured value is in megabytes; 0 means it is not set.
        int cacheMaxSize = CloudPlayerConfig.getInstance().getConfigIntValue2("video_clip_cache_size", 0);
        int maxSize = HttpNetTool.Config.DEFAULT_CACHE_SIZE;
        // cacheMaxSize is converted to bytes as a long before it is compared with the default.
        long cacheBytes = cacheMaxSize * 1024L * 1024L;
        // The configured value can only raise the limit: 0 or a value below the default keeps the
        // default. For example, 200 becomes 209,715,200 bytes and is used if that is at least the
        // default; larger values are capped at Integer.MAX_VALUE.
        if (cacheMaxSize != 0 && cacheBytes >= HttpNetTool.Config.DEFAULT_CACHE_SIZE) {
            maxSize = (int) Math.min(cacheBytes, Integer.MAX_VALUE);
        }
        diskUsage = new ClipLruDiskUsage(maxSize);
    }

    /**
     * Marks the file as used in the disk usage rule; an IOException is only printed.
     */
    public void touchFile(File file) {
        if (file == null) {
            return;
        }
        try {
            if (diskUsage != null) {
                diskUsage.touch(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getMergedFilePath(ClipKey key) {
        // Looking up the path creates and stores a ClipCache for the key if none exists, which
        // also sets up the cache directory.
        ClipCache cache = getOrCreateClipCache(key);
        if (cache != null) {
            return cache.getMergedFilePath();
        }
        return "";
    }

    public void removeClipCache(ClipKey key) {
        if (clipCaches != null) {
            clipCaches.remove(key);
        }
    }

    public File getCacheFile(ClipKey key, int index) {
        ClipCache cache = getOrCreateClipCache(key);
        return cache == null ? null : cache.getCacheFile(index);
    }

    /**
     * Returns the stored cache for the key, or creates and stores a new one; a null key gives
     * null.
     */
    public ClipCache getOrCreateClipCache(ClipKey key) {
        if (clipCaches == null) {
            return null;
        }
        if (key == null) {
            return null;
        }
        ClipCache cache = clipCaches.get(key);
        if (cache != null) {
            return cache;
        }
        cache = new ClipCache(key);
        clipCaches.put(key, cache);
        return cache;
    }

    /**
     * Any error, including a null path, is printed and swallowed.
     */
    public void deleteFile(String path) {
        try {
            File file = new File(path);
            if(file.exists()) {
                file.delete();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void clearCacheFiles(ClipKey key) {
        ClipCache cache = getOrCreateClipCache(key);
        if (cache != null) {
            cache.clearCacheFiles();
        }
    }

    public File mergeFiles(ClipKey key, int segCount) {
        ClipCache cache = getOrCreateClipCache(key);
        return cache == null ? null : cache.mergeFiles(segCount);
    }

    public void addCacheFile(ClipKey key, int segNo, File file) {
        ClipCache cache = getOrCreateClipCache(key);
        if (cache != null) {
            cache.addCacheFile(segNo, file);
        }
    }

    //解析index.m3u8
    public ArrayList<String> parsePlaylist(String url, Map<String, String> map, ClipKey key) {
        // Returns segment URLs from this playlist and from every nested one. Lines that do not
        // start with "#" are sorted: lines containing ".m3u8?" are nested playlists, lines
        // containing ".ts?" are segments, and all others are ignored. Each entry gets the prefix
        // from resolveBaseUrl.
        ArrayList<String> playList = new ArrayList<String>();
        ArrayList<String> tsList = new ArrayList<String>();
        playlistRequest = HttpNetTool.openConnection(url, map);//创建请求
        // Cancellation is checked only after the connection is opened, so the request is closed
        // here rather than read.
        if (cancelled) {
            HttpNetTool.disconnect(playlistRequest);
            return tsList;
        }
        if (HttpNetTool.isSuccess(playlistRequest)) {//判断请求是否成功
            InputStream is = HttpNetTool.getInputStream(playlistRequest);//获取输入流
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line;
                //获取类似于xxxx.m3u8?的m3u8文件，存放到playlistlist
                //和xxxx.ts?的ts文件，存放到tslist
                while ((line = reader.readLine()) != null) {
                    if (!line.startsWith("#")) {
                        if (line.length() > 0 && line.contains(".m3u8?")) {
                            playList.add(resolveBaseUrl(url, line) + line);
                        } else if (line.length() > 0 && line.contains(".ts?")) {
                            tsList.add(resolveBaseUrl(url, line) + line);
                        }
                    }
                }
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                playList.clear();
                tsList.clear();
            }
        }
        // If this playlist lists nested playlists, segments listed directly beside them are
        // returned but not downloaded here; each nested call downloads only its own segments.
        if (playList.size() > 0) {//处理xxx.m3u8问题，如果m3u8问题，分离出ts文件
            for (int i = 0; i < playList.size(); i++) {
                if (cancelled) {
                    break;
                }
                tsList.addAll(parsePlaylist(playList.get(i), map, key));
            }//如果不是m3u8文件，则直接传递ts文件集合进行下载
        } else if (tsList.size() != 0) {
            // Downloads happen before the method returns, so the caller can count registered files
            // right after the call.
            downloadSegments(tsList, map, key);
        }
        return tsList;
    }

    public int getCacheFileCount(ClipKey key) {
        ClipCache cache = getOrCreateClipCache(key);
        return cache == null ? 0 : cache.getCacheFileCount();
    }

    public void downloadAndMerge(final String url, final Map<String, String> map, final ClipKey key) {
        cancelled = false;
        // A non-empty path means a complete merged file is already on disk.
        String filePath = getMergedFilePath(key);
        if (!TextUtils.isEmpty(filePath)) {//如果url对应的ts合并文件已经存在
            SLog.d(TAG, "File already exits");
            return;
        }
        // For nested playlists the returned size is that of the segments they list.
        int segCount = parsePlaylist(url, map, key).size();
        // Merges only when every listed segment is registered: with 10 listed and 9 registered,
        // nothing is merged and the 9 stay registered.
        if (segCount > 0 && getCacheFileCount(key) >= segCount) {
            File mergedFile = mergeFiles(key, segCount);
            if (mergedFile != null) {
                touchFile(mergedFile);
                // The cache entry is dropped only after a successful merge, so a failed merge
                // leaves the key's entry in place.
                removeClipCache(key);
            }
        }
    }

    /**
     * A segment's position in this list is its file index, so the first URL is saved as "_0".
     */
    public void downloadSegments(ArrayList<String> tsList, Map<String, String> map, ClipKey key) {
        if (tsList == null || tsList.isEmpty()) {
            return;
        }
        for (int i = 0; i < tsList.size(); i++) {
            if (cancelled) {
                return;
            }
            downloadSegment(i, tsList.get(i), map, key);
        }
    }

    /**
     * Saves one segment to the key's indexed cache file and, in the finally block, either
     * registers it or deletes it.
     */
    public void downloadSegment(int index, String segUrl, Map<String, String> map, ClipKey key) {
        InputStream in = null;
        FileOutputStream out = null;
        File file = null;
        // 未开始下载（文件已存在或已取消）时按成功处理
        boolean isDownloadOK = true;
        try {
            if (map != null) {
                file = getCacheFile(key, index);//获取保存ts段文件
                // A download starts only when the file does not exist yet; otherwise out stays
                // null.
                if (file != null && !file.exists() && file.length() <= 0) {
                    out = new FileOutputStream(file);//创建输出流
                }
            }
            // Returning here still runs the finally block: isDownloadOK is still true, so a file
            // that already exists is registered again through addCacheFile.
            if (out == null) {
                return;
            }
            fileRequest = HttpNetTool.openConnection(segUrl, map);//创建请求
            if (cancelled) {
                HttpNetTool.disconnect(fileRequest);
                return;
            }
            // From this point any failure, including an unsuccessful response, causes the file to
            // be deleted.
            isDownloadOK = false;
            if (HttpNetTool.isSuccess(fileRequest)) {//如果请求成功
                in = HttpNetTool.getInputStream(fileRequest);//获取输入流
                byte[] buffer = new byte[4096];
                int n = 0;
                while (true) {
                    n = in.read(buffer);
                    // Only reaching end of stream marks success; cancelling during the read leaves
                    // the flag false, so the partial file is deleted.
                    if (n < 0) {
                        isDownloadOK = true;
                        break;
                    }
                    if (cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);//from输入流读取数据，存到文件，实现到file文件的下载
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            isDownloadOK = false;
        } finally {
            // All cleanup depends on a non-null key. The input stream and request are closed, and
            // the output is flushed and synced to disk before the file is kept or deleted.
            if (key != null) {//finally里的都要执行（释放输出流）
                try {
                    if (out != null) {
                        if (in != null) {
                            HttpNetTool.Utils.closeQuietly(in);
                        }
                        if (fileRequest != null) {
                            HttpNetTool.disconnect(fileRequest);
                        }
                        out.flush();
                        try {
                            out.getFD().sync();//文件同步操作
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        HttpNetTool.Utils.closeQuietly(out);
                    }
                    // A failed download removes the file, so a later attempt finds it missing and
                    // downloads it again.
                    if (isDownloadOK == false) {
                        HttpNetTool.Utils.deleteFile(file);
                    } else if (file != null) {
                        ((HttpNetTool.FileStorage) null).onFileSaved(file);
                        //将这部分信息存储到clipcache中去，相当于保存索引
                        addCacheFile(key, index, file);//索引保存在clipcache，真实数据保存在file文件中
                    }
                    PLg.d(TAG, index + " save file success : " + (file == null ? ("null") : (file.getPath())));
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

        }
    }

    private int parseSegmentNo(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        int segNo = 0;
        String seg = HttpNetTool.Utils.substringBetween(url, "ts_seg_no=", "&");
        segNo = HttpNetTool.Utils.parseInt(seg, 0);
        PLg.d(TAG, "getRequestTsNo segNo : " + segNo);
        return segNo;
    }

    //用来生成xxxx,m3u8?play等路径保存到ts信息
    public String resolveBaseUrl(String url, String sub) {
        // Returns the prefix to place before sub, not a full URL. It is empty when either input is
        // empty, sub is already absolute, url is not http or https, or parsing fails. For a url
        // path "/a/b/index.m3u8", a plain name gets ".../a/b/", "?q" gets the whole path and "/x"
        // gets only the scheme and host.
        try {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            if (TextUtils.isEmpty(sub)) {
                return "";
            }
            if (sub.startsWith("http://") || sub.startsWith("https://")) {
                return "";
            }
            if (url.startsWith("http://") || url.startsWith("https://")) {
                Uri uri = Uri.parse(url);
                if (sub.startsWith("/")) {
                    // Root-relative paths need only the scheme and host.
                    return uri.getScheme() + "://" + uri.getHost();
                } else if (sub.startsWith("?")) {
                    return uri.getScheme() + "://" + uri.getHost() + uri.getPath();
                } else if (sub.startsWith("../")) {
                    String host = uri.getScheme() + "://" + uri.getHost();
                    String urlpath = uri.getPath();
                    int position = urlpath.lastIndexOf("/");
                    if (position > 0) {
                        urlpath = urlpath.substring(0, position);
                        return host + urlpath;
                    }
                }
                String host = uri.getScheme() + "://" + uri.getHost();
                String urlpath = uri.getPath();
                int position = urlpath.lastIndexOf("/");
                // Keeps the trailing slash so that a relative name can be appended directly; with
                // no slash in the path, only the scheme and host are returned.
                if (position >= 0) {
                    urlpath = urlpath.substring(0, position + 1);
                    return host + urlpath;
                }
                return host;
            } else {
                return "";
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    /**
     * Sets the flag first so that loops stop at their next check, then disconnects whichever
     * requests are stored.
     */
    public void cancel() {
        this.cancelled = true;
        if (fileRequest != null) {
            HttpNetTool.disconnect(fileRequest);
        }
        if (playlistRequest != null) {
            HttpNetTool.disconnect(playlistRequest);
        }
    }
}
