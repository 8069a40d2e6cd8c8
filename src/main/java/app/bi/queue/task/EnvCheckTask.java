/*
 * Posts a fixed test JSON body to the prepared URL and sets passed to true only when the reply's
 * inner code is 200 and its JSON body has "env" equal to "test". getConfig returns passed; load
 * always returns true, so the outcome lives only in passed.
 */
package app.bi.queue.task;

import android.text.TextUtils;

import org.json.JSONObject;

import app.bi.dispatch.ConfigSource;
import domain.net.HttpClient;
import domain.net.HttpResponse;

public class EnvCheckTask extends ConfigSource {

    public String url;
    public static final String TAG = "TestTask";
    public Boolean passed = false;

    @Override
    public <Params> void prepare(Params params) {
        url = (String) params;
    }

    @Override
    public <TResult> TResult getConfig() {
        return (TResult) passed;
    }

    @Override
    public boolean load() {
        HttpResponse response = HttpClient.post(url, null, null, "{\"test\": \"test\"}");
        if (response.getInnerCode() == 200) {
            try {
                String log = "the test check result..." + response.getBody();
                if (!TextUtils.isEmpty(response.getBody())) {
                    JSONObject jsonResult = new JSONObject(response.getBody());
                    // A missing "env" key or malformed body throws here and leaves passed false.
                    String env = jsonResult.getString("env");
                    if("test".equals(env)) {
                        passed = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

}
