package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.common2.PreferenceStore;

/**
 * Preferences saved through PreferenceStore (StorageManager's shared-preference storage): Boolean,
 * Float, Integer, Long and String go to the file, any other object is kept in the memory copy and
 * read back in this process with a null default, as a value of the file is; removing the key
 * removes either.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPrefsStorageTest {

    @Test
    public void objectIsReadBackFromMemoryAndStringGoesToFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();

        List<String> members = Arrays.asList("vip", "kids");
        PreferenceStore.savePreference("key_member_support_list", members);
        assertSame(members, PreferenceStore.getPreference("key_member_support_list", null));
        PreferenceStore.removePreference("key_member_support_list");
        assertNull(PreferenceStore.getPreference("key_member_support_list", null));

        PreferenceStore.savePreference("key_user_name", "river");
        // a null default reads what the file holds (LocationConfig reads the keep-alive address so)
        assertEquals("river", PreferenceStore.getPreference("key_user_name", null));
        SharedPrefsStorage.instance.cache.executor.shutdown();
        SharedPrefsStorage.instance.cache.executor.awaitTermination(30, TimeUnit.SECONDS);
        assertEquals("river", app.getSharedPreferences(SharedPrefsStorage.PREFS_NAME, Context.MODE_PRIVATE).getString("key_user_name", null));
        assertEquals("river", PreferenceStore.getPreference("key_user_name", ""));
        assertNull(MemoryStorage.getInstance().getValue("key_user_name"));
    }
}
