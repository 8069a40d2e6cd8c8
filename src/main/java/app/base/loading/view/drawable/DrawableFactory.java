/*
 * Configures a white rounded rectangle drawable with the given alpha, bounds and corner radii.
 */
package app.base.loading.view.drawable;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableFactory {
    public static GradientDrawable sharedDrawable = null;

    public static Drawable createRoundedDrawable(int width, int height, int top, int alpha, float[] radii) {
        // One GradientDrawable is reused by every call, so each call reconfigures the same object
        // that earlier callers received.
        if (sharedDrawable == null) {
            sharedDrawable = new GradientDrawable();
        }

        sharedDrawable.setColor(Color.WHITE);
        sharedDrawable.setAlpha(alpha);
        sharedDrawable.setBounds(0, top, width, height);
        // Null or fewer than eight values gives square corners.
        if (radii == null || radii.length < 8) {
            radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
        sharedDrawable.setCornerRadii(radii);

        return sharedDrawable;
    }
}
