/*
 * Serves colors, strings, layouts, raw resources, assets and drawables from one Context and
 * Resources pair behind the IRes interface. Each drawable request first reads the resource value
 * to pick a path: colors and XML drawables go to Resources.getDrawable, and other resources are
 * decoded to bitmaps by DrawableUtil and recorded in the ResManager singleton's id cache.
 * getResPath always answers null, and openAssets answers null when the asset cannot be opened.
 */
package app.context2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.plugin.res.IRes;

import java.io.InputStream;

public final class DefaultRes implements IRes {
    public final Context context;
    public final Resources resources;

    public DefaultRes(Context context, Resources resources) {
        this.context = context;
        this.resources = resources;
    }

    @Override
    public int getColor(int resId) {
        return resources.getColor(resId);
    }

    @Override
    public Drawable getDrawable(int resId) {
        return getDrawable(resId, null);
    }

    @Override
    public String getResPath(Integer pluginId) {
        return null;
    }

    @Override
    public String getString(int resId) {
        return resources.getString(resId);
    }

    @Override
    public View inflate(int resId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(resId, root, attachToRoot);
    }

    @Override
    public InputStream openAssets(Integer pluginId, String fileName) {
        try {
            // AssetManager paths are relative to the assets folder, so every "assets/" segment is
            // stripped, e.g. "assets/img/a.png" is opened as "img/a.png"; a name holding "assets"
            // without a slash is left unchanged.
            if (fileName.contains("assets")){
                fileName = fileName.replace("assets/", "");
            }
            // Any failure here, including a null fileName, is printed and answered as null.
            return resources.getAssets().open(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public InputStream openRawResource(int resId) {
        return resources.openRawResource(resId);
    }

    // Colors and XML drawables must go through Resources; on lookup failure this also answers true
    private boolean isXmlDrawable(int resId) {
        boolean isDrawableXml = true;
        try {
            TypedValue value = new TypedValue();
            resources.getValue(resId, value, true);
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                isDrawableXml = true;
            } else {
                // For file-based resources value.string is the packaged path, so
                // "res/drawable/bg.xml" gives true and "res/drawable/bg.png" gives false; a null
                // string throws and falls to the catch, keeping true.
                isDrawableXml = value.string.toString().endsWith(".xml");
            }

        } catch (Exception e) {
            Log.e("DefaultRes", "drawable invalid error : " + e + ",,,resId = " + resId);
        }

        return isDrawableXml;
    }

    @Override
    public Drawable getDrawable(int resId, Bitmap.Config config) {
        Drawable result = null;
        if (isXmlDrawable(resId)) {
            result = resources.getDrawable(resId);
        } else {
            // Bitmaps are decoded through the Context's own Resources rather than the resources
            // field, using DrawableUtil's shared density scaling.
            result = DrawableUtil.decodeDrawable(context.getResources(), resId, config);
            // Recording the result lets ResManager.getDrawable return a copy for this id without
            // decoding again; a null result is not cached.
            ResManager.getInstance().cacheDrawable(resId, result);
        }

        return result;
    }

}
