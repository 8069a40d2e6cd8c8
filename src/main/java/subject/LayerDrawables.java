/*
 * Builds a background by stacking the up and down drawables, with insets set from the two
 * paddings.
 */
package subject;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.app.sub.R;

public class LayerDrawables {


    public static LayerDrawable createLayerDrawable(Context context, int topPadding, int bottomPadding) {
        Resources res = context.getResources();
        Drawable[] layers = new Drawable[2];
        layers[0] = res.getDrawable(R.drawable.small_video_bg_up);
        layers[1] = res.getDrawable(R.drawable.small_video_bg_down);

        LayerDrawable layerDrawble = new LayerDrawable(layers);
        // With bounds 300 tall, topPadding 100 and bottomPadding 50, layer 0 covers 0 to 250 and
        // layer 1 covers 100 to 300, so they overlap between 100 and 250.
        layerDrawble.setLayerInset(0, 0, 0, 0, bottomPadding);
        layerDrawble.setLayerInset(1, 0, topPadding, 0, 0);

        return layerDrawble;
    }
}
