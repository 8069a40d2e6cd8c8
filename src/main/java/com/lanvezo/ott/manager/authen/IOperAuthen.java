/*
 * Declares operator authentication: token update, login, open and change, each returning
 * BesTVResult.
 */
package com.lanvezo.ott.manager.authen;

import app.model.BesTVResult;

public interface IOperAuthen {

    BesTVResult updateOperToken(Object param, int flag);

    BesTVResult login(Object param, int flag);


    BesTVResult open(Object param, int flag);

    BesTVResult change(Object param, int flag);
}
