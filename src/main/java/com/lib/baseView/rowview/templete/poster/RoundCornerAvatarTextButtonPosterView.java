/*
 * Shows a rounded poster tile: when the member holds a right whose productId matches the item's
 * link value, it displays the account avatar beside that right's payChannel text; otherwise it
 * shows the item's image URL, and with neither it hides every child. addContentView builds the
 * children once, and setData then sizes the avatar, picks the focus and unfocused drawables and
 * fills the content, both only while the converter reports isOnResume. Focus changes re-run the
 * same choice with focused or unfocused text styling. If rights are empty at setData, a listener
 * refreshes the content once they arrive, and detaching unregisters it.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.am.MoreTvAMDefine;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.baseView.rowview.templete.poster.RoundCornerTextButtonPosterView.GoldRoundDrawable;
import com.lib.baseView.rowview.templete.poster.RoundCornerTextButtonPosterView.LightRoundDrawable;
import com.lib.baseView.rowview.templete.poster.RoundCornerTextButtonPosterView.TranslucentRoundDrawable;
import com.lib.data.model.GlobalDBDefine;
import com.lib.data.table.CardInfo;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import account.AccountManager;
import account.MemberManager;
import app.common2.VersionUtil;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

import java.util.List;

public class RoundCornerAvatarTextButtonPosterView extends PosterView {

    public static final String TAG = "RoundCornerAvatarTextButtonPosterView";
    public FocusRelativeLayout mContentLayout;
    public RelativeLayout.LayoutParams mContentLayoutParams;
    public NetFocusImageView mIconView;
    public RelativeLayout.LayoutParams mIconParams;
    public ScrollingTextView mTextView;
    public RelativeLayout.LayoutParams mTextParams;
    public NetFocusImageView mImageView;
    /**
     * Offsets in design units by which the unfocused background grows past the view's bounds; all
     * zero here, leaving mFocusTitleHeight as the only non-zero input to the bottom offset.
     */
    public final Rect mBottomShadowRect = new Rect(0, 0, 0, 0);
    /**
     * Unfocused background painted by onDraw; this field hides the inherited one of the same name,
     * which setData clears separately.
     */
    public Drawable mUnFocusDrawable;
    /**
     * Registered by setData only while rights are empty; it unregisters itself first, then
     * rebuilds the content for the current focus state.
     */
    public MoreTvAMDefine.OnMemberRightsListener mRightsListener = new MoreTvAMDefine.OnMemberRightsListener() {

        @Override
        public void onRightsUpdate() {
            MemberManager.getInstance().removeRightsListener(this);
            List<MoreTvAMDefine.OrderInfo> rightsInfo = MemberManager.getInstance().getMemberRights("moretv");
            ServiceManager.getLogService().publish(TAG, "onRightsUpdate  rightsInfo = " + rightsInfo);
            if (hasFocus()) {
                setFocusedStatusText();
            } else {
                setUnfocusedStatusText();
            }
        }
    };

    public RoundCornerAvatarTextButtonPosterView(Context context) {
        super(context);
    }

    public RoundCornerAvatarTextButtonPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerAvatarTextButtonPosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isHighLightAble() {
        return false;
    }

    @Override
    public void init() {
        setClipChildren(false);
        setFocusable(true);
        mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1.0f);
        setFocusParams(mFocusParams);
        // Right padding of 18 design units; setTextAndIcon restores this value after
        // showPosterImage or hideView zero all padding.
        setPadding(DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(18),
                DimensionUtil.designToScreen(0));
        setDrawFocusAboveContent(false);
    }

    @Override
    public void setData(ElementInfo itemBean) {
        // The status-text methods and the rights listener read linkValue and imgUrl through this
        // field, so it must be set before either can run.
        mItemBean = itemBean;
        super.setData(itemBean);
        // Clears the inherited unfocused drawable; the translucent one assigned below goes into
        // this class's own field, which onDraw paints.
        super.mUnFocusDrawable = null;
        ServiceManager.getLogService().publish(TAG, "setData");
        // Same condition under which addContentView creates mIconView and mIconParams, which the
        // block below resizes.
        if (getConverter().isOnResume()) {
            setFocusPadding(
                    new Rect(DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0)));
            CardLayoutInfo cardLayoutInfo = itemBean.mCardLayoutInfo;
            FocusDrawable drawable;
            if (cardLayoutInfo != null) {
                // Card height h drives every rounded drawable and the avatar: the avatar becomes a
                // square of h design units, and the focus frame is the gold variant when the
                // item's linkType is 58, else the light one.
                this.mUnFocusDrawable = new TranslucentRoundDrawable(cardLayoutInfo.h);
                if (itemBean.getData().linkType == 58) {
                    drawable = new FocusDrawable(new GoldRoundDrawable(cardLayoutInfo.h));
                } else {
                    drawable = new FocusDrawable(new LightRoundDrawable(cardLayoutInfo.h));
                }
                mFocusParams.setDrawable(drawable);
                mIconParams.width = DimensionUtil.designToScreen(cardLayoutInfo.h);
                mIconParams.height = DimensionUtil.designToScreen(cardLayoutInfo.h);
                mIconView.setLayoutParams(mIconParams);
            }
            // When rights are empty per CollectionUtil.isEmpty, the listener is registered so the
            // content is rebuilt once they arrive; the content is still filled now, falling back
            // to the image URL or hidden views.
            List<MoreTvAMDefine.OrderInfo> rightsInfo = MemberManager.getInstance().getMemberRights("moretv");
            ServiceManager.getLogService().publish(TAG, "setData  rightsInfo = " + rightsInfo);
            if (CollectionUtil.isEmpty(rightsInfo)) {
                MemberManager.getInstance().addRightsListener(mRightsListener);
            }
            if (hasFocus()) {
                setFocusedStatusText();
            } else {
                setUnfocusedStatusText();
            }
        }
    }

    @Override
    public void dealPlayButton(boolean isShow) {
        super.dealPlayButton(isShow);
        // Any play button the base class left visible is forced GONE, so this tile shows none.
        if (mPlayButtonView != null && mPlayButtonView.getVisibility() == VISIBLE) {
            mPlayButtonView.setVisibility(View.GONE);
        }
    }

    @Override
    public void addContentView(CardInfo cardData) {
        // Children are built only while resumed, and the base addContentView is not called.
        if (getConverter().isOnResume()) {
            this.addContent();
        }
    }

    private void addContent() {
        // The null check makes this a one-time build, so repeated addContentView calls reuse the
        // same children.
        if (mContentLayout == null) {
            mContentLayout = new FocusRelativeLayout(getContext());
            mContentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            addView(mContentLayout, mContentLayoutParams);

            // Children draw in add order: the full-size poster image, then the avatar, then the
            // text; all start GONE until setData picks a mode.
            mImageView = new NetFocusImageView(getContext());
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mContentLayout.addView(mImageView, contentParams);
            mImageView.setVisibility(View.GONE);

            mIconView = new NetFocusImageView(getContext());
            mIconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mIconView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The fixed id lets the text be laid out to the avatar's right; setData later replaces
            // the avatar's size with a square matching the card height.
            mIconView.setId(R.id.poster_avatar_id);
            mContentLayout.addView(mIconView, mIconParams);
            mIconView.setVisibility(View.GONE);

            mTextView = new ScrollingTextView(getContext());
            mTextView.setGravity(Gravity.CENTER_VERTICAL);
            mTextView.setIncludeFontPadding(false);
            mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            mTextView.setTypeface(Typeface.DEFAULT);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(24));
            mTextView.setPadding(DimensionUtil.designToScreen(14), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0),
                    DimensionUtil.designToScreen(0));
            mTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.poster_avatar_id);
            mContentLayout.addView(mTextView, mTextParams);
            mTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // onDraw reads mGainFocus to decide whether to paint the unfocused background, so it is
        // updated before the early return.
        mGainFocus = gainFocus;
        // Before addContent has run there are no children to restyle.
        if (mTextView == null) {
            return;
        }
        if (gainFocus) {
            setFocusedStatusText();
            // Restyling applies only in avatar-and-text mode; in image or hidden mode the text
            // view is GONE and keeps its previous style.
            if (mTextView.getVisibility() == VISIBLE) {
                mTextView.setTextColor(ResManager.getInstance().getColor(R.color.top_bottom_bar_text_color));
                mTextView.setTypeface(Typeface.DEFAULT_BOLD);
                mTextView.start();
            }
        } else {
            setUnfocusedStatusText();
            if (mTextView.getVisibility() == View.VISIBLE) {
                mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                mTextView.setTypeface(Typeface.DEFAULT);
                mTextView.finish();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mGainFocus && getConverter().isOnResume()) {
            if (mUnFocusDrawable != null) {
                // The rectangle is computed on the first unfocused draw and reused for every later
                // draw.
                if (mShadowRect == null) {
                    mShadowRect = getBottomFocusFrameRect();
                }
                mUnFocusDrawable.setBounds(mShadowRect);
                mUnFocusDrawable.draw(canvas);
            }
        }
    }

    /**
     * 非焦点时，因为要加文字，重新计算一下非焦点状态时item的显示区域
     */
    private Rect getBottomFocusFrameRect() {
        // 先刷新非焦点状态的文字和头像
        setUnfocusedStatusText();
        // Example: for a 300 by 80 view with scaled left, top and right offsets of 0 and a scaled
        // bottom offset of 20, the result is (0, 0, 300, 100).
        Rect normalRect = new Rect(0, 0, getWidth(), getHeight());
        Rect mtmp = new Rect(DimensionUtil.designToScreen(mBottomShadowRect.left), DimensionUtil.designToScreen(mBottomShadowRect.top),
                DimensionUtil.designToScreen(mBottomShadowRect.right),
                DimensionUtil.designToScreen(mBottomShadowRect.bottom + mFocusTitleHeight));
        Rect retRc = new Rect(normalRect.left - mtmp.left, normalRect.top - mtmp.top, normalRect.right + mtmp.right,
                normalRect.bottom + mtmp.bottom);
        return retRc;
    }

    private void showPosterImage(String url) {
        // Image mode drops all padding, including the 18-unit right padding, so the image fills
        // the whole tile.
        this.setPadding(DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0));
        mTextView.setVisibility(View.GONE);
        mIconView.setVisibility(View.GONE);
        mImageView.setVisibility(VISIBLE);
        mImageView.loadNetImg(url);
    }

    /**
     * Returns the welcome message of the first right whose productId matches the package name.
     * Returns an empty string when rights are empty or nothing matches.
     */
    private String getMemberWelcomeMsg(List<MoreTvAMDefine.OrderInfo> rightsInfo, String linkValue) {
        String msg = "";
        if (CollectionUtil.isEmpty(rightsInfo)) {
            return msg;
        }
        // A null or bar-free linkValue is compared whole; TextUtils.equals treats two nulls as
        // equal, so a null linkValue matches only a null productId.
        String packname = linkValue;
        // For a link value like "pkg|extra", only the part before the first "|" is matched against
        // productId.
        if (!TextUtils.isEmpty(linkValue) && linkValue.contains("|")) {
            String[] str = linkValue.split("\\|");
            packname = str[0];
        }
        for (int i = 0; i < rightsInfo.size(); i++) {
            if (TextUtils.equals(rightsInfo.get(i).productId, packname)) {
                // The text returned is the payChannel of the first match; later matches are
                // ignored.
                msg = rightsInfo.get(i).payChannel;
                break;
            }
        }
        return msg;
    }

    /**
     * 显示文字、头像
     */
    private void setTextAndIcon(String msg) {
        // Every layout setting is re-applied because showPosterImage and hideView zero the tile
        // padding, and the tile can switch modes on each focus change or rights update.
        mTextView.setText(msg);
        mTextView.setVisibility(VISIBLE);
        setPadding(DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(18),
                DimensionUtil.designToScreen(0));
        mTextView.setPadding(DimensionUtil.designToScreen(14), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0));
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.poster_avatar_id);
        mTextView.setLayoutParams(mTextParams);

        mIconView.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.GONE);
        loadAvatar();
    }

    private void hideView() {
        this.setPadding(DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0));
        mImageView.setVisibility(View.GONE);
        mTextView.setVisibility(View.GONE);
        mIconView.setVisibility(View.GONE);
    }

    private void setFocusedStatusText() {
        List<MoreTvAMDefine.OrderInfo> rightsInfo = MemberManager.getInstance().getMemberRights("moretv");
        String memberWelcomeMsg = getMemberWelcomeMsg(rightsInfo, mItemBean.getData().linkValue);
        // Focused text is passed in full and ellipsized at the end, while the unfocused path
        // pre-shortens it for the marquee.
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        if (!TextUtils.isEmpty(memberWelcomeMsg)) {
            setTextAndIcon(memberWelcomeMsg);
        } else if (!TextUtils.isEmpty(mItemBean.getData().imgUrl)) {
            showPosterImage(mItemBean.getData().imgUrl);
        } else {
            hideView();
        }
    }

    private void setUnfocusedStatusText() {
        int w = getWidth();
        int h = getHeight();
        List<MoreTvAMDefine.OrderInfo> rightsInfo = MemberManager.getInstance().getMemberRights("moretv");
        String memberWelcomeMsg = getMemberWelcomeMsg(rightsInfo, mItemBean.getData().linkValue);
        ServiceManager.getLogService().publish(TAG, "setUnfocusedStatusText rightsInfo = " + rightsInfo +
                " memberWelcomeMsg = " + memberWelcomeMsg);
        mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        if (!TextUtils.isEmpty(memberWelcomeMsg)) {
            // Width left for the text: tile width minus tile height minus 36 design units. At a
            // scale of 1, a 400 by 60 tile gives 400 - 60 - 36 = 304 px, which is passed to
            // getEllipsizedText with the 24-unit text size.
            int marqueeLength = w - h - DimensionUtil.designToScreen(24 + 12);
            String marqueeText = VersionUtil.getEllipsizedText(memberWelcomeMsg, DimensionUtil.designToScreen(24), marqueeLength, 1);
            setTextAndIcon(marqueeText);
        } else if (!TextUtils.isEmpty(mItemBean.getData().imgUrl)) {
            showPosterImage(mItemBean.getData().imgUrl);
        } else {
            hideView();
        }
    }

    private void loadAvatar() {
        Drawable defaultAvatar = ResManager.getInstance().getDrawable(R.drawable.user_avatar_default_circl72);
        GlobalDBDefine.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccountInfo();
        if (accountInfo != null) {
            // The same default drawable fills all three drawable slots; with no logged-in account
            // an empty URL is passed in place of a portrait.
            mIconView.loadNetImg(accountInfo.portrait, Integer.MAX_VALUE, defaultAvatar, defaultAvatar, defaultAvatar);
        } else {
            mIconView.loadNetImg("", Integer.MAX_VALUE, defaultAvatar, defaultAvatar, defaultAvatar);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here keeps a detached tile from receiving rights updates.
        if (mRightsListener != null) {
            MemberManager.getInstance().removeRightsListener(mRightsListener);
        }
    }
}
