/*
 * Plays a horizontal strip of short videos on a remote-driven page. setData fills the list from
 * the first poster group. Each time focus settles on an item, a debounced start task plays that
 * item in a player window placed over the item, or over a centred full-screen rect. Focus changes,
 * scroll-idle callbacks and player callbacks all lead to scheduleStartPlay or playNext, which
 * share focusIndex, focusedItemView, itemRect and fullRect. Playing the last item asks for the
 * next page, which refreshRunnable merges into the list while dropping older items, and a collect
 * button shows and toggles a stored collect record.
 */
package com.app.smallvideo.manager;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.smallvideo.view.SmallVideoItemView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.baseView.widget.FocusImageButton;
import com.lib.baseView.widget.ProgressBar;
import com.lib.data.model.GlobalDefine;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.NonSetImageViewAware;
import com.zalneren.define.DBDefine;

import ui.layout.util.DimensionUtil;
import app.player.model.VideoItem;
import app.player.model.PlayController;
import play.message.PlayerStateMsg;
import account.http.UserDataRequests;
import app.playback2.BackPressHandler;
import j.o.y.b.page.PageBase;
import app.common2.CommonUtil;
import app.common2.UiHelper;
import app.common2.BitmapCorners;
import app.control.PageManager;
import app.toast.ToastPopup;
import poster.image.PosterImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.subject.report.SubjectReport;
import app.subject.smallvideo.adapter.SmallVideoAdapter;
import app.subject.drawable.ScaledBitmapDrawable;
import app.subject.util.SubjectUtils;
import app.history.cache.StorageHelper;
import app.context2.ResManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * setData uses views that bindView looks up, such as titleText, videoRecycler and playerView, so
 * bindView must run before it.
 */
public class SmallVideoViewManager extends PageBase {
    public final String logTag = "SmallVideoViewManager";
    public PlayerView playerView;
    public GlobalModel.ProgramDetail currentProgram;
    public List<GlobalModel.RouterDetailInfo> programs;
    public NetFocusImageView fullImage;
    public SmallVideoItemView focusedItemView;
    public FocusRecyclerView videoRecycler;
    public FocusTextView titleText;
    public FocusImageButton collectButton;
    public SmallVideoAdapter adapter;
    public View fullBackground;
    public FocusRelativeLayout fullLayout;
    public FocusImageView fullMask;
    public FocusImageView playPauseIcon;
    public FocusManagerLayout focusLayout;
    public ProgressBar progressBar;
    /**
     * Static, so every instance shares it; bindView resets it to false. While true, vertical keys
     * are swallowed and BACK leaves the pause state or full screen instead of leaving the page.
     */
    public static boolean fullScreen = false;
    /**
     * True only while the full-screen pause mask and icon are visible. Clicking the item in full
     * screen sets it, and BACK or a new start clears it.
     */
    public boolean pauseIconShown;
    /**
     * Set when a next-page request is sent, so the start task does not send a second request while
     * one is pending; continuousFeedback clears it.
     */
    public boolean loadingMore;
    /**
     * Adapter position of the item that is playing or about to play. It can become -1 when
     * getChildPosition cannot place the view, and the refresh code rewrites it when the list is
     * trimmed.
     */
    public int focusIndex;
    /**
     * Page counter sent with each continuation request. It starts at 1 and goes up by one after
     * every request, whatever the result.
     */
    public int requestCount = 1;
    public boolean collected;
    /**
     * Next page of items from continuousFeedback, waiting for refreshRunnable to merge it into
     * programs. It is nulled once merged.
     */
    public ArrayList<GlobalModel.RouterDetailInfo> pendingPrograms;
    public FrameLayout.LayoutParams progressLayoutParams;
    /**
     * On-screen rect of the focused item, captured when playback starts. The small player window
     * and the progress bar are placed on it.
     */
    public Rect itemRect;
    /**
     * Full-screen player rect, rebuilt from scratch by computeFullRect.
     */
    public Rect fullRect;
    /**
     * Static and copied from currentProgram.visible in setData. When true, computeFullRect and
     * updateFullImage ignore the item's own aspect and use their default widths, and player event
     * 23 shows the video instead of skipping it.
     */
    public static boolean ignoreAspect = false;
    public String uuid = "";
    /**
     * Tiny rect in design units that the player is moved into whenever it is hidden before
     * switching items, so no stale frame stays over the list.
     */
    public final Rect hiddenRect = new Rect(DimensionUtil.designToScreen(959), DimensionUtil.designToScreen(539),
            DimensionUtil.designToScreen(961), DimensionUtil.designToScreen(641));

    @Override
    public void bindView(View view) {
        // Both flags are static, so they are cleared here to stop a previous page's state from
        // leaking into this one.
        fullScreen = false;
        ignoreAspect = false;
        focusLayout = (FocusManagerLayout) view;
        focusLayout.setFindFirstFocusEnable(false);
        focusLayout.ignoreRequestFocus(true);
        focusLayout.getContentView().setBackgroundDrawable(UiHelper.createSubjectBackground());

        // The progress bar is built in code and added to the root with wrap-content params.
        // placeProgressBar later swaps in params whose margins centre it over the current player
        // rect.
        progressBar = new ProgressBar(focusLayout.getContext());
        progressLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        progressBar.setVisibility(View.GONE);
        focusLayout.addView(progressBar, progressLayoutParams);

        videoRecycler = (FocusRecyclerView) view.findViewById(R.id.small_video_list);
        videoRecycler.setTag(R.id.find_focus_view, 5);
        titleText = (FocusTextView) view.findViewById(R.id.small_video_title);
        collectButton = (FocusImageButton) view.findViewById(R.id.small_video_collect);
        playerView = (PlayerView) view.findViewById(R.id.small_video_player);
        // All player callbacks, such as show, error, exit and time updates, go to playerListener
        // below.
        playerView.setPlayEventListener(playerListener);

        fullBackground = view.findViewById(R.id.small_video_full_bg);
        fullBackground.setVisibility(View.GONE);
        fullLayout = (FocusRelativeLayout) view.findViewById(R.id.small_video_full_layout);
        fullLayout.setVisibility(View.GONE);
        fullImage = (NetFocusImageView) view.findViewById(R.id.small_video_full_img);
        fullMask = (FocusImageView) view.findViewById(R.id.small_video_full_image_mask);
        fullMask.setVisibility(View.GONE);
        playPauseIcon = (FocusImageView) view.findViewById(R.id.small_video_play_pause_icon);
        playPauseIcon.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.icon_shortvideo_pause));
        playPauseIcon.setVisibility(View.GONE);

        collectButton.setOnClickListener(collectClickListener);
        // When focus moves up from an item to the collect button, the item keeps its start marker,
        // so the list still shows which item is selected.
        collectButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && focusedItemView != null) {
                    focusedItemView.setStartPlay(true);
                }
            }
        });
        // UP, LEFT and RIGHT are consumed, so focus can leave the collect button only by DOWN,
        // since every other key passes on.
        collectButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key-down handles blocking, and key-up handles the side effects of a move. This keeps
        // reports and player hiding to one per key press, with focusIndex still pointing at the
        // item being left.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_BACK:
                    if (fullScreen) {
                        return true;
                    }
                    break;
                // Consuming RIGHT on the last item keeps focus from running off the end of the
                // list while the next page is loading.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (videoRecycler.hasFocus() && focusIndex >= adapter.getItemCount() - 1) {
                        return true;
                    }
                    break;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (fullScreen) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Moving right off an item that has a next one hides and parks the player,
                    // then reports the old item with its play position.
                    if (videoRecycler.hasFocus() && focusIndex != -1 && focusIndex < adapter.getItemCount() - 1 && programs != null && programs.size() - 1 > focusIndex) {
                        progressBar.setVisibility(View.GONE);
                        playerView.setVisibility(View.GONE);
                        playerView.changeRect(hiddenRect);
                        PlayController controller = PlayInfoCenter.getPlayParams();
                        int progress = 0;
                        if (controller != null) {
                            progress = (int) controller.position;
                        }
                        SubjectReport.reportMicroVideoClick(currentProgram.jumpUrl, programs.get(focusIndex).linkValue, focusIndex + 1, progress, "right");
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // The same as RIGHT, but only when there is an item to the left, that is, when
                    // focusIndex is above 0.
                    if (videoRecycler.hasFocus() && focusIndex != -1 && focusIndex > 0 && programs != null && programs.size() > focusIndex) {
                        progressBar.setVisibility(View.GONE);
                        playerView.setVisibility(View.GONE);
                        playerView.changeRect(hiddenRect);
                        PlayController controller = PlayInfoCenter.getPlayParams();
                        int progress = 0;
                        if (controller != null) {
                            progress = (int) controller.position;
                        }
                        SubjectReport.reportMicroVideoClick(currentProgram.jumpUrl, programs.get(focusIndex).linkValue, focusIndex + 1, progress, "left");
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    if (fullScreen) {
                        // BACK in full screen first resumes a paused video and reports "continue";
                        // only a second BACK, when not paused, leaves full screen. It is always
                        // consumed while in full screen.
                        if (pauseIconShown) {
                            if (playerView != null) {
                                playerView.setPlayStatus(0, true);
                                PlayController controller = PlayInfoCenter.getPlayParams();
                                int progress = 0;
                                if (controller != null) {
                                    progress = (int) controller.position;
                                }
                                SubjectReport.reportMicroVideoClick(currentProgram.jumpUrl, programs.get(focusIndex).linkValue, focusIndex + 1, progress, "continue");
                                setPauseIconShown(false);
                            }
                        } else {
                            setFullScreen(false);
                        }
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceManager.getLogService().develop(logTag, "onDestroy!");
        // Pending start and refresh tasks are removed before the player is finished, so none of
        // them runs against a finished player after the page is gone.
        if (focusLayout != null) {
            focusLayout.removeCallbacks(refreshRunnable);
            focusLayout.removeCallbacks(startPlayRunnable);
        }
        if (playerView != null) {
            playerView.finishPlay();
        }
    }

    @Override
    public <T> void setData(T data) {
        // Data of any other type is ignored, and so is a detail with no poster groups; the page
        // then stays empty with no list adapter.
        if (data instanceof GlobalModel.ProgramDetail) {
            currentProgram = (GlobalModel.ProgramDetail) data;
            ignoreAspect = currentProgram.visible;
            if (!CollectionUtil.isEmpty(currentProgram.posterGroups)) {
                currentProgram.sourceType = 91;
                // The collect state is read back asynchronously; collectFeedback shows the collect
                // button and sets its look once the answer arrives.
                StorageHelper.getInstance().queryCollectRecord(currentProgram.jumpUrl, -1, collectFeedback);
                titleText.setText(currentProgram.copyrightCode);
                programs = new ArrayList<GlobalModel.RouterDetailInfo>();
                // Only the first poster group feeds the list, and a null item list gives an empty
                // strip rather than an error.
                if (currentProgram.posterGroups.get(0).items != null) {
                    programs.addAll(currentProgram.posterGroups.get(0).items);
                }

                // Outer edges get 60 design units and inner gaps 15. For example, in a list of
                // three, item 0 gets left 60 and right 15, item 2 gets left 15 and right 60, and a
                // one-item list gets 60 on both sides.
                videoRecycler.addItemDecoration(new FocusRecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {

                        int pos = ((FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                        boolean toload = (pos == videoRecycler.getAdapter().getItemCount() - 1) ? true : false;
                        outRect.right = toload ? DimensionUtil.designToScreen(60) : DimensionUtil.designToScreen(15);
                        outRect.left = (pos == 0) ? DimensionUtil.designToScreen(60) : DimensionUtil.designToScreen(15);
                    }
                });


                videoRecycler.setPreloadTopSpace(DimensionUtil.designToScreen(1536));
                videoRecycler.setPreloadBottomSpace(DimensionUtil.designToScreen(1536));
                videoRecycler.setClipChildren(false);
                videoRecycler.setSmoothScrollEnabled(false);
                videoRecycler.setEdgeFocusEnabled(false);
                videoRecycler.setCheckDetection(1.0F);
                videoRecycler.setIgnoreMoveLength(DimensionUtil.designToScreen(30));
                LinearLayoutManager manager = new LinearLayoutManager(CommonUtil.getAppContext(), LinearLayoutManager.HORIZONTAL, false);
                // The adapter holds the same programs list that the refresh code later edits in
                // place and passes back through setItems.
                adapter = new SmallVideoAdapter(programs, itemClickListener, itemFocusListener);
                videoRecycler.setAdapter(adapter);
                videoRecycler.setLayoutManager(manager);
                videoRecycler.setOnScrollListener(scrollListener);
                // Posted so the first focus and start run on a later looper turn, after the
                // adapter and layout manager set just above are in place.
                focusLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        startFromFirst(true);
                    }
                });
            }
        }
    }

    public void setUUid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Moves the player between the item rect and fullRect, and restacks the views so that the
     * chosen layer is on top. Ends by reporting "enter" or "exit" for the focused item.
     */
    private void setFullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
        if (isFullScreen) {
            // fullRect must already exist; the start task builds it through computeFullRect before
            // the item can be clicked into full screen.
            placeProgressBar(fullRect);
            playerView.setSmallBackground(fullRect);

            // Stacking order, bottom to top: the solid background, the player, the poster and mask
            // layout, then the progress bar.
            fullBackground.bringToFront();
            playerView.bringToFront();
            fullLayout.bringToFront();
            progressBar.bringToFront();

            playerView.changeRect(fullRect);
            fullBackground.setVisibility(View.VISIBLE);
            fullBackground.setBackgroundDrawable(new ColorDrawable(ResManager.getInstance().getColor(R.color.normal_bg_color)));
            fullLayout.setVisibility(View.VISIBLE);
            updateFullImage();
            PlayController controller = PlayInfoCenter.getPlayParams();
            // The poster covers the player area only while nothing is playing or prepared yet;
            // once video is available it is hidden and its drawable dropped.
            if (controller != null && (controller.isPlaying || controller.isPrepared)) {
                fullImage.setVisibility(View.GONE);
                fullImage.setImageDrawable(null);
            } else {
                fullImage.setVisibility(View.VISIBLE);
            }

            // In full screen, the item's own play view and start marker are switched off, since
            // the large player now shows the video.
            if (focusedItemView != null) {
                focusedItemView.setPlayViewVisible(false);
                focusedItemView.setStartPlay(false);
            }
        } else {
            placeProgressBar(itemRect);
            playerView.setSmallBackground(itemRect);

            videoRecycler.bringToFront();
            progressBar.bringToFront();

            playerView.changeRect(itemRect);
            fullBackground.setVisibility(View.GONE);
            fullBackground.setBackgroundDrawable(null);
            fullLayout.setVisibility(View.GONE);
            fullImage.setVisibility(View.GONE);
            fullImage.setImageDrawable(null);
            // On leaving full screen, the item shows its play view only if it had already played;
            // otherwise its cover stays in view.
            if (focusedItemView != null) {
                focusedItemView.setPlayViewVisible(true);
                focusedItemView.setStartPlay(true);
                if (!focusedItemView.getIsPlayed()) {
                    focusedItemView.setPlayViewVisible(false);
                }
            }
        }

        String jumpUrl = currentProgram.jumpUrl;
        // Relies on focusIndex being a valid index into programs at this point.
        String linkValue = programs.get(focusIndex).linkValue;
        int position = focusIndex + 1;
        String clickEvent = fullScreen ? "enter" : "exit";
        SubjectReport.reportFullWindowVideo(jumpUrl, linkValue, position, clickEvent, currentProgram.headerText, currentProgram.footerText);
    }

    /**
     * The mask is a half-transparent black layer over the poster area, with the pause icon on top
     * of it.
     */
    private void setPauseIconShown(boolean isShown) {
        pauseIconShown = isShown;
        if (isShown) {
            fullMask.setVisibility(View.VISIBLE);
            fullMask.setImageDrawable(new ColorDrawable(ResManager.getInstance().getColor(R.color.black_50)));
            playPauseIcon.setVisibility(View.VISIBLE);
        } else {
            fullMask.setVisibility(View.GONE);
            fullMask.setImageDrawable(null);
            playPauseIcon.setVisibility(View.GONE);
        }
    }

    public final FocusRecyclerView.OnScrollListener scrollListener = new FocusRecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (focusLayout != null) {
                focusLayout.removeCallbacks(startPlayRunnable);

            }
            if (newState == FocusRecyclerView.SCROLL_STATE_IDLE) {
                if (focusLayout != null) {
                    // The idle work is delayed by 10 ms, and scrollIdleRunnable checks the state
                    // again, so a brief idle between two flings does not start playback.
                    focusLayout.postDelayed(scrollIdleRunnable, 10);
                }
            } else {
                if (focusLayout != null) {
                    focusLayout.removeCallbacks(scrollIdleRunnable);
                }
                ServiceManager.getLogService().develop(logTag, "mScrollListener start");
                // While scrolling, image loading is paused and the current item is stopped, hidden
                // and given back its poster; the idle runnable resumes loading.
                ImageLoader.getInstance().pause();
                playerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                if (focusedItemView != null) {
                    playerView.setPlayStatus(18, null);
                    updateFullImage();
                    focusedItemView.setPlay(false);
                    focusedItemView.setPlayViewVisible(false);
                }
            }
        }

        @Override
        public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    public final Runnable scrollIdleRunnable = new Runnable() {
        @Override
        public void run() {
            // A state other than 0 means scrolling started again after this task was posted, so
            // nothing is done.
            if (videoRecycler.getScrollState() != 0) {
                return;
            }
            ImageLoader.getInstance().resume();
            View view = videoRecycler.getLastSelectedView();
            int position = videoRecycler.getChildPosition(view);
            // When the last selected view is not in the list, or the page lost focus, the item
            // under the recycler's horizontal centre is chosen. The search runs downward from a
            // one-pixel rect just above the top edge, at the centre x.
            if (position == -1 || !focusLayout.hasFocus() || focusLayout.isLostFocused()) {
                int centerX = videoRecycler.getWidth() / 2;
                videoRecycler.setLastSelectedView(null);
                Rect mSourceRect = new Rect(centerX - 1, -2, centerX, -1);
                view = FocusFinder.getInstance().findNextFocusFromRect(videoRecycler, mSourceRect, View.FOCUS_DOWN);

                if (view != null) {
                    videoRecycler.setFocusedView(view);
                    videoRecycler.setLastSelectedView(view);
                    focusLayout.setFocusedView(view, View.FOCUS_DOWN);

                    position = videoRecycler.getChildPosition(view);
                    ServiceManager.getLogService().develop(logTag, "reset focusview : " + view + " : " + view.getTag());
                }
            }
            // The previous item is stopped and reset before the new view, which may be null,
            // becomes the focused item.
            if (focusedItemView != null) {
                updateFullImage();
                focusedItemView.setPlay(false);
                focusedItemView.setPlayViewVisible(false);
            }
            focusedItemView = (SmallVideoItemView) view;
            focusIndex = position;
            ServiceManager.getLogService().develop(logTag, "position = " + position);
            // Starting is debounced by 250 ms, like a focus change, so only the item focus finally
            // rests on is played.
            scheduleStartPlay(250);
        }
    };

    /**
     * Posted from player events, this reveals playback: the progress bar goes away, the player is
     * made visible, and either the item's play view or the full-screen video is shown.
     */
    public final Runnable showPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            if (focusedItemView != null) {
                focusedItemView.setPlay(true);
                if (fullScreen) {
                    focusedItemView.setStartPlay(false);
                    fullImage.setVisibility(View.GONE);
                    fullImage.setImageDrawable(null);
                    focusedItemView.setPlayViewVisible(false);
                } else {
                    focusedItemView.setStartPlay(true);
                    focusedItemView.setPlayViewVisible(true);
                }

                if (playerView != null) {
                    // Calls setPlayStatus with 0 and true, the same call the BACK and click paths
                    // use to resume after the full-screen pause.
                    playerView.setPlayStatus(0, true);
                    playerView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Starts the focused item and, when it is the last item, asks for the next page. Everything
     * runs inside one try block, so an exception is printed and nothing after the failing step
     * runs.
     */
    public final Runnable startPlayRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                ServiceManager.getLogService().develop(logTag, "startPlay : " + focusIndex);
                if (focusedItemView != null) {
                    // Calls setPlayStatus with 18 on the previous playback before the new one is
                    // built, as every other switch path does.
                    playerView.setPlayStatus(18, null);
                    Rect rect = new Rect();
                    // The rect is taken from the item's current screen position, so the start must
                    // run after scrolling has settled, which the callers ensure through their
                    // delays.
                    focusedItemView.getGlobalVisibleRect(rect);

                    itemRect = rect;
                    ServiceManager.getLogService().develop(logTag, "mFocusItemView : " + itemRect + ":" + focusedItemView.getTag());
                    computeFullRect();
                    if (fullScreen) {
                        placeProgressBar(fullRect);
                        playerView.setSmallBackground(fullRect);
                        updateFullImage();
                        if (pauseIconShown) {
                            setPauseIconShown(false);
                        }
                    } else {
                        placeProgressBar(itemRect);
                        playerView.setSmallBackground(itemRect);
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    // focusIndex has to be a valid index here; an out-of-range index throws and is
                    // caught below, and no play starts.
                    GlobalModel.RouterDetailInfo program = programs.get(focusIndex);
                    PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
                    builder.setContentType(program.contentType).setPlayMode(4).setLinkType(program.linkType).setTitle(program.title).setPlayIndex(focusIndex);
                    if (fullScreen) {
                        builder.setRect(fullRect);
                    } else {
                        builder.setRect(itemRect);
                    }

                    // The item's alg and biz values travel with the play data as extra data.
                    Map<String, Object> algMap = new HashMap<>();
                    algMap.put("alg", program.alg);
                    algMap.put("biz", program.biz);
                    builder.setExpandData(algMap);

                    // Link type 90 plays from a one-entry URL list built from the item's fields.
                    // Type 96 plays by parent and child sid, type 95 by vid alone, and any other
                    // type gets neither.
                    if (program.linkType == 90) {
                        VideoItem videoItem = new VideoItem();
                        videoItem.source = program.director;
                        videoItem.playUrl = program.channelId;
                        videoItem.title = program.title;
                        videoItem.videoId = program.vid;
                        videoItem.coverId = program.cid;
                        List<VideoItem> videoList = new ArrayList<>();
                        videoList.add(videoItem);
                        builder.setPlayUrlList(videoList);
                    } else if (program.linkType == 96) {
                        builder.setPid(program.parentSid).setSid(program.linkValue).setVid("");
                    } else if (program.linkType == 95) {
                        builder.setPid("").setSid("").setVid(program.linkValue);
                    }

                    playerView.startPlay(builder.build());
                    playerView.setVisibility(View.VISIBLE);
                }
                // Reaching the last item asks the server for the next page
                if (currentProgram != null && focusIndex == adapter.getItemCount() - 1 && !loadingMore && currentProgram.selected) {
                    // requestCount goes up right after sending, so a retry from the same item asks
                    // for the following page number.
                    loadingMore = true;
                    PlaySDK.getHttpRequest().requestSubjectContinuous(currentProgram.jumpUrl, programs.get(focusIndex).linkValue, requestCount, continuousFeedback);
                    requestCount++;
                }
            } catch (Exception er) {
                er.printStackTrace();
            }

        }
    };

    /**
     * Outside full screen a click enters full screen. Inside it, a click toggles pause, but only
     * after the item has played once.
     */
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (fullScreen) {
                PlayController controller = PlayInfoCenter.getPlayParams();
                if (focusedItemView != null && controller != null && focusedItemView.getIsPlayed()) {
                    // When the player is paused the call resumes and hides the mask; otherwise it
                    // pauses and shows the mask. The report says "continue" or "pause" to match.
                    boolean isResume = controller.isPaused;
                    playerView.setPlayStatus(0, isResume);
                    setPauseIconShown(!isResume);
                    if (currentProgram != null && focusIndex < programs.size()) {
                        String linkValue = programs.get(focusIndex).linkValue;
                        SubjectReport.reportMicroVideoClick(currentProgram.jumpUrl, linkValue, focusIndex + 1, (int) controller.position, isResume ? "continue" : "pause");
                    }
                }
                return;
            }
            setFullScreen(true);
        }
    };

    public final View.OnFocusChangeListener itemFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Any focused item becomes the recycler's last selected view, which scrollIdleRunnable
            // and the focus code read back later.
            if (v instanceof SmallVideoItemView) {
                if (hasFocus) {
                    videoRecycler.setLastSelectedView(v);
                }

                if (!fullScreen) {
                    ((SmallVideoItemView) v).setStartPlay(hasFocus);
                } else {
                    ((SmallVideoItemView) v).setStartPlay(false);
                }

                // Switching is done only when the list is idle; during a scroll, the scroll
                // listener and scrollIdleRunnable pick the item instead.
                if (videoRecycler.getScrollState() == 0 && hasFocus) {
                    int position = -1;
                    try {
                        position = videoRecycler.getChildPosition(v);
                    } catch (Exception er) {
                        er.printStackTrace();
                    }

                    // Focus coming back to the item already playing, for example from the collect
                    // button, changes nothing.
                    if (position == focusIndex) {
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    playerView.setVisibility(View.GONE);
                    ServiceManager.getLogService().develop(logTag, "onfocus stop");
                    if (focusedItemView != null) {
                        playerView.setPlayStatus(18, null);
                        focusedItemView.setPlay(false);
                        focusedItemView.setPlayViewVisible(false);
                    }
                    ServiceManager.getLogService().develop(logTag, "" + focusIndex + ":" + position);

                    // Moving onto item 0 from another item is reported as "left", with the old
                    // item's sid and play position.
                    if (focusIndex != position && position == 0) {
                        PlayController controller = PlayInfoCenter.getPlayParams();
                        int progress = 0;
                        if (controller != null) {
                            progress = (int) controller.position;
                        }
                        SubjectReport.reportMicroVideoClick(currentProgram.jumpUrl, programs.get(focusIndex).sid, focusIndex + 1, progress, "left");
                    }


                    focusIndex = position;
                    focusedItemView = (SmallVideoItemView) v;
                    scheduleStartPlay(250);
                }
            }
        }
    };

    /**
     * Cancelling before posting means that only the most recent request within the delay window
     * ever starts playing.
     */
    private void scheduleStartPlay(long delayMillis) {
        if (focusLayout == null) {
            return;
        }
        focusLayout.removeCallbacks(startPlayRunnable);
        focusLayout.postDelayed(startPlayRunnable, delayMillis);
    }

    /**
     * A null rect keeps the previous params. Otherwise the margins centre a square of side
     * PROGRESS_SIZE on the rect: for rect (100, 200, 500, 425) the left margin is 300 minus half
     * of PROGRESS_SIZE and the top margin is 312 minus half of it.
     */
    private void placeProgressBar(Rect rect) {
        if (rect != null) {
            progressLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            progressLayoutParams.setMargins(rect.left + (rect.right - rect.left) / 2 - GlobalDefine.PROGRESS_SIZE / 2, rect.top + (rect.bottom - rect.top) / 2 - GlobalDefine.PROGRESS_SIZE / 2, 0, 0);
        }
        progressBar.setLayoutParams(progressLayoutParams);
    }

    /**
     * Shows the focused item's poster behind the full-screen player. It does nothing outside full
     * screen or when focusIndex is past the end of the list.
     */
    private void updateFullImage() {
        if (fullScreen && focusIndex < programs.size()) {
            computeFullRect();
            GlobalModel.RouterDetailInfo program = programs.get(focusIndex);
            if (program == null) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fullImage.getLayoutParams();
            // The poster and mask share one set of params, sized to fullRect's width and the full
            // screen height, and shifted right by fullRect.left.
            layoutParams.width = fullRect.right - fullRect.left;
            layoutParams.height = fullRect.bottom;
            layoutParams.leftMargin = fullRect.left;
            fullImage.setLayoutParams(layoutParams);
            fullMask.setLayoutParams(layoutParams);

            // Reuse the poster already shown by the list item when it is available
            View itemView = videoRecycler.getLayoutManager().findViewByPosition(focusIndex);
            BitmapDrawable cachedDrawable = null;
            if (itemView != null) {
                View itemImage = itemView.findViewById(R.id.small_video_item_img);
                if (itemImage instanceof ImageView) {
                    Drawable itemDrawable = ((ImageView) itemImage).getDrawable();
                    if (itemDrawable != null) {
                        // The list item's drawable is copied into a new bitmap at its own bounds
                        // size, so the full-screen image shows the same poster at once, without a
                        // network fetch.
                        Rect bounds = itemDrawable.copyBounds();
                        Bitmap bitmap = BitmapCorners.toBitmapSized(itemDrawable, bounds.width(), bounds.height());
                        if (bitmap != null) {
                            cachedDrawable = new BitmapDrawable(bitmap);
                        }
                    }
                }
            }
            if (cachedDrawable != null) {
                fullImage.setImageDrawable(cachedDrawable);
            } else {
                // Here status and level act as a width-to-height ratio. For 16 by 9 the width is
                // 16*864/9 = 1536 and the poster is loaded directly; for 9 by 16 it is 9*864/16 =
                // 486, which goes the scaled path.
                int imageWidth = 1536;
                if (program.status > 0 && program.level > 0 && !ignoreAspect) {
                    imageWidth = program.status * 864 / program.level;
                }
                final Drawable placeholder = PosterImageLoader.createPlaceholder(new int[]{0, 0, 0, 0});
                if (imageWidth >= 864) {
                    fullImage.loadNetImg(program.posterUrl, 0, placeholder, placeholder, placeholder);
                } else {
                    // Narrow posters are wrapped in a scaled drawable instead of being set directly
                    fullImage.setImageDrawable(placeholder);
                    // NonSetImageViewAware keeps the loader from setting the bitmap itself, so
                    // only the listener decides what the view shows; the view keeps showing the
                    // placeholder until the load ends.
                    fullImage.loadNetImg(program.posterUrl, new NonSetImageViewAware(fullImage), null, placeholder, placeholder, placeholder, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null && loadedImage.getWidth() > 0 && loadedImage.getHeight() > 0) {
                                fullImage.setImageDrawable(new ScaledBitmapDrawable(null, loadedImage));
                            } else {
                                fullImage.setImageDrawable(placeholder);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            fullImage.setImageDrawable(placeholder);
                        }
                    });
                }
            }
            fullImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Focus is moved only when forced, when the list already has focus, or when the page has none,
     * so it is never pulled off the collect button. The item is still recorded as last selected.
     */
    private void focusToPosition(boolean isUp, int position) {
        View view = videoRecycler.getLayoutManager().findViewByPosition(position);
        ServiceManager.getLogService().publish(logTag, "focusToPosition position = " + position);
        if (view != null) {
            if (isUp || videoRecycler.hasFocus() || !focusLayout.hasFocus()) {
                focusLayout.setFocusedView(view, View.FOCUS_RIGHT);
            }
            videoRecycler.setLastSelectedView(view);
        }
        // A null view clears focusedItemView, and the start task then plays nothing.
        focusedItemView = (SmallVideoItemView) view;
        if (focusedItemView != null) {
            PlayController controller = PlayInfoCenter.getPlayParams();
            // If the player is already playing, the item is marked as playing at once; otherwise
            // it only gets its start marker and waits for the start task.
            if (controller != null && controller.isPlaying) {
                focusedItemView.setPlay(true);
                if (fullScreen) {
                    fullImage.setVisibility(View.GONE);
                    fullImage.setImageDrawable(null);
                    focusedItemView.setPlayViewVisible(false);
                } else {
                    focusedItemView.setPlayViewVisible(true);
                }
            } else {
                focusedItemView.setStartPlay(true);
            }
        }
    }

    /**
     * Used for the first start and for wrap-around; it always plays index 0 after the usual 250 ms
     * debounce.
     */
    private void startFromFirst(boolean forceFocus) {
        focusIndex = 0;
        focusToPosition(forceFocus, 0);
        scheduleStartPlay(250);
    }

    /**
     * Skips to the next item after an error, a rejected event or an exit callback. The current
     * item is hidden and reset first.
     */
    private void playNext() {
        progressBar.setVisibility(View.GONE);
        playerView.setVisibility(View.GONE);
        playerView.changeRect(hiddenRect);
        if (focusedItemView != null) {
            updateFullImage();
            focusedItemView.setStartPlay(false);
            focusedItemView.setPlay(false);
            focusedItemView.setPlayViewVisible(false);
            playerView.setPlayStatus(18, null);
        }
        int nextIndex = focusIndex + 1;
        // After the last item the list scrolls back to the start. The restart is posted so that it
        // runs after that scroll, with focus not forced off the collect button.
        if (nextIndex >= adapter.getItemCount()) {
            ServiceManager.getLogService().publish(logTag, "list play complete");
            videoRecycler.scrollToPosition(0);
            focusLayout.post(new Runnable() {
                @Override
                public void run() {
                    startFromFirst(false);
                }
            });
            return;
        }
        focusIndex = nextIndex;
        View view = videoRecycler.getLayoutManager().findViewByPosition(focusIndex);
        // If the next item has no view, focusIndex still moves forward but nothing is focused or
        // scrolled. This method itself never schedules a start; that is left to the scroll
        // listener's idle path once the centring scroll ends.
        if (view instanceof SmallVideoItemView) {
            if (videoRecycler.hasFocus()) {
                focusLayout.setFocusedView(view, View.FOCUS_RIGHT);
            }
            ((SmallVideoItemView) view).setStartPlay(true);
            videoRecycler.setFocusedView(view);
            videoRecycler.setLastSelectedView(view);
            // Centres the next item: for a 1920-pixel recycler and a 400-pixel item the offset is
            // 760.
            int offset = (videoRecycler.getWidth() - view.getWidth()) / 2;
            videoRecycler.smoothScrollToPositionWithOffset(focusIndex, offset);
            ServiceManager.getLogService().develop(logTag, "playNext : focusIndex = " + focusIndex + ",offset:" + offset);
        }
    }

    public IPlayerEventListener playerListener = new AbstractPlayerEventListener() {
        @Override
        public Object onPlayEvent(PlayerStateMsg msg) {
            // A null message is handed to the base listener unchanged.
            if (msg == null) {
                return super.onPlayEvent(msg);
            }
            switch (msg.getMsgId()) {
                case 10:
                    focusLayout.postDelayed(showPlayRunnable, 100);
                    break;
                case 23:
                    // Event 23 is shown like event 10 when ignoreAspect is set; otherwise the item
                    // is stopped, a toast is shown, and the next item is played.
                    if (ignoreAspect) {
                        focusLayout.postDelayed(showPlayRunnable, 100);
                    } else {
                        playerView.stopPlay();
                        ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.small_video_has_ad_error), 1).scheduleShow();
                        playNext();
                    }
                    break;
                case 27:
                    // Hands the player the play data of the following item
                    if (!CollectionUtil.isEmpty(programs) && focusIndex + 1 < programs.size()) {
                        GlobalModel.RouterDetailInfo program = programs.get(focusIndex + 1);
                        PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
                        builder.setContentType(program.contentType).setPlayMode(4).setLinkType(program.linkType).setTitle(program.title).setPlayIndex(focusIndex + 1);
                        if (program.linkType == 90) {
                            return null;
                        } else if (program.linkType == 96) {
                            builder.setPid(program.parentSid).setSid(program.linkValue).setVid("");
                        } else if (program.linkType == 95) {
                            builder.setPid("").setSid("").setVid(program.linkValue);
                        }
                        return builder.build();
                    }
                    break;
                // Events 35 and 56 are answered with true and never reach the base listener.
                case 35:
                    return true;
                case 56:
                    return true;
            }
            return super.onPlayEvent(msg);
        }

        @Override
        public boolean handPlayerError(int errorCode) {
            // Error code 11 returns false and is left to the player's own handling. Any other code
            // shows a toast, skips to the next item and reports the error as handled.
            if (errorCode == 11) {
                return false;
            }
            ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.small_video_play_error), 1).scheduleShow();
            playNext();
            return true;
        }



        @Override
        public void exit(String ifDirectBackString) {
            super.exit(ifDirectBackString);
            // Only the "notsupportsourceexit" reason finishes the player and leaves the page; any
            // other exit reason moves on to the next item.
            if (TextUtils.equals("notsupportsourceexit", ifDirectBackString)) {
                if (playerView != null) {
                    playerView.finishPlay();
                }
                BackPressHandler.onBackPressed();
            } else {
                playNext();
            }
        }

        @Override
        public void onPlayTimeChanged(long info, long currentPosition, long duration) {
            super.onPlayTimeChanged(info, currentPosition, duration);
            if (focusedItemView != null) {
                // A duration of zero or less gives 0, which avoids dividing by zero; 30000 ms
                // played of 120000 ms gives 0.25.
                final float percentage = duration <= 0 ? 0f : currentPosition * 1f / duration;
                focusedItemView.setProgress(percentage);
            }
        }
    };


    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // While the list scrolls the merge waits. scheduleRefresh stops the scroll and posts
            // this task again, so the merge never runs against a moving list.
            if (videoRecycler.isScrolling()) {
                scheduleRefresh();
                return;
            }
            focusLayout.ignoreRequestFocus(true);
            ImageLoader.getInstance().resume();
            if (!CollectionUtil.isEmpty(pendingPrograms)) {
                ServiceManager.getLogService().publish(logTag, "RefreshListRunnable start!");
                int currentListSize = programs.size();
                int addListSize = pendingPrograms.size();
                ServiceManager.getLogService().publish(logTag, "RefreshListRunnable current program size = " + currentListSize + ", addListSize = " + addListSize);
                // The list keeps at most 500 items, older ones are dropped from the front
                if (addListSize >= 500) {
                    GlobalModel.RouterDetailInfo focusRouter = programs.get(focusIndex);
                    programs.clear();
                    programs.add(focusRouter);
                    focusIndex = 0;
                    programs.addAll(pendingPrograms);
                    adapter.setItems(programs);
                    adapter.notifyDataSetChanged();
                    pendingPrograms = null;

                    focusLayout.post(focusRunnable);
                } else {
                    // Otherwise the oldest items beyond 500 are dropped from the front. With 480
                    // current items and 40 new ones, overSize is 20, and 20 items are removed.
                    // focusIndex becomes 480 - 20 - 1 = 459, the last of the kept old items, and
                    // the new page is appended.
                    int overSize = currentListSize + addListSize - 500;
                    ServiceManager.getLogService().publish(logTag, "RefreshListRunnable overSize = " + overSize);
                    if (overSize > 0) {
                        // When overSize is not below the current size, nothing is merged and
                        // pendingPrograms is kept.
                        if (!CollectionUtil.isEmpty(programs) && overSize < programs.size()) {
                            programs.subList(0, overSize).clear();
                            focusIndex = currentListSize - overSize - 1;
                            programs.addAll(pendingPrograms);
                            adapter.setItems(programs);
                            adapter.notifyDataSetChanged();
                            pendingPrograms = null;
                            focusLayout.post(focusRunnable);
                        }
                    } else {
                        programs.addAll(pendingPrograms);
                        adapter.setItems(programs);
                        adapter.notifyDataSetChanged();
                        pendingPrograms = null;
                        focusLayout.post(focusRunnable);
                    }
                }

            }
        }
    };

    /**
     * Restores focus and scroll after the list was replaced, so that the focused item sits where
     * the player window expects it.
     */
    public final Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            ServiceManager.getLogService().publish(logTag, "FocusRunnable FocusIndex = " + focusIndex + ", SmallRect = " + itemRect);
            if (itemRect != null) {
                // At index 0 the item sits at the 60-unit left edge, so itemRect is moved there
                // with the same size. For example, (675, 300, 1075, 525) becomes (60, 300, 460,
                // 525) when 60 units map to 60 pixels, and the small player follows unless full
                // screen is on.
                if (focusIndex == 0) {
                    videoRecycler.scrollToPosition(focusIndex);
                    int left = DimensionUtil.designToScreen(60);
                    Rect newRect = new Rect(left, itemRect.top, itemRect.right - itemRect.left + left, itemRect.bottom);

                    itemRect = newRect;
                    if (!fullScreen) {
                        placeProgressBar(itemRect);
                        playerView.setSmallBackground(itemRect);
                        playerView.changeRect(itemRect);
                    }
                    // Posted so that focus moves after the scroll to position 0 has been applied.
                    focusLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            focusToPosition(true, focusIndex);
                        }
                    });
                } else {
                    focusToPosition(true, focusIndex);
                    // The offset puts the item back near its old left position, allowing for the
                    // 15-unit gap the item decoration adds on its left.
                    videoRecycler.scrollToPositionWithOffset(focusIndex, itemRect.left - DimensionUtil.designToScreen(15));
                }
            } else {
                focusToPosition(true, focusIndex);
                videoRecycler.scrollToPosition(focusIndex);
            }
        }
    };

    public final EventParams.IFeedback continuousFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int requestCode, String msg, boolean isSuccess, T data) {
            // The focused item is read before any change, so the continuation report names the
            // item the request was made from.
            GlobalModel.ProgramInfo lastProgram = null;
            if (!CollectionUtil.isEmpty(programs) && focusIndex >= 0 && focusIndex < programs.size()) {
                lastProgram = programs.get(focusIndex);
            }
            if (isSuccess && data instanceof GlobalModel.ProgramDetail) {
                GlobalModel.ProgramDetail program = (GlobalModel.ProgramDetail) data;
                ServiceManager.getLogService().publish(logTag, "request short video continuous success! code = " + currentProgram.jumpUrl);
                // A successful answer with no items is reported as failed, and no refresh is
                // scheduled.
                if (program.posterGroups == null || program.posterGroups.size() <= 0 || CollectionUtil.isEmpty(program.posterGroups.get(0).items)) {
                    ServiceManager.getLogService().publish(logTag, "request short video continuous success but data is null!");
                    SubjectReport.reportVideoContinue(currentProgram.jumpUrl, lastProgram != null ? lastProgram.linkValue : "", "failed");
                    return;
                } else {
                    SubjectReport.reportVideoContinue(currentProgram.jumpUrl, lastProgram != null ? lastProgram.linkValue : "", "succeed");
                    // The page is merged later by refreshRunnable rather than here.
                    pendingPrograms = program.posterGroups.get(0).items;
                    scheduleRefresh();
                }
            } else {
                ServiceManager.getLogService().publish(logTag, "request short video continuous fail! code = " + currentProgram.jumpUrl);
                SubjectReport.reportVideoContinue(currentProgram.jumpUrl, lastProgram != null ? lastProgram.linkValue : "", "failed");
            }
            loadingMore = false;
        }
    };
    public final EventParams.IFeedback collectFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int requestCode, String msg, boolean isSuccess, T data) {
            // Any non-null result means the subject is already collected; the button starts out
            // hidden until this answer arrives.
            collected = data != null;
            collectButton.setVisibility(View.VISIBLE);
            refreshCollectButton();
        }
    };

    public final View.OnClickListener collectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentProgram != null) {
                SubjectReport.reportSubjectClick(currentProgram.jumpUrl, "" + collectButton.getBtnText());
            }
            // The stored record and the account request both use the opposite of the current
            // state: a collected subject is deleted and an uncollected one is added.
            DBDefine.INFO_HISTORY record = SubjectUtils.toInfoHistory(currentProgram, true);
            if (record != null) {
                // 改数据库
                StorageHelper.getInstance().setCollectRecord(record, !collected);
                if (!collected) {
                    UserDataRequests.addSubject(record, null);

                } else {
                    UserDataRequests.deleteSubject(record.sid, null);
                }
            }
            // The toast is shown before collected is flipped, so it gets the state from before the
            // click.
            showCollectToast();

            // Category 1 picks the special variants of the strings.
            boolean isSpecial = currentProgram != null && currentProgram.category == 1 ? true : false;
            int stringId = app.cache2.SubjectUtils.getSubscribeResId(!collected, isSpecial);
            Drawable normalIcon = null;
            Drawable focusedIcon = null;
            // The icons for the new state are picked from the old value: collected now means plain
            // star icons next, which matches what refreshCollectButton shows once collected is
            // false.
            if (collected) {
                normalIcon = ResManager.getInstance().getDrawable(R.drawable.star_fav_normal);
                focusedIcon = ResManager.getInstance().getDrawable(R.drawable.star_fav_focused);
            } else {
                normalIcon = ResManager.getInstance().getDrawable(R.drawable.star_faved_normal);
                focusedIcon = ResManager.getInstance().getDrawable(R.drawable.star_faved_focused);
            }
            collectButton.setBtnText(ResManager.getInstance().getString(stringId));
            collectButton.setBtnIcons(normalIcon, focusedIcon);
            collected = !collected;
        }
    };

    /**
     * Sets the button's text and star icons from the current collected value; it does nothing
     * before bindView has found the button.
     */
    private void refreshCollectButton() {
        if (collectButton == null) {
            return;
        }
        boolean isSpecial = currentProgram != null && currentProgram.category == 1 ? true : false;
        int stringId = app.cache2.SubjectUtils.getSubscribeResId(collected, isSpecial);
        Drawable normalIcon = null;
        Drawable focusedIcon = null;
        if (collected) {
            normalIcon = ResManager.getInstance().getDrawable(R.drawable.star_faved_normal);
            focusedIcon = ResManager.getInstance().getDrawable(R.drawable.star_faved_focused);
        } else {
            normalIcon = ResManager.getInstance().getDrawable(R.drawable.star_fav_normal);
            focusedIcon = ResManager.getInstance().getDrawable(R.drawable.star_fav_focused);
        }
        collectButton.setBtnText(ResManager.getInstance().getString(stringId));
        collectButton.setBtnIcons(normalIcon, focusedIcon);
    }

    private void showCollectToast() {
        boolean isSpecial = currentProgram != null && currentProgram.category == 1 ? true : false;
        int stringId = app.cache2.SubjectUtils.getToastResId(collected, isSpecial);
        String text = ResManager.getInstance().getString(stringId);
        ToastPopup.show(PageManager.getInstance().getTopActivity(), text, 0).scheduleShow();
    }

    /**
     * Any pending refresh is cancelled and an ongoing scroll stopped first, so only one merge runs
     * and refreshRunnable is not kept waiting on the scroll.
     */
    private void scheduleRefresh() {
        focusLayout.removeCallbacks(refreshRunnable);
        if (videoRecycler.isScrolling()) {
            videoRecycler.stopScroll();
        }
        focusLayout.post(refreshRunnable);
    }

    /**
     * Builds a full-height rect centred on the screen. Width is 16:9 of the screen height, or
     * status/level of it when both are positive and ignoreAspect is off. On a 1920x1080 screen,
     * status 9 and level 16 give a width of 607, a left edge of 656 and a right edge of 1263. If
     * focusIndex is past the end, fullRect is left empty.
     */
    private void computeFullRect() {
        fullRect = new Rect();
        if (focusIndex < programs.size()) {
            GlobalModel.RouterDetailInfo program = programs.get(focusIndex);
            int defWidth = DimensionUtil.screenHeight * 16 / 9;
            int finalWidth = defWidth;

            if (program != null && program.status > 0 && program.level > 0 && !ignoreAspect) {
                finalWidth = program.status * DimensionUtil.screenHeight / program.level;
            }
            final int left = (DimensionUtil.screenWidth - finalWidth) / 2;
            fullRect.left = left;
            fullRect.right = left + finalWidth;
            fullRect.top = 0;
            fullRect.bottom = DimensionUtil.screenHeight;
        }
    }
}
