package app.common2;

import java.util.Map;

public class UrlBuilder {
    public StringBuilder builder = new StringBuilder();
    public boolean hasQuery = false;

    public static String concatUrlSegments(String baseUrl, String segmentA, UrlBuilder urlBuilder) {
        if (urlBuilder != null) {
            return String.format("%s%s%s", baseUrl, segmentA, urlBuilder.toString());
        } else {
            return String.format("%s%s", baseUrl, segmentA);
        }
    }

    public static String concatUrlWithPath(String baseUrl, String urlPath, UrlBuilder urlBuilder) {
        if (urlBuilder != null) {
            return String.format("%s%s%s", baseUrl, urlPath, urlBuilder.toString());
        } else {
            return String.format("%s%s", baseUrl, urlPath);
        }
    }

    public static String concatUrl(String url, UrlBuilder urlBuilder) {
        if (urlBuilder != null) {
            return String.format("%s%s", url, urlBuilder.toString());
        } else {
            return url;
        }
    }

    public static String appendQueryParams(String baseUrl, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return baseUrl;
        }
        StringBuilder urlBuilder = new StringBuilder(baseUrl);
        if (!baseUrl.contains("?")) {
            urlBuilder.append("?");
        } else if (!baseUrl.endsWith("?")) {
            urlBuilder.append("&");
        }
        boolean isFirstIteration = true;
        for (String key : params.keySet()) {
            if (!isFirstIteration) {
                urlBuilder.append("&");
            } else {
                isFirstIteration = false;
            }
            urlBuilder.append(key);
            urlBuilder.append("=");
            urlBuilder.append(params.get(key));
        }
        return urlBuilder.toString();
    }

    public UrlBuilder appendParam(String key, String value) {
        if (hasQuery) {
            builder.append("&").append(key).append("=").append(value == null ? "" : value);
        } else {
            hasQuery = true;
            builder.append("?").append(key).append("=").append(value == null ? "" : value);
        }
        return this;
    }

    public UrlBuilder appendIntParam(String key, int value) {
        if (hasQuery) {
            builder.append("&").append(key).append("=").append(value);
        } else {
            hasQuery = true;
            builder.append("?").append(key).append("=").append(value);
        }
        return this;
    }

    @Override
    public String toString() {
        if (hasQuery) {
            return builder.toString();
        } else {
            return "";
        }
    }

}
