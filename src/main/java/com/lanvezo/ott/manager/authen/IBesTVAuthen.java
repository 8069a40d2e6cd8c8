/*
 * Declares a smaller authentication set: token update, login, open, account binding, password
 * change and error-code mapping update, all returning BesTVResult.
 */
package com.lanvezo.ott.manager.authen;

import app.model.BesTVResult;

public interface IBesTVAuthen {

    BesTVResult updateOperToken(Object param, int flag);


    BesTVResult login(Object param, int flag);

    BesTVResult open(Object param, int flag);

    BesTVResult bindAccount(Object param, int flag);

    BesTVResult changeUserPwd(Object param, int flag);

    BesTVResult updateErrCodeMapping(Object param, int flag);
}
