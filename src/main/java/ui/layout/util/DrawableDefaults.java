package ui.layout.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * The background that the focus views put in place of a null one: clear, so the view still has a
 * background but shows nothing.
 */
public class DrawableDefaults {

    public static Drawable getDefaultDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }
}
