// Stand-in for the parameter map of the Taobao open-platform (TOP) SDK, which is not served: values
// are kept as text and null values are left out.
package com.taobao.api.internal.util;

import java.util.HashMap;

public class TaobaoHashMap extends HashMap<String, String> {

    public String put(String key, Object value) {
        if (value == null) {
            return null;
        }
        return super.put(key, value.toString());
    }
}
