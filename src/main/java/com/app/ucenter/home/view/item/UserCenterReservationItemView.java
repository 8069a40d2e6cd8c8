/*
 * Shows one reservation in the user-center list. init inflates the item layout, caches its child
 * views and sets up focus scaling and a focus frame. setData later fills those cached views from a
 * ReservationInfo, choosing between a two-team layout and a single session layout. dispatchDraw
 * paints a background drawable slightly larger than the item before the children are drawn. Focus
 * changes are passed up to the focus listener of the nearest enclosing FocusRecyclerView, so the
 * list can react when an item gains or loses focus.
 */
package com.app.ucenter.home.view.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.app.ucenter.R;
import com.app.ucenter.home.model.UCenterTabInfo;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.rowview.imageloader.ImageDrawableUtil;
import com.lib.util.TimeUtil;
import com.lib.view.widget.NetFocusImageView;
import app.context2.ResManager;

/**
 * 个人中心预约列表项
 */
public class UserCenterReservationItemView extends FocusRelativeLayout{

    private FocusTextView mMatchTitleView;
    private FocusTextView mMatchTimeView;
    private FocusRelativeLayout mTeamLayoutView;
    private FocusTextView mHomeNameView;
    private NetFocusImageView mHomeLogeView;
    private FocusTextView mMatchScoreView;
    private NetFocusImageView mAwayLogoView;
    private FocusTextView mAwayNameView;
    private FocusRelativeLayout mMatchLayoutView;
    private FocusTextView mSessionTxtView;
    private NetFocusImageView mSessionLogoView;
    private FocusImageView mMatchStateView;

    /**
     * Reused on every draw to avoid allocating; only its coordinates are rewritten in
     * dispatchDraw.
     */
    private Rect mShadowRect = new Rect();
    /**
     * How far the background reaches past each edge, in screen pixels converted from design units
     * in init.
     */
    private Rect mShadowPaddingRect;
    private Drawable mShadowDrawable;

    public UserCenterReservationItemView(Context context) {
        super(context);
        init();
    }

    public UserCenterReservationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserCenterReservationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors, and it must finish before setData, which writes straight
     * into the cached child views.
     */
    private void init() {
        ResManager.getInstance().inflate(R.layout.view_user_center_reservation_item, this, true);
        mMatchTitleView = (FocusTextView) findViewById(R.id.reservation_title_txt_view);
        mMatchTimeView = (FocusTextView) findViewById(R.id.reservation_time_txt_view);
        mTeamLayoutView = (FocusRelativeLayout) findViewById(R.id.reservation_players_layout_view);
        mHomeNameView = (FocusTextView) findViewById(R.id.reservation_home_name_txt_view);
        mHomeLogeView = (NetFocusImageView) findViewById(R.id.reservation_home_logo_img_view);
        mMatchScoreView = (FocusTextView) findViewById(R.id.reservation_score_txt_view);
        mAwayLogoView = (NetFocusImageView) findViewById(R.id.reservation_away_logo_img_view);
        mAwayNameView = (FocusTextView) findViewById(R.id.reservation_away_name_txt_view);
        mMatchLayoutView = (FocusRelativeLayout) findViewById(R.id.reservation_match_layout_view);
        mSessionTxtView = (FocusTextView) findViewById(R.id.reservation_match_txt_view);
        mSessionLogoView = (NetFocusImageView) findViewById(R.id.reservation_match_logo_img_view);
        mMatchStateView = (FocusImageView) findViewById(R.id.reservation_status_img_view);
        setOnFocusChangeListener(mChangeListener);
        setFocusable(true);
        // 修改焦点参数
        setClipChildren(false);
        // Focus scales the item to 105% in both axes and draws the common focus frame; the padding
        // below extends that frame beyond the item, much more at the bottom (90) than at the top
        // (16).
        setFocusParams(new FocusParams(1.05f, 1.05f, 0, 1.0f, new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused))));
        setFocusPadding(48, 16, 48, 90);

        // Design values 8, 4, 8 and 12 are scaled to the screen, so the background reaches further
        // below the item than above it.
        mShadowPaddingRect = new Rect(DimensionUtil.designToScreen(8), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(8), DimensionUtil.designToScreen(12));
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.vod_common_list_item_bg);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The background is drawn before the children so they paint over it; with a 1:1 design
        // scale, a 300x200 item gets bounds from (-8,-4) to (308,212), which lie outside the
        // view's own area.
        mShadowRect.left = 0 - mShadowPaddingRect.left;
        mShadowRect.right = getWidth() + mShadowPaddingRect.right;
        mShadowRect.top = 0 - mShadowPaddingRect.top;
        mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
        mShadowDrawable.setBounds(mShadowRect);
        mShadowDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    /**
     * 焦点变化监听器，将焦点变化转发给外层FocusRecyclerView的监听器
     */
    private View.OnFocusChangeListener mChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            mIsFocused = hasFocus;
            // 找到FocusRecyclerView
            View parent = (View) v.getParent();
            // Climbs the view tree from the item's parent and stops at the first FocusRecyclerView
            // or FocusManagerLayout, or at null once the root has been passed.
            while (true) {
                if ((parent instanceof FocusRecyclerView) || (parent == null) || (parent instanceof FocusManagerLayout)) {
                    break;
                }
                parent = (View) parent.getParent();
            }
            // Reaching a FocusManagerLayout or the root ends the search without forwarding; only a
            // FocusRecyclerView's listener is called, and it receives the item view, not the list.
            if (parent instanceof FocusRecyclerView) {
                //now your parent is your RecyclerView
                OnFocusChangeListener olistener = parent.getOnFocusChangeListener();
                if (olistener != null) {
                    olistener.onFocusChange(v, hasFocus);
                }
            }
            // On focus loss the item is marked selected, so it keeps a selected state after focus
            // moves away.
            if (!hasFocus) {
                setSelected(true);
            }
        }
    };

    private boolean mIsFocused;

    /**
     * A null info leaves every view unchanged. The status image is hidden on each call, and the
     * same drawable is passed for all three drawable arguments of each loadNetImg call.
     */
    public void setData(final UCenterTabInfo.ReservationInfo reservationInfo) {
        if (reservationInfo == null) {
            return;
        }
        mMatchStateView.setVisibility(INVISIBLE);
        Drawable drawable = ImageDrawableUtil.createDrawable(new int[]{0, 0, 0, 0});
        mMatchTimeView.setText(TimeUtil.formatTime(reservationInfo.time));
        // Item type 512 shows only the session text and logo. Type 256 with subType 1 and both
        // team names set shows the home/away layout, and any other 256 case uses the session
        // layout with a title. Other types only get the time, so text and images from an earlier
        // setData call stay in place.
        switch (reservationInfo.itemType) {
            case 512:
                mTeamLayoutView.setVisibility(GONE);
                mMatchLayoutView.setVisibility(VISIBLE);
                mSessionTxtView.setText(reservationInfo.sessionText);
                mSessionLogoView.loadNetImg(reservationInfo.logo, 0, drawable, drawable, drawable);
                break;
            case 256:
                if (reservationInfo.subType == 1) {
                    // A missing name on either side is enough to fall back to the session layout.
                    if (reservationInfo.homeName == null || reservationInfo.awayName == null) {
                        mTeamLayoutView.setVisibility(GONE);
                        mMatchLayoutView.setVisibility(VISIBLE);
                        mSessionLogoView.loadNetImg(reservationInfo.sessionLogo, 0, drawable, drawable, drawable);
                        mMatchTitleView.setText(reservationInfo.title);
                        mSessionTxtView.setText(reservationInfo.sessionText);
                    } else {
                        // 主客队对阵
                        mTeamLayoutView.setVisibility(VISIBLE);
                        mMatchLayoutView.setVisibility(GONE);
                        // Title and suffix are joined with no separator, and the score slot always
                        // shows the fixed text VS.
                        mMatchTitleView.setText(reservationInfo.title + reservationInfo.titleSuffix);
                        mHomeNameView.setText(reservationInfo.homeName);
                        mHomeLogeView.loadNetImg(reservationInfo.homeLogo, 0, drawable, drawable, drawable);
                        mAwayNameView.setText(reservationInfo.awayName);
                        mAwayLogoView.loadNetImg(reservationInfo.awayLogo, 0, drawable, drawable, drawable);
                        mMatchScoreView.setText("VS");
                    }
                } else {
                    mTeamLayoutView.setVisibility(GONE);
                    mMatchLayoutView.setVisibility(VISIBLE);
                    mSessionLogoView.loadNetImg(reservationInfo.sessionLogo, 0, drawable, drawable, drawable);
                    mMatchTitleView.setText(reservationInfo.title);
                    mSessionTxtView.setText(reservationInfo.sessionText);
                }
                break;
            default:
                break;
        }
    }

}
