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
public class CodecInfoTest {

    @Test
    public void subtitleAndLogoReadTheirOwnFields() throws Exception {
        CodecInfo info = new CodecInfo();
        info.parseJson(new JSONObject("{\"subtitle\":\"zh\",\"logo\":\"logo.png\"}"));

        assertEquals("zh", info.getSubtitle());
        assertEquals("logo.png", info.getLogo());
    }
}
