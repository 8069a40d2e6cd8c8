package account.profile;

import com.lib.am.MoreTvAMDefine;
import com.lib.trans.event.EventParams;

import account.AccountManager;
import account.http.SyncTask;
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
     * Without a token nothing can be synced unless forced. The device's own records of each kind
     * are uploaded, which the server merges into the account's, and that kind is listed again once
     * the merge has answered. The account's history, collection, collected subjects, followed stars,
     * collected short videos and reservations come from the server (their parsers store them;
     * those of history and collection mark the signed-in user centre's history and collect tabs
     * ready to load).
     */
    public void syncLoginUserData(boolean tokenEmpty, boolean force) {
        if (tokenEmpty && !force) {
            return;
        }
        merge(new SyncTask("newHistoryRecord", true, false, SyncTask.SYN_LOCAL_HISTORY), () -> UserDataRequests.getAllHistory(null));
        merge(new SyncTask("collectRecord", true, false, SyncTask.SYN_LOCAL_COLLECT), () -> UserDataRequests.getAllCollect(null));
        merge(new SyncTask("collectRecord", true, false, SyncTask.SYN_LOCAL_SUBJECT), () -> UserDataRequests.getAllSubject(null));
        merge(new SyncTask("starAttention_new", true, false, SyncTask.SYN_LOCAL_STAR), () -> UserDataRequests.getAllStar(null));
        merge(new SyncTask("shortVideoCollect_new", true, false, SyncTask.SYN_LOCAL_SHORTVIDEO_COLLECT), () -> UserDataRequests.queryAllShortVideo(null));
        UserDataRequests.getAllReserve(null);
        UserDataRequests.getAllHistory(null);
        UserDataRequests.getAllCollect(null);
        UserDataRequests.getAllSubject(null);
        UserDataRequests.getAllStar(null);
        UserDataRequests.queryAllShortVideo(null);
        UserDataRequests.syncAll(null);
    }

    /** Reads and uploads the device's records of the task's kind; the merge's answer lists that kind again. */
    private void merge(SyncTask task, final Runnable listAgain) {
        final EventParams.IFeedback keepState = task.feedback;
        task.feedback = new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int id, String code, boolean success, T data) {
                keepState.processFeedback(id, code, success, data);
                if (success) {
                    listAgain.run();
                }
            }
        };
        task.doTask();
    }

    public void syncGuestUserData() {
        UserDataRequests.reset();
    }
}
