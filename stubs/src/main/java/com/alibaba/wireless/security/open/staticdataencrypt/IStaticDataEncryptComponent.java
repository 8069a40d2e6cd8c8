package com.alibaba.wireless.security.open.staticdataencrypt;

import com.alibaba.wireless.security.open.SecException;

/** Stand-in for the security guard SDK's encryption component (see SecurityGuardManager). */
public interface IStaticDataEncryptComponent {
    String staticSafeEncrypt(int mode, String keyIndex, String input, String authCode) throws SecException;
}
