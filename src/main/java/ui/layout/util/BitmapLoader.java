package ui.layout.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads a drawable resource as a Bitmap for the views that draw it themselves.
 */
public class BitmapLoader {

    public static Bitmap loadBitmap(Context context, int resId) {
        if (context == null) {
            return null;
        }
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
