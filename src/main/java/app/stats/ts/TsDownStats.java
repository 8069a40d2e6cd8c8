/*
 * Holds the outcome of one segment download in public fields and exposes it only as string pairs:
 * mergeWith turns the fields into a new map and passes it, with the caller's map, to
 * MapUtils.mergeMaps.
 */
package app.stats.ts;

import app.common3.MapUtils;

import java.util.HashMap;
import java.util.Map;

public class TsDownStats {

    public int errorCode;
    public int index;
    public int retryCount;
    public String cdnIp;
    public long bandwidth;

    private Map<String, String> toMap() {
        Map<String, String> vars = new HashMap<>();

        vars.put("tsDownErrorCode", String.valueOf(errorCode));
        vars.put("tsDownIndex", String.valueOf(index));
        vars.put("tsDownReTryCount", String.valueOf(retryCount));
        // A null cdnIp stays a null value in the map, while the numeric fields always become
        // decimal text.
        vars.put("tsDownCdnIp", cdnIp);
        vars.put("tsDownBw", String.valueOf(bandwidth));

        return vars;
    }

    public Map<String, String> mergeWith(Map<String, String> that) {
        return MapUtils.mergeMaps(toMap(), that);
    }
}
