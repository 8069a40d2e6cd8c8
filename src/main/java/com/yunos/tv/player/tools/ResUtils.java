/*
 * Static shortcuts that resolve resources, assets, the content resolver and layout inflation
 * against the application context held by OTTPlayer, so callers need no Context of their own.
 * Every call fetches that context afresh, so all of these depend on OTTPlayer already holding it.
 * A missing id makes the Resources calls throw Resources.NotFoundException.
 */
package com.yunos.tv.player.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tv.player.OTTPlayer;

/**
 * 封装应用里获取资源的调用
 *
 */
public class ResUtils {
    public static ContentResolver getContentResolver() {
        return OTTPlayer.getAppContext().getContentResolver();
    }

    public static AssetManager getAssets() {
        return OTTPlayer.getAppContext().getAssets();
    }

    public static Resources getResources() {
        return OTTPlayer.getAppContext().getResources();
    }

    public static LayoutInflater getLayoutInflater() {
        return (LayoutInflater)OTTPlayer.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        return getLayoutInflater().inflate(resource, root, attachToRoot);
    }

    /**
     * With a non-null root, the inflated view is attached to it and the root is returned; with
     * null, the new view itself is returned.
     */
    public static View inflate(int resource, ViewGroup root) {
        return getLayoutInflater().inflate(resource, root);
    }

    public static Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    /**
     * Fills the string resource's format specifiers with the arguments, as String.format does,
     * using the current locale.
     */
    public static String getString(int id, Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }

    public static int getColor(int id) {
        Resources res = getResources();
        return res.getColor(id);
    }

    public static float getDimension(int id) {
        Resources res = getResources();
        return res.getDimension(id);
    }

    /**
     * Rounds the scaled dimension to whole pixels and keeps nonzero values nonzero: 1.5 px becomes
     * 2 and 0.3 px becomes 1.
     */
    public static int getDimensionPixelSize(int id) {
        Resources res = getResources();
        return res.getDimensionPixelSize(id);
    }

    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }
}
