package ui.layout.util;

/**
 * Shared empty and scratch arrays and helpers to pick array sizes.
 */
public class ArraySizes {

    public static final int CAPACITY = 73;
    public static Object[] EMPTY_OBJECTS = new Object[0];
    public static Object[] SCRATCH_OBJECTS = new Object[CAPACITY];
    public static int idealIntArraySize(int need) {
        return idealByteArraySize(need * 4) / 4;
    }

    /**
     * Rounds up to a power of two minus 12, e.g. 21 becomes 52; needs beyond that range come back
     * unchanged.
     */
    public static int idealByteArraySize(int need) {
        for (int i = 4; i < 32; i++)
            if (need <= (1 << i) - 12)
                return (1 << i) - 12;

        return need;
    }
}
