/*
 * Base holder for live list rows: subclasses report a view type and may override the empty
 * recycle() hook.
 */
package app.live.list;

import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;

public abstract class LiveItemViewHolder extends FocusRecyclerView.ViewHolder {
    public LiveItemViewHolder(View view){
        super(view);
    }
    public abstract int getViewType();
    public void recycle(){};

}
