package app.data;

/**
 * 一组等长的并列数组.
 */
public class MergeParams {
    public String[] names;
    public String[] labels;
    public int[] counts;
    public int[] indices;

    /**
     * All four arrays are replaced together with new arrays of one size, so earlier contents are
     * dropped.
     */
    public void allocate(int size) {
        names = new String[size];
        labels = new String[size];
        counts = new int[size];
        indices = new int[size];
    }
}
