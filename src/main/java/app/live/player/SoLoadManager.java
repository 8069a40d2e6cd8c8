/*
 * Tracks readiness of a playback library in public flags that the listener callbacks update and
 * that setForbidden can force. All flags start true except loadSucceeded. onLoaded sets
 * loadSucceeded, loaded and loadReady true and asks OttAbilityManager to refresh the player's
 * abilities.
 */
package app.live.player;

import com.yunos.tv.player.listener.ISoLoadListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;

/****
 * 播放库
 */
public class SoLoadManager {

    public boolean loadSucceeded = false;
    public boolean loadReady = true;            // 播放库是否准备就绪
    public boolean loaded = true;               // 播放库是否加载成功
    public boolean forbidden = true;
    public static SoLoadManager instance;
    public static final String logTag = "SoLoadManager";


    public static SoLoadManager getInstance(){
        if(instance == null){
            instance = new SoLoadManager();
        }
        return instance;
    }

    public ISoLoadListener getLoadListener(){
        return loadListener;
    }

    public void setForbidden(boolean state){
        // A true state clears loadReady and loaded. In this class, that is the only way to reach
        // the condition onError checks for.
        if(state){
            loadReady = false;
            loaded = false;
            forbidden = false;
        }else{
            // A false state restores loadReady and loaded to true without any load callback.
            loadReady = true;   // force so loaded true
            loaded = true;
            forbidden = true;
        }
    }

    public ISoLoadListener loadListener = new ISoLoadListener() {
        @Override
        public void onDownloadStart() {
        }

        @Override
        public void onDownloadFinish(boolean success) {
        }

        @Override
        public void onError(int errorCode) {
            SLog.d(logTag,"onError "+errorCode);
            // Acts only while both flags are false. loadReady then becomes true while loaded stays
            // false, so a later onError is ignored.
            if(!loaded && !loadReady) {
                loadSucceeded = true;
                loaded = false;
                loadReady = true;
            }else{
                SLog.d(logTag,"onError when already success, ignore");
            }
        }

        @Override
        public void onInit() {
            SLog.d(logTag,"onInit");
            loadSucceeded = true;
        }

        @Override
        public void onLoaded() {
            SLog.d(logTag,"onLoaded");
            loadSucceeded = true;
            loaded = true;
            loadReady = true;
            OttAbilityManager.getInstance().refreshAliPlayerAbility(true);
        }
    };

}
