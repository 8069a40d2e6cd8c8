/*
 * Turns a module's error code into an SDK-wide code by prefixing the module id: id*10000000 + code
 * for code >= 0, and id*10000000 + 1000000 - code for negative codes.
 */
package com.youku.aliplayercommon.moduletype;

import app.common3.AliLog;

/***
 * 把模块编号的错误码转化为SDK错误码的方法
 */
public class ModuleCode2SDKCode {
    //    类型基数
    public static final int TYPE_BASE_CODE = 10000000;
    //    负数基数
    public static final int NEGATIVE_CODE = 1000000;
    public static final String TAG = "ModuleCode2SDKCode";

    public enum TestModuleType implements ModuleType {
        ModuleType_Ali_Player(20);

        public int moduleId;

        TestModuleType(int moduleId) {
            this.moduleId = moduleId;
        }

        @Override
        public int getModuleId() {
            return moduleId;
        }

        @Override
        public String getTypeStr() {
            return this.toString();
        }
    }

    public static int convertToSdkCode(ModuleType moduleType, int code) {
        int finalCode = 0;
        // A null module type yields 0 and logs nothing.
        if (moduleType == null) {
            return finalCode;
        }
        if (code >= 0) {
            finalCode = (moduleType.getModuleId() * TYPE_BASE_CODE) + code;
        } else {
            // Subtracting the negative code adds its magnitude, so module 22 with -1 gives
            // 221000001; nonnegative codes below 1000000 stay apart from these.
            finalCode = (moduleType.getModuleId() * TYPE_BASE_CODE) + NEGATIVE_CODE - code;
        }
        AliLog.verbose(TAG, moduleType.getTypeStr() + " convert errorCode " + code + " to sdkCode " + finalCode);
        return finalCode;
    }
}
