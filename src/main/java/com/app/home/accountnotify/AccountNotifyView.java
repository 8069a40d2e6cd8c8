/*
 * Builds a fixed 554×186 notification card, with a round-cornered avatar on the left and two
 * stacked text lines to its right, and fills it from an AccountNotifyData. initView creates the
 * children and two ValueAnimators. It stores the animators in view tags under R.id.pop_in_anim and
 * R.id.pop_out_anim without starting them, so callers fetch them with getTag and start them.
 * setData picks the background and text colors by VIP status, and places the message and the
 * welcome text on opposite lines depending on whether the user is logged in.
 */
package com.app.home.accountnotify;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.account.notify.AccountNotifyData;
import app.common2.BitmapCorners;
import app.context2.ResManager;
import app.interpolator.BezierInterpolator;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import ui.layout.util.BitmapLoader;
import ui.layout.util.DimensionUtil;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class AccountNotifyView extends FocusRelativeLayout {

    public FocusTextView mUserMsgTextView;
    public FocusTextView mWelcomeContent;
    public NetFocusImageView mAvatarImageView;
    /**
     * Vertical slide distance of both pop animations, in screen pixels.
     */
    public static final float TRANSLATION_Y = DimensionUtil.designToScreen(64);
    public static final long POP_ANIM_IN_DURATION = 300;
    public static final long POP_ANIM_OUT_DURATION = 300;

    public AccountNotifyView(Context context) {
        super(context);
        initView(context);
    }

    public AccountNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AccountNotifyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setFocusable(false);
        // Lets children draw past the card's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        // FrameLayout params, so the card is meant to sit in a FrameLayout parent, centred
        // horizontally.
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(DimensionUtil.designToScreen(554), DimensionUtil.designToScreen(186));
        rootParams.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(rootParams);

        mAvatarImageView = new NetFocusImageView(context);
        mAvatarImageView.setId(R.id.account_notify_avatar_view);
        mAvatarImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // 112×112 avatar; its id anchors both text lines through RIGHT_OF.
        RelativeLayout.LayoutParams mAvatarParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(112), DimensionUtil.designToScreen(112));
        mAvatarParams.leftMargin = DimensionUtil.designToScreen(23);
        mAvatarParams.topMargin = DimensionUtil.designToScreen(36);
        addView(mAvatarImageView, mAvatarParams);

        mUserMsgTextView = new FocusTextView(context);
        mUserMsgTextView.setId(R.id.account_notify_user_msg_view);
        mUserMsgTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(24));
        mUserMsgTextView.setIncludeFontPadding(false);
        // Right padding keeps the text 38 design units away from the card's right side.
        mUserMsgTextView.setPadding(0, 0, DimensionUtil.designToScreen(38), 0);
        RelativeLayout.LayoutParams mUserMsgTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mUserMsgTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.account_notify_avatar_view);
        mUserMsgTextParams.leftMargin = DimensionUtil.designToScreen(20);
        mUserMsgTextParams.topMargin = DimensionUtil.designToScreen(58);
        addView(mUserMsgTextView, mUserMsgTextParams);

        mWelcomeContent = new FocusTextView(context);
        mWelcomeContent.setId(R.id.account_notify_welcome_msg_view);
        mWelcomeContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(24));
        mWelcomeContent.setIncludeFontPadding(false);
        mWelcomeContent.setPadding(0, 0, DimensionUtil.designToScreen(38), 0);
        RelativeLayout.LayoutParams mWelcomeContentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mWelcomeContentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mWelcomeContentParams.addRule(RelativeLayout.RIGHT_OF, R.id.account_notify_avatar_view);
        // Placed under the first line, so the two lines stack beside the avatar.
        mWelcomeContentParams.addRule(RelativeLayout.BELOW, R.id.account_notify_user_msg_view);
        mWelcomeContentParams.leftMargin = DimensionUtil.designToScreen(20);
        mWelcomeContentParams.topMargin = DimensionUtil.designToScreen(14);
        addView(mWelcomeContent, mWelcomeContentParams);

        ValueAnimator popInAnimator = ValueAnimator.ofFloat(0, 1).setDuration(POP_ANIM_IN_DURATION);
        // Control points 0.25, 0.1, 0.25, 1.0 are those of the CSS ease curve: a quick start and a
        // gentle end.
        popInAnimator.setInterpolator(new BezierInterpolator(0.25, 0.1, 0.25, 1.0));
        popInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // As the value runs from 0 to 1, the card slides down from its laid-out position
                // by up to TRANSLATION_Y while fading in; at value 0.5 it is half way down and
                // half opaque.
                setTranslationY(TRANSLATION_Y * value);
                setAlpha(value);
            }
        });
        // Stored, not started; a caller gets it with getTag(R.id.pop_in_anim).
        setTag(R.id.pop_in_anim, popInAnimator);

        // Reverse of the pop-in animator, with the same duration and curve.
        ValueAnimator popOutAnimator = ValueAnimator.ofFloat(1, 0).setDuration(POP_ANIM_OUT_DURATION);
        popOutAnimator.setInterpolator(new BezierInterpolator(0.25, 0.1, 0.25, 1.0));
        popOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Slides from +64px back to 0 while fading out. This is because value runs from
                // 1 to 0.
                setTranslationY(TRANSLATION_Y * value);
                setAlpha(value);
            }
        });
        setTag(R.id.pop_out_anim, popOutAnimator);

    }

    @SuppressLint("SetTextI18n")
    public void setData(AccountNotifyData data) {
        // A null item leaves the card showing its previous content.
        if (data == null) {
            return;
        }
        Drawable bgDrawable;
        if (data.isVip) {
            bgDrawable = ResManager.getInstance().getDrawable(R.drawable.account_notify_tips_vip_user_bg);
        } else {
            bgDrawable = ResManager.getInstance().getDrawable(R.drawable.account_notify_tips_normal_user_bg);
        }
        setBackgroundDrawable(bgDrawable);
        // Logged in: the message goes on the first line with a bold tail, and the welcome text
        // goes below in normal weight. Logged out: the two lines swap, and the message below is
        // fully fake-bold.
        if (data.isLoggedIn) {
            mUserMsgTextView.setTextColor(ResManager.getInstance().getColor(data.isVip ? R.color.account_notify_member_user_text_color : R.color.black_90));
            // An empty message leaves the first line's previous text in place.
            if (!TextUtils.isEmpty(data.message)) {
                SpannableString mess = new SpannableString(data.message);
                StyleSpan ss = new StyleSpan(Typeface.BOLD);
                // The bold span starts at index 3 for VIP users and 5 otherwise, and runs to the
                // end; a 10-character non-VIP message bolds characters 5 through 9. The message
                // must be at least as long as the start index.
                if (data.isVip) {
                    mess.setSpan(ss, 3, data.message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    mess.setSpan(ss, 5, data.message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mUserMsgTextView.setText(mess);
            }
            mWelcomeContent.setTextColor(ResManager.getInstance().getColor(data.isVip ?R.color.account_notify_member_user_text_color:R.color.black_90));
            mWelcomeContent.setText(data.welcomeText);
            mWelcomeContent.getPaint().setFakeBoldText(false);
        } else {
            mUserMsgTextView.setTextColor(ResManager.getInstance().getColor(R.color.black_90));
            mUserMsgTextView.setText(data.welcomeText);
            mWelcomeContent.setTextColor(ResManager.getInstance().getColor(R.color.black_90));
            mWelcomeContent.setText(data.message);
            mWelcomeContent.getPaint().setFakeBoldText(true);
        }
        // 56 design units scaled to screen, used as the radius of all four corners and also passed
        // to loadNetImg.
        int ponit = DimensionUtil.designToScreen(56);
        int[] bitmapCornerSize = {ponit, ponit, ponit, ponit};
        // Local bitmap resource, rounded below and used as the avatar drawable.
        Bitmap bitmap = BitmapLoader.loadBitmap(getContext(), R.drawable.moretvapp);
        BitmapCorners.CornerBitmapDrawable cornerBitmapDrawable = new BitmapCorners.CornerBitmapDrawable(bitmap, bitmapCornerSize, 0);
        // Without a userId, the rounded local drawable is shown directly and no network load
        // starts.
        if (TextUtils.isEmpty(data.userId)) {
            mAvatarImageView.setImageDrawable(cornerBitmapDrawable);
        } else {
            // Otherwise the same rounded drawable fills all three drawable arguments of
            // loadNetImg, and the listener is a plain SimpleImageLoadingListener with no
            // overrides.
            mAvatarImageView.loadNetImg(data.userId, ponit, cornerBitmapDrawable, cornerBitmapDrawable, cornerBitmapDrawable, new SimpleImageLoadingListener());
        }
    }
}
