/*
 * Activity that shows one image whose URL arrives in the launching intent's "imageUrl" extra.
 * onCreate inflates the layout, then initView finds the image view and starts an asynchronous load
 * through the shared image loader. On success the drawable is put into the view; on failure the
 * error is logged and the activity closes itself.
 */
package com.youku.xadsdk.base.nav;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import app.ad.control.ImageLoaderHolder;

import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.R;
import com.zalmefen.ad.event.ImageLoadListener;

import androidx.annotation.Nullable;

public class PicLandingPageActivity extends Activity {
    public static final String TAG = "PicLandingPageActivity";

    public ImageView landingImage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
        setContentView(R.layout.xadsdk_pic_landing_page);
        initView();
    }

    /**
     * landingImage is looked up before the load starts because the success callback writes into
     * it.
     */
    private void initView() {
        landingImage = (ImageView) findViewById(R.id.xadsdk_landing_page_image);

        String imageUrl = getIntent().getStringExtra("imageUrl");
        // If the URL is missing or empty, nothing is loaded and the activity stays open with an
        // empty image view.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoaderHolder.getInstance().loadImage(this, imageUrl, new ImageLoadListener() {
                @Override
                public void onFail(Exception e, Drawable errorDrawable) {
                    LogUtils.e(TAG, "initView: onFail = ", e);
                    finish();
                }

                @Override
                public void onSuccess(Drawable resource) {
                    landingImage.setImageDrawable(resource);
                }

                @Override
                public void onStart() {

                }
            });
        }
    }
}
