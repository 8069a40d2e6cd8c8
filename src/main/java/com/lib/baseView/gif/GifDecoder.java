package com.lib.baseView.gif;

import android.graphics.Bitmap;

/**
 * A GIF decoder; its BitmapProvider hands it the bitmaps and buffers that it decodes frames into.
 */
public interface GifDecoder {

    interface BitmapProvider {
        Bitmap obtain(int width, int height, Bitmap.Config config);

        void release(Bitmap bitmap);

        byte[] obtainByteArray(int size);

        void release(byte[] bytes);

        int[] obtainIntArray(int size);

        void release(int[] array);
    }
}
