package imaging.color.palette.extract;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseIntArray;

/**
 * The two main colours of a bitmap: the most frequent colour (pixels sampled and grouped in
 * 5-bit-per-channel buckets), and the most frequent one that differs clearly from it.
 */
public class BitmapPalette {
    private final int primaryColor;
    private final int secondaryColor;

    public BitmapPalette(Bitmap bitmap) {
        SparseIntArray counts = new SparseIntArray();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int step = Math.max(1, Math.max(w, h) / 64);
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step) {
                int c = bitmap.getPixel(x, y);
                int key = (Color.red(c) >> 3) << 10 | (Color.green(c) >> 3) << 5 | (Color.blue(c) >> 3);
                counts.put(key, counts.get(key) + 1);
            }
        }
        int first = -1, second = -1;
        for (int i = 0; i < counts.size(); i++) {
            if (first < 0 || counts.valueAt(i) > counts.valueAt(first)) {
                first = i;
            }
        }
        for (int i = 0; i < counts.size(); i++) {
            if (first >= 0 && distance(counts.keyAt(i), counts.keyAt(first)) > 6
                    && (second < 0 || counts.valueAt(i) > counts.valueAt(second))) {
                second = i;
            }
        }
        primaryColor = first < 0 ? Color.BLACK : toColor(counts.keyAt(first));
        secondaryColor = second < 0 ? primaryColor : toColor(counts.keyAt(second));
    }

    private static int distance(int a, int b) {
        return Math.abs((a >> 10) - (b >> 10)) + Math.abs((a >> 5 & 31) - (b >> 5 & 31)) + Math.abs((a & 31) - (b & 31));
    }

    private static int toColor(int key) {
        return Color.rgb((key >> 10) << 3 | 4, (key >> 5 & 31) << 3 | 4, (key & 31) << 3 | 4);
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }
}
