/*
 * Creates and reuses the holders of RowAdapter rows and the item views inside them, with
 * subclasses supplying createHolder and createItemView. obtainHolder returns a holder from
 * rowViewCache for the view type if present, otherwise a new one, and records each holder in
 * holderList so releaseAll can release them together. Item views are pooled in lists keyed by the
 * type string given to addToPool; obtainItemView takes the oldest pooled view of the data's view
 * type, resets its transforms, or creates a new one, and then applies the data's position and the
 * image recycle tag.
 */
package app.daldadex.factory;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.quadarix.daldadex.base.IProxyItemView;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.data.IRowData;
import com.quadarix.daldadex.data.IRowItemData;

import app.daldadex.holder.RowHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// T 行中的数据模型
// E Item中的数据模型
public abstract class RowViewFactory<T extends IRowData, E extends IRowItemData> {
    //设置缓存行控件的最大个数
    public int recycleLimit = 2;

    /**
     * A holder found here is returned without being removed, so each request for that view type
     * gets the same holder.
     */
    public SparseArray<RowHolder<T, E>> rowViewCache = new SparseArray<>();
    public Map<String, List<IRowItemView<E>>> itemViewCache = new HashMap<>();
    public List<RowHolder<T, E>> holderList = new ArrayList<>();

    public void addToPool(String type, IRowItemView view) {
        List<IRowItemView<E>> list = getPool(type);
        list.add(view);
    }

    public abstract RowHolder<T, E> createHolder(ViewGroup parent, int viewType);

    public RowHolder<T, E> obtainHolder(ViewGroup parent, int viewType) {
        RowHolder<T, E> holder = rowViewCache.get(viewType);
        if (holder == null) {
            holder = createHolder(parent, viewType);
        }
        // The check keeps a holder returned repeatedly from the cache from being listed twice.
        if (holder != null && !holderList.contains(holder)) {
            holderList.add(holder);
        }

        return holder;
    }

    public void releaseAll() {
        for (RowHolder<T, E> holder : holderList) {
            if (holder != null) {
                holder.release();
            }
        }
        // Clearing keeps a second releaseAll from releasing the same holders again.
        holderList.clear();
    }

    private List<IRowItemView<E>> getPool(String type) {
        List<IRowItemView<E>> list = itemViewCache.get(type);
        if (list == null) {
            list = new ArrayList<>();
            itemViewCache.put(type, list);
        }
        return list;
    }

    public abstract IRowItemView<E> createItemView(ViewGroup parent, E data);

    public IRowItemView<E> obtainItemView(ViewGroup parent, E data) {
        // The data's view type string must match the type used when the view was added to the
        // pool.
        List<IRowItemView<E>> list = getPool(data.getViewType());
        IRowItemView<E> view = null;
        if (list.size() > 0) {
            // Pooled views are taken from the front, oldest first.
            view = list.remove(0);
        }

        if (view == null) {
            view = createItemView(parent, data);
        } else {
            // Reset transforms left over from the view's previous use
            View realView = null;
            if (view instanceof IProxyItemView) {
                realView = ((IProxyItemView) view).getView();
            } else if (view instanceof View) {
                realView = (View) view;
            }

            if (realView != null) {
                realView.setScaleX(1);
                realView.setScaleY(1);
                realView.setTranslationX(0);
                realView.setTranslationY(0);
                realView.setAlpha(1);
            }
        }

        // Position and tag are applied to both new and reused views.
        view.initPosition(data.getRect());
        view.setImgRecyleTag(getImageRecycleTag());

        return view;
    }

    public void setRecycleLimit(int recycleLimit) {
        this.recycleLimit = recycleLimit;
    }


    public int getRecycleLimit() {
        return recycleLimit;
    }

    // Tag handed to item views for image recycling; none by default
    public String getImageRecycleTag() {
        return null;
    }

}
