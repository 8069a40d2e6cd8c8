/*
 * Supplies poster tiles with their focus and shadow drawables, padding rectangles and corner
 * radius, picking the highlighted or normal variant by a flag. A lazily created shared instance is
 * offered through getInstance. URL conversion always yields an empty string, and the resume check
 * always reports true.
 */
package poster.image;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.lib.baseView.rowview.imageloader.IConverter;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.data.IRowItemData;

import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

public class PosterConverter implements IConverter {

    /**
     * These Rect objects are public and handed out as-is by the padding getters, so a caller that
     * edits one changes what every later caller receives.
     */
    public Rect normalFocusPadding = new Rect(48, 16, 48, 90);
    public Rect normalShadowPadding = new Rect(12, 5, 12, 20);
    public Rect highlightFocusPadding = new Rect(45, 13, 45, 87);
    public Rect highlightShadowPadding = new Rect(15, 7, 15, 24);

    public PosterConverter() {

    }

    /**
     * Creates the shared instance on the first call and returns that same one afterwards; the
     * public constructor still allows separate instances.
     */
    public static PosterConverter getInstance() {
        if (instance==null)
            instance = new PosterConverter();
        return instance;
    }

    public static PosterConverter instance;

    @Override
    public Drawable getFocusDrawable(boolean highlight) {
        // Each call asks ResManager for the drawable again; this class keeps no drawable of its
        // own.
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
        // Same radius for every item, 12 design units converted to screen units; itemData is not
        // read.
        return DimensionUtil.designToScreen(12);
    }

    @Override
    public Drawable getShadowDrawable(boolean highlight) {
        Drawable drawable;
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
    public String convert(String url) {
        // Returns an empty string for any input, so a "medusa_default:" URL resolved through this
        // converter in PosterImageLoader ends up empty and shows the placeholder.
        return "";
    }

    @Override
    public boolean isOnResume() {
        return true;
    }
}
