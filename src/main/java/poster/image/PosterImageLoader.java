/*
 * Loads poster images into focusable network image views through Universal Image Loader.
 * loadPoster is the shared path: it tags the view with a cache key, resolves the URL (rewriting a
 * "medusa_default:" prefix through the converter), shows a placeholder and logs when no URL
 * remains, and otherwise picks display options from the radius array before starting the load.
 * displayPoster and displayPosterWithListener are thin entry points that differ only in radius and
 * listener.
 */
package poster.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.CornerAdapterBitmapDisplayer;

import app.base.loading.view.drawable.PlaceholderDrawable;
import app.ui.imageloader.sizing.SizedImageViewAware;
import app.image.ImageOptionsFactory;

public class PosterImageLoader {

    /**
     * Key under which empty-URL loads are published to the log service.
     */
    public static final String POSTER_IMG_KEY="posterimg";

    public static void displayPoster(IConverter converter,NetFocusImageView imageView,String url,String cacheTag, int[] radius) {
        loadPoster(converter, imageView, url, cacheTag, radius, null);
    }

    /**
     * Null or empty input yields null. For "medusa_default:abc" the 15-character prefix is cut and
     * "abc" goes through convertUrl; any other URL comes back unchanged.
     */
    public static String resolveUrl(IConverter converter,String url) {
        if (TextUtils.isEmpty(url))
            return null;
        if (url.startsWith("medusa_default:")) {
            url = convertUrl(converter, url.substring(15));
        }
        return url;
    }


    public static void displayPosterWithListener(IConverter converter,NetFocusImageView imageView,String url,String cacheTag, ImageLoadingListener listener) {
        // A single Integer.MAX_VALUE entry selects the dedicated option set in loadPoster instead
        // of four per-corner radii.
        loadPoster(converter, imageView, url, cacheTag, new int[] {Integer.MAX_VALUE}, listener);
    }

    public static void loadPoster(IConverter converter, NetFocusImageView imageView, String url, String cacheTag, int[] radius, ImageLoadingListener listener) {
        // The cache tag is stored before any branch, so it is set even when only the placeholder
        // is shown.
        imageView.setTag(R.id.img_cache_tag,cacheTag);
        url = resolveUrl(converter,url);
        SizedImageViewAware imageAware = new SizedImageViewAware(imageView);
        if (TextUtils.isEmpty(url)) {
            // The placeholder gets the same radius array, which may be null.
            imageView.setImageDrawable(createPlaceholder(radius));
            ServiceManager.getLogService().publish(POSTER_IMG_KEY, "load url is empty");
        } else {
            DisplayImageOptions displayOptions=null;
            // A non-null radius must hold at least one element, since radius[0] is read first;
            // arrays whose first entry is not MAX_VALUE and whose length is not 4 fall through to
            // the default options.
            if (radius != null) {
                if (radius[0]==Integer.MAX_VALUE) {
                    displayOptions = ImageOptionsFactory.getInstance().displayOptions(0,0,0, Integer.MAX_VALUE, false);
                } else if (radius.length == 4) {
                    CornerAdapterBitmapDisplayer bitmapDisplayer = new CornerAdapterBitmapDisplayer(radius[0], radius[1], radius[2], radius[3]);
                    displayOptions = ImageOptionsFactory.getInstance().displayOptions(0,0,0, bitmapDisplayer, false);
                }
            }
            if (displayOptions==null) {
                displayOptions = ImageOptionsFactory.getInstance().getDefaultOptions();
            }
            // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory
            // at the cost of alpha and colour depth.
            displayOptions.getDecodingOptions().inPreferredConfig= Bitmap.Config.RGB_565;
            // The listener may be null, as it is from displayPoster.
            ImageLoader.getInstance().displayImage(url, imageAware, displayOptions, listener);
        }
    }

    public static Drawable createPlaceholder(int[] radius) {
        return new PlaceholderDrawable(radius);
    }

    public static String convertUrl(IConverter converter,String url) {
        if (converter!=null) {
            url = converter.convert(url);
        } else {
            // A null converter yields null, which loadPoster treats as empty and answers with the
            // placeholder.
            url=null;
        }
        return url;
    }
}
