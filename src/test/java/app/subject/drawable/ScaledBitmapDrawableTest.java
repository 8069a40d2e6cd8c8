package app.subject.drawable;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A subject poster keeps its whole picture: the bitmap is scaled by the smaller factor and centred. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScaledBitmapDrawableTest {

    @Test
    public void wideBitmapIsLetterboxedInSquareBounds() {
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        ScaledBitmapDrawable drawable = new ScaledBitmapDrawable(new int[]{8, 8, 8, 8}, wide);

        drawable.setBounds(0, 0, 400, 400);

        assertEquals(new Rect(0, 100, 400, 300), drawable.bitmap.getBounds());
        assertEquals(new Rect(0, 0, 400, 400), drawable.background.getBounds());
    }

    @Test
    public void shortCornerArrayIsReplacedAndTallBitmapIsPillarboxed() {
        Bitmap tall = Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888);
        ScaledBitmapDrawable drawable = new ScaledBitmapDrawable(new int[]{8}, tall);

        drawable.setBounds(10, 10, 310, 310);

        // 100x300 in 300x300: scaled by 1 to 100x300, shifted 100 to the right.
        assertEquals(new Rect(110, 10, 210, 310), drawable.bitmap.getBounds());
    }
}
