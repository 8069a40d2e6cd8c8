package com.jigsaw.loader.core;

/**
 * Told by the plugin manager before and after it loads plugins, and of each load's outcome.
 */
public interface LoadListener {

    enum LoadError {
        SUCCESS,
        ERROR_PARSER,
        ERROR_VALIDATE_MODULE_HOST,
        ERROR_UNZIP_APK,
        ERROR_LOAD_DEX,
        ERROR_LOAD_RES
    }

    void beforeLoad();

    void afterLoad();

    void loadState(String path, LoadError state, String msg);
}
