/*
 * Lists player kinds, each with a name and an index; getPlayerType finds a constant by a linear
 * scan over its index and returns AUTO for any index not listed, so 7 gives AUTO.
 */
package com.yunos.tv.player;

public enum PlayerType {
    AUTO("auto", 0), SYSTEM( "system", 1), PRIVATE("private", 2), SOFT("soft", 3);

    public int mIndex;
    public String mName;

    PlayerType(String name, int index) {
        this.mIndex = index;
        this.mName = name;
    }
    
    public static PlayerType getPlayerType(int index) {
        for (PlayerType c : PlayerType.values()) {
            if (c.getIndex() == index) {
                return c;
            }
        }
        return AUTO;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getName() {
        return mName;
    }
    
    @Override
    public String toString() {
        return "{PlayerType : [name : " + getName() + ", index : " + getIndex() + "]}";
    }
}
