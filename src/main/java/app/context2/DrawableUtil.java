/*
 * Decodes bitmaps from resource ids, input streams and file paths into drawables, picking
 * NinePatchDrawable when the bitmap carries a nine-patch chunk and BitmapDrawable otherwise. The
 * three decoders share one static BitmapFactory.Options, built on first use with its target
 * density taken from densityScale at that moment, so setDesignWidth or setDensityScale only take
 * effect if called before the first decode. A config hint, once given, stays in the shared options
 * for later decodes. Errors are caught and answered as null.
 */
package app.context2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DrawableUtil {
    public static final String TAG = "DrawableUtil";
    public static final int BUFFER_SIZE = 32 * 1024; // 32k
    public static double densityScale = 1;

    public static BitmapFactory.Options sOptions;

    public static void setDesignWidth(int designWidth) {
        // The 'd' literal forces floating-point division, e.g. a design width of 960 gives 960 /
        // 1920.0 = 0.5, while 1920 gives 1.
        densityScale = designWidth / 1920d;
    }

    public static Drawable decodeDrawable(Resources res, int resId, Bitmap.Config config) {
        // Ids of zero or below are answered as null without touching Resources.
        if (resId <= 0) return null;

        Bitmap bitmap = decodeResourceBitmap(res, resId, config);
        if (bitmap != null) {
            return toDrawable(bitmap);
        }
        return null;
    }


    public static void setDensityScale(double scale) {
        densityScale = scale;
    }

    /**
     * 从res 中获得图片
     */
    public static Drawable decodeResourceDrawable(Resources resources, int resourceId) {

        return decodeDrawable(resources, resourceId, null);

    }

    public static Drawable decodeStreamDrawable(InputStream inputStream) {
        return decodeStreamDrawable(inputStream, null);
    }

    public static Drawable decodeStreamDrawable(InputStream inputStream, Bitmap.Config configHint) {
        try {
            if (sOptions == null) {
                sOptions = new BitmapFactory.Options();
                // Sources are treated as 240 dpi and scaled to 240 * densityScale, e.g. a scale of
                // 0.5 targets 120 dpi, so a 200-pixel-wide image decodes 100 pixels wide.
                sOptions.inDensity = 240;
                sOptions.inScreenDensity = (int) (240 * densityScale);
                sOptions.inTargetDensity = (int) (240 * densityScale);
            }
            if (configHint != null) {
                // Because sOptions is shared, this config also applies to later calls that pass no
                // hint.
                sOptions.inPreferredConfig = configHint;
            }
            if (inputStream != null) {
                return toDrawable(BitmapFactory.decodeStream(inputStream, null, sOptions));
            }
        } catch (Exception e) {
            String msg = "getCompatibleDrawable error,type is InputStream, err : " + e;
        } finally {
            // The stream is closed on success and on failure, so callers must not read it
            // afterwards.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static Drawable decodeFileDrawable(String path) {
        InputStream inputStream = null;
        try {
            if (sOptions == null) {
                sOptions = new BitmapFactory.Options();
                sOptions.inDensity = 240;
                sOptions.inScreenDensity = (int) (240 * densityScale);
                sOptions.inTargetDensity = (int) (240 * densityScale);
            }
            // No config hint is taken here, so the decode uses whatever inPreferredConfig an
            // earlier call left in sOptions.
            inputStream = new FileInputStream(path);
            return toDrawable(BitmapFactory.decodeStream(inputStream, null, sOptions));
        } catch (Exception e) {
            String msg = "getCompatibleDrawable error,type is filePath, err : " + e;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static Bitmap decodeResourceBitmap(Resources res, int resId, Bitmap.Config defaultConfig) {
        try {
            if (sOptions == null) {
                sOptions = new BitmapFactory.Options();
                sOptions.inDensity = 240;
                sOptions.inScreenDensity = (int) (240 * densityScale);
                sOptions.inTargetDensity = (int) (240 * densityScale);
            }
            if (defaultConfig != null) {
                sOptions.inPreferredConfig = defaultConfig;
            }
            // Answers null when the resource cannot be decoded as a bitmap.
            return BitmapFactory.decodeResource(res, resId, sOptions);
        } catch (Exception e) {
            String msg = "getCompatibleDrawable error,type is res+id, err : " + e;
            return null;
        }
    }

    /**
     * Creates a drawable from a bitmap.
     */
    public static Drawable toDrawable(Bitmap bitmap) {
        Drawable drawable = null;
        if (bitmap != null) {
            try {
                byte[] np = bitmap.getNinePatchChunk();
                // Compiled nine-patch images carry a chunk that keeps their stretchable regions;
                // plain bitmaps are wrapped as they are.
                if (NinePatch.isNinePatchChunk(np)) {
                    NinePatch patch = new NinePatch(bitmap, np, null);
                    drawable = new NinePatchDrawable(patch);
                } else {
                    drawable = new BitmapDrawable(bitmap);
                }
            } catch (Exception e) {
                String msg = "createDrawable error, err : " + e;
            }
        }
        return drawable;
    }
}
