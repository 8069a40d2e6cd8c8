/*
 * Mutable wrapper around a map of string event parameters. put overwrites an existing key.
 * getParams returns the live map, so later puts show up through it. setParams swaps in the given
 * map itself.
 */
package app.ut.params;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装事件的参数
 */

public class UtEventParams {
    public Map<String,String> params;

    public UtEventParams() {
        this.params = new HashMap<>();
    }

    public void put(String key,String val) {
        this.params.put(key,val);
    }

    public Map<String,String> getParams() {
        return this.params;
    }

    public void setParams(Map<String,String> params) {
        this.params = params;
    }

}
