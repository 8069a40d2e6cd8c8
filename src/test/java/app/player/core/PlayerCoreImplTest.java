package app.player.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.youku.aliplayercore.AliPlayerCoreNative;
import com.youku.aliplayercore.exception.AliPlayerCoreException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The player core over the native core: its second (switch) source. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerCoreImplTest {

    @Test
    public void aSwitchSourceThatCannotBeAddedFailsTheSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayerCoreImpl core = new PlayerCoreImpl(app);
        final boolean[] prepared = {false};
        core.nativePlayer = new AliPlayerCoreNative(app) {
            private int added;

            @Override
            public int addDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
                // the current source is added, the switch source cannot be opened
                if (added++ > 0) {
                    throw new IOException("cannot open " + uri);
                }
                return super.addDataSource(context, uri, headers);
            }

            @Override
            public void prepareAsync() {
                prepared[0] = true;
            }
        };
        core.setDataSource(app, Uri.parse("http://stub.example/play/1/index.m3u8"), new HashMap<String, String>());

        try {
            core.switchDataSource(app, Uri.parse("http://stub.example/play/2/index.m3u8"), new HashMap<String, String>());
            fail("the switch was taken without its source");
        } catch (AliPlayerCoreException expected) {
        }
        assertFalse("a source was prepared for the failed switch", prepared[0]);
    }
}
