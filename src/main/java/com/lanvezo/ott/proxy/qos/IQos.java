package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;

import app.evnorio.PageVisitedLog;
import app.evnorio.PositionClickedLog;
import app.evnorio.UserExperienceLog;

/**
 * qos 上报
 */
public interface IQos {
    /**
     * Interface fields are implicitly static final, so this is a constant that stays null.
     */
    public static Context mCT = null;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context);


    /**
     * 上报 错误日志
     *
     * @param erroCode 错误码
     * @param erroMsg  错误信息
     */
    public void reportErrLog(String erroCode, String erroMsg);

    /**
     * 上报 错误日志
     *
     * @param erroCode 错误码
     * @param erroMsg  错误信息
     */
    public void reportErrLog(String erroCode, String erroMsg, String packageName, String versionCode);

    /**
     * 上报 播放日志
     */
    public void reportPlayLog(Intent intent);


    /**
     * 上报 启动播放日志
     */
    public void reportStartPlayLog(Intent qosIntent);

    /**
     * 上报 页面访问日志
     */
    public void reportPageVisitedLog(PageVisitedLog pageVisitedLog);

    /**
     * 上报 位置点击日志
     */
    public void reportPositionClickLog(PositionClickedLog objct);

    /**
     * 上报 用户体验日志
     */
    public void reportUserExperienceLog(UserExperienceLog objct);


    /**
     * 上传日志
     */
    void uploadSysLog(String logFilePath, boolean isDelect);
}
