/*
 * Stops the held video when a cloud configuration refresh reports live playback as forbidden.
 * register attaches the listener to the CloudConfigManager singleton and starts its periodic
 * update, and unregister detaches it and stops the updates, so the two belong together as a pair.
 */
package app.live.player;

import com.yunos.tv.player.listener.IConfigUpdateListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.IVideo;

import app.device.CloudConfigManager;
import app.device.CloudPlayerConfig;

public class LiveControlManager {

    public IVideo mVideo;

    public LiveControlManager(IVideo video){
        mVideo = video;
    }

    public void unregister(){
        CloudConfigManager.getInstance().removeConfigUpdateListener(configListener);
        CloudConfigManager.getInstance().stopUpdateInterval();
    }

    public void register(){
        CloudConfigManager.getInstance().addConfigUpdateListener(configListener);
        CloudConfigManager.getInstance().startUpdateInterval();
    }

    public IConfigUpdateListener configListener = new IConfigUpdateListener() {
        @Override
        public void onConfigUpdate() {
            if(CloudPlayerConfig.getInstance().isLiveForbidden()){
                SLog.d("LiveControlManager","onConfigUpdate live forbid");
                // The video comes from the constructor and may be null, in which case the
                // forbidden state is only logged.
                if(getVideo() != null){
                    getVideo().stopPlayback();
                }
            }
        }
    };

    private IVideo getVideo(){
        return mVideo;
    }
}
