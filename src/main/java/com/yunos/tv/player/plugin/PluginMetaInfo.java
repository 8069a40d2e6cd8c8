package com.yunos.tv.player.plugin;

/**
 * 播放类型的插件，一般信息
 */
public interface PluginMetaInfo {
    /**
     * Only getIdentification documents a non-empty return; these two do not.
     */
    String getTypeName();
    String getSdkVersion();

    /**
     * 获取该插件的唯一标识
     * 保证不重复，一般采用 $ApplicationPackage.$TypeName 的形式
     *
     * @return 不可以为空
     */
    public String getIdentification();
}
