/*
 * Plays an open-screen ad: a video with a timed image-frame overlay, both read from the ad's
 * resource directory. setAdInfo parses frame.info on a worker thread and prepares the curtain;
 * onAppContentReady opens the curtain and, after CurtainView.DURATION_OPEN, starts the player.
 * When the player reports event 106, a decode thread fills a four-slot queue with bitmaps, and a
 * transport thread shows each one on frameView at its offset from the video start. The video path
 * and the frame path each clear their own flag when done, and whichever finishes last detaches the
 * view and reports.
 */
package com.app.launcher.crazyad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.launcher.viewpresenter.base.LauncherRootLayout;
import com.lib.ad.open.OpenScreenAdManager;
import com.lib.ad.open.OpenScreenBILogHelper;
import com.lib.ad.util.AdPlayHelper;
import com.lib.external.AppShareManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;
import com.belravex.player.MoreTvPlayer;
import com.belravex.player.MoreTvPlayerStore;
import com.belravex.player.core.MediaEventCallback;

import core.launcher.model.ad.CrazyAdInfo;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import core.base.storage.GlobalValues;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class CrazyAdView extends FrameLayout {

    public static final String TAG = "CrazyAdView";
    /**
     * Supplies resourceDir, videoFile, skip and jump permissions and link data; parseRunnable,
     * play and the key handler all read it, so setAdInfo must run first.
     */
    public CrazyAdInfo adInfo;

    public View coverView;
    public FrameLayout playerContainer;
    public FrameView frameView;
    public CurtainView curtainView;
    public View tipView;
    public TextView tickView;
    public View skipView;
    public View jumpView;
    public TextView jumpTipView;
    /**
     * Remaining seconds, written from the player callback and shown by updateTickRunnable on the
     * UI thread.
     */
    public int tickValue;
    /**
     * Makes the tip view become visible on the first tick only.
     */
    public boolean tipVisible;

    /**
     * Raw "#" lines from frame.info; because this is a stack, prepareCurtain applies them starting
     * from the last line.
     */
    public Stack<String> curtainInfo = new Stack<>();
    /**
     * Frames in file order, each with cumulative start and end offsets in milliseconds from
     * videoStartTime, ending with a synthetic "empty" entry marked last.
     */
    public List<FrameInfo> frameList = new LinkedList<>();
    /**
     * Hand-off between the decode and transport threads; the capacity of 4 caps how many decoded
     * bitmaps wait in memory, and put blocks the decoder while the queue is full.
     */
    public BlockingDeque<FrameInfo> blockingDeque = new LinkedBlockingDeque<>(4);
    public Rect videoRect = new Rect();
    /**
     * elapsedRealtime stamped at event 106; every frame offset is added to it.
     */
    public long videoStartTime;
    /**
     * Counts image frames only, not "empty" ones; together with skipCount and playedCount it gives
     * the lost-frame percentage in onFrameCompletion.
     */
    public int imgCount;
    public int skipCount;
    public int playedCount;
    /**
     * Set only by onSkip; it stops both worker loops and makes onFrameCompletion leave removal of
     * the view to onSkip.
     */
    public boolean requestSkip = false;
    /**
     * Each path clears its own flag when it completes and checks the other flag, so the view is
     * removed only after both are done.
     */
    public boolean isVideoPlaying;
    public boolean isFramePlaying;
    // Reads frame.info: "@" lines give the video rect, "#" lines the curtain images, other lines "file duration" frames
    public Runnable parseRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Any exception here, such as a missing file or a malformed number, falls into the
                // catch and skips the whole ad.
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(adInfo.resourceDir, "frame.info"))));
                String line;
                long startTime = 0;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("@")) {
                        // Four space-separated integers for left, top, right and bottom in design
                        // units, each converted to screen pixels.
                        String[] containerRect = line.substring(1).split(" ");
                        videoRect.left = DimensionUtil.designToScreen(Integer.parseInt(containerRect[0]));
                        videoRect.top = DimensionUtil.designToScreen(Integer.parseInt(containerRect[1]));
                        videoRect.right = DimensionUtil.designToScreen(Integer.parseInt(containerRect[2]));
                        videoRect.bottom = DimensionUtil.designToScreen(Integer.parseInt(containerRect[3]));
                    } else if (line.startsWith("#")) {
                        curtainInfo.push(line.substring(1));
                    } else {
                        // A frame line is "name duration", and each frame starts where the
                        // previous one ended: "a.png 40", "empty 60", "b.png 40" give spans 0–40,
                        // 40–100 and 100–140, with imgCount 2.
                        String[] split = line.split(" ");
                        FrameInfo frameInfo = new FrameInfo();
                        frameInfo.fileName = split[0];
                        frameInfo.startTime = startTime;
                        startTime += Long.parseLong(split[1]);
                        frameInfo.endTime = startTime;
                        frameList.add(frameInfo);

                        // "empty" entries take up time without an image, so they are not counted.
                        if (!"empty".equals(frameInfo.fileName)) {
                            ++imgCount;
                        }
                    }
                }
                // Terminal entry at the total duration (140 in the example), marked last so the
                // transport thread knows when to stop.
                FrameInfo frameInfo = new FrameInfo();
                frameInfo.fileName = "empty";
                frameInfo.startTime = startTime;
                frameInfo.last = true;
                frameList.add(frameInfo);
                reader.close();
                // Runs on this worker thread; this works because CurtainView.showCurtain repaints
                // through postInvalidate.
                prepareCurtain();
            } catch (Exception e) {
                e.printStackTrace();
                // post moves the skip to the UI thread, because onSkip touches views.
                post(skipRunnable);
            }
        }
    };
    public Runnable decodeRunnable = new Runnable() {
        @Override
        public void run() {
            // Producer: walks frameList in order until a skip is requested, and queues one entry
            // for each frame it does not drop.
            Iterator<FrameInfo> iterator = frameList.iterator();
            while (!requestSkip && iterator.hasNext()) {
                FrameInfo frameInfo = iterator.next();
                // A new entry is queued so that frameList itself is never changed; "empty" frames
                // go through with a null bitmap.
                FrameInfo decodedInfo = new FrameInfo();
                decodedInfo.startTime = frameInfo.startTime;
                decodedInfo.last = frameInfo.last;
                try {
                    if (!"empty".equals(frameInfo.fileName)) {
                        // Too late to show this frame in time, drop it
                        if (videoStartTime + frameInfo.endTime - 80L < SystemClock.elapsedRealtime()) {
                            // For example, a frame ending at 500 ms is dropped once more than 420
                            // ms of video have passed; dropped frames are never queued but still
                            // count toward the loss figure.
                            ++skipCount;
                            ServiceManager.getLogService().publish(TAG, "material skip decode");
                            continue;
                        }
                        InputStream inputStream = new FileInputStream(new File(adInfo.resourceDir, frameInfo.fileName));
                        decodedInfo.bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                    }
                    // Blocks while four entries are waiting, which paces decoding to playback.
                    blockingDeque.put(decodedInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    public Runnable transportRunnable = new Runnable() {
        @Override
        public void run() {
            // Consumer: take blocks until an entry arrives, which is why onSkip queues a sentinel
            // to wake this thread.
            while (!requestSkip) {
                try {
                    FrameInfo frameInfo = blockingDeque.take();
                    // Sleeps until the frame is due: startTime 100 with 30 ms elapsed waits 70 ms,
                    // while a late entry is shown at once.
                    long waitTime = videoStartTime + frameInfo.startTime - SystemClock.elapsedRealtime();
                    if (0 < waitTime) {
                        Thread.sleep(waitTime);
                    }
                    frameView.setFrame(frameInfo);
                    if (frameInfo.bitmap != null) {
                        ++playedCount;
                    }
                    // The last entry, whether it is the parsed terminal frame or onSkip's
                    // sentinel, ends the thread after the completion has been posted to the UI
                    // thread.
                    if (frameInfo.last) {
                        post(frameCompletionRunnable);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached when requestSkip ends the loop before a last entry arrives.
            post(frameCompletionRunnable);
        }
    };
    public Runnable frameCompletionRunnable = new Runnable() {
        @Override
        public void run() {
            onFrameCompletion();
        }
    };
    public Runnable play = new Runnable() {
        @Override
        public void run() {
            // Places the tip overlay over the video rectangle taken from the "@" line.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tipView.getLayoutParams();
            layoutParams.leftMargin = videoRect.left;
            layoutParams.topMargin = videoRect.top;
            layoutParams.width = videoRect.width();
            layoutParams.height = videoRect.height();
            tipView.setLayoutParams(layoutParams);

            ServiceManager.getLogService().publish(TAG, "play ad runnable");
            AdPlayHelper.getInstance().release();
            player = MoreTvPlayerStore.getPlayer(getContext().getApplicationContext(), playerContainer, mediaEventCallback, videoRect);
            player.playVideoSource(adInfo.videoFile.getAbsolutePath(), 0, false, true);
        }
    };
    public MoreTvPlayer player;
    public MediaEventCallback mediaEventCallback = new MediaEventCallback() {
        @Override
        public void onPlayEvent(int eventType, Bundle data) {
            // Called from the player; each case only records values and posts the work to the UI
            // thread, where the handlers touch views.
            switch (eventType) {
                case 106: {
                    // Starts the clock that times every overlay frame.
                    videoStartTime = SystemClock.elapsedRealtime();
                    post(videoRenderingRunnable);
                    break;
                }
                case 600: {
                    // Remaining whole seconds, truncated: totaltime 15000 and time 3200 give 11.
                    tickValue = (int) ((data.getLong("totaltime") - data.getLong("time")) / 1000);
                    post(updateTickRunnable);
                    break;
                }
                case 109: {
                    post(skipRunnable);
                    break;
                }
                case 110: {
                    post(videoCompletionRunnable);
                    break;
                }
            }
        }
    };
    public Runnable videoRenderingRunnable = new Runnable() {
        @Override
        public void run() {
            onVideoRendering();
        }
    };
    public Runnable updateTickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!tipVisible) {
                tipView.setVisibility(VISIBLE);
                tipVisible = true;
            }
            tickView.setText(String.format("广告 %d秒", tickValue));
        }
    };
    public Runnable videoCompletionRunnable = new Runnable() {
        @Override
        public void run() {
            onVideoCompletion();
        }
    };
    public Runnable skipRunnable = new Runnable() {
        @Override
        public void run() {
            onSkip();
        }
    };

    public CrazyAdView(Context context) {
        super(context);
        init();
    }

    public CrazyAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CrazyAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_crazy_ad, this, true);
        coverView = findViewById(R.id.view_crazy_ad_cover);
        playerContainer = (FrameLayout) findViewById(R.id.view_crazy_ad_player);
        frameView = (FrameView) findViewById(R.id.view_crazy_ad_frame);
        curtainView = (CurtainView) findViewById(R.id.view_crazy_ad_curtain);
        tipView = findViewById(R.id.view_crazy_ad_tip);
        tickView = (TextView) findViewById(R.id.view_crazy_ad_tick);
        skipView = findViewById(R.id.view_crazy_ad_skip);
        jumpView = findViewById(R.id.view_crazy_ad_jump);
        jumpTipView = (TextView) findViewById(R.id.view_crazy_ad_jump_tip);
    }

    /**
     * Routes the current activity to the ad's link target. Only a router result of 0 marks the
     * open-screen jump, fixes the path info and uploads the click info. The router's result is
     * returned.
     */
    private int jump(){
        int ret = AppRouterUtil.routerTo(core.base.page.PageManager.getInstance().getCurrentActivity(), new BasicRouterInfo.Builder().setFrom("ad_open_screen").setLinkType(adInfo.linkType)
                .setLinkValue(adInfo.linkValue).setContentType(adInfo.contentType).setSid(adInfo.linkValue).setLinkExtra(adInfo.linkExtra).setLinkParams(adInfo.linkParams).setFromAd(true).build());
        if (ret == 0) {
            OpenScreenBILogHelper.fixOpenScreenPathInfo();
            GlobalValues.put("open_screen_jump", true);
            OpenScreenAdManager.getInstance().uploadClickInfo();
        }
        return ret;
    }
    
    private void onFrameCompletion() {
        // Only the first completion counts, because the flag is cleared below.
        if (!isFramePlaying) return;

        int threshold = AppShareManager.getInstance().getFrameLostConfig().x;
        ServiceManager.getLogService().publish(TAG, String.format("total[%d], skip[%d], played[%d]",
                imgCount, skipCount, playedCount));
        // Reports only when every image frame was either dropped or shown; for example 40 images
        // with 3 dropped and 37 shown give lost 7 (7.5 truncated). Otherwise nothing is reported.
        if (imgCount > 0 && imgCount == skipCount + playedCount) {
            int lost = skipCount * 100 / imgCount;

            // Passes true when the loss reaches the configured percentage threshold.
            OpenScreenBILogHelper.uploadFrameLostBI(threshold <= lost);
            ServiceManager.getLogService().publish(TAG, String.format("threshold[%d%%], lost[%d%%]", threshold, lost));
        }
        isFramePlaying = false;
        // onVideoCompletion or onSkip removes the view in these cases, so it is not removed twice.
        if (isVideoPlaying || requestSkip) return;

        // A LauncherRootLayout parent releases the ad itself; any other parent is cast to
        // ViewGroup and the view is removed from it.
        ViewParent parent = getParent();
        if (parent instanceof LauncherRootLayout) {
            ((LauncherRootLayout) parent).releaseCrazyAd();
        } else {
            ((ViewGroup) parent).removeView(this);
        }
        if (adInfo.reportEnabled) {
            OpenScreenBILogHelper.uploadViewBI(false, "1", "");
        }
    }

    private void onSkip() {
        // Clearing player also makes any later onVideoCompletion return early.
        if (player != null) {
            isVideoPlaying = false;
            player.destroy();
            player = null;
        }
        if (isFramePlaying) {
            // Both worker loops check requestSkip; clearing the queue frees room and drops pending
            // bitmaps before the sentinel goes in.
            requestSkip = true;
            blockingDeque.clear();
            // Wake the transport thread with a final empty frame
            FrameInfo frameInfo = new FrameInfo();
            frameInfo.fileName = "empty";
            // startTime 1 is already past once the video has started, so the transport thread
            // shows the sentinel without sleeping.
            frameInfo.startTime = 1;
            frameInfo.last = true;
            try {
                blockingDeque.put(frameInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ViewParent parent = getParent();
        if (parent instanceof LauncherRootLayout) {
            ((LauncherRootLayout) parent).releaseCrazyAd();
        } else {
            ((ViewGroup) parent).removeView(this);
        }
        if (adInfo.reportEnabled) {
            OpenScreenBILogHelper.uploadViewBI(false, "0", "back");
            OpenScreenBILogHelper.uploadClickBI("back");
        }
    }

    private void onVideoCompletion() {
        // Nothing to do if onSkip has already destroyed the player.
        if (player == null) return;

        isVideoPlaying = false;
        player.destroy();
        player = null;
        // Hides the video layers; the frame overlay may still be running on top.
        playerContainer.setVisibility(INVISIBLE);
        tipView.setVisibility(INVISIBLE);
        coverView.setVisibility(INVISIBLE);
        // onFrameCompletion removes the view when the frames end, because isVideoPlaying is now
        // false.
        if (isFramePlaying) return;

        ViewParent parent = getParent();
        if (parent instanceof LauncherRootLayout) {
            ((LauncherRootLayout) parent).releaseCrazyAd();
        } else {
            ((ViewGroup) parent).removeView(this);
        }
        if (adInfo.reportEnabled) {
            OpenScreenBILogHelper.uploadViewBI(false, "1", "");
        }
    }

    private void onVideoRendering() {
        // The curtain's bitmaps are dropped once the video shows, and reset returns it to idle.
        curtainView.reset();
        curtainView.setVisibility(INVISIBLE);
        playerContainer.setVisibility(VISIBLE);
        isVideoPlaying = true;
        // Both flags are raised before the threads start, so a completion from either side sees
        // the other side's state.
        isFramePlaying = true;
        // Decode and transport each run on their own thread and coordinate only through
        // blockingDeque.
        new Thread(decodeRunnable).start();
        new Thread(transportRunnable).start();

        if (adInfo.reportEnabled) {
            OpenScreenAdManager.getInstance().uploadExposeInfo();
        }
    }

    private void prepareCurtain() {
        Bitmap curtainBmp;
        // Each entry is "type file": "curtain" sets the curtain image and "frame_first" the frame
        // shown behind it; other types are ignored and unreadable files are skipped. If a type
        // repeats, the line nearest the top of the file is applied last and wins.
        while (!curtainInfo.isEmpty()) {
            String[] split = curtainInfo.pop().split(" ");
            curtainBmp = null;
            try {
                InputStream inputStream = new FileInputStream(new File(adInfo.resourceDir, split[1]));
                curtainBmp = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (curtainBmp == null) continue;

            if ("curtain".equals(split[0])) {
                curtainView.setCurtain(curtainBmp);
            } else if ("frame_first".equals(split[0])) {
                curtainView.setFrame(curtainBmp);
            }
        }
        // Called even when no bitmap loaded; CurtainView then draws nothing.
        curtainView.showCurtain();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key is consumed before the video starts and after it ends.
        if (!isVideoPlaying) return true;

        switch (KeyEventUtil.normalizeKey(event)) {
            case KeyEvent.KEYCODE_ENTER: {
                // Only key-down acts, so one press gives a single skip and route; jump runs after
                // onSkip has detached the view.
                if (adInfo.canJump && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onSkip();
                    jump();
                }
                return true;
            }
            case KeyEvent.KEYCODE_BACK: {
                if (adInfo.canSkip && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onSkip();
                }
                return true;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP: {
                // Returning false leaves volume keys unhandled by this view, so they keep
                // propagating.
                return false;
            }
        }
        return true;
    }

    public void onAppContentReady() {
        curtainView.startOpening();
        // The player starts only after the opening animation's 700 ms have passed.
        postDelayed(play, CurtainView.DURATION_OPEN);
    }

    /**
     * Shows the skip and jump hints the ad allows, then starts parsing frame.info on a new thread.
     */
    public void setAdInfo(CrazyAdInfo info) {
        adInfo = info;
        if (info.canSkip) {
            skipView.setVisibility(VISIBLE);
        }
        if (info.canJump) {
            jumpView.setVisibility(VISIBLE);
            jumpTipView.setText(info.jumpTip);
        }
        new Thread(parseRunnable).start();
    }

    /**
     * One overlay frame. Its times are milliseconds relative to videoStartTime, and bitmap is set
     * only on the copies that are queued.
     */
    public static class FrameInfo {
        public String fileName;
        public Bitmap bitmap;
        public long startTime;
        public long endTime;
        public boolean last;
    }
}
