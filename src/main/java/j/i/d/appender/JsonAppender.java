/*
 * Wraps one record's JSON payload in a logData envelope that holds the device id, target URL and
 * creation time. It then posts the envelope synchronously with the configured headers and returns
 * the HTTP outcome. Unlike HttpAppender, it does no network check and no signing.
 */
package j.i.d.appender;

import android.text.TextUtils;

import app.bi.BiManager;
import app.file.NetworkUtils;
import app.util3.TimeUtils;
import com.bi.server.appender.Appender;
import com.bi.server.db.BIConstants;
import domain.net.HttpClient;
import domain.net.HttpResponse;
import j.i.d.config.BIConfig2;
import http.HttpResult;

import org.json.JSONObject;

public class JsonAppender implements Appender<HttpResult> {
    public BIConstants.BIRecord config;

    public JsonAppender(BIConstants.BIRecord config) {
        this.config = config;
    }

    @Override
    public HttpResult doAppend() {
        HttpResult result = new HttpResult();

        BIConfig2 config = BiManager.getInstance().getConfig();

        String url;

        if (config.testMode) {
            url = config.testLogUrl;
        } else {
            // Test mode wins; otherwise a non-empty record json overrides the configured logUrl.
            url = TextUtils.isEmpty(this.config.json)? config.logUrl : this.config.json;
        }

        String json;
        try {
            JSONObject obj = new JSONObject();
            JSONObject content = new JSONObject();
            content.put("logDeviceId", NetworkUtils.getEthernetMacAddress());
            content.put("logPostUrl", url);
            content.put("logCreateTime", TimeUtils.getTimestamp());
            // If the payload is not valid JSON, the catch posts the raw payload string without the
            // envelope.
            JSONObject appender = new JSONObject(this.config.appender);
            content.put("logContent", appender);
            obj.put("logData", content);
            json = obj.toString();
        }catch (Exception e) {
            json = this.config.appender;
        }

        HttpResponse response = HttpClient.post(url, config.headers, null, json);
        result.innerCode = response.getInnerCode();
        result.statusCode = response.getStatusCode();
        result.body = response.getBody();

        return result;
    }
}
