package com.rabtman.wsmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rabtman.wsmanager.listener.WsStatusListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * Stand-in for the WsManager library (com.rabtman.wsmanager), which is not served by Maven
 * Central: one web socket to wsUrl over the given OkHttp client, its events passed to the status
 * listener, and, with needReconnect, a new connection some seconds after a failure until
 * stopConnect.
 */
public class WsManager {

    private static final long RECONNECT_DELAY_MS = 5000;

    private final Context context;
    private final OkHttpClient client;
    private final String wsUrl;
    private final boolean needReconnect;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WsStatusListener listener;
    private WebSocket webSocket;
    private volatile boolean connected;
    private volatile boolean stopped;

    private WsManager(Builder builder) {
        this.context = builder.context;
        this.client = builder.client == null ? new OkHttpClient() : builder.client;
        this.wsUrl = builder.wsUrl;
        this.needReconnect = builder.needReconnect;
    }

    public void setWsStatusListener(WsStatusListener listener) {
        this.listener = listener;
    }

    public boolean isWsConnected() {
        return connected;
    }

    public synchronized void startConnect() {
        stopped = false;
        connect();
    }

    public synchronized void stopConnect() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        if (webSocket != null) {
            webSocket.close(1000, "normal close");
            webSocket = null;
        }
        connected = false;
    }

    public boolean sendMessage(String msg) {
        return webSocket != null && connected && webSocket.send(msg);
    }

    private void connect() {
        Request request = new Request.Builder().url(wsUrl).build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                connected = true;
                if (listener != null) {
                    listener.onOpen(response);
                }
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                if (listener != null) {
                    listener.onMessage(text);
                }
            }

            @Override
            public void onMessage(WebSocket socket, ByteString bytes) {
                if (listener != null) {
                    listener.onMessage(bytes);
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                if (listener != null) {
                    listener.onClosing(code, reason);
                }
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                connected = false;
                if (listener != null) {
                    listener.onClosed(code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                connected = false;
                if (listener != null) {
                    listener.onFailure(t, response);
                }
                reconnectLater();
            }
        });
    }

    private void reconnectLater() {
        if (!needReconnect || stopped) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (WsManager.this) {
                    if (stopped) {
                        return;
                    }
                    if (listener != null) {
                        listener.onReconnect();
                    }
                    connect();
                }
            }
        }, RECONNECT_DELAY_MS);
    }

    public static class Builder {
        private final Context context;
        private OkHttpClient client;
        private String wsUrl;
        private boolean needReconnect;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder wsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
            return this;
        }

        public Builder needReconnect(boolean needReconnect) {
            this.needReconnect = needReconnect;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
