/*
 * Groups one plugin's player class, meta info and play-info setter so they can be passed around as
 * one value. PluginRegistry.getPluginBundle builds one from its three maps for a single mode. The
 * fields are public and final, so the getters are just a second way to read the same references.
 */
package app.player.plugin;

import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.plugin.PluginMetaInfo;
import com.yunos.tv.player.plugin.PluginPlayInfoSetter;

/**
 *  用于包装存储插件类相关信息的数据类
 *
 */
public final class PluginBundle {
    final public Class<? extends IBaseVideo> playerClass;
    final public PluginMetaInfo metaInfo;
    final public PluginPlayInfoSetter playInfoSetter;
    /**
     * Stores the arguments exactly as given. Nulls are not checked here, so a missing piece only
     * shows up when a caller reads it.
     */
    public PluginBundle(final Class<? extends IBaseVideo> playerClass, final PluginMetaInfo metaInfo,
                        final PluginPlayInfoSetter setter) {
        this.playerClass = playerClass;
        this.metaInfo = metaInfo;
        this.playInfoSetter = setter;
    }

    public PluginPlayInfoSetter getPlayInfoSetter() {
        return playInfoSetter;
    }

    public PluginMetaInfo getMetaInfo() {
        return metaInfo;
    }

    public Class<? extends IBaseVideo> getPlayerClass() {
        return playerClass;
    }
}
