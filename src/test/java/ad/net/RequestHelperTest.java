package ad.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alimm.xadsdk.base.net.AdNetworkOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okio.Buffer;

/**
 * The OkHttp request that the ad SDK's network adapter sends for its options.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestHelperTest {

    @Test
    public void postWithJsonBodySendsTheJsonAndPutsParamsInTheUrl() throws Exception {
        AdNetworkOptions option = new AdNetworkOptions();
        option.setUrl("http://ad.example/adv");
        option.setMethod("POST");
        option.setCharset("UTF-8");
        Map<String, String> params = new HashMap<>();
        params.put("p", "7");
        option.setParams(params);
        option.setJsonBody("{\"a\":1}");

        Request request = RequestHelper.buildRequest(option);

        Buffer body = new Buffer();
        request.body().writeTo(body);
        assertEquals("{\"a\":1}", body.readUtf8());
        assertEquals("http://ad.example/adv?p=7", request.url().toString());
    }

    @Test
    public void getWithJsonBodyBuildsABodylessGetWithParamsInTheUrl() {
        AdNetworkOptions option = new AdNetworkOptions();
        option.setUrl("http://ad.example/adv");
        option.setMethod("GET");
        option.setCharset("UTF-8");
        Map<String, String> params = new HashMap<>();
        params.put("p", "7");
        option.setParams(params);
        option.setJsonBody("{\"a\":1}");

        Request request = RequestHelper.buildRequest(option);

        assertNull(request.body());
        assertEquals("http://ad.example/adv?p=7", request.url().toString());
    }
}
