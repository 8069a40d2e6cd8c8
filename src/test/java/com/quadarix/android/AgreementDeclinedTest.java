package com.quadarix.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowProcess;

/**
 * The user agreement declined twice at first start: the program ends its process
 * (AppShareManager.exitApp) and asks for no permission, starting nothing after the splash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AgreementDeclinedTest {

    static void press(SplashActivity splash, int code) {
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void decliningTwiceEndsTheProcess() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        press(splash, KeyEvent.KEYCODE_DPAD_LEFT);
        press(splash, KeyEvent.KEYCODE_ENTER);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        press(splash, KeyEvent.KEYCODE_DPAD_LEFT);
        press(splash, KeyEvent.KEYCODE_ENTER);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
