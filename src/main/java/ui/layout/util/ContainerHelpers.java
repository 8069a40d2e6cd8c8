/*
 * Holds static helpers for sorted primitive arrays: a binary search that also reports where a
 * missing value would go, a null-tolerant equality test, and capacity rounding for int, long and
 * byte arrays.
 */
package ui.layout.util;

public class ContainerHelpers {
    public static final int[] EMPTY_INTS = new int[0];
    public static final long[] EMPTY_LONGS = new long[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Searches only the first size elements, which must be sorted in ascending order. A miss
     * returns the bitwise complement of the insertion point. For [2,5,9] with value 6, lo ends at
     * 2, so the result is ~2 = -3.
     */
    public static int binarySearch(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;

        while (lo <= hi) {
            // The unsigned shift keeps the midpoint correct even if lo + hi overflows int.
            final int mid = (lo + hi) >>> 1;
            final int midVal = array[mid];

            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }

    public static boolean objectEquals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    public static int idealIntArraySize(int need) {
        return idealByteArraySize(need * 4) / 4;
    }

    public static int idealLongArraySize(int need) {
        return idealByteArraySize(need * 8) / 8;
    }

    /**
     * Returns the smallest 2^i - 12 that is at least need, for i from 4 to 31. For example,
     * idealIntArraySize(10) asks for 40 bytes, gets 52, and so returns 13 ints.
     */
    public static int idealByteArraySize(int need) {
        for (int i = 4; i < 32; i++)
            if (need <= (1 << i) - 12)
                return (1 << i) - 12;

        return need;
    }
}
