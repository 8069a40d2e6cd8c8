package app.base.account;

import app.common2.CacheTimer;

/**
 * The cached play-auth state: the member rights that MemberManager keeps for
 * "key_member_rights_cache_time". clear() expires that cache, so the next rights check refreshes it.
 */
public class AuthCache {
    private static final AuthCache INSTANCE = new AuthCache();

    public static AuthCache getInstance() {
        return INSTANCE;
    }

    public void clear() {
        CacheTimer.getInstance().clearTimer("key_member_rights_cache_time");
    }
}
