package com.jigsaw.loader.modle;

/**
 * A plugin is either the module host, which the other plugins need loaded first, or a module.
 */
public enum PluginType {
    MODULE_HOST,
    MODULE;

    /**
     * The type a configuration names ("MODULE_HOST" or "MODULE", in any case); any other name is
     * a module.
     */
    public static PluginType getByName(String name) {
        if (name != null && MODULE_HOST.name().equalsIgnoreCase(name.trim())) {
            return MODULE_HOST;
        }
        return MODULE;
    }
}
