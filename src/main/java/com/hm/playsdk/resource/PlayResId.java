/*
 * Declares an empty interface with no constants or methods.
 */
package com.hm.playsdk.resource;

public interface PlayResId {
}
