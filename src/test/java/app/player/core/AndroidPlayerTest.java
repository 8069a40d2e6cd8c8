package app.player.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.youku.aliplayercore.AliPlayerCore;
import com.youku.aliplayercore.AliPlayerCoreFactory;
import com.youku.aliplayercore.exception.AliPlayerCoreException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The Android player that the factory makes plays a source over Android's MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidPlayerTest {
    private static final String URL = "http://stub.example/play/123/index.m3u8";

    private static AliPlayerCore newPlayer(String url) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url), null),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        return AliPlayerCoreFactory.createAndroidPlayer(app);
    }

    @Test
    public void playsFromTheStartTimeTheSourceAsks() throws Exception {
        AliPlayerCore player = newPlayer(URL);
        final AtomicBoolean prepared = new AtomicBoolean();
        player.setOnPreparedListener(core -> prepared.set(true));

        Map<String, String> headers = new HashMap<>();
        headers.put("datasource_start_time_ms", "45000");
        player.setDataSource(RuntimeEnvironment.getApplication(), Uri.parse(URL), headers);
        player.prepareAsync();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(prepared.get());
        assertEquals(600000, player.getDuration());
        assertEquals(45000, player.getCurrentPosition());

        player.start();
        assertTrue(player.isPlaying());
        player.pause();
        assertFalse(player.isPlaying());
        player.seekTo(120000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120000, player.getCurrentPosition());
    }

    @Test
    public void aNegativeStartTimeIsAHeaderFormatError() throws Exception {
        AliPlayerCore player = newPlayer(URL);
        Map<String, String> headers = new HashMap<>();
        headers.put("datasource_start_time_ms", "-1");
        try {
            player.setDataSource(RuntimeEnvironment.getApplication(), Uri.parse(URL), headers);
            fail("no error for a negative start time");
        } catch (AliPlayerCoreException e) {
            assertSame(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error,
                    e.getExceptionErrorCode());
        }
    }
}
