/*
 * Anything that can report the ModuleType it belongs to.
 */
package com.youku.aliplayercommon.moduletype;

public interface ModuleTypeAble {
    ModuleType getModuleType();
}
