// Stand-in for the image-load callback of the ad SDK (com.zalmefen.ad), which is not served:
// the members that the program's loaders and views implement.
package com.zalmefen.ad.event;

import android.graphics.drawable.Drawable;

public interface ImageLoadListener {
    void onStart();

    void onSuccess(Drawable resource);

    void onFail(Exception e, Drawable errorDrawable);
}
