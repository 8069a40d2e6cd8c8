/*
 * Callbacks notified by FileDownLoader when a key's task finishes.
 */
package app.filedownload;

public abstract class FileLoadCallback {
    public abstract void onFileLoadEnd(boolean ret, FileTaskParams param);

    public abstract void onFileLoad(boolean ret, FileTaskParams param);
}
