/*
 * Holds a final, memberless class that other classes cannot extend.
 */
package com.youku.base;

public final class BaseHelper {
}
