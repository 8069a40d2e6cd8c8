/*
 * Decides which cached files to keep for preload by comparing each candidate's path with the
 * current file set by init, under a size cap. Both paths are searched for "vid=" and "ups_ts="
 * fields, each ending at "|". Playlists (".m3u8") and segments (".ts") are judged only against a
 * current file of the same kind. A pair of differing types is always kept. Any exception yields
 * false.
 */
package com.calbetra.m3u8Proxy.file;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyConfig;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;

public class PreloadTotalSizeLruDiskUsage extends LruDiskUsage {

    public static String TAG = "PreloadTotalSizeLruDiskUsage";

    public final long maxSize;
    public File mCurrentFile = null;

    /**
     * A negative cap is clamped to 0.
     */
    public PreloadTotalSizeLruDiskUsage(long maxSize) {
        if (maxSize < 0) {
            this.maxSize = 0;
        } else {
            this.maxSize = maxSize;
        }
    }

    @Override
    public boolean accept(File file, long totalSize, int count) {
        if (totalSize > maxSize) {
            return false;
        }

        if (file == null) {
            return false;
        }

        String filePath = file.getAbsolutePath();
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        // mCurrentFile is read once into a local for the null and path checks.
        File tmpCurrentFile = mCurrentFile;
        if (tmpCurrentFile == null) {
            return false;
        }

        String currentFilePath = tmpCurrentFile.getAbsolutePath();
        if (TextUtils.isEmpty(currentFilePath)) {
            return false;
        }

        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "accept filePath : " + filePath + " current filePath:" + currentFilePath);
        }

        try {
            if (filePath.endsWith(".m3u8") && currentFilePath.endsWith(".m3u8")) {
                String vid = ProxyUtils.findParam(currentFilePath, "vid=", "|", true);
                long ups_ts = ProxyUtils.strToLong(ProxyUtils.findParam(currentFilePath, "ups_ts=", "|", true), 0);

                String fileVid = ProxyUtils.findParam(filePath, "vid=", "|", true);
                long fileUpsTs = ProxyUtils.strToLong(ProxyUtils.findParam(filePath, "ups_ts=", "|", true), 0);

                // When both files share a vid and both timestamps are positive, the candidate is
                // kept only if it is not older. For example, with a current ups_ts of 1000, a
                // candidate at 900 is dropped and one at 1000 is kept.
                if (!TextUtils.isEmpty(vid) && vid.equals(fileVid) && ups_ts > 0 && fileUpsTs > 0) {
                    if (fileUpsTs < ups_ts) {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "accept m3u8 false, same vid");
                        }
                        return false;
                    } else {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "accept m3u8 true, same vid");
                        }
                        return true;
                    }
                } else {
                    // This covers a different vid, or the same vid missing a timestamp. The
                    // candidate is kept if its age in seconds is positive and below
                    // PROXY_M3U8_VALID_TIME, and that setting lies between 0 and 21600 exclusive.
                    // For example, now 10000 minus 9000 gives an age of 1000, which is kept when
                    // the setting is 3600.
                    if (!TextUtils.isEmpty(vid) && fileUpsTs > 0) {
                        long currentTime = System.currentTimeMillis() / 1000;
                        long durTime = currentTime - fileUpsTs;
                        if (durTime > 0 && durTime < ProxyConfig.PROXY_M3U8_VALID_TIME && ProxyConfig.PROXY_M3U8_VALID_TIME > 0 && ProxyConfig.PROXY_M3U8_VALID_TIME < (6 * 60 * 60)) { //0 - 6hour
                            if (ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "accept m3u8 true, not same vid");
                            }
                            return true;
                        } else {
                            if (ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "accept m3u8 false, not same vid");
                            }
                            return false;
                        }
                    } else {
                        return false;  //找不到vid信息的视频源播放应该不需要预加载
                    }
                }
            } else if (filePath.endsWith(".ts") && currentFilePath.endsWith(".ts")) {
                File currentFile = mCurrentFile;

                String vid = ProxyUtils.findParam(currentFile.getAbsolutePath(), "vid=", "|", true);
                long ups_ts = ProxyUtils.strToLong(ProxyUtils.findParam(currentFile.getAbsolutePath(), "ups_ts=", "|", true), 0);

                String fileVid = ProxyUtils.findParam(filePath, "vid=", "|", true);
                long fileUpsTs = ProxyUtils.strToLong(ProxyUtils.findParam(filePath, "ups_ts=", "|", true), 0);

                // Segments with the same vid need no positive timestamps. With 0 as the parse
                // fallback, a candidate ups_ts below the current one drops it; for example, 400
                // against 500 is dropped and 500 against 500 is kept.
                if (!TextUtils.isEmpty(vid) && vid.equals(fileVid)) {
                    if (fileUpsTs < ups_ts) {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "accept ts false, same vid");
                        }
                        return false;
                    } else {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "accept ts true, same vid");
                        }
                        return true;
                    }
                } else {
                    // Segments from a different vid are kept whenever the current file has a vid,
                    // with no age check, unlike playlists.
                    if (!TextUtils.isEmpty(vid)) {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "accept ts true, not same vid");
                        }
                        return true;
                    } else {
                        return false;  //找不到vid信息的文件不能预加载
                    }
                }
            } else {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "accept ts true, not same type file");
                }
                return true;
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "error", e);
            }
        }
        return false;
    }

    @Override
    public void init(File file) {
        if (mCurrentFile != null) {
            mCurrentFile = null;
        }
        mCurrentFile = file;
    }
}
