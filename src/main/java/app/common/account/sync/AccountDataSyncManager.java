package app.common.account.sync;

import com.lib.am.sync.AccountDataSyncListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners (history rows of the home page) that hear the states of the account's data
 * sync, the codes of AccountDataSyncListener; a listener is held once.
 */
public class AccountDataSyncManager {

    public static final AccountDataSyncManager instance = new AccountDataSyncManager();

    public final CopyOnWriteArrayList<AccountDataSyncListener> listeners = new CopyOnWriteArrayList<>();

    public static AccountDataSyncManager getInstance() {
        return instance;
    }

    public void addListener(AccountDataSyncListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(AccountDataSyncListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells every listener the sync state, as the account's sync runs.
     */
    public void notifySyncState(int state) {
        for (AccountDataSyncListener listener : listeners) {
            listener.onSyncState(state);
        }
    }
}
