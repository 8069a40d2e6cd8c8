/*
 * Pauses or resumes the shared ImageLoader as a list's scroll state changes, and resumes it
 * whenever the list's data set changes. Both scroll callbacks are then passed on unchanged to an
 * optional delegate, so a list can keep its own scroll handling while using this listener.
 */
package app.list.scroll;

import com.telvino.lib.uisdk.widget.AbsListView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图像列表滚动监听器，添加该监听器后，当列表停止滚动(touching/flinging),GridView/ListView会调用
 * ImageLoader.resume()，否则ImageLoader.pause(),这样可以避免后台加载太多的图片。
 */
public class ImageLoaderScrollListener implements AbsListView.OnScrollListener,AbsListView.IDataSetChangeListener {


    public final boolean pauseOnTouchScroll;
    public final boolean pauseOnFling;
    /**
     * May be null; both scroll callbacks check it before forwarding.
     */
    public final AbsListView.OnScrollListener delegate;

    public ImageLoaderScrollListener(boolean pauseOnTouchScroll, boolean pauseOnFling) {
        this(pauseOnTouchScroll,pauseOnFling,null);
    }

    public ImageLoaderScrollListener(boolean pauseOnTouchScroll, boolean pauseOnFling, AbsListView.OnScrollListener delegate) {
        this.pauseOnTouchScroll = pauseOnTouchScroll;
        this.pauseOnFling = pauseOnFling;
        this.delegate = delegate;
    }

    @Override
    public void onDataSetChange() {
        // Resumes loading so images for new items are fetched even if a scroll had left the loader
        // paused.
        ImageLoader.getInstance().resume();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 1 pauses only with pauseOnTouchScroll and state 2 only with pauseOnFling; with the
        // matching flag off the loader keeps whatever state it had. State 0 and any other value
        // resume it.
        switch (scrollState) {
            case 0:
                ImageLoader.getInstance().resume();
                break;
            case 1:
                if (pauseOnTouchScroll) {
                    ImageLoader.getInstance().pause();
                }
                break;
            case 2:
                if (pauseOnFling) {
                    ImageLoader.getInstance().pause();
                }
                break;
            default:
                ImageLoader.getInstance().resume();
                break;
        }
        // The delegate is called after the loader state has been updated.
        if(delegate!=null){
            delegate.onScrollStateChanged(view,scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(delegate!=null){
            delegate.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
        }
    }

}
