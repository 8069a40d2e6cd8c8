/*
 * Helpers for the proxy's on-disk cache files: directory creation, recursive deletion, and a
 * reversible header scheme for segment files. insertContentToFile saves the first
 * PROXY_P2P_MD5_LENGTH bytes of a file, overwrites the start with the shuttle key followed by a
 * value, and appends the saved bytes at the end, so the file grows by that length.
 * checkTsFileIsMD5File and getMD5ValueFromMD5File4Check read that header back.
 * getMD5FromMD5FileProcess hashes the file as it was before the header was written, and
 * getMD5ValueFromMD5FileAndMakeOriginFile returns the value and puts the original bytes back. Most
 * methods catch their own exceptions and report failure as an empty string, null or false.
 */
package com.calbetra.m3u8Proxy.PUtils;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PConstant;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class FileUtils {

    public static final String TAG = "pp2pcache_FileUtils";

    /**
     * Reads as many bytes from offset 0 as the key has characters, decodes them with the default
     * charset and compares the result with the shuttle key. A file shorter than the key leaves
     * zero bytes in the buffer, so the comparison fails and false is returned.
     */
    public static boolean checkTsFileIsMD5File(File file) {
        RandomAccessFile randomAccessFile = null;
        boolean ret = false;
        String shuttleMD5Key = "";
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            randomAccessFile.seek(0);
            byte[] buf = new byte[P2PConstant.PROXY_KEY_SHUTTLE_MD5_KEY.length()];
            randomAccessFile.read(buf, 0, buf.length);

            shuttleMD5Key = new String(buf, Charset.defaultCharset());
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "checkTsFileIsMD5File shuttleMD5Key " + shuttleMD5Key + " ,PROXY_KEY_SHUTTLE_MD5_KEY : " + P2PConstant.PROXY_KEY_SHUTTLE_MD5_KEY);
            }
            if (!TextUtils.isEmpty(P2PConstant.PROXY_KEY_SHUTTLE_MD5_KEY) && !TextUtils.isEmpty(shuttleMD5Key)
                    && P2PConstant.PROXY_KEY_SHUTTLE_MD5_KEY.equals(shuttleMD5Key)) {
                ret = true;
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "checkTsFileIsMD5File exception", e);
            }
            // a file that cannot be checked is reported as an MD5 file
            ret = true;
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Replaces any existing file at pathname/name with a new empty one. Returns null when
     * createNewFile returns false, for example because the old file could not be deleted, or on an
     * exception such as a missing parent directory.
     */
    public static File createNewFile(String pathname, String name) {
        File file = null;
        try {
            file = new File(pathname, name);
            if (file.exists()) {
                file.delete();
            }
            if (file.createNewFile()) {
                return file;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes everything inside the directory at path but keeps the directory itself. Returns
     * quietly for an empty path, a missing path, a plain file or an empty directory.
     */
    public static void delAllFile(String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            File temp = null;
            File file = new File(path);
            if (!file.exists()) {
                return;
            }
            if (!file.isDirectory()) {
                return;
            }
            String[] tempList = file.list();
            if (tempList == null || tempList.length <= 0) {
                return;
            }
            for (int i = 0; i < tempList.length; i++) {
                // The child path gets a separator added only when path lacks a trailing one, so no
                // separator is doubled.
                if (path.endsWith(File.separator)) {
                    temp = new File(path + tempList[i]);
                } else {
                    temp = new File(path + File.separator + tempList[i]);
                }
                if (temp.isFile()) {
                    temp.delete();
                }
                // A subdirectory is emptied here and then removed through delFolder, which calls
                // delAllFile once more on the now empty directory before deleting it.
                if (temp.isDirectory()) {
                    delAllFile(path + "/" + tempList[i]);
                    delFolder(path + "/" + tempList[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void delFile(String path) {
        try {
            File file = new File(path);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * File.delete removes only empty directories, so the contents go first. A plain file is also
     * removed, because delAllFile returns early for it.
     */
    public static void delFolder(String path) {
        try {
            delAllFile(path);
            File myFilePath = new File(path);
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null-safe wrapper that turns any exception from the hashing into the empty string.
     */
    public static String getMD5FromMD5File(File file) {
        if (file == null) {
            return "";
        }
        try {
            return getMD5FromMD5FileProcess(file);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Hashes the file as it was before insertContentToFile changed it. The original first
     * PROXY_P2P_MD5_LENGTH bytes sit at the end of the file, so they are hashed first, followed by
     * the bytes between the header and that saved tail. Returns the digest as hex through IOUtils,
     * or the empty string for a file shorter than the header or on error.
     */
    public static String getMD5FromMD5FileProcess(File file) {
        if (file == null) {
            return "";
        }
        String ret = "";
        RandomAccessFile in = null;
        try {
            byte[] buffer = new byte[1024];
            in = new RandomAccessFile(file, "r");
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            long fileLength = file.length();
            final int BUFFER_SIZE = 1024;

            if (fileLength < P2PConstant.PROXY_P2P_MD5_LENGTH) {
                return "";
            }

            // readSize is the offset where the saved tail starts, and readed counts every byte
            // hashed, tail included. With header length L and a stored file of N + L bytes, the
            // first passes hash bytes N..N+L-1. Later passes read from offset L up to N in chunks
            // of at most 1024 bytes, L + (N - L) = N bytes in all, and the loop stops once readed
            // reaches N.
            long readSize = fileLength - P2PConstant.PROXY_P2P_MD5_LENGTH;
            int readCount = 0;
            long readed = 0;
            do {
                // Until the tail is complete, each pass seeks to its unread part and asks only for
                // the bytes still missing.
                if (readed < P2PConstant.PROXY_P2P_MD5_LENGTH) {
                    in.seek(fileLength - P2PConstant.PROXY_P2P_MD5_LENGTH + readed);
                    readCount = in.read(buffer, 0, (int) (P2PConstant.PROXY_P2P_MD5_LENGTH - readed));
                } else {
                    // The seek to the body happens once, right after the tail is complete; later
                    // passes continue from the file pointer. max(0, ...) keeps the requested
                    // length from going negative.
                    if (readed == P2PConstant.PROXY_P2P_MD5_LENGTH) {
                        in.seek(P2PConstant.PROXY_P2P_MD5_LENGTH);
                    }
                    readCount = in.read(buffer, 0, (int) Math.min(Math.max(0, readSize - readed), BUFFER_SIZE));
                }
                // A short read advances the count only by what was read; -1 at end of file ends
                // the loop.
                if (readCount > 0) {
                    readed += readCount;
                    md5.update(buffer, 0, readCount);
                }
            } while (readCount != -1 && readed + P2PConstant.PROXY_P2P_MD5_LENGTH < fileLength);
            byte[] md5Bytes = md5.digest();
            ret = IOUtils.byteArray2HexString(md5Bytes);
        } catch (Exception e) {
            e.printStackTrace();
            ret = "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Returns the header value, the PROXY_P2P_MD5_LENGTH minus key-length bytes that follow the
     * key, decoded with the default charset. The key bytes are read only to skip them and are not
     * compared, so the value means something only for a file that checkTsFileIsMD5File accepts.
     * Returns the empty string for a missing file or on error.
     */
    public static String getMD5ValueFromMD5File4Check(File dstFile) {
        if (null == dstFile || !dstFile.exists()) {
            return "";
        }

        RandomAccessFile file = null;
        String ret = "";
        try {
            file = new RandomAccessFile(dstFile, "rw");
            file.seek(0);
            byte[] shuttleMD5KeyBuf = new byte[P2PConstant.PROXY_KEY_SHUTTLE_MD5_KEY.length()];
            byte[] shuttleMD5KeyValueBuf = new byte[P2PConstant.PROXY_P2P_MD5_LENGTH - P2PConstant.PROXY_KEY_SHUTTLE_MD5_KEY.length()];
            file.read(shuttleMD5KeyBuf, 0, shuttleMD5KeyBuf.length);

            file.read(shuttleMD5KeyValueBuf, 0, shuttleMD5KeyValueBuf.length);

            ret = new String(shuttleMD5KeyValueBuf, Charset.defaultCharset());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Reverses insertContentToFile. When the file starts with the shuttle key, the last
     * PROXY_P2P_MD5_LENGTH bytes are read, the file is cut short by that length, those bytes are
     * written back over the header, and the header value is returned. If the key does not match,
     * the file is left as it is and the empty string is returned.
     */
    public static String getMD5ValueFromMD5FileAndMakeOriginFile(File dstFile) {
        if (null == dstFile || !dstFile.exists()) {
            return "";
        }

        RandomAccessFile file = null;
        String ret = "";
        try {
            long fileLen = dstFile.length();
            file = new RandomAccessFile(dstFile, "rw");
            file.seek(0);
            byte[] shuttleMD5KeyBuf = new byte[P2PConstant.PROXY_KEY_SHUTTLE_MD5_KEY.length()];
            byte[] shuttleMD5KeyValueBuf = new byte[P2PConstant.PROXY_P2P_MD5_LENGTH - P2PConstant.PROXY_KEY_SHUTTLE_MD5_KEY.length()];
            file.read(shuttleMD5KeyBuf, 0, shuttleMD5KeyBuf.length);

            file.read(shuttleMD5KeyValueBuf, 0, shuttleMD5KeyValueBuf.length);

            ret = new String(shuttleMD5KeyValueBuf, Charset.defaultCharset());
            String tmpShuttleMD5Key = new String(shuttleMD5KeyBuf, Charset.defaultCharset());
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i("FileUtils", "shuttleKey : " + tmpShuttleMD5Key);
            }
            if (P2PConstant.PROXY_KEY_SHUTTLE_MD5_KEY.equals(tmpShuttleMD5Key)) {
                // The tail must be read before setLength discards it. For a stored file of N + L
                // bytes, bytes N..N+L-1 are read, the length becomes N, and they are written at
                // offset 0, which gives back the original N bytes.
                byte[] originBuf = new byte[P2PConstant.PROXY_P2P_MD5_LENGTH];
                file.seek(fileLen - P2PConstant.PROXY_P2P_MD5_LENGTH);
                file.read(originBuf, 0, originBuf.length);
                file.seek(fileLen - P2PConstant.PROXY_P2P_MD5_LENGTH);
                file.setLength(fileLen - P2PConstant.PROXY_P2P_MD5_LENGTH);
                file.seek(0);
                file.write(originBuf);
                file.close();
            } else {
                ret = "";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Saves the first PROXY_P2P_MD5_LENGTH bytes, writes the shuttle key followed by insertContent
     * over the start of the file, then appends the saved bytes at the old end so they can be
     * restored later. The reading methods parse a header of exactly PROXY_P2P_MD5_LENGTH bytes,
     * key plus value.
     */
    public static boolean insertContentToFile(File dstFile, int insertPos, String insertContent) {

        boolean ret = false;

        RandomAccessFile file = null;
        long fileSize = 0;
        try {
            if (null == dstFile || !dstFile.exists()) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "insertContentToFile fileName is null.");
                }
                return false;
            }

            if (null == insertContent || insertContent.length() <= 0) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "insertContentToFile insertContent is null.");
                }
                return false;
            }

            byte[] md5ValueBuf = new byte[P2PConstant.PROXY_P2P_MD5_LENGTH];

            fileSize = dstFile.length();

            file = new RandomAccessFile(dstFile, "rw");
            file.seek(0);
            // If the file is shorter than the header, the unread part of md5ValueBuf stays zero,
            // and those zeros are appended as well.
            file.read(md5ValueBuf, 0, md5ValueBuf.length);

            long pos = 0;
            file.seek(pos);
            String insertMD5Str = P2PConstant.PROXY_KEY_SHUTTLE_MD5_KEY + insertContent;
            file.write(insertMD5Str.getBytes(Charset.defaultCharset()), 0, insertMD5Str.length());
            file.seek(fileSize);

            file.write(md5ValueBuf);
        } catch (Throwable e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "insertContentToFile exception", e);
            }
            return false;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Success is judged by size alone: the file must have grown by exactly
        // PROXY_P2P_MD5_LENGTH bytes, for example from N to N + L. A file that started empty
        // reports false.
        if ((null != dstFile && dstFile.exists() && fileSize > 0 && dstFile.length() > 0) && (P2PConstant.PROXY_P2P_MD5_LENGTH >= 0)) {
            ret = (fileSize + P2PConstant.PROXY_P2P_MD5_LENGTH) == dstFile.length();
            return ret;
        }
        if (ShuttleLog.isPrintE()) {
            PLg.e(TAG, "insertContentToFile make new file no exist.");
        }
        return false;
    }

    /**
     * 检测目录是否创建成功, 失败情况下尝试重新创建，
     * 
     * @param dir 文件夹名
     * @return true创建成功 false创建失败
     */
    public static boolean makesureMakeDir(File dir) {
        // If the path exists as a plain file, mkdirs fails and false is returned; mkdirs also
        // creates any missing parent directories.
        if (null == dir) {
            return false;
        }

        boolean success = false;
        if (dir.exists() && dir.isDirectory()) {
            success = true;
        }
        if (!success) {
            success = dir.mkdirs();
        }
        return success;
    }

    /**
     * Returns false for a null or empty path before delegating.
     */
    public static boolean makesureMkdir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return makesureMakeDir(new File(path));
    }

}
