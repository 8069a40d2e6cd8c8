/*
 * Picks the next screensaver material, mixing an ad from gapController into every gap-th slot,
 * else the cache's next item, else the built-in preset. gap and materialCount are shared state
 * that getNextMaterial resets on forceChange and advances on each non-ad pick. The cache stays
 * null until recreateCache runs, so the preset shows until then. setInterval only takes effect
 * when recreateCache next builds a cache.
 */
package ad.screensaver;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lib.ad.util.AdAccess;
import com.quadarix.android.service.impl.screen.saver.IMaterial;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import ui.layout.util.DimensionUtil;

public class MaterialPool
{
    public static final String TAG = "MaterialGroup";
    public File dir;
    public long interval;
    public IMaterial material;
    public CmsManager cache;
    public AmsManager gapController;
    public int materialCount;
    public int gap;

    public MaterialPool(File dir, long interval)
    {
        material = new PresetMaterial();

        materialCount = 0;
        // -1 keeps ad insertion off until a forceChange call fetches a real gap.
        gap = -1;

        this.dir = dir;
        this.interval = interval;

        // The directory is created before AmsManager receives it.
        if (!dir.exists())
            dir.mkdirs();

        gapController = new AmsManager(dir);
    }

    /**
     * Returns null on any failure, including a missing file, as the exception is swallowed.
     */
    public static Drawable loadFromPath(String src) {
        Drawable nDrawable = null;
        InputStream is = null;
        try {
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            final float SCALE_DENSITY = 240.0f;
            opt.inDensity = (int) SCALE_DENSITY;
            double screenScale = DimensionUtil.scale;
            // Screen density is capped at 240, so images are never enlarged; with scale 0.5 it
            // becomes 120 and the bitmap decodes at half size.
            opt.inScreenDensity = (int) ((1.0 < screenScale ? 1.0 : screenScale) * SCALE_DENSITY); // 根据设备分辨率调整opts
            opt.inTargetDensity = opt.inScreenDensity;
            is = new FileInputStream(src);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
            nDrawable = new BitmapDrawable(bitmap);
        } catch (Exception e) {
            String info = "getCompatibleDrawable error,type is filePath, err : " + e;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return nDrawable;
    }

    public void recreateCache()
    {
        if (null != cache)
            cache.stop();

        // The old cache is stopped first so two caches never run at once.
        cache = new CmsManager(dir, interval);
    }

    public void setInterval(long interval)
    {
        this.interval = interval;
    }

    public IMaterial getNextMaterial(boolean forceChange)
    {
        IMaterial nextMaterial;
        if (forceChange)
        {
            // Counting restarts, so the first ad can come only after gap further materials.
            gap = AdAccess.ins().obtainScreenSaverInsertAdGap();
            materialCount = 0;

            if (gap > 0)
                gapController.refresh();

            if (null != cache)
                cache.resetPlayIndex();
        }

        // every gap-th material is an inserted ad when one is ready
        if (gap > 0 && materialCount > 0 && materialCount % gap == 0 && gapController.isMaterialReady())
        {
            return gapController.takeMaterial();
        }

        if (null != cache && cache.isCacheReused())
        {
            nextMaterial = cache.nextMaterial();
        }
        else
        {
            nextMaterial = material;
        }

        // The cache gives null when its list is empty or nothing in it is ready; the preset shows.
        if (null == nextMaterial)
            nextMaterial = material;

        materialCount++;
        // The refresh fires on the first pick after each gap boundary; with gap 3 that is at
        // counts 4, 7 and 10, and with gap 1 on every pick after the first.
        if (gap > 0 && gap < materialCount && (1 == gap || 1 == materialCount % gap))
            gapController.refresh();

        return nextMaterial;
    }

    public void stop()
    {
        // Only flags are cleared; the cache object is kept for reuse.
        if (null != cache)
            cache.clearExposeFlags();
    }
}
