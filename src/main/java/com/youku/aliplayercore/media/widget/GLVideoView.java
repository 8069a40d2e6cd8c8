/*
 * Extends a GL texture view to play video through a fixed list of render effects. When the surface
 * texture is created, it builds eight effects, hands them to the parent as an array, and then
 * notifies the optional surface listener. When the surface is destroyed, the parent is torn down
 * first, then each effect is deinitialised and the OSD limits are restored, and only then is the
 * listener told. Switching effect raises the OSD size limits through system properties on two
 * device types before delegating to the parent. The video URI and keep-screen-on flag are stored
 * here, and the flag is also pushed to the surface holder.
 */
package com.youku.aliplayercore.media.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.youku.aliplayercore.media.effects.Effect;

import app.effect.CubicEffect;
import app.player.core.render.effect.CustomEffect;
import app.effect.LeftRight2DEffect;
import app.effect.LeftRight3DEffect;
import app.effect.NoEffect;
import app.effect.PanoEffect;
import app.effect.TopBottom2DEffect;
import app.effect.TopBottom3DEffect;
import app.util4.AppLog;
import app.util4.PlayerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Texture view that renders video through OpenGL with a set of selectable effects.
 */
public class GLVideoView extends GLTextureView {
    public static final String TAG = "Ap_Core_" + GLVideoView.class.getSimpleName();
    public Context context;
    /**
     * Built afresh on each surface creation and null until the first one, which deinitEffects
     * tolerates.
     */
    public List<Effect> effects;
    public Uri videoUri;
    public boolean keepScreenOn;
    /**
     * Optional, so both notifications check it for null before calling it.
     */
    public GLVideoView.OnSurfaceListener surfaceListener;

    /**
     * Effects are built before the listener is told, so the parent already holds them when the
     * listener runs.
     */
    @Override
    public void onSurfaceTextureCreated(SurfaceTexture surface) {
        AppLog.verbose(TAG, "onSurfaceTextureCreated.");
        initEffects();
        if (surfaceListener != null)
            surfaceListener.onSurfaceCreated(surface);
    }

    @Override
    public void applyEffectAfterNextFrame(int interactMode, int distortionMode) {
        // The OSD limits are raised before the parent schedules the switch. They are restored only
        // in deinitEffects, so repeated switches just write the same values again.
        enlargeOsdSize();
        AppLog.verbose(TAG, "applyEffectAfterNextFrame, index = " + interactMode + ", type = " + distortionMode);
        super.applyEffectAfterNextFrame(interactMode, distortionMode);
    }

    /**
     * Deinitialises each effect in the current list, skipping null entries, then restores the OSD
     * limits. An exception from an effect's deinit or from the property calls is logged and
     * swallowed; if it comes from deinit, the OSD restore is skipped.
     */
    public void deinitEffects() {
        AppLog.verbose(TAG, "deinitEffects");
        try {
            if (effects != null) {
                // Walks an array snapshot rather than the list itself, so a change to the list
                // during deinit cannot break the loop.
                Effect[] list = effects.toArray(new Effect[effects.size()]);
                for (Effect f : list) {
                    if (f != null)
                        f.deinit();
                }
            }
            restoreOsdSize();
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.verbose(TAG, "deinitEffects before initEffect!");
        }
    }

    /**
     * Delegates to the two-argument constructor with no attributes; the assignment of context
     * after it repeats what that constructor already did.
     */
    public GLVideoView(Context context) {
        this(context, null);
        this.context = context;
    }

    public GLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Parses the string with Uri.parse, so a plain path such as "/sdcard/a.mp4" becomes a URI with
     * no scheme and follows the same route as setVideoURI.
     */
    public void setVideoPath(String path) {
        AppLog.verbose(TAG, "setVideoPath");
        setVideoURI(Uri.parse(path));
    }

    /**
     * Sets the video URI.
     *
     * @param uri     the URI of the video.
     */
    public void setVideoURI(Uri uri) {
        AppLog.verbose(TAG, "setVideoURI");
        // The URI is only stored here; the layout request and invalidate ask for the view to be
        // measured and drawn again.
        videoUri = uri;
        requestLayout();
        invalidate();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AppLog.verbose(TAG, "GLVideoView surfacedestroyed.");
        super.surfaceDestroyed(holder);
        deinitEffects();
        if (surfaceListener != null)
            surfaceListener.onSurfaceDestroyed(holder);
    }

    /**
     * Stores the flag and applies it to the surface holder at once; this is a separate method and
     * does not override View.setKeepScreenOn.
     */
    public void setKeepScreenOn2(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        refreshKeepScreenOn();
    }

    private void refreshKeepScreenOn() {
        // Without a holder the flag stays stored but is not applied.
        if (getHolder() != null) {
            getHolder().setKeepScreenOn(keepScreenOn);
        }
    }

    /**
     * Replaces any earlier list with a fresh one of eight effects. Their order here sets each
     * effect's position in the array handed to setEffects.
     */
    private void initEffects() {
        effects = new ArrayList<Effect>();
        effects.add(new NoEffect());
        effects.add(new LeftRight3DEffect());
        effects.add(new LeftRight2DEffect());
        effects.add(new TopBottom3DEffect());
        effects.add(new TopBottom2DEffect());
        effects.add(new PanoEffect());
        effects.add(new CustomEffect());
        effects.add(new CubicEffect());
        AppLog.verbose(TAG, "initInterEffect, size = " + effects.size());
        Effect[] list = effects.toArray(new Effect[effects.size()]);
        setEffects(list);
    }

    public void setOnSurfaceListener(GLVideoView.OnSurfaceListener listener) {
        AppLog.verbose(TAG, "setOnSurfaceCreatedListener");
        this.surfaceListener = listener;
    }

    /**
     * Callbacks fired after the effects are built and after they are torn down, respectively.
     */
    public interface OnSurfaceListener {
        void onSurfaceCreated(SurfaceTexture surfaceTexture);

        void onSurfaceDestroyed(SurfaceHolder holder);
    }

    // Raises the OSD size limits on certain devices while OpenGL rendering is active.
    private void enlargeOsdSize() {
        // Two independent checks follow, one on the device name and one on the build product, so a
        // device matching both gets the same values written twice.
        String deviceName = PlayerUtils.getSystemProperty("ro.product.device");
        if (deviceName.equals("MagicBox_M16S")) {
            PlayerUtils.setSystemProperty("media.omx.osd_maxwidth", "4096");
            PlayerUtils.setSystemProperty("media.omx.osd_maxheight", "2048");
        }
        String deviceName2 = PlayerUtils.getSystemProperty("ro.build.product");
        AppLog.verbose(TAG, "BeginOpenGLRender, deviceName2: " + deviceName2);
        if (deviceName2.equals("AmlogicGX")) {
            AppLog.verbose(TAG, "BeginOpenGLRender, change osd size to 4096x2048.");
            PlayerUtils.setSystemProperty("media.omx.osd_maxwidth", "4096");
            PlayerUtils.setSystemProperty("media.omx.osd_maxheight", "2048");
        }
    }

    // Puts the OSD size limits back to their normal values after OpenGL rendering.
    private void restoreOsdSize() {
        // Mirrors enlargeOsdSize, but the restored limits differ by match: 1920x1080 for the
        // device-name match and 1920x1088 for the build-product match.
        String deviceName = PlayerUtils.getSystemProperty("ro.product.device");
        if (deviceName.equals("MagicBox_M16S")) {
            PlayerUtils.setSystemProperty("media.omx.osd_maxwidth", "1920");
            PlayerUtils.setSystemProperty("media.omx.osd_maxheight", "1080");
        }
        String deviceName2 = PlayerUtils.getSystemProperty("ro.build.product");
        AppLog.verbose(TAG, "EndOpenGLRender, deviceName2: " + deviceName2);
        if (deviceName2.equals("AmlogicGX")) {
            AppLog.verbose(TAG, "EndOpenGLRender, reset osd size to 1920x1088.");
            PlayerUtils.setSystemProperty("media.omx.osd_maxwidth", "1920");
            PlayerUtils.setSystemProperty("media.omx.osd_maxheight", "1088");
        }
    }
}
