package com.youku.aliplayercore.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the player core loader.
 */
public class FileUtils {
    public static final int SUCCESS = 0;
    public static final int FAILED = -1;

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    /** Copies srcPath over destPath; SUCCESS or FAILED. */
    public static int copyFile(String destPath, String srcPath) {
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return SUCCESS;
        } catch (Exception e) {
            return FAILED;
        }
    }
}
