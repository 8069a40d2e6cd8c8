package com.alibaba.wireless.security.open;

/** Stand-in for the security guard SDK's error (see SecurityGuardManager). */
public class SecException extends Exception {
    public SecException(String message) {
        super(message);
    }
}
