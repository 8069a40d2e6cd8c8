/*
 * Global switch read by CornerAdapterBitmapDisplayer. When true, rounding is skipped unless some
 * radius is Integer.MAX_VALUE.
 */
package com.nostra13.universalimageloader.utils;

public class UilNoRound {
    public static boolean isNoRound = true;
}
