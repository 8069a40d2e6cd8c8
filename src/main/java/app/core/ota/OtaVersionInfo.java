package app.core.ota;

/**
 * The server's answer to the OTA check: the new version (name and code), its apk (address and
 * md5), the dialog's text and background picture, how to update (updateType 1 forces the
 * install) and whether an update is offered (isUpdate 1).
 */
public class OtaVersionInfo {
    public String versionName;
    public int versionCode;
    public String apkUrl;
    public String apkMd5;
    public String content;
    public int updateType;
    public String bootUpgrade;
    public String upgradeImage;
    public String upgradeImageMd5;
    public String backgroundUrl;
    public String backgroundMd5;
    public int isUpdate;
}
