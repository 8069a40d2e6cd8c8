package app.data;

/**
 * 一组等长的并列数组: the segments of a merged play source, segment i being uris[i] with id ids[i],
 * lasting durationsMs[i] and ending at endTimesMs[i] on the merged timeline.
 */
public class MergeParams {
    public String[] uris;
    public String[] ids;
    public int[] durationsMs;
    public int[] endTimesMs;

    /**
     * All four arrays are replaced together with new arrays of one size, so earlier contents are
     * dropped.
     */
    public void init(int size) {
        uris = new String[size];
        ids = new String[size];
        durationsMs = new int[size];
        endTimesMs = new int[size];
    }
}
