/*
 * Drives live playback for one match inside a focus layout. bindView wires the player view, the
 * status overlay and the event listener, and it fixes the play area. setData then starts playback
 * for a MatchInfo. Player state messages arrive through playerListener, which swaps the overlay
 * between the not-started and ended pictures or hides it. bindView has to run before setData,
 * because startPlay uses the playerView and playRect set there.
 */
package com.app.basic.sport.live.manager;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import ui.layout.util.DimensionUtil;
import app.sport.match.model.MatchModels.MatchInfo;
import j.o.y.b.page.PageBase;
import play.message.PlayerStateMsg;

public class SportLiveMatchPlayViewManager extends PageBase {
    public static final String TAG = "SportLiveMatchPlayViewManager";

    public FocusImageView playStatusView;
    public PlayerView playerView;
    public FocusManagerLayout managerLayout;
    public Activity activity;
    public Rect playRect;
    public MatchInfo matchInfo;

    /**
     * resumePlay proceeds only when this equals 2.
     */
    public int playState = 1;

    /**
     * 播放事件回调
     */
    public AbstractPlayerEventListener playerListener = new AbstractPlayerEventListener() {
        // Ends playback on the player view and logs the exit type; nothing here restarts the
        // player.
        @Override
        public void exit(String type) {
            super.exit(type);
            playerView.finishPlay();
            ServiceManager.getLogService().publish(TAG, "exit, type=" + type);
        }

        @Override
        public boolean handPlayerError(int errCode) {
            return false;
        }

        @Override
        public Object onPlayEvent(PlayerStateMsg param) {
            if (null != param) {
                switch (param.getMsgId()) {
                    case 1: {
                        if (playStatusView != null) {
                            playStatusView.setVisibility(View.INVISIBLE);
                        }
                        break;
                    }

                    case 2: {
                        if (playStatusView != null) {
                            playStatusView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.live_play_end));
                            playStatusView.setVisibility(View.VISIBLE);
                        }
                        playerView.setPlayStatus(11, false);
                        break;
                    }
                    case 0: {
                        if (playStatusView != null) {
                            playStatusView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.live_play_notstar));
                            playStatusView.setVisibility(View.VISIBLE);
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
            return super.onPlayEvent(param);
        }
    };

    @Override
    public void bindView(View view) {
        managerLayout = (FocusManagerLayout) view;
        playStatusView = (FocusImageView) managerLayout.findViewById(R.id.sport_live_match_play_status_view);
        playerView = (PlayerView) managerLayout.findViewById(R.id.sport_live_match_player_view);
        playerView.setPlayEventListener(playerListener);
        // The play area covers the full 1920x1080 design space, converted to screen pixels.
        playRect = new Rect(DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(1920), DimensionUtil.designToScreen(1080));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        playerListener = null;
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Data that is not a MatchInfo keeps any earlier match, so a call can start playback again for
     * that match. Playback starts only when both masterTeam and slaveTeam are present; a match
     * missing either team is stored but not played.
     */
    @Override
    public <T> void setData(T data) {
        if (data instanceof MatchInfo) {
            matchInfo = (MatchInfo) data;
        }
        if (matchInfo != null && matchInfo.masterTeam != null && matchInfo.slaveTeam != null) {
            startPlay(matchInfo.matchId, matchInfo.title);
        }
    }


    /**
     * 开始播放
     */
    private void startPlay(String sid, String title) {
        PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
        builder.setSid(sid);
        builder.setPlayMode(6);
        builder.setContentType("sportlive");
        builder.setRect(playRect);
        playerView.startPlay(builder.build());
    }

    /**
     * Sets status 11 to true only when playState is 2 and status 12 reads back as Boolean false; a
     * missing or non-Boolean status returns early.
     */
    private void resumePlay() {
        if (playState != 2) {
            return;
        }
        Object obj = playerView.getPlayStatus(12);
        if (!(obj instanceof Boolean) || (boolean) obj) {
            return;
        }
        if (playerView != null) {
            playerView.setPlayStatus(11, true);
        }
    }
}
