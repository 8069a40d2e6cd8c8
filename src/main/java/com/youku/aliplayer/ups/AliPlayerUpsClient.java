/*
 * Client for UPS play-info requests and ATC log reporting. getVideoMetaByUpsParams answers through
 * Callback: onUpsOk hands over a PlayUrlResolver and may throw IOException, while onUpsFailed
 * carries an UpsErrorInfo for a failed response or connection.
 */
package com.youku.aliplayer.ups;

import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsRequestCase;

import app.stream.PlayUrlResolver;
import app.media.player.ups.model.UpsErrorInfo;
import ups.params.PlayRequestParams;
import ups.params.UtAtcBean;

import java.io.IOException;

/**
 * ups请求客户端
 *
 */
public interface AliPlayerUpsClient {
    /**
     * 回调
     */
    interface Callback{
        /**
         * 获取ups成功
         *
         * @param resolver
         */
        void onUpsOk(PlayUrlResolver resolver) throws IOException;

        /**
         * 获取ups失败(返回失败或网络连接失败)
         */
        void onUpsFailed(UpsErrorInfo upsErrorInfo);
    }

    void getVideoMetaByUpsParams(PlayRequestParams pParams, AliPlayerUpsClient.Callback callback);
    /**
     * Reports per request case; reportAtcLog below selects the log kind by AtcLogType instead.
     */
    void reportAtcVVLog(UpsRequestCase requestCase, UtAtcBean utAtcBean);
    void reportAtcLog(AtcLogType utAtcRequestType, UtAtcBean utAtcBean);
    /**
     * 释放资源
     */
    void release();


}
