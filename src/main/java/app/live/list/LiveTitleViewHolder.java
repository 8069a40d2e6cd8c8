/*
 * Holder for heading rows: the row view itself is the LiveTitleItemView, and setTitle passes the
 * adapter's title text straight to it.
 */
package app.live.list;

import android.view.View;

import com.app.basic.vod.live.LiveTitleItemView;

public class LiveTitleViewHolder extends LiveItemViewHolder{
    public LiveTitleItemView titleView;
    public LiveTitleViewHolder(View view){
        super(view);
        titleView= (LiveTitleItemView) view;
    }

    public void  setTitle(String title){
        titleView.setTitle(title);
    }
    @Override
    public int getViewType() {
        return LiveListAdapter.TITLE_TYPE;
    }
}
