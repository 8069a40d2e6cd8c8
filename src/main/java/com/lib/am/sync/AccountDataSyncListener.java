/*
 * Reports account data sync progress to a listener as one of the integer state codes.
 */
package com.lib.am.sync;

public interface AccountDataSyncListener {
    int STATE_ACCOUNT_SYNC_START = 0;
    int STATE_ACCOUNT_SYNC_END = 1;
    int STATE_ACCOUNT_SYNC_COLLECT_START = 2;
    int STATE_ACCOUNT_DATA_SYNC_TYPE_UPDATE_HISTORY_START = 3;
    void onSyncState(int msg);
}
