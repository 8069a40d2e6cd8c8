package com.app.newsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;
import com.quadarix.android.App;
import com.quadarix.android.Start;
import com.quadarix.android.StartServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Pattern;

import app.logcat.ServiceLogcatHelper;
import stubs.server.StubServer;

/**
 * Feedback's log record (link type 78, DOWN twice, ENTER, RIGHT, ENTER) records the program's log
 * through the device's logcat command (stubs/bin/logcat; LogcatService runs as Android runs it), and
 * "Upload log" (ENTER on Feedback, ENTER) sends it to the help server, which keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = StartServices.class)
public class FeedbackLogUploadTest {

    static void press(SingleActivity host, int code) throws InterruptedException {
        // the upload view acts on the activity's focused view, as on Android
        shadowOf(host).setCurrentFocus(host.getWindow().getDecorView().findFocus());
        SettingMainActivityTest.press(host, code);
        OpenPage.settle(2);
    }

    static final Pattern REPORT = Pattern.compile("E/DomainUrl\\( *\\d+\\): url = \\S+/crm/report/qrcode");

    static void recordAndUpload(SingleActivity host) throws InterruptedException {
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER}) {
            press(host, key);
        }
        // the recorder's logcat -c runs on its own (nothing waits for it) and empties the log whenever
        // it gets to, and logcat reads on behind the program: open Feedback once the log is cleared,
        // and upload once the record holds Feedback's report
        for (int i = 0; i < 60 && !cleared(); i++) {
            OpenPage.settle(1);
        }
        press(host, KeyEvent.KEYCODE_ENTER);
        for (int i = 0; i < 60 && !REPORT.matcher(String.valueOf(ServiceLogcatHelper.getInstance().buffer)).find(); i++) {
            OpenPage.settle(1);
        }
        press(host, KeyEvent.KEYCODE_ENTER);
    }

    /** Whether the record has started logcat and its logcat -c (a child of this process) has ended. */
    static boolean cleared() {
        ServiceLogcatHelper.LogcatReader reader = ServiceLogcatHelper.getInstance().logcatReader;
        return reader != null && reader.process != null && ProcessHandle.current().children()
                .noneMatch(p -> p.info().commandLine().orElse("").endsWith("logcat -c"));
    }

    @Test
    public void recordedLogIsUploaded() throws Exception {
        File uploads = Files.createTempDirectory("uploads").toFile();
        System.setProperty(StubServer.UPLOADS_PROPERTY, uploads.getPath());
        try {
            Start.logcat();
            SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(78).build(), 4);
            recordAndUpload(host);
            // the last part goes once the program logs again (logcat reads on to its next line)
            File dir = new File(uploads, "youshimao/log/logUpload");
            String text = "";
            for (int i = 0; i < 60 && !text.endsWith("MORETV_LOG_END\r\n"); i++) {
                OpenPage.settle(2);
                File[] kept = dir.listFiles();
                text = kept == null || kept.length == 0 ? "" : new String(Files.readAllBytes(kept[0].toPath()), StandardCharsets.UTF_8);
            }
            assertTrue(text, text.startsWith("MORETV_LOG_BEGIN\r\n") && text.endsWith("MORETV_LOG_END\r\n"));
            // a line logged while recording, in logcat's time format: the report posted when Feedback
            // opens on the upload; none from before the record (logcat -c), as the device's login
            assertTrue(text, text.matches("(?s).*\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} E/DomainUrl\\( *\\d+\\): url = \\S+/crm/report/qrcode.*"));
            assertFalse(text, text.contains("/device/login"));
        } finally {
            System.clearProperty(StubServer.UPLOADS_PROPERTY);
            StubServer.get().restoreProgram();
        }
    }

    @Test
    public void aSecondRecordUploadsOnlyItsOwnLog() throws Exception {
        File uploads = Files.createTempDirectory("uploads").toFile();
        System.setProperty(StubServer.UPLOADS_PROPERTY, uploads.getPath());
        try {
            Start.logcat();
            File dir = new File(uploads, "youshimao/log/logUpload");
            String text = "";
            for (int record = 1; record <= 2; record++) {
                SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(78).build(), 4);
                recordAndUpload(host);
                for (int i = 0; i < 60 && text.split("MORETV_LOG_END", -1).length <= record; i++) {
                    OpenPage.settle(2);
                    text = "";
                    File[] kept = dir.listFiles();
                    for (File one : kept == null ? new File[0] : kept) {
                        text += new String(Files.readAllBytes(one.toPath()), StandardCharsets.UTF_8);
                    }
                }
            }
            // each record is uploaded once, between its own markers: none sends the first record's lines again
            assertEquals(text, 3, text.split("MORETV_LOG_BEGIN", -1).length);
            assertEquals(text, 3, text.split("MORETV_LOG_END", -1).length);
        } finally {
            System.clearProperty(StubServer.UPLOADS_PROPERTY);
            StubServer.get().restoreProgram();
        }
    }
}
