/*
 * Resolves a host by exact key lookup in its own map, filled from the constructor argument;
 * unknown hosts give null.
 */
package app.net.dns;

import com.ali.ott.optnet.openapi.sdk.Interfaces.IDnsUriResolver;

import java.util.HashMap;
import java.util.Map;

/**
 * desc   : 根据host去查找对应的ip的类
 */
public class MapDnsUriResolver implements IDnsUriResolver {

    public Map<String, String[]> hostIpMap = new HashMap<String, String[]>();

    /**
     * A null or empty argument leaves the map empty.
     */
    public MapDnsUriResolver(Map<String,String[]> ips){
        if(ips != null && ips.size() > 0){
            hostIpMap.putAll(ips);
        }
    }

    @Override
    public String[] resolveUrl4IP(String uri) {
        return hostIpMap.get(uri);
    }


}
