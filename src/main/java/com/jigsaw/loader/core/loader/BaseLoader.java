package com.jigsaw.loader.core.loader;

/**
 * Makes the class loader of one plugin from its dex file, under the host's class loader.
 */
public interface BaseLoader {
    ClassLoader loadPlugin(ClassLoader hostLoader, String dexPath, String dexoutputPath, String libsPath);
}
