/*
 * Heading entry of the live list; getType() returns TITLE_TYPE so the adapter binds title to a
 * heading row.
 */
package app.live.list;

import com.app.basic.vod.live.LiveItem;

public class LiveTitleItem implements LiveItem {
    public String title;
    public int position;
    @Override
    public int getType() {
        return LiveListAdapter.TITLE_TYPE;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position=position;
    }
}
