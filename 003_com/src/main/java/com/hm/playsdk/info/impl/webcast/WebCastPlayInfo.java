package com.hm.playsdk.info.impl.webcast;

import androidx.annotation.Keep;

import com.hm.playsdk.info.base.PlayInfoBase;

/**
 * Live webcast details parsed from the server reply; string fields set to "" avoid null checks,
 * the others may stay null.
 */
@Keep
public class WebCastPlayInfo extends PlayInfoBase {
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
