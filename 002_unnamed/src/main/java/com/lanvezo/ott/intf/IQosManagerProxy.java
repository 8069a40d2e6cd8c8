package com.lanvezo.ott.intf;

import unnamed.BaseBean;

/**
 * Unlike the other interfaces here it does not extend IBase; init and uninit bracket its use.
 */
public interface IQosManagerProxy {
    void init();
    void uninit();
    void send(BaseBean baseBean);
    BaseBean getEvnoRio();
    void sendPageVisitedPathStr(String pageName, String fromPath);
}
