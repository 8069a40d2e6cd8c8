package app.wechat;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A WeChat danmu message as the io channel hands it to WeChatDevice.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatDeviceTest {

    @Test
    public void aCommentWithoutCallbackGetsThePlayStatus() {
        DanmuManager.setListener(null);
        Map<String, String> params = new HashMap<>();
        params.put("eventType", "103");
        params.put("params", "{\"danmuComment\":\"{\\\"comments\\\":\\\"hello\\\"}\"}");

        assertEquals("{\"status\":-1,\"metadata\":\"\"}", new WeChatDevice().input(params));
    }
}
