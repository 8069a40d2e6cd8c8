/*
 * Integer identifiers for modules, numbered consecutively from zero to five.
 */
package com.lib.web.define;

public interface ModuleId {
    int MODULE_COMMON_ID = 0;
    int MODULE_ACCOUNT_ID = 1;
    int MODULE_MUSIC_ID = 2;
    int MODULE_PLAYER_ID = 3;
    int MODULE_ROUTER_ID = 4;
    int MODULE_JS_ID = 5;
}
