package com.module.snmAuthentication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.app.ucenter.UCenterPages;
import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The failed-authentication screen (link 100032) shows its error picture and keeps BACK: one
 * press only arms the exit (with its hint) for two seconds, after which it is disarmed again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SNMAuthenticationActivityTest {

    @Test
    public void oneBackOnlyArmsTheExitForTwoSeconds() throws Exception {
        SingleActivity host = UCenterPages.open(new BasicRouterInfo.Builder().setLinkType(100032).build());
        assertTrue(host.getPageActivity() instanceof SNMAuthenticationActivity);
        SNMAuthenticationActivity page = (SNMAuthenticationActivity) host.getPageActivity();
        assertTrue(host.findViewById(com.quadarix.app.library.R.id.root_snm_authentication).getBackground() != null);

        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        UCenterPages.idle(1);
        assertSame(page, host.getPageActivity());
        assertTrue(page.exitRequested);
        assertTrue(SNMAuthenticationActivity.authenticating);

        UCenterPages.idle(2);
        assertFalse(page.exitRequested);
        assertFalse(SNMAuthenticationActivity.authenticating);
        assertSame(page, host.getPageActivity());
    }
}
