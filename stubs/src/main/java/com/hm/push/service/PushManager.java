package com.hm.push.service;

import android.content.Context;
import android.content.Intent;

import com.dradavex.define.DomainDefault;
import com.hm.push.defineout.PushDefine;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the push SDK (the dex assets/pushdex/push.jar, whose class of this name
 * {@link PushService} loads and calls by reflection): keeps one long connection to the push server
 * and hands each message that the server sends to the program as the SDK does, a broadcast of the
 * SDK's out action (given by initBoardcast) with the message's type, error code, text and
 * device-login answer, which com.lib.util.receiver.PushReceiver takes. The push server is the host
 * of the program's "bus" domain (its run-time domain table); it sends one JSON object a line:
 * {"msgType": 4, "ErrorCode": 0, "msg": "...", "deviceLoginResponse": "..."}.
 */
public class PushManager {

    /** The SDK's manager that the program's messages to the SDK ({@code DexMsgHandler}) reach. */
    public static volatile PushManager current;

    private final Context context;
    private String outAction = PushDefine.MSG_BOARDCAST_OUT;
    private List<String> ids = new ArrayList<String>();
    private volatile Thread connection;
    private volatile HttpURLConnection open;

    public PushManager(Context context) {
        this.context = context;
        current = this;
    }

    public void initBoardcast(String inAction, String outAction) {
        this.outAction = outAction;
    }

    /** uid, sn, guid, serviceId, groupId and deviceId, in PushService's order. */
    public void initValue(List<String> value) {
        ids = new ArrayList<String>(value);
    }

    /** Opens the long connection (once) and marks the SDK as working, the flag that Push checks. */
    public synchronized void connect() throws IOException {
        if (connection != null) {
            return;
        }
        new File(context.getCacheDir(), PushDefine.DEX_ENABLE_FLAG).createNewFile();
        connection = new Thread(this::receive, "push-connection");
        connection.setDaemon(true);
        connection.start();
    }

    public synchronized void disconnect() {
        connection = null;
        HttpURLConnection closing = open;
        if (closing != null) {
            closing.disconnect();
        }
    }

    /** The user of the connection changes (login or logout): the server is told on a new connection. */
    public synchronized void changeUser(String uid) throws IOException {
        if (ids.isEmpty()) {
            ids.add("");
        }
        ids.set(0, uid == null ? "" : uid);
        disconnect();
        connect();
    }

    private String id(int index) {
        String value = index < ids.size() ? ids.get(index) : null;
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private void receive() {
        Thread self = Thread.currentThread();
        try {
            URL url = new URL("http://" + DomainDefault.getDefaultDomain("bus") + "/push/connect?uid=" + id(0)
                    + "&deviceId=" + id(5));
            HttpURLConnection connecting = (HttpURLConnection) url.openConnection();
            open = connecting;
            connecting.setReadTimeout(0);
            BufferedReader in = new BufferedReader(new InputStreamReader(connecting.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while (connection == self && (line = in.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    hand(new JSONObject(line));
                }
            }
        } catch (Exception e) {
            // the server has closed the connection or is not there
        }
        if (connection == self) {
            // lost without being asked to: the SDK tells the program that it is disconnected
            connection = null;
            Intent lost = new Intent(outAction);
            lost.putExtra(PushDefine.MSGTYPE, PushDefine.disConnect);
            lost.putExtra(PushDefine.ErrorCode, -1);
            context.sendBroadcast(lost);
        }
    }

    private void hand(JSONObject message) {
        Intent out = new Intent(outAction);
        out.putExtra(PushDefine.MSGTYPE, message.optInt("msgType", -1));
        out.putExtra(PushDefine.ErrorCode, message.optInt("ErrorCode", 0));
        out.putExtra(PushDefine.MSG, message.has("msg") ? message.optString("msg") : null);
        out.putExtra(PushDefine.DEVICELOGINRESPONSE,
                message.has("deviceLoginResponse") ? message.optString("deviceLoginResponse") : null);
        context.sendBroadcast(out);
    }
}
