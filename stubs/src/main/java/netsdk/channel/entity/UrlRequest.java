package netsdk.channel.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import anetwork.channel.Param;
import anetwork.channel.Request;

/** Stand-in for the network SDK's (outside SDK, not available) GET request of one URL: holds what callers set. */
public class UrlRequest implements Request {
    public final String url;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public List<Param> params = new ArrayList<>();
    public boolean followRedirects = true;
    public int connectTimeout;
    public int readTimeout;
    public int retryTime;

    public UrlRequest(String url) {
        this.url = url;
    }

    @Override
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public void setFollowRedirects(boolean follow) {
        followRedirects = follow;
    }

    @Override
    public void setParams(List<Param> params) {
        this.params = params;
    }

    @Override
    public void setConnectTimeout(int ms) {
        connectTimeout = ms;
    }

    @Override
    public void setReadTimeout(int ms) {
        readTimeout = ms;
    }

    @Override
    public void setRetryTime(int times) {
        retryTime = times;
    }
}
