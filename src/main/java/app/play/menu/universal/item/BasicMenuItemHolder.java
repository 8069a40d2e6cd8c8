/*
 * Holds one row of a universal menu list and forwards work to the row's view only when that view
 * implements IUniversalMenuItemView; for any other view, each of the three methods does nothing.
 */
package app.play.menu.universal.item;

import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.viewModule.menu.universal.view.IUniversalMenuItemView;
import com.hm.playsdk.viewModule.menu.universal.view.IUniversalMenuListener;

import app.play.menu.item.MenuItem;

public class BasicMenuItemHolder extends FocusRecyclerView.ViewHolder {

    public BasicMenuItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * The position is passed through unchanged to the view's setData, so the view gets the index
     * the adapter gives here.
     */
    public void bindData(MenuItem item, int position) {
        if (itemView instanceof IUniversalMenuItemView) {
            ((IUniversalMenuItemView) itemView).setData(item, position);
        }
    }

    /**
     * Restores the view's reset state so a reused holder does not show the previous item's status.
     */
    public void recycle() {
        if (itemView instanceof IUniversalMenuItemView) {
            ((IUniversalMenuItemView) itemView).resetStatus();
        }
    }

    public void setMenuListener(IUniversalMenuListener listener) {
        if (itemView instanceof IUniversalMenuItemView) {
            ((IUniversalMenuItemView) itemView).setContentListener(listener);
        }
    }

}
