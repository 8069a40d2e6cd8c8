/*
 * Lists this player core's modules for the shared ModuleType interface, each with a numeric id
 * from 10 to 14.
 */
package com.youku.aliplayercore.moduletype;

import com.youku.aliplayercommon.moduletype.ModuleType;

public enum ApcModuleType implements ModuleType {
    ModuleType_Ali_Player(10),
    ModuleType_Android_Player(11),
    ModuleType_Config_Manager(12),
    ModuleType_Ali_Player_Core_Api(13),
    ModuleType_Android_Player_Api(14),//android player api层

    ;

    public int moduleId;

    ApcModuleType(int moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    @Override
    public String getTypeStr() {
        // Returns the constant's name, since the enum does not override toString.
        return toString();
    }
}
