package shared.kids.home.player;

import android.view.KeyEvent;

/**
 * The small player of the kids home page. No window plays on the page, so it takes no keys.
 */
public class KidsHomePlayerManager {

    private static KidsHomePlayerManager instance;

    private boolean resumed;

    public static synchronized KidsHomePlayerManager getInstance() {
        if (instance == null) {
            instance = new KidsHomePlayerManager();
        }
        return instance;
    }

    public void onResume() {
        resumed = true;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public void onStop() {
        resumed = false;
    }

    public void onRelease() {
        resumed = false;
        synchronized (KidsHomePlayerManager.class) {
            instance = null;
        }
    }
}
