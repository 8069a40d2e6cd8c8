package com.quadarix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.control.activity.SingleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;

/**
 * The README's start command: runs the program as Android would, under Robolectric.
 *
 *     mvn -q test -Dtest=Start [-Duri=<launch uri>] [-Dkeys=DPAD_DOWN,ENTER,BACK,...]
 *
 * It starts the stub server (stubs/) and points the program's hosts at it, starts the manifest's
 * launcher activity (with the manifest's Application), follows every
 * activity that the program starts, answers permission requests as the system would (granted),
 * sends the remote-control keys to the activity in front, then prints the text on screen and
 * writes a screenshot of it to target/start.png. It holds no program logic.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = Start.BackPress.class)
public class Start {

    static final Duration STEP = Duration.ofSeconds(2);

    Activity current;
    /** The activities started so far, the one in front last (Android's back stack). */
    final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    ShadowActivity.PermissionsRequest answered;

    @Test
    public void run() throws Exception {
        // the program's hosts point at the stub server (stubs/), in place of the maker's servers
        StubServer.get().pointProgram();
        // a TV has no touch screen: the first focusable view of a window takes focus
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // frames wait for the clock (a player's loading animation asks for one frame after another)
        ShadowChoreographer.setPaused(true);
        // Robolectric's MediaPlayer plays only media it is told of: each address an hour long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        String uri = System.getProperty("uri", "");
        if (!uri.isEmpty()) {
            launch.setData(Uri.parse(uri));
        }
        System.out.println("start: " + launch.getComponent().getClassName()
                + (uri.isEmpty() ? "" : " with " + uri));
        open(launch);

        String keys = System.getProperty("keys", "");
        for (String key : keys.split(",")) {
            key = key.trim();
            if (key.isEmpty() || current == null) {
                continue;
            }
            if (key.equals("SCAN") || key.startsWith("SCAN=")) {
                // the account's phone scans the QR code on screen (SCAN=<account>, default u1001)
                String account = key.startsWith("SCAN=") ? key.substring(5) : "u1001";
                Activity scanned = current;
                System.out.println("scan by " + account + ": " + com.lib.am.activity.PhoneScan.scan(current, account));
                // the page polls over the network: real time for its answers, until it closes (10 s at most)
                for (int wait = 0; wait < 40 && current == scanned && !scanned.isFinishing(); wait++) {
                    Thread.sleep(250);
                    settle();
                }
                continue;
            }
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
            if (code == KeyEvent.KEYCODE_UNKNOWN) {
                throw new IllegalArgumentException("unknown key " + key);
            }
            System.out.println("key: " + key);
            current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            settle();
        }

        if (current == null || current.isFinishing()) {
            System.out.println("the program has ended (no activity left)");
            return;
        }
        System.out.println("in front: " + current.getClass().getName());
        System.out.println("---- text on screen ----");
        printText(current.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog ----");
            printText(dialog.getWindow().getDecorView());
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("---- toast ----");
            System.out.println(toast);
        }
        System.out.println("------------------------");
        File png = screenshot(current.getWindow().getDecorView(), new File("target/start.png"));
        System.out.println("screenshot: " + png.getPath());
        if (dialog != null && dialog.isShowing()) {
            File dpng = screenshot(dialog.getWindow().getDecorView(), new File("target/start-dialog.png"));
            System.out.println("dialog screenshot: " + dpng.getPath());
        }
    }

    /**
     * BACK on an activity that another started finishes it through its own finish(), as Android
     * does (Robolectric's ShadowActivity finishes it without calling the activity's finish()).
     */
    @org.robolectric.annotation.Implements(Activity.class)
    public static class BackPress extends ShadowActivity {
        @org.robolectric.annotation.Implementation
        protected void onBackPressed() {
            realActivity.finish();
        }
    }

    /** Builds an activity from the intent that started it, then follows what it starts. */
    void open(Intent intent) throws Exception {
        for (int hops = 0; intent != null && hops < 20; hops++) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(name + " is started but is not in the build yet"
                        + " (pom.xml still excludes it)", e);
            }
            System.out.println("activity: " + cls.getName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            if (!stack.isEmpty()) {
                stack.peekLast().pause().stop();
            }
            stack.addLast(controller);
            controller.setup();
            current = controller.get();
            settle();
            intent = null;
        }
    }

    /** Lets the main looper run, answers permission requests, and follows started activities. */
    void settle() throws Exception {
        for (int round = 0; round < 20 && current != null; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            ShadowActivity shadow = shadowOf(current);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                int[] results = new int[request.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = PackageManager.PERMISSION_GRANTED;
                }
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                System.out.println("permissions granted: " + String.join(", ", request.requestedPermissions));
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                continue;
            }
            Intent next = shadow.getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                return;
            }
            if (current.isFinishing()) {
                // the activity beneath comes to the front again, as Android resumes it
                stack.removeLast().pause().stop().destroy();
                while (!stack.isEmpty() && stack.peekLast().get().isFinishing()) {
                    stack.removeLast();
                }
                if (stack.isEmpty()) {
                    return;
                }
                current = stack.peekLast().restart().resume().get();
                System.out.println("back to: " + current.getClass().getName());
                continue;
            }
            // a page host without its page is still starting (the open-screen ad shows first)
            if (current instanceof SingleActivity && ((SingleActivity) current).getPageActivity() == null) {
                Thread.sleep(200);
            } else if (round > 0) {
                return;
            }
        }
    }

    static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }

    static File screenshot(View view, File file) throws Exception {
        int width = view.getWidth() > 0 ? view.getWidth() : 1920;
        int height = view.getHeight() > 0 ? view.getHeight() : 1080;
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
