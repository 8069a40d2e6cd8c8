// Stand-in for the xadsdk's run-time info hook (com.alimm.xadsdk.info), which is not served: the
// values that the program's AdSdkInitializer gives it.
package com.alimm.xadsdk.info;

public interface IRtInfoGetter {
    String getAToken();

    String getStoken();

    String getPreviewAdAssetId();

    int getAppStartType();

    String getClientCookie();
}
