/*
 * Routes resource requests to registered IRes providers chosen by the top byte of the resource id,
 * the package id, with the provider registered for 0x7f used as fallback for colors and drawables.
 * getInstance gives one shared instance, and registerProvider must run before lookups, since a
 * missing provider makes inflate, openRawResource and getDrawableUri fail. Drawables are cached
 * process-wide in two static maps of weakly held constant states, one keyed by resource id and
 * filled by DefaultRes, one keyed by file base name and filled by loadDrawable. Every cache hit
 * returns a new Drawable from the cached state.
 */
package app.context2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.plugin.res.IRes;
import com.plugin.res.PluginRes;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResManager implements IRes {

    public IRes defaultProvider;
    /**
     * Keys are package ids already shifted into the top byte, e.g. registering 0x7f stores key
     * 0x7f000000.
     */
    public Map<Integer, IRes> providers = new ConcurrentHashMap<>();

    //key为mResId
    public static SparseArray<WeakReference<Drawable.ConstantState>> drawableCache = new SparseArray<>();

    /**
     * Keyed by the base file name passed to loadDrawable, without folder or extension.
     */
    public static Map<String, WeakReference<Drawable.ConstantState>> pathDrawableCache = new HashMap<>();

    public static ResManager instance;

    /**
     * Every entry is dropped; drawables already handed out keep working because they hold their
     * own state.
     */
    public static void clearDrawableCache() {
        if (drawableCache != null) {
            int size = drawableCache.size();
            for (int i = 0; i < size; i++) {
                WeakReference<Drawable.ConstantState> valueRef = drawableCache.valueAt(i);
                if (valueRef != null && valueRef.get() != null) {
                    drawableCache.setValueAt(i, null);
                }
            }
            drawableCache.clear();
        }
    }

    public static ResManager getInstance() {
        // Created lazily on the first call, inside a class lock re-checked after entry.
        if (instance == null) {
            synchronized (ResManager.class) {
                if (instance == null) {
                    instance = new ResManager();
                }
            }
        }

        return instance;
    }

    private Drawable getCachedDrawable(int mResId) {
        WeakReference<Drawable.ConstantState> wr = drawableCache.get(mResId);
        if (wr != null) {
            Drawable.ConstantState entry = wr.get();
            if (entry != null) {
                // A new Drawable is built from the shared state so callers can change bounds or
                // alpha without affecting each other.
                return entry.newDrawable();
            } else {
                // 引用被JVM回收的话就将此key从drawableCache中移除
                drawableCache.delete(mResId);
            }
        }

        return null;
    }

    /**
     * Removes the entry for this id if present; an absent id is a no-op.
     */
    public static void removeCachedDrawable(int mResId) {
        if (drawableCache != null) {
            int index = drawableCache.indexOfKey(mResId);
            // KeyFound
            if (index >= 0) {
                WeakReference<Drawable.ConstantState> cd = drawableCache.valueAt(index);
                if (cd != null && cd.get() != null) {
                    try {
                        drawableCache.setValueAt(index, null);
                    } catch (Exception e) {
                        Log.e("Res", " recycle bitmap get error ");
                    }
                }
                drawableCache.remove(mResId);
            }
        }
    }

    @Override
    public synchronized int getColor(int resId) {
        IRes provider = getProvider(resId);
        // Without a provider for the id's package, the 0x7f provider is asked; if it is also
        // missing or the lookup throws, the color is 0. Errors from a matching provider are not
        // caught.
        if (provider == null) {
            try {
                return defaultProvider.getColor(resId);
            } catch (Throwable th) {
                return 0;
            }
        }
        return provider.getColor(resId);
    }

    @Override
    public synchronized Drawable getDrawable(int resId) {
        return getDrawable(resId, null);
    }

    @Override
    public String getResPath(Integer pluginId) {
        // The plugin id is shifted to a package id, e.g. 0x7f becomes 0x7f000000; with no provider
        // the app's own asset URL is answered.
        IRes provider = getProvider(pluginId << 24);
        if (provider == null) {
            return "file:///android_asset/";
        }

        return provider.getResPath(pluginId << 24) + "/assets/";
    }

    @Override
    public synchronized String getString(int resId) {
        IRes provider = getProvider(resId);
        // Unknown packages answer an empty string.
        if (provider == null)
            return "";
        return provider.getString(resId);
    }

    @Override
    public synchronized View inflate(int resid,
                                     ViewGroup root, boolean attachToRoot) {
        // A provider must be registered for the id's package.
        return getProvider(resid).inflate(resid, root, attachToRoot);
    }

    @Override
    public synchronized InputStream openAssets(Integer pluginId, String fileName) {
        IRes provider = getProvider(pluginId << 24);
        int id = pluginId << 24;
        // Assets of unregistered plugins are read from the 0x7f provider; the provider receives
        // the shifted id, not the raw plugin id.
        if (provider == null) {
            // Fall back to the provider of package id 0x7f
            id = 127 << 24;
            provider = getProvider(id);
        }

        return provider.openAssets(id, fileName);
    }

    @Override
    public InputStream openRawResource(int resId) {
        return getProvider(resId).openRawResource(resId);
    }

    @Override
    public Drawable getDrawable(int resId, Bitmap.Config config) {
        // Ids with the top bit set, such as package 0x80 and above, are negative ints and also
        // answer null here.
        if (resId <= 0) return null;

        // The id cache is checked before any provider, so a cached drawable wins over the provider
        // for its package.
        Drawable drawable = getCachedDrawable(resId);
        if (drawable != null) {
            return drawable;
        }

        IRes provider = getProvider(resId);
        if (provider == null) {
            try {
                return defaultProvider.getDrawable(resId, config);
            } catch (Throwable th) {
                return null;
            }
        }

        return provider.getDrawable(resId, config);
    }

    // The top byte of a resource id selects its provider
    private IRes getProvider(int resId) {
        // E.g. 0x7f020013 & 0xff000000 gives 0x7f000000, the key registerProvider stores for
        // package 0x7f.
        Integer id = resId & 0xff000000;
        return providers.get(id);
    }

    public void setDensityScale(double scale) {
        DrawableUtil.setDensityScale(scale);
    }

    public void registerProvider(Integer id, IRes res) {
        id = id << 24;
        // Package 0x7f also becomes the fallback provider; registering it again replaces both.
        if (0x7f000000 == id) {
            defaultProvider = res;
        }

        providers.put(id, res);
    }

    /**
     * Looks for assetsPath + lastName + ".png", then ".jpg", so assetsPath must end with a
     * separator; null is answered for an empty name or when neither file exists.
     */
    public Drawable loadDrawable(String lastName, String assetsPath) {
        Drawable drawable = getCachedPathDrawable(lastName);
        if (drawable != null) {
            return drawable;
        }

        if (!TextUtils.isEmpty(lastName)) {
            boolean hasDrawable = false;
            String fileName = assetsPath + lastName + ".png";
            File drawableFile = new File(fileName);
            if (!drawableFile.exists()) {
                fileName = assetsPath + lastName + ".jpg";
                drawableFile = new File(fileName);
                if (drawableFile.exists()) {
                    hasDrawable = true;
                }
            } else {
                hasDrawable = true;
            }

            if (hasDrawable) {
                InputStream is = openFile(drawableFile);
                drawable = DrawableUtil.decodeStreamDrawable(is);
                // Cached by base name alone, so the same name loaded from two folders shares one
                // entry.
                getInstance().cachePathDrawable(lastName, drawable);
            }
        }

        return drawable;
    }

    private InputStream openFile(File file) {
        try {
            return new FileInputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getDrawableUri(int resId) {
        String drawablePngPrefix = "";

        IRes provider = getProvider(resId);
        if (provider == null)
            return "";
        String resPath = provider.getResPath(resId);
        PluginRes pluginRes = (PluginRes) provider;

        String drawablePath = pluginRes.getDrawablePath(resId);
        drawablePngPrefix = "file://" + resPath + File.separator + drawablePath;

        return drawablePngPrefix;
    }

    public void cacheDrawable(int resId, Drawable drawable) {
        if (resId > 0 && drawable != null) {
            // Only the constant state is held, weakly, so the entry lapses once nothing else uses
            // that state.
            drawableCache.put(resId, new WeakReference<>(drawable.getConstantState()));
        }
    }

    public void cachePathDrawable(String key, Drawable drawable) {
        if (!TextUtils.isEmpty(key) && drawable != null) {
            pathDrawableCache.put(key, new WeakReference<>(drawable.getConstantState()));
        }
    }

    private Drawable getCachedPathDrawable(String lastName) {
        WeakReference<Drawable.ConstantState> wr = pathDrawableCache.get(lastName);
        if (wr != null) {
            Drawable.ConstantState entry = wr.get();
            if (entry != null) {
                return entry.newDrawable();
            } else {
                // 引用被JVM回收的话就将此key从pathDrawableCache中移除
                pathDrawableCache.remove(lastName);
            }
        }
        return null;
    }
}
