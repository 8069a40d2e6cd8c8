/*
 * Runs a small embedded player inside a container FrameLayout on the home page and reacts to its
 * events. bindViews wires the focus frame and the title view, and can optionally move focus to the
 * frame. attach then shows the player (creating it on first use) and starts playback of a
 * ThemeItem. hidePlayer keeps the player but stops it, while releasePlayer destroys it so the next
 * attach creates a new one. The shared playerListener tracks the play position, toggles the
 * player's focusability, reports window switches, updates the title and routes to a detail page.
 */
package app.home.player;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.app.library.R;

import app.control.PageManager;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.play.info.model.PlayInfo2;
import app.sport.model.ChannelInfo;
import app.track.VodTrackReporter;
import ui.layout.util.DimensionUtil;
import playback.stats.PlayBiReporter;
import play.message.PlayerStateMsg;

public class HomePlayerHolder {

    /**
     * Created lazily by showPlayer and set back to null by releasePlayer.
     */
    public PlayerView player;

    public View rootView;

    /**
     * Its siteCode becomes the play pid and its linkValue becomes the BI page identity.
     */
    public GlobalModel.ThemeInfo.ThemeItem program;

    public FrameLayout container;

    /**
     * Updated from onPlayInfoReady with the position the player reports.
     */
    public int playPosition = 0;

    public FocusTextView titleView;
    public FocusDrawRelativeLayout focusLayout;

    /**
     * showPlayer must run first because startPlay does nothing while player is null.
     */
    public void attach(FrameLayout container, Rect rect, GlobalModel.ThemeInfo.ThemeItem program) {
        this.container = container;
        this.program = program;
        showPlayer(rect);
        startPlay(rect);
    }

    public void bindViews(View rootView , boolean isRequestFocus){
        this.rootView = rootView;
        focusLayout = rootView.findViewById(R.id.vod_player_view_focus_view);
        focusLayout.setFocusable(true);
        FocusParams focusParams = new FocusParams(1f, 1f, 0f, 1f, 0f, 0f, 12, 200);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.video_focused_shadow));
        focusParams.setDrawable(focusDrawable);
        focusLayout.setFocusPadding(new Rect(48, 16, 48, 90));
        focusLayout.setFocusParams(focusParams);
        focusLayout.setShadow(ResManager.getInstance().getDrawable(R.drawable.def_video_shadow), new Rect(DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(20)));
        titleView = rootView.findViewById(R.id.vod_home_player_title);
        // A click hands focus to the player, brings it to the front and calls setPlayStatus(11,
        // true). Before attach or after release it does nothing.
        focusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(player!=null){
                    player.bringToFront();
                    player.setFocusable(true);
                    player.setPlayStatus(11, true);
                }
            }
        });

        if(isRequestFocus){
            // The focus move is posted, so the parent chain is searched on a later pass of the UI
            // thread rather than during binding.
            this.rootView.post(new Runnable() {
                @Override
                public void run() {
                    final FocusManagerLayout focusLayout = findFocusManagerLayout();
                    if (focusLayout != null) {
                        focusLayout.setFocusedViewWithoutAnimation(HomePlayerHolder.this.focusLayout, View.FOCUS_LEFT);
                    }
                }
            });
        }
    }

    /**
     * Walks up from rootView until a FocusManagerLayout is found, and returns null if the chain
     * ends first.
     */
    private FocusManagerLayout findFocusManagerLayout() {
        ViewParent parent = rootView.getParent();
        while (!(parent instanceof FocusManagerLayout)) {
            if (parent == null) {
                return null;
            }
            parent = parent.getParent();
        }
        return (FocusManagerLayout) parent;
    }

    private void showPlayer(Rect rect) {
        if (this.player == null) {
            this.player = new PlayerView(container.getContext());
            this.player.setSmallBackground(rect);
            // The new player fills the container, since -1 is MATCH_PARENT. It starts unfocusable,
            // and only the click handler or message 3 make it focusable.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            player.setFocusable(false);
            this.player.setPlayEventListener(playerListener);
            this.container.addView(this.player, params);
        } else {
            this.player.setVisibility(View.VISIBLE);
        }
    }

    public void hidePlayer() {
        // Unlike releasePlayer, this keeps the view, so the next attach only makes it visible
        // again.
        if (player != null) {
            player.setVisibility(View.INVISIBLE);
            player.clearPlay();
        }
    }

    private void startPlay(Rect rect) {
        if (program != null && player != null) {
            // These are static fields, so every start overwrites the values used by PlayBiReporter
            // for all players.
            PlayBiReporter.channelType = VodTrackReporter.channelType;
            PlayBiReporter.pageIdentify = program.linkValue;
            PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
            builder.setPlayMode(2);
            // The pid comes from siteCode and the content type is always "cyclelive", whatever the
            // program holds.
            builder.setPid(program.siteCode);
            builder.setYueyuChannel(true);
            builder.setContentType("cyclelive");
            builder.setRect(rect);
            player.startPlay(builder.build());
        }
    }

    public void releasePlayer() {
        // After this the player is gone, and listener branches that touch player should not be
        // reached.
        if (player != null) {
            player.finishPlay();
            container.removeView(player);
            player = null;
        }
    }


    public IPlayerEventListener playerListener = new AbstractPlayerEventListener() {

        @Override
        public void onPlayInfoReady(PlayInfo2 old, PlayInfo2 current, int position) {
            super.onPlayInfoReady(old, current, position);
            playPosition = position;
        }

        @Override
        public void onPlayTimeChanged(long current, long total, long progress) {
            super.onPlayTimeChanged(current, total, progress);
        }

        @Override
        public Object onPlayEvent(PlayerStateMsg playerStateMsg) {
            // A null message goes straight to the default handling.
            if (playerStateMsg == null) {
                return super.onPlayEvent(playerStateMsg);
            } else if (playerStateMsg.getMsgId() == 10) {
                // 该消息不做额外处理
            } else {
                if (playerStateMsg.getMsgId() == 4) {
                    // Message 4 makes the player unfocusable and reports "window"; message 3 makes
                    // it focusable and reports "full".
                    player.setFocusable(false);
                    VodTrackReporter.reportWindowSwitch("window");

                } else if (playerStateMsg.getMsgId() == 3) {
                    player.setFocusable(true);
                    VodTrackReporter.reportWindowSwitch("full");

                } else {
                    if (playerStateMsg.getMsgId() == 5) {
                        // The title is updated only once bindViews has set titleView. Messages 10
                        // and 5 still reach the default handling at the end.
                        if (playerStateMsg.getObj() instanceof ChannelInfo.ChannelDayItem.ProgramItem && titleView != null) {
                            ChannelInfo.ChannelDayItem.ProgramItem item = (ChannelInfo.ChannelDayItem.ProgramItem) playerStateMsg.getObj();
                            titleView.setText("正在播放：" + item.title);
                        }

                    } else if (playerStateMsg.getMsgId() == 25) {
                        // Message 25 is the only one that returns true without passing through the
                        // default handling.
                        return true;
                    } else if (playerStateMsg.getMsgId() == 24) {
                        if (playerStateMsg.getObj() instanceof ChannelInfo.ChannelDayItem.ProgramItem) {
                            // This local program shadows the holder's field. The route uses link
                            // type 1 and passes the sid as both sid and link value, opening from
                            // the current top activity.
                            ChannelInfo.ChannelDayItem.ProgramItem program = (ChannelInfo.ChannelDayItem.ProgramItem) playerStateMsg.getObj();
                            BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(1)
                                    .setContentType(program.contentType).setSid(program.sid).setLinkValue(program.sid).build();
                            AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), info);
                        }
                    }
                }
            }
            return super.onPlayEvent(playerStateMsg);
        }

        @Override
        public boolean handPlayerError(int retCode) {
            return super.handPlayerError(retCode);
        }

        @Override
        public void exit(String reason) {
            super.exit(reason);
        }
    };
}
