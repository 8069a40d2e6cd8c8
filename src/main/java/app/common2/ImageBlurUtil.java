package app.common2;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur of the given radius, run once across and once down.
 */
public class ImageBlurUtil {

    /**
     * Returns the blurred bitmap: the input itself when canReuseInBitmap is true and the input is
     * mutable, otherwise a mutable copy. A radius below 1 returns the bitmap unblurred; a null
     * bitmap returns null.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
        }
        if (radius < 1 || bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // rows into tmp, then columns back into pix
        for (int y = 0; y < h; y++) {
            blurLine(pix, tmp, y * w, 1, w, radius);
        }
        for (int x = 0; x < w; x++) {
            blurLine(tmp, pix, x, w, h, radius);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel of one line with its neighbours within radius; edges repeat the end
     * pixel.
     */
    private static void blurLine(int[] in, int[] out, int start, int step, int length, int radius) {
        int window = radius * 2 + 1;
        int sa = 0, sr = 0, sg = 0, sb = 0;
        for (int i = -radius; i <= radius; i++) {
            int p = in[start + clamp(i, length) * step];
            sa += p >>> 24;
            sr += (p >> 16) & 0xff;
            sg += (p >> 8) & 0xff;
            sb += p & 0xff;
        }
        for (int i = 0; i < length; i++) {
            out[start + i * step] = ((sa / window) << 24) | ((sr / window) << 16) | ((sg / window) << 8) | (sb / window);
            int pOut = in[start + clamp(i - radius, length) * step];
            int pIn = in[start + clamp(i + radius + 1, length) * step];
            sa += (pIn >>> 24) - (pOut >>> 24);
            sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
            sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
            sb += (pIn & 0xff) - (pOut & 0xff);
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
