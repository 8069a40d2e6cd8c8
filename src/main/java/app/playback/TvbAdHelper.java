/*
 * Holds a shared ad-play gate: a successful ad play records its time and clears canPlay. The
 * control window comes from the stored ad config, falling back to ten minutes. reset restores the
 * gate and drops the shared instance.
 */
package app.playback;

import com.lib.ad.open.define.AdDefine;
import com.lib.service.ServiceManager;

import app.core.AppBootstrap;
import app.play.util.PlayUtil;

/**
 * 广告控制器
 */
public class TvbAdHelper {
	public static String tag = "TvbAdHelper";
	// 设置默认控制时间(单位:毫秒)
	public final static long defaultControlTime = 10 * 60 * 1000;
	public boolean canPlay = true;
	public long lastPlayAdTime;

	public static volatile TvbAdHelper instance;
	
	public TvbAdHelper(){
	}
	
	public static TvbAdHelper getInstance() {
		if (instance == null) {
			synchronized (TvbAdHelper.class) {
				if (instance == null) {
					instance = new TvbAdHelper();
				}
			}
		}
		return instance;
	}

	private long getControlTime() {
		long controlTime = 0;
		Object data = AppBootstrap.getStorageManager().getMemoryData("ad_config");
		if(data instanceof AdDefine.AdConfig && ((AdDefine.AdConfig) data).tvbConfig != null){
			// tvbConfig.controlTime is in seconds: 300 gives 300000 ms, and 0 or less falls back
			// to 600000 ms.
			controlTime = ((AdDefine.AdConfig) data).tvbConfig.controlTime * 1000;
		}
		if(controlTime <= 0){
			controlTime = defaultControlTime;
		}
		return controlTime;
	}
	
	public void setPlaySuccess(boolean success) {
		if(success && getControlTime() > 0){
			lastPlayAdTime = ServiceManager.getTimeService().getMillis();
			canPlay = false;
			PlayUtil.logKeyValue(tag, "setIsPlaySuccess mLastPlayAdTime:"+lastPlayAdTime);
		}
	}

	public void reset(){
		canPlay = true;
		lastPlayAdTime=0;
		// Clearing the singleton makes the next getInstance build a fresh helper.
		instance=null;
	}
}
