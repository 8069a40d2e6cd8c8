/*
 * Mutable description of one APK download, stored in AppManager.apkInfos under packageName. The
 * constructor fills in the offered file; DownloadTask then changes status, fileName and filePath,
 * and the three flags default to true.
 */
package app.manager.model;

import com.app.tools.app.model.ApkStatus;

public class ApkInfo {

    public ApkInfo(String fileName, String versionName, String packageName,
                   String url, String md5, int versionCode) {
        this.fileName = fileName;
        this.versionName = versionName;
        this.packageName = packageName;
        this.url = url;
        this.md5 = md5;
        this.versionCode = versionCode;
    }

    public String fileName;
    public String versionName;
    public String packageName;
    public String url;
    public String md5;
    public int versionCode;
    public ApkStatus status = ApkStatus.NOT_INSTALLED;
    public String filePath;
    public boolean autoName = true; //是否自动根据包名和版本号命名
    public boolean installAfterDownload = true;//下载完成后是否安装
    public boolean showNotification = true;
}
