/*
 * Holds image display settings: cache sizes, placeholder resource ids, caching flags and corner
 * rounding. They are filled through the nested ImageConfigHolder-independent ImageConfigBuilder
 * and afterwards read or changed through plain getters and setters. build copies the builder's
 * primitive fields into a new DisplayConfig at that moment, so later builder changes do not affect
 * configs already built. The builder also stores useBackground, imageQuality, imageWidth and
 * imageHeight, but the constructor does not copy them.
 */
package app.image;

public class DisplayConfig {
    /**
     * Read live by ImageOptionsFactory.isResetBeforeLoad. The displayOptions overloads take their
     * own reset flag instead.
     */
    public boolean resetBeforeLoad;
    /**
     * Passed to the loader configuration as a byte count. The 5 MB fallback in ImageOptionsFactory
     * applies only when no config is set, so an unset value reaches the loader as 0. A value the
     * library rejects makes initLoader fall back to its fixed sizes.
     */
    public int memoryCacheSize;//内存使用大小
    public int discCacheSize;//缓存磁盘预留空间
    /**
     * For all three ids, 0 means none: ImageOptionsFactory sets a placeholder only for nonzero
     * ids.
     */
    public int loadingResId;//默认
    public int failResId;//失败显示图片
    public int emptyUriResId;//空图片显示图
    public boolean cacheInMemory;
    public boolean cacheOnDisc;
    /**
     * In initLoader the same radius is used for all four corners, and only when roundedDisplay is
     * true.
     */
    public int radius;
    /**
     * Chooses the rounded or simple displayer in initLoader and sets UilNoRound.isNoRound to its
     * negation.
     */
    public boolean roundedDisplay;

    public void setResetBeforeLoad(boolean resetBeforeLoad) {
        this.resetBeforeLoad = resetBeforeLoad;
    }

    public int getEmptyUriResId() {
        return emptyUriResId;
    }

    public int getMemoryCacheSize() {
        return memoryCacheSize;
    }

    public int getFailResId() {
        return failResId;
    }

    public int getLoadingResId() {
        return loadingResId;
    }

    public int getRadius() {
        return radius;
    }

    public boolean isResetBeforeLoad() {
        return resetBeforeLoad;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public boolean isCacheOnDisc() {
        return cacheOnDisc;
    }

    public boolean isRoundedDisplay() {
        return roundedDisplay;
    }

    /**
     * Copies every rendering field of the builder. All values are primitives, so the config shares
     * no state with the builder.
     */
    public DisplayConfig(ImageConfigBuilder configEntity) {
        resetBeforeLoad = configEntity.resetBeforeLoad;
        memoryCacheSize = configEntity.memoryCacheSize;
        discCacheSize = configEntity.discCacheSize;
        loadingResId = configEntity.loadingResId;
        failResId = configEntity.failResId;
        emptyUriResId = configEntity.emptyUriResId;
        cacheInMemory = configEntity.cacheInMemory;
        cacheOnDisc = configEntity.cacheOnDisc;
        radius = configEntity.radius;
        roundedDisplay = configEntity.roundedDisplay;
    }

    public int getDiscCacheSize() {
        return discCacheSize;
    }

    /**
     * Setters change only this object. Options already built by initLoader keep the values read at
     * that time, while displayOptions rereads the cache and rounding flags on each call.
     */
    public void setEmptyUriResId(int emptyUriResId) {
        this.emptyUriResId = emptyUriResId;
    }

    public void setMemoryCacheSize(int memoryCacheSize) {
        this.memoryCacheSize = memoryCacheSize;
    }

    public void setFailResId(int failResId) {
        this.failResId = failResId;
    }

    public void setLoadingResId(int loadingResId) {
        this.loadingResId = loadingResId;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setDiscCacheSize(int discCacheSize) {
        this.discCacheSize = discCacheSize;
    }

    public void setCacheInMemory(boolean cacheInMemory) {
        this.cacheInMemory = cacheInMemory;
    }

    public void setCacheOnDisc(boolean cacheOnDisc) {
        this.cacheOnDisc = cacheOnDisc;
    }

    public void setRoundedDisplay(boolean roundedDisplay) {
        this.roundedDisplay = roundedDisplay;
    }

    /**
     * Fields start at Java defaults (false and 0). Each setter returns this so calls can be
     * chained, and build can be called repeatedly to get independent configs.
     */
    public static class ImageConfigBuilder {
        public boolean resetBeforeLoad;
        public int memoryCacheSize;//内存使用大小
        public int discCacheSize;//缓存磁盘预留空间
        public int loadingResId;//默认
        public int failResId;//失败显示图片
        public int emptyUriResId;//空图片显示图
        public boolean cacheInMemory;
        public boolean cacheOnDisc;
        public int radius;
        public boolean roundedDisplay;
        public boolean useBackground;
        public int imageQuality;
        public int imageWidth;
        public int imageHeight;

        public DisplayConfig build() {
            return new DisplayConfig(ImageConfigBuilder.this);
        }

        public ImageConfigBuilder setCacheOnDisc(boolean cacheOnDisc) {
            this.cacheOnDisc = cacheOnDisc;
            return ImageConfigBuilder.this;
        }

        public ImageConfigBuilder setMemoryCacheSize(int memoryCacheSize) {
            this.memoryCacheSize = memoryCacheSize;
            return ImageConfigBuilder.this;
        }

        public ImageConfigBuilder setResetBeforeLoad(boolean resetBeforeLoad) {
            this.resetBeforeLoad = resetBeforeLoad;
            return ImageConfigBuilder.this;
        }

        public ImageConfigBuilder setLoadingResId(int loadingResId) {
            this.loadingResId = loadingResId;
            return ImageConfigBuilder.this;
        }

        public ImageConfigBuilder setRadius(int radius) {
            this.radius = radius;
            return ImageConfigBuilder.this;
        }

        public ImageConfigBuilder setCacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return ImageConfigBuilder.this;
        }

        public ImageConfigBuilder setEmptyUriResId(int emptyUriResId) {
            this.emptyUriResId = emptyUriResId;
            return ImageConfigBuilder.this;
        }

        public ImageConfigBuilder setRoundedDisplay(boolean roundedDisplay) {
            this.roundedDisplay = roundedDisplay;
            return ImageConfigBuilder.this;
        }

        public ImageConfigBuilder setFailResId(int failResId) {
            this.failResId = failResId;
            return ImageConfigBuilder.this;
        }

        public ImageConfigBuilder setDiscCacheSize(int discCacheSize) {
            this.discCacheSize = discCacheSize;
            return ImageConfigBuilder.this;
        }

        public ImageConfigBuilder setUseBackground(boolean useBackground) {
            this.useBackground = useBackground;
            return ImageConfigBuilder.this;
        }

        public ImageConfigBuilder setImageQuality(int imageQuality) {
            this.imageQuality = imageQuality;
            return ImageConfigBuilder.this;
        }

        public ImageConfigBuilder setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
            return ImageConfigBuilder.this;
        }

        public ImageConfigBuilder setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return ImageConfigBuilder.this;
        }
    }
}
