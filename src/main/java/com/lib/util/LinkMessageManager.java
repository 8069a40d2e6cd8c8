/*
 * Routes pushed long-connection messages to listeners registered per business type, and broadcasts
 * connection availability. Incoming JSON, from a raw string or a websocket entity, is parsed and
 * its business type used as the map key. Its business data string is then handed to every listener
 * in that type's list, in registration order. The listener list and map are shared by all callers
 * of the singleton.
 */
package com.lib.util;

import android.text.TextUtils;

import com.app.projection.global.WsMsgEntity;
import com.lib.service.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkMessageManager {

    public static LinkMessageManager instance;

    /**
     * volatile so that a value written by setAvailable on one thread is seen by isAvailable on
     * others.
     */
    public volatile boolean available = false;
    public ArrayList<AvailableListener> availableListeners;
    public Map<String, ArrayList<LongMessageListener>> messageListeners;

    public LinkMessageManager() {
        availableListeners = new ArrayList<AvailableListener>();
        messageListeners = new HashMap<String, ArrayList<LongMessageListener>>();
    }

    public synchronized static LinkMessageManager getInstance() {
        if (instance == null) {
            instance = new LinkMessageManager();
        }
        return instance;
    }

    /**
     * Takes the business type from msgType and the payload from the "businessData" field of
     * msgData. A null message, empty type, unparseable data or empty payload means no listener is
     * called.
     */
    public void dispatchWsMessage(WsMsgEntity message) {
        try {
            if (message == null || TextUtils.isEmpty(message.msgType)) {
                return;
            }
            ServiceManager.getLogService().publish("LinkMessageManager", String.format("dispatchMsg msgType:%s,msgData:%S", message.msgType, message.msgData));
            JSONObject jsonObject = new JSONObject(message.msgData);
            String businessType = message.msgType;
            if (!TextUtils.isEmpty(businessType)) {
                String businessData = jsonObject.optString("businessData");
                if (!TextUtils.isEmpty(businessData)) {
                    ArrayList<LongMessageListener> listenerList = messageListeners.get(businessType);
                    if (listenerList != null) {
                        for (LongMessageListener listener : listenerList) {
                            listener.onReceiveLongMessage(businessType, businessData);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收长连接推送消息
     */
    public void dispatchMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String businessType = jsonObject.optString("business_type");
            if (!TextUtils.isEmpty(businessType)) {
                String businessData = jsonObject.optString("business_data");
                if (!TextUtils.isEmpty(businessData)) {
                    ArrayList<LongMessageListener> listenerList = messageListeners.get(businessType);
                    if (listenerList != null) {
                        for (LongMessageListener listener : listenerList) {
                            listener.onReceiveLongMessage(businessType, businessData);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies every listener on each call, even when the value is unchanged: available() for
     * true, unAvailable() for false.
     */
    public void setAvailable(boolean available) {
        this.available = available;
        if (this.available) {
            for (AvailableListener listener : availableListeners) {
                listener.available();
            }
        } else {
            for (AvailableListener listener : availableListeners) {
                listener.unAvailable();
            }
        }
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean addAvailableListener(AvailableListener listener) {
        return availableListeners.add(listener);
    }

    public boolean removeAvailableListener(AvailableListener listener) {
        return availableListeners.remove(listener);
    }

    public void clearAvailableListeners() {
        availableListeners.clear();
    }

    /**
     * Creates the list on first use and ignores a null or already registered listener, so each
     * listener is called at most once per message. put runs even when nothing is added, so a type
     * can end up mapped to an empty list.
     */
    public void addMessageListener(String businessType, LongMessageListener listener) {
        ArrayList<LongMessageListener> listenerList = messageListeners.get(businessType);
        if (listenerList == null) {
            listenerList = new ArrayList<LongMessageListener>();
        }
        if (listener != null && !listenerList.contains(listener)) {
            listenerList.add(listener);
        }
        messageListeners.put(businessType, listenerList);
    }

    public void removeMessageListener(String businessType, LongMessageListener listener) {
        ArrayList<LongMessageListener> listenerList = messageListeners.get(businessType);
        if (listenerList != null && listener != null) {
            listenerList.remove(listener);
        }
    }

    public void clearMessageListeners() {
        messageListeners.clear();
    }

    public interface AvailableListener {

        void available();

        void unAvailable();
    }

    public interface LongMessageListener {

        void onReceiveLongMessage(String msgType, String msgData);
    }
}
