/*
 * Host-supplied device media, compliance domains, a DRM-ability flag and properties looked up by
 * key.
 */
package com.yunos.tv.player.callback;

public interface ITVComplianceCallback {
    public String getDeviceMedia();

    public String getComplianceDomain(String foo);

    public boolean isNeedDrmAbility();

    public String getProperty(String key);
}
