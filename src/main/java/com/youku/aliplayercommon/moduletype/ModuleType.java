/*
 * A module's numeric id, used as the SDK code prefix, and its name.
 */
package com.youku.aliplayercommon.moduletype;

public interface ModuleType {
    int getModuleId();
    String getTypeStr();
}
