package com.lanvezo.ott.proxy.authen;

/**
 * Told by AuthenProxy when the device has signed in to the operator service (OSS).
 */
public interface IAuthenListener {
    void onOssLogined();
}
