package app.clip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The clip cache's size cap: touching a clip keeps it and drops the least recently used other
 * clips of its folder until the folder is below the cap.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipLruDiskUsageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File clip(String name, long modified) throws Exception {
        File f = folder.newFile(name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[10]);
        out.close();
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void touchDropsOldestClipsUntilBelowTheCap() throws Exception {
        File oldest = clip("a.ts", 1000000L);
        File older = clip("b.ts", 2000000L);
        File current = clip("c.ts", 3000000L);

        new ClipLruDiskUsage(25).touch(current);

        assertFalse(oldest.exists());
        assertTrue(older.exists());
        assertTrue(current.exists());
    }
}
