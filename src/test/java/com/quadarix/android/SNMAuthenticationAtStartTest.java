package com.quadarix.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.module.snmAuthentication.SNMAuthenticationActivity;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

import app.remoteconfig.StartConfigTest;
import stubs.server.StubServer;

/**
 * The settings server fails the account's authentication (authResult 0 in the settings without
 * area): the licence check routes the SNM authentication page while the open-screen ad shows, and
 * it stays in front after the ad; the start opens no home page over it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SNMAuthenticationAtStartTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /** The stub server (started before App) serves a copy of its data whose settings answer authResult 0. */
    @BeforeClass
    public static void failingSettings() throws Exception {
        // this class runs in its own JVM (pom.xml)
        Path data = folder.getRoot().toPath();
        Path stubs = Path.of("stubs/data");
        try (Stream<Path> files = Files.walk(stubs)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(stubs.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path settings = data.resolve("config/setting/withoutArea.json");
        Files.writeString(settings, Files.readString(settings).replace("\"data\": {", "\"data\": {\"authResult\": 0,"));
        System.setProperty(StubServer.DATA_PROPERTY, data.toString());
    }

    @Test
    public void failedAuthenticationStaysInFrontAfterTheAd() throws Exception {
        StartActivity host = StartConfigTest.start();
        // the ad's time and the home page's route after it pass; the settings' answer that routes the page comes in real time
        for (int i = 0; i < 60 || (i < 300 && !(host.getPageActivity() instanceof SNMAuthenticationActivity)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
        assertTrue(String.valueOf(host.getPageActivity()), host.getPageActivity() instanceof SNMAuthenticationActivity);
    }
}
