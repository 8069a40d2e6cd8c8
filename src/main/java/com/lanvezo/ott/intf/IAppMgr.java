/*
 * Declares app-manager queries: whether at home, and the app token list.
 */
package com.lanvezo.ott.intf;

import app.token.TokenInfo;

import java.util.List;

/**
 * 应用管理接口定义
 *
 */

public interface IAppMgr extends IBase {
    public boolean isHome();
    public List<TokenInfo> getApps();
}
