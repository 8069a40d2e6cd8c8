/*
 * Registers this component under the shared ModuleType interface with the numeric id 20.
 * getTypeStr returns the constant's own name through the enum's default toString.
 */
package com.youku.ups.moduletype;

import com.youku.aliplayercommon.moduletype.ModuleType;

public enum UpsModuleType implements ModuleType{

    ModuleType_Ups(20);

    public int moduleId;

    UpsModuleType(int moduleId){
        this.moduleId = moduleId;
    }

    public int getModuleId() {
        return moduleId;
    }

    @Override
    public String getTypeStr() {
        return this.toString();
    }



}
