/*
 * Wraps a TreeMap of query parameters, so keys iterate in sorted order whatever order they were
 * put in, and a repeated key replaces its value. toQueryString delegates to QueryBuilder and
 * returns null if building throws.
 */
package ad.http.request;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class RequestParams {

    public Map<String, Object> params;

    public RequestParams() {
        params = new TreeMap<String, Object>();
    }

    public RequestParams (Map<String, String> map) {
        params = new TreeMap<String, Object>();
        if (map != null){
            for (Map.Entry<String, String> entry  : map.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    public Set<Map.Entry<String, Object>> entrySet () {
        return  params.entrySet();
    }

    /**
     * Returns this so puts can be chained; a null key throws NullPointerException from the
     * TreeMap.
     */
    public RequestParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    public String toQueryString() {
        try {
            return QueryBuilder.build(params);
        } catch (Exception e) {

        }
        return null;
    }

    public Object get (String key) {
        return  params.get(key);
    }
}
