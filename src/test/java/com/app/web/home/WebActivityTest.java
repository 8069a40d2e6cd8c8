package com.app.web.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lib.control.activity.SingleActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.web.view.FocusWebManagerLayout;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.context2.DefaultRes;
import app.context2.ResManager;
import app.webjs.WebAppInterface;
import stubs.server.StubServer;
import ui.layout.util.DimensionUtil;

/**
 * The web page as the deep link page=webPage&sid=URL opens it (link type 12 with the page's
 * address): its web view loads that address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class WebActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    /** The web page of link type 12 on the given address, as its link opens it. */
    static SingleActivity open(String page) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DimensionUtil.init(app, 1920.0, 1080.0);
        ResManager.getInstance().setDensityScale(DimensionUtil.scale);
        ResManager.getInstance().registerProvider(127, new DefaultRes(app, app.getResources()));
        ResManager.getInstance().registerProvider(1, new DefaultRes(app, app.getResources()));
        StubServer.get().pointProgram();

        BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(12).setSid(page).build();
        Uri uri = AppRouterUtil.buildRouterUri(AppRouterUtil.buildRouterParams(info));
        Intent intent = new Intent(app, SingleActivity.class).putExtra("uri", uri);
        // not made visible: focus would make the layout load javascript: notices after the page
        SingleActivity host = Robolectric.buildActivity(SingleActivity.class, intent).create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return host;
    }

    @Test
    public void loadsTheAddressOfTheLink() throws Exception {
        String page = "http://" + StubServer.get().host() + "/web/help.html";
        SingleActivity host = open(page);

        assertTrue(host.getPageActivity() instanceof WebActivity);
        FocusWebManagerLayout web = host.findViewById(R.id.web_view);
        assertEquals(page, shadowOf(web.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void keysReachThePageLoadedAfterAFailedOne() throws Exception {
        String page = "http://" + StubServer.get().host() + "/web/help.html";
        SingleActivity host = open(page);
        FocusWebManagerLayout web = host.findViewById(R.id.web_view);
        WebView view = web.getWebView();

        // the web view's own reports: one load fails (no network), the next load of the page succeeds
        String failed = "http://" + StubServer.get().host() + "/web/offline.html";
        web.mWebViewClient.onPageStarted(view, failed, null);
        web.mWebViewClient.onReceivedError(view, -2, "net::ERR_INTERNET_DISCONNECTED", failed);
        web.mWebViewClient.onPageFinished(view, failed);
        web.mWebViewClient.onPageStarted(view, page, null);
        web.mWebViewClient.onPageFinished(view, page);

        assertTrue(web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertEquals("javascript:dispatchKeyEvent(4)", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void passesPlainTextOfACommonEventWhole() throws Exception {
        SingleActivity host = open("http://" + StubServer.get().host() + "/web/help.html");
        FocusWebManagerLayout web = host.findViewById(R.id.web_view);

        // the page's script calls Android.execCommonEvent(1003, "two words")
        ((WebAppInterface) shadowOf(web.getWebView()).getJavascriptInterface("Android")).execCommonEvent(1003, "two words");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("javascript:execCommonEvent(1003,\"two words\")", shadowOf(web.getWebView()).getLastLoadedUrl());
    }
}
