/*
 * Gives the player UI small view helpers. One loads an image bundled under the assets playdrawable
 * folder into any view through Universal Image Loader. The others build or restyle single-line
 * FocusTextViews. createTextView delegates to styleTextView, so new and existing views get
 * identical styling.
 */
package play.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.NormalViewAware;

import app.play.util.PlayUtil;
import app.image.ImageOptionsFactory;

public class PlayViewHelper {
    public static void loadPlayDrawable(Context context, View view, String fileName) {
        try {
            final String imageName = "assets://playdrawable/" + fileName;
            ImageAware imageView;
            // ImageViews are wrapped in ImageViewAware, and any other view in NormalViewAware.
            if (view instanceof ImageView) {
                imageView = new ImageViewAware((ImageView) view);
            } else {
                imageView = new NormalViewAware(view);
            }
            DisplayImageOptions options = ImageOptionsFactory.getInstance().getDefaultOptions();
            ImageLoader.getInstance().displayImage(imageName, imageView, options);
        } catch (Exception e) {
            // Any exception during setup is logged and swallowed, so the caller never learns the
            // load failed.
            PlayUtil.logError("set img error", e);
        }
    }

    public static FocusTextView createTextView(final Context context, final int color, final String text, final int textSize) {
        final FocusTextView textView = new FocusTextView(context);
        styleTextView(textView, color, text, textSize);
        return textView;
    }

    public static void styleTextView(FocusTextView textView, final int color, final String text, final int textSize) {
        textView.setTextColor(color);
        // Drops the font's extra top and bottom padding so the view's height follows the glyphs.
        textView.setIncludeFontPadding(false);
        textView.setSingleLine();
        textView.setText(text);
        // textSize is taken as raw pixels, not sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
