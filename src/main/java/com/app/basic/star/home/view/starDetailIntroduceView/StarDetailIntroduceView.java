/*
 * Builds the header block of an actor detail page: a portrait, name, subtitle row, focusable
 * introduction text, movie count and a follow button. init inflates the layout once and caches the
 * child views. setData then fills them from a StarInfoModel: it picks which image URL to load and
 * calls initSubTitleData, which collects the non-empty fields and hands them to initSubTitleView
 * to draw labels separated by dividers. doFollow switches the follow button's icons and text and
 * adjusts a local follower count, and setHasBigPoster shifts the abstract and button blocks.
 * setClickListener should run before setData, because setData attaches whatever listener is stored
 * at that moment.
 */
package com.app.basic.star.home.view.starDetailIntroduceView;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.basic.star.home.manager.StarInfoViewManager;
import com.app.basic.star.home.view.starFollowButtonView.StarFollowButtonView;
import com.app.basic.star.home.view.starNetFocusImageView.StarNetFocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.control.PageManager;
import app.base.loading.view.drawable.PlaceholderDrawable;
import app.toast.ToastPopup;
import app.star.log.StarLog;
import app.star.log.model.StarInfoModel;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 演员详情的大图和简介视图
 */
public class StarDetailIntroduceView extends FocusRelativeLayout {
    public StarNetFocusImageView mStarImg;
    public FocusTextView mStarName;
    public FocusTextView mStarFollowNumView;
    public FocusTextView mStarIntroduceText;
    public FocusTextView mMovieNumText;
    public FocusLinearLayout mSubTitleLayout;
    public StarFollowButtonView mStarFollowView;
    /**
     * Shared by the introduction text and the follow button; it reaches those views only when
     * setData runs.
     */
    public StarInfoViewManager.ClickListener mStarClickListener;
    /**
     * Shown in the movie number label; setData overwrites it only with a non-negative value, so a
     * negative argument keeps the previous count.
     */
    public int mMovieNum = 0;
    /**
     * Local follower count: doFollow adds one on a toasted follow and subtracts one only while it
     * is above zero, so doFollow never drives it negative.
     */
    public int mStarFollowNum = 0;
    public boolean mIsFollowed;
    /**
     * Rebuilt as a new list by each initSubTitleData call; StarDetailView hands this list to the
     * full-screen summary, so it reflects the last setData.
     */
    public List<String> mSubTitleData;


    public StarDetailIntroduceView(Context context) {
        super(context);
        init(context);
    }

    public StarDetailIntroduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this, so every cached field is set as soon as construction finishes.
     */
    private void init(Context context) {
        View rootView = ResManager.getInstance().inflate(R.layout.star_detail_introduce_layout,this, true);
        // Lets child views draw past this view's own bounds.
        setClipChildren(false);
        mStarImg = rootView.findViewById(R.id.star_person_img);
        mStarName = rootView.findViewById(R.id.star_name);
        mStarFollowNumView = rootView.findViewById(R.id.star_follow_number);
        // The follower count label starts hidden; nothing in this class shows it again, and
        // doFollow only updates its text.
        mStarFollowNumView.setVisibility(INVISIBLE);
        mStarIntroduceText = rootView.findViewById(R.id.star_introduce);
        mSubTitleLayout = rootView.findViewById(R.id.star_sub_title_layout);
        mMovieNumText = rootView.findViewById(R.id.star_movie_number);

        // Makes the introduction text focusable so it can take focus and clicks; its focus frame
        // gets more padding below (42) than above (8).
        mStarIntroduceText.setFocusable(true);
        FocusParams focusParams = new FocusParams(1f, 1f, 0f, 1f, 0f, -10f, 12, 200);
        FocusDrawable welcomePageBg = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg));
        focusParams.setDrawable(welcomePageBg);
        mStarIntroduceText.setFocusPadding(22, 8, 22, 42);
        mStarIntroduceText.setFocusParams(focusParams);
        // Draws the focus background behind the text rather than over it.
        mStarIntroduceText.setDrawFocusAboveContent(false);

        mStarImg.setShadowResource(ResManager.getInstance().getDrawable(R.drawable.star_avatar_shadow));

        mStarFollowView = rootView.findViewById(R.id.star_follow);
        // Chooses the followed or unfollowed icon pair from mIsFollowed, which still holds its
        // default false at construction time.
        if (mIsFollowed) {
            mStarFollowView.setBtnIcons(ResManager.getInstance().getDrawable(R.drawable.star_faved_normal),
                    ResManager.getInstance().getDrawable(R.drawable.star_faved_focused));
        } else {
            mStarFollowView.setBtnIcons(ResManager.getInstance().getDrawable(R.drawable.star_fav_normal),
                    ResManager.getInstance().getDrawable(R.drawable.star_fav_focused));
        }
    }

    /**
     * Adds nationality, job and hometown in that order, skipping empty ones, then an alias entry
     * built from nameEn.
     */
    private void initSubTitleData(StarInfoModel starRelevance) {
        mSubTitleData = new ArrayList<>();
        if (!TextUtils.isEmpty(starRelevance.nationality)) {
            mSubTitleData.add(starRelevance.nationality);
        }
        if (!TextUtils.isEmpty(starRelevance.job)) {
            mSubTitleData.add(starRelevance.job);
        }
        if (!TextUtils.isEmpty(starRelevance.hometown)) {
            mSubTitleData.add(starRelevance.hometown);
        }
        // 别名
        String[] aliasName = null;
        // nameEn holds names separated by '|'; split takes a regex, so the pipe has to be escaped.
        if (!TextUtils.isEmpty(starRelevance.nameEn)) {
            aliasName = starRelevance.nameEn.split("\\|");
        }
        // A value made only of separators, such as "|", splits to an empty array, which this
        // length check skips. Only the first two aliases are kept, joined by a space: "A|B|C"
        // becomes "A B".
        if (aliasName != null && aliasName.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            if (aliasName.length >= 2) {
                stringBuilder.append(aliasName[0]).append(" ").append(aliasName[1]);
            } else {
                stringBuilder.append(aliasName[0]);
            }
            mSubTitleData.add(stringBuilder.toString());
        }
        initSubTitleView(mSubTitleData);
    }

    /**
     * Rebuilds the subtitle row so that n entries give n labels and n-1 dividers. A null or empty
     * list leaves the row's old children in place.
     */
    private void initSubTitleView(List<String> subTitleData) {
        if (subTitleData != null && !subTitleData.isEmpty()) {
            mSubTitleLayout.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            // Each divider is 1 px wide and 28 design units tall, with 18 units of margin on each
            // side. One params object is reused for every divider, and layoutParams for every
            // label.
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1,
                    DimensionUtil.designToScreen(28));
            dividerParams.leftMargin = DimensionUtil.designToScreen(18);
            dividerParams.rightMargin = DimensionUtil.designToScreen(18);
            int subTitleDataSize = subTitleData.size();
            for (int i = 0; i < subTitleDataSize; i++) {
                FocusTextView titleView = new FocusTextView(getContext());
                titleView.setText(subTitleData.get(i));
                titleView.setIncludeFontPadding(false);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
                titleView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                titleView.setLayoutParams(layoutParams);
                mSubTitleLayout.addView(titleView);
                // Skips the divider after the last label; three entries give label, line, label,
                // line, label.
                if (i != (subTitleDataSize - 1)) {
                    View line = new View(getContext());
                    line.setBackgroundColor(ResManager.getInstance().getColor(R.color.white_40));
                    line.setLayoutParams(dividerParams);
                    mSubTitleLayout.addView(line);
                }
            }
        }
    }

    /**
     * needToast marks a user action. Only then does the count change, a toast show and a click get
     * logged. With false, just the icons, button text and count label are refreshed.
     */
    public void doFollow(boolean follow, boolean needToast) {
        this.mIsFollowed = follow;
        if (follow) {
            mStarFollowView.setBtnIcons(ResManager.getInstance().getDrawable(R.drawable.star_faved_normal),
                    ResManager.getInstance().getDrawable(R.drawable.star_faved_focused));
            mStarFollowView.setBtnText("已关注");
            if (needToast) {
                mStarFollowNum = mStarFollowNum + 1;
                ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.star_detial_attention), 0).scheduleShow();
                StarLog.logStarClick("", "", "关注", "", "关注");
            }
            mStarFollowNumView.setText(String.valueOf(mStarFollowNum) + ResManager.getInstance().getString(R.string.star_follow_num));
        } else {
            mStarFollowView.setBtnIcons(ResManager.getInstance().getDrawable(R.drawable.star_fav_normal),
                    ResManager.getInstance().getDrawable(R.drawable.star_fav_focused));
            mStarFollowView.setBtnText("关注");
            if (needToast) {
                // At zero nothing is decremented, and no toast or log is produced either.
                if (mStarFollowNum > 0) {
                    mStarFollowNum = mStarFollowNum - 1;
                    ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.star_detial_no_attention), 0).scheduleShow();
                    StarLog.logStarClick("", "", "取消关注", "", "取消关注");
                }
            }
            mStarFollowNumView.setText(String.valueOf(mStarFollowNum) + ResManager.getInstance().getString(R.string.star_follow_num));
        }
    }

    /**
     * Bold text in the notif_color when focused, and the white_60 color at normal weight when not.
     * The listener casts to FocusTextView, so it must only be attached to such views.
     */
    public View.OnFocusChangeListener mIntroduceFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ((FocusTextView) v).setTextColor(ResManager.getInstance().getColor(R.color.notif_color));
                ((FocusTextView) v).setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                ((FocusTextView) v).setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                ((FocusTextView) v).setTypeface(Typeface.DEFAULT);
            }
        }
    };

    public void setClickListener(StarInfoViewManager.ClickListener clickListener) {
        this.mStarClickListener = clickListener;
    }

    /**
     * 填充演员详情信息
     */
    public void setData(StarInfoModel starRelevance, int starMovieNum, boolean hasBigPoster) {
        // A null model leaves the whole view unchanged, listeners included.
        if (starRelevance == null) {
            return;
        }
        if (starMovieNum >= 0) {
            mMovieNum = starMovieNum;
        }
        // Attaches the listener stored at this moment; a later setClickListener call reaches these
        // views only after another setData.
        mStarIntroduceText.setOnClickListener(mStarClickListener);
        mStarIntroduceText.setOnFocusChangeListener(mIntroduceFocusChangeListener);
        mStarFollowView.setOnClickListener(mStarClickListener);

        // The portrait is hidden only when the model has an image URL and hasBigPoster is false.
        // Otherwise it is shown and loaded from the first non-empty of image, squareImage and
        // doubanImage; with none present it stays visible but nothing is loaded.
        if (!TextUtils.isEmpty(starRelevance.image) && !hasBigPoster) {
            mStarImg.setVisibility(INVISIBLE);
        } else {
            mStarImg.setVisibility(VISIBLE);
            PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable(new int[]{Integer.MAX_VALUE});
            if (!TextUtils.isEmpty(starRelevance.image)) {
                mStarImg.loadNetImg(starRelevance.image, Integer.MAX_VALUE, placeholderDrawable, placeholderDrawable, placeholderDrawable);
            } else if (!TextUtils.isEmpty(starRelevance.squareImage)) {
                mStarImg.loadNetImg(starRelevance.squareImage, Integer.MAX_VALUE, placeholderDrawable, placeholderDrawable, placeholderDrawable);
            } else if (!TextUtils.isEmpty(starRelevance.doubanImage)) {
                mStarImg.loadNetImg(starRelevance.doubanImage, Integer.MAX_VALUE, placeholderDrawable, placeholderDrawable, placeholderDrawable);
            }
        }

        mStarName.setText(starRelevance.name);
        // Both branches align to the start; an empty intro shows the detail_no_abstract string
        // instead.
        if (!TextUtils.isEmpty(starRelevance.intro)) {
            mStarIntroduceText.setText(starRelevance.intro);
            mStarIntroduceText.setGravity(Gravity.START);
        } else {
            mStarIntroduceText.setText(ResManager.getInstance().getString(R.string.detail_no_abstract));
            mStarIntroduceText.setGravity(Gravity.START);
        }
        // The label is the count followed by the star_detail_season string, e.g. 12 becomes "12"
        // plus that suffix.
        mMovieNumText.setText(String.valueOf(mMovieNum) + ResManager.getInstance().getString(R.string.star_detail_season));
        initSubTitleData(starRelevance);
    }

    public void setFollowNum(int followNum) {
    }

    /**
     * 是否含大图
     */
    public void setHasBigPoster(boolean hasBigPoster) {
        // Both blocks are cast to RelativeLayout.LayoutParams, so both must sit directly in a
        // RelativeLayout.
        LinearLayout starAbstract = findViewById(R.id.star_abstract);
        RelativeLayout.LayoutParams abstractLayoutParams = (RelativeLayout.LayoutParams) starAbstract.getLayoutParams();

        LinearLayout rightSubLayout = findViewById(R.id.star_follow_button_layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightSubLayout.getLayoutParams();

        // Only true changes anything: the abstract moves to the left edge and the button block to
        // 826 design units. With false, the current margins are reapplied unchanged.
        if (hasBigPoster) {
            abstractLayoutParams.leftMargin = DimensionUtil.designToScreen(0);
            layoutParams.leftMargin = DimensionUtil.designToScreen(826);
        }
        starAbstract.setLayoutParams(abstractLayoutParams);
        rightSubLayout.setLayoutParams(layoutParams);
    }
}
