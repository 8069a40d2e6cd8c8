package app.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.jigsaw.loader.modle.PluginType;

import app.plugin.PluginManager;
import app.plugin.info.PluginInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Loading one plugin by name as PluginManager.loadPlugin does, without the debug loader flag.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginConfigParserTest {

    @Test
    public void aPluginWhoseDexIsOnDiskGetsItsPaths() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginManager.getInstance().context = app;
        PluginInfo info = new PluginInfo();
        info.name = "player";
        info.versionName = "1.2";
        info.type = PluginType.MODULE;
        info.apkPath = "player.apk";
        List<PluginInfo> plugins = new ArrayList<>();
        plugins.add(info);
        File pluginDir = new File(app.getFilesDir(), "plugins/apk/player1.2");
        File dex = new File(pluginDir, "player1.2.dex");
        pluginDir.mkdirs();
        dex.createNewFile();

        assertSame(info, PluginConfigParser.loadPluginByName(false, plugins, "player"));
        assertEquals(dex.getAbsolutePath(), info.dexPath);
        assertEquals(pluginDir.getAbsolutePath(), info.resPath);
        assertEquals("", info.libPath);
    }
}
