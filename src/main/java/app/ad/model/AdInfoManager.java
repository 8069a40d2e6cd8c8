/*
 * Keeps one process-wide integer index behind a lazily created shared instance that callers read
 * and update through getIndex and setIndex.
 */
package app.ad.model;

import com.alimm.xadsdk.base.utils.LogUtils;

public class AdInfoManager {
    public static final String TAG = "AdInfoManager";

    public static volatile  AdInfoManager instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock stops two threads from both creating one. The public constructor
     * still allows other instances, each with its own separate index.
     */
    public static AdInfoManager getInstance() {
        if (instance == null){
            synchronized (AdInfoManager.class){
                if(instance == null){
                    instance = new AdInfoManager();
                    LogUtils.d(TAG, "getInstance: new sInstance = " + instance);
                }
            }
        }
        return instance;
    }

    public int index;
    public AdInfoManager(){}

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }


}
