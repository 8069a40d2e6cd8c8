/*
 * Webcast play info returned by the HTTP request; it adds descriptive strings, most of them empty
 * by default, and two integer flags to the base info.
 */
package com.hm.playsdk.info.impl.webcast;

import androidx.annotation.Keep;

import com.hm.playsdk.info.base.BasePlayInfo;

@Keep
public class WebCastPlayInfo extends BasePlayInfo {
    public String discribe = "";
    public String startTime = "";
    public String endTime = "";
    public String year;
    public String liveType = "";
    public String anchorName;
    public String subSortName;
    public String source;
    public int needPay;
    public int playStatus;
}
