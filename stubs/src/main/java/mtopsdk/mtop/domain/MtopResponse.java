package mtopsdk.mtop.domain;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's MTop SDK response (outside SDK, not available). The stand-in SDK never
 * reaches a server, so every response is a network failure with no data.
 */
public class MtopResponse {
    public boolean isApiSuccess() { return false; }
    public boolean isMtopSdkError() { return false; }
    public boolean isMtopServerError() { return false; }
    public boolean isNetworkError() { return true; }
    public boolean isNoNetwork() { return true; }
    public boolean isSessionInvalid() { return false; }
    public boolean isIllegelSign() { return false; }
    public boolean isSystemError() { return false; }
    public String getRetMsg() { return "mtop sdk not available"; }
    public String getRetCode() { return "ANDROID_SYS_NETWORK_ERROR"; }
    public int getResponseCode() { return -1; }
    public byte[] getBytedata() { return null; }
    public Map<String, List<String>> getHeaderFields() { return null; }
    /** The reply's data object: none, as no reply arrives. */
    public org.json.JSONObject getDataJsonObject() { return null; }
}
