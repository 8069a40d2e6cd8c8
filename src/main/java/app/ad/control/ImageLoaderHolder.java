/*
 * Shared holder for a pluggable AbsImageLoader: callers install one with setImageLoader, and
 * loadImage forwards to it. Until a loader is set, loadImage does nothing and the listener is
 * never called.
 */
package app.ad.control;

import android.content.Context;

import com.zalmefen.ad.api.AbsImageLoader;
import com.zalmefen.ad.event.ImageLoadListener;

public class ImageLoaderHolder {
    public static final ImageLoaderHolder INSTANCE = new ImageLoaderHolder();

    public ImageLoaderHolder() {

    }

    public static ImageLoaderHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Null until setImageLoader runs; each later call replaces the loader for all callers.
     */
    public AbsImageLoader imageLoader;

    public void setImageLoader(AbsImageLoader imageLoaderInterface) {
        imageLoader = imageLoaderInterface;
    }

    public void loadImage(Context context, String uri,ImageLoadListener listener) {
        if (imageLoader != null) {
            imageLoader.loadImageAsBitmap(context,uri,listener);
        }
    }
}
