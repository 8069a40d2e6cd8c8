package j.q.a.a.c.screensaver;

import static org.junit.Assert.assertEquals;

import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The screen-saver ad request's device block, as the ad server reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ScreenSaverRequestTest {

    @Test
    public void appVersionIsTheAppsVersion() {
        // the manifest's versionName
        assertEquals("1.0", new ScreenSaverRequest().buildDeviceInfo().optString("appVersion"));
    }
}
