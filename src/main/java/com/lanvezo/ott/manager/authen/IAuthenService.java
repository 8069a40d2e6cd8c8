/*
 * Declares the service contract that AuthenServiceBuilder returns: operator and general login and
 * open, account bind and unbind, device and password changes, and token and error-code mapping
 * updates.
 */
package com.lanvezo.ott.manager.authen;

import app.model.BesTVResult;

public interface IAuthenService {

    BesTVResult updateOperToken(Object param, int flag);

    BesTVResult operLogin(Object param, int flag);

    BesTVResult operOpen(Object param, int flag);

    BesTVResult login(Object param, int flag);

    BesTVResult open(Object param, int flag);

    BesTVResult bindAccount(Object param, int flag);

    BesTVResult unBindAccount(Object param, int flag);


    BesTVResult changeDevice(Object param, int flag);

    BesTVResult changeUserPwd(Object param, int flag);

    BesTVResult updateErrCodeMapping(Object param, int flag);
}
