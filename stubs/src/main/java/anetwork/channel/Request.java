package anetwork.channel;

import java.util.List;

/** Stand-in for the network SDK's (ANetwork, outside SDK, not available) request: what callers set on it. */
public interface Request {
    void addHeader(String name, String value);

    void setFollowRedirects(boolean follow);

    void setParams(List<Param> params);

    void setConnectTimeout(int ms);

    void setReadTimeout(int ms);

    void setRetryTime(int times);
}
