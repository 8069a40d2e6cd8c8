/*
 * Mutable holder for a parsed app config: its batch, version, enabled and restart flags, and its
 * list of plugins.
 */
package app.config.model;

import app.plugin.info.PluginInfo;

import java.util.ArrayList;
import java.util.List;

public class PluginConfig {
    public String name;
    public String version;
    public boolean enabled = false;
    public int restartFlag;
    public String batch;
    public boolean upgradeFlag = false;
    public List<PluginInfo> plugins = new ArrayList<>();
}
