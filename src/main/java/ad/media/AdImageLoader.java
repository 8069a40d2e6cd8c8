/*
 * Downloads an ad image over HTTP on a background pool and hands it to an ImageLoadListener as a
 * drawable, or reports a failure. One shared instance is served by getInstance. Its enabled flag,
 * changed through setEnabled, gates every load: while it is false, loadImageAsBitmap logs and
 * returns without calling the listener at all. The work is split between doLoad, which fetches and
 * decodes, and onLoadFinished, which sends a null bitmap to onFail and any other result to
 * onSuccess.
 */
package ad.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.zalmefen.ad.api.AbsImageLoader;
import com.zalmefen.ad.event.ImageLoadListener;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

import app.ott.player.base.common.AsyncLoadTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdImageLoader implements AbsImageLoader {
    public final static String LOG_TAG = "AdImageLoader";
    public boolean enabled = true;
    public static AdImageLoader instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AdImageLoader getInstance() {
        if (instance == null) {
            instance = new AdImageLoader();
        }
        return instance;
    }

    @Override
    public void loadImageAsBitmap(Context ctx, final String url,
                                  final ImageLoadListener listener) {
        SLog.i(LOG_TAG, " load ad bitmap url: " + url + ", need load: " + enabled);
        if (!enabled) {
            return;
        }
        // The task is bound to the player's application context, and the ctx argument is not used.
        // executeOnExecutor with the thread pool lets several loads run at once instead of waiting
        // in line on the serial executor.
        new AsyncLoadTask<Bitmap>(OTTPlayer.getAppContext()) {

            @Override
            public Bitmap doLoad() throws Exception {
                Bitmap bitMap = null;
                // A failure while connecting, reading or decoding is logged and swallowed, leaving
                // bitMap null. BitmapFactory also returns null for bytes it cannot decode, so both
                // cases end in onFail.
                try {
                    URL fileUrl = new URL(url);
                    HttpURLConnection ucon = (HttpURLConnection) fileUrl
                            .openConnection();
                    ucon.setDoInput(true);
                    ucon.connect();
                    InputStream is = ucon.getInputStream();
                    bitMap = BitmapFactory.decodeStream(is);
                    is.close();
                    SLog.i("WorkAsyncTask", "loadPauseAdUrl success!");
                } catch (Exception e) {
                    SLog.e("WorkAsyncTask", "loadPauseAdUrl error!", e);
                }

                return bitMap;
            }

            @Override
            public void onLoadFinished(boolean isCancelled, Bitmap result) throws Exception {
                super.onLoadFinished(isCancelled, result);
                // isCancelled is not checked. Only a null result selects onFail, which gets a new
                // exception and null as its second argument.
                if (result != null) {
                    if (listener != null) {
                        BitmapDrawable drawable = new BitmapDrawable(result);
                        listener.onSuccess(drawable);
                    }

                } else {
                    if (listener != null) {
                        listener.onFail(new Exception("load bitmap failed"), null);
                    }

                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

}
