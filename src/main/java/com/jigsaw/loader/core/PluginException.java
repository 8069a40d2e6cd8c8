package com.jigsaw.loader.core;

/**
 * A plugin that cannot be parsed, unpacked, loaded or searched for a class.
 */
public class PluginException extends RuntimeException {

    public PluginException(String message) {
        super(message);
    }

    public PluginException(Throwable cause) {
        super(cause);
    }

    public PluginException(String message, Throwable cause) {
        super(message, cause);
    }
}
