/*
 * One detail page row. rowViewType chooses which list getRowDataList returns and which module view
 * DetailRowAdapter builds. clone gives each non-empty list its own copy while still sharing the
 * elements.
 */
package app.detail.data;

import com.lib.util.CollectionUtil;
import com.quadarix.daldadex.data.IRowData;
import com.quadarix.daldadex.data.IRowItemData;

import app.channel.row.ChannelRowData;

import java.util.ArrayList;
import java.util.List;

public class DetailRowData implements IRowData, Cloneable {
    public int rowViewType;
    public String title;
    public String subtitle;
    public String imageUrl;
    public String description;
    public boolean hasMore;
    public List<DetailRecommendItem> recommendItems;
    public List<DetailItemData> actorItems;
    public List<ChannelRowData> wonderfulItems;
    public List<AdItem> tagItems;
    public int sortIndex;
    public List<DetailRowItemData> adItems;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone already copies every field, list references included, so the assignments
        // below give the same values again.
        DetailRowData clone = (DetailRowData) super.clone();
        clone.rowViewType = this.rowViewType;
        clone.title = this.title;
        clone.subtitle = this.subtitle;
        clone.imageUrl = this.imageUrl;
        clone.description = this.description;
        clone.hasMore = this.hasMore;
        clone.sortIndex = this.sortIndex;
        // Each non-empty list is replaced by a new ArrayList holding the same elements, so adding
        // to or removing from the clone's lists leaves the original's lists unchanged. Null or
        // empty lists keep the shared reference from super.clone.
        if (!CollectionUtil.isEmpty(this.tagItems)) {
            clone.tagItems = new ArrayList<>();
            clone.tagItems.addAll(this.tagItems);
        }

        if (!CollectionUtil.isEmpty(this.recommendItems)) {
            clone.recommendItems = new ArrayList<>();
            clone.recommendItems.addAll(this.recommendItems);
        }

        if (!CollectionUtil.isEmpty(this.actorItems)) {
            clone.actorItems = new ArrayList<>();
            clone.actorItems.addAll(this.actorItems);
        }

        if (!CollectionUtil.isEmpty(this.wonderfulItems)) {
            clone.wonderfulItems = new ArrayList<>();
            clone.wonderfulItems.addAll(this.wonderfulItems);
        }

        if (!CollectionUtil.isEmpty(this.adItems)) {
            clone.adItems = new ArrayList<>();
            clone.adItems.addAll(this.adItems);
        }

        return clone;
    }

    @Override
    public int getRowViewType() {
        return rowViewType;
    }

    @Override
    public void setRowViewType(int viewType) {
        this.rowViewType  = viewType;
    }

    @Override
    public List<? extends IRowItemData> getRowDataList() {
        // 100 gives actors, 200 recommended rows and 400 ad items; any other type, including 500,
        // gives actorItems. recommendItems and tagItems are never returned here.
        switch (getRowViewType()) {
            case 100:
                return actorItems;
            case 200:
                return wonderfulItems;
            case 400:
                return adItems;
            default:
                return actorItems;
        }
    }
}
