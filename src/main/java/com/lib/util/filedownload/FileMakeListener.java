/*
 * Callback reporting whether a file was made, with a resource path and a file path.
 */
package com.lib.util.filedownload;

public interface FileMakeListener {
    void onFileMake(boolean isOK, String resPath, String filePath);
}
