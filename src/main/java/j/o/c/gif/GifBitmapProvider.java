/*
 * Supplies GifDecoder with a new bitmap or array on every request, with no pooling. Releasing a
 * bitmap recycles it at once, while released byte and int arrays are simply left for garbage
 * collection.
 */
package j.o.c.gif;

import android.graphics.Bitmap;

import com.lib.baseView.gif.GifDecoder;

import androidx.annotation.NonNull;

public final class GifBitmapProvider implements GifDecoder.BitmapProvider {
    @Override
    @NonNull
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public byte[] obtainByteArray(int size) {
        return new byte[size];
    }

    @Override
    public int[] obtainIntArray(int size) {
        return new int[size];
    }

    @Override
    public void release(Bitmap bitmap) {
        bitmap.recycle();
    }

    @Override
    public void release(byte[] bytes) {}

    @Override
    public void release(int[] ints) {}
}
