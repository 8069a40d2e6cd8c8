package com.app.ucenter.paidProduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.app.ucenter.UCenterPages;
import com.app.ucenter.paidProduct.manager.PaidProductPageManager;
import com.lib.control.activity.SingleActivity;
import com.lib.data.model.GlobalDBDefine;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import account.AccountManager;
import app.common2.PreferenceStore;
import app.member.AccountMemberHelper;
import app.config5.DeviceLoginHelper;
import account.MemberManager;
import account.SecretKeyManager;
import stubs.server.StubServer;

/**
 * My paid products (link 100035) need a signed-in user: signed out, the page starts the login
 * page; once the test signs a user in and the device login of the start has run (time, device ids,
 * the member service's secret keys), the rights are asked and kept from the member server, which
 * answers unpaid (no rights), so the page shows its empty view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PaidProductActivityTest {

    @Test
    public void signedInUserWithoutPaymentSeesNoProducts() throws Exception {
        StubServer server = StubServer.get();
        try {
            server.pointProgram();
            SingleActivity host = UCenterPages.open(new BasicRouterInfo.Builder().setLinkType(100035).build());
            assertTrue(host.getPageActivity() instanceof PaidProductActivity);
            assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith("MoreTvLoginActivity"));
            PaidProductPageManager pages = (PaidProductPageManager) ((PaidProductActivity) host.getPageActivity()).pageManager;
            assertEquals(View.INVISIBLE, pages.errorView.getVisibility());

            GlobalDBDefine.AccountInfo account = new GlobalDBDefine.AccountInfo();
            account.userId = "u1001";
            AccountManager.getInstance().saveAccountInfo(account);
            AccountManager.getInstance().notifyAccountStatus(2);
            // the device login of the start (time, device ids), then the member keys, then the rights
            DeviceLoginHelper.getInstance().loginIfUnlogged(true, null);
            UCenterPages.idleUntil(() -> PreferenceStore.getPreference(AccountMemberHelper.getRightsKey("moretv"), null) != null, 30);
            assertTrue(SecretKeyManager.getInstance().isInited());
            assertTrue(server.requests().toString().contains("/sc/secretKey?"));
            assertTrue(server.requests().toString().contains("POST /member/rights"));
            assertEquals(0, MemberManager.getInstance().getMemberRights("moretv").size());

            assertEquals(View.VISIBLE, pages.titleView.getVisibility());
            assertEquals(View.VISIBLE, pages.errorView.getVisibility());
            assertTrue(MemberManager.getInstance().getMemberList().isEmpty());
            assertFalse(MemberManager.getInstance().hasEachMember());
        } finally {
            server.restoreProgram();
        }
    }
}
