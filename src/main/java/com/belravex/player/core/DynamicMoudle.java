/*
 * Base type for a dynamically loaded player module. MoreTvPlayerStore.loadPlayerModule casts the
 * module's getInstance result to this type and treats its init result as load success. A module's
 * register calls add player classes to MediaListPlayer and, optionally, helper classes to
 * ThirdPartyHelperFactory under the same type key.
 */
package com.belravex.player.core;

import android.app.Service;
import android.content.Context;

import com.belravex.log.MidPlayerLog;
import com.belravex.player.MoreTvPlayerStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DynamicMoudle {
    public static final String TAG = "DynamicMoudle";
    public String mModuleRoot;
    public Context mContext;
    public boolean mModuleInited = false;
    public boolean mSdkInited = false;
    public List<Class<? extends Service>> services = new ArrayList<>();

    public abstract boolean init(Context context, boolean isMainInit, String moduleRoot, Map<String, Object> playerInfo);

    public abstract void initSdk();

    public abstract void unInitSdk();

    /**
     * Returns the store's shared context, which is null until MoreTvPlayerStore.initPlayerModule
     * has run.
     */
    public DynamicContext getDynamicContext() {
        return MoreTvPlayerStore.dynamicContext;
    }

    public Map<String, Object> mInitParams = new HashMap<>();

    public void register(String type, Class<? extends MediaPlayerInterface> playerClass) {
        register(type, playerClass, null);
    }

    /**
     * With a null helper only the player is registered, and any helper already registered for the
     * type stays in place.
     */
    public void register(String type, Class<? extends MediaPlayerInterface> playerClass,
            Class<? extends ThirdPartyHelper> helper) {
        MidPlayerLog.i(TAG, "register", " playerType = [" + type + "], playerClass = [" + playerClass + "], nonCoreAuthClass = [" + helper + "]");
        MediaListPlayer.register(type, playerClass);
        if (helper != null) {
            ThirdPartyHelperFactory.register(type, helper);
        }
    }
}
