/*
 * Receives raw message strings; the daemon service passes one to its websocket connection.
 */
package com.app.projection.deamon;

public interface IDaemonMsgListener {
    public void onMessage(String msg);
}
