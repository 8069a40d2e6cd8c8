/*
 * Module identities for the player SDK; each id is the multiplier ModuleCode2SDKCode applies, so
 * ModuleType_P2P with code 5 becomes 210000005.
 */
package com.youku.aliplayer.moduletype;

import com.youku.aliplayercommon.moduletype.ModuleType;

public enum ApModuleType implements ModuleType {
    ModuleType_P2P(21),
    ModuleType_Ali_Player_Api(22),
    ModuleType_Merge_Url(23),
    ModuleType_Hard_Codec(24);

    public int moduleId;

    ApModuleType(int moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public int getModuleId() {
        return this.moduleId;
    }

    @Override
    public String getTypeStr() {
        return this.toString();
    }
}
