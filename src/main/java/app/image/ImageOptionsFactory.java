/*
 * Configures the global Universal Image Loader from a DisplayConfig and produces
 * DisplayImageOptions for individual loads. init4 must run first: through initLoader it fills a
 * shared ImageConfigHolder with the config, an options builder and its built options, then
 * initializes ImageLoader with a configuration whose defaults come from that builder. The
 * displayOptions overloads, isResetBeforeLoad and getDefaultOptions dereference configHolder on
 * every call, so that setup is a precondition for them. Rounded images come from the nested
 * RoundedBitmapDisplayer, whose RoundedDrawable clips the bitmap to a rectangle with a separate
 * radius per corner.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.UilNoRound;

public class ImageOptionsFactory {
    public ImageConfigHolder configHolder;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static ImageOptionsFactory instance;

    /**
     * 加载配置
     */
    private void initLoader(Context context, DisplayConfig config) {
        // Stays null until either the normal path or the catch branch assigns it.
        ImageLoaderConfiguration configuration = null;
        try {
            // The holder is created once and reused, so a second init4 replaces its config,
            // builder and options.
            if (null == configHolder)
                configHolder = new ImageConfigHolder();
            configHolder.setConfig(config);
            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888. EXACTLY scales
            // decoded images down to the target view size.
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                    .cacheInMemory(config.isCacheInMemory())
                    .cacheOnDisc(config.isCacheOnDisc())
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY);
            configHolder.setOptionsBuilder(builder);
            // The same radius goes to every corner; for example, radius 8 gives
            // RoundedBitmapDisplayer(8, 8, 8, 8).
            if (configHolder.getConfig().isRoundedDisplay()) {
                configHolder.getOptionsBuilder().displayer(new RoundedBitmapDisplayer(config.getRadius(), config.getRadius(), config.getRadius(), config.getRadius()));
            } else {
                configHolder.getOptionsBuilder().displayer(new SimpleBitmapDisplayer());
            }
            // An id of 0 means unset, so that placeholder is left out.
            if (config.getLoadingResId() != 0)
                configHolder.getOptionsBuilder().showImageOnLoading(config.getLoadingResId());

            if (config.getFailResId() != 0)
                configHolder.getOptionsBuilder().showImageOnFail(config.getFailResId());
            if (config.getEmptyUriResId() != 0)
                configHolder.getOptionsBuilder().showImageForEmptyUri(config.getEmptyUriResId());

            // Options are built before buildLoaderConfig, which builds the same builder again for
            // the loader's default options.
            configHolder.setOptions(builder.build());
            configuration = buildLoaderConfig(context);
        } catch (Throwable t) {
            configuration = new ImageLoaderConfiguration.Builder(context)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCacheSize(5 * 1024 * 1024)
                    .defaultDisplayImageOptions(createOptionsBuilder().build())
                    .discCacheSize(100 * 1024 * 1024)
                    .build();
        }
        ImageLoader.getInstance().init(configuration);
        // Set after init so that UilNoRound.isNoRound always ends up as the inverse of
        // roundedDisplay.
        if (configHolder.getConfig().isRoundedDisplay()) {
            UilNoRound.isNoRound = false;
        } else {
            UilNoRound.isNoRound = true;
        }
    }

    /**
     * The 5 MB memory and 100 MB disc defaults are replaced by the config's values whenever a
     * config is set, even when those values are 0. The holder's builder must already be set, which
     * initLoader does before calling this.
     */
    private ImageLoaderConfiguration buildLoaderConfig(Context context) {
        int cacheSize = 5 * 1024 * 1024;
        int dickSize = 100 * 1024 * 1024;
        if (configHolder != null && configHolder.getConfig() != null) {
            cacheSize = configHolder.getConfig().getMemoryCacheSize();
            dickSize = configHolder.getConfig().getDiscCacheSize();
        }
        // 磁盘空间可以进行动态配置
        return new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(cacheSize)
                .defaultDisplayImageOptions(configHolder.getOptionsBuilder().build())
                .discCacheSize(dickSize)
                .build();

    }

    /**
     * A base builder without placeholders or displayer, used by getDefaultOptions and by
     * initLoader's fallback.
     */
    private DisplayImageOptions.Builder createOptionsBuilder() {
        DisplayImageOptions.Builder optionsBuilder;
        // Without a config, both memory and disc caching are on.
        if (configHolder.getConfig() == null) {
            optionsBuilder =
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisc(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .considerExifParams(true)
                            .imageScaleType(ImageScaleType.EXACTLY);
        } else {
            optionsBuilder =
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(configHolder.getConfig().isCacheInMemory())
                            .cacheOnDisc(configHolder.getConfig().isCacheOnDisc())
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .considerExifParams(true)
                            .imageScaleType(ImageScaleType.EXACTLY);
        }
        return optionsBuilder;
    }

    public static ImageOptionsFactory getInstance() {
        if (instance == null)
            instance = new ImageOptionsFactory();
        return instance;
    }

    /**
     * Entry point of the factory; every other instance method reads the holder that this call
     * fills.
     */
    public void init4(Context context, DisplayConfig config) {
        initLoader(context, config);
    }

    /**
     * Resets the view before loading by default, independent of the config's resetBeforeLoad.
     */
    public DisplayImageOptions displayOptions(int loadingResId, int failResId,
                                              int emptyUriResId, final int radius) {
        return displayOptions(loadingResId, failResId, emptyUriResId, radius, true);
    }

    public DisplayImageOptions displayOptions(int loadingResId, int failResId,
                                              int emptyUriResId, final int radius, boolean resetBeforeLoad) {
        DisplayImageOptions.Builder builder =
                new DisplayImageOptions.Builder()
                        .cacheInMemory(configHolder.getConfig().isCacheInMemory())
                        .cacheOnDisc(configHolder.getConfig().isCacheOnDisc())
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .resetViewBeforeLoading(resetBeforeLoad);
        if (loadingResId != 0)
            builder.showImageOnLoading(loadingResId);
        if (failResId != 0)
            builder.showImageOnFail(failResId);
        if (emptyUriResId != 0)
            builder.showImageForEmptyUri(emptyUriResId);
        // Integer.MAX_VALUE forces rounding even when the config disables it, and then uses
        // MAX_VALUE as every corner radius. Any other radius is applied only when roundedDisplay
        // is true; otherwise no displayer is set and the library's default displayer is used.
        if (radius == Integer.MAX_VALUE) {
            builder.displayer(new RoundedBitmapDisplayer(radius, radius, radius, radius));
        } else {
            if (configHolder.getConfig().isRoundedDisplay()) {
                builder.displayer(new RoundedBitmapDisplayer(radius, radius, radius, radius));
            }
        }
        return builder.build();
    }


    /**
     * The caller's displayer replaces the default; null leaves the library default. reset defaults
     * to true.
     */
    public DisplayImageOptions displayOptions(int loadingResId, int failResId,
                                              int emptyUriResId, final BitmapDisplayer roundedBitmapDisplayer) {
        return displayOptions(loadingResId, failResId, emptyUriResId, roundedBitmapDisplayer, true);
    }
    public DisplayImageOptions displayOptions(int loadingResId, int failResId,
                                              int emptyUriResId, final BitmapDisplayer roundedBitmapDisplayer, boolean reset) {
        DisplayImageOptions.Builder builder =
                new DisplayImageOptions.Builder()
                        .cacheInMemory(configHolder.getConfig().isCacheInMemory())
                        .cacheOnDisc(configHolder.getConfig().isCacheOnDisc())
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .resetViewBeforeLoading(reset);
        if (loadingResId != 0)
            builder.showImageOnLoading(loadingResId);
        if (failResId != 0)
            builder.showImageOnFail(failResId);
        if (emptyUriResId != 0)
            builder.showImageForEmptyUri(emptyUriResId);
        if (roundedBitmapDisplayer != null)
            builder.displayer(roundedBitmapDisplayer);
        return builder.build();
    }

    /**
     * This overload does not call resetViewBeforeLoading, so the library's default reset behaviour
     * applies.
     */
    public DisplayImageOptions displayOptions(Drawable loadingDrawable, Drawable failDrawable,
                                              Drawable emptyUriDrawable, final BitmapDisplayer roundedBitmapDisplayer) {
        DisplayImageOptions.Builder builder =
                new DisplayImageOptions.Builder()
                        .cacheInMemory(configHolder.getConfig().isCacheInMemory())
                        .cacheOnDisc(configHolder.getConfig().isCacheOnDisc())
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.EXACTLY);
        if (loadingDrawable != null)
            builder.showImageOnLoading(loadingDrawable);
        if (failDrawable != null)
            builder.showImageOnFail(failDrawable);
        if (emptyUriDrawable != null)
            builder.showImageForEmptyUri(emptyUriDrawable);
        if (roundedBitmapDisplayer != null)
            builder.displayer(roundedBitmapDisplayer);

        return builder.build();
    }

    /**
     * Reads the current config each time, so a later setResetBeforeLoad is seen here.
     */
    public boolean isResetBeforeLoad() {
        return configHolder.getConfig().isResetBeforeLoad();
    }

    /**
     * Drawable placeholders follow the same radius rule as the int overload: MAX_VALUE forces
     * rounding, and other values apply only when the config rounds.
     */
    public DisplayImageOptions displayOptions(Drawable loadingDrawable, Drawable failDrawable,
                                              Drawable emptyUriDrawable, final int radius) {
        DisplayImageOptions.Builder builder =
                new DisplayImageOptions.Builder()
                        .cacheInMemory(configHolder.getConfig().isCacheInMemory())
                        .cacheOnDisc(configHolder.getConfig().isCacheOnDisc())
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.EXACTLY);
        if (loadingDrawable != null)
            builder.showImageOnLoading(loadingDrawable);
        if (failDrawable != null)
            builder.showImageOnFail(failDrawable);
        if (emptyUriDrawable != null)
            builder.showImageForEmptyUri(emptyUriDrawable);
        if (radius == Integer.MAX_VALUE) {
            builder.displayer(new RoundedBitmapDisplayer(radius, radius, radius, radius));
        } else {
            if (configHolder.getConfig().isRoundedDisplay()) {
                builder.displayer(new RoundedBitmapDisplayer(radius, radius, radius, radius));
            }
        }
        return builder.build();
    }

    /**
     * Built fresh on every call from the current config flags, with no placeholders and no
     * displayer.
     */
    public DisplayImageOptions getDefaultOptions() {
        return createOptionsBuilder().build();
    }

    /**
     * Fills a rounded rectangle into a new ARGB_8888 bitmap of the same size. SRC_IN then keeps
     * source pixels only where that shape was drawn, so the corners become transparent. The input
     * bitmap is recycled and must not be used afterwards.
     */
    private Bitmap roundBitmap(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF roundRect = new RectF(rect);
        canvas.drawRoundRect(roundRect, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        bitmap.recycle();
        return output;
    }


    /**
     * Corner radii are in pixels and can differ per corner. margin insets the drawn area on every
     * side.
     */
    public static class RoundedBitmapDisplayer implements BitmapDisplayer {
        public int topLeft;
        public int topRight;
        public int bottomRight;
        public int bottomLeft;
        public int margin;

        public RoundedBitmapDisplayer(int topLeft, int topRight, int bottomRight, int bottomLeft) {
            this(topLeft, topRight, bottomRight, bottomLeft, 0);
        }

        public RoundedBitmapDisplayer(int topLeft, int topRight, int bottomRight, int bottomLeft, int margin) {
            this.topLeft = topLeft;
            this.topRight = topRight;
            this.bottomRight = bottomRight;
            this.bottomLeft = bottomLeft;
            this.margin = margin;
        }

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            if (!(imageAware instanceof ImageViewAware)) {
                throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
            }

            // A new drawable is created on each display call, so each bitmap gets its own shader
            // and matrix.
            imageAware.setImageDrawable(new RoundedDrawable(bitmap, topLeft, topRight, bottomRight, bottomLeft, margin));
        }


        /**
         * Paints through a clamped BitmapShader, so filling the rounded path shows the image
         * rather than a plain colour.
         */
        public static class RoundedDrawable extends Drawable {

            public final RectF drawRect = new RectF();

            public final BitmapShader shader;
            public final Paint paint;
            public final RectF borderRect;

            public int topLeft;
            public int topRight;
            public int bottomRight;
            public int bottomLeft;
            public int margin;

            public RoundedDrawable(Bitmap bitmap, int topLeft, int topRight, int bottomRight, int bottomLeft, int margin) {
                super();
                this.topLeft = topLeft;
                this.topRight = topRight;
                this.bottomRight = bottomRight;
                this.bottomLeft = bottomLeft;
                this.margin = margin;

                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                // The source area in bitmap pixels, inset by margin. For example, a 200x100 bitmap
                // with margin 5 gives (5, 5, 195, 95).
                borderRect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);

                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setShader(shader);
            }

            @Override
            public void draw(Canvas canvas) {
                // addRoundRect takes an x and a y radius per corner, in the order top-left,
                // top-right, bottom-right, bottom-left. Each value is repeated to make circular
                // corners.
                float[] radius = {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
                Path path = new Path();
                // drawRect stays empty until onBoundsChange sets it, so nothing is drawn before
                // bounds are assigned.
                path.addRoundRect(drawRect, radius, Path.Direction.CW);
                canvas.drawPath(path, paint);
            }

            @Override
            public void onBoundsChange(Rect bounds) {
                super.onBoundsChange(bounds);
                // The target area is in local coordinates starting at 0 rather than at bounds.left
                // and bounds.top, inset by margin.
                drawRect.set(margin, margin, bounds.width() - margin, bounds.height() - margin);

                Matrix shaderMatrix = new Matrix();
                // FILL maps borderRect onto drawRect on each axis separately, so aspect ratio is
                // not kept. For example, a 200x100 source in 400x400 bounds with margin 0 is
                // scaled by 2 in x and 4 in y.
                shaderMatrix.setRectToRect(borderRect, drawRect, Matrix.ScaleToFit.FILL);
                shader.setLocalMatrix(shaderMatrix);
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter cf) {
                paint.setColorFilter(cf);
            }

            @Override
            public int getOpacity() {
                // Reported as translucent because the rounded corners leave transparent pixels.
                return PixelFormat.TRANSLUCENT;
            }
        }
    }
}
