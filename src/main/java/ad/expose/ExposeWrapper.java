/*
 * Reports ad exposure events by forwarding each AdvItem to the expose manager obtained from
 * AdSdkManager, passing the caller's backUp flag and a fixed false as the last argument. Before
 * forwarding, most methods tag the item with the video's session id and media type as "session_id"
 * and "media_type" extend values. The tagging happens only when both the item and the VideoInfo
 * are non-null, and a null item is still forwarded untagged. The wrapper keeps no state of its own
 * and is shared through a lazily created singleton.
 */
package ad.expose;

import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.model.VideoInfo;

import ad.base.InstanceLock;

/**
 * desc: 曝光包装类
 */
public class ExposeWrapper {
    public static final String TAG = "ExposeWrapper";
    /**
     * volatile so that the unlocked first read in getInstance sees a fully constructed instance
     * written by another thread.
     */
    public static volatile ExposeWrapper sInstance = null;

    public static ExposeWrapper getInstance() {
        if (sInstance == null) {
            // Creation is serialized on InstanceLock.class, not on this class. The inner null
            // check stops two threads that both passed the outer check from each creating an
            // instance.
            synchronized (InstanceLock.class) {
                if (sInstance == null) {
                    sInstance = new ExposeWrapper();
                    LogUtils.d(TAG, "getInstance: new sInstance = " + sInstance);
                }
            }
        }
        return sInstance;
    }

    public void exposeItem(AdvItem advItem, VideoInfo videoInfo, boolean backUp) {
        if (advItem != null && videoInfo != null) {
            advItem.putExtend("session_id", videoInfo.sid);
            advItem.putExtend("media_type", String.valueOf(videoInfo.mMediaType));
        }
        AdSdkManager.getInstance().getExposeManager().c(advItem, backUp, false);
    }

    public void exposeItemEnd(AdvItem advItem, VideoInfo videoInfo, boolean backUp) {
        if (advItem != null && videoInfo != null) {
            advItem.putExtend("session_id", videoInfo.sid);
            advItem.putExtend("media_type", String.valueOf(videoInfo.mMediaType));
        }
        AdSdkManager.getInstance().getExposeManager().d(advItem, backUp, false);
    }

    /**
     * Takes no VideoInfo, so the item goes to the manager without session or media tags.
     */
    public void exposeItemSimple(AdvItem advItem, boolean backUp) {
        AdSdkManager.getInstance().getExposeManager().a(advItem, backUp, false);
    }

    public void exposeItemWithInfo(AdvItem advItem, VideoInfo videoInfo, boolean backUp) {
        if (advItem != null && videoInfo != null) {
            advItem.putExtend("session_id", videoInfo.sid);
            advItem.putExtend("media_type", String.valueOf(videoInfo.mMediaType));
        }
        AdSdkManager.getInstance().getExposeManager().b(advItem, backUp, false);
    }

    /**
     * exceptionType goes to the manager's four-argument b overload along with the item.
     */
    public void exposeItemAt(AdvItem advItem, int exceptionType, VideoInfo videoInfo, boolean backUp) {
        if (advItem != null && videoInfo != null) {
            advItem.putExtend("session_id", videoInfo.sid);
            advItem.putExtend("media_type", String.valueOf(videoInfo.mMediaType));
        }
        AdSdkManager.getInstance().getExposeManager().b(advItem, exceptionType, backUp, false);
    }

    /**
     * skipTime and playPosition are passed through unchanged, with no range check here.
     */
    public void disposeSkipImpression(AdvItem advItem, String skipTime, int playPosition, VideoInfo videoInfo, boolean backUp) {
        LogUtils.d(TAG, "------> disposeSkipIMP()");
        if (advItem != null && videoInfo != null) {
            advItem.putExtend("session_id", videoInfo.sid);
            advItem.putExtend("media_type", String.valueOf(videoInfo.mMediaType));
        }
        AdSdkManager.getInstance().getExposeManager().a(advItem, skipTime, playPosition, backUp, false);
    }
}
