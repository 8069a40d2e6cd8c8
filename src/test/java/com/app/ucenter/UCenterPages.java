package com.app.ucenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.am.activity.MoreTvLoginActivity;
import com.lib.am.activity.PhoneScan;
import com.lib.control.activity.SingleActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import account.AccountManager;
import app.context2.DefaultRes;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

/** Test support of the account pages: the start's setup, a page opened by its link, its texts. */
public final class UCenterPages {

    private UCenterPages() {
    }

    /** The setup that SplashActivity does, then the page host with the page of the link open. */
    public static SingleActivity open(BasicRouterInfo link) throws InterruptedException {
        setUp();
        SingleActivity host = Robolectric.buildActivity(SingleActivity.class).setup().get();
        AppRouterUtil.routerTo(host, link);
        idle(4);
        return host;
    }

    /** What SplashActivity sets up before the first page: the screen scale and resource providers. */
    public static void setUp() {
        DimensionUtil.init(App.context, 1920.0, 1080.0);
        ResManager.getInstance().setDensityScale(DimensionUtil.scale);
        ResManager.getInstance().registerProvider(127, new DefaultRes(App.context, App.context.getResources()));
        ResManager.getInstance().registerProvider(1, new DefaultRes(App.context, App.context.getResources()));
    }

    /**
     * Signs the account in as its owner does: the phone scans the login page's QR code, and the
     * page closes once its poll has the account.
     */
    public static void signIn(String account) throws Exception {
        setUp();
        MoreTvLoginActivity page = Robolectric.buildActivity(MoreTvLoginActivity.class).setup().get();
        idleUntil(() -> page.presenter.qrcodeImageView.getDrawable() != null, 10);
        String scanned = PhoneScan.scan(page, account);
        idleUntil(page::isFinishing, 60);
        if (scanned == null || !page.isFinishing() || !account.equals(AccountManager.getInstance().getLoginAccountId())) {
            throw new AssertionError("not signed in by the scan of " + scanned);
        }
    }

    public static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
    }

    /**
     * Lets the program run a second at a time until done holds, for at most the given seconds, or
     * more while 30 s of real time have not passed: the server's answers and the program's threads
     * come in real time, which a slow machine stretches over many of the looper's seconds.
     */
    public static void idleUntil(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        for (int i = 0; (i < seconds || System.nanoTime() < end) && !done.getAsBoolean(); i++) {
            idle(1);
        }
    }

    /** Clicks the visible view that shows the text, or the nearest clickable view around it; false when none shows it. */
    public static boolean click(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View view = root;
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of the visible text views on screen. */
    public static List<String> shown(Activity host) {
        List<String> out = new ArrayList<>();
        texts(host.getWindow().getDecorView(), out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
