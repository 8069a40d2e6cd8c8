/*
 * Item model for detail rows that adds display fields, a string view type and screen-scaled bounds
 * to the program item. Its view type and rectangle are what DetailRowAdapter.createItemView uses
 * to choose an item view and position it.
 */
package app.detail.data;

import android.graphics.Rect;

import com.lib.data.model.GlobalModel;
import com.lib.data.table.PosterImg;
import com.quadarix.daldadex.data.IRowItemData;

import java.util.ArrayList;

public class DetailItemData extends GlobalModel.ProgramItem implements IRowItemData {
    public String sid;
    public String title;
    public String subtitle;
    public String year;
    public String director;
    public String actors;
    public String area;
    public String type;
    public String description;
    public String thumbUrl;
    public String posterUrl;
    public String score;
    /**
     * "1" gives a film item in DetailRowAdapter; any other value gives an image item.
     */
    public String viewType;

    public DetailRecommendItem.ItemBounds bounds;

    public String tag;

    public String extra1;
    public String extra2;
    public String extra3;

    public int position;
    public ArrayList<PosterImg> posters;
    public String childrenViewUrl;

    @Override
    public String getViewType() {
        return viewType;
    }

    @Override
    public Rect getRect() {
        if (bounds == null) {
            return new Rect(0, 0, 0, 0);
        }
        // Rect takes left, top, right and bottom, so right is x plus width. Example: x 10, y 20,
        // width 100, height 50 gives Rect(10, 20, 110, 70) in screen units.
        return new Rect(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
    }


}
