/*
 * Holds two int arrays of equal length, values and flags, sized once by the constructor and zeroed
 * together by clear. The same* methods compare array identity, not contents, so two buffers with
 * equal numbers in separate arrays are not the same. The copy methods copy size entries from the
 * other buffer, so its arrays must be at least that long.
 */
package app.ad.request;

public class IntPairBuffer {

    public int[] values;
    public int[] flags;
    public int size;
    public IntPairBuffer(int size) {
        values = new int[size];
        flags = new int[size];
        this.size = size;
    }

    public boolean sameFlags(IntPairBuffer other) {
        return other.getFlags() == flags;
    }

    public boolean sameValues(IntPairBuffer other) {
        return other.getValues() == values;
    }

    public int[] getValues() {
        return values;
    }

    public void copyValues(IntPairBuffer other) {
        for(int i = 0; i < size; ++i) {
            values[i] = other.getValues()[i];
        }

    }

    public void clear() {
        for(int i = 0; i < size; ++i) {
            flags[i] = 0;
        }

        for(int i = 0; i < size; ++i) {
            values[i] = 0;
        }

    }

    public int[] getFlags() {
        return flags;
    }

    public void copyFlags(IntPairBuffer other) {
        for(int i = 0; i < size; ++i) {
            flags[i] = other.getFlags()[i];
        }

    }

    public int getSize() {
        return size;
    }
}
