package com.calbetra.m3u8Proxy;

import android.content.Context;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

import netcore.runtime.AppRuntimeInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 本地代理服务初始化，启动服务端Socket，接收客户端Socket请求。
 */
public class LocalServer {
    public static final String TAG = "LocalServer";

    /*** 是否已经初始化代理服务，true:已初始化，false:未初始化 **/
    public static boolean INIT;

    /*** 用于代理服务的Socket **/
    public static ServerSocket SERVER;

    /*** 用于Socket接收请求的线程 **/
    public static Thread SERVERTHREAD;

    /**
     * 内部方法，不对外开放
     * @hide
     */
    public static void accept() {
        // When SERVER is closed the body skips accept and the loop condition ends the loop; a null
        // SERVER throws inside the try, is logged, and the condition then ends the loop too.
        do {
            try {
                if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "ServerSocket:" + SERVER + "; isBound=" + SERVER.isBound() + "; isClosed=" + SERVER.isClosed());
                }
                if (SERVER.isBound() && !SERVER.isClosed()) {
                    //服务端代理socket阻塞等待客户端连接
                    Socket mSocket = SERVER.accept();
                    if(ShuttleLog.isPrintI()) {
                        PLg.i(TAG, "ServerSocket accept()");
                    }

                    //读超时，连接超时不改变。
                    int timeout = 50 * 1000;
                    // 50 * 1000 is a 50 000 ms read timeout: a read on this client that waits
                    // longer throws SocketTimeoutException rather than blocking forever.
                    mSocket.setSoTimeout(timeout);
                    if(ProxyInnerConfig.isDebugSend() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "ServerSocket setSoTimeout(timeout) timout=" + timeout);
                    }

                    //关闭时等待socket的数据都发送完成才返回
                    mSocket.setSoLinger(true, 5);
                    if(ProxyInnerConfig.isDebugSend() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "ServerSocket setSoLinger(true, 5)");
                    }

                    InputStream inputStream = mSocket.getInputStream();
                    OutputStream outputStream = mSocket.getOutputStream();
                    if(ProxyInnerConfig.isDebugSend() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "ServerSocket inputStream=" + inputStream + "; outputStream=" + outputStream);
                    }
                    if (inputStream == null || outputStream == null) {
                        //输入输出流无效，则直接关闭掉当前socket
                        ProxyUtils.safeClose(mSocket);
                        // In a do-while, continue jumps to the loop condition, so accepting
                        // resumes while the server stays open.
                        continue;
                    }

                    //开始处理来自该Socket的请求
                    AsyncClientSocketRunner.exec(mSocket, inputStream, outputStream);
                }
            } catch (Throwable e) {
                /*** 如果客户端Socket接受出现异常，则继续接受下一个客户端Socket请求 **/
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "ServerSocket: error accept", e);
                }
            }
        } while (SERVER != null && !SERVER.isClosed());
    }

    /**
     * 内部方法，不对外开放
     * 启动本地Socket以及处理线程
     * @hide
     */
    public static void checkAndStartServerSocket() {
        // Worked example: starting at 8999, binds are tried on 8999 and 9000, the port then wraps
        // to 8191, and 8191 through 9000 are tried once before the search gives up; when SERVER is
        // already set the loop is skipped.
        int myPort = ProxyConfig.PROXY_LOCAL_PORT;
        boolean wrapped = false;
        // Loops until a bind succeeds, trying ports upward from the configured one; a failed bind
        // only advances the port, and the loop gives up once the port range has been tried.
        while (SERVER == null) {
            ServerSocket socket = null;
            try {
                //查找一个空闲的端口
                if (myPort > 9000) {
                    if (wrapped) {
                        break;
                    }
                    wrapped = true;
                    myPort = 8191;
                }
                if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "bindServer start bind success host=127.0.0.1, myPort=" + myPort);
                }
                socket = new ServerSocket();
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress("127.0.0.1", myPort));
                if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "bindServer end bind success host=127.0.0.1, myPort=" + myPort);
                }
                if (socket.isBound()) {
                    // Writing the port back lets ProxyConfig.PROXY_LOCAL_PORT report where the
                    // proxy really listens and makes any later search start there.
                    ProxyConfig.PROXY_LOCAL_PORT = myPort;
                    SERVER = socket;
                    break;
                }
            } catch (Throwable e) {
                //首先关闭可能处于残缺状态的server
                ProxyUtils.safeClose(socket);
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "error bind socket", e);
                }
            }

            myPort += 1;
        }

        // No thread starts when every port failed, and a second call does not start another thread
        // while SERVERTHREAD is set.
        if (SERVER == null || SERVERTHREAD != null) {
            return;
        }

        //本地代理服务启动线程
        SERVERTHREAD = new Thread() {
            @Override
            public void run() {
                try {
                    //此方法阻塞等待客户端Socket请求
                    accept();
                } catch (Throwable e) {
                    if (ShuttleLog.isPrintE()) {
                        PLg.e(TAG, "server thread crash", e);
                    }

                    // Closing and nulling SERVER after a crash lets a later
                    // checkAndStartServerSocket bind a fresh socket.
                    ProxyUtils.safeClose(SERVER);
                    SERVER = null;
                }
            }
        };

        SERVERTHREAD.start();
    }

    /**
     * 初始化本地代理服务，启动客户端socket的处理
     * @param context
     * @hide
     */
    public static void init(Context context, String appKey){
        init(context, appKey, null);
    }

    /**
     * 初始化本地代理服务，启动客户端socket的处理
     * @param context
     * @hide
     */
    public static synchronized void init(Context context, String appKey, File rootDir){
        if(context == null){
            throw new NullPointerException("ServerRunner init Context is null.");
        }
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("appkey is null.");
        }

        // Already initialised: skip setup and only retry the bind and thread start, which can bind
        // a port after an earlier attempt ran out of ports.
        if (INIT) {
            checkAndStartServerSocket();
            return;
        }

        try {
            // A supplied rootDir is used only when it is an existing directory; otherwise
            // ProxyUtils.getCacheDir supplies the path.
            if (rootDir != null && rootDir.isDirectory()) {
                LocalServerHelp.rootDir = rootDir.getAbsolutePath();
            } else {
                LocalServerHelp.rootDir = ProxyUtils.getCacheDir(context);
            }

            ProxyConfig.sContext = context.getApplicationContext(); //全局的appContext
            ProxyConfig.appKey = appKey;
            AppRuntimeInfo.setTtid(ProxyUtils.getTTID(context));
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "rootDir : " + LocalServerHelp.rootDir);
            }
            checkAndStartServerSocket();
            INIT = true;
        } catch (Throwable e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "error initialized", e);
            }
        }
    }
}
