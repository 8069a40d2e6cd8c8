/*
 * Pairs a bitmap with its nine-patch chunk and converts them into a NinePatchDrawable. With a null
 * chunk the result carries no patch data and an empty padding Rect.
 */
package play.ui.ninepatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.hm.playsdk.resource.ninepatch.NinePatchChunk;

public class NinePatchBitmap {

    public final Bitmap bitmap;
    public final NinePatchChunk chunk;

    public NinePatchBitmap(Bitmap bitmap, NinePatchChunk chunk) {
        this.bitmap = bitmap;
        this.chunk = chunk;
    }

    public NinePatchDrawable toDrawable(Resources res, String srcName) {
        // Returns null when there is no bitmap, so callers must check the result.
        if (null == bitmap) return null;
        if (null == chunk)
            return new NinePatchDrawable(res, bitmap, null, new Rect(), srcName);
        // Passes the chunk serialized by toBytes along with the chunk's own padding.
        return new NinePatchDrawable(res, bitmap, chunk.toBytes(), chunk.padding, srcName);
    }
}
