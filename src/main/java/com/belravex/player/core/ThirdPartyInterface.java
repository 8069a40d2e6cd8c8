/*
 * Contract for third-party helpers. Besides the inherited auth callback, implementations take init
 * parameters, cache pre-parsed playback data for the player and return it on request, and receive
 * tracking events tagged with a DataType.
 */
package com.belravex.player.core;

import android.content.Context;

import com.belravex.player.info.PlayInfo;
import com.belravex.prepare.auth.AuthRequestParams;
import com.belravex.prepare.auth.MoretvAuthCallBack;

import java.util.List;
import java.util.Map;

public interface ThirdPartyInterface extends MoretvAuthCallBack {
    void init(Map<String, Object> params);

    //缓存预解析的数据，提供给播放器调用
    int preload(PlayInfo obj, AuthRequestParams params, boolean hasReport);

    //获取已经缓存好的播放信息
    List<Object> getInfo(Object obj);

    //第三方埋点系列
    void setTypeParams(Context context, DataType dataType, Map<String, String> params);

    /**
     * The event kinds passed to setTypeParams along with a map of string parameters.
     */
    public enum DataType {
        ONRESUME,ONPAUSE,CLICK,SERACH, REGISTER,HOTPICTURE,COOKIE,GOODS,STOCK,
        EXPOSURE, SHOPPINGCART,ORDER,PAY,CUSTOMEEVENT,PLAY,PLAYONLINE,
        APPSTART,APPSTARTTIME,APPENDTIME,PAGEIN
    }
}
