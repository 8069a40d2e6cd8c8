/*
 * Extends ArrayList with a total count and a map of named values; the map is created on the first
 * putData, and getData returns null until then or for an unknown key.
 */
package com.yunos.tv.common.utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ExArrayList<E> extends ArrayList<E> {
    public HashMap<String, Object> data;
    public int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void putData(String key, Object value) {
        if (data == null) {
            data = new HashMap<String, Object>();
        }
        data.put(key, value);
    }

    public Object getData(String key) {
        if (data != null) {
            return data.get(key);
        }
        return null;
    }
}
