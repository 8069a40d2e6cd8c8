/*
 * Builds a DexClassLoader over the plugin dex, with its optimized-output and native library paths,
 * delegating to the host loader first.
 */
package app.plugin.loader;

import com.jigsaw.loader.core.loader.BaseLoader;

import dalvik.system.DexClassLoader;

public class DexLoader implements BaseLoader {

    @Override
    public ClassLoader loadPlugin(ClassLoader hostLoader, String dexPath, String dexoutputPath, String libsPath) {
        return new DexClassLoader(dexPath, dexoutputPath, libsPath, hostLoader);
    }

}
