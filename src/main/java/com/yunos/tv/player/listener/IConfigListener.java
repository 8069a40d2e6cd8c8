/*
 * Generic key-value configuration store: clear, add single or bulk properties, and read with a
 * fallback default.
 */
package com.yunos.tv.player.listener;

import java.util.Map;

public interface IConfigListener<T> {

    void clearPropertys();

    void addProperty(String key, T val);

    void addPropertyLite(String key, T val);

    void addPropertys(Map<String, T> maps);

    T getConfigValue(String key, T default_value);
}
