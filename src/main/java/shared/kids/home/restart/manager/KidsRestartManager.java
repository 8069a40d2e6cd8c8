package shared.kids.home.restart.manager;

/**
 * Whether a kids page may route Enter to the restart page. Nothing in the program arms a restart,
 * so it stays off.
 */
public class KidsRestartManager {

    private static KidsRestartManager instance;

    private boolean restartAllowed;

    public static synchronized KidsRestartManager getInstance() {
        if (instance == null) {
            instance = new KidsRestartManager();
        }
        return instance;
    }

    public boolean canRestart() {
        return restartAllowed;
    }
}
