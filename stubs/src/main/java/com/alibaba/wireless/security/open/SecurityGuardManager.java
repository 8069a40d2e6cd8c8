package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;

/**
 * Stand-in for the security guard SDK (request signing and encryption with the keys of the app's
 * security image), which no registry serves. There is no security image here, so no guard can be
 * had: getInstance fails, and the callers go on unsigned and unencrypted, as they do when the
 * guard fails on a device.
 */
public class SecurityGuardManager {
    public static SecurityGuardManager getInstance(Context context) throws SecException {
        throw new SecException("no security guard");
    }

    public static SecurityGuardManager getInstance(Context context, String authCode) throws SecException {
        throw new SecException("no security guard");
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return null;
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return null;
    }
}
