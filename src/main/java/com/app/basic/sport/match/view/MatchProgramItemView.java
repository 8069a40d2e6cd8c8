/*
 * Renders one match in a schedule list and drives its reservation icons. setData clears the row,
 * then picks a state icon and either a team-versus-team layout or a league-and-session layout
 * through setViewInfo. changeReserveState passes the match's current reservation flag to
 * BindAndReserveManager, and the shared listener records the result through SportMatchUtils and
 * slides the two reservation icons past each other. Focus changes recolour the text and are
 * forwarded to the nearest FocusRecyclerView's listener, and dispatchDraw paints a shadow around
 * the bounds before the children.
 */
package com.app.basic.sport.match.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.am.MoreTvAMDefine;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.sport.match.model.MatchModels;
import app.sports.match.util.SportMatchUtils;
import app.context2.ResManager;
import app.base.loading.view.drawable.PlaceholderDrawable;
import app.reserve.BindAndReserveManager;
import app.common2.DateUtil;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

/**
 * 描述 ：体育赛事项UI
 */
public class MatchProgramItemView extends FocusRelativeLayout {
    public FocusTextView mMatchTimeView;
    public FocusTextView mMatchTitleView;
    public FocusTextView mSessionTxtView;
    public FocusImageView mMatchStateView;
    public FocusImageView mMatchCancelView;
    public FocusRelativeLayout mMatchLayoutView;
    public FocusTextView mHomeNameView;
    public NetFocusImageView mHomeLogeView;
    public FocusTextView mMatchScoreView;
    public NetFocusImageView mAwayLogoView;
    public FocusTextView mAwayNameView;
    public FocusRelativeLayout mLeagueLayoutView;
    public NetFocusImageView mLeagueImgView;

    public MatchProgramItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        ResManager.getInstance().inflate(R.layout.view_match_program_item, this, true);

        //初始化UI及组件参数信息

        mMatchTitleView = (FocusTextView) findViewById(R.id.match_program_title_txt_view);
        mMatchTimeView = (FocusTextView) findViewById(R.id.match_program_time_txt_view);
        mMatchTitleView = (FocusTextView) findViewById(R.id.match_program_title_txt_view);
        mMatchLayoutView = (FocusRelativeLayout) findViewById(R.id.match_players_layout_view);
        mHomeNameView = (FocusTextView) findViewById(R.id.match_home_name_txt_view);
        mHomeLogeView = (NetFocusImageView) findViewById(R.id.match_home_logo_img_view);
        mMatchScoreView = (FocusTextView) findViewById(R.id.match_score_txt_view);
        mAwayLogoView = (NetFocusImageView) findViewById(R.id.match_away_logo_img_view);
        mAwayNameView = (FocusTextView) findViewById(R.id.match_away_name_txt_view);
        mLeagueLayoutView = (FocusRelativeLayout) findViewById(R.id.match_league_layout_view);
        mLeagueImgView = (NetFocusImageView) findViewById(R.id.match_league_logo_img_view);
        mSessionTxtView = (FocusTextView) findViewById(R.id.match_program_session_txt_view);
        mMatchStateView = (FocusImageView) findViewById(R.id.match_status_img_view);
        mMatchCancelView = (FocusImageView) findViewById(R.id.match_other_img_view);
        // This one listener handles both recolouring and forwarding to the parent list, so
        // replacing it loses both.
        setOnFocusChangeListener(mChangeListener);
        setFocusable(true);
        // Children are not clipped, so scaled or translated content can draw outside this view's
        // bounds.
        setClipChildren(false);
        // The focused item scales to 105 percent in both directions and draws the common focus
        // drawable.
        setFocusParams(new FocusParams(1.05f, 1.05f, 0, 1,
                new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused))));
        setFocusPadding(48, 16, 48, 90);
        // How far the shadow extends past each edge, in design units converted to pixels: 12 left
        // and right, 4 above and 20 below; dispatchDraw reads it on every draw.
        mShadowPaddingRect = new Rect(DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(20));
        mShadowDrawable = ResManager.getInstance().getDrawable
                (R.drawable.common_normal_shadow);
    }

    /**
     * Match most recently passed to changeReserveState; the reservation listener reads it, and
     * setData does not set it.
     */
    public MatchModels.MatchProgram mSportMatchInfo;
    /**
     * Reused on every draw so no rect is allocated per frame.
     */
    public Rect mShadowRect = new Rect();
    public Rect mShadowPaddingRect;
    public Drawable mShadowDrawable;

    public void changeReserveState(MatchModels.MatchProgram sportsMatchItemModel) {
        // Null leaves the stored match unchanged and starts no request.
        if (sportsMatchItemModel == null) {
            return;
        }
        mSportMatchInfo = sportsMatchItemModel;
        // Passes true to reserveProgram when SportMatchUtils.isReserved reports the match id,
        // false otherwise; both paths share the same listener.
        if (SportMatchUtils.isReserved(mSportMatchInfo.matchId)) {
            // 改变预约状态
            BindAndReserveManager.getInstance().reserveProgram(mSportMatchInfo.matchId, mSportMatchInfo.title,
                    mSportMatchInfo.date, true, mSportMatchInfo.linkType, mReverseStateUpdateListener);
        } else {
            BindAndReserveManager.getInstance().reserveProgram(mSportMatchInfo.matchId, mSportMatchInfo.title,
                    mSportMatchInfo.date, false, mSportMatchInfo.linkType, mReverseStateUpdateListener);
        }
    }


    /**
     * The shadow is drawn before the children so it sits behind them; its rect grows by the
     * padding on every side, e.g. a 300 by 200 view with padding converting to 12, 4, 12 and 20
     * pixels gives bounds from (-12,-4) to (312,220).
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        /**绘制阴影*/
        mShadowRect.left = 0 - mShadowPaddingRect.left;
        mShadowRect.right = getWidth() + mShadowPaddingRect.right;
        mShadowRect.top = 0 - mShadowPaddingRect.top;
        mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
        mShadowDrawable.setBounds(mShadowRect);
        mShadowDrawable.draw(canvas);

        super.dispatchDraw(canvas);
    }

    /**
     * 从右侧滑入显示动画
     */
    private void onDrawFadeInAnimation(final View view) {
        // The view is made visible first so the slide is seen; it moves from 168 design units to
        // the right back to its laid-out position over 200 ms.
        view.setVisibility(VISIBLE);
        ObjectAnimator tranX = ObjectAnimator.ofFloat(view, "translationX", DimensionUtil.designToScreen(168), DimensionUtil.designToScreen(0));
        tranX.setDuration(200);
        tranX.start();
    }

    /**
     * 向右滑出隐藏动画，结束后显示另一个视图
     */
    private void onDrawFadeOutAnimation(final View remove, final View show) {
        // The second view starts sliding in only after the first has fully left and become
        // invisible, so the two icons never animate at the same time.
        ObjectAnimator tranX = ObjectAnimator.ofFloat(remove, "translationX", DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(168));
        tranX.setDuration(200);
        tranX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                remove.setVisibility(INVISIBLE);
                onDrawFadeInAnimation(show);
            }
        });
        tranX.start();
    }

    /**
     * 状态复原
     */
    private void revertView() {
        // Resets both icons to hidden and untranslated and hides both layouts, so a reused row
        // shows nothing of its previous match until setData fills it.
        mMatchStateView.setVisibility(INVISIBLE);
        mMatchCancelView.setVisibility(INVISIBLE);
        mMatchStateView.setTranslationX(0);
        mMatchCancelView.setTranslationX(0);
        mMatchLayoutView.setVisibility(INVISIBLE);
        mLeagueLayoutView.setVisibility(INVISIBLE);
        mMatchTimeView.setText("");
        mMatchTitleView.setText("");
        mSessionTxtView.setText("");
    }

    public void setData(MatchModels.MatchProgram item) {
        // The reset runs even for null, so a null item leaves a blank row.
        revertView();
        if (item != null) {
            mMatchTimeView.setText(DateUtil.formatHourMinute(item.beginTime));
            // State 1 shows the reservation and reserved icons, 2 the live icon, and any other
            // value a replay or passed icon; only the default case passes isOver as true so a
            // final score can appear.
            switch (SportMatchUtils.getReservationState(item)) {
                case 1:
                    mMatchStateView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.indicator_fixture_list_reservation));
                    mMatchCancelView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.indicator_fixture_list_reserved));
                    // Only the icon matching the current reservation is visible; the other is
                    // parked 168 design units to the right, where the slide-out animation also
                    // leaves it.
                    if (SportMatchUtils.isReserved(item.matchId)) {
                        mMatchCancelView.setVisibility(VISIBLE);
                        mMatchStateView.setVisibility(INVISIBLE);
                        mMatchStateView.setTranslationX(DimensionUtil.designToScreen(168));
                    } else {
                        mMatchStateView.setVisibility(VISIBLE);
                        mMatchCancelView.setVisibility(INVISIBLE);
                        mMatchCancelView.setTranslationX(DimensionUtil.designToScreen(168));
                    }
                    setViewInfo(item, false);
                    break;
                case 2:
                    mMatchStateView.setVisibility(VISIBLE);
                    mMatchStateView.setImageDrawable(ResManager.getInstance().getDrawable
                            (R.drawable.indicator_fixture_list_live));
                    setViewInfo(item, false);
                    break;
                default:
                    mMatchStateView.setVisibility(VISIBLE);
                    // A lookBack of exactly 1 selects the replay icon; any other value shows the
                    // passed icon.
                    if (1 == item.lookBack) {
                        mMatchStateView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable
                                .indicator_fixture_list_replay));
                    } else {
                        mMatchStateView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable
                                .indicator_fixture_list_passed));
                    }
                    setViewInfo(item, true);
                    break;
            }
        }
    }

    private void setViewInfo(MatchModels.MatchProgram item, boolean isOver) {

        // The team layout needs competeType 1 and both teams present; otherwise the league icon,
        // league name and item title are shown instead.
        if (item.competeType == 1 && item.masterTeam != null && item.slaveTeam != null) {
            // The title is the league name followed directly by the match tag with no separator.
            mMatchTitleView.setText(item.leagueName + item.matchTag);
            mMatchLayoutView.setVisibility(VISIBLE);
            mLeagueLayoutView.setVisibility(INVISIBLE);
            mHomeNameView.setText(item.masterTeam.teamName);

            // The same placeholder is passed for all three drawable arguments of both logo loads.
            PlaceholderDrawable drawable = new PlaceholderDrawable(null);
            mHomeLogeView.loadNetImg(item.masterTeam.teamLogo, 0, drawable, drawable, drawable);
            mAwayNameView.setText(item.slaveTeam.teamName);
            mAwayLogoView.loadNetImg(item.slaveTeam.teamLogo, 0, drawable, drawable, drawable);

            if (isOver) {
                // A score shows only when the match is over and both scores are non-negative, e.g.
                // 2 and 1 give "2 : 1"; a negative score on either side falls back to VS.
                if (item.masterTeam.score >= 0 && item.slaveTeam.score >= 0) {
                    String score = item.masterTeam.score + " : " + item.slaveTeam.score;
                    mMatchScoreView.setText(score);
                } else {
                    mMatchScoreView.setText("VS");
                }
            } else {
                mMatchScoreView.setText("VS");
            }
        } else {
            mMatchLayoutView.setVisibility(INVISIBLE);
            mLeagueLayoutView.setVisibility(VISIBLE);
            PlaceholderDrawable drawable = new PlaceholderDrawable(null);
            mLeagueImgView.loadNetImg(item.leagueIcon, 0, drawable, drawable, drawable);
            mMatchTitleView.setText(item.leagueName);
            // Session text is set only in this branch; revertView has already blanked it for the
            // team layout.
            mSessionTxtView.setText(item.title);
        }
    }

    //监听预约动作
    public MoreTvAMDefine.OnProgramReverseStateUpdateListener mReverseStateUpdateListener = new MoreTvAMDefine.OnProgramReverseStateUpdateListener() {
        @Override
        public void onReverseStateUpdateSuccess(boolean isAdd) {
            // After a successful add the match is recorded and the reservation icon slides out for
            // the reserved icon; after a removal the reverse happens. Both use the match stored by
            // changeReserveState.
            if (isAdd) {
                // 预约成功，闹钟变成叉
                SportMatchUtils.addReservation(mSportMatchInfo);
                onDrawFadeOutAnimation(mMatchStateView, mMatchCancelView);
            } else {
                // 取消预约成功，叉变成闹钟
                SportMatchUtils.cancelReservation(mSportMatchInfo);
                onDrawFadeOutAnimation(mMatchCancelView, mMatchStateView);
            }
        }
    };

    /**
     * Recolours the text, then walks up the parents until a FocusRecyclerView, a
     * FocusManagerLayout or the top of the hierarchy; only a FocusRecyclerView's own focus
     * listener is called, with this item and its focus state.
     */
    public OnFocusChangeListener mChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            changeViewDisplay(hasFocus);
            // 如果父布局有焦点变化监听的话，要回调父布局的焦点变化监听
            View group = (View) v.getParent();
            // A FocusManagerLayout reached first stops the walk with no forwarding; null ends it
            // at the top of the hierarchy.
            while (!(group instanceof FocusRecyclerView) && group != null && !(group instanceof FocusManagerLayout)) {
                group = (View) group.getParent();
            }
            if (group instanceof FocusRecyclerView) {
                OnFocusChangeListener parentOnFocusChangeListener = group.getOnFocusChangeListener();
                if (parentOnFocusChangeListener != null) {
                    parentOnFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        }
    };

    /**
     * 改变视图控件显示状态
     */
    private void changeViewDisplay(boolean hasFocus) {
        // Focused text is brighter: time and title go from white_60 to white_80, and team names
        // and session go from white_80 to white.
        if (hasFocus) {
            mMatchTimeView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
            mMatchTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
            mHomeNameView.setTextColor(ResManager.getInstance().getColor(R.color.white));
            mAwayNameView.setTextColor(ResManager.getInstance().getColor(R.color.white));
            mSessionTxtView.setTextColor(ResManager.getInstance().getColor(R.color.white));
        } else {
            mMatchTimeView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            mMatchTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            mHomeNameView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
            mAwayNameView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
            mSessionTxtView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
        }
    }

    public MatchProgramItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MatchProgramItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
