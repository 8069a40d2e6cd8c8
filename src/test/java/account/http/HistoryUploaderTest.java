package account.http;

import static org.junit.Assert.assertEquals;

import com.app.ucenter.UCenterPages;
import com.lib.trans.event.EventParams;
import com.quadarix.android.App;
import com.zalneren.define.DBDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import account.AccountManager;
import stubs.server.StubServer;

/** The upload of a signed-in account's local short-video collects to the account server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HistoryUploaderTest {

    @Test
    public void aVideoWithoutMarkCodeIsStillUploaded() throws Exception {
        StubServer server = StubServer.get();
        try {
            server.pointProgram();
            UCenterPages.signIn("u1001");
            DBDefine.INFO_HISTORY video = new DBDefine.INFO_HISTORY();
            video.vid = "v3001";
            video.sid = "s3001";
            video.title = "Clip";
            video.markCode = null;
            List<Boolean> answers = new ArrayList<>();
            HistoryUploader.uploadVideos(new ArrayList<>(Collections.singletonList(video)), new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int serial, String name, boolean success, T data) {
                    answers.add(success);
                }
            });
            UCenterPages.idleUntil(() -> !answers.isEmpty(), 10);
            assertEquals(Collections.singletonList(true), answers);
        } finally {
            AccountManager.getInstance().saveAccountInfo(null);
            server.restoreProgram();
        }
    }
}
