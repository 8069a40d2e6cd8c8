package account.profile;

import account.http.UserDataRequests;

/**
 * Keeps the user's own data (history, collections, reservations) in step with the account:
 * a signed-in user's data is synced with the server, a guest's stays local.
 */
public class ProfileManager {
    private static ProfileManager instance;
    public boolean initialized;

    public static synchronized ProfileManager getInstance() {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }

    /**
     * Without a token nothing can be synced unless forced. The account's history and collection
     * come from the server (their parsers store them and mark the signed-in user centre's history
     * and collect tabs ready to load).
     */
    public void syncLoginUserData(boolean tokenEmpty, boolean force) {
        if (tokenEmpty && !force) {
            return;
        }
        UserDataRequests.getAllHistory(null);
        UserDataRequests.getAllCollect(null);
        UserDataRequests.syncAll(null);
    }

    public void syncGuestUserData() {
        UserDataRequests.reset();
    }
}
