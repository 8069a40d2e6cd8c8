/*
 * Contract for player errors: code, media type, error category, display message and reason, an
 * extra int, and environment info that is attached with setMediaEnvInfo and read back later.
 */
package com.yunos.tv.player.error;

import com.yunos.tv.player.data.MediaType;

import app.player.error.MediaEnvInfo;

public interface IMediaError {

    // 错误类码，根据不同流出现的错误情况不一样
    int getCode();

    // 出错的Type
    MediaType getMediaType();

    // 出错的类型
    ErrorType getErrorType();

    //播放弹错误信息描述
    String getErrorMsg();

    void setErrorMsg(String msg);

    String getErrorReason();

    // 设置出错的环境信息
    void setMediaEnvInfo(MediaEnvInfo mediaEnvInfo);

    // 出错的环境信息
    MediaEnvInfo getMediaEnvInfo();

    // 额外出错信息
    int getExtra();
}
