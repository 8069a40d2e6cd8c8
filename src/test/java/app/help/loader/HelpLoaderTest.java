package app.help.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.Requests;
import app.context2.ResManager;
import app.help.model.HelpCategory;
import stubs.server.StubServer;

/**
 * The help centre's request (SettingHttpRequests.requestCustomerServiceHelper: Requests.getRequest
 * with HelpLoader, from the settings page) failing: HelpLoader gives the built-in categories of
 * src/main/assets/setting_customer_service_helper.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HelpLoaderTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aFailedRequestGivesTheBuiltInCategories() throws Exception {
        try {
            OpenPage.open(new BasicRouterInfo.Builder().setLinkType(78).build(), 4);
            int closed;
            try (ServerSocket socket = new ServerSocket(0)) {
                closed = socket.getLocalPort();
            }
            final List<Object> answer = new ArrayList<>();
            // the help server cannot be reached
            Requests.getRequest("http://localhost:" + closed + ResManager.getInstance().getString(R.string.customer_service_helper_list),
                    new com.lib.trans.event.EventParams.IFeedback() {
                        @Override
                        public <T> void processFeedback(int type, String message, boolean ok, T data) {
                            answer.add(data);
                        }
                    }, new HelpLoader());
            for (int i = 0; i < 800 && answer.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            List<String> titles = new ArrayList<>();
            for (HelpCategory category : (List<HelpCategory>) answer.get(0)) {
                titles.add(category.title);
                assertFalse(category.questions.isEmpty());
            }
            assertEquals(Arrays.asList("Playback", "Account and membership"), titles);
        } finally {
            StubServer.get().restoreProgram();
        }
    }
}
