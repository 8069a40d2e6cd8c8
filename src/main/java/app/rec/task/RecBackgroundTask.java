/*
 * A pipeline step that loads a background image and can shrink and blur it. It tries the image
 * loader's cache first and fetches over HTTP otherwise. inputs must supply a BackgroundParams
 * before doTask runs. The produced bitmap is kept in blurredBitmap and returned by outputs. doTask
 * returns true only when a bitmap was produced; on failure it returns false and blurredBitmap
 * keeps whatever value it had before.
 */
package app.rec.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.lib.service.ServiceManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.common2.ImageBlurUtil;
import app.event.http.PipelineStep;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 首页背景图bitmap获取和模糊处理Task
 * 将图片转成bitmap并模糊保存
 */
public class RecBackgroundTask extends PipelineStep {
    public static final String TAG = "RecBackgroundTask";
    //输入参数
    public BackgroundParams params;
    //输出参数
    public Bitmap blurredBitmap;

    @Override
    public boolean doTask() {
        // Without params nothing runs and the step fails.
        if (params != null) {
            ServiceManager.getLogService().publish(TAG, "rec bg start");
            String url = params.url;
            // loadImageSync blocks the calling thread. A null result falls back to a direct GET on
            // the same URL.
            Bitmap background = ImageLoader.getInstance().loadImageSync(url);
            InputStream is = null;
            try {
                if (background == null) {//缓存中没有从网络获取
                    URL httpUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
                    //设置连接方式：GET
                    conn.setRequestMethod("GET");
                    is = conn.getInputStream();
                    //将得到的字节流转化为图片
                    BufferedInputStream bis = new BufferedInputStream(is);
                    // decodeStream returns null for data that is not an image, which skips
                    // processing and fails the step.
                    background = BitmapFactory.decodeStream(bis);

                }

                if (background != null) {

                    if (params.blur) {
                        //先压缩再模糊
                        if(params.scale <= 0){
                            params.scale = 5;
                        }
                        // If the divided width or height is 0, for example a 4-pixel-wide image
                        // with scale 5, createScaledBitmap throws, the outer catch logs it, and
                        // the step fails.
                        Bitmap bgScaled =
                                Bitmap.createScaledBitmap(background, background.getWidth() / params.scale,
                                        background.getHeight() / params.scale, false);

                        if (bgScaled != null) {
// 创建背景图片（背景为白色）
                            Bitmap bgCreated =
                                    Bitmap.createBitmap(bgScaled.getWidth(), bgScaled.getHeight(),
                                            bgScaled.getConfig());
                            // Drawing the scaled image over white turns its transparent areas
                            // white before the blur.
                            bgCreated.eraseColor(Color.WHITE);

                            Canvas mCanvas = new Canvas(bgCreated);
// 再将背景图片绘制在背景为白色的图片上
                            mCanvas.drawBitmap(bgScaled, 0, 0, null);
                            // createScaledBitmap can return the source itself when the size is
                            // unchanged, as with scale 1, so only a distinct copy is recycled.
                            if (bgScaled != background) {
                                bgScaled.recycle();
                            }

                            // A mutable ARGB_8888 copy of the white-backed image is what the blur
                            // helper receives.
                            Bitmap bitmapRGB565 =
                                    bgCreated.copy(Bitmap.Config.ARGB_8888, true);

                            blurredBitmap =
                                    ImageBlurUtil.blur(bitmapRGB565, params.blurRadius,
                                            true);
                            ServiceManager.getLogService().publish(TAG, "blur success");
                        } else {
                            return false;
                        }
                    } else {
                        blurredBitmap = background;
                        ServiceManager.getLogService().publish(TAG, "use origin pic!");
                    }
                    return  true;
                }

            } catch (Exception e) {

                ServiceManager.getLogService().publish(TAG, "background err:" + e.getMessage());
            } finally {
                // The stream is closed on every path, including the returns made inside try.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        ServiceManager.getLogService().publish(TAG, "inputStream close err:" + e.getMessage());
                    }
                }
            }
        }
        return false;
    }

    @Override
    public <Params> void inputs(Params params) {
        // A params object of any other type throws ClassCastException here.
        this.params = (BackgroundParams) params;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) blurredBitmap;
    }

    public static class BackgroundParams {
        public String url;
        public int blurRadius;
        public int scale;
        public boolean blur;

        /**
         * The values are stored as given; a non-positive scale is corrected only later, inside
         * doTask.
         */
        public void setParams(String url, int blurRadius, int scale, boolean blur) {
            this.url = url;
            this.blurRadius = blurRadius;
            this.scale = scale;
            this.blur = blur;
        }
    }
}
