package com.app.newsetting;

import static com.app.newsetting.SettingMainActivityTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.app.basic.play.PlayPage;
import com.app.ucenter.UCenterPages;
import com.app.web.home.WebActivity;
import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.remoteconfig.GeneralHttpDao;
import stubs.server.StubServer;

/**
 * The settings pages that ENTER opens from a list (link type 78): About, Help centre, General's
 * Network check and Network speed, and Video play's Play test, each with its data from the stub
 * server; BACK returns to the list that opened it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SettingPagesTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    static SingleActivity open(int downs) throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(78).build(), 4);
        for (int i = 0; i < downs; i++) {
            press(host, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        press(host, KeyEvent.KEYCODE_ENTER);
        return host;
    }

    static long requests(String prefix) throws Exception {
        return StubServer.get().requests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    @Test
    public void aboutOpensTheUserAgreementAndBackReturnsToTheList() throws Exception {
        SingleActivity host = open(4);
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains(GeneralSettingTest.string(R.string.setting_title_privacy)));
        press(host, KeyEvent.KEYCODE_BACK);
        assertTrue(OpenPage.text(host), OpenPage.text(host).contains(GeneralSettingTest.string(R.string.setting_title_more_info)));
        press(host, KeyEvent.KEYCODE_ENTER);
        press(host, KeyEvent.KEYCODE_ENTER);
        OpenPage.settle(4);
        assertTrue(String.valueOf(host.getPageActivity()), host.getPageActivity() instanceof WebActivity);
    }

    @Test
    public void helpCentreListsItsCategoriesAndShowsAnAnswer() throws Exception {
        SingleActivity host = open(3);
        OpenPage.settle(4);
        // the categories and questions come from the server in real time
        UCenterPages.idleUntil(() -> OpenPage.text(host).contains("The picture stays black"), 10);
        assertTrue(OpenPage.requested("GET /crm/helper/list"));
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains("Playing") && shown.contains("Network") && shown.contains("The picture stays black"));
        // RIGHT expands the first question with its answer
        press(host, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(OpenPage.text(host), OpenPage.text(host).contains("too slow for HD"));
        press(host, KeyEvent.KEYCODE_BACK);
        press(host, KeyEvent.KEYCODE_BACK);
        assertTrue(OpenPage.text(host), OpenPage.text(host).contains(GeneralSettingTest.string(R.string.setting_title_more_info)));
    }

    @Test
    public void networkCheckAndSpeedRunAndShowTheirResults() throws Exception {
        SingleActivity host = open(1);
        // the settings that the start asks, with the speed test's file
        GeneralHttpDao.requestSettingConfigNoArea(null, 0, host);
        OpenPage.settle(2);
        for (int i = 0; i < 3; i++) {
            press(host, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        press(host, KeyEvent.KEYCODE_ENTER);
        OpenPage.settle(30);
        // the checks' answers come from the server in real time
        UCenterPages.idleUntil(() -> OpenPage.text(host).contains(GeneralSettingTest.string(R.string.setting_optimize_diagnose_complete)), 10);
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains(GeneralSettingTest.string(R.string.setting_optimize_diagnose_complete)));
        // one check on each of the api, passport, vod, parse and media hosts
        assertEquals(StubServer.get().requests().toString(), 5, requests("GET /net/monitor"));

        press(host, KeyEvent.KEYCODE_BACK);
        press(host, KeyEvent.KEYCODE_DPAD_DOWN);
        press(host, KeyEvent.KEYCODE_ENTER);
        OpenPage.settle(6);
        shown = OpenPage.text(host);
        assertTrue(shown, shown.contains(GeneralSettingTest.string(R.string.setting_optimize_download_finish)));
        assertTrue(shown, shown.contains("Mb/s"));
        assertTrue(OpenPage.requested("GET /files/speedtest.bin"));
    }

    @Test
    public void playTestPlaysItsTasksAndPostsTheResult() throws Exception {
        PlayPage page = PlayPage.start(3000);
        page.activity = open(0);
        for (int i = 0; i < 9; i++) {
            press(page.activity, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        press(page.activity, KeyEvent.KEYCODE_ENTER);
        page.run(2000);
        // Start shows once the server's task list has come, in real time
        View start = page.activity.findViewById(R.id.play_test_btn_start);
        UCenterPages.idleUntil(() -> start.getVisibility() == View.VISIBLE, 10);
        assertTrue(OpenPage.requested("GET /play-ctrl/measure/resource/list"));
        // Start, then after each of the two tasks "It plays well"
        View confirm = page.activity.findViewById(R.id.play_test_confirm_layout);
        for (int task = 0; task < 3; task++) {
            press(page.activity, KeyEvent.KEYCODE_ENTER);
            for (int i = 0; i < 40 && task < 2 && confirm.getVisibility() != View.VISIBLE; i++) {
                page.run(500);
            }
        }
        page.run(2000);
        assertTrue(StubServer.get().requests().toString(), OpenPage.requested("POST /play-ctrl/report/deviceCapability"));
        assertTrue(OpenPage.text(page.activity), OpenPage.text(page.activity).contains(
                GeneralSettingTest.string(R.string.setting_play_test_button_exit)));
    }
}
