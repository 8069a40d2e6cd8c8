package com.belravex.arpdiscover;

/** Told when the network state changes. */
public interface NetStateChangeCallback {
    void onNetStateChange(int newState);
}
