/*
 * Solid-colour GradientDrawable whose corners come from one radius, four per-corner values, a raw
 * eight-value array or an oval marker.
 */
package app.base.loading.view.drawable;

import android.graphics.drawable.GradientDrawable;

public class RoundCornerDrawable extends GradientDrawable {
    public RoundCornerDrawable(int color, int cornerRadius) {
        // The same radius is used for both x and y of every corner.
        setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        setColor(color);
    }

    public RoundCornerDrawable(int color, int[] cornerRadius, int width, int height) {
        if (cornerRadius != null) {
            // Integer.MAX_VALUE in the first slot is checked before the length, so it always gives
            // an oval, with the corner radius set to half the smaller side (40 for a 120 x 80
            // size).
            if (cornerRadius[0] == Integer.MAX_VALUE) {
                setShape(OVAL);
                setCornerRadius(Math.min(width, height) / 2);
            } else if (cornerRadius.length == 4) {
                // The four values map to top-left, top-right, bottom-right and bottom-left, each
                // repeated for x and y; any other length leaves the corners square.
                setCornerRadii(new float[]{cornerRadius[0], cornerRadius[0], cornerRadius[1], cornerRadius[1],
                        cornerRadius[2], cornerRadius[2], cornerRadius[3], cornerRadius[3]});
            }
        }
        setColor(color);
    }

    public RoundCornerDrawable(int color, int[] cornerRadius) {
        if (cornerRadius != null) {
            // Here the length is checked first, so {Integer.MAX_VALUE, 0, 0, 0} gives per-corner
            // radii, not an oval, while a single {12} rounds all four corners by 12.
            if (cornerRadius.length == 4) {
                setCornerRadii(new float[]{cornerRadius[0], cornerRadius[0], cornerRadius[1], cornerRadius[1],
                        cornerRadius[2], cornerRadius[2], cornerRadius[3], cornerRadius[3]});
            } else if (cornerRadius[0] == Integer.MAX_VALUE) {
                setShape(OVAL);
            } else {
                setCornerRadii(new float[]{cornerRadius[0], cornerRadius[0], cornerRadius[0], cornerRadius[0],
                        cornerRadius[0], cornerRadius[0], cornerRadius[0], cornerRadius[0]});
            }
        }
        setColor(color);
    }

    public RoundCornerDrawable(int color, float[] cornerRadii) {
        // The array goes straight to setCornerRadii with no length check.
        setCornerRadii(cornerRadii);
        setColor(color);
    }

}
