/*
 * Maps an integer mode to three things: a view plugin class, its meta info and its play-info
 * setter. Each register method refuses a mode already present in its map, and each getter throws
 * for an absent mode. As a result, getPluginBundle succeeds only after all three have been
 * registered for that mode. All three maps are static. The two TreeMaps are created only by the
 * constructor, so getInstance must run before any other call. Constructing again replaces those
 * two maps with empty ones, while playInfoSetters keeps its entries. createPlugin builds a view
 * instance from a registered class.
 */
package app.player.plugin;

import android.annotation.SuppressLint;
import android.content.Context;

import com.yunos.tv.player.media.model.IVideoView;
import com.yunos.tv.player.plugin.PluginMetaInfo;
import com.yunos.tv.player.plugin.PluginPlayInfoSetter;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 管理视频播放插件类、插件元信息以及播放信息设置器的 registry
 *
 */
public class PluginRegistry {
    public static PluginRegistry instance;

    /**
     * Creates the instance on first use. The second null check inside the lock stops two threads
     * that both passed the first check from each building one.
     */
    public static PluginRegistry getInstance() {
        if (null == instance) {
            synchronized(PluginRegistry.class) {
                if (null == instance) {
                    instance = new PluginRegistry();
                }
            }
        }
        return instance;
    }

    public static Map<Integer, Class<? extends IVideoView>> videoViewPlugins;
    public static Map<Integer, PluginMetaInfo> metaInfos;
    /**
     * Unlike the two maps above, this one is created when the class loads, so a new PluginRegistry
     * does not clear it.
     */
    public static Map<Integer, PluginPlayInfoSetter> playInfoSetters = new HashMap<Integer, PluginPlayInfoSetter>();

    @SuppressLint("UseSparseArrays")
    public PluginRegistry() {
        videoViewPlugins = new TreeMap<Integer, Class<? extends IVideoView>>();
        metaInfos = new TreeMap<Integer, PluginMetaInfo>();
    }

    public PluginMetaInfo getMetaInfo(Integer nMode) throws Exception {
        if (! metaInfos.containsKey(nMode)) {
            throw new Exception("not exist plugin");
        }
        return metaInfos.get(nMode);
    }

    public Class<? extends IVideoView> getPluginClass(Integer nMode) throws Exception {
        if (! videoViewPlugins.containsKey(nMode)) {
            throw new Exception("not exist plugin");
        }
        return videoViewPlugins.get(nMode);
    }

    /**
     * Looks up all three parts for the mode. If any one of them is missing, the "not exist plugin"
     * exception propagates and no bundle is built.
     */
    public PluginBundle getPluginBundle(Integer nMode) throws Exception {
        return new PluginBundle(getPluginClass(nMode),
                getMetaInfo(nMode),
                getPlayInfoSetter(nMode));
    }

    /**
     * Checks only the view-class map. A true result does not mean the meta info or setter exists,
     * so getPluginBundle can still throw.
     */
    public boolean hasPlugin(Integer nMode) {
        return videoViewPlugins.containsKey(nMode);
    }

    /**
     * Rejects a second registration for the same mode instead of overwriting the first;
     * registerPlugin and registerPlayInfoSetter follow the same rule.
     */
    public void registerMetaInfo(Integer nMode, PluginMetaInfo info) throws Exception {
        if (metaInfos.containsKey(nMode)) {
            throw new Exception("duplication register for pluginMetaInfo");
        }
        metaInfos.put(nMode, info);
    }

    public void registerPlugin(Integer nMode, Class<? extends IVideoView> pluginClass) throws Exception {
        if (videoViewPlugins.containsKey(nMode)) {
            throw new Exception("duplicated register for player plugin");
        }
        videoViewPlugins.put(nMode, pluginClass);
    }

    public void registerPlayInfoSetter(Integer nMode, PluginPlayInfoSetter infoSetter) throws Exception {
        if (playInfoSetters.containsKey(nMode)) {
            throw new Exception("duplcation register for playinfo setter");
        }
        playInfoSetters.put(nMode, infoSetter);
    }

    public PluginPlayInfoSetter getPlayInfoSetter(Integer nMode) throws Exception {
        if (! playInfoSetters.containsKey(nMode)) {
            throw new Exception("not exist plugin");
        }
        return playInfoSetters.get(nMode);
    }

    /**
     * Calls the public constructor that takes a single Context. The call never returns null: each
     * reflection failure is printed and then turned into an IllegalArgumentException. An exception
     * thrown by the constructor itself arrives wrapped in InvocationTargetException.
     */
    public static IVideoView createPlugin(Class<? extends IVideoView> pluginMode, Context context) {
        try {
            return pluginMode.getConstructor(Context.class)
                    .newInstance(context);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        throw new IllegalArgumentException("constructor calling failed.");
    }
}
