package com.yunos.tv.common.internal;

/** Tells the HTTP layer whether the app runs in debug mode (it then dumps requests and answers). */
public interface DebugOptionReader {
    boolean isDebug();
}
