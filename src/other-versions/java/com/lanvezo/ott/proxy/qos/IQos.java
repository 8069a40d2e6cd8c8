/*
 * Declares the log reporting contract. Callers pass a Context to init, and the report methods then
 * send error, play, page-visit, click and user-experience logs. uploadSysLog uploads the system
 * log for a given time, or for the current day.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;

import unnamed.NullTask;
import unnamed.PositionClickEvent;
import unnamed.StubBase;

/**
 * 生成日志接口，定义了生成日志时需要的上下文Context，
 */
public interface IQos {
    /**
     * Fields in an interface are implicitly public static final, so mCT is a constant null that
     * implementations cannot assign. The Context has to come through init.
     */
    Context         mCT = null;
    public void init(Context ct);
    public void reportErrLog(final String videoUrl, final String errCode, final String crid, final String version);
    public void reportErrLog(final String errCode, final String errMsg);
    public void reportPlayLog(final Intent intent);
    public void reportStartPlayLog(final Intent intent);
    public void reportUserExperienceLog(final NullTask nullTask);
    public void  reportPageVisitedLog(final StubBase stubBase);
    public void reportPositionClickLog(final PositionClickEvent event);
    public void uploadSysLog(final String logTime, final boolean currentDay);

}
