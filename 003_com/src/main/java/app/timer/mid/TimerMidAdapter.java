package app.timer.mid;

import app.player.event.PlayEventHandler;

/**
 * Adds nothing to PlayEventHandler; it only gives the handler a type in this package.
 */
public class TimerMidAdapter extends PlayEventHandler {
}
