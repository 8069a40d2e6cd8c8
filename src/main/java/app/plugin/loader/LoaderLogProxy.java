/*
 * Wraps another BaseLoader. loadPlugin records a timestamp, forwards all four arguments unchanged
 * to the delegate, records a second timestamp and returns the delegate's loader as is. An
 * exception from the delegate propagates and skips the second timestamp.
 */
package app.plugin.loader;

import com.jigsaw.loader.core.loader.BaseLoader;

public class LoaderLogProxy implements BaseLoader {

    public final static String LOG_TAG = "LoaderProxy";

    public BaseLoader delegate;

    public LoaderLogProxy(BaseLoader delegate) {
        this.delegate = delegate;
    }

    @Override
    public ClassLoader loadPlugin(ClassLoader hostLoader, String dexPath, String dexoutputPath, String libsPath) {
        logBefore();
        ClassLoader classLoader = delegate.loadPlugin(hostLoader, dexPath, dexoutputPath, libsPath);
        logAfter();
        return classLoader;
    }

    private void logBefore() {
        String msg = "before: " + System.currentTimeMillis();
    }

    private void logAfter() {
        String msg = "after: " + System.currentTimeMillis();
    }
}
