/*
 * Keeps one WebSocket link from the device to a push server and passes server messages to a daemon
 * listener. connect builds the chat-room URL from the intent and opens a fresh WsManager. Two
 * timers started by the constructor then send a heartbeat every 10 s, and every 20 s reopen the
 * link if it is down or nothing has arrived for over 20 s. onAccountStatusChanged sends login and
 * logout messages and tracks userId. release clears currentUrl and lastReceiveTime so the status
 * timer stops reopening the link. Outgoing messages are sent only while connected and are
 * otherwise dropped.
 */
package app.websocket;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.app.projection.deamon.IDaemonMsgListener;
import com.quadarix.android.App;
import com.rabtman.wsmanager.WsManager;
import com.rabtman.wsmanager.listener.WsStatusListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import okio.ByteString;

import org.json.JSONObject;

public class WebSocketManager {

    /**
     * Created by the first getInstance call, which also starts both timers.
     */
    public static WebSocketManager instance;
    /**
     * One listener shared by every WsManager built in openWebSocket, so reconnects keep the same
     * handling.
     */
    public final WsStatusListener statusListener;
    public IDaemonMsgListener messageListener;
    /**
     * Replaced by each openWebSocket call; null until the first connect.
     */
    public WsManager wsManager;
    /**
     * Taken from the connect intent and updated by onAccountStatusChanged; it is used in
     * heartbeats and as the id in logout messages.
     */
    public String userId;
    public String udid;
    /**
     * An empty value means no link is wanted; the status timer reconnects only when this is
     * non-empty.
     */
    public String currentUrl;
    /**
     * Compared in connect to tell whether an already connected link points at a different host.
     */
    public String currentHost;
    public final static String TAG = "Project--WebSocket";
    public final String channelId = "699999";
    public final String source = "1";
    public final String chatId = "1";
    /**
     * elapsedRealtime of the last open or text message; 0 means the silence check is skipped.
     */
    public long lastReceiveTime;
    /**
     * Both the silence limit and the status-check period; the heartbeat period is half of it, so
     * two heartbeats go out per window.
     */
    public final static long STATUS_CHECK_INTERVAL_MS = 20000;
    public final static long HEARTBEAT_INTERVAL_MS = 10000;


    public WebSocketManager() {
        currentUrl = "";
        currentHost = "";
        // Only open and text messages refresh lastReceiveTime, which feeds the silence check.
        // Binary frames, closes and failures are only logged, so recovery is left to WsManager's
        // own reconnect and the status timer.
        statusListener = new WsStatusListener() {
            @Override
            public void onOpen(Response response) {
                Log.e(TAG, "onOpen");
                lastReceiveTime = SystemClock.elapsedRealtime();
            }

            @Override
            public void onMessage(String text) {
                Log.e(TAG, "onMessage:" + text);
                lastReceiveTime = SystemClock.elapsedRealtime();
                parseMessage(text);
            }

            @Override
            public void onMessage(ByteString bytes) {
                Log.e(TAG, "onMessage:" + bytes);
            }

            @Override
            public void onReconnect() {
                Log.e(TAG, "onReconnect");
            }

            @Override
            public void onClosing(int code, String reason) {
                Log.e(TAG, "onClosing:" + reason);
            }

            @Override
            public void onClosed(int code, String reason) {
                Log.e(TAG, "onClosed:" + reason);
            }

            @Override
            public void onFailure(Throwable t, Response response) {
                Log.e(TAG, "onFailure:" + (response != null ? response.message() : ""));
            }
        };

        //启动检查状态定时器
        ScheduledExecutorService statusCheckExecutor = Executors.newScheduledThreadPool(1);
        // Runs on its own thread, first after 20 s and then every 20 s.
        statusCheckExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                checkWebsocketStatus();
            }
        }, STATUS_CHECK_INTERVAL_MS, STATUS_CHECK_INTERVAL_MS, TimeUnit.MILLISECONDS);

        //启动心跳定时器
        ScheduledExecutorService heartbeatExecutor = Executors.newScheduledThreadPool(1);
        // Runs on a separate thread every 10 s; it sends nothing until a link is connected.
        heartbeatExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                sendHeartBeat();
            }
        }, HEARTBEAT_INTERVAL_MS, HEARTBEAT_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    public static WebSocketManager getInstance() {
        //双重校验锁单例模式
        if (instance == null) {
            synchronized (WebSocketManager.class) {
                if (instance == null) {
                    instance = new WebSocketManager();
                }
            }
        }
        return instance;
    }

    /**
     * Heartbeats are skipped when not connected, so they never open a link and never queue.
     */
    private void sendHeartBeat() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("udid", udid);
            jsonObject.put("channelId", channelId);
            jsonObject.put("chatId", chatId);
            //端数据类型：0-心跳
            jsonObject.put("dataType", 0);
            String jsonStr = jsonObject.toString();
            if (wsManager != null && wsManager.isWsConnected()) {
                wsManager.sendMessage(jsonStr);
            }
        } catch (Exception e) {
            Log.e(TAG, "sendHeartBeatMsg exception:" + e.getMessage());
        }
    }

    /**
     * Forwards only non-empty text that contains the substring "msgId", without parsing it;
     * exceptions from the listener are swallowed.
     */
    private void parseMessage(String string) {
        try {
            if (!TextUtils.isEmpty(string) && string.contains("msgId")) {
                Log.e(TAG, "parseMsg:" + string);
                if (messageListener != null) {
                    messageListener.onMessage(string);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The listener is replaced even when the call returns early. If the link is already connected
     * to the same host, it is left untouched and userId is not reread. If the host changed, or an
     * old manager exists but is not connected, that manager is stopped before the new one opens.
     */
    public void connect(Intent intent, IDaemonMsgListener listener) {
        try {
            Log.e(TAG, "connect");
            messageListener = listener;
            //intent中未传入地址时使用默认地址
            String wsHost = "wss://push.example";
            String configHost = intent.getStringExtra("websocketHost");
            Log.e(TAG, "connect configHost:" + configHost);
            if (!TextUtils.isEmpty(configHost)) {
                wsHost = configHost;
            }
            if (wsManager != null && wsManager.isWsConnected()) {
                if (wsHost.equals(currentHost)) {
                    Log.e(TAG, "connect break ws is already connected!");
                    return;
                } else {
                    Log.e(TAG, "connect wsHost changed need to reconnect");
                    Log.e(TAG, "connect curHost:" + wsHost);
                    Log.e(TAG, "connect preHost:" + currentHost);
                    //断开原来的链接
                    wsManager.stopConnect();
                }
            } else if (wsManager != null) {
                //断开未连接或重连中的原链接
                wsManager.stopConnect();
            }
            userId = intent.getStringExtra("userId");
            udid = intent.getStringExtra("deviceId");
            // For host H, userId u1 and deviceId d1, this gives
            // "H/chatRoom?userId=u1&udid=d1&channelId=699999&chatId=1&source=1"; a missing extra
            // appears as "null".
            String wsUrl = String.format("%s/chatRoom?userId=%s&udid=%s&channelId=%s&chatId=%s&source=%s", wsHost, userId, udid, channelId, chatId, source);
            Log.e(TAG, "init wsUrl:" + wsUrl);
            currentHost = wsHost;
            currentUrl = wsUrl;
            openWebSocket(wsUrl);
        } catch (Exception e) {
            Log.e(TAG, "init exception:" + e.getMessage());
        }
    }

    /**
     * Two triggers. First, silence: with lastReceiveTime 100000 and now 125000, the gap is 25000,
     * which exceeds 20000, so the link is reopened. Second, a dropped link. The second check runs
     * only when currentUrl is non-empty, which also keeps wsManager from being touched before the
     * first connect.
     */
    private void checkWebsocketStatus() {
        try {
            long current = SystemClock.elapsedRealtime();
            long gap = current - lastReceiveTime;
            boolean needReconnect = false;
            if (lastReceiveTime > 0) {
                Log.e(TAG, "checkWebsocketStatus gap:" + gap);
                if (gap > STATUS_CHECK_INTERVAL_MS) {
                    needReconnect = true;
                    Log.e(TAG, "checkWebsocketStatus reconnect for receiving Msg time out:" + gap);
                }
            }
            if (!TextUtils.isEmpty(currentUrl) && !needReconnect && !wsManager.isWsConnected()) {
                needReconnect = true;
                Log.e(TAG, "checkWebsocketStatus reconnect");
            }
            if (needReconnect) {
                wsManager.stopConnect();
                openWebSocket(currentUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new manager each time, with OkHttp pings every 5 s and the library's reconnect
     * enabled. Both callers stop the previous manager before this reference is replaced.
     */
    private void openWebSocket(String wsUrl) {
        wsManager = new WsManager.Builder(App.instance).client(
            new OkHttpClient().newBuilder().pingInterval(5, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true).build())
            .needReconnect(true).wsUrl(wsUrl).build();

        wsManager.setWsStatusListener(statusListener);
        wsManager.startConnect();
    }

    /**
     * Status 2 sends a login for the new accountId; 4, 8 and 16 send a logout for the previous
     * userId; any other status returns before userId is touched.
     */
    public void onAccountStatusChanged(int status, String accountId) {
        try {
            Log.e(TAG, String.format("onAccountStatusChanged accountId:%s, accountStatus:%s", accountId, status));
            Log.e(TAG, String.format("onAccountStatusChanged previous:%s, current:%s", userId, accountId));

            switch (status) {
                case 2:
                    sendAccountStatus(accountId, true);
                    break;
                case 4:
                case 8:
                case 16:
                    sendAccountStatus(userId, false);
                    break;
                default:
                    return;
            }
            // userId is updated only after the message is sent, so a logout names the old id. For
            // example, with userId "a", status 4 and accountId "", a logout for "a" is sent and
            // userId stays "a".
            if (!TextUtils.isEmpty(accountId) && !accountId.equals(userId)) {
                userId = accountId;
            }
        } catch (Exception e) {
            Log.e(TAG, "onAccountStatusChanged exception:" + e.getMessage());
        }
    }

    /**
     * Clearing currentUrl and lastReceiveTime disables both triggers in checkWebsocketStatus, so
     * the timer does not reopen the link.
     */
    public void release() {
        try {
            currentUrl = "";
            lastReceiveTime = 0;
            wsManager.stopConnect();
        } catch (Exception e) {
            Log.e(TAG, "release exception:" + e.getMessage());
        }
    }

    /**
     * The userId parameter shadows the field, so the caller chooses which id is reported. The
     * message is dropped, not queued, when the link is down.
     */
    private void sendAccountStatus(String userId, boolean status) {
        try {
            Log.e(TAG, String.format("sendAccountStatus accountId:%s, isLogin:%s", userId, status));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bigAppUserId", userId);
            //注意，这里的chatId是1，而不是用户id
            jsonObject.put("chatId", chatId);
            //端数据类型：4=大屏登录 5=大屏登出
            if (status) {
                jsonObject.put("dataType", 4);
            } else {
                jsonObject.put("dataType", 5);
            }
            String jsonStr = jsonObject.toString();
            Log.e(TAG, "sendAccountStatus msg:" + jsonStr);
            if (wsManager != null && wsManager.isWsConnected()) {
                wsManager.sendMessage(jsonStr);
            }
        } catch (Exception e) {
            Log.e(TAG, "sendAccountLogin exception:" + e.getMessage());
        }
    }
}
