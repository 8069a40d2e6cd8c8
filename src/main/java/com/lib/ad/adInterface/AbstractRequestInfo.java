package com.lib.ad.adInterface;

import java.util.Map;

/**
 * <p>
 * Description : <br>
 * 请求参数对象
 */

public class AbstractRequestInfo {
    /**
     * Keys and value types are set by each ad scene; this class imposes none.
     */
    public Map<String, Object> requestParamsMap;
}
