package com.app.newsetting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.app.newsetting.module.feedback.view.FeedbackQRCodeView;
import com.lib.am.activity.PhoneScan;
import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.StubServer;

/**
 * The setting page's Feedback (link type 78, DOWN twice, ENTER) posts a feedback report to the crm
 * server and shows the QR code that it answers; the code leads to the report that the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class FeedbackTest {

    @Test
    public void feedbackShowsTheReportsQrCode() throws Exception {
        try {
            SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(78).build(), 4);
            SettingMainActivityTest.press(host, KeyEvent.KEYCODE_DPAD_DOWN);
            SettingMainActivityTest.press(host, KeyEvent.KEYCODE_DPAD_DOWN);
            SettingMainActivityTest.press(host, KeyEvent.KEYCODE_ENTER);
            FeedbackQRCodeView qrCode = host.findViewById(R.id.view_feedback_qrcodeview);
            String code = null;
            for (int i = 0; i < 20 && code == null; i++) {
                OpenPage.settle(2);
                code = PhoneScan.read(qrCode.mQRCodeImage);
            }
            assertNotNull(StubServer.get().requests().toString(), code);
            assertTrue(code, code.contains("/crm/report/detail?mac="));
            String report;
            try (InputStream in = new URL(code).openStream()) {
                report = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // the mac and errorCode that FeedbackQRCodeView sends: "test" as sid, 0 as type
            assertTrue(report, report.contains("\"sid\":\"test\""));
            assertTrue(report, report.contains("\"type\":\"0\""));
        } finally {
            StubServer.get().restoreProgram();
        }
    }
}
