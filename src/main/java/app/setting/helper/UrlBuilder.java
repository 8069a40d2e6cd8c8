/*
 * Builds a URL query string: addParam appends key=value pairs, with ? before the first and &
 * before later ones, and toString yields that string, or an empty one if nothing was added, for
 * the static helpers to append after a base URL. Keys and values go in as given, without encoding.
 * The nested AssetReader reads an asset file into one string.
 */
package app.setting.helper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.context2.ResManager;

public class UrlBuilder {
    public StringBuilder query = new StringBuilder();
    /**
     * Decides whether the next separator is ? or &.
     */
    public boolean hasParams = false;

    public static String buildUrlWithParams(String url, String uri, UrlBuilder params) {

        if (params != null) {
            // Example: url "base", uri "/a" and params with a=1 and b=null give "base/a?a=1&b=".
            return String.format("%s%s%s", url, uri, params.toString());
        } else {
            return String.format("%s%s", url, uri);
        }
    }

    @Override
    public String toString() {
        if (hasParams) {
            return query.toString();
        }

        return "";
    }

    public static String buildUrl(String url, UrlBuilder params) {
        if (params != null) {
            return String.format("%s%s", url, params.toString());
        } else {
            return url;
        }
    }

    public UrlBuilder addParam(String key, String value) {
        if (hasParams) {
            query.append("&").append(key).append("=").append((value == null) ? "" : value);
        } else {
            hasParams = true;

            query.append("?").append(key).append("=").append((value == null) ? "" : value);
        }
        return this;
    }

    public static class AssetReader {
        public final static String TAG = "SettingUtilHelper";

        /**
         * Line breaks are dropped, since readLine strips them and none are added back. Returns
         * null if opening or reading throws.
         */
        public static String readAssetText(String assetFile) {
            try {
                InputStream is = ResManager.getInstance().openAssets(37, assetFile);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                is.close();
                return builder.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
