/*
 * Maps integer player type codes to constants, and from returns AliPlayerType_Android for any
 * unknown code, so from(5) yields AliPlayerType_Android.
 */
package com.youku.aliplayercore;

public enum AliPlayerType {
    AliPlayerType_Android(0),
    AliPlayerType_Core(1),
    AliPlayerType_Soft(2);
    
    public int type;

    private AliPlayerType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public static AliPlayerType from(int nType) {
        for (AliPlayerType e : values()) {
            if (e.getType() == nType) {
                return e;
            }
        }
        return AliPlayerType_Android;
    }
}
