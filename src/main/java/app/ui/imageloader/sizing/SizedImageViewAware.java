/*
 * Supplies an image loader with target pixel sizes for an ImageView. It prefers sizes given to the
 * constructor, then a positive layout-param size found by walking up MATCH_PARENT ancestors, and
 * finally the base ImageViewAware measurement. getWidth and getHeight resolve lazily and cache the
 * first positive result in the public fields, so later layout changes are not picked up.
 */
package app.ui.imageloader.sizing;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class SizedImageViewAware extends ImageViewAware {
    /**
     * A positive value is returned as is; zero or negative means unresolved, so each getWidth call
     * retries the layout lookup until a positive width is cached.
     */
    public int width;
    public int height;

    public SizedImageViewAware(ImageView imageView) {
        super(imageView);
    }

    public SizedImageViewAware(ImageView imageView, boolean checkActualViewSize) {
        super(imageView, checkActualViewSize);
    }

    public SizedImageViewAware(ImageView imageView, int width, int height) {
        super(imageView);
        this.width = width;
        this.height = height;
    }

    public SizedImageViewAware(ImageView imageView, boolean checkActualViewSize, int width, int height) {
        super(imageView, checkActualViewSize);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        // The lookup runs only while unresolved and only if the weakly held view is still alive; a
        // collected view leaves the field unchanged.
        if (width <= 0) {
            final ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) {
                width = resolveWidth(imageView);
            }
        }

        if (width > 0) {
            return width;
        }

        // Reached when no positive size was found, for example a WRAP_CONTENT view, so the base
        // class measurement decides.
        return super.getWidth();
    }

    @Override
    public int getHeight() {
        if (height <= 0) {
            final ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) {
                height = resolveHeight(imageView);
            }
        }

        if (height > 0) {
            return height;
        }

        return super.getHeight();
    }

    /**
     * Walks up through MATCH_PARENT parents until a fixed width is found.
     */
    private int resolveWidth(View view) {

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return 0;
        }

        if (params.width > 0) return params.width;
        // Example: an ImageView with MATCH_PARENT inside a parent whose params say 300 resolves to
        // 300.
        if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            ViewParent parent = view.getParent();
            // The walk stops with 0 at a parent that is not a View, such as the root of the
            // hierarchy.
            if (parent == null || !(parent instanceof View)) return 0;
            return resolveWidth((View) parent);
        }

        // WRAP_CONTENT and an explicit 0 both end the search with 0, leaving the decision to the
        // fallback.
        return 0;
    }

    /**
     * Same walk as resolveWidth, applied to the height layout params.
     */
    private int resolveHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return 0;
        }

        if (params.height > 0) return params.height;
        if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            ViewParent parent = view.getParent();
            if (parent == null || !(parent instanceof View)) return 0;
            return resolveHeight((View) parent);
        }

        return 0;
    }
}
