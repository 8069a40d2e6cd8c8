/*
 * Binds one row view to RecyclerView recycling by forwarding data, listener and lifecycle calls to
 * the wrapped IRowView. The constructor hands the factory to the row view through setRecycler, and
 * setData passes the factory along again with the row data.
 */
package app.daldadex.holder;

import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.quadarix.daldadex.base.ILifeCycle;
import com.quadarix.daldadex.base.IRowView;
import com.quadarix.daldadex.data.IRowData;
import com.quadarix.daldadex.data.IRowItemData;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.daldadex.factory.RowViewFactory;

// T 行中的数据模型
// E Item中的数据模型
public class RowHolder<T extends IRowData, E extends IRowItemData> extends FocusRecyclerView.ViewHolder implements ILifeCycle {
    public final RowViewFactory<T, E> factory;
    public T data;

    public RowHolder(IRowView<T, E> itemView, RowViewFactory<T, E> factory) {
        // The row view must be an Android View, since the base holder stores it as itemView.
        super((View) itemView);
        this.factory = factory;
        // The row view receives the factory, which is null for stub holders.
        itemView.setRecycler(factory);
    }

    public void setData(T data) {
        // The data is kept for getData and passed with the factory to the row view.
        this.data = data;
        ((IRowView)itemView).setData(data, factory);
    }

    public T getData() {
        return data;
    }

    @Override
    public void onResume() {
        ((IRowView)itemView).onResume();

    }

    @Override
    public void onScrollState(int state) {
        ((IRowView)itemView).onScrollState(state);
    }

    @Override
    public void onStop() {
        ((IRowView)itemView).onStop();
    }

    @Override
    public void reBuild() {
        ((IRowView)itemView).reBuild();
    }

    @Override
    public void recycle() {
        ((IRowView)itemView).recycle();
    }

    @Override
    public void release() {
        ((IRowView)itemView).release();
    }

    @Override
    public void setContentListener(IRowItemListener contentListener, int position) {
        ((IRowView)itemView).setContentListener(contentListener, position);
    }

    public RowViewFactory getFactory() {
        return factory;
    }
}
