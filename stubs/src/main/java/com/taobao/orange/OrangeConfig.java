package com.taobao.orange;

import java.util.Map;

/**
 * Stand-in for the maker's Orange remote-config SDK (not served by any registry): no remote
 * config is ever delivered, so every group answers null and callers keep their saved values.
 */
public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getConfigs(String groupName) {
        return null;
    }
}
