package app.base.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.common2.CacheTimer;

import org.junit.Test;

/**
 * An auth answer of 99999 makes the player clear AuthCache: the member rights fetched before
 * count as stale, so the recheck that follows asks for them again.
 */
public class AuthCacheTest {

    @Test
    public void clearMakesTheMemberRightsStale() {
        CacheTimer.getInstance().updateCacheTime("key_member_rights_cache_time");
        assertTrue(CacheTimer.getInstance().isValid("key_member_rights_cache_time", 15));

        AuthCache.getInstance().clear();

        assertFalse(CacheTimer.getInstance().isValid("key_member_rights_cache_time", 15));
    }
}
