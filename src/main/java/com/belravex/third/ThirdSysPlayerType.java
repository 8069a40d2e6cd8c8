/*
 * Lists the two player kinds, each with a name and a numeric index, and maps a stored index back
 * to its constant.
 */
package com.belravex.third;

public enum ThirdSysPlayerType {

    PRIVATE("private", 0),
    SYSTEM("system", 1),
    ;

    public int index;
    public String name;

    private ThirdSysPlayerType(String name, int index) {
        this.index = index;
        this.name = name;
    }

    /**
     * Searches the values one by one; any index that matches neither constant, e.g. 7, falls back
     * to SYSTEM.
     */
    public static ThirdSysPlayerType getPlayerType(int type) {
        for (ThirdSysPlayerType item : values()) {
            if (item.getIndex() == type) {
                return item;
            }
        }
        return SYSTEM;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "{" +
                "ThirdSysPlayerType" +
                " : [name : " + getName() + ", index : " + getIndex() +
                "]" +
                "}";
    }
}
