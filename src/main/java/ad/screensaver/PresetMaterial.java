/*
 * Supplies the fallback screensaver image: a theme drawable from app resources shown for five
 * seconds. It has no URL or checksum, is always ready, cannot be clicked through, and its expose,
 * click and flag methods do nothing.
 */
package ad.screensaver;

import android.graphics.drawable.Drawable;

import app.context2.ResManager;
import com.quadarix.android.service.impl.screen.saver.IMaterial;
import com.quadarix.app.library.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class PresetMaterial implements IMaterial
{
    /**
     * Weak, so the drawable can be garbage-collected and is reloaded on demand.
     */
    public WeakReference<Drawable> cachedDrawable;

    @Override
    public String getUrl()
    {
        return null;
    }

    @Override
    public String getFileName()
    {
        return "preset material";
    }

    @Override
    public String getMd5()
    {
        return null;
    }

    @Override
    public long getDuration()
    {
        return 5000L;
    }

    @Override
    public void expose()
    {

    }

    @Override
    public Drawable loadAsDrawable(File dir)
    {
        // The dir argument is ignored; the image always comes from resources.
        if (null != cachedDrawable)
        {
            final Drawable drawable = cachedDrawable.get();
            if (null != drawable)
                return drawable;
        }

        final Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.bg_theme);
        // A new weak reference replaces one whose drawable was collected.
        cachedDrawable = new WeakReference<>(drawable);
        return drawable;
    }

    @Override
    public boolean canJump()
    {
        return false;
    }

    @Override
    public void click()
    {

    }

    @Override
    public String getJumpTip()
    {
        return null;
    }

    @Override
    public void setReady()
    {

    }

    @Override
    public boolean isReady()
    {
        // Always true, so callers can fall back to this material at any time.
        return true;
    }

    @Override
    public void clearExposeFlag()
    {

    }
}
