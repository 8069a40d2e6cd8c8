package com.lanvezo.ott.proxy.qos;

/**
 * When a log is sent: at once, or when the device is idle.
 */
public enum SendPolicy {
    POLICY_SEND_ON_IDLE(1),
    POLICY_SEND_IMMEDIATELY(2);

    public final int value;

    SendPolicy(int value) {
        this.value = value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static SendPolicy valueOf(int value) {
        for (SendPolicy item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
