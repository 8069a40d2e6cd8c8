package com.rabtman.wsmanager.listener;

import okhttp3.Response;
import okio.ByteString;

/**
 * Stand-in for the WsManager library's status listener (com.rabtman.wsmanager), which is not
 * served by Maven Central: the events of one web socket, each empty until overridden.
 */
public abstract class WsStatusListener {

    public void onOpen(Response response) {
    }

    public void onMessage(String text) {
    }

    public void onMessage(ByteString bytes) {
    }

    public void onReconnect() {
    }

    public void onClosing(int code, String reason) {
    }

    public void onClosed(int code, String reason) {
    }

    public void onFailure(Throwable t, Response response) {
    }
}
