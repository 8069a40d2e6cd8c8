/*
 * Holds one ad's info and item plus the video it belongs to, linked to the shared AdPlayerContext.
 */
package player.ad.base;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.zalmefen.ad.model.VideoInfo;

import androidx.annotation.NonNull;

/**
 * 保存广告的实体类
 */
public abstract class BaseDao {

    public AdvInfo advInfo;
    public AdvItem advItem;
    public AdPlayerContext context;
    public VideoInfo videoInfo;

    public BaseDao(@NonNull AdPlayerContext context) {
        this.context = context;
    }

    /**
     * Drops only the ad data; context and videoInfo survive, and release does nothing beyond
     * calling this.
     */
    public void close() {
        advInfo = null;
        advItem = null;
    }

    public AdvInfo getAdvInfo() {
        return advInfo;
    }

    public AdvItem getAdvItem() {
        return advItem;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void release() {
        close();
    }

}
