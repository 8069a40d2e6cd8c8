/*
 * Fetches a map of domain lists from update hosts named in string resources and stores the raw
 * response text in the app's files directory. getUpdatedDomainInfo tries each configured host
 * through requestByUpdateUrl, then falls back to requestByDetect with the configured key. Both
 * request methods handle the response the same way: they check the state code and a JSON "status"
 * field, parse the body, save it with saveToFile, and store the map in domainMap. domainMap is
 * shared state that the caller reads right after each request call returns, so a response counts
 * only if its listener has run by then.
 */
package com.dradavex.params;

import android.content.Context;
import android.text.TextUtils;

import com.dradavex.client.DomainClient;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.RequestListener;
import com.dradavex.client.net.ResultInfo;
import com.dradavex.domainmedusa.R;
import com.dradavex.domainservice.IPC.IDomainUpdater;
import com.dradavex.util.DomainLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DomainUpdater implements IDomainUpdater {

    public Context mContext;
    /**
     * Holds the last parsed result. A response that fails the code or status check leaves it
     * unchanged, so a map from an earlier call can still be returned.
     */
    public Map<String, List<String>> domainMap;

    public DomainUpdater(Context context) {
        mContext = context;
    }

    @Override
    public Map<String, List<String>> getUpdatedDomainInfo() {
        String updateUrl = mContext.getString(R.string.domain_update_schema);
        String host = mContext.getString(R.string.domain_update_host);
        String resource = mContext.getString(R.string.domain_update_resource);
        String key = mContext.getString(R.string.domain_update_key);
        // With no host configured, nothing is requested, not even the key-based fallback, and null
        // is returned.
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        // Hosts are tried left to right and the loop stops at the first one that yields a
        // non-empty map. Spaces around commas are not trimmed, so "h1, h2" requests " h2".
        if (host.contains(",")) {
            String[] arr = host.split(",");
            for (String str : arr) {
                String oneHost = updateUrl + str + resource;
                requestByUpdateUrl(oneHost);
                if (domainMap != null && domainMap.size() > 0) {
                    //获取值，跳出请求
                    break;
                }
            }
        } else {
            String oneHost = updateUrl + host + resource;
            requestByUpdateUrl(oneHost);
        }

        // The key-based request runs only when no host produced a non-empty map and a key is
        // configured.
        if ((domainMap == null || domainMap.size() == 0) && !TextUtils.isEmpty(key)) {
           requestByDetect(updateUrl,key,resource);
        }
        return domainMap;
    }

    /**
     * Builds the request from scheme, key and resource rather than from a full URL.
     */
    private void requestByDetect(String schema, String key, String resource) {
        RequestInfo info = new RequestInfo();
        info.setScheme(schema);
        info.setDomainKey(key);
        info.setResource(resource);
        info.setDnsParseType(1048577);
        DomainClient request = new DomainClient(new RequestListener() {

            @Override
            public void onFinish(ResultInfo resultInfo) {
                // Only state code 200 is handled; any other code leaves domainMap and the file
                // untouched.
                if (resultInfo.getStateCode() == 200) {
                    String domain = (String) resultInfo.getData();
                    try {
                        //增加domain下发的效验返回值
                        JSONObject json = new JSONObject(domain);
                        String statusCode = json.optString("status");
                        // optString returns "" when "status" is missing, so such a body is ignored
                        // too. A body that is not JSON throws and is logged below.
                        if (!"200".equals(statusCode)) {
                            return;
                        }
                        // The whole body is saved, not only the parsed part, and only when parsing
                        // produced at least one entry.
                        domainMap = DefaultDomainParser.parseDomain(domain);
                        if (domainMap != null && domainMap.size() > 0) {
                            saveToFile(domain);
                        }
                    } catch (Exception e) {
                        DomainLog.e("DomainUpdater", "Exception", e);
                    }
                }
            }
        });
        request.request(info);
    }

    /**
     * Parses a full URL into the request; the response handling is the same as in requestByDetect.
     */
    private void requestByUpdateUrl(String url) {
        RequestInfo info = new RequestInfo();
        info.parseVisiableUrl(url);
        info.setDnsParseType(1048577);
        DomainClient request = new DomainClient(new RequestListener() {

            @Override
            public void onFinish(ResultInfo resultInfo) {
                if (resultInfo.getStateCode() == 200) {
                    String domain = (String) resultInfo.getData();
                    try {
                        //增加domain下发的效验返回值
                        JSONObject json = new JSONObject(domain);
                        String status = json.optString("status");
                        if (!"200".equals(status)) {
                            return;
                        }
                        domainMap = DefaultDomainParser.parseDomain(domain);
                        if (domainMap != null && domainMap.size() > 0) {
                            saveToFile(domain);
                        }
                    } catch (Exception e) {
                        DomainLog.e("DomainUpdater", "Exception", e);
                    }
                }
            }
        });
        request.request(info);
    }

    private void saveToFile(String domain) {
        BufferedWriter bw = null;
        boolean fileExist = true;
        File file = null;
        try {
            // FileWriter opens without append, so each save replaces the whole content of
            // domains.txt.
            file = new File(mContext.getFilesDir().getPath() + "/domains.txt");
            if (!file.exists()) {
                file.createNewFile();
                fileExist = false;
            }
            FileWriter fw = new FileWriter(file);
            bw = new BufferedWriter(fw);
            bw.write(domain);
            // a newly created file is made private to the owner
            if (!fileExist) {
                // The chmod command runs only for a file created in this call, and its exit status
                // is neither waited for nor checked.
                try {
                    String command = "chmod 600 " + file.getAbsolutePath();
                    Runtime runTime = Runtime.getRuntime();
                    runTime.exec(command);
                } catch (IOException e) {
                }
            }

        } catch (FileNotFoundException e) {
            DomainLog.e("DomainUpdater", "FileNotFoundException", e);
        } catch (IOException e) {
            DomainLog.e("DomainUpdater", "IOException", e);
        } finally {
            // Closing the BufferedWriter flushes the buffered text and closes the FileWriter;
            // without it the data may never reach the file.
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
