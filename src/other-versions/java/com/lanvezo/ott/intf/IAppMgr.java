/*
 * Declares the app manager contract: listing apps and reporting whether the home screen is
 * showing.
 */
package com.lanvezo.ott.intf;

import java.util.List;

public interface IAppMgr extends IBase{
    List<Object> getApps();

    boolean isHome();
}
