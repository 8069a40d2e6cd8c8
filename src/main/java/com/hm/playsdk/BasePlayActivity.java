/*
 * Base activity for playback screens that finds the PlayerView inside its content view and
 * forwards lifecycle events to it. initView, onActivityResume and onActivityDestroy each search
 * the view tree only while playerView is null, so the first PlayerView found, or one a subclass
 * assigns, is reused. Resume sends status code 2 to the player and destroy sends status code 1,
 * both with a null second argument; if no PlayerView exists, nothing is sent.
 */
package com.hm.playsdk;

import android.view.View;
import android.view.ViewGroup;

import com.lib.baseView.MedusaActivity;

import app.play.util.PlayUtil;

public abstract class BasePlayActivity extends MedusaActivity {

    public PlayerView playerView;

    /**
     * Depth-first search in child order; returns the first PlayerView met, or null if parent is
     * not a ViewGroup or holds none.
     */
    private PlayerView findPlayerView(View parent) {
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = group.getChildAt(i);
                if (view instanceof PlayerView) {
                    return (PlayerView) view;
                } else if (view instanceof ViewGroup){
                    PlayerView playerView = findPlayerView(view);
                    if (playerView != null) return playerView;
                }
            }
        }
        return null;
    }
    @Override
    public void initView() {
        super.initView();
        if (playerView == null) {
            playerView = findPlayerView(findView(android.R.id.content));
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        PlayUtil.logInfo("BasePlayActivity onActivityDestroy pre mPlayerView : " + playerView);
        // Repeats the lookup so a PlayerView that was not yet in the tree when initView ran can
        // still receive the status.
        if (playerView== null) {
            playerView = findPlayerView(findView(android.R.id.content));
        }
        PlayUtil.logInfo("BasePlayActivity onActivityDestroy next mPlayerView : " + playerView);
        if (playerView != null) {
            playerView.setPlayStatus(1, null);
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        PlayUtil.logInfo("BasePlayActivity onActivityResume pre mPlayerView : " + playerView);
        if (playerView== null) {
            playerView = findPlayerView(findView(android.R.id.content));
        }
        PlayUtil.logInfo("BasePlayActivity onActivityResume next mPlayerView : " + playerView);
        if (playerView != null) {
            playerView.setPlayStatus(2, null);
        }
    }
}
