package app.video.info;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserInfoTest {

    @Test
    public void parseReadsLanguageAndCodec() throws Exception {
        UserInfo info = new UserInfo();
        info.parse(new JSONObject("{\"uid\":\"u1\",\"lang\":\"guoyu\",\"codec\":\"h265\"}"));

        assertEquals("guoyu", info.getLang());
        assertEquals("h265", info.getCodec());
    }
}
