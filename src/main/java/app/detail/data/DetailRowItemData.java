package app.detail.data;

import android.graphics.Rect;

import com.lib.ad.define.AdDefine;
import com.quadarix.daldadex.data.IRowItemData;

/**
 * 详情页的广告位
 */
public class DetailRowItemData implements IRowItemData {

    /**广告位信息*/
    public AdDefine.AdTypePositionInfo adPosition ;
    @Override
    public String getViewType() {
        // An empty view type means createItemView builds an ImageItemView for this item.
        return "";
    }

    @Override
    public Rect getRect() {
        // A zero-size rect at the origin, so the item has no position of its own.
        return new Rect(0,0,0,0);
    }
}
