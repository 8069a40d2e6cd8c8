/*
 * Wraps a navigation item view for a FocusRecyclerView and forwards listener setup, data binding
 * and status reset to it. Each call first checks that the view implements INaviItemView and does
 * nothing otherwise, so plain views can be held without errors.
 */
package app.navi.holder;

import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.model.GlobalModel;
import com.lib.view.widget.navi.IContentListener;
import com.lib.view.widget.navi.INaviItemView;

public class NaviItemHolder extends FocusRecyclerView.ViewHolder {

    public NaviItemHolder(View itemView) {
        super(itemView);
    }

    public void setContentListener(IContentListener contentListener) {
        if (itemView instanceof INaviItemView) {
            ((INaviItemView) itemView).setContentListener(contentListener);
        }
    }

    public void recycle() {
        if (itemView instanceof INaviItemView) {
            ((INaviItemView) itemView).resetStatus();
        }
    }

    public void bindData(GlobalModel.NaviItemInfo naviItemInfo, int index) {
        if (itemView instanceof INaviItemView) {
            ((INaviItemView) itemView).setData(naviItemInfo, index);
        }
    }
}
