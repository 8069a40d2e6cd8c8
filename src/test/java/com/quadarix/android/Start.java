package com.quadarix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.basic.play.PlayPage;
import com.app.projection.dlna.PhoneCast;
import com.lib.control.activity.SingleActivity;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.registry.Registry;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The README's start command: runs the program as Android would, under Robolectric.
 *
 *     mvn -q test -Dtest=Start [-Duri=<launch uri>] [-Dkeys=DPAD_DOWN,ENTER,BACK,...]
 *
 * It starts the stub server (stubs/) and points the program's hosts at it, starts the manifest's
 * launcher activity (with the manifest's Application), follows every
 * activity that the program starts, runs each service of the manifest that it starts or binds
 * (StartServices), answers permission requests as the system would (granted),
 * sends the remote-control keys to the activity in front, then prints the text on screen (the last
 * MediaPlayer's state, and with -Drequests=TEXT the stub server's requests that hold TEXT) and
 * writes a screenshot of it to target/start.png. It holds no program logic.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the screen saver (ad.screensaver) measures idle time with System.currentTimeMillis: instrumented,
// that call reads the program's clock, which moves in two-second steps while little real time passes
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {Start.BackPress.class, StartServices.class, Start.WebPage.class},
        instrumentedPackages = "ad.screensaver")
public class Start {

    static final Duration STEP = Duration.ofSeconds(2);

    Activity current;
    /** The activities started so far, the one in front last (Android's back stack). */
    final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    ShadowActivity.PermissionsRequest answered;

    /** The video surfaces that the system has created (Robolectric creates none on its own). */
    final Set<SurfaceHolder> surfaces = new HashSet<>();

    /** The MediaPlayers that the program has made. */
    final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    @Test
    public void run() throws Exception {
        // the program's hosts point at the stub server (stubs/), in place of the maker's servers
        StubServer.get().pointProgram();
        // the program's log goes to its log buffer, which the device's logcat command reads
        logcat();
        // a TV has no touch screen: the first focusable view of a window takes focus
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // frames wait for the clock (a player's loading animation asks for one frame after another)
        ShadowChoreographer.setPaused(true);
        // Robolectric's MediaPlayer plays only media it is told of: each address as long as its media
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(length(source), 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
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
            if (key.isEmpty()) {
                continue;
            }
            if (current == null) {
                System.out.println("key: " + key + " not sent: the program has ended");
                continue;
            }
            if (key.startsWith("WAIT:")) {
                // the remote left alone for that many seconds of the program's clock
                System.out.println("wait: " + key.substring(5) + " s");
                for (long left = Long.parseLong(key.substring(5)); left > 0; left -= STEP.getSeconds()) {
                    shadowOf(Looper.getMainLooper()).idleFor(STEP);
                    Thread.sleep(50);
                }
                settle();
                continue;
            }
            if (key.startsWith("PUSH=")) {
                // a message down the stub server's long connection of a channel ("push": the push
                // server's, "projection": the phone's): PUSH=<channel>:<file under stubs/data, or the message>
                String[] push = key.substring(5).split(":", 2);
                String message = message(push[1]);
                System.out.println("push to " + push[0] + " (" + StubServer.get().connections(push[0])
                        + " connected): " + message);
                StubServer.get().push(push[0], message);
                settle();
                continue;
            }
            if (key.startsWith("DLNA=")) {
                // a phone's DLNA control point casts to the renderer that the program announces:
                // DLNA=<address, or a path on the stub server>[:<title>]
                String cast = key.substring(5);
                int colon = cast.indexOf(':', cast.lastIndexOf('/') + 1);
                String address = colon < 0 ? cast : cast.substring(0, colon);
                address = address.startsWith("/") ? "http://" + StubServer.get().host() + address : address;
                String title = colon < 0 ? "" : cast.substring(colon + 1);
                System.out.println("dlna cast of " + address + " (" + title + "): "
                        + (cast(address, title) ? "set and played" : "no renderer announced"));
                settle();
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
            // A+B: the keys pressed in quick succession, half a second of the program's clock apart
            // (BACK+BACK: a double press within a page's two seconds)
            String[] presses = key.split("\\+");
            for (int i = 0; i < presses.length; i++) {
                if (i > 0) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                }
                press(presses[i]);
            }
            settle();
        }

        if (current == null || current.isFinishing()) {
            System.out.println("the program has ended (no activity left)");
            return;
        }
        System.out.println("in front: " + current.getClass().getName());
        if (current instanceof SingleActivity && ((SingleActivity) current).getPageActivity() != null) {
            System.out.println("page: " + ((SingleActivity) current).getPageActivity().getClass().getName());
        }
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
        if (!players.isEmpty()) {
            ShadowMediaPlayer player = players.get(players.size() - 1);
            System.out.println("---- player ----");
            System.out.println(player.getState() + " at " + player.getCurrentPositionRaw() / 1000 + " s");
        }
        String asked = System.getProperty("requests", "");
        if (!asked.isEmpty()) {
            // -Drequests=<part of a path>: the requests that reached the stub server, in their order
            System.out.println("---- requests to the stub server ----");
            for (String request : StubServer.get().requests()) {
                if (request.contains(asked)) {
                    System.out.println(request);
                }
            }
        }
        System.out.println("------------------------");
        File png = screenshot(current.getWindow().getDecorView(), new File("target/start.png"));
        System.out.println("screenshot: " + png.getPath());
        if (dialog != null && dialog.isShowing()) {
            File dpng = screenshot(dialog.getWindow().getDecorView(), new File("target/start-dialog.png"));
            System.out.println("dialog screenshot: " + dpng.getPath());
        }
    }

    /** Sends a key to the activity in front: its key-down and key-up, or KEY:long. */
    void press(String key) {
        // KEY:long holds the key down for a second, as a remote sends it: repeats of the
        // key-down event, then the key-up
        boolean hold = key.endsWith(":long");
        String name = hold ? key.substring(0, key.length() - ":long".length()) : key;
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("unknown key " + key);
        }
        System.out.println("key: " + key);
        // Activity.getCurrentFocus gives the window's focused view, as on Android (Robolectric's
        // shadow keeps its own, set by nobody)
        shadowOf(current).setCurrentFocus(current.getWindow().getDecorView().findFocus());
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
        current.dispatchKeyEvent(down);
        for (int repeat = 1; hold && repeat <= 10; repeat++) {
            current.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, down.getEventTime() + 450 + 50L * repeat,
                    repeat, repeat == 1 ? KeyEvent.FLAG_LONG_PRESS : 0));
            // the repeats come 50 ms apart: the program runs between them
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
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

    /** A web view keeps the address of its page; a script run in the page (javascript:) is no page. */
    @org.robolectric.annotation.Implements(android.webkit.WebView.class)
    public static class WebPage extends org.robolectric.shadows.ShadowWebView {
        String page;

        @org.robolectric.annotation.Implementation
        protected void loadUrl(String url, java.util.Map<String, String> headers) {
            if (!url.startsWith("javascript:")) {
                page = url;
            }
            super.loadUrl(url, headers);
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
            for (int i = 0; i < 4; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(STEP.dividedBy(4));
                // the stub server's answers come in real time; a player reports its progress on
                // a timer of its own (real time): while one plays, the clock goes at its pace
                boolean playing = players.stream().anyMatch(player -> player.getState() == ShadowMediaPlayer.State.STARTED);
                Thread.sleep(playing ? STEP.toMillis() / 4 : 100);
            }
            // the services that the program stopped end
            StartServices.get().stops();
            if (ShadowProcess.wasKilled(Process.myPid())) {
                // the program ends its process (AppShareManager.exitApp), which Robolectric only notes
                System.out.println("the program asked its process to end");
                current = null;
                return;
            }
            PlayPage.createSurfaces(current.getWindow().getDecorView(), surfaces);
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
                    current = null;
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

    /**
     * The program's log buffer, which the stand-in for the device's logcat command (stubs/bin/logcat)
     * reads: Robolectric's log of the program, each line with its time, in the file
     * target/logcat/<pid>.log of this process.
     */
    public static void logcat() throws java.io.IOException {
        File log = new File("target/logcat/" + ProcessHandle.current().pid() + ".log");
        log.getParentFile().mkdirs();
        log.delete();
        log.deleteOnExit();
        // appended: logcat -c empties the file under the open stream
        ShadowLog.stream = new java.io.PrintStream(new FileOutputStream(log, true), true);
        ShadowLog.setTimeSupplier(() -> new java.text.SimpleDateFormat("MM-dd HH:mm:ss.SSS", java.util.Locale.ROOT)
                .format(new java.util.Date()));
    }

    /**
     * Casts as a phone's control point: the registry of the UPnP stack that runs (Cling's
     * AndroidUpnpServiceImpl), as a client bound to it gets it, and its renderer (PhoneCast).
     */
    boolean cast(String address, String title) {
        Registry[] registry = new Registry[1];
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                registry[0] = ((AndroidUpnpService) binder).getRegistry();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        for (Map.Entry<ComponentName, StartServices.Running> service : StartServices.get().running.entrySet()) {
            if (service.getValue().service instanceof AndroidUpnpServiceImpl) {
                current.getApplicationContext().bindService(new Intent().setComponent(service.getKey()), connection, 0);
                shadowOf(Looper.getMainLooper()).idle();
                current.getApplicationContext().unbindService(connection);
                return PhoneCast.cast(registry[0], address, title);
            }
        }
        return false;
    }

    /** A message to push: the file under stubs/data that holds it, or the text itself. */
    static String message(String text) throws java.io.IOException {
        File file = new File(StubServer.get().dataDir(), text);
        return file.isFile() ? String.join("", java.nio.file.Files.readAllLines(file.toPath())).trim() : text;
    }

    /**
     * The length of the media at an address, as Android's player reads it from the media: an m3u8
     * playlist (the stub server's, also through the player's local agent) lasts the sum of its
     * segments (#EXTINF); an address that gives no playlist an hour.
     */
    static int length(DataSource source) {
        String address = null;
        int length = 3_600_000;
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            address = (String) field.get(source);
            URLConnection connection = new URL(address).openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            try (InputStream in = connection.getInputStream()) {
                String[] lines = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\r?\\n");
                if (lines[0].trim().equals("#EXTM3U")) {
                    double seconds = 0;
                    for (String line : lines) {
                        if (line.startsWith("#EXTINF:")) {
                            seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
                        }
                    }
                    length = (int) Math.round(seconds * 1000);
                }
            }
        } catch (Exception e) {
            // no playlist there: the default length
        }
        System.out.println("media: " + address + " (" + length / 1000 + " s)");
        return length;
    }

    static void printText(View view) {
        String page = view instanceof android.webkit.WebView ? ((WebPage) org.robolectric.shadow.api.Shadow.extract(view)).page : null;
        if (page != null) {
            // Robolectric's web view draws nothing and loads no page (a page shows its web view
            // once loaded): the address that it was given stands for its page
            System.out.println("web view: " + page);
        }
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
        // the screen is drawn frame after frame: a focus frame fades in from the first frame that
        // draws it, and shows in full once its animation (a quarter second) has run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        bitmap.eraseColor(0);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
