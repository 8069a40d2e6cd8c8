/*
 * Binds a player view inside a focus layout, starts carousel live playback from the current
 * route's query, and turns player events into exits or routing to other pages. bindView must run
 * before setData, because setData starts playback on the player view that bindView finds and wires
 * to the listener. The playerView field is shared between setData and the listener, and every
 * listener path that finishes playback also sets it to null. Events 9 and 24 route through the top
 * activity and then still reach the base handler.
 */
package com.app.basic.play.carousel.manager;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.app.library.R;

import app.playback2.BackPressHandler;
import app.control.PageManager;
import play.message.PlayerStateMsg;
import app.sport.model.ChannelInfo.ChannelDayItem.ProgramItem;
import app.play.info.model.PlayInfo2;

public class CarouselViewManager extends BasicTokenViewManager {

    public FocusManagerLayout focusLayout;
    /**
     * Assigned in bindView; set to null once the listener finishes playback, so each listener path
     * checks it before use.
     */
    public PlayerView playerView;

    @Override
    public void bindView(View view) {
        // The bound view must itself be a FocusManagerLayout, otherwise this cast throws
        // ClassCastException.
        focusLayout = (FocusManagerLayout) view;
        focusLayout.setBackgroundDrawable(null);
        playerView = (PlayerView) view.findViewById(R.id.activity_carousel_player_view);
        // Registering the listener here means no player events reach this manager before bindView.
        playerView.setPlayEventListener(playEventListener);
        playerView.setFocusable(true);
    }

    @Override
    public <T> void setData(T data) {
        // Route query: "playData" holds an encoded PlayData, and from=true (any case) marks entry
        // from carousel history.
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        String queryParameter = uri.getQueryParameter("playData");
        // For example, from=TRUE gives true, while a missing or other value gives false, because
        // equalsIgnoreCase returns false for null.
        boolean fromCarouselHistory = "true".equalsIgnoreCase(uri.getQueryParameter("from"));

        // TextUtils.isEmpty treats both a null and an empty parameter as absent, so either one
        // takes the default branch.
        if (!TextUtils.isEmpty(queryParameter)) {
            // Whatever was passed in, content type and play mode are forced to carousel live
            // ("cyclelive", mode 2).
            PlayData playData = PlayData.PlayDataCodec.fromQueryString(queryParameter);
            playData.changeContentType("cyclelive");
            playData.changePlayMode(2);
            // Only this branch sets the history flag; the default branch leaves it at whatever the
            // builder produces.
            playData.setCarouselHistory(fromCarouselHistory);
            playerView.startPlay(playData);
        } else {
            // No playData given: starts carousel live with defaults only.
            PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
            builder.setContentType("cyclelive");
            builder.setPlayMode(2);
            playerView.startPlay(builder.build());
        }

    }

    public IPlayerEventListener playEventListener = new AbstractPlayerEventListener() {

        @Override
        public void exit(String reason) {
            // The base exit handling runs before playback is finished and the back press is sent.
            super.exit(reason);
            // playerView is nulled after finishing so later callbacks do not finish it twice.
            if (playerView != null) {
                playerView.finishPlay();
                playerView = null;
            }
            BackPressHandler.onBackPressed();
        }

        @Override
        public Object onPlayEvent(PlayerStateMsg message) {
            if (message == null) {
                return super.onPlayEvent(message);
            }
            // Cases 9 and 24 break rather than return, so those events also reach the base
            // handler, like all unhandled ids.
            switch (message.getMsgId()) {
                case 9:
                    // A payload of any other type is ignored, and the event passes to the base
                    // handler without routing.
                    if (message.getObj() instanceof PlayInfo2) {
                        PlayInfo2 playInfo2 = (PlayInfo2) message.getObj();
                        BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
                        // Link type 1 is combined with the playing item's sid and content type;
                        // category goes into alg and genre into biz.
                        builder.setLinkType(1);
                        builder.setSid(playInfo2.getSid()).setContentType(playInfo2.getContentType());
                        builder.setAlg(playInfo2.category);
                        builder.setBiz(playInfo2.genre);
                        if (playerView != null) {
                            playerView.finishPlay();
                            playerView = null;
                        }
                        // Routes via the top activity because this view manager holds no activity
                        // reference.
                        AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), builder.build());
                    }
                    break;
                case 24:
                    // Only a ProgramItem payload is routed, built from that program's content
                    // type, sid and link type.
                    if (message.getObj() instanceof ProgramItem) {
                        ProgramItem channelItem = (ProgramItem) message.getObj();
                        // setLinkType is called twice; the later call wins, so the item's own
                        // linkType replaces the 1.
                        BasicRouterInfo basicRouterInfo = new BasicRouterInfo.Builder()
                                .setLinkType(1)
                                .setContentType(channelItem.contentType)
                                .setSid(channelItem.sid)
                                .setLinkValue(channelItem.sid)
                                .setLinkType(channelItem.linkType)
                                .build();
                        // Playback is finished and released before routing, as for event 9.
                        if (playerView != null) {
                            playerView.finishPlay();
                            playerView = null;
                        }
                        AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), basicRouterInfo);
                    }
                    break;
            }
            return super.onPlayEvent(message);
        }
    };
}
