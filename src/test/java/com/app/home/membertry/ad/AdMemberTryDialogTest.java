package com.app.home.membertry.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.app.home.activity.HomeActivity;
import com.app.home.membertry.MemberTryDialog;
import com.app.home.membertry.MemberTryDialogTest;
import com.quadarix.android.App;
import com.quadarix.android.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import app.ad.shade.AdVipDialogHelper;
import app.member.vip.VipActivityHelper;
import stubs.server.StubServer;

/**
 * The ad variant of the home's member-try pop-up: after the device signs in, the long connection's
 * location report (LongConnectionManager.locationFeedback) asks the ad server for the launcher
 * shade ad (POST /lelemore/launchershade/metadata, stubs/data/lelemore/launchershade/metadata.json);
 * its metadata becomes the pending plugin, and AdVipDialogHelper loads its backImg and shows
 * AdMemberTryDialog over the home page in place of the member-try pop-up (shown at sign-in, before
 * the ad server answers); BACK closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AdMemberTryDialogTest {

    @Test
    public void shadeAdFromServerShowsOnHomeAndBackClosesIt() throws Exception {
        StubServer server = StubServer.get();
        StartActivity start = MemberTryDialogTest.startWithShadeAdHeld(server);
        VipActivityHelper vip = VipActivityHelper.getInstance();
        AdVipDialogHelper ad = AdVipDialogHelper.getInstance();
        // the ad server answers once the member-try pop-up of the sign-in shows on home; the
        // servers' answers and their pictures come in real time
        for (int i = 0; i < 60 && vip.dialog == null; i++) {
            MemberTryDialogTest.idleOneSecond();
            Thread.sleep(400);
        }
        MemberTryDialog memberTry = vip.dialog;
        server.release("/lelemore/launchershade/");
        for (int i = 0; i < 60 && ad.dialog == null; i++) {
            MemberTryDialogTest.idleOneSecond();
            Thread.sleep(400);
        }

        assertTrue(start.getPageActivity() instanceof HomeActivity);
        assertTrue(server.requests().toString(), server.requests().contains("POST /lelemore/launchershade/metadata"));
        assertTrue(server.requests().contains("GET /ad/pb/screen_saver.png"));
        AdMemberTryDialog dialog = ad.dialog;
        assertNotNull(dialog);
        assertTrue(dialog.isShown());
        assertNotNull(dialog.mImageViewBg.getDrawable());
        assertEquals("Later", dialog.mCancel.mTextView.getText().toString());
        assertEquals("Join now", dialog.mCommit.mTextView.getText().toString());
        // the ad's pop-up takes the place of the member-try pop-up
        assertNotNull(memberTry);
        assertNull(memberTry.getParent());
        assertNull(vip.dialog);
        assertFalse(vip.canShow());

        shadowOf(Looper.getMainLooper()).idle();
        MemberTryDialogTest.press(start, KeyEvent.KEYCODE_BACK);
        assertNull(dialog.getParent());
        assertNull(ad.dialog);
        assertTrue(start.getPageActivity() instanceof HomeActivity);
    }
}
