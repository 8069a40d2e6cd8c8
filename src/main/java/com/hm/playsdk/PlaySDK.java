/*
 * Static entry point holding the application context and a lazily created VodApi shared by the
 * playback code. init stores the context and then queues the helper, view-manager and player
 * HTTP-agent setup on a background executor, so that setup finishes after init returns. getContext
 * and getString depend on init having run first.
 */
package com.hm.playsdk;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.belravex.player.MoreTvPlayerStore;

import app.control.PageManager;
import app.play.core.MedusaHelper;
import app.vod.request.VodApi;
import app.play.util.ExecutorHolder;
import app.play.view.PlayViewManager;

@Keep
public class PlaySDK {

    public static Context mContext;

    public static VodApi sHttpRequester;
    public static Context getContext() {
        return mContext;
    }

    public static Activity getCurrentActivity() {
        return PageManager.getInstance().getTopActivity();
    }

    public static VodApi getHttpRequest() {
        if (sHttpRequester == null) {
            sHttpRequester = new VodApi();
        }
        return sHttpRequester;
    }

    /**
     * Needs init to have set mContext; before that getContext returns null and this call fails.
     */
    public static String getString(int id) {
        return getContext().getString(id);
    }

    public static void init(final Context context, final String... sources) {
        // Assigned before the task is queued so the background run sees the context through
        // getContext.
        mContext = context;
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MedusaHelper.init(PlaySDK.getContext());
                PlayViewManager.init(mContext, sources);
                // the player's local agent (https and local m3u8 addresses, the pre-roll's playlist)
                MoreTvPlayerStore.initHttpAgent();
            }
        });
    }

}
