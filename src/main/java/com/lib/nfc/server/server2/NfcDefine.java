/*
 * Defines the callback that answers an action and its parameters with a string.
 */
package com.lib.nfc.server.server2;

public class NfcDefine {
    public interface NfcCallback {
        String onActionMsg(String action, String params);
    }
}
