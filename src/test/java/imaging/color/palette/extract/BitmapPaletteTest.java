package imaging.color.palette.extract;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The palette that PattleHelper builds its gradients from: the colour covering most of the bitmap
 * comes first, a clearly different one second, and a one-colour bitmap gives that colour twice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapPaletteTest {

    @Test
    public void mostFrequentColourFirstThenTheNextDistinctOne() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 0, 0));
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 40; x++) {
                bitmap.setPixel(x, y, Color.rgb(0, 0, 200));
            }
        }
        BitmapPalette palette = new BitmapPalette(bitmap);
        assertEquals(204, Color.red(palette.getPrimaryColor()));
        assertEquals(4, Color.blue(palette.getPrimaryColor()));
        assertEquals(204, Color.blue(palette.getSecondaryColor()));
        assertEquals(4, Color.red(palette.getSecondaryColor()));
    }

    @Test
    public void oneColourBitmapGivesItTwice() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        BitmapPalette palette = new BitmapPalette(bitmap);
        assertEquals(palette.getPrimaryColor(), palette.getSecondaryColor());
    }
}
