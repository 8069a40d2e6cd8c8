/*
 * Enumerates ad playback states, each pairing a display name with an integer index that toString
 * and the static lookup report; indexes skip 2, so they are not positions in values().
 */
package com.yunos.tv.player.ad;

public enum AdState {

    ERROR("ERROR", -1),
    IDLE("IDLE", 0),
    INITIALIZED("INITIALIZED", 1),
    PREPARING("PREPARING", 3),
    PREPARED("PREPARED", 4),
    PLAYING("PLAYING", 5),
    PAUSED("PAUSED", 6),
    FINISHED("FINISHED", 7),
    STOPPED("STOPPED", 8),
    CONTENT("CONTENT", 9);

    public int getIndex() {
        return mIndex;
    }

    public String getName() {
        return mName;
    }

    /**
     * The fields are public and set per constant, so a change here affects every holder of that
     * constant and later lookups by index.
     */
    public void setIndex(int index) {
        mIndex = index;
    }

    public void setName(String name) {
        mName = name;
    }

    public String toString() {
        return (new StringBuilder("[enum name : ")).append(getName()).append(" index : ").append(getIndex()).append("]").toString();
    }

    /**
     * Linear scan over values() that returns the first matching name, so getName(5) gives
     * "PLAYING", getName(-1) gives "ERROR" and getName(2) gives null.
     */
    public static String getName(int index) {
        AdState adState[] = values();
        int count = adState.length;
        for (int k = 0; k < count; k++) {
            AdState state = adState[k];
            if(state.getIndex() == index)
                return state.getName();
        }

        return null;
    }

    private AdState(String name, int index) {
        mIndex = index;
        mName = name;
    }

    public int mIndex;
    public String mName;
}
