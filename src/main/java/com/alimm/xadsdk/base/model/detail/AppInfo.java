/*
 * Package data for an app: a package name, a download URL and a long size. Fastjson binds these to
 * the upper-case JSON keys PKGNAME, DOWNLOADURL and APPSIZE.
 */
package com.alimm.xadsdk.base.model.detail;

import com.alibaba.fastjson.annotation.JSONField;
import com.alimm.xadsdk.base.model.BaseInfo;

public class AppInfo implements BaseInfo {
    /**
     * The field, its getter and its setter all carry the same JSONField name. If you rename the
     * key, change all three places, or fastjson may bind the key through one member and miss
     * another.
     */
    @JSONField(name = "PKGNAME")
    public String mPackageName;
    @JSONField(name = "DOWNLOADURL")
    public String mDownloadUrl;
    /**
     * Being a primitive long, this stays 0 when APPSIZE is absent, so a missing size looks the
     * same as a size of zero.
     */
    @JSONField(name = "APPSIZE")
    public long mAppSize;

    @JSONField(name = "PKGNAME")
    public String getPackageName() {
        return mPackageName;
    }

    @JSONField(name = "PKGNAME")
    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    @JSONField(name = "DOWNLOADURL")
    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    @JSONField(name = "DOWNLOADURL")
    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    @JSONField(name = "APPSIZE")
    public long getAppSize() {
        return mAppSize;
    }

    @JSONField(name = "APPSIZE")
    public void setAppSize(long appSize) {
        mAppSize = appSize;
    }

    /**
     * Worked output: package "a", download URL null and size 5 give
     * AppInfo{packageName='a,downloadUrl='null,appSize=5}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AppInfo{");
        sb.append("packageName='").append(mPackageName);
        sb.append(",downloadUrl='").append(mDownloadUrl);
        sb.append(",appSize=").append(mAppSize);
        sb.append("}");
        return sb.toString();
    }
}
