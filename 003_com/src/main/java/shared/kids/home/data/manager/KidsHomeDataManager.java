package shared.kids.home.data.manager;

/**
 * The kids home page's data state: whether the page is entered.
 */
public class KidsHomeDataManager {

    private static KidsHomeDataManager instance;

    private boolean entered;

    public static synchronized KidsHomeDataManager getInstance() {
        if (instance == null) {
            instance = new KidsHomeDataManager();
        }
        return instance;
    }

    public void onEnter() {
        entered = true;
    }

    public void onExit() {
        entered = false;
    }
}
