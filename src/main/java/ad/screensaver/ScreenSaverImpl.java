/*
 * Drives a full-window screen saver from two timers posted on one Handler: idleRunnable waits out
 * the idle time and calls tryShow, and durationRunnable periodically rebuilds the material cache
 * while the saver is not showing. tryShow checks its gates, then show attaches a ScreenSaverView
 * above the content view, takes the first material with a forced change and advances on each
 * onShowEnd callback. Key input, activity visibility, page changes and config updates all move
 * lastActivityTime, showing and the pending timers. The saver closes through a key, hide(),
 * onActivityHide or the view's onHide watcher; dismiss then removes the view, reports, releases
 * the wake lock and notifies listeners.
 */
package ad.screensaver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.BiLogHelper;
import app.home.quit.QuitRecommendManager;
import com.lib.external.AppShareManager;
import com.lib.ota.OtaUpdateManager;
import com.lib.router.AppRouterUtil;
import com.lib.service.IScreenSaver;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.android.service.impl.screen.saver.IMaterial;
import com.quadarix.android.service.impl.screen.saver.ScreenSaverListener;
import com.quadarix.android.service.impl.screen.saver.ScreenSaverView;

import ui.layout.util.KeyEventUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows a full-window screen saver after idleTimeout milliseconds without key input while the
 * activity is visible and has no player; an idleTimeout of zero or less disables it.
 */
public class ScreenSaverImpl implements IScreenSaver
{
    public static final String TAG = "ScreenSaverImpl";

    /**
     * Directory under the app files dir; MaterialPool creates it if absent, and it is passed to
     * the view with every material.
     */
    public File materialDir;

    /**
     * Milliseconds of idle time before showing, also given to MaterialPool as its cache interval;
     * zero or less stops idleRunnable, tryShow and durationRunnable.
     */
    public long idleTimeout;

    /**
     * Set at the end of show() and read only by reportExit.
     */
    public long showStartTime;
    /**
     * Moved forward by keys, page changes and onActivityShow; idleRunnable and tryShow measure
     * idle time from it.
     */
    public long lastActivityTime;
    /**
     * Period between cache rebuilds; zero or less stops durationRunnable.
     */
    public long displayDuration;
    /**
     * Time of the last cache rebuild, set only in refreshCacheTime; it starts at 0, so the first
     * durationRunnable check always rebuilds.
     */
    public long lastShowTime;
    /**
     * Latest shown activity; show() uses it for the wake lock, the view's context and the
     * container lookup.
     */
    public Activity activity;

    public ScreenSaverView screenSaverView;
    /**
     * Created with the no-argument constructor, so both runnables run on the looper of the thread
     * that built this object.
     */
    public Handler handler = new Handler();

    public boolean visible = false;
    /**
     * While true the idle wait is cancelled and tryShow refuses to show.
     */
    public boolean pagePlayerPresent = false;
    /**
     * Set in tryShow before show() and cleared on every exit path before the view is told to exit.
     */
    public boolean showing;
    public PowerManager.WakeLock wakeLock;
    /**
     * Window-level parent found in show(); kept across shows until the activity changes.
     */
    public ViewGroup container;
    public List<ScreenSaverListener> listeners = new ArrayList<>();
    /**
     * Null until onConfigChanged first sees a positive idleTimeout.
     */
    public MaterialPool materialPool;
    /**
     * Last material given to the view; an Enter key clicks it if it can jump.
     */
    public IMaterial currentMaterial;

    public ScreenSaverImpl(Application application)
    {
        // Only the directory is set; no timer runs until onConfigChanged gets a positive
        // idleTimeout.
        materialDir = new File(application.getFilesDir(), "screensaver");
    }

    public Runnable idleRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Drops any other pending copy so at most one idle check is queued.
            handler.removeCallbacks(idleRunnable);
            if (idleTimeout <= 0)
                return;

            // Key events move lastActivityTime forward without rescheduling, so this re-arms for
            // only the remaining time; for example, a 60000 timeout with 45000 elapsed waits 15000
            // more.
            long delay = System.currentTimeMillis() - lastActivityTime;
            if (idleTimeout <= delay)
            {
                // If a gate in tryShow fails, nothing is reposted here; the wait resumes only via
                // onPageChanged, onActivityShow, onConfigChanged or a key that closes the saver.
                tryShow();
            }
            else
            {
                handler.postDelayed(idleRunnable, idleTimeout - delay);
            }
        }
    };

    public Runnable durationRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // While the saver is showing, the cache is left alone; dismiss() calls run() again to
            // resume the cycle.
            if (showing)
                return;

            if (displayDuration <= 0)
                return;

            // Removes pending copies so the repost below leaves exactly one.
            handler.removeCallbacks(durationRunnable);

            if (idleTimeout <= 0)
                return;

            // For example, a 600000 period with the last rebuild 200000 ago reposts for 400000.
            long delay = System.currentTimeMillis() - lastShowTime;

            // Once displayDuration has passed since the last rebuild, the material cache is
            // recreated and the next check is scheduled a full period later.
            if (displayDuration <= delay)
            {
                refreshCacheTime();

                handler.postDelayed(durationRunnable, displayDuration);
            }
            else
            {
                handler.postDelayed(durationRunnable, displayDuration - delay);
            }
        }
    };

    @Override
    public void onPageChanged(boolean pagePlayerPresent)
    {
        this.pagePlayerPresent = pagePlayerPresent;
        // A page change counts as activity, so the idle wait restarts from now.
        lastActivityTime = System.currentTimeMillis();
        if (this.pagePlayerPresent)
        {
            // With a player on the page, no wait is pending until a page without one arrives.
            handler.removeCallbacks(idleRunnable);
        }
        else
        {
            handler.removeCallbacks(idleRunnable);
            // Posted even when idleTimeout is zero or less; idleRunnable then returns at its first
            // check.
            handler.postDelayed(idleRunnable, idleTimeout);
        }
    }

    @Override
    public void onActivityHide(Activity activity)
    {
        if (showing)
        {
            showing = false;
            // The flag is cleared first; dismiss() is not called directly here.
            screenSaverView.exit(true);
        }

        visible = false;
        // onActivityShow re-arms the wait when the activity returns.
        handler.removeCallbacks(idleRunnable);
    }

    @Override
    public void onActivityShow(Activity activity)
    {
        this.activity = activity;
        visible = true;
        lastActivityTime = System.currentTimeMillis();
        if (0 < idleTimeout)
        {
            handler.removeCallbacks(idleRunnable);
            // A full timeout from now, replacing any earlier pending wait.
            handler.postDelayed(idleRunnable, idleTimeout);
        }
    }

    @Override
    public void onConfigChanged(long idleTimeout, long displayDuration)
    {
        this.idleTimeout = idleTimeout;
        this.displayDuration = displayDuration;

        // The pool is created lazily on the first enabled config; a later config only updates its
        // interval and restarts the idle wait.
        if (0 < this.idleTimeout)
        {
            if (null == materialPool)
            {
                // The pool takes idleTimeout as its interval, and setInterval later keeps the two
                // in step.
                materialPool = new MaterialPool(materialDir, idleTimeout);
                handler.postDelayed(idleRunnable, this.idleTimeout);
            }
            else
            {
                materialPool.setInterval(idleTimeout);
                handler.removeCallbacks(idleRunnable);
                handler.postDelayed(idleRunnable, this.idleTimeout);
            }

            // Called directly so the first check runs at once; with lastShowTime still 0 that
            // rebuilds the cache immediately, unless the saver is showing.
            if (0 < displayDuration)
                durationRunnable.run();
            else
                handler.removeCallbacks(durationRunnable);
        }
        else
        {
            handler.removeCallbacks(idleRunnable);
            handler.removeCallbacks(durationRunnable);
        }
    }

    @Override
    public boolean onDispatchKeyEvent(KeyEvent event)
    {
        // Any key counts as activity; while showing, the key is consumed and only closes the
        // saver, and Enter additionally triggers a jumpable material.
        lastActivityTime = System.currentTimeMillis();
        if (showing)
        {
            if (KeyEvent.KEYCODE_ENTER == KeyEventUtil.normalizeKey(event))
            {
                // The click happens before the saver exits, and only for a non-null material that
                // reports it can jump.
                if (null != currentMaterial && currentMaterial.canJump())
                {
                    currentMaterial.click();
                }
            }

            showing = false;
            // exit(false) here, while onActivityHide uses exit(true).
            screenSaverView.exit(false);
            handler.removeCallbacks(idleRunnable);
            // Re-arms a full idle wait from the key press.
            if (0 < idleTimeout)
                handler.postDelayed(idleRunnable, idleTimeout);

            // Consumed so the page underneath never sees the key that closed the saver.
            return true;
        }

        return false;
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock()
    {
        // Uses the stored activity's system service; the lock is created anew on each show.
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Keeps the screen bright while the saver shows; it is released in dismiss().
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "DPA");
        wakeLock.acquire();
    }

    private void reportEnter()
    {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        if (null != AppRouterUtil.getCurrPageRouteUri())
        {
            // The alg and biz keys are added, with null values, only when a current route exists.
            params.put("alg", null);
            params.put("biz", null);
        }
        params.put("event", "enter");

        BiLogHelper.getInstance().reportLog("ad_screensaver_enter", false, params);
    }

    private void reportExit()
    {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        if (null != AppRouterUtil.getCurrPageRouteUri())
        {
            params.put("alg", null);
            params.put("biz", null);
        }
        // Duration is reported in whole seconds since show() finished.
        params.put("duration", Long.toString((System.currentTimeMillis() - showStartTime) / 1000));
        BiLogHelper.getInstance().reportLog("ad_screensaver_exit", false, params);
    }

    private void dismiss()
    {
        // Only the view is removed; container stays cached for the next show.
        container.removeView(screenSaverView);
        // Restarts the cache-refresh cycle that was paused while the saver was showing.
        durationRunnable.run();
        reportExit();
        // Undoes the visibility setting made from player settings in show().
        OtaUpdateManager.getInstance().setPageVisible(true);
        releaseWakeLock();
        // Clears the cache's expose flags for the next show.
        materialPool.stop();

        if (!CollectionUtil.isEmpty(listeners))
        {
            for (ScreenSaverListener screenSaverListener : listeners)
            {
                // Listeners are notified last, after cleanup and the exit report.
                screenSaverListener.onHide();
            }
        }
    }

    private void refreshCacheTime()
    {
        lastShowTime = System.currentTimeMillis();
        // The old cache is stopped inside recreateCache before its replacement is built.
        materialPool.recreateCache();
    }

    private void tryShow()
    {
        // Every condition is rechecked because state can change between posting and running; each
        // failed gate logs and returns without rescheduling.
        if (idleTimeout <= 0)
        {
            ServiceManager.getLogService().develop(TAG, "config is closed");
            return;
        }

        long delay = System.currentTimeMillis() - lastActivityTime;
        if (delay < idleTimeout)
        {
            ServiceManager.getLogService().develop(TAG, "wait does not reach");
            return;
        }

        if (pagePlayerPresent)
        {
            ServiceManager.getLogService().develop(TAG, "activity contains player");
            return;
        }

        if (!visible)
        {
            ServiceManager.getLogService().develop(TAG, "activity is not visible");
            return;
        }

        if (showing)
        {
            ServiceManager.getLogService().develop(TAG, "screen saver is showing");
            return;
        }

        // Set before show() so a second idle tick cannot add the view twice.
        showing = true;
        ServiceManager.getLogService().develop(TAG, "will show screen saver");

        show();
    }

    private void releaseWakeLock()
    {
        // Release only a held lock; clearing the field makes the next show acquire a fresh one.
        if (wakeLock != null && wakeLock.isHeld())
        {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private void show()
    {
        acquireWakeLock();
        // A player setting flag decides what is passed to setPageVisible while the saver shows.
        boolean autoUpdate = AppShareManager.getInstance().getPlayerSettings().flagD2;
        OtaUpdateManager.getInstance().setPageVisible(autoUpdate);
        QuitRecommendManager.getInstance().dismiss();

        // A view built for an earlier activity is dropped with its container so both are rebuilt
        // for the current one.
        if (null != screenSaverView && screenSaverView.getContext() != activity)
        {
            screenSaverView = null;
            container = null;
        }

        if (null == screenSaverView)
        {
            screenSaverView = new ScreenSaverView(activity);
            screenSaverView.registerWatcher(new ScreenSaverView.Watcher()
            {
                @Override
                public void onHide()
                {
                    dismiss();
                }

                @Override
                public void onShowEnd()
                {
                    // Passing false keeps the ad count and cache play index running within this
                    // show.
                    currentMaterial = materialPool.getNextMaterial(false);

                    ServiceManager.getLogService().develop(TAG, "show material: " + currentMaterial.getFileName());
                    currentMaterial.expose();
                    screenSaverView.next(materialDir, currentMaterial);
                }
            });
            // MATCH_PARENT makes the view fill the window-level container.
            screenSaverView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (null == container)
        {
            final View findView = activity.findViewById(android.R.id.content);
            // The view is attached two levels above the content view so it covers the whole
            // window, not just the content area.
            container = (ViewGroup) findView.getParent();
            container = (ViewGroup) container.getParent();
        }

        // Added on every show; dismiss() removes it again.
        container.addView(screenSaverView);

        // Passing true resets ad counting and the cache play index for this show.
        currentMaterial = materialPool.getNextMaterial(true);
        ServiceManager.getLogService().develop(TAG, "show material: " + currentMaterial.getFileName());
        currentMaterial.expose();

        screenSaverView.enter(materialDir, currentMaterial);

        // Taken after enter(), so the reported duration starts once the first material is handed
        // over.
        showStartTime = System.currentTimeMillis();

        reportEnter();
    }

    public boolean isShowing()
    {
        return showing;
    }

    public void hide()
    {
        // Logged through publish, unlike the develop logs in tryShow.
        ServiceManager.getLogService().publish(TAG, "hideScreenSaver isShowing:" + showing);
        if (showing)
        {
            // Cleared before dismiss() so listeners notified there already see isShowing() as
            // false.
            showing = false;
            dismiss();
        }
    }

    public void removeListener(ScreenSaverListener screenSaverListener)
    {
        // Null listeners or a null list are ignored.
        if (null == listeners || null == screenSaverListener)
            return;

        listeners.remove(screenSaverListener);
    }

    public void addListener(ScreenSaverListener screenSaverListener)
    {
        if (null == listeners)
            listeners = new ArrayList<>();

        // Null and duplicate listeners are skipped, so each is notified once per hide.
        if (null != screenSaverListener && !listeners.contains(screenSaverListener))
            listeners.add(screenSaverListener);
    }
}
