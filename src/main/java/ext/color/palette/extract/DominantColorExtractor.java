package ext.color.palette.extract;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The colour that covers most of a bitmap: pixels are sampled on a grid of up to 64 x 64,
 * grouped by their colour with 4 bits per channel, and the average of the largest group is the
 * dominant colour. Transparent pixels do not count; a bitmap with none left gives black.
 */
public class DominantColorExtractor {
    public static final int SAMPLES = 64;

    public final Bitmap bitmap;

    public DominantColorExtractor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getDominantColor() {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return Color.BLACK;
        }
        int[] count = new int[4096];
        long[][] sum = new long[4096][3];
        int stepX = Math.max(1, bitmap.getWidth() / SAMPLES);
        int stepY = Math.max(1, bitmap.getHeight() / SAMPLES);
        int best = -1;
        for (int y = 0; y < bitmap.getHeight(); y += stepY) {
            for (int x = 0; x < bitmap.getWidth(); x += stepX) {
                int c = bitmap.getPixel(x, y);
                if (Color.alpha(c) < 128) {
                    continue;
                }
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                int key = (r >> 4) << 8 | (g >> 4) << 4 | (b >> 4);
                count[key]++;
                sum[key][0] += r;
                sum[key][1] += g;
                sum[key][2] += b;
                if (best < 0 || count[key] > count[best]) {
                    best = key;
                }
            }
        }
        if (best < 0) {
            return Color.BLACK;
        }
        int n = count[best];
        return Color.rgb((int) (sum[best][0] / n), (int) (sum[best][1] / n), (int) (sum[best][2] / n));
    }
}
