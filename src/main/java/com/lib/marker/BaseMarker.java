package com.lib.marker;

/**
 * Empty final class with no members; it cannot be subclassed.
 */
public final class BaseMarker {

}
