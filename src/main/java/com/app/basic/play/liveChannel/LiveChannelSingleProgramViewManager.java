/*
 * Plays a single live program on its own page: setData starts the player on the given sid, and a
 * player exit triggers a back press that leaves the page.
 */
package com.app.basic.play.liveChannel;

import android.view.View;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.playback2.BackPressHandler;
import j.o.y.b.page.PageBase;

public class LiveChannelSingleProgramViewManager extends PageBase {

    public View rootView;
    public PlayerView playerView;

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);

        this.rootView = rootView;
    }

    @Override
    public <T> void setData(T data) {

        ServiceManager.getLogService().publish("LiveChannelSingleProgramViewManager", "singleModel : " + data);
        // The player is looked up, shown and focused on each setData call; rootView must be a
        // FocusManagerLayout for the focus call's cast to succeed.
        playerView = (PlayerView) rootView.findViewById(R.id.live_channel_playerview);
        playerView.setVisibility(View.VISIBLE);
        playerView.setFocusable(true);
        playerView.setPlayEventListener(playEventListener);
        ((FocusManagerLayout) rootView).setFocusedView(playerView, 0);

        PlayData.PlayDataBuilder dataBuilder = new PlayData.PlayDataBuilder();
        // The data object's string form is used as the sid, together with play mode 5 and content
        // type webcast.
        dataBuilder.setSid(String.valueOf(data));
        dataBuilder.setPlayMode(5);
        dataBuilder.setContentType("webcast");
        playerView.startPlay(dataBuilder.build());

    }

    /**
     * Only exit is overridden; other player events keep the AbstractPlayerEventListener behaviour.
     */
    public IPlayerEventListener playEventListener = new AbstractPlayerEventListener() {
        @Override
        public void exit(String exit) {
            ServiceManager.getLogService().publish("LiveChannelSingleProgramViewManager", "playExit : " + exit);
            BackPressHandler.onBackPressed();
        }
    };
}
