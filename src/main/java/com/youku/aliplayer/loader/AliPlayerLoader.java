/*
 * Loads a resource from LoadParams, which may fail with AliPlayerException, and unloads it again.
 */
package com.youku.aliplayer.loader;

import com.youku.aliplayer.exception.AliPlayerException;

import app.player.params.LoadParams;

/**
 * 加载相关的操作
 */

public interface AliPlayerLoader {

    /**
     * 加载资源
     */
    void load(LoadParams loadParams)throws AliPlayerException;

    void unload();
}
