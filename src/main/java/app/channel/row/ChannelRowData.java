/*
 * Row data holding a list of ChannelItem entries for a list view, implementing IRowItemData with
 * an empty view type and a zero-size rect.
 */
package app.channel.row;

import android.graphics.Rect;

import com.quadarix.daldadex.data.IRowItemData;

import java.util.List;

public class ChannelRowData implements IRowItemData {
    public String title;
    public String subtitle;
    public List<ChannelItem> items;
    public String displayTitle;
    public boolean isHeader;

    /**
     * Both flags start false, and nothing in this class changes them.
     */
    public boolean focused = false;
    public boolean selected = false;

    @Override
    public String getViewType() {
        return "";
    }

    @Override
    public Rect getRect() {
        return new Rect(0, 0, 0, 0);
    }
}
