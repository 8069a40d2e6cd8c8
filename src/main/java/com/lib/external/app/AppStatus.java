/*
 * Enumerates an app's install states, including downloading and an unknown fallback.
 */
package com.lib.external.app;

/**
 * App安装状态枚举
 */
public enum AppStatus {
    NOT_INSTALL, TO_UPDATE, LATEST, DOWNLOADING, UNKNOWN
}
