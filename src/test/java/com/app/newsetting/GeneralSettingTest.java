package com.app.newsetting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.app.naviedit.NaviEditActivity;
import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.context2.ResManager;
import app.setting.data.SettingPrefs;
import stubs.server.StubServer;

/**
 * The settings' General page (its rows from assets/setting/setting_general.json): DOWN and ENTER
 * on the settings page open it; ENTER on a row lists its choices and ENTER on one keeps it
 * (SettingPrefs); ENTER on "edit navi" opens navigation edit (link type 117).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class GeneralSettingTest {

    static String string(int id) {
        return ResManager.getInstance().getString(id);
    }

    @Test
    public void rowsListedChoicesKeptAndEditNaviOpens() throws Exception {
        try {
            SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(78).build(), 4);
            assertTrue(host.getPageActivity() instanceof SettingMainActivity);
            SettingMainActivityTest.press(host, KeyEvent.KEYCODE_DPAD_DOWN);
            SettingMainActivityTest.press(host, KeyEvent.KEYCODE_ENTER);
            String shown = OpenPage.text(host);
            for (int id : new int[]{R.string.sys_general_edit_navi, R.string.sys_general_message, R.string.sys_general_autostart,
                    R.string.sys_general_net_diagnosis, R.string.setting_title_clear_cache, R.string.sys_general_personalized_rec}) {
                assertTrue(shown, shown.contains(string(id)));
            }

            // the messages: ENTER lists open and close, DOWN and ENTER keep close
            assertTrue(SettingPrefs.getInstance().isNotificationEnabled());
            SettingMainActivityTest.press(host, KeyEvent.KEYCODE_DPAD_DOWN);
            SettingMainActivityTest.press(host, KeyEvent.KEYCODE_ENTER);
            SettingMainActivityTest.press(host, KeyEvent.KEYCODE_DPAD_DOWN);
            SettingMainActivityTest.press(host, KeyEvent.KEYCODE_ENTER);
            assertFalse(SettingPrefs.getInstance().isNotificationEnabled());
            // the autostart, the row below: ENTER and ENTER keep open
            assertFalse(SettingPrefs.getInstance().isAutoStart());
            SettingMainActivityTest.press(host, KeyEvent.KEYCODE_DPAD_DOWN);
            SettingMainActivityTest.press(host, KeyEvent.KEYCODE_ENTER);
            SettingMainActivityTest.press(host, KeyEvent.KEYCODE_ENTER);
            assertTrue(SettingPrefs.getInstance().isAutoStart());

            // up to "edit navi", the first row: ENTER opens navigation edit
            SettingMainActivityTest.press(host, KeyEvent.KEYCODE_DPAD_UP);
            SettingMainActivityTest.press(host, KeyEvent.KEYCODE_DPAD_UP);
            SettingMainActivityTest.press(host, KeyEvent.KEYCODE_ENTER);
            OpenPage.settle(4);
            assertTrue(String.valueOf(host.getPageActivity()), host.getPageActivity() instanceof NaviEditActivity);
        } finally {
            StubServer.get().restoreProgram();
        }
    }
}
