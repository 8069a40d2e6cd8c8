/*
 * Shows one comment card in a detail page's summary-comment list and lets the user like or un-like
 * it by clicking. setData fills in the comment text, an avatar picked by source, a shortened
 * nickname, the like count and a row of five star icons. The like count is held twice: as the
 * shown text and as the integer mZanNum. Each click flips mIsZanSelf, moves mZanNum by one, shows
 * the new count through setZanNum, and runs either the like animation chain (startZanAnim, then
 * startZanResetAnim) or cancleZanAnim. Gaining focus brightens the text and swaps the avatar,
 * nickname and stars for the click hint.
 */
package com.app.basic.detail.module.summaryComment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.app.basic.R;
import app.detail.data.DetailCommentBean;
import app.interpolator.BezierInterpolator;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import app.context2.ResManager;

public class CommentItemView extends FocusRelativeLayout {

    /**
     * One interpolator, built once in initView, is shared by every animator this view starts, so
     * all its animations follow the same curve.
     */
    private Interpolator mAnimInterpolator;
    private FocusTextView mCommentView;
    private FocusImageView mAvatarView;
    private FocusTextView mNickNameView;
    private FocusTextView mZanNumView;
    private FocusImageView mZanImageView;
    private FocusTextView mPlusOneView;
    private FocusLinearLayout mScoreLayout;
    private FocusTextView mClickZanTextView;

    /**
     * True while the user's own like is counted in mZanNum. It starts false and only a click flips
     * it; setData does not reset it.
     */
    private boolean mIsZanSelf = false;
    /**
     * Exact like count. setZanNum rewrites it from the text it receives, and the click handler
     * changes it by one before passing it back, so a shortened display such as "1万" keeps the full
     * value underneath.
     */
    private int mZanNum;

    public CommentItemView(Context context) {
        super(context);
        initView();
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is attached to this view before the findViewById lookups below, which would
        // otherwise find nothing.
        ResManager.getInstance().inflate(R.layout.detail_comment_item_view, this, true);
        mCommentView = (FocusTextView) findViewById(R.id.detail_comment_item_comment_view);
        mAvatarView = (FocusImageView) findViewById(R.id.detail_comment_item_avatar_view);
        mNickNameView = (FocusTextView) findViewById(R.id.detail_comment_item_nickname_view);
        mZanNumView = (FocusTextView) findViewById(R.id.detail_comment_item_zan_num_view);
        mZanImageView = (FocusImageView) findViewById(R.id.detail_comment_item_zan_img_view);
        mPlusOneView = (FocusTextView) findViewById(R.id.detail_comment_item_plus_one_view);
        mScoreLayout = (FocusLinearLayout) findViewById(R.id.detail_comment_item_score_layout);
        mClickZanTextView = (FocusTextView) findViewById(R.id.detail_comment_item_click_zan_view);

        setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.btn_tag_bg));

        FocusParams focusParams = new FocusParams(1.0f, 1.0f, 0, 1, 0, -10f, 12, 200);
        FocusDrawable borderFocusBg = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_item_focused_bg));
        focusParams.setDrawable(borderFocusBg);
        setFocusParams(focusParams);
        setFocusPadding(DimensionUtil.designToScreen(16), DimensionUtil.designToScreen(6), DimensionUtil.designToScreen(16), DimensionUtil.designToScreen(36));
        setDrawFocusAboveContent(false);

        // The thumb icon doubles in size and the "+1" label rises during the like animation, so
        // children are allowed to draw outside their own bounds.
        setClipChildren(false);
        setFocusable(true);
        mAnimInterpolator = new BezierInterpolator(0.25f, 0.1f, 0.25f, 1);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 41 likes and no own like, a click makes 42, starts the like
                // animation, shows "42" and sets the flag; a second click goes back to 41 and runs
                // the cancel animation.
                if (mIsZanSelf) {
                    mZanNum--;
                    cancleZanAnim();
                } else {
                    mZanNum++;
                    startZanAnim();
                }
                setZanNum(mZanNum + "");
                mIsZanSelf = !mIsZanSelf;
            }
        });
    }

    /**
     * A null item leaves every child as it was.
     */
    public void setData(DetailCommentBean item) {
        if (item != null) {
            mCommentView.setText(item.comment);

            // Only this exact source string gets the first avatar; any other value, null included,
            // gets the second.
            if ("moretv".equals(item.source)) {
                mAvatarView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.icon_detail_comment_moretv_avatar));
            } else {
                mAvatarView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.icon_detail_comment_douban_avatar));
            }

            String nickName = item.nickName;
            // A name of 8 or more characters keeps its first 6 and gets "..." added, so 8
            // characters become 9 shown. A name of exactly 7 is shown whole.
            if (nickName.length() > 7) {
                nickName = nickName.substring(0, 6) + "...";
            }
            mNickNameView.setText(nickName);

            setZanNum(item.zanNum);

            // Stars are rebuilt each time this runs, so a second setData on the same view replaces
            // the old icons.
            initScoreLayout(item.score);

        }
    }

    /**
     * Parses the text into mZanNum and shows it. Empty or unparseable text shows "0" and resets
     * the count to 0.
     */
    private void setZanNum(String zan) {
        if (!TextUtils.isEmpty(zan)) {
            try {
                mZanNum = Integer.valueOf(zan);
                // counts of five digits or more are shown in units of ten thousand
                if (zan.length() >= 5) {
                    // Integer division drops the remainder: "123456" shows "12万" and "19999" shows
                    // "1万", while "9999" is shown unchanged.
                    zan = (mZanNum / 10000) + "万";
                }
            } catch (Exception e) {
                zan = "0";
                mZanNum = 0;
            }
        } else {
            zan = "0";
            mZanNum = 0;
        }
        mZanNumView.setText(zan);
    }

    private void initScoreLayout(String scoreStr) {
        mScoreLayout.removeAllViews();
        // A null or empty score stays 0, which gives five empty icons.
        int score = 0;
        if (!TextUtils.isEmpty(scoreStr)) {
            score = Integer.valueOf(scoreStr);
        }

        // A single params object is shared by all the icons: each is 20 by 20 design pixels with a
        // 6-pixel gap on its right.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimensionUtil.designToScreen(20),
                DimensionUtil.designToScreen(20));
        layoutParams.rightMargin = DimensionUtil.designToScreen(6);

        for (int i = 0; i < score; i++) {
            FocusImageView scoreImg = new FocusImageView(getContext());
            scoreImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.icon_detail_score_full));
            mScoreLayout.addView(scoreImg, layoutParams);
        }
        // Full and empty icons together make five: a score of 3 gives 3 full icons followed by 2
        // empty ones.
        for (int i = 0; i < 5 - score; i++) {
            FocusImageView emptyImg = new FocusImageView(getContext());
            emptyImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.icon_detail_score_empty));
            mScoreLayout.addView(emptyImg, layoutParams);
        }
    }

    /**
     * First half of the like animation. Over 300 ms the "+1" label fades in while the thumb grows
     * to twice its size and tilts. A separate 150 ms fade-out, then fade-in, swaps the hint text
     * at the same time.
     */
    private void startZanAnim() {
        AnimatorSet anim = new AnimatorSet();
        // Animators given a single value start from the property's current value, so the alpha and
        // rotation pick up from wherever an earlier run left them.
        anim.playTogether(ObjectAnimator.ofFloat(mPlusOneView, "alpha", 1)
                , ObjectAnimator.ofFloat(mZanImageView, "scaleX", 1f, 2f)
                , ObjectAnimator.ofFloat(mZanImageView, "scaleY", 1f, 2f)
                , ObjectAnimator.ofFloat(mZanImageView, "rotation", -5)
        );
        anim.setDuration(300).setInterpolator(mAnimInterpolator);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The reset half starts only when this set finishes, so the thumb shrinks back
                // only after it has fully grown.
                startZanResetAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();

        ObjectAnimator mClickZanAnim = ObjectAnimator.ofFloat(mClickZanTextView, "alpha", 0);
        mClickZanAnim.setDuration(150);
        mClickZanAnim.setInterpolator(mAnimInterpolator);
        mClickZanAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The hint text is swapped while it is fully transparent, then faded back in over
                // another 150 ms.
                mClickZanTextView.setText(ResManager.getInstance().getString(R.string.detail_comment_click_cancel_zan_text));
                ObjectAnimator mClickZanAnim = ObjectAnimator.ofFloat(mClickZanTextView, "alpha", 1);
                mClickZanAnim.setDuration(150);
                mClickZanAnim.setInterpolator(mAnimInterpolator);
                mClickZanAnim.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mClickZanAnim.start();
    }

    /**
     * Second half of the like animation. The "+1" label rises 30 design pixels and fades out while
     * the thumb shrinks back to normal size and straightens.
     */
    private void startZanResetAnim() {
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(ObjectAnimator.ofFloat(mPlusOneView, "translationY", DimensionUtil.designToScreen(-30f))
                , ObjectAnimator.ofFloat(mPlusOneView, "alpha", 0)
                , ObjectAnimator.ofFloat(mZanImageView, "scaleX", 2f, 1f)
                , ObjectAnimator.ofFloat(mZanImageView, "scaleY", 2f, 1f)
                , ObjectAnimator.ofFloat(mZanImageView, "rotation", 0)
        );
        anim.setDuration(300).setInterpolator(mAnimInterpolator);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Moves the now invisible "+1" back to where it started, so the next like begins
                // from the same place.
                ObjectAnimator resetAnim = ObjectAnimator.ofFloat(mPlusOneView, "translationY", 0);
                resetAnim.setDuration(10).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }

    /**
     * Un-like animation. Only the hint label fades out, changes back to its "like" text and fades
     * in; the thumb and the "+1" label are left as they are.
     */
    private void cancleZanAnim() {
        ObjectAnimator mClickZanAnim = ObjectAnimator.ofFloat(mClickZanTextView, "alpha", 0);
        mClickZanAnim.setDuration(150);
        mClickZanAnim.setInterpolator(mAnimInterpolator);
        mClickZanAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mClickZanTextView.setText(ResManager.getInstance().getString(R.string.detail_comment_click_zan_text));
                ObjectAnimator mClickZanAnim = ObjectAnimator.ofFloat(mClickZanTextView, "alpha", 1);
                mClickZanAnim.setDuration(150);
                mClickZanAnim.setInterpolator(mAnimInterpolator);
                mClickZanAnim.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mClickZanAnim.start();
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The superclass call runs first so its focus handling still applies before the children
        // are restyled.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus) {
            mCommentView.setTextColor(ResManager.getInstance().getColor(R.color.white));
            mCommentView.setTypeface(null, Typeface.BOLD);
            mZanNumView.setTextColor(ResManager.getInstance().getColor(R.color.white));
            mZanImageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.icon_detail_comment_zan_focused));
            // While focused, the click hint takes the place of the avatar, nickname and stars;
            // losing focus reverses all of these changes.
            mClickZanTextView.setVisibility(VISIBLE);
            mAvatarView.setVisibility(GONE);
            mNickNameView.setVisibility(GONE);
            mScoreLayout.setVisibility(GONE);
        } else {
            mCommentView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            mCommentView.setTypeface(null, Typeface.NORMAL);
            mZanNumView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            mZanNumView.setTypeface(null, Typeface.NORMAL);
            mZanImageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.icon_detail_comment_zan_normal));
            mClickZanTextView.setVisibility(GONE);
            mAvatarView.setVisibility(VISIBLE);
            mNickNameView.setVisibility(VISIBLE);
            mScoreLayout.setVisibility(VISIBLE);
        }
    }

}
