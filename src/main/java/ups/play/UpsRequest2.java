/*
 * Describes one gateway call in public fields, adding the API target, flags, tokens and grouped
 * parameter strings to the inherited request id, headers and payload.
 */
package ups.play;

import java.util.HashMap;
import java.util.Map;

public class UpsRequest2 extends RequestBase
{
    /**
     * Group names that match the bizParams, adParams and stealParams fields.
     */
    public static final String BIZ_PARAMS = "biz_params";
    public static final String AD_PARAMS = "ad_params";
    public static final String STEAL_PARAMS = "steal_params";

    //api host
    public String host = "acs.video-gateway.example";
    //api name
    public String apiName = "mtop.youku.play.ups.appinfo.get";
    //api version
    public String apiVersion = "1.1";

    public boolean secureRequest = false;

    public boolean cacheEnabled = false;

    public String accessToken = null;
    public String userToken = null;

    public String pid = null;

    public String stealParams;
    public String bizParams;
    public String adParams;

    /**
     * Starts as an empty HashMap, so entries can be put without a null check.
     */
    public Map<String, String> params = new HashMap<String,String>();
}
