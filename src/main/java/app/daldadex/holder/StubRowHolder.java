/*
 * Wraps header and footer views for RowAdapter with a null factory and turns the lifecycle,
 * recycle, release and listener calls shown here into no-ops, so those views keep whatever state
 * they were built with.
 */
package app.daldadex.holder;

import com.quadarix.daldadex.base.ILifeCycle;
import com.quadarix.daldadex.base.IRowView;
import com.quadarix.daldadex.listener.IRowItemListener;

public class StubRowHolder extends RowHolder implements ILifeCycle {
    public StubRowHolder(IRowView rowView) {
        // The null factory reaches the row view through setRecycler in the base constructor.
        super(rowView, null);
    }

    public static StubRowHolder create(IRowView view) {
        return new StubRowHolder(view);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onScrollState(int scrollState) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void reBuild() {

    }

    @Override
    public void recycle() {

    }

    @Override
    public void release() {

    }

    @Override
    public void setContentListener(IRowItemListener contentListener, int position) {

    }
}
