package com.lib.nfc.server.server2;

/**
 * The NFC/phone control server's manager: the actions it receives (MoreTvAction) are answered by
 * the callback that MoretvService sets here.
 */
public class NfcServerManager {

    public static volatile NfcServerManager instance;

    public static NfcServerManager getInstance() {
        if (instance == null) {
            synchronized (NfcServerManager.class) {
                if (instance == null) {
                    instance = new NfcServerManager();
                }
            }
        }
        return instance;
    }

    public NfcDefine.NfcCallback nfcCallback;

    public void setNfcCallback(NfcDefine.NfcCallback callback) {
        this.nfcCallback = callback;
    }
}
