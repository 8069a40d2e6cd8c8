package com.belravex.player.info;

/**
 * Player type.
 */
public enum YoukuPlayerType {
    /**
     * Player type info.
     */
    AUTO("auto", 0),
    SYSTEM("system", 1),
    PRIVATE("private", 2),
    SOFT("soft", 3);

    public String mName;
    public int mIndex;

    /**
     * @brief  Constructor.
     * @param name
     * @param index
     */
    YoukuPlayerType(String name, int index) {
        mIndex = index;
        mName = name;
    }


    /**
     * An unknown index falls back to AUTO instead of failing, so bad input can't be told apart
     * from a real AUTO.
     */
    public static YoukuPlayerType getPlayerType(int index) {
        for (YoukuPlayerType type : values()) {
            if (type.getIndex() == index) {
                return type;
            }
        }
        return AUTO;
    }


    /**
     * @brief Get index.
     * @return
     */
    public int getIndex() {
        return mIndex;
    }


    /**
     * @brief  Get player type name.
     * @return
     */
    public String getName() {
        return mName;
    }


    /**
     * To string.
     */
    @Override
    public  String toString() {
        return "{PlayerType : [name : " + getName() + ", index : " + getIndex() + "]}";
    }
}
