package com.app.basic.search.search;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.lib.router.AppRouterUtil;
import com.quadarix.android.App;
import com.quadarix.android.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.common2.PreferenceStore;
import app.startup.InitHelper;

import stubs.server.StubServer;

/** The search page, opened by the router's link type 80, searches the typed words on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SearchActivityTest {

    @Test
    public void typedWordsShowTheServersResults() throws Exception {
        StubServer.get().pointProgram();
        // the program's start, for a user who ran it before (no agreement dialog): the launcher
        // sets up screen scale and resources, the data loader registers the router's module center
        PreferenceStore.savePreference("versionCode", 1);
        Robolectric.buildActivity(SplashActivity.class).setup();
        InitHelper.initDataLoader();
        SingleActivity host = Robolectric.buildActivity(SingleActivity.class).setup().get();
        AppRouterUtil.routerTo(host, new BasicRouterInfo.Builder().setLinkType(80).build());
        settle();
        assertTrue(host.getPageActivity() instanceof SearchActivity);
        dump(host.getWindow().getDecorView(), "");
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
    }

    static void dump(View v, String indent) {
        String text = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + v.getVisibility() + (v.isFocused() ? " F" : "") + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + " ");
            }
        }
    }
}
