package com.lanvezo.ott.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Set;

/**
 * Permissions that chmod777 leaves on app folders: others may read them, but not write them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void chmod777LeavesFolderReadableButNotWritableByOthers() throws Exception {
        File dir = new File(tmp.newFolder("top"), "sub");
        assertTrue(dir.mkdir());
        Set<PosixFilePermission> ownerOnly = PosixFilePermissions.fromString("rwx------");
        Files.setPosixFilePermissions(dir.toPath(), ownerOnly);

        // "top" stops the walk at the test's own folder; chmod runs in a process of its own.
        FileUtils.chmod777(dir.getAbsolutePath(), "top");
        Set<PosixFilePermission> perms = ownerOnly;
        for (int i = 0; i < 500 && perms.equals(ownerOnly); i++) {
            Thread.sleep(10);
            perms = Files.getPosixFilePermissions(dir.toPath());
        }

        assertTrue(perms.contains(PosixFilePermission.OTHERS_READ));
        assertFalse(perms.contains(PosixFilePermission.OTHERS_WRITE));
    }
}
