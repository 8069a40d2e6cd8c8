/*
 * Loads one image synchronously through ImageLoader: inputs() takes the URL string, doTask()
 * fetches it into bitmap, and outputs() returns that bitmap.
 */
package app.home.task;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import app.event.http.PipelineStep;
import app.home.init.HomeLogger;

public class NetImageResTask extends PipelineStep {

    public static final String TAG = "NetImageResTask";

    public String mUrl;
    public Bitmap bitmap;

    @Override
    public boolean doTask() {
        HomeLogger.log(TAG, "doTask mUrl = " + mUrl);
        // An empty or null URL fails at once; otherwise success means a non-null bitmap.
        if (TextUtils.isEmpty(mUrl)) {
            return false;
        }

        bitmap = ImageLoader.getInstance().loadImageSync(mUrl);
        return null != bitmap;
    }

    @Override
    public <Params> void inputs(Params params) {
        mUrl = (String) params;
    }

    @Override
    public <Result> Result outputs() {
        return (Result) bitmap;
    }
}
