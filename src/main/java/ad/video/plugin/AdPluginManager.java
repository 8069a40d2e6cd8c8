/*
 * Builds the ad plugins for one player and passes their events to a single host listener. The
 * constructor records the player index. It adds a type-7 plugin when overlay ads are switched on
 * and a type-8 plugin when pause ads are switched on, and hands each the shared innerListener.
 * That listener forwards every callback to adListener when one is set, and it also tracks which ad
 * type is currently rendered. After release the manager has no plugins and no forwarding listener
 * left.
 */
package ad.video.plugin;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.event.IAdListener;

import ad.config.AdSwitchConfig;
import ad.config.SdkConfig;
import app.ad.control.AdViewItem;
import app.ad.model.AdInfoManager;
import app.ad.model.AdItem;
import app.sdk.ad.request.AdLogger;
import app.ad.request.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AdPluginManager {

    public static final String TAG = "PluginManager";

    /**
     * Set to null by release; getPluginByType copes with that by returning null, while getPlugins
     * hands the null back as is.
     */
    public List<AdViewItem> plugins;

    /**
     * Ad type last reported as rendered, or -1 when none. It is set on render success and cleared
     * again when a type-7 or type-8 ad is dismissed.
     */
    public int renderedType = -1;

    /**
     * Host listener that innerListener forwards to. It may stay null, in which case events are
     * dropped and only the rendered-type bookkeeping still happens.
     */
    public IAdListener adListener;


    public AdPluginManager(Context context, IAdMediaPlayer mediaPlayer, ViewGroup containerView, int index) {
        AdInfoManager.getInstance().setIndex(index);

        // Switch flags are read once here, so changing them later neither adds nor removes
        // plugins.
        AdSwitchConfig adSwichConfig = new AdSwitchConfig(index);
        plugins = new ArrayList<AdViewItem>();
        if (adSwichConfig.getOverlayEnabled()) {
            // innerListener is already non-null here because field initializers run before the
            // constructor body, so each plugin receives the live forwarding listener.
            plugins.add(new PreAdPlugin(context, mediaPlayer, containerView, innerListener, index));
        }


        if (adSwichConfig.getPauseAdEnabled()) {
            plugins.add(new MidAdPlugin(context, mediaPlayer, containerView, innerListener, index));
        }
        AdLogger.logError(TAG, "init PluginManager");
        ViewUtils.refreshScreenSize();
    }

    public List<AdViewItem> getPlugins() {
        return plugins;
    }

    /**
     * Linear scan returning the first plugin whose getAdType matches; for example, 8 finds the
     * mid-roll plugin. Returns null when nothing matches or after release.
     */
    public AdViewItem getPluginByType(int adType) {
        if (plugins != null && plugins.size() > 0) {
            for (AdViewItem plugin : plugins) {
                if (plugin.getAdType() == adType) {
                    return plugin;
                }
            }
        }
        return null;
    }

    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Releases every plugin, then empties and drops the list and the forwarding listener. A second
     * call is harmless because the null check skips the loop.
     */
    public void release() {
        if (plugins != null) {
            for (AdViewItem plugin : plugins) {
                plugin.release();
            }
            plugins.clear();
            plugins = null;
        }

        innerListener = null;
    }

    public int getRenderedType() {
        return renderedType;
    }

    /**
     * Forwarding listener handed to every plugin; each method passes the call on to adListener
     * only when one is set.
     */
    public IAdListener innerListener = new IAdListener() {
        @Override
        public void onAdClick(int adType, String url, int clickType, int trackingUrlsIndex) {
            if (adListener != null) {
                adListener.onAdClick(adType, url, clickType, trackingUrlsIndex);
            }
        }

        @Override
        public void onAdDismissed(int mediaType, int type) {
            // 7 and 8 are the types returned by the pre-roll and mid-roll plugins, so dismissing
            // either one clears the rendered marker.
            if (mediaType == 7 || mediaType == 8) {
                renderedType = -1;
            }
            if (adListener != null) {
                adListener.onAdDismissed(mediaType, type);
            }
        }

        @Override
        public void onAdRenderFailed(int mediaType, int type) {
            if (adListener != null) {
                adListener.onAdRenderFailed(mediaType, type);
            }
        }

        @Override
        public void onAdRenderSucessed(int mediaType, int type) {
            // Recorded and broadcast before the host is told, so the broadcast goes out even when
            // no host listener is set.
            renderedType = mediaType;
            Intent intent = new Intent("yingshi.video.ads.pop");
            SdkConfig.getAppContext().sendBroadcast(intent);

            if (adListener != null) {
                adListener.onAdRenderSucessed(mediaType, type);
            }
        }

        @Override
        public void onAdRequestFailed(int mediaType, int type, String vid) {
            if (adListener != null) {
                adListener.onAdRequestFailed(mediaType, type, vid);
            }
        }

        @Override
        public void onAdRequestSuccessed(int mediaType, List<AdItem> list) {
            if (adListener != null) {
                adListener.onAdRequestSuccessed(mediaType, list);
            }
        }

        @Override
        public void onAdShowComplete(int mediaType, int type) {
            if (adListener != null) {
                adListener.onAdShowComplete(mediaType, type);
            }
        }

        @Override
        public boolean onAdWantToRender(int mediaType, int type) {
            if (adListener != null) {
                return adListener.onAdWantToRender(mediaType, type);
            }
            // With no host listener, every render request is allowed.
            return true;
        }

        @Override
        public void onBuyVipClick(String url) {
            if (adListener != null) {
                adListener.onBuyVipClick(url);
            }
        }

        @Override
        public void onSkipClick(int mediaType, int type) {
            if (adListener != null) {
                adListener.onSkipClick(mediaType, type);
            }
        }

        @Override
        public void playMidAdConfirm(int adType, int pos) {
            if (adListener != null) {
                adListener.playMidAdConfirm(adType, pos);
            }
        }

        @Override
        public void setMidAdUrl(int adType, AdvInfo advInfo) {
            if (adListener != null) {
                adListener.setMidAdUrl(adType, advInfo);
            }
        }
    };
}
