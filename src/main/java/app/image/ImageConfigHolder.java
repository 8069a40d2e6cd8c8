/*
 * A mutable bundle used by ImageOptionsFactory that holds a DisplayConfig, the options builder
 * derived from it and the DisplayImageOptions built from that builder. initLoader sets them in
 * that order. The configured flag is stored but never read or set by ImageOptionsFactory.
 */
package app.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageConfigHolder {
    public DisplayImageOptions options;
    public DisplayConfig config;
    public boolean configured;
    public DisplayImageOptions.Builder optionsBuilder;

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public DisplayImageOptions getOptions() {
        return options;
    }

    public DisplayConfig getConfig() {
        return config;
    }

    public boolean isConfigured() {
        return configured;
    }

    public DisplayImageOptions.Builder getOptionsBuilder() {
        return optionsBuilder;
    }

    public void setOptionsBuilder(DisplayImageOptions.Builder optionsBuilder) {
        this.optionsBuilder = optionsBuilder;
    }

    public void setOptions(DisplayImageOptions options) {
        this.options = options;
    }

    public void setConfig(DisplayConfig config) {
        this.config = config;
    }

}
