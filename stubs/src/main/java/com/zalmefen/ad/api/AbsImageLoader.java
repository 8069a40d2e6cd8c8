// Stand-in for the image-loader hook of the ad SDK (com.zalmefen.ad), which is not served:
// the program hands its own loader (ad.media.AdImageLoader) to the SDK through it.
package com.zalmefen.ad.api;

import android.content.Context;

import com.zalmefen.ad.event.ImageLoadListener;

public interface AbsImageLoader {
    void loadImageAsBitmap(Context context, String url, ImageLoadListener listener);
}
