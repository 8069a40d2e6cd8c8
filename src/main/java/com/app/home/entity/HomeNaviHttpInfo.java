/*
 * Bundles a parsed HomeNaviInfo with an HTTP result string and a timestamp, all set once in the
 * constructor.
 */
package com.app.home.entity;

import java.io.Serializable;

public class HomeNaviHttpInfo implements Cloneable, Serializable {

    public HomeNaviInfo homeNaviInfo;
    public String httpResult;
    public long timeStamp;

    public HomeNaviHttpInfo(HomeNaviInfo homeNaviInfo, String httpResult, long timeStamp) {
        this.homeNaviInfo = homeNaviInfo;
        this.httpResult = httpResult;
        this.timeStamp = timeStamp;
    }
}
