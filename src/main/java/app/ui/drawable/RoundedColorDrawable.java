/*
 * Gradient drawable filled with a resource colour and one uniform corner radius.
 */
package app.ui.drawable;

import android.graphics.drawable.GradientDrawable;

import app.context2.ResManager;

public class RoundedColorDrawable extends GradientDrawable {
    public RoundedColorDrawable(int color, int radius) {
        setColor(ResManager.getInstance().getColor(color));
        setCornerRadius(radius);
    }
}
