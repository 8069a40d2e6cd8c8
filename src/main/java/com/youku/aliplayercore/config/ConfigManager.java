/*
 * Defines the player core's configuration contract: initialize with a Context, then read values by
 * key, push configuration text, query the system player type, and release when done.
 */
package com.youku.aliplayercore.config;

import android.content.Context;

import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.config.exception.ConfigManagerException;

public interface ConfigManager {
    /**
     * 更新配置
     */
    int updateConfig(String config) throws ConfigManagerException;

    /**
     * 根据key 获取配置
     */
    String getConfig(String key);

    /**
     * 配置初始化
     */
    void init(Context context);

    /**
     * 系统mediaplayer的类型
     */
    AliPlayerType getAliPlayerType();

    /**
     * 释放
     */
    void release();
}
