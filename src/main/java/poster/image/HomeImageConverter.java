/*
 * Supplies the home-row image settings: it turns bare image names into full image urls under the
 * home_img folder, and returns the focus and shadow drawables and paddings. The highlight flag
 * picks which drawable and padding is used. The corner radius is one fixed value, and the resume
 * state is a flag the caller sets. getInstance lazily creates one shared instance without locking.
 */
package poster.image;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.lib.baseView.rowview.imageloader.IConverter;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.data.IRowItemData;

import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

/**
 * Converter for home rows. It maps bare image names to the bundled home image folder.
 */
public class HomeImageConverter implements IConverter {

    /**
     * The highlighted focus padding is 3 px tighter on each side. These Rects are public and
     * returned by reference, so any change a caller makes affects every later call.
     */
    public Rect normalFocusPadding = new Rect(48, 16, 48, 90);
    public Rect normalShadowPadding = new Rect(12, 5, 12, 20);
    public Rect highlightFocusPadding = new Rect(45, 13, 45, 87);
    public Rect highlightShadowPadding = new Rect(15, 7, 15, 24);

    public HomeImageConverter() {
    }

    /**
     * The constructor is public, so other instances can still be made alongside this shared one.
     */
    public static HomeImageConverter getInstance() {
        if (instance==null)
            instance = new HomeImageConverter();
        return instance;
    }

    /**
     * Reported by isOnResume. It starts false until setResumed(true) is called.
     */
    public boolean resumed=false;
    public static HomeImageConverter instance;

    @Override
    public String convert(String url) {
        // resource path type 34 holds the home images
        String basePath = ResManager.getInstance().getResPath(34);
        String result;
        if (basePath.startsWith("file:///android_asset/")) {
            result = "assets://home_img/"+url;
        } else {
            result = "file://"+basePath + "/assets/home_img/"+url;
        }
        return result;
    }

    @Override
    public Drawable getFocusDrawable(boolean highlight) {
        Drawable drawable=null;
        if (highlight) {
            drawable = ResManager.getInstance().getDrawable(R.drawable.star_item_highlighted);
        } else {
            drawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_focused);
        }
        return drawable;
    }

    @Override
    public Rect getFocusPaddingRect(boolean highlight) {
        return highlight?highlightFocusPadding:normalFocusPadding;
    }

    @Override
    public int getRound(IRowItemData itemData) {
        // Ignores itemData, so every item gets the same radius: 12 design units scaled to screen
        // pixels.
        return DimensionUtil.designToScreen(12);
    }

    @Override
    public Drawable getShadowDrawable(boolean highlight) {
        Drawable drawable=null;
        if (highlight) {
            drawable = ResManager.getInstance().getDrawable(R.drawable.star_item_shadow);
        } else {
            drawable = ResManager.getInstance().getDrawable(R.drawable.common_item_shadow);
        }
        return drawable;
    }

    @Override
    public Rect getShadowPaddingRect(boolean highlight) {
        return highlight?highlightShadowPadding:normalShadowPadding;
    }


    @Override
    public boolean isOnResume() {
        return resumed;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }
}
