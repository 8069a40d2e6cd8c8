/*
 * PreparedRunnable replays PreparedListener.onPrepared with the saved argument, so a handler can
 * retry it later.
 */
package app.dna.player;

class PreparedRunnable implements Runnable {

    private final PreparedListener listener;
    private final Object data;

    PreparedRunnable(PreparedListener listener, Object data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public void run() {
        this.listener.onPrepared(data);
    }

}
