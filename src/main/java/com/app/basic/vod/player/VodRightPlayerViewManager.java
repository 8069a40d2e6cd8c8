/*
 * Hosts a player view inside a focus-aware frame container and hands its play area, in screen
 * coordinates, to a HomePlayerHolder. bindView keeps the container and searches its ancestors for
 * a FocusManagerLayout, creating the holder only when one is found. setData inflates the player
 * view once and runs layoutPlayer, which sizes the focus layout, computes bounds and attaches the
 * holder. Later messages rebind the view with new theme data (256), reload the ad background
 * (3840), hide and detach it (263) or reattach it (264). Vertical D-pad presses are swallowed
 * while a child of the container has focus.
 */
package com.app.basic.vod.player;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.app.basic.vod.IRestFocus;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.ad.util.AdOperationUtil;
import com.lib.data.model.GlobalModel;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import j.o.y.b.page.PageBase;
import ui.layout.util.DimensionUtil;
import app.home.player.HomePlayerHolder;
import app.context2.ResManager;

public class VodRightPlayerViewManager extends PageBase implements IRestFocus {

    /**
     * Root view from bindView; the player view is added to it and removed from it by the messages
     * below.
     */
    public FocusFrameLayout container;

    /**
     * Created in findFocusManager only when a FocusManagerLayout ancestor exists, so it can stay
     * null; message 263 and onStop check for that.
     */
    public HomePlayerHolder layoutHelper; // 播放器控制

    /**
     * Theme item from the latest message 256; it supplies the ad background picture and is passed
     * to the holder on each attach.
     */
    public GlobalModel.ThemeInfo.ThemeItem playData;

    public FocusManagerLayout focusManager;

    /**
     * Set by onRevertBundle, passed to bindViews, and reset to false only at the end of
     * layoutPlayer.
     */
    public boolean needsRelayout = false;

    /**
     * Play area computed once by layoutPlayer and reused when message 256 rebinds an existing
     * view.
     */
    public Rect bounds;

    // UI
    public FocusFrameLayout playerView;
    public FocusRelativeLayout playerFocusLayout;
    public NetFocusImageView adBgImage;
    public FocusTextView errView;

    @Override
    public boolean restFocus() {
        return false;
    }

    @Override
    public void bindView(View content) {
        super.bindView(content);
        container = (FocusFrameLayout) content;
        // Must run after container is assigned, because the search starts at the container's
        // parent.
        findFocusManager();
    }

    @Override
    public <T> void setData(T data) {
        // Inflation and layout happen only on the first call; later calls do nothing, and the data
        // argument is never read.
        if (playerView == null) {
            playerView = (FocusFrameLayout) ResManager.getInstance().inflate(R.layout.vod_player_view, null, false);
            playerFocusLayout = (FocusRelativeLayout) playerView.findViewById(R.id.vod_player_view_focus);
            playerFocusLayout.setFocusable(false);
            playerView.findViewById(R.id.vod_home_player_icon).setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.icon_yueyu_list_lunbo_play));
            adBgImage = (NetFocusImageView) playerView.findViewById(R.id.vod_home_advise_bg);
            errView = (FocusTextView) playerView.findViewById(R.id.vod_home_player_err_view);
            // Needs playerView and playerFocusLayout already looked up, since it sets padding and
            // layout params on the focus layout and binds the whole view.
            layoutPlayer();
            String tvbBgPic = AdOperationUtil.getTVBBgPic(playData);
            // With no picture the background keeps the visibility it has in the layout.
            if (!TextUtils.isEmpty(tvbBgPic)) {
                adBgImage.loadNetImg(tvbBgPic);
                adBgImage.setVisibility(View.VISIBLE);
            }
            container.addView(playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        }
    }

    @Override
    public <T> void handleMessage(int actionId, T obj) {
        super.handleMessage(actionId, obj);
        switch (actionId) {
            case 256:
                // Stored before setData so that layoutPlayer attaches the holder with the new
                // item.
                playData = (GlobalModel.ThemeInfo.ThemeItem) obj;
                if (playerView == null) {
                    setData(null);
                } else {
                    // An existing view is bound again with the bounds from the first layout; no
                    // new position is computed here.
                    layoutHelper.bindViews(playerView, needsRelayout);
                    layoutHelper.attach(focusManager, bounds, playData);
                    // The container is empty after a 263, so the view goes back in here.
                    if (container.getChildCount() == 0) {
                        container.addView(playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
                    }
                }
                break;
            case 3840: {
                // Does nothing before the player view has been inflated.
                if (adBgImage != null) {
                    String tvbBgPic = AdOperationUtil.getTVBBgPic(playData);
                    if (!TextUtils.isEmpty(tvbBgPic)) {
                        adBgImage.loadNetImg(tvbBgPic);
                        adBgImage.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case 263:
                // playerView itself is kept, so a later 264 or 256 can add the same instance back.
                if (layoutHelper != null) {
                    layoutHelper.hidePlayer();
                    AdOperationUtil.unRegiesterPosterCreater();
                    container.removeAllViews();
                }
                break;
            case 264:
                // Like 256, this adds the view only when it is not already attached, so sending 264
                // while the view is still attached does not add it twice.
                if (playerView != null && playerView.getParent() == null) {
                    container.addView(playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
                }
                break;
        }
    }

    private void findFocusManager() {
        ViewParent parent = container.getParent();
        if (!(parent instanceof FocusManagerLayout)) {
            // Climbs the ancestors; if none is a FocusManagerLayout, focusManager keeps its
            // earlier value.
            while (parent != null && !(parent instanceof FocusManagerLayout)) {
                parent = parent.getParent();
                if (parent instanceof FocusManagerLayout) {
                    focusManager = (FocusManagerLayout) parent;
                    break;
                }
            }
        } else {
            focusManager = (FocusManagerLayout) parent;
        }
        
        if (layoutHelper == null && focusManager != null) {
            layoutHelper = new HomePlayerHolder();
        }
    }

    private void layoutPlayer() {
        int originX;
        int originY;
        int sidePaddings;
        int topPadding;
        
        // A direct child of the manager uses its own position and padding; otherwise the parent's
        // position is used, plus both paddings and fixed offsets of 272 and 220 design units.
        if (container.getParent() instanceof FocusManagerLayout) {
            originX = (int) container.getX();
            originY = (int) container.getY();
            sidePaddings = container.getPaddingLeft();
            topPadding = container.getPaddingTop();
        } else {
            View parent = (View) container.getParent();
            originX = (int) parent.getX();
            originY = (int) parent.getY();
            sidePaddings = parent.getPaddingLeft() + container.getPaddingLeft() + DimensionUtil.designToScreen(272);
            topPadding = parent.getPaddingTop() + container.getPaddingTop() + DimensionUtil.designToScreen(220);
        }
        // The play area is 960 by 540 design units. The focus layout is 1056 by 646 with padding
        // 48, 16, 48, 90, leaving 1056 - 96 = 960 and 646 - 106 = 540 inside it. Its margins plus
        // padding, 224 + 48 = 272 and 204 + 16 = 220, match the offsets added above.
        int dWidth = DimensionUtil.designToScreen(960);
        int dHeight = DimensionUtil.designToScreen(540);
        bounds = new Rect();
        // Example with the parent at (0, 0), no padding and one screen pixel per design unit:
        // bounds become (272, 220) to (1232, 760).
        bounds.set(originX + sidePaddings, originY + topPadding, originX + sidePaddings + dWidth, originY + topPadding + dHeight);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimensionUtil.designToScreen(1056),
                DimensionUtil.designToScreen(646));
        playerFocusLayout.setPadding(DimensionUtil.designToScreen(48), DimensionUtil.designToScreen(16),
                DimensionUtil.designToScreen(48), DimensionUtil.designToScreen(90));
        lp.setMargins(DimensionUtil.designToScreen(224), DimensionUtil.designToScreen(204), 0, 0);
        playerFocusLayout.setLayoutParams(lp);
        // 根据控件的大小重新布局播放内容
        layoutHelper.bindViews(playerView, needsRelayout);
        // 播放区域Rect，和控件设置的paddingRect有关,计算位置不受Padding影响,源点为屏幕坐标
        layoutHelper.attach(focusManager, bounds, playData);
        // Cleared so that only a further onRevertBundle requests another relayout.
        needsRelayout = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player is released only when a holder exists, but the poster creator is unregistered
        // in every case.
        if (layoutHelper != null) {
            layoutHelper.releasePlayer();
        }
        AdOperationUtil.unRegiesterPosterCreater();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdOperationUtil.unRegiesterPosterCreater();
    }

    @Override
    public <T> void onSaveBundle(T data) {
        super.onSaveBundle(data);
    }

    @Override
    public <T> void onRevertBundle(T data) {
        super.onRevertBundle(data);
        // Makes the next bindViews call relayout the player after restored state.
        needsRelayout = true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Up and down presses on ACTION_DOWN return true without calling super when a child of the
        // container has focus; every other event goes to the base page.
        boolean handled = false;
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        View focusedView = container.getFocusedChild();
        if (action == KeyEvent.ACTION_DOWN) {
            if (focusedView != null) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_UP:
                        handled = true;
                        break;
                }
            }
        }
        if (!handled) {
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }
}
