package account.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.ucenter.UCenterPages;
import com.lib.trans.event.EventParams;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import account.AccountManager;
import stubs.server.StubServer;

/**
 * The account server's requests on the sign-in's paths: the login state that the device reports
 * when an account signs in, and the refresh of the signed-in account's access token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AccountMemberHttpRequestTest {

    @Test
    public void signInReportsTheLoginState() throws Exception {
        StubServer server = StubServer.get();
        try {
            server.pointProgram();
            int before = reports(server);
            UCenterPages.signIn("u1001");
            UCenterPages.idleUntil(() -> reports(server) > before, 10);
            assertTrue(server.requests().toString(), reports(server) > before);
        } finally {
            AccountManager.getInstance().saveAccountInfo(null);
            server.restoreProgram();
        }
    }

    @Test
    public void refreshGivesTheAccountsTokenForItsRefreshToken() throws Exception {
        StubServer server = StubServer.get();
        try {
            server.pointProgram();
            UCenterPages.signIn("u1001");
            AccountManager.getInstance().getLoginAccountInfo().vipTitle = "expired";
            assertEquals(Boolean.TRUE, refresh());
            assertEquals("t1001", AccountManager.getInstance().getLoginAccessToken());

            // a refresh token that the account server does not know refreshes nothing
            AccountManager.getInstance().getLoginAccountInfo().vipTitle = "expired";
            AccountManager.getInstance().getLoginAccountInfo().vipExpire = "r-unknown";
            assertFalse(refresh());
            assertEquals("expired", AccountManager.getInstance().getLoginAccessToken());
        } finally {
            AccountManager.getInstance().saveAccountInfo(null);
            server.restoreProgram();
        }
    }

    @Test
    public void signedInAccountGetsItsPartnerSession() throws Exception {
        StubServer server = StubServer.get();
        try {
            server.pointProgram();
            UCenterPages.signIn("u1001");
            // as a start with the account signed in (AccountManager.init) asks it
            AccountManager.getInstance().requestYoukuToken();
            UCenterPages.idleUntil(() -> !AccountManager.getInstance().getLoginAccountInfo().session.sessionId.isEmpty(), 10);
            assertEquals("tp-u1001", AccountManager.getInstance().getLoginAccountInfo().session.sessionId);
            assertEquals("cp-t1001", AccountManager.getInstance().getLoginAccountInfo().session.sessionKey);
        } finally {
            AccountManager.getInstance().cancelTokenRefresh();
            AccountManager.getInstance().saveAccountInfo(null);
            server.restoreProgram();
        }
    }

    /** Asks the account server for a new token, as AccessTokenHttpRequest does; gives its success. */
    private static Boolean refresh() throws InterruptedException {
        List<Boolean> answers = new ArrayList<>();
        AccountMemberHttpRequest.refreshAccessToken(new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int serial, String name, boolean success, T data) {
                answers.add(success);
            }
        });
        UCenterPages.idleUntil(() -> !answers.isEmpty(), 10);
        return answers.isEmpty() ? null : answers.get(0);
    }

    private static int reports(StubServer server) {
        int reports = 0;
        for (String request : server.requests()) {
            if (request.startsWith("POST /account/loginState/update")) {
                reports++;
            }
        }
        return reports;
    }
}
