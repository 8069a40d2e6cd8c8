package com.app.newsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.context2.ResManager;
import app.setting.data.SettingPrefs;
import stubs.server.StubServer;

/**
 * The setting page (link type 78): ENTER on "video play" opens its settings; ENTER on a setting
 * lists its choices, DPAD_DOWN/UP move the choice, ENTER on another choice keeps it (SettingPrefs) and the list shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SettingMainActivityTest {

    static void texts(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static List<String> focused(SingleActivity host) {
        List<String> out = new ArrayList<>();
        texts(host.getWindow().getDecorView().findFocus(), out);
        return out;
    }

    static void press(SingleActivity host, int code) throws InterruptedException {
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

    @Test
    public void settingIsChangedAndKept() throws Exception {
        try {
            SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(78).build(), 4);
            assertTrue(host.getPageActivity() instanceof SettingMainActivity);
            assertFalse(SettingPrefs.getInstance().isRemoteVolModel());
            // ENTER opens "video play" with focus on its first setting; eight rows down is the
            // remote-control volume setting, "close"
            press(host, KeyEvent.KEYCODE_ENTER);
            for (int i = 0; i < 8; i++) {
                press(host, KeyEvent.KEYCODE_DPAD_DOWN);
            }
            String remoteVolume = ResManager.getInstance().getString(R.string.setting_title_remotevolume);
            String open = ResManager.getInstance().getString(R.string.setting_select_text_open);
            String close = ResManager.getInstance().getString(R.string.setting_select_text_close);
            assertEquals(Arrays.asList(remoteVolume, close), focused(host));
            // ENTER lists its choices, open first; ENTER on "open" keeps it and goes back to the
            // settings, focus on the setting just changed
            press(host, KeyEvent.KEYCODE_ENTER);
            assertEquals(open, focused(host).get(0));
            // DPAD_DOWN / DPAD_UP move the choice
            press(host, KeyEvent.KEYCODE_DPAD_DOWN);
            assertEquals(close, focused(host).get(0));
            press(host, KeyEvent.KEYCODE_DPAD_UP);
            assertEquals(open, focused(host).get(0));
            press(host, KeyEvent.KEYCODE_ENTER);
            assertTrue(SettingPrefs.getInstance().isRemoteVolModel());
            assertEquals(Arrays.asList(remoteVolume, open), focused(host));
        } finally {
            StubServer.get().restoreProgram();
        }
    }
}
