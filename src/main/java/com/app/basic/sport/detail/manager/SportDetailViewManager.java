/*
 * Runs a sports match detail screen that combines match header views, a horizontal review list
 * built from the match's badges, and an embedded player. bindView must run first because it looks
 * up every view and computes the player bounds. onRevertBundle stores saved state, and the next
 * setData fills the header and the list, restores the list position, turns the badges into play
 * items, registers them with PlayInfoCenter and starts item 0. List clicks and player events keep
 * selectedIndex matched to the row that is playing. The player's exit shows an overlay layout, and
 * the next playItem hides it again.
 */
package com.app.basic.sport.detail.manager;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.app.basic.sport.SportBIUtil;
import com.app.basic.sport.detail.adapter.SportReviewMatchAdapter;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.base.loading.view.drawable.PlaceholderDrawable;
import app.base.loading.view.drawable.RoundCornerDrawable;
import app.common2.CommonUtil;
import app.common2.HighLightUtil;
import app.context2.ResManager;
import app.sport.match.model.MatchModels.MatchBadge;
import app.sport.match.model.MatchModels.MatchDetail;
import app.sport.match.model.MatchModels.TeamScore;
import play.message.PlayerStateMsg;
import app.play.info.model.PlayInfo2;
import app.playlist.data.StaticPlayList;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

public class SportDetailViewManager extends BasicTokenViewManager {
    public static final String TAG = "SportDetailViewManager";
    /**
     * Built by setData from the match badges, in badge order, so a list row position, a playList
     * index and the player's play index are the same number; stays null until a match with at
     * least one badge arrives.
     */
    public List<PlayInfo2> playList;
    public SportReviewMatchAdapter reviewAdapter;
    //选中的位置
    public int selectedIndex = 0;
    public Activity activity;

    public FocusManagerLayout rootLayout;
    public MatchDetail matchData;
    public PlayerView playerView;
    /**
     * Computed once in bindView and handed to every PlayData built by playItem.
     */
    public Rect playBounds;
    /**
     * Held only from onRevertBundle until the next setData applies it and clears it, so a saved
     * position is restored once.
     */
    public Bundle savedState;
    public FocusTextView reviewTitleView;
    public FocusListView reviewListView;
    public FocusTextView titleView;
    public FocusImageView statusImageView;
    public FocusRelativeLayout fightLayout;

    public NetFocusImageView homeLogoView;
    public FocusTextView homeNameView;
    public NetFocusImageView awayLogoView;
    public FocusTextView awayNameView;
    public FocusTextView scoreView;
    public FocusRelativeLayout normalLayout;
    public NetFocusImageView normalLeagueView;
    public FocusTextView normalMatchTitleView;
    public FocusRelativeLayout playOverLayout;
    public FocusImageView playOverBgView;
    public FocusImageView playerImageView;

    @Override
    public <T> void onSaveBundle(T bundle) {
        // Tokens of any other type are ignored and nothing is saved.
        if (bundle instanceof Bundle) {
            final Bundle outState = (Bundle) bundle;
            outState.putInt("SelectedItemPos", reviewListView.getSelectedItemPosition());
            // Saves both the selected row index and its left pixel offset, so the list can be
            // scrolled back to the same visual spot in setData. The offset is saved only when the
            // list has a selected child.
            View selectedView = reviewListView.getSelectedView();
            if (selectedView != null) {
                outState.putInt("SelectedItemLeft", selectedView.getLeft());
            }
        }
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        if (bundle instanceof Bundle) {
            savedState = (Bundle) bundle;
        }
    }

    @Override
    public <T> void setData(T data) {
        // Any other data type leaves every view unchanged.
        if (!(data instanceof MatchDetail)) {
            return;
        }
        matchData = (MatchDetail) data;
        bindHeaderInfo();
        // Only endIndex 2 selects the live tag; every other value, 0 included, selects the replay
        // tag.
        if (matchData.endIndex != 2) {//回放
            statusImageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.rec_tag_replay));
        } else {//直播
            statusImageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.rec_tag_live));
        }
        reviewTitleView.setText("赛事回顾");
        // The adapter is created once and reused; later calls only replace its rows.
        if (reviewAdapter == null) {
            reviewAdapter = new SportReviewMatchAdapter();
        }
        reviewAdapter.setData(matchData.badges);
        reviewListView.setAdapter(reviewAdapter);
        // Restoration runs after the new adapter is set so the saved position refers to the new
        // rows; if no left offset was saved, Bundle.getInt gives 0 and the row lines up at the
        // left edge. Focus is requested in a posted runnable so the selected child exists by then.
        if (savedState != null) {
            int i = savedState.getInt("SelectedItemPos");
            int j = savedState.getInt("SelectedItemLeft");
            reviewListView.setSelectionFromLeft(i, j);
            reviewListView.post(new Runnable() {
                public void run() {
                    rootLayout.setFocusedView(reviewListView.getSelectedView(), View.FOCUS_DOWN);
                }
            });
            savedState = null;
        }

        // With null or empty badges the header and list are still bound, but nothing plays and
        // playList keeps whatever an earlier call left in it.
        if (matchData.badges == null || matchData.badges.size() <= 0) {
            return;
        }
        playList = toPlayItems(matchData.badges);
        PlayInfoCenter.registPlayListHelper(StaticPlayList.create(playList), false);
        // Reset to 0 to match the item started on the next line.
        selectedIndex = 0;
        playItem(0);
    }

    @Override
    public void bindView(View view) {
        // The root view passed in must be a FocusManagerLayout, or the cast throws.
        rootLayout = (FocusManagerLayout) view;
        // Child clipping is turned off so drawing that reaches outside a child's bounds, such as
        // the player image focus frame with its padding, is not cut off.
        rootLayout.setClipChildren(false);
        playerImageView = (FocusImageView) rootLayout.findViewById(R.id.sport_detail_player_img_view);
        playerImageView.setFocusable(true);
        playerImageView.setDrawFocusAboveContent(true);
        FocusParams params = new FocusParams(
                1.0f,
                1.0f,
                0.0f,
                1.0f,
                new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused))
        );
        playerImageView.setFocusParams(params);
        playerImageView.setFocusPadding(48, 16, 48, 90);
        playerImageView.setOnClickListener(playerClickListener);

        titleView = (FocusTextView) rootLayout.findViewById(R.id.sport_detail_program_title_view);
        statusImageView = (FocusImageView) rootLayout.findViewById(R.id.sport_detail_program_status_img_view);

        fightLayout = (FocusRelativeLayout) rootLayout.findViewById(R.id.sport_detail_fight_layout_view);
        homeLogoView = (NetFocusImageView) rootLayout.findViewById(R.id.sport_detail_home_player_logo_img_view);
        homeNameView = (FocusTextView) rootLayout.findViewById(R.id.sport_detail_home_name_txt_view);
        awayLogoView = (NetFocusImageView) rootLayout.findViewById(R.id.sport_detail_away_player_logo_img_view);
        awayNameView = (FocusTextView) rootLayout.findViewById(R.id.sport_detail_away_name_txt_view);
        scoreView = (FocusTextView) rootLayout.findViewById(R.id.sport_detail_program_score_txt_view);

        reviewTitleView = (FocusTextView) rootLayout.findViewById(R.id.sport_detail_review_title_txt_view);

        normalLayout = (FocusRelativeLayout) rootLayout.findViewById(R.id.sport_detail_normal_layout_view);
        normalLeagueView = (NetFocusImageView) rootLayout.findViewById(R.id.sport_detail_normal_league_img_view);
        normalMatchTitleView = (FocusTextView) rootLayout.findViewById(R.id.sport_detail_normal_match_title_view);

        playOverLayout = (FocusRelativeLayout) rootLayout.findViewById(R.id.sport_detail_play_over_layout);
        playOverBgView = (FocusImageView) rootLayout.findViewById(R.id.sport_detail_play_over_bg);

        reviewListView = (FocusListView) rootLayout.findViewById(R.id.sport_detail_review_list_view);
        reviewListView.setOrientation(FocusListView.HORIZONTAL);
        reviewListView.setDividerWidth(36);
        reviewListView.setIgnoreEdge(true);//去除边界
        reviewListView.setClipChildren(false);
        reviewListView.setClipToPadding(false);
        reviewListView.setPreviewLeftLength(10);
        reviewListView.setPreviewRightLength(40);
        reviewListView.setOnItemClickListener(reviewItemClickListener);

        playerView = (PlayerView) rootLayout.findViewById(R.id.sport_detail_player_view);
        playerView.setPlayEventListener(playerEventListener);

        // Rect takes left, top, right and bottom, so in design units the player spans 942 − 132 =
        // 810 wide and 544 − 88 = 456 high before DimensionUtil scales it to the screen.
        playBounds = new Rect(DimensionUtil.designToScreen(132), DimensionUtil.designToScreen(88), DimensionUtil.designToScreen(942), DimensionUtil.designToScreen(544));
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            playerView.finishPlay();
        }
    }

    /**
     * startIndex 1 selects the two-team layout and any other value selects the single-title
     * layout; each branch shows one layout and hides the other.
     */
    private void bindHeaderInfo() {
        if (matchData == null) {
            return;
        }
        // One placeholder instance is shared by all three loading states of every network image
        // bound here.
        PlaceholderDrawable loadDrawable = new PlaceholderDrawable(null);

        if (matchData.startIndex == 1) {
            titleView.setText(matchData.tag + matchData.url);
            normalLayout.setVisibility(View.INVISIBLE);
            fightLayout.setVisibility(View.VISIBLE);
            TeamScore homeTeam = matchData.homeTeam;
            TeamScore awayTeam = matchData.awayTeam;
            // If either team is missing, the title and layout switch are already done but the
            // logo, name and score views keep their earlier contents.
            if (homeTeam == null || awayTeam == null) {
                return;
            }
            homeLogoView.loadNetImg(homeTeam.teamLogo, loadDrawable, loadDrawable, loadDrawable, null);
            homeNameView.setText(homeTeam.teamName);
            awayLogoView.loadNetImg(awayTeam.teamLogo, loadDrawable, loadDrawable, loadDrawable, null);
            awayNameView.setText(awayTeam.teamName);
            scoreView.setText(homeTeam.score + " : " + awayTeam.score);
        } else {
            normalLayout.setVisibility(View.VISIBLE);
            fightLayout.setVisibility(View.INVISIBLE);
            normalLeagueView.loadNetImg(matchData.subtitle, loadDrawable, loadDrawable, loadDrawable, null);
            titleView.setText(matchData.tag);
            String ellipsize = HighLightUtil.ellipsizeText(matchData.url, 650, 36);
            normalMatchTitleView.setText(ellipsize);
        }
    }

    /**
     * A click on the player image runs the same status check that a list click runs.
     */
    public View.OnClickListener playerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            restorePlayStatus();
        }
    };

    public AdapterView.OnItemClickListener reviewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A click on the row that is already playing does not restart it. For example, with
            // selectedIndex 2, clicking row 2 only runs restorePlayStatus, while clicking row 4
            // starts item 4 and sets selectedIndex to 4.
            if (position != selectedIndex) {
                playItem(position);
                selectedIndex = position;
            }
            restorePlayStatus();
            // The clicked position indexes playList directly because both follow badge order.
            if (playList != null) {
                PlayInfo2 playInfo = playList.get(position);
                SportBIUtil.logPageLocationClick(1,playInfo.sid, position, playInfo.contentType);
            }
        }
    };

    /**
     * Acts only when status 12 comes back as a Boolean false, and then sets status 11 to true; a
     * true value or a non-Boolean result leaves the player alone.
     */
    private void restorePlayStatus() {
        Object playStatus = playerView.getPlayStatus(12);
        if (playStatus instanceof Boolean) {
            if (!((Boolean) playStatus)) {
                if (playerView != null) {
                    playerView.setPlayStatus(11, true);
                }
            }
        }
    }

    public AbstractPlayerEventListener playerEventListener = new AbstractPlayerEventListener() {
        @Override
        public Object onPlayEvent(PlayerStateMsg msgEvent) {
            // Null events go straight to the base listener without being logged.
            if (msgEvent == null) {
                return super.onPlayEvent(msgEvent);
            }
            ServiceManager.getLogService().publish(TAG, "onPlayEvent, MsgPlayEvent id="
                    + msgEvent.getMsgId() + "  type=" + msgEvent.getMsgType() + "  obj=" + msgEvent.getObj());

            // Message id 7 carrying an Integer moves the list selection and selectedIndex to that
            // index, so a later click on that row is treated as the playing row and does not
            // restart it.
            if (msgEvent.getMsgId() == 7 && msgEvent.getObj() instanceof Integer) {
                int nextIndex = (Integer) msgEvent.getObj();
                reviewListView.setSelection(nextIndex);
                selectedIndex = nextIndex;
            }
            return super.onPlayEvent(msgEvent);
        }

        @Override
        public void exit(String strType) {
            super.exit(strType);
            playerView.setPlayStatus(11, false);
            ServiceManager.getLogService().publish(TAG, "exit, type=" + strType);
            // The corner value comes from CommonUtil's config and the colour from the player's
            // resources.
            RoundCornerDrawable bg = new RoundCornerDrawable(PlayResColor.playing_scale_bg_color, CommonUtil.getConfigIntValue());
            playOverBgView.setImageDrawable(bg);
            playOverLayout.setVisibility(View.VISIBLE);
        }
    };

    private void playItem(int pos) {
        // Does nothing until bindView has found the player and setData has built a list.
        if (playList == null || playerView == null) {
            return;
        }
        playOverLayout.setVisibility(View.GONE);
        playOverBgView.setBackgroundDrawable(null);
        PlayInfo2 item = playList.get(pos);
        PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
        builder.setListTitle("节目列表");
        builder.setSid(item.getSid());
        builder.setPlayMode(0);
        builder.setContentType(item.getContentType());
        // The index given to the player is the same position used in the list registered in
        // setData.
        builder.setPlayIndex(pos);
        builder.setRect(playBounds);
        playerView.startPlay(builder.build());
    }

    /**
     * Maps each badge field by field: badgeName becomes sid, badgeColor becomes title, badgeText
     * becomes coverUrl and badgeType becomes linkType, while contentType is always "sports". The
     * output has the same size and order as the input, and a null or empty input gives null rather
     * than an empty list.
     */
    private List<PlayInfo2> toPlayItems(List<MatchBadge> matchList) {
        if (matchList == null || matchList.size() <= 0) {
            return null;
        }
        List<PlayInfo2> playList = new ArrayList<>();
        for (int i = 0; i < matchList.size(); i++) {
            MatchBadge match = matchList.get(i);
            PlayInfo2 play = new PlayInfo2();
            play.sid = match.badgeName;
            play.contentType = "sports";
            play.title = match.badgeColor;
            play.coverUrl = match.badgeText;
            play.linkType = match.badgeType;
            playList.add(play);
        }
        return playList;
    }

}
