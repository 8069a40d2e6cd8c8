package com.yunos.tv.player.listener;

/**
 * Reports whether initialisation finished with the player ready.
 */
public interface InitListener {
    /**
     * ini complete
     *
     * @param ready true so is not ready,can user init success, false so always
     *              local error.
     */
    void onInitComplete(boolean ready);
}
