/*
 * Declares authentication requests that return BesTVResult: token update, logon, operator logon,
 * account bind and unbind, password change and error-code mapping update.
 */
package com.lanvezo.ott.manager.authen;

import app.model.BesTVResult;

public interface IAuthenRequest {
    BesTVResult updateOperToken(Object param, int flag);


    BesTVResult logon(Object param, int flag);


    BesTVResult operLogon(Object param, int flag);

    BesTVResult bindAccount(Object param, int flag);

    BesTVResult unbindAccount(Object param, int flag);

    BesTVResult changeAccountPwd(Object param, int flag);

    BesTVResult updateErrCodeMapping(Object param, int flag);
}
