/*
 * Holds a main list of detail rows and a list of extra rows, with no logic.
 */
package app.detail.data;

import java.util.List;

public class DetailRowLists {
    public List<DetailRowData> rows;
    public List<DetailRowData> extraRows;
}
