/*
 * PreparedForwarder marks the manager's prepare as done and, if a player is attached, runs the
 * stored PreparedListener once and clears it. Otherwise it leaves the flag set and the listener
 * stored.
 */
package app.dna.player;

import com.yunos.tv.player.media.IMediaPlayer;

class PreparedForwarder implements IMediaPlayer.OnPreparedListener {
    private final PreloadTask preloadTask;
    private final DnaPlayer dnaPlayer;

    public PreparedForwarder(PreloadTask preloadTask, DnaPlayer dnaPlayer) {
        this.preloadTask = preloadTask;
        this.dnaPlayer = dnaPlayer;
    }

    @Override
    public void onPrepared(Object o) {
        preloadTask.manager.preparePending = true;
        // preparePending was just set, so this test reduces to playerAttached.
        if (preloadTask.manager.playerAttached && preloadTask.manager.preparePending) {
            if(null != preloadTask.manager.preparedListener) {
                preloadTask.manager.preparedListener.onPrepared(dnaPlayer);
                // Clearing the field makes the stored listener fire at most once.
                preloadTask.manager.preparedListener = null;
            }
        }
    }
}
