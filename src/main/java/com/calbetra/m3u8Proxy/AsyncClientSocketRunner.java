package com.calbetra.m3u8Proxy;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves each connection that the local server accepted on a thread of its own: the session
 * answers request after request (keep-alive) until the client or an error closes the socket.
 */
public class AsyncClientSocketRunner {
    public static final String TAG = "AsyncClientSocketRunner";

    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ProxyClientSocket");
        t.setDaemon(true);
        return t;
    });

    public static void exec(final Socket socket, final InputStream in, final OutputStream out) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ClientSocketHttpSession session = new ClientSocketHttpSession(in, out, socket.getInetAddress());
                    while (!socket.isClosed()) {
                        session.execute(socket);
                    }
                } catch (Throwable e) {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "client socket ended: " + e);
                    }
                } finally {
                    ProxyUtils.safeClose(out);
                    ProxyUtils.safeClose(in);
                    ProxyUtils.safeClose(socket);
                }
            }
        });
    }
}
