package account.profile;

import com.lib.am.MoreTvAMDefine;

import account.AccountManager;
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

    /** From now on a sign-in (account status 2) brings the account's data from the server. */
    public void init() {
        initialized = true;
        AccountManager.getInstance().addAccountListener(new MoreTvAMDefine.OnAccountEventListener() {
            @Override
            public void onStateChanged(int state) {
                if (state == 2) {
                    syncLoginUserData(false, true);
                }
            }
        });
    }

    /**
     * Without a token nothing can be synced unless forced. The account's history, collection,
     * collected subjects, followed stars and collected short videos come from the server (their
     * parsers store them; those of history and collection mark the signed-in user centre's history
     * and collect tabs ready to load).
     */
    public void syncLoginUserData(boolean tokenEmpty, boolean force) {
        if (tokenEmpty && !force) {
            return;
        }
        UserDataRequests.getAllHistory(null);
        UserDataRequests.getAllCollect(null);
        UserDataRequests.getAllSubject(null);
        UserDataRequests.getAllStar(null);
        UserDataRequests.queryAllShortVideo(null);
        UserDataRequests.syncAll(null);
    }

    public void syncGuestUserData() {
        UserDataRequests.reset();
    }
}
