package com.lib.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.image.DisplayConfig;
import app.image.ImageOptionsFactory;

/**
 * A poster image fetched by the image loader as the program sets it up (ImageOptionsFactory from
 * a DisplayConfig) and shown in a NetFocusImageView.
 */
@RunWith(RobolectricTestRunner.class)
public class NetFocusImageViewTest {

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void posterImageIsLoadedIntoTheView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageOptionsFactory.getInstance().init4(activity, new DisplayConfig.ImageConfigBuilder()
                .setCacheInMemory(true).setMemoryCacheSize(1024 * 1024).setDiscCacheSize(1024 * 1024).build());

        File poster = new File(activity.getCacheDir(), "poster.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(poster)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        NetFocusImageView view = new NetFocusImageView(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(40, 30));
        view.loadNetImg("file://" + poster.getAbsolutePath());

        Drawable shown = null;
        for (int i = 0; i < 600 && !(shown instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            shown = view.getDrawable();
        }
        assertTrue(shown instanceof BitmapDrawable);
        Bitmap loaded = ((BitmapDrawable) shown).getBitmap();
        assertEquals(40, loaded.getWidth());
        assertEquals(30, loaded.getHeight());
    }
}
