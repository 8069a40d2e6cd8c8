package app.data.common.image;

import android.graphics.drawable.Drawable;

import poster.image.PosterImageLoader;

/**
 * The picture a poster shows while its image loads, when it fails and when it has none.
 */
public class DefaultImage {

    /**
     * A square-cornered poster placeholder; each call gives a new drawable.
     */
    public static Drawable getPosterDrawable() {
        return PosterImageLoader.createPlaceholder(new int[]{0, 0, 0, 0});
    }
}
