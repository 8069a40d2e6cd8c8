package com.app.newsetting.module.upgrade;

import static org.junit.Assert.assertTrue;

import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;
import com.quadarix.android.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * The software update page (the setting link with "upgrade", as the router opens
 * page=SettingUpdatePage): it asks the update server and shows the new version and its notes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SettingUpdatePageTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheUpdateServersAnswer() throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(78).setLinkValue("upgrade").build());
        String shown = OpenPage.text(host);
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /upgrade/upgrade?")));
        assertTrue(shown, shown.contains("1.1.0"));
        assertTrue(shown, shown.contains("Version 1.1.0: faster start and a clearer search page."));
        assertTrue(shown, shown.contains("Install now"));
    }
}
