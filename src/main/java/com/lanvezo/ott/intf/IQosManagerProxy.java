/*
 * Declares the proxy contract for quality-of-service reporting: setup, teardown, sending event
 * beans, page-visit paths.
 */
package com.lanvezo.ott.intf;

import com.lanvezo.ott.proxy.qos.BaseEvnoRio;

public interface IQosManagerProxy {
    void init();
    void uninit();
    void send(BaseEvnoRio baseBean);
    BaseEvnoRio getEvnoRio();
    void sendPageVisitedPathStr(String pageName, String fromPath);
}
