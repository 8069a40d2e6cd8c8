package com.lib.am.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.ucenter.UCenterPages;
import com.lib.am.MoreTvAMDefine;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import account.MemberManager;
import account.service.AccountService;
import stubs.server.StubServer;

/**
 * The member pay page (link type 58) with the charge parameters that a member action leaves:
 * it shows the packages of the stub server, asks for their pay QR codes and polls the pay
 * status, which the stub server answers unpaid, so the page stays and no right is granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MoreTvPayActivityTest {

    @Test
    public void showsPackagesAndStaysUnpaid() throws Exception {
        StubServer server = StubServer.get();
        try {
            UCenterPages.setUp();
            server.pointProgram();

            MoreTvAMDefine.ChargeParams params = new MoreTvAMDefine.ChargeParams();
            params.memberCode = "you_member";
            params.addFlag(MoreTvAMDefine.ChargeParams.FLAG_CLOSE_WITH_RIGHTS);
            AccountService.MORETV_ACTION.charge(params);

            MoreTvPayActivity page = Robolectric.buildActivity(MoreTvPayActivity.class).setup().get();
            for (int i = 0; i < 6; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(300);
            }

            List<String> shown = UCenterPages.shown(page);
            // each package of the stub server with its sale price (records/member_packages.json)
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("vip_month", "19", "vip_quarter", "54", "vip_year", "198")));
            // the pay QR codes' connect ids are polled; the answer holds no payment
            boolean polled = false;
            for (String request : server.requests()) {
                polled |= request.startsWith("GET /account/loginStatus?connectid=") && request.contains("pay_vip_month");
            }
            assertTrue(server.requests().toString(), polled);
            assertFalse(page.isFinishing());
            assertFalse(MemberManager.getInstance().checkMemberRights("you_member", null));
        } finally {
            server.restoreProgram();
        }
    }

    @Test
    public void singlePayShowsTheProgramAndStaysUnpaid() throws Exception {
        StubServer server = StubServer.get();
        try {
            UCenterPages.setUp();
            server.pointProgram();

            MoreTvAMDefine.ChargeParams params = new MoreTvAMDefine.ChargeParams();
            params.memberCode = "you_member";
            params.sid = "s2002";
            params.addFlag(MoreTvAMDefine.ChargeParams.FLAG_CLOSE_WITH_RIGHTS);
            params.addFlag(MoreTvAMDefine.ChargeParams.FLAG_SINGLE_PAY);
            AccountService.MORETV_ACTION.charge(params);

            MoreTvSinglePayActivity page = Robolectric.buildActivity(MoreTvSinglePayActivity.class).setup().get();
            for (int i = 0; i < 6; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(300);
            }

            List<String> shown = UCenterPages.shown(page);
            assertTrue(shown.toString(), shown.contains("River Town"));
            boolean polled = false;
            for (String request : server.requests()) {
                polled |= request.startsWith("GET /account/loginStatus?connectid=");
            }
            assertTrue(server.requests().toString(), polled);
            assertFalse(page.isFinishing());
            assertFalse(MemberManager.getInstance().checkMemberRights("you_member", "s2002"));
        } finally {
            server.restoreProgram();
        }
    }
}
