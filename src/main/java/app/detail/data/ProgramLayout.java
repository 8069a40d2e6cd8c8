/*
 * A named layout with its rows. DetailDataCache maps these by name and falls back to "default"
 * when rows are empty.
 */
package app.detail.data;

import java.util.List;

public class ProgramLayout {
    public String layoutId;
    public String layoutName;
    public List<DetailRowData> rows;
}
