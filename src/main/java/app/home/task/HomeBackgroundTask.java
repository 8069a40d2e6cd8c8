/*
 * Produces a home background bitmap from params.imageUrl. The image is loaded through ImageLoader
 * or, when that yields nothing, fetched directly over HTTP. It is then either downscaled,
 * flattened onto white and blurred, or copied as-is into params.bitmap. The pipeline calls
 * inputs() with a BackgroundParams before doTask(), and outputs() hands back that same object, so
 * the result travels in place on the params.
 */
package app.home.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.nostra13.universalimageloader.core.ImageLoader;

import app.common2.ImageBlurUtil;
import app.event.http.PipelineStep;
import app.home.init.HomeLogger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HomeBackgroundTask extends PipelineStep {

    public static final String TAG = "HomeBackgroundTask";
    public BackgroundParams params;

    @Override
    public boolean doTask() {
        if (null == params) {
            return false;
        }
        HomeLogger.log(TAG, "home bg start");
        String url = this.params.imageUrl;
        ImageLoader imageLoader = ImageLoader.getInstance();
        InputStream inputStream = null;
        Bitmap source = imageLoader.loadImageSync(url);
        try {
            // This is the fallback for when the image loader returns no bitmap: the URL is read
            // directly and decoded as RGB_565, which takes two bytes per pixel.
            if (null == source) {
                URL httpsUrl = new URL(url);
                HttpURLConnection urlCon = (HttpURLConnection) httpsUrl.openConnection();
                urlCon.setRequestMethod("GET");
                inputStream = urlCon.getInputStream();
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inPreferredConfig = Bitmap.Config.RGB_565;
                op.inPurgeable = true;
                op.inInputShareable = true;
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                source = BitmapFactory.decodeStream(bis, null, op);
            }
            if (null != source) {
                if (this.params.blurEnabled) {
                    // A non-positive factor is replaced by 5 and written back into params; with 5,
                    // a 1920x1080 source is scaled to 384x216 by integer division.
                    if (this.params.scaleFactor <= 0) {
                        this.params.scaleFactor = 5;
                    }
                    // A source narrower or shorter than the factor gives a zero dimension, which
                    // createScaledBitmap rejects by throwing; the catch below logs it and the step
                    // returns false.
                    Bitmap srcScaled = Bitmap.createScaledBitmap(source, source.getWidth() / params.scaleFactor, source.getHeight() / params.scaleFactor, false);
                    if (srcScaled == null) {
                        return false;
                    }
                    //绘制背景图为白色
                    Bitmap srcBmp = Bitmap.createBitmap(srcScaled.getWidth(),
                            srcScaled.getHeight(), srcScaled.getConfig());
                    // Drawing onto an opaque white bitmap makes transparent source pixels white
                    // before blurring.
                    srcBmp.eraseColor(Color.WHITE);
                    Canvas canvas = new Canvas(srcBmp);
                    canvas.drawBitmap(srcScaled, 0, 0, null);
                    // createScaledBitmap can return the source itself when the size is unchanged,
                    // as with a factor of 1, so only a distinct scaled copy is recycled.
                    if (srcScaled != source) {
                        srcScaled.recycle();
                    }
                    //模糊处理
                    Bitmap bmp = srcBmp.copy(Bitmap.Config.RGB_565, true);
                    // The blur receives a mutable RGB_565 copy together with params.width, and its
                    // return value becomes the output bitmap.
                    this.params.bitmap = ImageBlurUtil.blur(bmp, this.params.width, true);
                    HomeLogger.log(TAG, "blur success");
                } else {
                    // Without blur the output is still a mutable RGB_565 copy, not the loaded
                    // bitmap itself.
                    this.params.bitmap = source.copy(Bitmap.Config.RGB_565, true);
                    HomeLogger.log(TAG, "use origin pic!");
                }
                return true;
            }
        } catch (Exception e) {
            HomeLogger.log(TAG, "background err:" + e.getMessage());
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    HomeLogger.log(TAG, "inputStream close err:" + e.getMessage());
                }
            }
        }
        return false;
    }

    @Override
    public <Params> void inputs(Params params) {
        this.params = (BackgroundParams) params;
    }

    @Override
    public <Result> Result outputs() {
        return (Result) this.params;
    }

    public static class BackgroundParams {
        public String imageUrl;
        public String localPath;
        public int width;
        public int scaleFactor;
        public boolean blurEnabled;
        public Bitmap bitmap;

        public void assign(String imageUrl, String localPath,
                           int width, int scaleFactor, boolean blurEnabled) {
            this.imageUrl = imageUrl;
            this.localPath = localPath;
            this.width = width;
            this.scaleFactor = scaleFactor;
            this.blurEnabled = blurEnabled;
        }
    }

}
