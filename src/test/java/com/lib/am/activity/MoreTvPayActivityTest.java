package com.lib.am.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.app.ucenter.UCenterPages;
import com.lib.am.MoreTvAMDefine;
import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;
import com.quadarix.android.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import account.MemberManager;
import stubs.server.StubServer;

/**
 * The member pay page (link type 58), started by a member charge of a member code that the member
 * server supports (POST /member/support): it shows the packages of the stub server, asks for their
 * pay QR codes and polls the pay status, which the stub server answers unpaid, so the page stays
 * and no right is granted. A paid programme's Buy on its detail page starts the single pay page.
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
            params.memberCode = "vip";
            params.addFlag(MoreTvAMDefine.ChargeParams.FLAG_CLOSE_WITH_RIGHTS);
            // other tests in this run may have polled already: only this page's polls count
            int before = server.requests().size();
            MoreTvPayActivity page = (MoreTvPayActivity) charged(params);
            // the packages and the first poll come in real time; then the page polls on for six seconds
            UCenterPages.idleUntil(() -> UCenterPages.shown(page).containsAll(Arrays.asList("vip_month", "19", "vip_quarter", "54", "vip_year", "198"))
                    && server.requests().stream().skip(before).anyMatch(r -> r.startsWith("GET /account/loginStatus?connectid=") && r.contains("pay_vip_month")), 10);
            for (int i = 0; i < 6; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(300);
            }

            List<String> shown = UCenterPages.shown(page);
            // each package of the stub server with its sale price (records/member_packages.json)
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("vip_month", "19", "vip_quarter", "54", "vip_year", "198")));
            // the pay QR codes' connect ids are polled; the answer holds no payment
            boolean polled = false;
            List<String> requests = server.requests();
            for (String request : requests.subList(before, requests.size())) {
                polled |= request.startsWith("GET /account/loginStatus?connectid=") && request.contains("pay_vip_month");
            }
            assertTrue(server.requests().toString(), polled);
            assertFalse(page.isFinishing());
            assertFalse(MemberManager.getInstance().checkMemberRights("vip", null));
        } finally {
            server.restoreProgram();
        }
    }

    @Test
    public void backShowsTheQuitRecommendationWhoseLeaveClosesThePage() throws Exception {
        StubServer server = StubServer.get();
        try {
            UCenterPages.setUp();
            server.pointProgram();
            MoreTvAMDefine.ChargeParams params = new MoreTvAMDefine.ChargeParams();
            params.memberCode = "vip";
            MoreTvPayActivity page = (MoreTvPayActivity) charged(params);
            // BACK offers the quit recommendation once the packages have come
            UCenterPages.idleUntil(() -> UCenterPages.shown(page).contains("vip_month"), 10);
            UCenterPages.idle(6);

            // BACK (its down reached the hidden goods picture's reset, which ended in a NullPointerException)
            // shows the template's quit recommendation (stubs/data/member/pay/member.json): its picture and two buttons
            for (int code : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER}) {
                page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                UCenterPages.idle(1);
                if (code == KeyEvent.KEYCODE_BACK) {
                    UCenterPages.idleUntil(() -> server.requests().contains("GET /member/pay/exit.png")
                            && UCenterPages.shown(page).containsAll(Arrays.asList("Keep looking", "Leave")), 10);
                    assertTrue(server.requests().toString(), server.requests().contains("GET /member/pay/exit.png"));
                    assertTrue(UCenterPages.shown(page).toString(), UCenterPages.shown(page).containsAll(Arrays.asList("Keep looking", "Leave")));
                    assertFalse(page.isFinishing());
                }
            }
            // RIGHT and OK on Leave close the pay page
            assertTrue(page.isFinishing());
        } finally {
            server.restoreProgram();
        }
    }

    @Test
    public void paidProgrammesBuyOpensTheSinglePayPageUnpaid() throws Exception {
        StubServer server = StubServer.get();
        try {
            UCenterPages.setUp();
            server.pointProgram();
            // other tests in this run may have polled already: only this page's polls count
            int before = server.requests().size();
            // what the device login starts: the account manager and the member server's supported members
            MemberManager.getInstance().ensureMemberInit();
            UCenterPages.idleUntil(() -> MemberManager.getInstance().findSupportItem("single", false).isValid, 10);

            // a paid programme's detail page (vipType 1, product "single", which is paid by the programme) offers Buy
            SingleActivity host = UCenterPages.open(new BasicRouterInfo.Builder().setLinkType(1).setLinkValue("s2004")
                    .setContentType("movie").build());
            UCenterPages.idleUntil(() -> UCenterPages.shown(host).contains("Buy"), 10);
            assertTrue(UCenterPages.shown(host).toString(), UCenterPages.click(host.getWindow().getDecorView(), "Buy"));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MoreTvSinglePayActivity.class.getName(), started.getComponent().getClassName());
            MoreTvSinglePayActivity page = Robolectric.buildActivity(MoreTvSinglePayActivity.class, started).setup().get();
            UCenterPages.idleUntil(() -> UCenterPages.shown(page).containsAll(Arrays.asList("Harbour Lights", "2", "6"))
                    && server.requests().stream().skip(before).anyMatch(r -> r.startsWith("GET /account/loginStatus?connectid=")), 10);
            UCenterPages.idle(6);

            // the programme's goods (records/single_goods.json): its days and its price in yuan
            List<String> shown = UCenterPages.shown(page);
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Harbour Lights", "2", "6")));
            boolean polled = false;
            List<String> requests = server.requests();
            for (String request : requests.subList(before, requests.size())) {
                polled |= request.startsWith("GET /account/loginStatus?connectid=");
            }
            assertTrue(server.requests().toString(), polled);
            assertFalse(page.isFinishing());
            assertFalse(MemberManager.getInstance().checkMemberRights("single", "s2004"));
        } finally {
            server.restoreProgram();
        }
    }

    @Test
    public void payLinkAtStartOpensThePayPageOnceTheDeviceHasSignedIn() throws Exception {
        StubServer server = StubServer.get();
        try {
            UCenterPages.setUp();
            server.pointProgram();
            Intent launch = new Intent(App.context, StartActivity.class).setData(Uri.parse("tvapp://open?linkType=58&sid=vip&page="));
            StartActivity host = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
            UCenterPages.idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null, 20);
            assertEquals(MoreTvPayActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.restoreProgram();
        }
    }

    @Test
    public void okOnTheSinglePayPageBeforeItsGoodsComeAsksNoQrcode() throws Exception {
        StubServer server = StubServer.get();
        try {
            UCenterPages.setUp();
            server.pointProgram();
            int before = server.requests().size();
            // the programme's goods answer late; OK is pressed while the page waits for them
            server.hold("/member/pay/single");
            MoreTvAMDefine.ChargeParams params = new MoreTvAMDefine.ChargeParams();
            params.memberCode = "single";
            params.sid = "s2004";
            MoreTvSinglePayActivity page = (MoreTvSinglePayActivity) charged(params);
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            // a QR code asked for no goods comes in real time (its answer then found no goods)
            long end = System.nanoTime() + Duration.ofSeconds(5).toNanos();
            while (System.nanoTime() < end && server.requests().stream().skip(before).noneMatch(r -> r.startsWith("GET /member/pay/qrcode"))) {
                UCenterPages.idle(1);
            }
            assertFalse(server.requests().toString(), server.requests().stream().skip(before).anyMatch(r -> r.startsWith("GET /member/pay/qrcode")));

            server.release("/member/pay/single");
            UCenterPages.idleUntil(() -> UCenterPages.shown(page).contains("Harbour Lights")
                    && server.requests().stream().skip(before).anyMatch(r -> r.startsWith("GET /member/pay/qrcode")), 10);
            assertTrue(UCenterPages.shown(page).toString(), UCenterPages.shown(page).contains("Harbour Lights"));
            assertTrue(server.requests().toString(), server.requests().stream().skip(before).anyMatch(r -> r.startsWith("GET /member/pay/qrcode")));
            assertFalse(page.isFinishing());
        } finally {
            server.release("/member/pay/single");
            server.restoreProgram();
        }
    }

    /** The page that a member charge starts, once the member server's supported members have come. */
    static android.app.Activity charged(MoreTvAMDefine.ChargeParams params) throws Exception {
        MemberManager.getInstance().initMember();
        UCenterPages.idleUntil(() -> MemberManager.getInstance().findSupportItem("vip", false).isValid, 10);
        assertTrue(MemberManager.getInstance().chargeDefault(params));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Activity.class), started).setup().get();
    }
}
